/*
 * Lists the meeting rooms the server returns for this association and, when one is tapped, records
 * the member entering that meeting. onCreate binds the shared meetings list to the ListView and
 * calls reload, which checks connectivity and runs fetchMeetings. fetchMeetings posts the
 * association and access codes, turns meeting_room_data into MemberProfile objects whose generic
 * setters carry meeting fields, and installs a new adapter. A tap stores the row's values in
 * fields and calls prepareCheckIn, which asks for camera and microphone access when needed.
 * checkIn then runs either at once or from onRequestPermissionsResult and calls trackInOut with
 * "IN"; both requests share one progress dialog field.
 */
package prirenia.apps.Activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import prirenia.apps.HIC.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import base.BaseActivity;

import app.adapter.RoomAdapter;

import app.data.PermissionChecker;
import app.data.SessionPrefs;
import app.data.MemberProfile;
import app.data.AppConfig;

public class JistiListActivity extends BaseActivity {
    /**
     * The single list behind every RoomAdapter this screen creates; fetchMeetings clears and
     * refills it, and onItemClick indexes it by the tapped position, so its order must match what
     * the ListView shows.
     */
    ArrayList<MemberProfile> meetings = new ArrayList<MemberProfile>();
    String selectedServerUrl, selectedRoomName;
    ListView meetingList;
    Context context;
    ProgressDialog progressDialog;
    TextView emptyMessageView;
    /**
     * Holds the tapped row's "mid" value, read at click time; it stays empty until a row is tapped
     * and is sent as meeting_id by trackInOut.
     */
    String meetingId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jisti_list);
        try {
            context = this;


            RelativeLayout rlHeaderView = (RelativeLayout) findViewById(R.id.rlHeaderView);
            rlHeaderView.setBackgroundColor(Color.parseColor(AppConfig.headerColour));

            emptyMessageView = (TextView) findViewById(R.id.tv_no_data);
            meetingList = (ListView) findViewById(R.id.lv_all_asso);
            // The empty view stays visible while meetings is empty; when the server's status is
            // not YES, fetchMeetings puts the server's process_message into it.
            meetingList.setEmptyView(emptyMessageView);
            // The adapter is bound to the still-empty list so the empty view shows until the first
            // response arrives.
            meetingList.setAdapter(new RoomAdapter(context, meetings));
            meetingList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The server URL is read from getCompany and the room name from getEmail. This
                    // follows how fetchMeetings fills them: meeting_room_name goes into setEmail
                    // and meeting_server_url into setCompany. Change both places together or the
                    // two values swap.
                    selectedServerUrl = meetings.get(position).getCompany();
                    selectedRoomName = meetings.get(position).getEmail();
                    // The meeting id travels in the district field, filled from "mid" in
                    // fetchMeetings.
                    meetingId = meetings.get(position).getDistrict();
                    // The three fields are set first because checkIn can run later from the
                    // permission callback, and trackInOut reads meetingId from the field rather
                    // than from the row.
                    prepareCheckIn();
                }
            });

            ImageView backBtn = (ImageView) findViewById(R.id.ivBack);
            backBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackPressed();
                }
            });
            TextView header = (TextView) findViewById(R.id.tvCaption);
            header.setText("Meeting Room");
            header.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            header.setPadding(40, 0, 0, 0);

            // reload does not read its View argument, so null is passed here.
            reload(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    private void requestPermissions() {
        // Request code 111 is what onRequestPermissionsResult matches, so the two values must be
        // changed together.
        ActivityCompat.requestPermissions(this,
                new String[]{Manifest.permission.CAMERA,
                        Manifest.permission.RECORD_AUDIO},
                111);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results for any other request code fall through to the superclass only.
        if (requestCode == 111) {
            PermissionChecker permissionChecker = new PermissionChecker(this);
            // Both permissions are checked again instead of reading grantResults, so granting only
            // one of the two still shows the denied dialog.
            if (permissionChecker.hasCameraPermission() && permissionChecker.hasRecordAudioPermission()) {
                checkIn();
            } else {
                showPermissionDenied("You need to allow this permission. Goto \n Settings > Permissions");
            }
        }
    }

    private void showPermissionDenied(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(message + "");
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The only button opens this app's system details page, where the user can grant
                // the permissions by hand.
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.parse("package:" + getPackageName()));
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
        // Because the dialog cannot be cancelled, the back key does not close it; OK is the only
        // way out.
        alertDialog.setCancelable(false);
    }


    public void fetchMeetings() {
        // The spinner is shown before the post and closed in the finally of onSuccess or in
        // onFailure.
        showProgress();
        RequestParams requestParams = new RequestParams();
        requestParams.put("association_code", AppConfig.associationCode);
        requestParams.put("theaccesscode", SessionPrefs.getAccessCode(context));

        AsyncHttpClient client = new AsyncHttpClient();
        // 20 * 1000 gives a 20000 ms (20 s) timeout.
        client.setTimeout(20 * 1000);
        final String url = AppConfig.getBaseUrl(context, "") + AppConfig.meetingListUrl;
        client.post(url, requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                // The bytes are decoded with the platform's default charset.
                String data = new String(response);
                try {
                    AppConfig.log("show_all_meeting_v3 ", data + " ");
                    AppConfig.log("show_all_meeting_v3 ", url + " ");
                    JSONObject jResponse = new JSONObject(data);
                    // The list is cleared before the status is checked, so a non-YES reply also
                    // leaves meetings empty.
                    meetings.clear();

                    // The has() check prevents a JSONException when the key is missing, and
                    // equalsIgnoreCase also accepts "yes".
                    if (jResponse.has("process_status") && jResponse.getString("process_status").equalsIgnoreCase("YES")) {
                        String meeting_room_data = jResponse.optString("meeting_room_data");
                        // meeting_room_data is read with optString and then parsed, so it works
                        // whether the server sends an array or a string holding one. If the key is
                        // absent, optString gives "", the parse throws, and the catch below
                        // handles it.
                        JSONArray jArray = new JSONArray(meeting_room_data);
                        for (int i = 0; i < jArray.length(); i++) {
                            JSONObject meetingJson = jArray.getJSONObject(i);
                            // The fields map as follows: city is meeting_date, state is the end
                            // time, phone number is the description, email is the room name,
                            // company is the server URL, country is the formatted start date-time,
                            // and region is the start time. Any code that reads these objects must
                            // use the same mapping.
                            MemberProfile meeting = new MemberProfile();
                            meeting.setCity(meetingJson.optString("meeting_date"));
                            meeting.setState(meetingJson.optString("meeting_end_time"));
                            meeting.setPhoneNumber(meetingJson.optString("meeting_room_description"));
                            meeting.setEmail(meetingJson.optString("meeting_room_name"));
                            meeting.setCompany(meetingJson.optString("meeting_server_url"));
                            meeting.setCountry(meetingJson.optString("meeting_start_date_time_format"));
                            meeting.setRegion(meetingJson.optString("meeting_start_time"));

                            meeting.setDistrict(meetingJson.optString("mid"));
                            meetings.add(meeting);
                        }
                        // A new adapter is installed rather than notifying the old one, so the
                        // rows redraw from the refilled list.
                        meetingList.setAdapter(new RoomAdapter(context, meetings));
                    } else {
                        emptyMessageView.setText(jResponse.optString("process_message"));
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                } finally {
                    dismissProgress();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                // progressDialog is not null here because showProgress ran before the request was
                // sent.
                progressDialog.dismiss();
                Toast.makeText(context, AppConfig.noInternetMessage, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void reload(View v) {
        try {
            // The connectivity check runs before any request; without a network, only the toast is
            // shown.
            if (AppConfig.isNetworkAvailable(context)) {
                fetchMeetings();
            } else {
                Toast.makeText(context, AppConfig.noInternetMessage, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void checkIn() {
        try {
            if (AppConfig.isNetworkAvailable(context)) {
                // Record the member entering the selected meeting
                trackInOut("IN");
            } else {
                Toast.makeText(context, AppConfig.noInternetMessage, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showProgress() {
        // A new dialog is made only when none is showing, so overlapping requests share one
        // spinner and the first one to finish closes it.
        if (progressDialog == null || !progressDialog.isShowing()) {
            progressDialog = new ProgressDialog(context);
            progressDialog.setIndeterminate(true);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }

    public void dismissProgress() {
        // The null check covers a dismiss that comes before any showProgress.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public void prepareCheckIn() {
        try {
            if (AppConfig.isNetworkAvailable(context)) {
                PermissionChecker permissionChecker = new PermissionChecker(this);
                // Runtime permissions exist from API 23 (M); on older versions they are granted at
                // install, so checkIn runs directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (!permissionChecker.hasCameraPermission() || !permissionChecker.hasRecordAudioPermission()) {
                        // The request is asynchronous, and its outcome comes back through
                        // onRequestPermissionsResult.
                        requestPermissions();
                    } else {
                        checkIn();
                    }
                } else {
                    checkIn();
                }
            } else {
                Toast.makeText(context, AppConfig.noInternetMessage, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void trackInOut(String status) {
        showProgress();
        RequestParams requestParams = new RequestParams();
        requestParams.put("association_code", AppConfig.associationCode);
        requestParams.put("theaccesscode", SessionPrefs.getAccessCode(context));
        requestParams.put("meeting_id", "" + meetingId);
        requestParams.put("member_id", SessionPrefs.getMemberId(context));
        // checkIn passes "IN" here, and that value is sent as m_inout_status.
        requestParams.put("m_inout_status", "" + status);

        AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(20 * 1000);
        final String url = AppConfig.getBaseUrl(context, "") + AppConfig.trackInOutUrl;
        client.post(url, requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                String data = new String(response);
                try {
                    AppConfig.log("track_meeting_inout_v3", data + " ");
                    JSONObject jResponse = new JSONObject(data);
                    // Only a failed status is reported to the user; a YES reply just closes the
                    // spinner.
                    if (!jResponse.has("process_status") || !jResponse.getString("process_status").equalsIgnoreCase("YES")) {
                        Toast.makeText(context, "" + jResponse.optString("process_message"), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                } finally {
                    dismissProgress();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                // A network failure closes the spinner without any message to the user.
                dismissProgress();
            }
        });
    }
}
