/*
 * Shows one directory entry from the local AppDatabase in one of two layouts, chosen by the static
 * flag DirectoryFragment7.spouseSelected, with the row key taken from SessionPrefs. onCreate reads
 * the row; if nothing is stored and the device is online, downloadMembers posts to the server, a
 * worker thread inserts the returned members, and a message to handler brings control back to
 * populateDetails on the main thread. populateDetails fills the header views, builds DetailItem
 * rows for MemberDetailsAdapter, and wires the icons to map, email, SMS and call intents. Birthday
 * and anniversary taps open showWishDialog, which opens a wa.me link or saves a yearly calendar
 * event. Saving to the calendar may first need a WRITE_CALENDAR round trip through
 * onRequestPermissionsResult, so the chosen date and title wait in the eventTime and eventTitle
 * fields.
 */
package prirenia.apps.Activity;

import app.directory.DirectoryFragment7;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.ParseException;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.CalendarContract;
import android.provider.Settings;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import prirenia.apps.HIC.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import base.BaseActivity;

import app.adapter.MemberDetailsAdapter;

import app.data.AppConfig;
import app.data.AppDatabase;
import app.data.DetailItem;
import app.data.MemberProfile;
import app.data.PermissionChecker;
import app.data.SessionPrefs;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

/**
 * Every view reference, the member list and the pending calendar event live in fields, because the
 * click listeners, the download callbacks and the permission callback run after onCreate has
 * returned.
 */
public class ActivityDirectoryDetails extends BaseActivity {

    AppDatabase dbHelper;
    ListView membersList;
    TextView userNameView;
    TextView membershipView;
    /**
     * Holds the member_details array from the latest download. The worker thread replaces it, and
     * the main-thread runnable reads its length as the progress maximum.
     */
    JSONArray memberDetails = new JSONArray();
    /**
     * Shared by showLoadingDialog, the download callbacks and handler. During inserts it is
     * swapped for a horizontal bar, so each user has to dismiss whatever instance is current.
     */
    ProgressDialog progressDialog;
    /**
     * Built on the looper of the thread running onCreate, which is the main thread, so
     * handleMessage runs there and may touch views.
     */
    Handler handler;
    Context context;
    MemberDetailsAdapter adapter;
    /**
     * Only index 0 is ever read. populateDetails reloads the list from the database on each call,
     * so the listeners see the rows stored after a download.
     */
    List<MemberProfile> members = new ArrayList<MemberProfile>();
    /**
     * Epoch millis of the event to save. Zero means no date could be parsed, and
     * addEventToCalendar then shows a toast instead of opening the editor.
     */
    long eventTime = 0;
    String eventTitle = "";
    TextView birthdayView;

    /**
     * Opens the calendar's event editor prefilled as an all-day event that repeats yearly, ending
     * 60 * 60 * 1000 = 3,600,000 ms after it begins. The title is the header name, a comma and
     * eventTitle, for example the shown name followed by ", Birth Day". Any failure, such as no
     * app handling the intent, is only printed.
     */
    private void addEventToCalendar() {
        try {
            if (eventTime > 0) {
                Intent intent = new Intent(Intent.ACTION_EDIT);
                intent.setType("vnd.android.cursor.item/event");
                intent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, eventTime);
                intent.putExtra(CalendarContract.EXTRA_EVENT_ALL_DAY, true);
                intent.putExtra(CalendarContract.Events.RRULE, "FREQ=YEARLY");
                intent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, eventTime + 60 * 60 * 1000);
                intent.putExtra(CalendarContract.Events.TITLE, userNameView.getText().toString() + ", " + eventTitle);
                startActivity(intent);
            } else {
                // Reached when parseIsoDate or parseDisplayDate failed and returned 0.
                Toast.makeText(context, "" + eventTitle + " date not available", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The request code 333 must match the check in onRequestPermissionsResult, or the result will
     * not resume the calendar save.
     */
    private void requestCalendarPermission() {
        ActivityCompat.requestPermissions(this,
                new String[]{Manifest.permission.WRITE_CALENDAR},
                333);
    }

    @Override
    public void onBackPressed() {
        // Finishing here makes the hardware back button and the back icon both close this screen
        // in the same way.
        this.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_directory_details);

            context = this;

            ImageView imgBackAbout = (ImageView) findViewById(R.id.back_about_btn);
            imgBackAbout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });


