/*
 * Shows and edits the signed-in member's own directory profile, backed by a local member table
 * that is filled from the server. On view creation the Edit control placed in the host's forward
 * bar is wired up, every field view is looked up, and the profile is loaded from the local table,
 * or downloaded first when the table is empty or a refresh is forced. A tap on Edit turns on edit
 * mode. A second tap checks the input and posts the whole form, with an optional picked image. The
 * download parses its reply on a worker thread and then signals refreshHandler, which reloads the
 * fields from the table. The `editing` flag, the static date views and the picker keys are shared
 * between the click listeners, the date dialog and the network callbacks.
 */
package app.directory;

import android.Manifest;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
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

/**
 * Date views and picker state are static so that the nested DatePickerFragment can reach them
 * without holding a reference to this fragment. Only one profile screen can use them at a time.
 */
public class ProfileFragment extends Fragment {

    // Context
    Context context;
    /**
     * One dialog at a time is kept here; it is shared by the update post, the directory download
     * and refreshHandler, and each of them dismisses it when its work ends.
     */
    ProgressDialog progressDialog;
    /**
     * Set in onViewCreated. The download thread posts to it once parsing and storing are done, so
     * the reload runs on the looper that created it.
     */
    Handler refreshHandler;

    // Database
    AppDatabase memberDatabase;

    // EditText
    public EditText firstNameField, lastNameField, homePhoneField, homeCityField, businessCityField, workPhoneField, spouseNameField, spouseEmailField, spouseMobileField;
    /**
     * All EditTexts here, and those declared on the line above, are switched on and off together
     * by setFieldsEditable.
     */
    public EditText businessAddressField, homeAddressField, designationField, childrenField, companyNameField, companyWebsiteField, industryField;
    /**
     * Read-only TextViews that open a date dialog when tapped in edit mode. DatePickerFragment
     * writes its result into them as yyyy-MM-dd.
     */
    public static TextView birthDateView, spouseBirthDateView, anniversaryView;

    // TextView
    TextView editButton;
    /**
     * The mobile and email views never become editable. In edit mode they get a help icon that
     * leads to a change request instead.
     */
    TextView primaryEmailView, mobileView, schoolView, schoolCaptionView;
    /**
     * Blood group, school and batch are chosen from dialogs rather than typed, so their tap
     * listeners check `editing` themselves.
     */
    TextView bloodGroupView, batchView, batchCaptionView;

    // Flag
    boolean editing = false;
    /**
     * Both values are written by a date view's click listener just before the dialog is shown, and
     * DatePickerFragment reads them later. The order of those two steps matters, because a stale
     * key would send the picked date to the wrong view.
     */
    public static String pickerFieldKey = "", pickerCurrentDate = ""; // "" | "Birthdatevalue" | "spousesbirthdatevalue" | "Anniversaryvalue"

    // File
    File imageFile = new File("");

    /**
     * Kept as a field so the item listener in showFilterPicker reads the same array that was
     * handed to the dialog.
     */
    CharSequence[] filterItems;

    /**
     * Replaced by the download thread with the reply's member_details. The UI-thread runnable
     * reads its length to size the progress bar.
     */
    JSONArray memberDetails = new JSONArray();


    /**
     * Entry point from the thumbnail tap. The camera permission has already been checked there, so
     * the dialog's Camera button normally goes straight to the picker.
     */
    private void openImageChooser() {
        showImageSourceDialog("Select image from....");
    }


    /**
     * Asks through the current activity, so the result for request code 222 goes to that
     * activity's permission callback, not to this fragment. The picker is not launched until the
     * user taps again.
     */
    private void requestCameraPermission() {
        ActivityCompat.requestPermissions(AppConfig.currentActivity, new String[]{Manifest.permission.CAMERA}, 222);
    }



    /**
     * Date dialog shared by all three date views. The target view is chosen by
     * ProfileFragment.pickerFieldKey and the starting date by ProfileFragment.pickerCurrentDate.
     */
    public static class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

