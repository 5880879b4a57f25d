/*
 * Lets a member choose a feedback category and submit a comment to the server. onViewCreated
 * places a "Send" label in HomeActivity.forwardLayout, whose click handler validates the input,
 * and when online it calls loadCategories, which fills the spinner with a placeholder entry
 * followed by the server's categories. onItemSelected stores the chosen entry's value in
 * selectedCategoryId, which the send handler checks and submitFeedback posts together with the
 * comment and member id. A successful submission shows the server message and switches to a home
 * fragment. progressDialog is shared by both requests.
 */
package app.directory;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import prirenia.apps.Activity.HomeActivity;
import prirenia.apps.HIC.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import app.adapter.CategoryAdapter;
import app.data.AppConfig;
import app.data.NamedValue;
import app.data.SessionPrefs;

public class FeedbackFragment extends Fragment implements AdapterView.OnItemSelectedListener {

    EditText feedbackInput;
    Context context;
    /**
     * Kept index-aligned with the spinner's positions. Position 0 is the placeholder with an empty
     * value, and server categories follow in response order.
     */
    List<NamedValue> categories = new ArrayList<>();
    Spinner categorySpinner;
    /**
     * An empty string means no real category is chosen. It starts that way and becomes empty again
     * whenever the placeholder is selected.
     */
    String selectedCategoryId = "";
    ProgressDialog progressDialog;