            membersList = (ListView) findViewById(R.id.lvMemberDetails);
            userNameView = (TextView) findViewById(R.id.tvUserName);
            membershipView = (TextView) findViewById(R.id.tv_membership_number);
            // String.matches compares against the whole string as a regex, so the membership
            // number shows only when the code is exactly "HIC".
            if (AppConfig.associationCode.matches("HIC")) {
                membershipView.setVisibility(View.VISIBLE);
            } else {
                membershipView.setVisibility(View.GONE);
            }
            birthdayView = (TextView) findViewById(R.id.tvBday);
            birthdayView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A blank birthday text means there is no date, and the tap does nothing.
                    String bDay = birthdayView.getText().toString().trim();
                    String toNumber = "";
                    String phoneNumberToSend = "";

                    if (!bDay.matches("")) {

                        // The phone number source depends on the mode: getPostalCode in spouse
                        // mode, getCompany otherwise. These are the same values the SMS and call
                        // icons use.
                        if (DirectoryFragment7.spouseSelected == true) {
                            toNumber = "" + members.get(0).getPostalCode();

                            // The contains check stops a number that already carries +91 from
                            // getting it twice; "9876543210" becomes "+919876543210", 13
                            // characters. An empty value becomes "+91" (3 characters) and a null
                            // one becomes "+91null" (7 characters). Both fail the 10-character
                            // test, so phoneNumberToSend stays empty and WhatsApp later shows a
                            // toast.
                            if (!toNumber.contains("+91")) {
                                toNumber = "+91" + toNumber;
                            }
                            if (toNumber.length() < 10) {} else {
                                phoneNumberToSend = toNumber;
                            }
                        } else {
                            toNumber = "" + members.get(0).getCompany();

                            if (!toNumber.contains("+91")) {
                                toNumber = "+91" + toNumber;
                            }

                            if (toNumber.length() < 10) {
                            } else {
                                phoneNumberToSend = toNumber;
                            }
                        }
                        // The stored birthday is read as yyyy-MM-dd. If it cannot be parsed, 0 is
                        // passed and saving to the calendar only shows a toast.
                        showWishDialog(phoneNumberToSend,
                                parseIsoDate(members.get(0).getCountry()), "Birth Day");
                    }
                }
            });
            // Receives the single message sent at the end of the download worker, whether or not
            // parsing succeeded. It closes the current dialog and redraws the screen from the
            // database.
            handler = new Handler(Looper.myLooper()) {
                @Override
                public void handleMessage(Message msg) {

                    progressDialog.dismiss();
                    Bundle bundle = msg.getData();
                    bundle.getInt("STEP");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            populateDetails();
                        }
                    });
                }

            };

            dbHelper = new AppDatabase(context);
            // Spouse mode and member mode read through different queries with the same key, and
            // the getters used later depend on which query produced the row.
            members = (DirectoryFragment7.spouseSelected == true) ? dbHelper.getMemberProfile(SessionPrefs.getSelectedDirectoryData(context)) :
                    dbHelper.getMemberDetails(SessionPrefs.getSelectedDirectoryData(context));

            // An empty local result means the table has not been filled yet. The directory table
            // is cleared and reloaded from the server in full, so the stored sync time is blanked
            // with it. Offline, the screen stays empty and only a toast is shown.
            if (members.size() == 0) {
                if (AppConfig.isNetworkAvailable(context)) {
                    SessionPrefs.setCurrentDateTime(context, "");
                    dbHelper.clearTable("directory");
                    downloadMembers();
                } else {
                    Toast.makeText(context, AppConfig.noInternetMessage, Toast.LENGTH_SHORT).show();
                }
            } else {
                populateDetails();

            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Fills the whole screen from the first stored row. If the list is empty, the first get(0)
     * throws and is caught below, so the views stay blank and the icons have no listeners.
     */
    private void populateDetails() {
        try {
            ImageView imgAvatar = (ImageView) findViewById(R.id.profileImg);
            ImageView imgLocation = (ImageView) findViewById(R.id.ivLocation);
            ImageView imgEmail = (ImageView) findViewById(R.id.ivEmail);
            ImageView imgSms = (ImageView) findViewById(R.id.ivSms);
            ImageView imgCall = (ImageView) findViewById(R.id.ivCall);

            dbHelper = new AppDatabase(context);
            members = (DirectoryFragment7.spouseSelected == true) ? dbHelper.getMemberProfile(SessionPrefs.getSelectedDirectoryData(context)) :
                    dbHelper.getMemberDetails(SessionPrefs.getSelectedDirectoryData(context));

            // Spouse mode offers only the home address (getTitle) and shows a toast when it is
            // empty. Member mode always opens the dialog, and the dialog adds a business option
            // when getFirstName is non-empty.
            imgLocation.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        if (DirectoryFragment7.spouseSelected == true) {
                            // matches("") is true only for the empty string. A null value throws,
                            // and the exception is printed by the catch below.
                            if (members.get(0).getTitle().matches("")) {
                                Toast.makeText(context, "Address not available...",
                                        Toast.LENGTH_SHORT).show();
                            } else {
                                showLocationDialog(members.get(0).getTitle(), "");
                            }
                        } else {
                            showLocationDialog(members.get(0).getTitle(), members.get(0).getFirstName());
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });

            imgEmail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        if (DirectoryFragment7.spouseSelected == true) {
                            // The message/rfc822 type limits the chooser to apps that send email.
                            // The subject and body are fixed strings, and the spouse address comes
                            // from getStreet while the member address comes from getState.
                            if (AppConfig.isValid(members.get(0).getStreet())) {
                                Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
                                emailIntent.setType("message/rfc822");
                                emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{members.get(0).getStreet()});
                                emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Subject");
                                emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, "Text");
                                startActivity(Intent.createChooser(emailIntent, "Send mail..."));
                            } else {
                                Toast.makeText(context, "Email-id not available...",
                                        Toast.LENGTH_SHORT).show();
                            }

                        } else {
                            if (AppConfig.isValid(members.get(0).getState())) {
                                Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
                                emailIntent.setType("message/rfc822");
                                emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{members.get(0).getState()});
                                emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Subject");
                                emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, "Text");
                                startActivity(Intent.createChooser(emailIntent, "Send mail..."));
                            } else {
                                Toast.makeText(context, "Email-id not available...",
                                        Toast.LENGTH_SHORT).show();
                            }

                        }

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });

            imgSms.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        if (DirectoryFragment7.spouseSelected == true) {
                            // The number goes into the sms: URI unchanged, without the +91
                            // prefixing the wish dialog applies.
                            if (AppConfig.isValid(members.get(0).getPostalCode())) {
                                Intent sendIntent = new Intent(Intent.ACTION_VIEW,
                                        Uri.fromParts("sms", members.get(0).getPostalCode(), null));
                                startActivity(sendIntent);
                            } else {
                                Toast.makeText(context, "Number not available...",
                                        Toast.LENGTH_SHORT).show();
                            }

                        } else {
                            if (AppConfig.isValid(members.get(0).getCompany())) {
                                Intent sendIntent = new Intent(Intent.ACTION_VIEW,
                                        Uri.fromParts("sms", members.get(0).getCompany(), null));
                                startActivity(sendIntent);
                            } else {
                                Toast.makeText(context, "Number not available...",
                                        Toast.LENGTH_SHORT).show();
                            }

                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });

            imgCall.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        if (DirectoryFragment7.spouseSelected == true) {
                            if (AppConfig.isValid(members.get(0).getPostalCode())) {
                                // Dialling is handed to AppConfig.callNumber together with this
                                // activity.
                                AppConfig.callNumber(members.get(0).getPostalCode(), (Activity) context);
                            } else {
                                Toast.makeText(context, "Number not available...",
                                        Toast.LENGTH_SHORT).show();
                            }

                        } else {
                            if (AppConfig.isValid(members.get(0).getCompany())) {
                                AppConfig.callNumber(members.get(0).getCompany(), (Activity) context);
                            } else {
                                Toast.makeText(context, "Number not available...",
                                        Toast.LENGTH_SHORT).show();
                            }


                        }

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });

            // Logs the value that the member branch below loads as the avatar image.
            AppConfig.log("ALMA_profiLe_175", members.get(0).getJoinDate());

            // Rows are shown in the order they are added. Each row is added only when its tidied
            // value is non-empty, so the list length varies between entries.
            ArrayList<DetailItem> mDetails = new ArrayList<DetailItem>();

            if (!DirectoryFragment7.spouseSelected) {

                // In member mode the header name joins getCity and getZipCode with a space.
                userNameView.setText(members.get(0).getCity() + " " +
                        members.get(0).getZipCode());
                membershipView.setText("Member-ship no. : " + members.get(0).getAddress());
                // formatDisplayDate returns its input when parsing fails, so its result is blank
                // only when the stored date is blank. Then no comma is drawn before the region.
                // Otherwise "1990-05-14" shows as an underlined "Mon, 14 May, " followed by
                // getRegion, in the default locale.
                if (formatDisplayDate(members.get(0).getCountry()).trim().matches("")) {
                    birthdayView.setText(Html.fromHtml("<u>" + formatDayMonth(members.get(0).getCountry()) + "</u> " +
                            members.get(0).getRegion()));
                } else {
                    birthdayView.setText(Html.fromHtml("<u>" + formatDayMonth(members.get(0).getCountry()) + ", </u>" +
                            members.get(0).getRegion()));
                }

                // The trim check skips the row when both parts are empty, because two empty
                // strings joined give a single space.
                String socialMedia = members.get(0).getFacebookUrl() + " " + members.get(0).getTwitterUrl();
                if (!socialMedia.trim().matches("")) {

                    DetailItem item = new DetailItem();
                    item.setLabel("BUSINESS DETAILS");
                    item.setValue(socialMedia);
                    mDetails.add(item);
                }

                // Empty parts leave ", , " runs that cleanCommaList collapses. For example, "A, ,
                // C, D" becomes "A, C, D", and four empty parts reduce to "", which skips the row.
                String businessAddress = cleanCommaList(members.get(0).getFirstName() + ", " +
                        members.get(0).getMiddleName() + ", " +
                        members.get(0).getVerificationCode() + ", " +
                        members.get(0).getNickname());

                if (!businessAddress.matches("")) {
                    DetailItem item = new DetailItem();
                    item.setLabel("BUSINESS ADDRESS");
                    item.setValue(businessAddress);
                    // The business address row carries getEmail as its phone, the same value shown
                    // in the WORK PHONE row.
                    item.setPhone(members.get(0).getEmail());
                    mDetails.add(item);
                }

                String address = cleanCommaList(members.get(0).getTitle() + ", " +
                        members.get(0).getGender() + ", " +
                        members.get(0).getResetToken() + ", " +
                        members.get(0).getBirthDate());

                if (!address.matches("")) {
                    DetailItem item = new DetailItem();
                    item.setLabel("HOME ADDRESS");
                    item.setValue(address);

                    mDetails.add(item);
                }

                String rowValue = cleanCommaList(members.get(0).getEmail());

                if (!rowValue.matches("")) {
                    DetailItem item = new DetailItem();
                    item.setLabel("WORK PHONE");
                    item.setValue(rowValue);
                    item.setPhone(members.get(0).getEmail());
                    mDetails.add(item);
                }

                rowValue = cleanCommaList(members.get(0).getPhoneNumber());

                if (!rowValue.matches("")) {
                    DetailItem item = new DetailItem();
                    item.setLabel("HOME PHONE");
                    item.setValue(rowValue);
                    item.setPhone(members.get(0).getPhoneNumber());
                    mDetails.add(item);
                }

                // The spouse row in member mode joins getDistrict, getStreet and getLastName
                // formatted as a date. Its phone is getPostalCode, the number spouse mode uses for
                // calls.
                rowValue = cleanCommaList(members.get(0).getDistrict() + ", " +
                        members.get(0).getStreet() + ", " +
                        formatDisplayDate(members.get(0).getLastName()));

                if (!rowValue.matches("")) {
                    DetailItem item = new DetailItem();
                    item.setLabel("SPOUSE DETAILS");
                    item.setValue(rowValue);
                    item.setPhone(members.get(0).getPostalCode());
                    item.setSubtitle(members.get(0).getLastName());
                    mDetails.add(item);
                }

                rowValue = cleanCommaList(members.get(0).getExpiryDate());

                if (!rowValue.matches("")) {
                    DetailItem item = new DetailItem();
                    item.setLabel("ANNIVERSARY");
                    // The value is shown as "EEE, dd MMM yy", the exact pattern parseDisplayDate
                    // reads back when the row is tapped. "2015-02-20" becomes "Fri, 20 Feb 15".
                    item.setValue(formatDisplayDate(cleanCommaList(rowValue)));
                    mDetails.add(item);
                }

                rowValue = cleanCommaList(members.get(0).getNotes());

                if (!rowValue.matches("")) {
                    DetailItem item = new DetailItem();
                    item.setLabel("CHILDREN");
                    item.setValue(cleanCommaList(rowValue));
                    mDetails.add(item);
                }

                rowValue = cleanCommaList(members.get(0).getReferrer());

                if (!rowValue.matches("")) {
                    DetailItem item = new DetailItem();
                    item.setLabel("FORUM NAME");
                    item.setValue(cleanCommaList(rowValue));
                    mDetails.add(item);
                }

                // The avatar URL in member mode is getJoinDate. The default drawable covers both
                // loading and failure, and DiskCacheStrategy.ALL caches both the original and the
                // resized image.
                RequestBuilder<Drawable> request = Glide.with(context)
                        .load(members.get(0).getJoinDate())
                        .thumbnail(0.5f)

                        .placeholder(R.drawable.member_default)
                        .error(R.drawable.member_default)
                        .diskCacheStrategy(DiskCacheStrategy.ALL);

                request.into(imgAvatar);

            } else {

                // Spouse mode shows getCity alone as the name, and the birthday line has no
                // region.
                userNameView.setText(members.get(0).getCity());
                membershipView.setText("Member-ship no. : " + members.get(0).getAddress());

                birthdayView.setText(
                        Html.fromHtml("<u>" + formatDayMonth(members.get(0).getCountry()) + " </u>"));

                // The home address here leaves out getResetToken, which the member branch
                // includes.
                String address = cleanCommaList(members.get(0).getTitle() + ", " +
                        members.get(0).getGender() + ", " +
                        members.get(0).getBirthDate());

                if (!address.matches("")) {
                    DetailItem item = new DetailItem();
                    item.setLabel("HOME ADDRESS");
                    item.setValue(address);
                    item.setPhone(members.get(0).getPhoneNumber());
                    mDetails.add(item);
                }

                // In spouse mode the spouse row comes from getZipCode, getReferrer and the date in
                // getRemarks. Its phone is getCompany, the number member mode uses for calls.
                String rowValue = cleanCommaList(members.get(0).getZipCode() + ", " +
                        members.get(0).getReferrer() + ", " +
                        formatDisplayDate(members.get(0).getRemarks()));

                if (!rowValue.matches("")) {
                    DetailItem item = new DetailItem();
                    item.setLabel("SPOUSE DETAILS");
                    item.setValue(rowValue);
                    item.setPhone(members.get(0).getCompany());
                    item.setSubtitle(members.get(0).getRemarks());
                    mDetails.add(item);
                }

                rowValue = cleanCommaList(members.get(0).getExpiryDate());

                if (!rowValue.matches("")) {
                    DetailItem item = new DetailItem();
                    item.setLabel("ANNIVERSARY");
                    item.setValue(formatDisplayDate(cleanCommaList(rowValue)));
                    mDetails.add(item);
                }

                rowValue = cleanCommaList(members.get(0).getNotes());

                if (!rowValue.matches("")) {
                    DetailItem item = new DetailItem();
                    item.setLabel("CHILDREN");
                    item.setValue(cleanCommaList(rowValue));
                    mDetails.add(item);
                }

                // Spouse mode loads its avatar from getPhotoUrl rather than getJoinDate.
                RequestBuilder<Drawable> request = Glide.with(context)
                        .load(members.get(0).getPhotoUrl())
                        .thumbnail(0.5f)
                        .placeholder(R.drawable.member_default)
                        .error(R.drawable.member_default)
                        .diskCacheStrategy(DiskCacheStrategy.ALL);
                request.into(imgAvatar);

            }

            // A new adapter is built on each populateDetails call, so a redraw after a download
            // replaces the rows instead of adding to them.
            adapter = new MemberDetailsAdapter(context, mDetails);
            membersList.setAdapter(adapter);

            // create a click event
            membersList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                    // The caption and value are read from the tapped row's views, so the action
                    // depends on the label text the adapter drew.
                    TextView captionText = (TextView) v.findViewById(R.id.tvMember);
                    TextView infoText = (TextView) v.findViewById(R.id.tvCaptionValue);
                    String info = infoText.getText().toString();
                    String toNumber = "";

                    String phoneNumberToSend = "";

                    info = "" + info;

                    // Only a non-empty ANNIVERSARY row reacts. Every other row ignores taps.
                    if (captionText.getText().toString().equalsIgnoreCase("ANNIVERSARY") &&
                            !info.matches("")) {

                        if (DirectoryFragment7.spouseSelected == true) {
                            toNumber = "" + members.get(0).getPostalCode();
                            // The same +91 prefixing and 10-character rule as the birthday tap,
                            // with the source number chosen by mode in the same way.
                            if (!toNumber.contains("+91")) {
                                toNumber = "+91" + toNumber;
                            }
                            if (toNumber.length() < 10) {
                            } else {
                                phoneNumberToSend = toNumber;
                            }
                        } else {
                            toNumber = "" + members.get(0).getCompany();
                            if (!toNumber.contains("+91")) {
                                toNumber = "+91" + toNumber;
                            }
                            if (toNumber.length() < 10) {
                            } else {
                                phoneNumberToSend = toNumber;
                            }

                        }

                        // The shown text is parsed back to millis. SimpleDateFormat reads a
                        // two-digit year within a window around the present, so "15" becomes 2015.
                        // If the text was never reformatted, for example because the stored value
                        // was not yyyy-MM-dd, parsing gives 0 and the calendar option only shows a
                        // toast.
                        showWishDialog(phoneNumberToSend, parseDisplayDate(infoText.getText().toString()),
                                "Marriage Anniversary");
                    }

                }
            });

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The single OK button opens this app's system details page, where permissions can be changed.
     * The dialog cannot be dismissed by back or by tapping outside it.
     */
    private void showSettingsDialog(String msg) {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
        builder.setMessage("" + msg);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.parse("package:" + getPackageName());
                intent.setData(uri);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
        final Dialog alertDialog = builder.create();
        alertDialog.show();
        alertDialog.setCancelable(false);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // Only request code 333, the calendar request, is handled here.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 333) {
            // One permission was requested, so a full result has exactly one entry. Any other
            // length, such as an empty array when the request was interrupted, asks again.
            if (grantResults.length == 1) {
                boolean isPermissionGranted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                if (isPermissionGranted) {
                    // eventTime and eventTitle still hold the values stored in showWishDialog
                    // before the request, so the save resumes with the same event.
                    addEventToCalendar();
                } else {
                    showSettingsDialog("You need to allow this permission. Goto \n Settings > Permissions");
                }
            } else {
                requestCalendarPermission();
            }
        }
    }

    /**
     * Converts yyyy-MM-dd to "EEE, dd MMM yy" in the default locale. On any failure, including
     * null input, the trace is printed and the input is returned unchanged.
     */
    public String formatDisplayDate(String date) {
        try {
            java.text.SimpleDateFormat sdf =
                    new java.text.SimpleDateFormat("yyyy-MM-dd");
            java.util.Date dt = sdf.parse(date);

            java.text.SimpleDateFormat sdf1 = new
                    java.text.SimpleDateFormat("EEE, dd MMM yy");

            date = sdf1.format(dt);
        } catch (ParseException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * The inverse of formatDisplayDate. It returns epoch millis at local midnight, or 0 when the
     * text does not match the pattern.
     */
    public long parseDisplayDate(String date) {
        long retVal = 0;
        try {
            java.text.SimpleDateFormat sdf1 = new
                    java.text.SimpleDateFormat("EEE, dd MMM yy");
            retVal = sdf1.parse(date).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return retVal;
    }

    /**
     * Like formatDisplayDate but without the year, for example "Mon, 14 May". Unparseable input is
     * returned unchanged.
     */
    public String formatDayMonth(String date) {
        try {
            java.text.SimpleDateFormat sdf =
                    new java.text.SimpleDateFormat("yyyy-MM-dd");
            java.util.Date dt = sdf.parse(date);

            java.text.SimpleDateFormat sdf1 = new
                    java.text.SimpleDateFormat("EEE, dd MMM");

            date = sdf1.format(dt);
        } catch (ParseException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * Returns epoch millis at local midnight for a yyyy-MM-dd string, or 0 on failure, which
     * addEventToCalendar treats as no date.
     */
    public long parseIsoDate(String date) {
        long retVal = 0;
        try {
            java.text.SimpleDateFormat sdf =
                    new java.text.SimpleDateFormat("yyyy-MM-dd");
            retVal = sdf.parse(date).getTime();

        } catch (ParseException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return retVal;
    }

    /**
     * Tidies a ", "-joined list. Prefixing "" turns null into the text "null", and only one
     * leading comma is stripped.
     */
    public String cleanCommaList(String list) {
        String retVal = "";
        try {
            list = "" + list;

            if (list.startsWith(",")) {
                if (list.length() > 1) {
                    list = list.substring(1).trim();
                }
            }

            // Each pass removes some repeated separators, and list.length() passes is more than
            // enough. ", , , " first loses its leading comma to become ", ," and then collapses to
            // ",". Trailing separators after real text stay: "A, , " becomes "A, ".
            for (int i = 0; i < list.length(); i++) {
                list = list.replace(",,", ",");
                list = list.replace(", ,", ",");
            }

            // A lone comma left over means every joined part was empty, so the result is "".
            if (list.trim().matches(",")) {
                list = "";
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        retVal = list;
        return retVal;
    }

    /**
     * Kept as a field so the item listener can map the tapped index back to its label.
     */
    CharSequence[] locationOptions;

    /**
     * Lists "Home Address" and, only when business is non-empty, "Business Address", then opens
     * directions to the chosen one in the Google Maps app through an explicit component.
     */
    public void showLocationDialog(String residence, String business) {
        try {

            List<CharSequence> items = new ArrayList<CharSequence>();
            items.add("Home Address");

            if (!business.matches("")) {
                items.add("Business Address");
            }

            locationOptions = items.toArray(new CharSequence[items.size()]);

            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            TextView tv = new TextView(this);
            tv.setText("Please select location ");
            tv.setGravity(Gravity.CENTER);
            tv.setTextColor(getResources().getColor(R.color.colorDarkerGrey));
            tv.setTextSize(14);
            // The title gets vertical padding of twice the 15dp margin dimension, converted to
            // pixels.
            int padding = 2 * getResources().getDimensionPixelSize(R.dimen.left_right_margin_15dp);
            tv.setPadding(0, padding, 0, padding);

            builder.setCustomTitle(tv);

            builder.setItems(locationOptions, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // The choice is made by label rather than index, so residence is used for
                    // "Home Address" and business for the other entry.
                    String address = locationOptions[which].toString().equalsIgnoreCase("Home Address") ?
                            residence : business;

                    if (AppConfig.isValid(address)) {
                        Intent mapIntent = new Intent(android.content.Intent.ACTION_VIEW,
                                Uri.parse("http://maps.google.com/maps?f=d&daddr=" + address));
                        mapIntent.setComponent(new ComponentName("com.google.android.apps.maps",
                                "com.google.android.maps.MapsActivity"));
                        startActivity(mapIntent);
                    } else {
                        Toast.makeText(context, "Address not available...",
                                Toast.LENGTH_SHORT).show();
                    }

                }
            });

            builder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Kept as a field so the item listener can read the label of the tapped index.
     */
    CharSequence[] wishOptions;

    /**
     * number is either empty or already +91-prefixed by the caller, and eventLongTime is 0 when
     * the date could not be parsed. The dialog always shows two options.
     */
    public void showWishDialog(String number, long eventLongTime, String event) {
        try {
            String toNumber = number;

            List<CharSequence> items = new ArrayList<CharSequence>();
            items.add("Wish via WhatsApp");
            items.add("Save to Calendar");

            wishOptions = items.toArray(new CharSequence[items.size()]);

            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            TextView tv = new TextView(this);
            tv.setText("Wish " + event);
            tv.setGravity(Gravity.CENTER);
            tv.setTextColor(getResources().getColor(R.color.colorDarkerGrey));
            tv.setTextSize(14);
            int padding = 2 * getResources().getDimensionPixelSize(R.dimen.left_right_margin_15dp);
            tv.setPadding(0, padding, 0, padding);
            builder.setItems(wishOptions, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {

                    if (wishOptions[which].toString().equalsIgnoreCase("Wish via WhatsApp")) {
                        if (!toNumber.matches("")) {

                            String userName = userNameView.getText().toString();
                            // For example: "Dear " + the header name + " wishing you a Happy Birth
                            // Day. \n Regards \n " + the stored member name. Uri.encode
                            // percent-encodes the spaces and line breaks so the text survives as a
                            // single query value.
                            String wish = "Dear " + userName + " wishing you a Happy " + event + ". \n" + " Regards \n " + SessionPrefs.getMemberName(context);

                            String url = "https://wa.me/" + toNumber + "?text=" + Uri.encode(wish);
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                        } else {
                            Toast.makeText(context, "Phone number not available", Toast.LENGTH_SHORT).show();
                        }
                    } else {

                        // Runtime permissions apply from API 23. Below that, WRITE_CALENDAR is
                        // granted at install, so the event is added directly.
                        if (Build.VERSION.SDK_INT >= 23) {
                            PermissionChecker checker = new PermissionChecker(ActivityDirectoryDetails.this);
                            // Stored before the permission request because
                            // onRequestPermissionsResult has no other way to learn which event to
                            // save.
                            eventTime = eventLongTime;
                            eventTitle = event;

                            if (!checker.hasWriteCalendarPermission()) {
                                requestCalendarPermission();
                            } else {
                                addEventToCalendar();
                            }
                        } else {
                            addEventToCalendar();
                        }
                    }

                    dialog.dismiss();
                }
            });

            builder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Sends the association and access codes, plus last_updated_datetime only when
     * AppConfig.forceRefresh is set. onCreate blanks that stored time before calling here, so the
     * value sent from there is empty.
     */
    public void downloadMembers() {
        showLoadingDialog();

        RequestParams params = new RequestParams();

        params.put("association_code", AppConfig.associationCode);
        params.put("theaccesscode", AppConfig.accessCode);
        if (AppConfig.forceRefresh) {
            params.put("last_updated_datetime", SessionPrefs.getCurrentDateTime(context));
        }

        AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(20000);

        String endpoint = "";
        // The endpoint is chosen by application package name, with directoryUrlDefault for any
        // package not listed.
        if (getPackageName().equalsIgnoreCase("prirenia.apps.ALL")) {
            endpoint = AppConfig.directoryUrlAll;
        } else if (getPackageName().equalsIgnoreCase("prirenia.apps.HIC")) {
            endpoint = AppConfig.directoryUrlHic;
        } else {
            endpoint = AppConfig.directoryUrlDefault;
        }
        // The base URL comes from AppConfig, and a 20000 ms timeout applies to the request.
        client.post(AppConfig.getBaseUrl(context, "") + endpoint, params,
                new AsyncHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, cz.msebera.android.httpclient.Header[] headers,
                                          byte[] responseBody) {

                        // The response bytes are decoded with the platform default charset.
                        final String body = new String(responseBody);
                        try {

                            // Parsing and database inserts run on a new thread so the main thread
                            // stays responsive. The handler message at the end is sent even when
                            // parsing throws, so the screen is always redrawn afterwards.
                            new Thread() {
                                @Override
                                public void run() {
                                    try {
                                        JSONObject object = new JSONObject(body);
                                        // The server time is stored for later requests that send
                                        // last_updated_datetime, and the total member count is
                                        // stored alongside it.
                                        SessionPrefs.setCurrentDateTime(context, object.optString("curent_date_time"));

                                        String objectValue = object.getString("member_details");
                                        memberDetails = new JSONArray(objectValue);
                                        SessionPrefs.setTotalMemberCount(context, object.getInt("total_member_count"));

                                        dbHelper = new AppDatabase(context);

                                        // Dialogs must be created on the main thread, so the
                                        // spinner is replaced there with a horizontal bar whose
                                        // maximum is the number of downloaded members.
                                        runOnUiThread(new Runnable() {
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

                                        // Each member object is inserted in array order, and the
                                        // bar advances by index.
                                        for (int i = 0; i < memberDetails.length(); i++) {

                                            JSONObject jsonObject = memberDetails.getJSONObject(i);
                                            dbHelper.insertMember(jsonObject);
                                            progressDialog.setProgress(i);
                                        }
                                        // After all inserts, the server's member_ids string is
                                        // handed to deleteMembersNotIn.
                                        String memberIds = object.getString("member_ids");
                                        dbHelper.deleteMembersNotIn(memberIds);

                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                    Message msg = handler.obtainMessage();
                                    Bundle b = new Bundle();
                                    b.putInt("STEP", 1);
                                    msg.setData(b);
                                    handler.sendMessage(msg);
                                }
                            }.start();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        } finally {
                            if (dbHelper != null) {
                                dbHelper.close();
                            }
                        }

                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          byte[] errorResponse, Throwable e) {
                        // On failure only the dialog is closed. The screen stays empty, and
                        // nothing is retried.
                        progressDialog.dismiss();
                    }
                });
    }

    /**
     * Dismissing any dialog still showing first means only the newest dialog stays visible. It
     * cannot be cancelled, so it stays until a download callback or handler closes it.
     */
    public void showLoadingDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }
}