        /**
         * A blank current value opens the dialog on today's date. Otherwise the text is split on
         * '-' as year-month-day; for example, "1990-07-05" gives year 1990, month 6 (Calendar
         * months start at 0) and day 5.
         */
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {

            int day = 0, month = 0, year = 0;
            Calendar calendar = Calendar.getInstance();
            try {
                // If parsing throws, the exception is only printed, and any of day, month and year
                // not yet assigned keep their starting value of 0.
                if (!ProfileFragment.pickerCurrentDate.equalsIgnoreCase("")) {
                    String[] dateSplits = ProfileFragment.pickerCurrentDate.split("-");
                    day = Integer.parseInt(dateSplits[2]);
                    month = Integer.parseInt(dateSplits[1]) - 1;
                    year = Integer.parseInt(dateSplits[0]);
                } else {
                    day = calendar.get(Calendar.DAY_OF_MONTH);
                    month = calendar.get(Calendar.MONTH);
                    year =calendar.get(Calendar.YEAR);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // create a new DatePickerDialog with values you want to show
            DatePickerDialog datePickerDialog = new DatePickerDialog(AppConfig.currentActivity, this, year, month, day);

            // return the DatePickerDialog
            return datePickerDialog;
        }

        /**
         * Turns the picked date back into the same yyyy-MM-dd text that onCreateDialog parses. For
         * example, year 2001, month 2 and day 7 become "2001-03-07", because the month is raised
         * by one and single digits are padded to two.
         */
        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            String showDay = ""+day;
            String showMonth = ""+(month+1);

            if (showDay.length() == 1) {
                showDay = "0"+showDay;
            }
            if (showMonth.length() == 1) {
                showMonth = "0"+showMonth;
            }

            String showDate = year+"-"+showMonth+"-"+showDay;

            // An unknown key leaves every view untouched, because the method returns before
            // setText.
            TextView dateTextView = null;
            if (ProfileFragment.pickerFieldKey.equalsIgnoreCase("Birthdatevalue")) {
                dateTextView = ProfileFragment.birthDateView;
            } else if (ProfileFragment.pickerFieldKey.equalsIgnoreCase("spousesbirthdatevalue")) {
                dateTextView = ProfileFragment.spouseBirthDateView;
            } else if (ProfileFragment.pickerFieldKey.equalsIgnoreCase("Anniversaryvalue")) {
                dateTextView = ProfileFragment.anniversaryView;
            } else {
                return;
            }

            dateTextView.setText(showDate);
        }
    }


    /**
     * The list created here is not kept anywhere.
     */
    public ProfileFragment() {
        new ArrayList<>();
    }


    /**
     * Reports the screen under the name "Profile" each time the fragment comes back to the
     * foreground.
     */
    @Override
    public void onResume() {
        super.onResume();
        AppConfig.trackScreen("Profile");
    }


    /**
     * The custom layout's Yes and No buttons are relabelled Camera and Gallery. Each dismisses the
     * dialog before doing its work.
     */
    public void showImageSourceDialog(String caption) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(AppConfig.currentActivity);
            LayoutInflater inflater = AppConfig.currentActivity.getLayoutInflater();
            builder.setView(inflater.inflate(R.layout.dialog_common_msg, null));
            final Dialog dialog = builder.create();
            // set the animation for the dialog
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            // The dialog is shown before its buttons are looked up, because an AlertDialog's
            // content views exist only once the dialog has been created by show().
            dialog.show();

            TextView captionView = (TextView) dialog.findViewById(R.id.tv_dialog_Caption);
            captionView.setText("" + caption);

