/*
 * Shows and edits the logged-in member's business profile. onViewCreated puts an Edit/Update
 * button into HomeActivity's shared header, binds the form, and fills it from the local
 * AppDatabase. When no row is stored, or a refresh is forced, it calls syncMemberDirectory, which
 * parses the directory on a worker thread and signals uiHandler to reload the form. In edit mode
 * the header button validates the input and calls submitProfileUpdate, which posts every field
 * plus an optional picked image and writes the returned member back to the database. The photo and
 * birth-date taps open the image chooser and DatePickerFragment only while editMode is true.
 */
package app.directory;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import app.data.AppConfig;
import app.data.AppDatabase;
import app.data.MemberProfile;
import app.data.PermissionChecker;
import app.data.SessionPrefs;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import com.bumptech.glide.Glide;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import prirenia.apps.Activity.ChangePhoneEmailActivity;
import prirenia.apps.Activity.HomeActivity;
import prirenia.apps.HIC.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import my_crop.vola.ImagePickerActivity;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProfileBusinessFragment extends Fragment {
    /**
     * False means the form is read-only. The header button sets it to true, and a successful
     * update sets it back to false. The photo and birth-date listeners ignore taps while it is
     * false.
     */
    boolean editMode = false;
    TextView editButton, emailView, mobileView;
    public EditText firstNameField, lastNameField, emailField, mobileField, workPhoneField, birthDateField, spouseNameField, addressField, cityField,
            homeAddressField, designationField, companyNameField, websiteField;
    /**
     * A File with an empty path does not exist, so the upload check and the delete after success
     * both skip it until submitProfileUpdate points it at a picked image.
     */
    File imageFile = new File("");
    /**
     * Assigned on syncMemberDirectory's worker thread and read from the UI runnable there to size
     * the progress bar.
     */
    JSONArray memberArray = new JSONArray();
    AppDatabase memberStore;
    ProgressDialog progressDialog;
    Handler uiHandler;
    /**
     * Copied from AppConfig.currentActivity in onViewCreated. Toasts, dialogs, the database and
     * the requests all use it, so it must be set before any of them runs.
     */
    Context context;
    /**
     * These are static so that the static nested DatePickerFragment can read what the birth-date
     * click stored. pickerDate is split on "-" as year, month and day.
     */
    public static String pickerTarget = "", pickerDate = "";

    /**
     * The framework recreates fragments through this public no-argument constructor.
     */
    public ProfileBusinessFragment() {
        new ArrayList<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_profile_business, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        try {

            context = AppConfig.currentActivity;
            // Make EditBtn visible and handle edit mode
            HomeActivity.forwardLayout.removeAllViews();
            HomeActivity.forwardLayout.setVisibility(View.VISIBLE);
            editButton = new TextView(context);
            editButton.setText("Edit");
            editButton.setTextColor(Color.WHITE);
            editButton.setTextColor(Color.WHITE);
            editButton.setTextSize(18);
            editButton.setGravity(Gravity.CENTER);
            HomeActivity.forwardLayout.addView(editButton);
            // The listener sits on the whole header layout, not on the TextView, so a tap anywhere
            // in the header counts. The first tap enters edit mode, and later taps validate and
            // submit.
            HomeActivity.forwardLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Submitting requires firstNameField (sent as companyname) to be non-blank
                    // after trimming. homeAddressField (sent as workphone) may be empty, but
                    // otherwise it needs more than 9 characters, counted without trimming. For
                    // example, "12345" is refused, while "" and "9876543210" pass. Only then, and
                    // only with a network, is the update posted.
                    if (editMode) {
                        // Update profile
                        if (firstNameField.getText().toString().trim().matches("")) {
                            // Error message
                            Toast.makeText(context, "Enter company name", Toast.LENGTH_SHORT).show();
                        } else if (!homeAddressField.getText().toString().trim().matches("")
                                && homeAddressField.getText().toString().length() <= 9) {
                            // Validate phone number
                            Toast.makeText(context, "Enter proper phone number", Toast.LENGTH_SHORT).show();
                        } else {
                            if (AppConfig.isNetworkAvailable(context)) {
                                submitProfileUpdate();
                            } else {
                                Toast.makeText(context, AppConfig.noInternetMessage, Toast.LENGTH_SHORT).show();
                            }
                        }
                    } else {
                        editButton.setText("Update");
                        // emailView and mobileView are not among the fields this toggles. They
                        // stay non-editable and only get the hint icon added below.
                        setFieldsEnabled(true);
                        editMode = true;
                        // Set email and phone drawable
                        makeReadOnlyWithHint(mobileView, "Mobile");
                        makeReadOnlyWithHint(emailView, "Email");
                    }
                }
            });


            // Initialize EditText fields
            firstNameField = view.findViewById(R.id.Firstnamevalue);
            lastNameField = view.findViewById(R.id.Lastnamevalue);
            emailField = view.findViewById(R.id.PrimaryEmailvalue);
            mobileField = view.findViewById(R.id.Mobilevalue);
            workPhoneField = view.findViewById(R.id.WorkPhonevalue);
            birthDateField = view.findViewById(R.id.Birthdatevalue);
            // Field names do not follow the layout ids. The server key each view carries is fixed
            // in submitProfileUpdate; for example, emailView, bound to BloodGroupValue, is sent as
            // emailaddress.
            emailView = view.findViewById(R.id.BloodGroupValue);
            spouseNameField = view.findViewById(R.id.SpouceNamevalue);
            addressField = view.findViewById(R.id.BusinessAddress1value);
            cityField = view.findViewById(R.id.BusinessCityvalue);
            homeAddressField = view.findViewById(R.id.HomeAddress1value);
            companyNameField = view.findViewById(R.id.CompanyNamevalue);
            websiteField = view.findViewById(R.id.CompanyWebsitevalue);
            mobileView = view.findViewById(R.id.InsustryNameValue);
            designationField = view.findViewById(R.id.Designationvalue);
            // Kept in AppConfig rather than in this fragment. submitProfileUpdate reads its tag as
            // the URI of a picked image.
            AppConfig.profileImageView = view.findViewById(R.id.profileImg);
            // The form opens read-only until the header button is tapped.
            setFieldsEnabled(false);

            memberStore = new AppDatabase(context);
            // Only the first element of the returned list is ever used, by populateFields.
            List<MemberProfile> memberProfile = memberStore.getMemberById(AppConfig.memberId);

            // There are three cases. If no refresh is forced and a row is stored, the form is
            // filled from the database. If no refresh is forced and no row is stored, the
            // directory table is wiped and a full download starts, but only with a network. If a
            // refresh is forced, syncMemberDirectory runs at once, with no network check and no
            // clearing.
            if (!AppConfig.forceRefresh) {
                if (memberProfile != null && memberProfile.size() > 0) {
                    populateFields(memberProfile);
                } else {
                    // If no data found, load from server
                    if (AppConfig.isNetworkAvailable(context)) {
                        // The table is emptied so that the full list inserted by
                        // syncMemberDirectory starts from nothing.
                        memberStore.clearTable("directory");
                        syncMemberDirectory();
                    } else {
                        Toast.makeText(context, AppConfig.noInternetMessage, Toast.LENGTH_SHORT).show();
                    }
                }
            } else {
                // The forced path keeps the stored rows, because syncMemberDirectory then sends
                // last_updated_datetime.
                syncMemberDirectory();
            }
            // Click action for profile photo
            AppConfig.profileImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // On API 23 and later the camera permission is checked first. If it is
                    // missing, it is requested and the chooser is not shown on this tap.
                    if (editMode) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            PermissionChecker permissionChecker = new PermissionChecker(AppConfig.currentActivity);
                            if (permissionChecker.hasCameraPermission()) {
                                showImageSourceDialog();
                            } else {
                                requestCameraPermission();
                            }
                        } else {
                            showImageSourceDialog();
                        }
                    }
                }
            });

            // open calendar on birthDate
            birthDateField.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (editMode) {
                        // The field's current text seeds the picker. For example, "1990-07-15"
                        // opens on 15 July 1990.
                        pickerDate = birthDateField.getText().toString();
                        // onDateSet compares against this same string to know which field the
                        // picker serves.
                        pickerTarget = "etBusinessSubCat";
                        DialogFragment newFragment = new DatePickerFragment();
                        // The platform fragment manager is needed because DatePickerFragment
                        // extends android.app.DialogFragment, not the androidx one.
                        newFragment.show(AppConfig.currentActivity.getFragmentManager(), "datePicker");
                    }
                }
            });

            // Initialize uiHandler
            uiHandler = new Handler(Looper.myLooper()) {
                // The handler is bound to the looper of onViewCreated's thread, the UI thread.
                // syncMemberDirectory is called before the handler is assigned, but its worker
                // thread reads uiHandler only after the network response arrives.
                @Override
                public void handleMessage(Message msg) {
                    // Closes whatever progressDialog refers to by now, normally the horizontal bar
                    // that the worker created.
                    progressDialog.dismiss();
                    Bundle bundle = msg.getData();
                    int STEP = bundle.getInt("STEP");
                    AppConfig.currentActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Perform on UI part
                            List<MemberProfile> memberProfile = memberStore.getMemberById(AppConfig.memberId);
                            if (memberProfile != null && memberProfile.size() > 0) {
                                populateFields(memberProfile);
                            } else {
                                // If no data found, load from server
                                if (AppConfig.isNetworkAvailable(context)) {
                                    // Only a refresh asks for the changes alone, so only then can
                                    // a full download still bring the member; after a full one the
                                    // same list would come again, without end.
                                    if (AppConfig.forceRefresh) {
                                        // Reset before the call because syncMemberDirectory reads
                                        // this flag to decide whether to send
                                        // last_updated_datetime.
                                        AppConfig.forceRefresh = false;
                                        memberStore.clearTable("directory");
                                        syncMemberDirectory();
                                    }
                                } else {
                                    Toast.makeText(context, AppConfig.noInternetMessage, Toast.LENGTH_SHORT).show();
                                }
                            }
                            // Cleared in every case, so a forced refresh lasts for exactly one
                            // successful sync response.
                            AppConfig.forceRefresh = false;

                        }
                    });
                }
            };

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void submitProfileUpdate() {
        // The dialog cannot be cancelled. The finally block on success and onFailure both dismiss
        // it.
        showProgress();
        RequestParams params = new RequestParams();
        params.put("association_code", AppConfig.associationCode);
        params.put("theaccesscode", AppConfig.accessCode);
        params.put("memberid", AppConfig.memberId);
        // Each server key is fixed to one view here, whatever the view's name. The "" prefix makes
        // each value a plain String.
        params.put("companyname", "" + firstNameField.getText().toString());
        params.put("companywebsite", "" + lastNameField.getText().toString());
        params.put("industryname", "" + emailField.getText().toString());
        params.put("designation", "" + workPhoneField.getText().toString());
        params.put("b_cat", "" + mobileField.getText().toString());
        params.put("b_subcat", "" + birthDateField.getText().toString());
        params.put("emailaddress", "" + emailView.getText().toString());
        params.put("description", "" + spouseNameField.getText().toString());
        params.put("franchise", "" + addressField.getText().toString());
        params.put("repersented_by", "" + cityField.getText().toString());
        params.put("workphone", "" + homeAddressField.getText().toString());
        params.put("mobilephone", "" + mobileView.getText().toString());
        params.put("type_of_member", "" + companyNameField.getText().toString());
        params.put("year_of_estb", "" + websiteField.getText().toString());
        params.put("company_strength", "" + designationField.getText().toString());

        try {

            // With no tag set, getTag() is null and the exception is caught below, so the form is
            // sent without memberimage.
            if (!AppConfig.profileImageView.getTag().toString().isEmpty()) {
                Uri myUri = Uri.parse(AppConfig.profileImageView.getTag().toString());
                // Only the path of the tag's URI is used. A URI whose path names an existing local
                // file is attached; anything else fails the exists() check.
                imageFile = new File(myUri.getPath());
                if (imageFile.exists()) {
                    params.put("memberimage", imageFile, "image/*");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        AppConfig.log("UPDATE_600_profile_edit_566 ",params.toString());
        AsyncHttpClient client = new AsyncHttpClient();
        // The timeout is in milliseconds, so 20 seconds.
        client.setTimeout(20000);
        client.post(AppConfig.getBaseUrl(context, "") + AppConfig.profileEditUrl, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String response = new String(responseBody);
                try {
                    JSONObject json = new JSONObject(response);
                    AppConfig.log("UPDATE_600_profile_edit_666 ",json.toString());
                    // The comparison ignores case. member_details arrives as a JSON string, which
                    // is parsed again into an object before the database update.
                    if (json.getString("process_status").equalsIgnoreCase("yes")) {
                        // Update in database
                        String userData = json.getString("member_details");
                        JSONObject jMember = new JSONObject(userData);
                        if (jMember.has("memberid")) jMember.remove("memberid");
                        memberStore.updateMember(jMember);

                        // Update UI
                        editButton.setText("Edit");
                        editMode = false;
                        setFieldsEnabled(false);
                        clearDrawable(emailView);
                        clearDrawable(mobileView);

                    } else {
                        // A refused update leaves the form editable so the user can correct it and
                        // resubmit.
                        editMode = true;
                        editButton.setText("Update");
                        setFieldsEnabled(true);

                    }
                    if (json.has("process_message")) {
                        Toast.makeText(context, json.getString("process_message"), Toast.LENGTH_SHORT).show();
                        // Whenever a message is present, the app returns to a home fragment chosen
                        // by the trimmed association code, even after a refusal. matches() with a
                        // plain literal requires the whole string to be equal.
                        HomeActivity.showFragment(AppConfig.associationCode.trim().matches("HIC")?HomeGridFragment.class:AppConfig.associationCode.trim().matches("NRAIK")?HomeSliderFragment.class:HomeFragment.class);
                        try {
                            if (imageFile.exists()) {
                                // Deleting the uploaded file and clearing the tag keeps a later
                                // submit from sending the same image again.
                                imageFile.delete();
                                AppConfig.profileImageView.setTag("");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        Toast.makeText(context, "Try again...", Toast.LENGTH_SHORT).show();
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Runs after a JSON error too, so the blocking dialog never stays open.
                    progressDialog.dismiss();
                }


            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // On an HTTP failure only the dialog closes. There is no message, and editMode
                // stays true.
                progressDialog.dismiss();
            }
        });
    }


    /**
     * This picker shares state with the fragment only through the static pickerDate and
     * pickerTarget.
     */
    public static class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {

            // Use the stored date, or the current date, as the default date in the picker
            int year = 0, month = 0, day = 0;
            Calendar c = Calendar.getInstance();

            try {
                // "1990-07-15" splits into day 15, month 6 (Calendar months start at 0) and year
                // 1990. "15/07/1990" has no "-", so indexing throws and year, month and day all
                // stay 0.
                if (!pickerDate.equalsIgnoreCase("")) {
                    String[] dateData = pickerDate.split("-");
                    day = Integer.parseInt(dateData[2]);
                    month = Integer.parseInt(dateData[1]) - 1;
                    year = Integer.parseInt(dateData[0]);
                } else {
                    year = c.get(Calendar.YEAR);
                    month = c.get(Calendar.MONTH);
                    day = c.get(Calendar.DAY_OF_MONTH);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Create a new instance of DatePickerDialog and return it
            return new DatePickerDialog(AppConfig.currentActivity, this, year, month, day);
        }

        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {

            // The picker's month is 0-based, hence the +1. Single digits are padded, so day 5 in
            // month index 2 gives "05" and "03".
            String dayVal = "" + day;
            String monthVal = "" + (month + 1);

            if (dayVal.length() == 1) {
                dayVal = "0" + dayVal;
            }
            if (monthVal.length() == 1) {
                monthVal = "0" + monthVal;
            }

            if (pickerTarget.equalsIgnoreCase("etBusinessSubCat")) {
                // the picked date is not applied to any field
            }
        }

    }


    /**
     * Puts question_mark in the right-hand slot, index 2 of getCompoundDrawables(). On ACTION_UP,
     * a tap counts as hitting the icon when the raw X is at least getRight() minus the icon width.
     * For example, with getRight() = 1000 and an icon 48 wide, X ≥ 952 counts.
     */
    public void makeReadOnlyWithHint(TextView fieldView, String requestOption) {
        try {
            // Set drawable  on right of edit text
            fieldView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.question_mark, 0);
            fieldView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Check if the touch event occurred on the drawable
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        if (fieldView.getCompoundDrawables()[2] != null
                                && event.getRawX() >= (fieldView.getRight() - fieldView.getCompoundDrawables()[2].getBounds().width())) {
                            // Handle touch event for the drawable, e.g., show change request dialog
                            showChangeRequestDialog(fieldView, "This field is non-editable. Kindly contact us via feedback section or send an email to the office email.", requestOption);
                        }
                    }
                    // Returning false leaves the view's normal touch handling in place.
                    return false;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Shows a scrollable message with a vertical padding of twice the 15dp dimension. "Change
     * Request" opens ChangePhoneEmailActivity with the field's text under both CurrentMobile and
     * CurrentEmail. requestOption, "Mobile" or "Email" from the callers here, tells the two apart.
     */
    public void showChangeRequestDialog(TextView fieldView, String message, String requestOption) {
        try {

            AlertDialog.Builder builder = new AlertDialog.Builder(AppConfig.currentActivity);
            TextView messageView = new TextView(AppConfig.currentActivity);
            messageView.setText("" + message);
            messageView.setGravity(Gravity.CENTER);
            messageView.setTextColor(AppConfig.currentActivity.getResources().getColor(R.color.colorDarkerGrey));
            messageView.setTextSize(14);
            messageView.setPadding(0, AppConfig.currentActivity.getResources().getDimensionPixelSize(R.dimen.left_right_margin_15dp) * 2, 0, AppConfig.currentActivity.getResources().getDimensionPixelSize(R.dimen.left_right_margin_15dp) * 2);

            messageView.setVerticalScrollBarEnabled(true);
            messageView.setMovementMethod(new ScrollingMovementMethod());
            builder.setView(messageView);
            builder.setPositiveButton("Change Request", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    Intent callForm = new Intent(context, ChangePhoneEmailActivity.class);
                    callForm.putExtra("Request_Opetion", requestOption);
                    callForm.putExtra("CurrentMobile", fieldView.getText().toString());
                    callForm.putExtra("CurrentEmail", fieldView.getText().toString());
                    context.startActivity(callForm);
                }
            });
            builder.setNegativeButton("Ok", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });

            AlertDialog alert = builder.create();

            // Show the AlertDialog
            alert.show();

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The request carries the association and access codes, plus, when forceRefresh is set, the
     * date-time stored by the previous sync as last_updated_datetime.
     */
    public void syncMemberDirectory() {

        showProgress();
        RequestParams params = new RequestParams();
        params.put("association_code", AppConfig.associationCode);
        params.put("theaccesscode", AppConfig.accessCode);
        if (AppConfig.forceRefresh) {
            String lastUpdated = SessionPrefs.getCurrentDateTime(context);
            params.put("last_updated_datetime", lastUpdated);
        }
        AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(20000);
        // The directory URL depends on the app's package name, with a default URL for any package
        // other than the two named.
        String endpoint = AppConfig.currentActivity.getPackageName().equalsIgnoreCase("prirenia.apps.ALL") ? AppConfig.directoryUrlAll : (AppConfig.currentActivity.getPackageName().equalsIgnoreCase("prirenia.apps.HIC") ? AppConfig.directoryUrlHic : AppConfig.directoryUrlDefault);
        client.post(AppConfig.getBaseUrl(context, "") + endpoint, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String response = new String(responseBody);
                try {

                    // Parsing and the per-member inserts run on a new thread so that a long list
                    // does not block the thread delivering onSuccess.
                    Thread t = new Thread() {


                        @Override
                        public void run() {
                            try {
                                // Store in internal data
                                JSONObject json = new JSONObject(response);
                                // optString gives "" when the key is absent, and that empty value
                                // is what the next forced refresh would send.
                                SessionPrefs.setCurrentDateTime(context, json.optString("curent_date_time"));
                                String members = json.getString("member_details");
                                // Store in database
                                memberArray = new JSONArray(members);
                                // getInt throws when the count is missing. That skips the inserts,
                                // but the message below is still sent.
                                SessionPrefs.setTotalMemberCount(context, json.getInt("total_member_count"));
                                AppConfig.currentActivity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {

                                        if (progressDialog != null && progressDialog.isShowing()) {
                                            progressDialog.dismiss();
                                        }
                                        // The spinner is replaced by a horizontal bar whose
                                        // maximum is the member count; for example, 250 members
                                        // gives a maximum of 250.
                                        progressDialog = new ProgressDialog(context);
                                        progressDialog.setIndeterminate(false);
                                        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                                        progressDialog.setCancelable(false);
                                        progressDialog.show();
                                        progressDialog.setProgress(0);
                                        progressDialog.setMax(memberArray.length());


                                    }
                                });

                                for (int i = 0; i < memberArray.length(); i++) {
                                    JSONObject jMember = memberArray.getJSONObject(i);
                                    memberStore.insertMember(jMember);
                                    // Progress is set to the index, so with 250 members the bar
                                    // ends at 249.
                                    progressDialog.setProgress(i);
                                }
                                // Clean table of not used
                                String member_ids = json.getString("member_ids");
                                // The server's list of current ids is passed as one string so that
                                // the database can drop rows for members no longer listed.
                                memberStore.deleteMembersNotIn(member_ids);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // Sent whether or not parsing succeeded, because the handler is what
                            // dismisses the dialog, reloads the profile and clears forceRefresh.
                            Message msg = uiHandler.obtainMessage();
                            Bundle bundle = new Bundle();
                            bundle.putInt("STEP", 1);
                            msg.setData(bundle);
                            uiHandler.sendMessage(msg);

                        }
                    };
                    t.start();
                } catch (Exception e) {
                    e.printStackTrace();
                }


            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // On failure uiHandler is not notified, so forceRefresh stays set and the form
                // keeps its old content.
                progressDialog.dismiss();
            }
        });
    }

    /**
     * Toggles the 13 EditTexts; emailView and mobileView are not included. If a field is still
     * null, the exception is caught and the fields after it are left unchanged.
     */
    public void setFieldsEnabled(boolean flag) {
        try {
            firstNameField.setEnabled(flag);
            lastNameField.setEnabled(flag);
            emailField.setEnabled(flag);
            mobileField.setEnabled(flag);
            birthDateField.setEnabled(flag);
            workPhoneField.setEnabled(flag);
            cityField.setEnabled(flag);
            spouseNameField.setEnabled(flag);
            addressField.setEnabled(flag);
            homeAddressField.setEnabled(flag);
            designationField.setEnabled(flag);
            companyNameField.setEnabled(flag);
            websiteField.setEnabled(flag);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Records the screen name each time the fragment resumes, not only on first display.
        AppConfig.trackScreen("Profile_Business");
    }

    /**
     * Uses only the first profile. Each view is filled from a fixed getter regardless of names;
     * for example, firstNameField, sent as companyname, shows getMobileNumber(). Glide loads the
     * photo from getAddress(), first as a half-size thumbnail, falls back to member_default on
     * error, and caches both the source and the resized image on disk.
     */
    public void populateFields(List<MemberProfile> memberList) {
        try {
            firstNameField.setText(memberList.get(0).getMobileNumber());
            lastNameField.setText(memberList.get(0).getOfficeNumber());
            emailField.setText(memberList.get(0).getFax());
            mobileField.setText(memberList.get(0).getOccupation());
            workPhoneField.setText(memberList.get(0).getHomeNumber());
            birthDateField.setText(memberList.get(0).getEmployer());
            spouseNameField.setText(memberList.get(0).getCommittee());
            emailView.setText(memberList.get(0).getStreet());
            addressField.setText(memberList.get(0).getMembershipType());
            cityField.setText(memberList.get(0).getMemberSince());
            homeAddressField.setText(memberList.get(0).getLastName());
            mobileView.setText(memberList.get(0).getFirstName());
            companyNameField.setText(memberList.get(0).getMembershipStatus());
            designationField.setText(memberList.get(0).getChapter());
            websiteField.setText(memberList.get(0).getRenewalDate());

            // Load Image
            Glide.with(context)
                    .load(memberList.get(0).getAddress())
                    .thumbnail(0.5f)
                    .error(R.drawable.member_default)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(AppConfig.profileImageView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes the hint icon. The touch listener stays attached but no longer fires, because its
     * slot-2 drawable check then finds null.
     */
    public void clearDrawable(TextView fieldView) {
        try {
            fieldView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Any dialog still showing is dismissed before the field is replaced, so no earlier dialog
     * stays on screen without a reference.
     */
    public void showProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    private void showImageSourceDialog() {
        showImageSourceDialog("Select image from....");
    }

    public void showImageSourceDialog(String message) {
        try {
            {
                final AlertDialog.Builder builder = new AlertDialog.Builder(AppConfig.currentActivity);
                LayoutInflater inflater = AppConfig.currentActivity.getLayoutInflater();
                View dialogView = inflater.inflate(R.layout.dialog_common_msg, null);
                builder.setView(dialogView);
                final Dialog chooser = builder.create();
                // The animation style is set on the window before show() so that the opening uses
                // it.
                chooser.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
                chooser.show();
                // The dialog's views can be found only after show() has built its content, which
                // is why this comes after the call.
                TextView title = chooser.findViewById(R.id.tv_dialog_Caption);
                title.setText("" + message);

                TextView yes_button = chooser.findViewById(R.id.btn_Yes);
                yes_button.setText("Camera");
                yes_button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        chooser.dismiss();
                        PermissionChecker permissionChecker = new PermissionChecker(AppConfig.currentActivity);
                        // The camera button re-checks the permission because it may have been
                        // revoked since the photo tap. The gallery button checks nothing here.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            if (permissionChecker.hasCameraPermission()) {
                                openImagePicker(0);
                            } else {
                                requestCameraPermission();
                            }
                        } else {
                            openImagePicker(0);
                        }
                    }
                });
                TextView no_button = chooser.findViewById(R.id.btn_No);
                no_button.setText("Gallery");
                no_button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        chooser.dismiss();
                        openImagePicker(1);

                    }
                });
                chooser.setCanceledOnTouchOutside(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void requestCameraPermission() {
        // Request code 222 marks the permission result that is delivered to currentActivity.
        ActivityCompat.requestPermissions(AppConfig.currentActivity, new String[]{android.Manifest.permission.CAMERA}, 222);
    }


    /**
     * Asks the picker for a 1:1 crop capped at 1000×1000. It is started from currentActivity with
     * request code 100, so the result goes to that activity, not to this fragment.
     */
    public void openImagePicker(int option) {
        try {
            Intent imagePicker = new Intent(AppConfig.currentActivity, ImagePickerActivity.class);
            imagePicker.putExtra("image_picker_option", option); // Request camera = 0, gallery = 1
            imagePicker.putExtra("lock_aspect_ratio", true);
            imagePicker.putExtra("aspect_ratio_x", 1);
            imagePicker.putExtra("aspect_ratio_Y", 1);
            imagePicker.putExtra("set_bitmap_max_width_height", true);
            imagePicker.putExtra("max_width", 1000);
            imagePicker.putExtra("max_height", 1000);
            AppConfig.currentActivity.startActivityForResult(imagePicker, 100);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
