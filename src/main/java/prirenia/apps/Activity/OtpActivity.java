/*
 * Second login step: the user enters a 4-digit code and verifyOtp posts it with device details to
 * the confirm-OTP endpoint. On a YES status it stores the returned access code and member details
 * in AppConfig and SessionPrefs. Two specific package names then save the code as an all-access
 * code and open their selection screens. Every other build calls loadAssociationConfig to fetch
 * the home configuration and branding, then opens HomeActivity. One progress dialog spans both
 * chained requests, so that path leaves the spinner showing for loadAssociationConfig to dismiss.
 */
package prirenia.apps.Activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import prirenia.apps.HIC.R;

import org.json.JSONObject;

import base.BaseActivity;

import app.data.SessionPrefs;
import app.data.AppConfig;

public class OtpActivity extends BaseActivity {

    Context context;
    /**
     * Shared by verifyOtp and loadAssociationConfig, so a single spinner covers the two chained
     * requests.
     */
    ProgressDialog progressDialog;
    EditText otpInput;

    public void verifyOtp() {
        showProgress();

        RequestParams params = new RequestParams();
        // The user name is read from the shared AppConfig.loginName rather than from this
        // activity's intent.
        params.put("user_name", AppConfig.loginName);
        params.put("the_otp", otpInput.getText().toString());
        params.put("registration_id",  SessionPrefs.getFirebaseToken(context));
        params.put("device_type", "ANDROID");
        params.put("device_id", SessionPrefs.getDeviceId(context));
        // The app version is sent as a fixed literal, not read from the package info.
        params.put("app_version", "3.04");

        // The two listed package names send their own fixed association codes. Every other build
        // sends AppConfig.associationCode.
        if (getPackageName().equalsIgnoreCase("prirenia.apps.ALL")) {
            params.put("association_code","ALL");
        }else if (getPackageName().equalsIgnoreCase("prirenia.apps.NRAIK")) {
            params.put("association_code","NRAIK");
        } else {
            params.put("association_code", AppConfig.associationCode);
        }

        AsyncHttpClient client = new AsyncHttpClient();
        // Sets a 20000 ms (20 second) timeout. A request that runs out ends in onFailure, which
        // hides the spinner and shows the generic error message.
        client.setTimeout(20000);
        client.post(AppConfig.getBaseUrl(context, "") + AppConfig.confirmOtpPath, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // The body is decoded with the platform default charset. If the JSON is malformed,
                // the parser throws into the catch, which hides the spinner without showing the
                // user any message.
                String res = new String(responseBody);
                try {
                    AppConfig.log("ws_member_confirm_otp_v3 ", "" + res);
                    JSONObject jObject = new JSONObject(res);
                    /* session login status */
                    if (jObject.has("process_status") && jObject.getString("process_status").equalsIgnoreCase("YES")) {
                        /* Session login status */
                        SessionPrefs.setLoginStatus(context, true);
                        /* Session access code */
                        AppConfig.accessCode = jObject.getString("theaccesscode");
                        // getString throws when a key is absent and sends control to the catch.
                        // The name, mobile and email below use optString instead, which falls back
                        // to empty strings.
                        AppConfig.memberId = jObject.getString("memberid");

                        SessionPrefs.setMemberId(context,AppConfig.memberId);
                        // A missing first and last name are both stored as empty strings, so the
                        // saved name becomes a single space.
                        SessionPrefs.setMemberName(context,jObject.optString("firstname")+" "+jObject.optString("lastname"));
                        SessionPrefs.setMemberMobile(context,jObject.optString("mobile"));
                        SessionPrefs.setMemberEmail(context,jObject.optString("email"));

                        /* Checking Association and save into session values */
                        if (getPackageName().equalsIgnoreCase("prirenia.apps.ALL")) {
                            // Go to Activity
                            hideProgress();
                            // The access code is stored under the all-access key rather than the
                            // normal one, and this activity closes once the selection screen
                            // starts.
                            SessionPrefs.setAllAccessCode(context, AppConfig.accessCode);
                            Intent loginIntent = new Intent(context, AllAssociationActivity.class);
                            startActivity(loginIntent);
                            finish();

                        } else if (getPackageName().equalsIgnoreCase("prirenia.apps.NRAIK")) {
                            // Go to Activity
                            hideProgress();
                            SessionPrefs.setAllAccessCode(context, AppConfig.accessCode);
                            // The franchise data is saved as the raw string from the response, for
                            // the franchise selection screen to read.
                            SessionPrefs.setFranchiseData(context, jObject.optString("franchise_data"));
                            Intent loginIntent = new Intent(context, AllFranchiseNraikActivity.class);
                            startActivity(loginIntent);
                            finish();

                        } else {
                            // The spinner is deliberately left showing here. The menu request's
                            // finally block dismisses it once that request completes.
                            SessionPrefs.setAccessCode(context, AppConfig.accessCode);
                            loadAssociationConfig();

                        }

                    }  else {
                        // A status other than YES shows the server's process_message and ends the
                        // flow, leaving the user on this screen.
                        Toast.makeText(context, jObject.optString("process_message"), Toast.LENGTH_SHORT).show();
                        hideProgress();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    hideProgress();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                hideProgress();
                Toast.makeText(context, AppConfig.errorMessage, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Fetches the home configuration using the access code that verifyOtp has just saved. On a YES
     * status it saves the raw response as home JSON and records data_version when present. It then
     * overwrites the header and status-bar colours, but only with values that contain '#'. For
     * example, "#1A2B3C" is applied, while "1A2B3C" or an empty value keeps the current colour.
     */
    public void loadAssociationConfig() {
        RequestParams params = new RequestParams();
        params.put("association_code", AppConfig.associationCode);
        params.put("theaccesscode", AppConfig.accessCode);

        // matches("") is true only for the empty string, so memberid is sent only when a member id
        // is already stored.
        if (!SessionPrefs.getMemberId(context).matches("")) {
            params.put("memberid", SessionPrefs.getMemberId(context));
        }

        AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(20000);
        client.post(AppConfig.getBaseUrl(context, "") + AppConfig.menuEndpoint, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String res = new String(responseBody);

                try {
                    AppConfig.log("show_menu", "" + res);

                    JSONObject jObject = new JSONObject(res);
                    /* session login status */
                    if (jObject.has("process_status") && jObject.getString("process_status").equalsIgnoreCase("YES")) {
                        /* Save raw response into session **/
                        SessionPrefs.setHomeJsonData(context, res);

                        if (jObject.has("data_version"))
                            SessionPrefs.setEmployeeDataVersion(context, jObject.getString("data_version"));

                        AppConfig.associationName = jObject.optString("association_name");

                        if (jObject.has("header_colour"))
                            if (jObject.getString("header_colour").contains("#"))
                                AppConfig.headerColour = jObject.optString("header_colour");
                        if (jObject.has("status_bar_colour"))
                            if (jObject.getString("status_bar_colour").contains("#"))
                                AppConfig.statusBarColour = jObject.optString("status_bar_colour");

                        // The tab and filter JSON are kept as raw strings in AppConfig for later
                        // screens to parse.
                        AppConfig.homeTabArr = jObject.optString("home_tab_arr");
                        AppConfig.filterJson = jObject.optString("directory_filer_arr");

                        // The DOB notifications flag is reset to false on every successful menu
                        // load.
                        SessionPrefs.setDobNotifications(context, false);

                        Intent loginIntent = new Intent(context, HomeActivity.class);
                        startActivity(loginIntent);
                        // This screen is finished so that back from HomeActivity does not return
                        // to the OTP entry.
                        finish();

                    } else {
                        Toast.makeText(context, AppConfig.errorMessage, Toast.LENGTH_SHORT).show();

                    }

                } catch (Exception e) {
                    e.printStackTrace();

                } finally {
                    // The finally block runs after every outcome of onSuccess, including parse
                    // errors, so the spinner left by verifyOtp is always dismissed here.
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }

                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                Toast.makeText(context, AppConfig.errorMessage, Toast.LENGTH_SHORT).show();
            }
        });


    }

    /* Progress Methods */
    public void hideProgress() {
        // Dismisses only a dialog that is actually showing, so calling it before any request or
        // calling it twice is harmless.
        if (this.progressDialog != null && this.progressDialog.isShowing()) {
            this.progressDialog.dismiss();
        }
    }

    public void showProgress() {
        // A new dialog is built only when none is showing, so repeated taps during a request do
        // not stack spinners. It cannot be cancelled, so the user cannot dismiss it with back.
        if (progressDialog == null || !progressDialog.isShowing()) {
            progressDialog = new ProgressDialog(context);
            progressDialog.setIndeterminate(true);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }



    @Override
    public void onBackPressed() {
        // Back always starts a fresh LoginActivity and closes this screen instead of simply
        // popping the back stack.
        Intent gotoLogin = new Intent(context, LoginActivity.class);
        startActivity(gotoLogin);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otp);

        try {
            context = OtpActivity.this;

            RelativeLayout llHeader = findViewById(R.id.rlHeaderView);
            llHeader.setBackgroundColor(Color.parseColor(AppConfig.headerColour));

            /* Back Button  **/
            ImageView ivBack = findViewById(R.id.ivBack);
            ivBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });

            TextView tvCaption = findViewById(R.id.tvCaption);
            tvCaption.setText("Verify OTP");
            tvCaption.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            tvCaption.setPadding(40, 0, 0, 0);

            otpInput = findViewById(R.id.etLogin);

            Button btnContinue = findViewById(R.id.btnContinue);
            btnContinue.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only a length of exactly 4 characters passes this check. Whether those
                    // characters are digits depends on the field's input type, not on this code.
                    if (otpInput.getText().toString().length() == 4) {
                        /* Checking network connection */
                        if (AppConfig.isNetworkAvailable(context)) {
                            verifyOtp();
                        } else {
                            Toast.makeText(context, AppConfig.errorMessage, Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(context, "Please enter proper 4 digit OTP...", Toast.LENGTH_SHORT).show();
                    }
                }
            });


        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            // Runs in finally, so the theme is applied even when an earlier setup step throws.
            AppConfig.applyTheme(context);
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismisses any spinner still showing when the activity is destroyed, for example when the
        // user leaves mid-request.
        hideProgress();

    }



}
