/*
 * Lets a member change either their mobile number or their email address and send the new value to
 * the server. onCreate reads the request option and the current values from the intent extras,
 * shows only the matching edit section, and wires the continue button. That button checks the new
 * value and network access before calling submitChange. submitChange shows a blocking spinner and
 * posts the AppConfig member credentials plus the one changed field; its response handler
 * dismisses the spinner and closes the screen when the server accepts. requestOption, set in
 * onCreate, decides both which section is visible and which field is posted.
 */
package prirenia.apps.Activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

import app.data.AppConfig;

public class ChangePhoneEmailActivity extends BaseActivity {

    Context context;
    LinearLayout mobileLayout, emailLayout;
    EditText currentMobileInput, newMobileInput, currentEmailInput, newEmailInput;
    ProgressDialog progressDialog;
    /**
     * Starts empty, so it matches neither "Mobile" nor "Email" until onCreate copies the intent
     * extra into it.
     */
    String requestOption = "";

    /**
     * Called only from the continue button after validation. The same newValue goes out as
     * mobilephone when requestOption is "Mobile", and as emailaddress for any other option.
     */
    public void submitChange(String newValue) {
        showProgressDialog();
        RequestParams requestParams = new RequestParams();
        requestParams.put("memberid", AppConfig.memberId);
        requestParams.put("association_code", AppConfig.associationCode);
        requestParams.put("theaccesscode", AppConfig.accessCode);

        // String.matches must match the whole string, and "Mobile" has no regex metacharacters, so
        // this is an exact, case-sensitive comparison; "mobile" would be posted as an email
        // address.
        if (requestOption.matches("Mobile")) {
            requestParams.put("mobilephone", newValue);
        } else {
            requestParams.put("emailaddress", newValue);
        }

        AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(20000); // 20 second timeout
        // The URL is the server base from AppConfig.getBaseUrl with an empty second argument,
        // plus changeContactPath.
        client.post(AppConfig.getBaseUrl(context, "") + AppConfig.changeContactPath, requestParams, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                // Decodes the body with the platform default charset before JSON parsing.
                String serverResp = new String(responseBody);
                try {
                    JSONObject jsonObj = new JSONObject(serverResp);
                    AppConfig.log("change_request_100", jsonObj.toString() + " ");

                    // The server's message is shown for any status; only process_status "YES"
                    // closes the screen, so a rejected change leaves it open with the reason.
                    if (jsonObj.has("process_status")) {
                        Toast.makeText(context, jsonObj.getString("process_message"), Toast.LENGTH_SHORT).show();
                        if (jsonObj.getString("process_status").equalsIgnoreCase("YES")) {
                            finish();
                        }
                    }
                    // If parsing throws, the screen stays open and only the dialog goes away.

                } catch (Exception e) {
                    e.printStackTrace();
                }
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // On failure, including the timeout, only the spinner is removed. No message is
                // shown and the screen stays open, so the user can press continue again.
                progressDialog.dismiss();
            }
        });
    }

    /**
     * Dismisses a spinner that is still showing before the field is replaced, so a second submit
     * cannot leave an unreferenced dialog on screen. Because it is not cancelable, back cannot
     * close it; only the response handlers can.
     */
    public void showProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();

        progressDialog = new ProgressDialog(context);
        progressDialog.setIndeterminate(true);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_phone_email);

        // Any exception in setup is printed and the remaining steps are skipped. For example, a
        // missing extras bundle leaves the continue button without a listener.
        try {
            context = this;

            RelativeLayout mHeaderView = (RelativeLayout) findViewById(R.id.rlHeaderView);
            mHeaderView.setBackgroundColor(Color.parseColor(AppConfig.headerColour));

            ImageView ivLogin = (ImageView) findViewById(R.id.ivLogin);

            ImageView ivBack = (ImageView) findViewById(R.id.ivBack);
            ivBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });

            currentMobileInput = (EditText) findViewById(R.id.etCurrentMobile);
            newMobileInput = (EditText) findViewById(R.id.etNewMobile);
            currentEmailInput = (EditText) findViewById(R.id.etCurrentEmail);
            newEmailInput = (EditText) findViewById(R.id.etNewEmail);

            mobileLayout = (LinearLayout) findViewById(R.id.llEditMobile);
            emailLayout = (LinearLayout) findViewById(R.id.llEditEmail);

            // The key must match, character for character, the key used by the screen that starts
            // this one.
            requestOption = this.getIntent().getExtras().getString("Request_Opetion");
            String currentMobile = this.getIntent().getExtras().getString("CurrentMobile");
            // Concatenating with "" turns a null extra into the text "null" rather than throwing.
            currentMobileInput.setText("" + currentMobile);

            String currentEmail = this.getIntent().getExtras().getString("CurrentEmail");
            currentEmailInput.setText("" + currentEmail);

            if (requestOption.matches("Mobile")) {
                mobileLayout.setVisibility(View.VISIBLE);
                emailLayout.setVisibility(View.GONE);
            } else {
                mobileLayout.setVisibility(View.GONE);
                emailLayout.setVisibility(View.VISIBLE);
            }

            TextView tvCaption = (TextView) findViewById(R.id.tvCaption);
            tvCaption.setText("Profile");
            tvCaption.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            tvCaption.setPadding(40, 0, 0, 0);

            Button btnContinue = (Button) findViewById(R.id.btnContinue);
            btnContinue.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (requestOption.matches("Mobile")) {
                        // Only the character count is checked: a 10-character entry passes and 9
                        // or 11 are rejected.
                        if (newMobileInput.getText().toString().length() != 10) {
                            Toast.makeText(context, "Please enter 10 digit mobile number", Toast.LENGTH_SHORT).show();
                        } else {
                            if (AppConfig.isNetworkAvailable(context)) {
                                submitChange(newMobileInput.getText().toString());
                            } else
                                Toast.makeText(context, AppConfig.noInternetMessage, Toast.LENGTH_SHORT).show();
                        }
                    } else if (requestOption.matches("Email")) {

                        if (!AppConfig.isValidEmail(newEmailInput.getText().toString())) {
                            Toast.makeText(context, "Please enter a valid email address", Toast.LENGTH_SHORT).show();
                        } else {
                            if (AppConfig.isNetworkAvailable(context)) {
                                submitChange(newEmailInput.getText().toString());
                            } else
                                Toast.makeText(context, AppConfig.noInternetMessage, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

}