            TextView positiveButton = (TextView) dialog.findViewById(R.id.btn_Yes);
            positiveButton.setText("Camera");
            positiveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // On API 23 and above, without camera permission the request is made and
                    // nothing else happens. Launching is left to a later tap once permission is
                    // granted.
                    PermissionChecker permission = new PermissionChecker(AppConfig.currentActivity);
                    // check if permission is granted or not
                    if (Build.VERSION.SDK_INT >= 23) {
                        if (!permission.hasCameraPermission()) {
                            requestCameraPermission();
                            return;
                        }
                    }
                    // Option 0 asks ImagePickerActivity for the camera.
                    launchImagePicker(0);
                }
            });

            TextView negativeButton = (TextView) dialog.findViewById(R.id.btn_No);
            negativeButton.setText("Gallery");
            negativeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // Option 1 asks for the gallery. No permission check is made on this path.
                    launchImagePicker(1);
                }
            });

            dialog.setCanceledOnTouchOutside(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Only inflates the layout. All lookups and wiring happen in onViewCreated, once the view
     * exists.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_profile, container, false);
    }


    /**
     * Everything is inside one try block, so an exception at any step skips the steps after it.
     * For example, a bad filterJson leaves the filter rows at their default visibility, while the
     * loading and the listeners set up earlier stay in place.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        try {
            // `context` is first set here. Every later method that builds dialogs or toasts
            // depends on it, so none of them may run before this line.
            context = getActivity();

            // The host's forward bar is cleared first so that repeated visits do not stack several
            // Edit labels.
            HomeActivity.forwardLayout.removeAllViews();
            HomeActivity.forwardLayout.setVisibility(View.VISIBLE);
            editButton = new TextView(context);
            editButton.setText("Edit");
            editButton.setTextColor(Color.WHITE);
            editButton.setTextSize(14);
            editButton.setGravity(Gravity.CENTER);
            HomeActivity.forwardLayout.addView(editButton);
            // The listener sits on the whole bar, not on the label, so a tap anywhere in the bar
            // toggles or submits.
            HomeActivity.forwardLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // In edit mode a tap is a save attempt. Checks run in order and the first one
                    // that fails shows its toast and stops there. The spouse email is optional,
                    // but when it is non-blank it must pass AppConfig.isValidEmail.
                    if (editing) {
                        // String.matches("") is true only for an empty string, so after trim() a
                        // first name made only of spaces is also rejected.
                        if (firstNameField.getText().toString().trim().matches("")) {
                            Toast.makeText(context, "Enter first name", Toast.LENGTH_SHORT).show();
                        } else if (lastNameField.getText().toString().trim().matches("")) {
                            Toast.makeText(context, "Enter last name", Toast.LENGTH_SHORT).show();
                        } else if (!spouseEmailField.getText().toString().trim().matches("") && !AppConfig.isValidEmail(spouseEmailField.getText().toString())) {
                            Toast.makeText(context, "Enter a valid spouse email", Toast.LENGTH_SHORT).show();
                        } else if (AppConfig.isNetworkAvailable(context)) {
                            submitProfileUpdate();
                        } else {
                            Toast.makeText(context, AppConfig.noInternetMessage, Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        // Edit mode is entered here. It is left only when an update reply has
                        // process_sts "yes".
                        editButton.setText("Update");
                        setFieldsEditable(true);
                        editing = true;

                        // The labels "Mobile" and "Email" travel through to
                        // ChangePhoneEmailActivity as the request option.
                        attachNonEditableTooltip(mobileView, "Mobile");
                        attachNonEditableTooltip(primaryEmailView, "Email");
                    }
                }
            });

            // Fields
            firstNameField = (EditText) view.findViewById(R.id.Firstnamevalue);
            lastNameField = (EditText) view.findViewById(R.id.Lastnamevalue);
            primaryEmailView = (TextView) view.findViewById(R.id.PrimaryEmailvalue);
            mobileView = (TextView) view.findViewById(R.id.Mobilevalue);
            homePhoneField = (EditText) view.findViewById(R.id.HomePhonevalue);
            homeCityField = (EditText) view.findViewById(R.id.HomeCityvalue);
            workPhoneField = (EditText) view.findViewById(R.id.WorkPhonevalue);
            birthDateView = (TextView) view.findViewById(R.id.Birthdatevalue);
            bloodGroupView = (TextView) view.findViewById(R.id.BloodGroupValue);
            schoolView = (TextView) view.findViewById(R.id.tvFilter1_school);
            schoolCaptionView = (TextView) view.findViewById(R.id.tvFilter1_school_Caption);
            batchView = (TextView) view.findViewById(R.id.tvFilter2_batch);
            batchCaptionView = (TextView) view.findViewById(R.id.tvFilter2_batch_Caption);
            spouseNameField = (EditText) view.findViewById(R.id.SpouceNamevalue);
            spouseEmailField = (EditText) view.findViewById(R.id.SpousePartnerEmailvalue);
            spouseMobileField = (EditText) view.findViewById(R.id.spousesmobilephonevalue);
            spouseBirthDateView = (TextView) view.findViewById(R.id.spousesbirthdatevalue);
            businessAddressField = (EditText) view.findViewById(R.id.BusinessAddress1value);
            businessCityField = (EditText) view.findViewById(R.id.BusinessCityvalue);
            homeAddressField = (EditText) view.findViewById(R.id.HomeAddress1value);
            companyNameField = (EditText) view.findViewById(R.id.CompanyNamevalue);
            companyWebsiteField = (EditText) view.findViewById(R.id.CompanyWebsitevalue);
            industryField = (EditText) view.findViewById(R.id.InsustryNameValue);
            designationField = (EditText) view.findViewById(R.id.Designationvalue);
            anniversaryView = (TextView) view.findViewById(R.id.Anniversaryvalue);
            childrenField = (EditText) view.findViewById(R.id.Childrenvalue);

            // The thumbnail is stored in AppConfig so that other code can reach it. Its tag is
            // later read by submitProfileUpdate as the picked image's Uri.
            AppConfig.profileImageView = (ImageView) view.findViewById(R.id.profileImg);

            // Fields start read-only, matching `editing` being false.
            setFieldsEditable(false);

            memberDatabase = new AppDatabase(context);
            List<MemberProfile> members = memberDatabase.getMemberDetails(AppConfig.memberId);
            // Without a forced refresh, cached rows are used as they are. If there are none and
            // the device is online, the table is emptied and a full download starts; offline, only
            // a toast is shown. With a forced refresh the download starts at once, without
            // clearing, and asks only for changes (see fetchMemberDirectory).
            if (! AppConfig.forceRefresh) {
                if (members != null && members.size() > 0) {
                    populateFields(members);
                } else if (AppConfig.isNetworkAvailable(context)) {
                    memberDatabase.clearTable("directory");
                    fetchMemberDirectory();
                } else {
                    Toast.makeText(context, AppConfig.noInternetMessage, Toast.LENGTH_SHORT).show();
                }
            } else {
                // The reply is handled asynchronously, after this method has assigned
                // refreshHandler further down, and the download thread sends its message to that
                // handler.
                fetchMemberDirectory();
            }


            // on clicking the thumbnail launch the image picker
            AppConfig.profileImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps are ignored outside edit mode.
                    if (! editing) {
                        return;
                    }
                    // Same permission gate as the Camera button: on API 23 and above, a missing
                    // camera permission stops the chooser from opening, even if the user would
                    // pick the gallery.
                    if (Build.VERSION.SDK_INT >= 23) {
                        PermissionChecker permission = new PermissionChecker(AppConfig.currentActivity);
                        // check if permission is granted or not
                        if (!permission.hasCameraPermission()) {
                            requestCameraPermission();
                            return;
                        }
                    }
                    openImageChooser();
                }
            });

            // datepicker on birth date click
            birthDateView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (editing) {
                        // The view's current text is handed over as the starting date, and the key
                        // tells onDateSet which view to write back to. Both must be set before
                        // show().
                        ProfileFragment.pickerCurrentDate = ProfileFragment.birthDateView.getText().toString();
                        ProfileFragment.pickerFieldKey = "Birthdatevalue";
                        DialogFragment dateFragment = new DatePickerFragment();
                        dateFragment.show(AppConfig.currentActivity.getFragmentManager(), "datePicker");
                    }
                }
            });

            // datepicker on spouse birth date click
            spouseBirthDateView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (editing) {
                        ProfileFragment.pickerCurrentDate = ProfileFragment.spouseBirthDateView.getText().toString();
                        ProfileFragment.pickerFieldKey = "spousesbirthdatevalue";
                        DialogFragment dateFragment = new DatePickerFragment();
                        dateFragment.show(AppConfig.currentActivity.getFragmentManager(), "datePicker");
                    }
                }
            });

            // datepicker on married date on click
            anniversaryView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (editing) {
                        ProfileFragment.pickerCurrentDate = ProfileFragment.anniversaryView.getText().toString();
                        ProfileFragment.pickerFieldKey = "Anniversaryvalue";
                        DialogFragment dateFragment = new DatePickerFragment();
                        dateFragment.show(AppConfig.currentActivity.getFragmentManager(), "datePicker");
                    }
                }
            });

            // show picker on school field click
            schoolView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The caption text read from filterJson becomes part of the picker title. The
                    // column name selects which distinct values are listed.
                    if (editing) {
                        showFilterPicker(schoolView, "filter1", schoolCaptionView.getText().toString());
                    }
                }
            });

            // show picker on blood group field click
            bloodGroupView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Blood group uses a fixed list, not values from the database.
                    if (editing) {
                        showBloodGroupPicker(bloodGroupView);
                    }
                }
            });

            // show picker on batch field click
            batchView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same as the school picker, but for the column filter2.
                    if (editing) {
                        showFilterPicker(batchView, "filter2", batchCaptionView.getText().toString());
                    }
                }
            });

            // reloads the profile once the directory download has finished
            refreshHandler = new Handler(Looper.myLooper()) {
                @Override
                public void handleMessage(Message message) {
                    // Every finished download ends here, even one whose parsing failed, because
                    // the worker thread sends the message after its catch block. So the progress
                    // dialog is always closed at this point.
                    progressDialog.dismiss();
                    message.getData().getInt("STEP");
                    AppConfig.currentActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Reloads from the table the download just filled. For example, after
                            // a forced refresh returns no rows for this member and the device is
                            // online, one full download follows. Once forceRefresh is false, a
                            // second empty result ends with nothing shown.
                            List<MemberProfile> members = memberDatabase.getMemberDetails(AppConfig.memberId);
                            if (members != null && members.size() > 0) {
                                populateFields(members);
                            } else if (AppConfig.isNetworkAvailable(context)) {
                                // Only a refresh asks for the changes alone, so only then can a
                                // full download still bring the member; after a full one the
                                // same list would come again, without end.
                                if (AppConfig.forceRefresh) {
                                    AppConfig.forceRefresh = false;
                                    memberDatabase.clearTable("directory");
                                    fetchMemberDirectory();
                                }
                            } else {
                                Toast.makeText(context, AppConfig.noInternetMessage, Toast.LENGTH_SHORT).show();
                            }
                            // Cleared in every branch, so the next visit uses cached rows again
                            // unless a refresh is requested.
                            AppConfig.forceRefresh = false;
                        }
                    });
                }
            };

            LinearLayout batchLayout = (LinearLayout) view.findViewById(R.id.ll_Batch);
            LinearLayout schoolLayout = (LinearLayout) view.findViewById(R.id.ll_School);

            // now show the filter captions on the screen
            JSONObject filterObject;
            // AppConfig.filterJson must hold a JSON array. Each entry whose filter_column is
            // "filter1" or "filter2" sets that row's caption and makes the row visible; other
            // entries are ignored. If no entry matches, those rows keep the visibility the layout
            // gives them.
            JSONArray filtersArray = new JSONArray(AppConfig.filterJson);
            for (int i = 0; i < filtersArray.length(); i++) {
                filterObject = filtersArray.getJSONObject(i);
                if (filterObject.optString("filter_column").matches("filter1")) {
                    schoolCaptionView.setText(filterObject.getString("filter_title"));
                    schoolLayout.setVisibility(View.VISIBLE);
                } else if (filterObject.optString("filter_column").matches("filter2")) {
                    batchCaptionView.setText(filterObject.getString("filter_title"));
                    batchLayout.setVisibility(View.VISIBLE);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    // Sends the edited profile, with the picked image if any, to the server
    public void submitProfileUpdate() {
        // Posts every form value, read-only ones included, so the server receives the full profile
        // on each update. The progress dialog stays up until the reply is handled or the request
        // fails.
        showProgressDialog();

        RequestParams params = new RequestParams();
        params.put("association_code", AppConfig.associationCode);
        params.put("theaccesscode", AppConfig.accessCode);
        params.put("memberid", AppConfig.memberId);

        params.put("firstname", "" + firstNameField.getText().toString());
        params.put("lastname", "" + lastNameField.getText().toString());
        params.put("emailaddress", "" + primaryEmailView.getText().toString());
        params.put("homephone", "" + homePhoneField.getText().toString());
        params.put("workphone", "" + workPhoneField.getText().toString());
        params.put("mobilephone", "" + mobileView.getText().toString());
        params.put("birthdate", "" + birthDateView.getText().toString());
        params.put("bloodgroup", "" + bloodGroupView.getText().toString());
        params.put("filter1", "" + schoolView.getText().toString());
        params.put("filter2", "" + batchView.getText().toString());
        params.put("spousesname", "" + spouseNameField.getText().toString());
        params.put("spousepartneremail", "" + spouseEmailField.getText().toString());
        params.put("spousesmobilephone", "" + spouseMobileField.getText().toString());
        params.put("spousesbirthdate", "" + spouseBirthDateView.getText().toString());
        params.put("businessaddress", "" + businessAddressField.getText().toString());
        params.put("businesscity", "" + businessCityField.getText().toString());
        params.put("homeaddress", "" + homeAddressField.getText().toString());
        params.put("homecity", "" + homeCityField.getText().toString());
        params.put("industryname", "" + industryField.getText().toString());
        params.put("companyname", "" + companyNameField.getText().toString());
        params.put("companywebsite", "" + companyWebsiteField.getText().toString());
        params.put("designation", "" + designationField.getText().toString());
        params.put("anniversary", "" + anniversaryView.getText().toString());
        params.put("children", childrenField.getText().toString());
        // The thumbnail's tag is read as a Uri string. The image is attached only when the tag is
        // non-empty and its path points to an existing file. A missing tag throws here and is
        // caught, so the update is then sent without an image.
        try {
            // add the image into the request param
            if (! AppConfig.profileImageView.getTag().toString().isEmpty()) {
                Uri filePath1 = Uri.parse(AppConfig.profileImageView.getTag().toString());
                imageFile = new File(filePath1.getPath());
                if (imageFile.exists()) {
                    params.put("memberimage", imageFile, "image/*");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        AppConfig.log("UPDATE_600_profile_edit_728 ", params.toString());

        AsyncHttpClient client = new AsyncHttpClient();
        // The timeout is 20000 ms, that is 20 seconds.
        client.setTimeout(20000);
        client.post(AppConfig.getBaseUrl(context, "") + AppConfig.updateProfileUrl, params,new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String response = new String(responseBody);
                try {
                    JSONObject jsonResponse = new JSONObject(response);

                    AppConfig.log("UPDATE_600_profile_edit_666 ", jsonResponse.toString());

                    // Only process_sts "yes" leaves edit mode. member_details is then parsed again
                    // as an object, and its memberid is removed before the local row is updated
                    // from it.
                    if (jsonResponse.getString("process_sts").equalsIgnoreCase("yes")) {
                        String memberDetails = jsonResponse.getString("member_details");
                        JSONObject memberObject = new JSONObject(memberDetails);
                        if (memberObject.has("memberid")) {
                            memberObject.remove("memberid");
                        }
                        memberDatabase.updateMember(memberObject);

                        editButton.setText("Edit");
                        editing = false;
                        setFieldsEditable(false);

                        // Removing the right-hand drawable also switches off the help-icon tap,
                        // because the touch listener checks that the drawable is still there.
                        hideHelpIcon(mobileView);
                        hideHelpIcon(primaryEmailView);
                    } else {
                        // stick to editing mode
                        editing = true;
                        editButton.setText("Update");
                        setFieldsEditable(true);
                    }

                    // Whenever process_msg is present, whatever the status, the message is shown
                    // and the screen switches to a home fragment chosen by association code. "HIC"
                    // gives HomeGridFragment, "NRAIK" gives HomeSliderFragment, and any other code
                    // gives HomeFragment.
                    if (jsonResponse.has("process_msg")) {
                        Toast.makeText(context, jsonResponse.getString("process_msg"), Toast.LENGTH_SHORT).show();

                        Class<?> switchableFragment = AppConfig.associationCode.trim().matches("HIC") ? HomeGridFragment.class :
                                (AppConfig.associationCode.trim().matches("NRAIK") ? HomeSliderFragment.class : HomeFragment.class);
                        HomeActivity.showFragment(switchableFragment);

                        // delete the image file
                        try {
                            // After a reply with process_msg, the image file that was uploaded is
                            // removed and the tag is reset to "". A later update then sends no
                            // image unless a new one is picked.
                            if (imageFile.exists()) {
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
                    // Runs after every success callback, even when the reply was not valid JSON,
                    // so the dialog never stays open.
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // On failure the form is left exactly as it was, still in edit mode, and no
                // message is shown.
                progressDialog.dismiss();
            }
        });
    }


    /**
     * Adds a right-hand help icon to a read-only field and listens for taps on it. The listener
     * stays attached after the icon is removed, but it does nothing while the icon is gone.
     */
    public void attachNonEditableTooltip(TextView fieldView, String requestOption) {
        try {
            fieldView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.question_mark, 0);
            fieldView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        // Index 2 of the compound drawables is the right-hand one set above, which a
                        // saved update takes away again; while it is there, a touch that lifts
                        // within the icon's width from the field's right edge opens the change
                        // request dialog.
                        if (fieldView.getCompoundDrawables()[2] != null
                                && event.getRawX() >= fieldView.getRight() - fieldView.getCompoundDrawables()[2].getBounds().width()) {
                            // touch landed on the help icon
                            String message = "This field is non-editable. Kindly contact us via feedback section or send an email to the office email.";
                            showChangeRequestDialog(fieldView, message, requestOption);
                        }
                    }
                    // Returning false lets the view handle the event as it normally would, so the
                    // tap is not consumed.
                    return false;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * requestOption is declared final because the positive listener runs later, when the button is
     * tapped.
     */
    public void showChangeRequestDialog(TextView fieldView, String message, final String requestOption) {
        try {
            AlertDialog.Builder alertBuilder = new AlertDialog.Builder(AppConfig.currentActivity);

            String negativeButton = "Ok";
            String positiveButton = "Change Request";
            DialogInterface.OnClickListener positiveListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();

                    // Both extras carry the same text, the tapped field's value. The receiving
                    // activity decides which one to use from Request_Opetion.
                    Intent intent = new Intent(context, ChangePhoneEmailActivity.class);
                    intent.putExtra("Request_Opetion", requestOption);
                    intent.putExtra("CurrentMobile", fieldView.getText().toString());
                    intent.putExtra("CurrentEmail", fieldView.getText().toString());
                    context.startActivity(intent);
                }
            };
            DialogInterface.OnClickListener negativeListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            };

            TextView viewMsg = new TextView(AppConfig.currentActivity);
            viewMsg.setText("" + message);
            viewMsg.setGravity(Gravity.CENTER);
            viewMsg.setTextColor(AppConfig.currentActivity.getResources().getColor(R.color.colorDarkerGrey));
            viewMsg.setTextSize(14);

            // The dimension resource is doubled, giving the message twice the standard margin
            // above and below.
            int padding = AppConfig.currentActivity.getResources().getDimensionPixelSize(R.dimen.left_right_margin_15dp);
            viewMsg.setPadding(0, padding * 2, 0, padding * 2);

            viewMsg.setVerticalScrollBarEnabled(true);
            // ScrollingMovementMethod lets a long message scroll inside the dialog instead of
            // being cut off.
            viewMsg.setMovementMethod(new ScrollingMovementMethod());

            alertBuilder.setView(viewMsg);

            alertBuilder.setPositiveButton(positiveButton, positiveListener);
            alertBuilder.setNegativeButton(negativeButton, negativeListener);

            alertBuilder.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Passing 0 for all four sides clears every compound drawable on the view, not just the help
     * icon.
     */
    public void hideHelpIcon(TextView fieldView) {
        try {
            fieldView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Downloads the member directory and stores it in the local table. The first spinner is
     * replaced by a horizontal bar once the member count is known. When parsing and storing are
     * done, the work is handed to refreshHandler to refresh the screen.
     */
    public void fetchMemberDirectory() {
        showProgressDialog();

        RequestParams params = new RequestParams();
        params.put("association_code", AppConfig.associationCode);
        params.put("theaccesscode", AppConfig.accessCode);
        // With forceRefresh set, the stored last update time goes with the request so the
        // server can limit its answer. The reply's curent_date_time is stored as the next such
        // time.
        if (AppConfig.forceRefresh) {
            params.put("last_updated_datetime", SessionPrefs.getCurrentDateTime(context));
        }

        AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(20000);
        String url = "";
        // The endpoint is picked from the app's package name: one value for prirenia.apps.ALL,
        // another for prirenia.apps.HIC, and a default for every other package.
        if (AppConfig.currentActivity.getPackageName().equalsIgnoreCase("prirenia.apps.ALL")) {
            url = AppConfig.directoryUrlAll;
        } else if (AppConfig.currentActivity.getPackageName().equalsIgnoreCase("prirenia.apps.HIC")) {
            url = AppConfig.directoryUrlHic;
        } else {
            url = AppConfig.directoryUrlDefault;
        }
        client.post(AppConfig.getBaseUrl(context, "") + url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                // A failed request only closes the dialog. No message reaches refreshHandler, so
                // the fields are not reloaded and forceRefresh keeps its value.
                progressDialog.dismiss();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                final String resp = new String(response);
                try {
                    // Parsing and inserting run on a new thread so that a large list does not
                    // block the UI thread. Only the dialog changes are posted back to the UI
                    // thread.
                    new Thread() {
                        @Override
                        public void run() {
                            try {
                                JSONObject jObj = new JSONObject(resp);
                                // The server's curent_date_time is stored before anything else, so
                                // it is kept even if a later step throws. The next forced refresh
                                // sends it as last_updated_datetime.
                                SessionPrefs.setCurrentDateTime(context, jObj.optString("curent_date_time"));

                                String directoryDetails = jObj.getString("member_details");
                                memberDetails = new JSONArray(directoryDetails);

                                SessionPrefs.setTotalMemberCount(context, jObj.getInt("total_member_count"));

                                // The spinner from showProgressDialog is swapped for a horizontal
                                // bar whose maximum is the number of members received; for
                                // example, 250 members give a maximum of 250.
                                AppConfig.currentActivity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (progressDialog != null && progressDialog.isShowing()) {
                                            progressDialog.dismiss();
                                        }

                                        progressDialog = new ProgressDialog(context);
                                        progressDialog.setIndeterminate(false);
                                        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                                        progressDialog.setCancelable(false);
                                        progressDialog.show();
                                        progressDialog.setProgress(0);
                                        progressDialog.setMax(memberDetails.length());
                                    }
                                });

                                // Rows are inserted one by one in the order received. The bar is
                                // set to the index, which runs from 0 to one less than the count.
                                for (int i = 0; i < memberDetails.length(); i++) {
                                    JSONObject memberObject = memberDetails.getJSONObject(i);
                                    memberDatabase.insertMember(memberObject);

                                    progressDialog.setProgress(i);
                                }

                                // Clean deleted records
                                memberDatabase.deleteMembersNotIn(jObj.getString("member_ids"));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // Sent after the try/catch, so refreshHandler hears back even when
                            // parsing or inserting fails part way.
                            Message databaseMessage = refreshHandler.obtainMessage();
                            Bundle messageBundle = new Bundle();
                            messageBundle.putInt("STEP", 1);
                            databaseMessage.setData(messageBundle);
                            refreshHandler.sendMessage(databaseMessage);
                        }
                    }.start();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * An open dialog is dismissed before the field is replaced, so no earlier dialog is left on
     * screen without a reference. Because it cannot be cancelled, it stays until code dismisses
     * it.
     */
    public void showProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }


    /**
     * Starts the picker through the current activity with request code 100, so the result is
     * delivered to that activity. The extras ask for a 1:1 crop and a bitmap no larger than 1000
     * by 1000 pixels.
     */
    public void launchImagePicker(int requestOption) {
        try {
            Intent intent = new Intent(AppConfig.currentActivity, ImagePickerActivity.class);
            intent.putExtra("image_picker_option", requestOption); // 0 for camera and 1 for gallery
            // setting aspect ratio
            intent.putExtra("lock_aspect_ratio", true);
            intent.putExtra("aspect_ratio_x", 1);
            intent.putExtra("aspect_ratio_Y", 1);
            // setting maximum bitmap width and height
            intent.putExtra("set_bitmap_max_width_height", true);
            intent.putExtra("max_width", 1000);
            intent.putExtra("max_height", 1000);
            AppConfig.currentActivity.startActivityForResult(intent, 100);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Only the first profile in the list is used. Each view gets the value of the getter paired
     * with it below, and that pairing decides which stored column appears in which field, so
     * changing either side needs the other changed too. An empty list throws at get(0), and the
     * exception is only printed.
     */
    public void populateFields(List<MemberProfile> memberList) {
        try {
            firstNameField.setText(memberList.get(0).getCity());
            lastNameField.setText(memberList.get(0).getZipCode());
            primaryEmailView.setText(memberList.get(0).getState());
            mobileView.setText(memberList.get(0).getCompany());
            homePhoneField.setText(memberList.get(0).getPhoneNumber());
            workPhoneField.setText(memberList.get(0).getEmail());
            birthDateView.setText(memberList.get(0).getCountry());
            spouseNameField.setText(memberList.get(0).getDistrict());

            bloodGroupView.setText(memberList.get(0).getRegion());
            schoolView.setText(memberList.get(0).getBio());
            batchView.setText(memberList.get(0).getFax());

            spouseEmailField.setText(memberList.get(0).getStreet());
            spouseMobileField.setText(memberList.get(0).getPostalCode());
            spouseBirthDateView.setText(memberList.get(0).getLastName());
            businessAddressField.setText(memberList.get(0).getFirstName());
            businessCityField.setText(memberList.get(0).getMiddleName());
            homeAddressField.setText(memberList.get(0).getTitle());
            homeCityField.setText(memberList.get(0).getGender());
            industryField.setText(memberList.get(0).getWebsiteUrl());
            companyNameField.setText(memberList.get(0).getFacebookUrl());
            designationField.setText(memberList.get(0).getTwitterUrl());
            companyWebsiteField.setText(memberList.get(0).getLinkedinUrl());
            anniversaryView.setText(memberList.get(0).getExpiryDate());
            childrenField.setText(memberList.get(0).getNotes());

            // set the profile image
            String imageUrl = memberList.get(0).getJoinDate();
            Glide.with(context)
                    .load(imageUrl)
                    .thumbnail(0.5f)
                    .error(R.drawable.member_default)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(AppConfig.profileImageView);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Switches only the EditTexts. Mobile and email stay read-only in both modes, while the date,
     * blood group, school and batch views are gated by `editing` in their own tap listeners.
     */
    public void setFieldsEditable(boolean isEnabled) {
        try {
            firstNameField.setEnabled(isEnabled);
            lastNameField.setEnabled(isEnabled);
            homeCityField.setEnabled(isEnabled);
            homePhoneField.setEnabled(isEnabled);
            workPhoneField.setEnabled(isEnabled);
            businessCityField.setEnabled(isEnabled);
            spouseNameField.setEnabled(isEnabled);
            spouseEmailField.setEnabled(isEnabled);
            spouseMobileField.setEnabled(isEnabled);
            businessAddressField.setEnabled(isEnabled);
            homeAddressField.setEnabled(isEnabled);
            designationField.setEnabled(isEnabled);
            industryField.setEnabled(isEnabled);

            childrenField.setEnabled(isEnabled);
            companyNameField.setEnabled(isEnabled);
            companyWebsiteField.setEnabled(isEnabled);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * A fixed list of nine entries. Tapping an item writes it into the field and closes the list,
     * and Cancel closes it without changing anything.
     */
    public void showBloodGroupPicker(final TextView fieldView) {
        try {
            final CharSequence[] bloodGroups = {"A+", "A-", "AB+", "AB-", "Ab", "B+", "B-", "O+", "O-"};

            androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(AppConfig.currentActivity);

            TextView textMsg = new TextView(context);
            textMsg.setText("Choose your blood group");
            textMsg.setGravity(Gravity.CENTER);
            textMsg.setTextColor(context.getResources().getColor(R.color.colorDarkerGrey));
            textMsg.setTextSize(14);

            int padding = context.getResources().getDimensionPixelSize(R.dimen.left_right_margin_15dp);
            textMsg.setPadding(0,padding * 2,0,padding * 2);

            builder.setCustomTitle(textMsg);
            builder.setItems(bloodGroups, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    fieldView.setText("" + String.valueOf(bloodGroups[which]));
                }
            });
            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * Lists the distinct values of the given column from the local table, in the order
     * getDistinctValuesDesc returns them. If there are none, the dialog shows just the title and
     * Cancel.
     */
    public void showFilterPicker(final TextView fieldView, String filterColumn, String caption) {
        try {
            List memberFilters = memberDatabase.getDistinctValuesDesc(filterColumn);

            // The list comes back without a type parameter, so it is cast to an array. Its
            // elements must be CharSequences, or toArray throws and the exception is only printed.
            filterItems = (CharSequence[]) memberFilters.toArray(new CharSequence[memberFilters.size()]);

            androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(AppConfig.currentActivity);

            TextView textMsg = new TextView(context);
            textMsg.setText("Please select " + caption);
            textMsg.setGravity(Gravity.CENTER);
            textMsg.setTextColor(context.getResources().getColor(R.color.colorDarkerGrey));
            textMsg.setTextSize(14);

            int padding = context.getResources().getDimensionPixelSize(R.dimen.left_right_margin_15dp);
            textMsg.setPadding(0,padding * 2,0,padding * 2);

            builder.setCustomTitle(textMsg);
            builder.setItems(filterItems, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Reads from the field rather than from a local variable, so the index refers
                    // to the array built by this call to showFilterPicker.
                    fieldView.setText("" + filterItems[which]);
                }
            });
            builder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onPause() {
        super.onPause();
    }
}