    /**
     * Public no-argument constructor, which the framework needs to recreate the fragment.
     */
    public FeedbackFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //attach fragment layout
        return inflater.inflate(R.layout.fragment_feedback, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        try {
            //get context
            context = getActivity();
            //initialize input widget
            feedbackInput = (EditText) view.findViewById(R.id.edt_input);
            HomeActivity.forwardLayout.removeAllViews();
            // Makes the shared header area visible, because other screens may leave it hidden.
            HomeActivity.forwardLayout.setVisibility(View.VISIBLE);
            //create and set forward view
            TextView send = new TextView(context);
            send.setText("Send");
            send.setTextColor(Color.WHITE);
            send.setTextSize(14);
            send.setGravity(Gravity.CENTER);
            HomeActivity.forwardLayout.addView(send);
            //set forward view click listeners
            HomeActivity.forwardLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //convert to string and trim to remove spaces
                    String feedback_comment = "" + feedbackInput.getText().toString().trim();
                    //check input fields empty or null
                    if (selectedCategoryId.matches("")) {
                        Toast.makeText(context, "Please select a category", Toast.LENGTH_SHORT).show();
                    } else if (feedback_comment.length() < 1) {
                        Toast.makeText(context, "Please write feedback.", Toast.LENGTH_SHORT).show();
                    } else {
                        // hide keyboard
                        AppConfig.hideKeyboard(context, feedbackInput);
                        //check network availability
                        if (AppConfig.isNetworkAvailable(context)) {
                            // Passes the trimmed text; the category id comes from
                            // selectedCategoryId inside submitFeedback.
                            submitFeedback(feedback_comment);
                        } else {
                            Toast.makeText(context, AppConfig.noInternetMessage, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });
            //initialize spinner
            categorySpinner = (Spinner) view.findViewById(R.id.spinner);
            //set item select listener
            categorySpinner.setOnItemSelectedListener(this);
            //check network availability
            if (AppConfig.isNetworkAvailable(context)) {
                // Offline, the spinner gets no adapter, so no category can be chosen and Send
                // always asks for one.
                loadCategories();
            } else {
                Toast.makeText(context, AppConfig.noInternetMessage, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        AppConfig.trackScreen("Feedback");
    }

    public void submitFeedback(String feedback) {
        // Blocks input with a non-cancellable spinner until one of the callbacks below dismisses
        // it.
        showProgressDialog();
        RequestParams params = new RequestParams();
        params.put("comments", feedback);
        params.put("association_code", AppConfig.associationCode);
        params.put("theaccesscode", AppConfig.accessCode);
        params.put("last_updated_datetime", "2018-08-09 12:25:32");
        // The member id is read from the saved session, and the category id comes from the current
        // spinner selection.
        params.put("member_id", SessionPrefs.getMemberId(context));
        params.put("fcid", selectedCategoryId);
        AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(20000);

        client.post(AppConfig.getBaseUrl(context, "") + AppConfig.feedbackEndpoint, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String response = new String(responseBody);
                // Dismissed before parsing, so the dialog closes even if the JSON handling below
                // throws.
                progressDialog.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    AppConfig.log("FEEDBACK_100", "" + jsonObject.toString() + " ");
                    // Only a "YES" status, compared case-insensitively, counts as success. Either
                    // branch reads process_message, and if that key is missing the exception is
                    // caught and no toast appears.
                    if (jsonObject.has("process_status") && jsonObject.getString("process_status").equalsIgnoreCase("YES")) {
                        Toast.makeText(context, jsonObject.getString("process_message"), Toast.LENGTH_SHORT).show();
                        // The destination depends on the trimmed association code:
                        // HomeGridFragment when it matches the fixed code, otherwise HomeFragment.
                        HomeActivity.showFragment(AppConfig.associationCode.trim().matches("HIC") ? HomeGridFragment.class : HomeFragment.class);
                    } else {
                        Toast.makeText(context, jsonObject.getString("process_message"), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                progressDialog.dismiss();
                // Every failure, including an HTTP error status from a reachable server, shows the
                // same no-internet message.
                Toast.makeText(context, AppConfig.noInternetMessage, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Fetches the categories and rebuilds the spinner's list and adapter together, so that
     * positions match entries in onItemSelected.
     */
    public void loadCategories() {
        showProgressDialog();
        RequestParams params = new RequestParams();
        params.put("association_code", AppConfig.associationCode);
        params.put("theaccesscode", AppConfig.accessCode);
        AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(20000);

        client.post(AppConfig.getBaseUrl(context, "") + AppConfig.feedbackCategoriesEndpoint, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String response = new String(responseBody);
                progressDialog.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    AppConfig.log("FEEDBACK_175", jsonObject.toString() + " ");
                    // When the status is not YES, no adapter is set and selectedCategoryId stays
                    // empty.
                    if (jsonObject.has("process_status") && jsonObject.getString("process_status").equalsIgnoreCase("YES")) {
                        String cats = jsonObject.getString("feedback_category");
                        JSONArray jsonArray = new JSONArray(cats);
                        // A fresh list replaces the old one, and onItemSelected indexes into it by
                        // position.
                        categories = new ArrayList<>();
                        //add a selector
                        NamedValue selector = new NamedValue("--Please select a category--", "");
                        categories.add(selector);
                        for(int i =0; i< jsonArray.length(); i++){
                            JSONObject object = jsonArray.getJSONObject(i);
                            // getString throws if fcid or category_name is missing, which skips
                            // the whole adapter setup through the catch below.
                            String id = object.getString("fcid");
                            String title = object.getString("category_name");
                            NamedValue namedValue = new NamedValue(title, id);
                            categories.add(namedValue);
                        }
                        CategoryAdapter adapter = new CategoryAdapter(FeedbackFragment.this.getActivity(), categories);
                        categorySpinner.setAdapter(adapter);
                        // Opens the dropdown straight away so the user is prompted to choose a
                        // category first.
                        categorySpinner.performClick();
                        categorySpinner.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                // hide keyboard
                                AppConfig.hideKeyboard(FeedbackFragment.this.getActivity());
                                // Returning false lets the spinner handle the touch normally after
                                // the keyboard is hidden.
                                return false;
                            }
                        });
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // After a failed load the spinner keeps no entries, so sending stays blocked.
                progressDialog.dismiss();
            }
        });
    }

    /**
     * Same pattern as the other screens: any dialog still showing is closed before it is replaced.
     */
    public void showProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = new ProgressDialog(context);
        progressDialog.setIndeterminate(true);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        adapterView.getItemAtPosition(position).toString();
        // Position maps directly into categories, which relies on the adapter having been built
        // from this same list.
        selectedCategoryId = categories.get(position).getValue();
        // Choosing a real category clears any typed text, moves focus to the input and asks for
        // the keyboard. Selecting the placeholder leaves the text unchanged.
        if(!selectedCategoryId.matches("")) {
            feedbackInput.setText("");
            feedbackInput.requestFocus();
            InputMethodManager imm = (InputMethodManager) this.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            // SHOW_IMPLICIT requests the keyboard without forcing it, so the system may decline to
            // show it.
            imm.showSoftInput(feedbackInput, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }


    @Override
    public void onPause() {
        super.onPause();
        // Hides the keyboard for the input field whenever onPause runs.
        AppConfig.hideKeyboard(getActivity(), feedbackInput);
    }
}
