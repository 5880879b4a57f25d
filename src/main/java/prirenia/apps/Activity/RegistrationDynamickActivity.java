/*
 * Builds a registration form at run time from a JSON field list fetched from the server, then
 * gathers, checks and posts the user's answers. onCreate sets up the header and buttons and calls
 * loadForm. loadForm's response handler stores the raw field array in formJson and adds a label
 * plus an input view for each field to the container through the build methods. When Continue is
 * tapped, formJson is parsed again and walked in the same order: each field's view is found and
 * read into a result object, and mandatory fields are checked. submitForm then posts the collected
 * array, and one shared progress dialog covers both network calls.
 */
package prirenia.apps.Activity;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import prirenia.apps.HIC.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import base.BaseActivity;

import app.adapter.AddOnsAdapter;
import app.adapter.RadioListAdapter;
import adapter.SpinnerAdapter;

import app.data.AppConfig;
import app.data.MemberProfile;

/**
 * The option lists and adapters are shared fields that each build method replaces, so after
 * loading they refer only to the last dropdown, radio or checkbox field built. Reading answers
 * therefore goes back through each view's own adapter rather than these fields.
 */
public class RegistrationDynamickActivity extends BaseActivity
{
    Context context;
    /**
     * A single dialog is reused by both requests. showProgressDialog replaces it, and the response
     * handlers, validation exits and submit catch dismiss it.
     */
    ProgressDialog progressDialog;
    /**
     * Each of these three lists is swapped for a fresh list per matching field, so fields never
     * share options. In each MemberProfile, city holds the option_value sent to the server, state
     * holds the option_label, and the active flag marks selection.
     */
    ArrayList<MemberProfile> dropdownOptions = new ArrayList<MemberProfile>();
    ArrayList<MemberProfile> radioOptions = new ArrayList<MemberProfile>();
    ArrayList<MemberProfile> checkboxOptions = new ArrayList<MemberProfile>();
    AddOnsAdapter checkboxAdapter;
    RadioListAdapter radioAdapter;
    SpinnerAdapter spinnerAdapter;
    LinearLayout container;
    Button submitButton;
    /**
     * Maps a field's index to its input view. Every build method except the dropdown one writes to
     * it.
     */
    Map<Integer, View> fieldViews = new HashMap<Integer, View>();
    /**
     * Raw JSON array text of the form definition, set by loadForm. The Continue handler parses it
     * again, so it stays empty, and Continue can only fail, until a load succeeds.
     */
    String formJson = "";
    /**
     * Used as the loop counter of loadForm's response handler, so after a successful load it
     * equals the number of fields.
     */
    int fieldIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registration);
        // Any exception in this block skips all the setup after it, including the form load and
        // the Continue listener. One example is Color.parseColor rejecting a malformed
        // AppConfig.headerColour.
        try
        {
            context = this;
            submitButton = (Button) findViewById(R.id.btnContinue);

            // These starting adapters only hold the empty lists; each build method creates a new
            // adapter for its own field and stores it in these fields.
            checkboxAdapter = new AddOnsAdapter(checkboxOptions);
            radioAdapter = new RadioListAdapter(radioOptions);
            spinnerAdapter = new SpinnerAdapter(AppConfig.currentActivity, dropdownOptions);

            // Find the container in the layout to add fields dynamically
            container = (LinearLayout) findViewById(R.id.llRegistration);

            RelativeLayout rlRegistrationTop = (RelativeLayout) findViewById(R.id.rlHeaderView);
            rlRegistrationTop.setBackgroundColor(Color.parseColor(AppConfig.headerColour));

            // Initialize the ImageView for back button
            ImageView ivBack = (ImageView) findViewById(R.id.ivBack);

            // Set OnClickListener to handle the click event
            ivBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Close the current activity
                    finish();
                }
            });

            TextView tvCaption = (TextView) findViewById(R.id.tvCaption);
            tvCaption.setText("Registrations");
            // Adding these gravity flags gives the same result as OR-ing them, because their bits
            // do not overlap.
            tvCaption.setGravity(Gravity.LEFT+Gravity.CENTER_VERTICAL);
            tvCaption.setPadding(40,0,0,0);

            // Without a connection, only a toast is shown and no fields are built, but the
            // Continue listener below is still attached.
            if(AppConfig.isNetworkAvailable(context) == true)
            {
                loadForm();
            }
            else
            {
                Toast.makeText(context, AppConfig.noInternetMessage, Toast.LENGTH_SHORT).show();
            }


            submitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    try {
                        // The dialog is shown first. Every validation exit and the catch dismiss
                        // it, while a full pass leaves it open for submitForm's reply to close.
                        showProgressDialog();

                        // Parsing the same text again makes index i here the same index each field
                        // was built with in loadForm. If the form never loaded, formJson is empty,
                        // this parse throws, and the catch shows the no-internet toast.
                        JSONArray formFieldsArray = new JSONArray(formJson);
                        JSONObject jsonObject = new JSONObject();
                        JSONArray resultsArray = new JSONArray();
                        for (int i = 0; i < formFieldsArray.length(); i++) {

                            // A new object per field keeps the answers separate. The object
                            // created before the loop is never added to the results.
                            jsonObject = new JSONObject();

                            JSONObject formField = formFieldsArray.getJSONObject(i);
                            // String.matches treats the whole type name as a regular expression
                            // that must match the entire value, so these branches act as exact
                            // comparisons. A type outside the eight branches gets no
                            // selected_value key at all.
                            String fieldType = "" + formField.getString("field_type");

                            jsonObject.put("column_name", formField.getString("column_name"));
                            jsonObject.put("field_type", fieldType);

                            String valueChosen = "";
                            if (fieldType.matches("text")) {
                                // The view id comes from getIdentifier, using the field's index as
                                // the resource name. If findViewById finds nothing, the getText
                                // call throws and the catch at the end reports it.
                                int id = getResources().getIdentifier("" + i, "id", context.getPackageName());
                                EditText editText = ((EditText) findViewById(id));
                                valueChosen = "" + editText.getText().toString();

                                jsonObject.put("selected_value", valueChosen);
                            } else if (fieldType.matches("textarea")) {
                                int id = getResources().getIdentifier("" + i, "id", context.getPackageName());
                                EditText editText = ((EditText) findViewById(id));
                                valueChosen = "" + editText.getText().toString();

                                jsonObject.put("selected_value", valueChosen);
                            } else if (fieldType.matches("email")) {
                                int id = getResources().getIdentifier("" + i, "id", context.getPackageName());
                                EditText editText = ((EditText) findViewById(id));
                                valueChosen = "" + editText.getText().toString();

                                jsonObject.put("selected_value", valueChosen);
                            } else if (fieldType.matches("mobile")) {
                                int id = getResources().getIdentifier("" + i, "id", context.getPackageName());
                                EditText editText = ((EditText) findViewById(id));
                                valueChosen = "" + editText.getText().toString();

                                jsonObject.put("selected_value", valueChosen);
                            } else if (fieldType.matches("date")) {
                                int id = getResources().getIdentifier("" + i, "id", context.getPackageName());
                                // The date field is a TextView, so its text is whatever onDateSet
                                // last wrote, or empty if no date was picked.
                                TextView textView = ((TextView) findViewById(id));
                                valueChosen = "" + textView.getText().toString();

                                jsonObject.put("selected_value", valueChosen);
                            } else if (fieldType.matches("dropdown")) {
                                int id = getResources().getIdentifier("" + i, "id", context.getPackageName());
                                Spinner spinner = (Spinner) findViewById(id);
                                // The adapter is read back from the spinner itself because the
                                // spinnerAdapter field may point at another dropdown. This
                                // assignment also overwrites that shared field.
                                spinnerAdapter = (SpinnerAdapter) (spinner.getAdapter());

                                List<MemberProfile> adapterMemberProfile = spinnerAdapter.getItems();
                                // The loop stops at the first active option by setting a past the
                                // end. buildDropdownField marks option 0 active and onItemSelected
                                // keeps exactly one active, so a value is found whenever there are
                                // options. With no options, no selected_value is put.
                                for (int a = 0; a < adapterMemberProfile.size(); a++) {
                                    if (adapterMemberProfile.get(a).isActive()) {
                                        jsonObject.put("selected_value", adapterMemberProfile.get(a).getCity());
                                        a = adapterMemberProfile.size();
                                    }
                                }

                                AppConfig.log("", "");
                            } else if (fieldType.matches("radio")) {
                                int id = getResources().getIdentifier("" + i, "id", context.getPackageName());
                                RecyclerView recyclerView = (RecyclerView) findViewById(id);
                                radioAdapter = (RadioListAdapter) (recyclerView.getAdapter());
                                List<MemberProfile> radioList = radioAdapter.getItems();

                                // Starts empty so an unanswered radio field still reports a key.
                                // The loop has no break, so if several options were active, the
                                // last one in list order would win.
                                jsonObject.put("selected_value", "");
                                for (int a = 0; a < radioList.size(); a++) {
                                    if (radioList.get(a).isActive()) {
                                        jsonObject.put("selected_value", radioList.get(a).getCity());
                                        AppConfig.log("Result_150", radioList.get(a).getCity());
                                    }
                                }
                            } else if (fieldType.matches("checkbox")) {
                                int id = getResources().getIdentifier("" + i, "id", context.getPackageName());
                                RecyclerView recyclerView = (RecyclerView) findViewById(id);
                                checkboxAdapter = (AddOnsAdapter) (recyclerView.getAdapter());
                                List<MemberProfile> adapterMemberProfile = checkboxAdapter.getItems();

                                // Join all checked values with "|"
                                jsonObject.put("selected_value", "");
                                // Builds a pipe-joined list in option order. With options A, B and
                                // C, where A and C are active, the value goes from "" to "A" to
                                // "A|C". The matches("") test detects the empty start so no
                                // leading pipe is written.
                                for (int a = 0; a < adapterMemberProfile.size(); a++) {
                                    if (adapterMemberProfile.get(a).isActive()) {
                                        AppConfig.log("Result_143", adapterMemberProfile.get(a).getCity());
                                        jsonObject.put("selected_value", jsonObject.getString("selected_value").matches("") ? adapterMemberProfile.get(a).getCity() : jsonObject.getString("selected_value") + "|" + adapterMemberProfile.get(a).getCity());
                                    }
                                }
                            }

                            // column_name field_type selected_value mandatory
                            if(formField.optString("mandatory").equalsIgnoreCase("yes"))
                            {
                                // Only fields whose mandatory value equals yes, ignoring case,
                                // reach these checks. Each failure dismisses the dialog, shows the
                                // field's title in a toast and returns, so nothing is sent and
                                // later fields are not read. Optional email and mobile fields are
                                // not validated.
                                if(fieldType.matches("email"))
                                {
                                    if(AppConfig.isValidEmail(jsonObject.optString("selected_value").trim()) == false)
                                    {
                                        if(progressDialog != null && progressDialog.isShowing())
                                        {
                                            progressDialog.dismiss();
                                        }
                                        Toast.makeText(context, "Please enter proper "+formField.optString("title"), Toast.LENGTH_SHORT).show();
                                        return;
                                    }
                                }
                                else if(fieldType.matches("mobile"))
                                {
                                    // The trimmed value must be exactly 10 characters. The mobile
                                    // field's input filter already caps typing at 10, so this
                                    // check mainly rejects shorter entries, such as a 9-digit
                                    // number.
                                    if(jsonObject.optString("selected_value").trim().length() != 10)
                                    {
                                        if(progressDialog != null && progressDialog.isShowing())
                                        {
                                            progressDialog.dismiss();
                                        }
                                        Toast.makeText(context, "Please enter 10 digit "+formField.optString("title"), Toast.LENGTH_SHORT).show();
                                        return;
                                    }
                                }
                                else if(jsonObject.optString("selected_value").trim().matches(""))
                                {
                                    if(progressDialog != null && progressDialog.isShowing())
                                    {
                                        progressDialog.dismiss();
                                    }
                                    // Every other type, including date, dropdown, radio and
                                    // checkbox, fails only when its trimmed value is empty. A type
                                    // with no selected_value key reads as empty through optString,
                                    // so it always fails when mandatory.
                                    Toast.makeText(context, "Please enter "+formField.optString("title"), Toast.LENGTH_SHORT).show();
                                    return;
                                }
                            }

                            // Only fields that passed are appended, in form order, so a complete
                            // pass yields one result per field definition.
                            resultsArray.put(jsonObject);
                            AppConfig.log("print_176", "" + resultsArray.toString());

                        }

                        //Now work to submit data
                        submitForm(resultsArray);
                    }
                    catch (Exception e)
                    {
                        // Any exception while reading answers ends up here and is reported with
                        // the no-internet message. Examples are an unparsable formJson or a view
                        // that cannot be found.
                        if(progressDialog != null && progressDialog.isShowing())
                        {
                            progressDialog.dismiss();
                        }
                        Toast.makeText(context, AppConfig.noInternetMessage, Toast.LENGTH_SHORT).show();

                        e.printStackTrace();
                    }

                }
            });

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    // Adds a labelled single-line text field
    private void buildTextField(JSONObject formField, int arrayIndex)
    {
        try
        {
            container.addView(createLabel(formField.optString("title")));

            EditText editText = new EditText(context);
            editText.setInputType(InputType.TYPE_CLASS_TEXT);
            editText.setMaxLines(1);
            // The field's position in the form array becomes its view id; the submit handler and
            // the date picker look views up again from this index.
            editText.setId(arrayIndex);
            editText.setBackgroundColor(Color.WHITE);
            LinearLayout.LayoutParams editTextLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            editTextLayoutParams.setMargins(50, 0, 50, 0);
            editText.setLayoutParams(editTextLayoutParams);

            // The view is recorded in fieldViews as well as added to the layout below its label.
            fieldViews.put(arrayIndex, editText);
            container.addView(editText);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    // Adds a labelled multi-line text field
    private void buildTextAreaField(JSONObject formField, int arrayIndex)
    {
        try
        {
            container.addView(createLabel(formField.optString("title")));

            EditText editText = new EditText(context);
            // Only the multi-line flag is set, with no input class. setSingleLine(false) keeps the
            // text wrapping instead of scrolling sideways.
            editText.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
            editText.setSingleLine(false);
            editText.setMaxLines(9);
            editText.setId(arrayIndex);
            editText.setBackgroundColor(Color.WHITE);
            // The box has a fixed height of 250 pixels and at most 9 visible lines. Gravity makes
            // text start at the top-left corner instead of the vertical centre.
            LinearLayout.LayoutParams editTextLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 250);
            editTextLayoutParams.setMargins(50, 0, 50, 0);
            editText.setLayoutParams(editTextLayoutParams);
            editText.setGravity(Gravity.LEFT + Gravity.TOP);

            fieldViews.put(arrayIndex, editText);
            container.addView(editText);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    // Adds a labelled e-mail field
    private void buildEmailField(JSONObject formField, int arrayIndex)
    {
        try
        {
            container.addView(createLabel(formField.optString("title")));

            EditText editText = new EditText(context);
            // The email variation flag changes only the keyboard layout; the address format is
            // checked on submit, and only for mandatory fields.
            editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
            editText.setMaxLines(1);
            editText.setId(arrayIndex);
            editText.setBackgroundColor(Color.WHITE);
            LinearLayout.LayoutParams editTextLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            editTextLayoutParams.setMargins(50, 0, 50, 0);
            editText.setLayoutParams(editTextLayoutParams);

            fieldViews.put(arrayIndex, editText);
            container.addView(editText);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    // Adds a labelled numeric field limited to 10 digits
    private void buildMobileField(JSONObject formField, int arrayIndex)
    {
        try
        {
            container.addView(createLabel(formField.optString("title")));

            EditText editText = new EditText(context);
            editText.setInputType(InputType.TYPE_CLASS_NUMBER);
            // LengthFilter stops input at 10 characters, which pairs with the exact-length check
            // on submit for mandatory mobile fields.
            editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
            editText.setMaxLines(1);
            editText.setId(arrayIndex);
            editText.setBackgroundColor(Color.WHITE);
            LinearLayout.LayoutParams editTextLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            editTextLayoutParams.setMargins(50, 0, 50, 0);
            editText.setLayoutParams(editTextLayoutParams);

            fieldViews.put(arrayIndex, editText);
            container.addView(editText);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    // Date picker that writes the chosen date into the field whose id is given as the fragment tag
    public static class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener
    {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Use the current date as the default date in the picker
            final Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);

            // Create a new instance of DatePickerDialog and return it
            DatePickerDialog dpd = new DatePickerDialog(getActivity(), this, year, month, day);
            // The maximum selectable date is the current moment, so future dates cannot be picked,
            // and the picker opens on today.
            dpd.getDatePicker().setMaxDate(c.getTimeInMillis());

            return dpd;

        }

        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            // Worked example: month index 2 and day 5 are padded to "03" and "05", so the text
            // becomes the year followed by "-03-05". A two-digit month or day is left as it is.
            month += 1; // Add 1 because Jan is indexed as 0.

            String d = "" + day;
            String m = "" + month;
            if(d.length() == 1)
            {
                d = "0" + d;
            }
            if(m.length() == 1)
            {
                m = "0" + m;
            }

            String date = "" + year + "-" + m + "-" + d;

            // The fragment tag is the field's index, passed by buildDateField when it shows the
            // dialog, and it is resolved the same way the submit handler resolves ids. The view is
            // looked up on AppConfig.currentActivity rather than on the fragment's own activity.
            int id = getResources().getIdentifier(getTag(), "id", getActivity().getPackageName());
            TextView textView = ((TextView) AppConfig.currentActivity.findViewById(id));
            textView.setText("" + date);
        }
    }

    // Adds a labelled date field that opens a date picker when tapped
    private void buildDateField(JSONObject formField, int arrayIndex)
    {
        try
        {
            container.addView(createLabel(formField.optString("title")));

            // A plain TextView is used instead of an EditText, so the only way to fill it is the
            // picker, and the submit handler reads it as a TextView.
            final TextView dateView = new TextView(context);
            dateView.setText("");
            dateView.setId(arrayIndex);
            dateView.setBackgroundColor(Color.WHITE);
            dateView.setPadding(15, 15, 15, 15);

            LinearLayout.LayoutParams editTextLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            editTextLayoutParams.setMargins(50, 0, 50, 0);
            // This second setPadding call replaces the one above, so the final padding is 15
            // pixels at the sides and 35 at the top and bottom.
            dateView.setPadding(15, 35, 15, 35);
            dateView.setLayoutParams(editTextLayoutParams);
            container.addView(dateView);

            dateView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DatePickerFragment newFragment = new DatePickerFragment();
                    // The index string passed as the tag is how onDateSet finds this view again.
                    // The listener captures arrayIndex, so each date field opens a picker bound to
                    // itself.
                    newFragment.show(getFragmentManager(), ""+arrayIndex);
                }
            });

            fieldViews.put(arrayIndex, dateView);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    // Adds a labelled dropdown; the first option starts selected
    private void buildDropdownField(JSONObject formField, int arrayIndex)
    {
        try
        {
            container.addView(createLabel(formField.optString("title")));

            // Each dropdown gets a new list, so its selection flags are separate from every other
            // dropdown's.
            dropdownOptions = new ArrayList<MemberProfile>();
            String columnValues = formField.optString("options");
            JSONArray jsonColumnValues = new JSONArray(columnValues);
            for(int x=0;x<jsonColumnValues.length();x++) {
                JSONObject jsonObject = jsonColumnValues.getJSONObject(x);
                MemberProfile memberProfile = new MemberProfile();
                memberProfile.setCity(jsonObject.getString("option_value"));
                memberProfile.setState(jsonObject.getString("option_label"));

                // Only the first option starts active, so a spinner the user never touches submits
                // its first option's value.
                if(x == 0) {
                    memberProfile.setActive(true);
                }
                else {
                    memberProfile.setActive(false);
                }

                dropdownOptions.add(memberProfile);
            }

            Spinner dropdown = new Spinner(context);
            dropdown.setId(arrayIndex);
            // The new adapter is set on this spinner and also stored in the shared field. Later
            // dropdowns overwrite the field, but not this spinner's adapter.
            spinnerAdapter = new SpinnerAdapter(AppConfig.currentActivity, dropdownOptions);
            dropdown.setAdapter(spinnerAdapter);

            dropdown.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Handle item selection
                    Spinner spinner = (Spinner) findViewById(parent.getId());

                    spinnerAdapter = (SpinnerAdapter) (spinner.getAdapter());
                    List<MemberProfile> gotArray = spinnerAdapter.getItems();

                    for (int x = 0; x < gotArray.size(); x++) {
                        gotArray.get(x).setActive(false);
                    }
                    gotArray.get(position).setActive(true);

                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                    // Handle nothing selected
                }
            });
            dropdown.setBackgroundColor(Color.WHITE);
            dropdown.setPadding(15,15,15,15);
            LinearLayout.LayoutParams dropdownLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            dropdownLayoutParams.setMargins(50, 0, 50, 0);
            dropdown.setLayoutParams(dropdownLayoutParams);

            container.addView(dropdown);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    // Adds a labelled horizontal list of radio options
    private void buildRadioField(JSONObject formField, int arrayIndex)
    {
        try
        {
            container.addView(createLabel(formField.optString("title")));

            RecyclerView rvList = new RecyclerView(context);
            rvList.setId(arrayIndex);
            fieldViews.put(arrayIndex, rvList);

            radioOptions = new ArrayList<MemberProfile>();
            String columnValues = formField.optString("options");
            JSONArray jsonColumnValues = new JSONArray(columnValues);
            for(int x=0;x<jsonColumnValues.length();x++) {
                JSONObject jsonObject = jsonColumnValues.getJSONObject(x);
                MemberProfile memberProfile = new MemberProfile();
                memberProfile.setCity(jsonObject.getString("option_value"));
                memberProfile.setState(jsonObject.getString("option_label"));
                // Every radio option starts inactive, so a mandatory radio field the user never
                // touches fails the empty-value check on submit.
                memberProfile.setActive(false);
                radioOptions.add(memberProfile);
            }

            // set a horizontal LinearLayoutManager
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
            rvList.setLayoutManager(linearLayoutManager);
            rvList.setItemAnimator(new DefaultItemAnimator());

            // The submit handler reads the active flags back through this adapter's getItems,
            // finding it again through the RecyclerView with this index as id.
            radioAdapter = new RadioListAdapter(radioOptions);
            rvList.setAdapter(radioAdapter);

            rvList.setBackgroundColor(Color.WHITE);
            LinearLayout.LayoutParams editTextLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            editTextLayoutParams.setMargins(50, 0, 50, 0);
            rvList.setLayoutParams(editTextLayoutParams);

            container.addView(rvList);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    // Adds a labelled horizontal list of checkbox options
    private void buildCheckboxField(JSONObject formField, int arrayIndex)
    {
        try
        {
            container.addView(createLabel(formField.optString("title")));

            RecyclerView rvList = new RecyclerView(context);
            rvList.setId(arrayIndex);
            fieldViews.put(arrayIndex, rvList);

            checkboxOptions = new ArrayList<MemberProfile>();
            String columnValues = formField.optString("options");
            JSONArray jsonColumnValues = new JSONArray(columnValues);
            for(int x=0;x<jsonColumnValues.length();x++) {
                JSONObject jsonObject = jsonColumnValues.getJSONObject(x);
                MemberProfile memberProfile = new MemberProfile();
                memberProfile.setCity(jsonObject.getString("option_value"));
                memberProfile.setState(jsonObject.getString("option_label"));
                // Checkbox options also start unchecked; on submit, every option still active is
                // joined with "|" into one value.
                memberProfile.setActive(false);
                checkboxOptions.add(memberProfile);
            }

            // set a horizontal LinearLayoutManager
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
            rvList.setLayoutManager(linearLayoutManager);
            rvList.setItemAnimator(new DefaultItemAnimator());

            // This field's own adapter is set on its list; the submit handler later gets it back
            // from the RecyclerView rather than from the shared checkboxAdapter field.
            checkboxAdapter = new AddOnsAdapter(checkboxOptions);
            rvList.setAdapter(checkboxAdapter);

            rvList.setBackgroundColor(Color.WHITE);
            LinearLayout.LayoutParams editTextLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            editTextLayoutParams.setMargins(50, 0, 50, 0);
            rvList.setLayoutParams(editTextLayoutParams);

            container.addView(rvList);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    // Utility method to create TextView labels for fields
    private TextView createLabel(String label)
    {
        TextView textView = new TextView(context);

        try
        {
            // Labels come from optString, which returns an empty string for a missing title, so
            // the label is then blank.
            textView.setText(""+label);
            textView.setTextColor(Color.BLACK);
            textView.setTextSize(18);
            textView.setTypeface(Typeface.DEFAULT_BOLD);
            // The label is kept on one line, so a long title does not push the input below it onto
            // extra rows.
            textView.setSingleLine(true);
            textView.setPadding(35, 25, 15, 5);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return textView;
    }

    /**
     * Requests the form definition and, on success, adds a label and an input for each field in
     * array order. Views are only ever added, never removed, so each successful call appends a
     * full copy of the form to the container.
     */
    public void loadForm()
    {
        showProgressDialog();
        progressDialog.setProgress(0);

        final String url = AppConfig.registrationUrl;
        final RequestParams params = new RequestParams();
        // The build with package name prirenia.apps.ALL (any case) always asks for the "ALL"
        // form; other builds use their configured association code.
        params.put("association_code", getPackageName().equalsIgnoreCase("prirenia.apps.ALL") ? "ALL" : AppConfig.associationCode);

        AsyncHttpClient client = new AsyncHttpClient();
        // The timeout is 20000 milliseconds, that is 20 seconds, for this request.
        client.setTimeout(20000);
        client.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response)
            {
                String res = new String(response);
                try
                {
                    JSONObject jsonObject = new JSONObject(res);
                    AppConfig.log("REG_data_121", ""+res);

                    // The_form holds the field array as a string. It is kept as text so the submit
                    // handler can parse it again with the same order and indices.
                    formJson = jsonObject.getString("the_form");

                    //Now process on each form field
                    JSONArray formFieldsArray = new JSONArray(formJson);
                    try
                    {
                        // Using the fieldIndex field as the counter makes each field's view id
                        // equal its position in this array, which the submit handler relies on.
                        for(fieldIndex = 0;fieldIndex<formFieldsArray.length();fieldIndex++)
                        {
                            JSONObject formField = formFieldsArray.getJSONObject(fieldIndex);

                            AppConfig.log("REG_data_125", ""+formField);

                            // Errors are caught per field, so one malformed field is skipped while
                            // the rest are still built. An unknown field_type falls through every
                            // branch and adds nothing.
                            try
                            {
                                String fieldType = ""+formField.getString("field_type");

                                if(fieldType.matches("text"))
                                {
                                    buildTextField(formField, fieldIndex);
                                }
                                else if(fieldType.matches("textarea"))
                                {
                                    buildTextAreaField(formField, fieldIndex);
                                }
                                else if(fieldType.matches("email"))
                                {
                                    buildEmailField(formField, fieldIndex);
                                }
                                else if(fieldType.matches("mobile"))
                                {
                                    buildMobileField(formField, fieldIndex);
                                }
                                else if(fieldType.matches("date"))
                                {
                                    buildDateField(formField, fieldIndex);
                                }
                                else if(fieldType.matches("dropdown"))
                                {
                                    buildDropdownField(formField, fieldIndex);
                                }
                                else if(fieldType.matches("radio"))
                                {
                                    buildRadioField(formField, fieldIndex);
                                }
                                else if(fieldType.matches("checkbox"))
                                {
                                    buildCheckboxField(formField, fieldIndex);
                                }


                            }
                            catch (Exception e)
                            {
                                e.printStackTrace();
                            }
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }

                }
                catch (Exception err)
                {
                    err.printStackTrace();
                }

                // This runs whether or not parsing succeeded, so the dialog closes after every
                // successful reply.
                if(progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e)
            {
                // A failed request closes the dialog with no message, leaving the screen without
                // any form fields.
                progressDialog.dismiss();
            }
        });
    }

    /**
     * Any dialog still showing is dismissed before a new one is made, so two dialogs never stack.
     * The new dialog is indeterminate and cannot be cancelled by the back key or an outside touch.
     */
    public void showProgressDialog()
    {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = new ProgressDialog(context);
        progressDialog.setIndeterminate(true);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(false);
        progressDialog.show();

    }

    /**
     * Posts the answers collected by the Continue handler. The dialog opened there stays up until
     * this request's reply or failure arrives.
     */
    public void submitForm(JSONArray jsonArray)
    {
        // Unlike loadForm, the URL is built from getBaseUrl plus submitUrl, and the association
        // code is always the configured one, with no ALL override.
        final String url = AppConfig.getBaseUrl(context,"")+AppConfig.submitUrl;
        final RequestParams params = new RequestParams();
        params.put("association_code", AppConfig.associationCode);
        // The empty-string prefix sends the array as its JSON text.
        params.put("submitted_json_data", ""+jsonArray);

        AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(20000);
        client.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response)
            {
                String res = new String(response);
                try
                {
                    JSONObject jsonObject = new JSONObject(res);
                    AppConfig.log("REG_data_121", ""+res);

                    Toast.makeText(context, jsonObject.optString("process_message"), Toast.LENGTH_SHORT).show();
                    // The server's message is shown in every parsed reply, but only a
                    // process_status equal to yes, ignoring case, closes the form. A missing
                    // process_status throws, is caught, and leaves the form open.
                    if(jsonObject.getString("process_status").equalsIgnoreCase("yes"))
                    {
                        finish();
                    }

                }
                catch (Exception err)
                {
                    err.printStackTrace();
                }

                // Runs after any outcome of parsing, so the dialog never stays up after a
                // successful reply.
                if(progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e)
            {
                // A failed request closes the dialog without a message and leaves the entered
                // answers in place, so Continue can be tapped again.
                progressDialog.dismiss();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The back key always opens MainActivity before finishing, while the header's back icon
        // only finishes this screen.
        startActivity(new Intent(context, MainActivity.class));
        finish();
    }
}
