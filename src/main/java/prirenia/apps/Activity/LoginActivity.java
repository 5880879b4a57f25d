/*
 * Runs the login screen, where a member enters a registered mobile number or email address and is
 * sent on to OTP entry. onCreate styles the header, picks the logo from the package name, and sets
 * up the continue button, a "Cant Login?" email link and a toggle between phone and email input.
 * The continue button checks input length and connectivity, then calls submitLogin. submitLogin
 * posts the text with an association code, and on a YES status it saves the name and opens
 * OtpActivity. showProgress and the response handlers share one progressDialog field, and the back
 * key picks SplashActivity or MainActivity from AppConfig.storedSession.
 */
package prirenia.apps.Activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import prirenia.apps.HIC.R;

import org.json.JSONObject;

import base.BaseActivity;

import app.data.SessionPrefs;
import app.data.AppConfig;

public class LoginActivity extends BaseActivity {
    EditText loginInput;
    Context context;
    ProgressDialog progressDialog;
    TextView loginCaption;
    /**
     * When checked, the input is in email mode; when unchecked, it is in mobile-number mode, as
     * set in the listener below.
     */
    ToggleButton emailToggle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        try {
            context = this;
            RelativeLayout rlHeaderView = (RelativeLayout) findViewById(R.id.rlHeaderView);
            rlHeaderView.setBackgroundColor(Color.parseColor(AppConfig.headerColour));

            final ImageView loginIcon = (ImageView) findViewById(R.id.ivLogin);

            ImageView backBtn = (ImageView) findViewById(R.id.ivBack);
            backBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackPressed();
                }
            });

            this.emailToggle = (ToggleButton) findViewById(R.id.tbPhoneEmail);
            loginCaption = (TextView) findViewById(R.id.tvLoginCaption);

            TextView header = (TextView) findViewById(R.id.tvCaption);
            header.setText("Login");
            header.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            header.setPadding(40, 0, 0, 0);

            loginInput = (EditText) findViewById(R.id.etLogin);

            String packageName = getPackageName();
            // Each branch compares the package name without regard to case, and the first match
            // sets the logo. Any package not listed falls through to app_icon_alma, so a new build
            // needs its own branch placed before the final else.
            if (packageName.equalsIgnoreCase("prirenia.apps.Hartley")) {
                loginIcon.setImageResource(R.mipmap.app_icon_hartly);
            } else if (packageName.equalsIgnoreCase("prirenia.apps.NNS")) {
                loginIcon.setImageResource(R.mipmap.app_icon_nns);
            } else if (packageName.equalsIgnoreCase("prirenia.apps.DI")) {
                loginIcon.setImageResource(R.mipmap.app_icon_di);
            } else if (packageName.equalsIgnoreCase("prirenia.apps.JPA")) {
                loginIcon.setImageResource(R.mipmap.app_icon_jpa);
            }else if (packageName.equalsIgnoreCase("prirenia.apps.GAB")) {
                loginIcon.setImageResource(R.mipmap.app_icon_gab);
            } else if (packageName.equalsIgnoreCase("prirenia.apps.DGC")) {
                loginIcon.setImageResource(R.mipmap.app_icon_dgc_);
            } else if (packageName.equalsIgnoreCase("prirenia.apps.BGSP")) {
                loginIcon.setImageResource(R.mipmap.app_icon_bgsp);
            }else if (packageName.equalsIgnoreCase("prirenia.apps.ALSOC")) {
                loginIcon.setImageResource(R.mipmap.app_icon_alsoc);
            } else if (packageName.equalsIgnoreCase("prirenia.apps.OCLUB")) {
                loginIcon.setImageResource(R.mipmap.app_icon_oclub);
            } else if (packageName.equalsIgnoreCase("prirenia.apps.SOUTHC")) {
                loginIcon.setImageResource(R.mipmap.app_icon_southc);
            } else if (packageName.equalsIgnoreCase("prirenia.apps.CSC")) {
                loginIcon.setImageResource(R.mipmap.app_icon_csc);
            } else if (packageName.equalsIgnoreCase("prirenia.apps.KDW")) {
                loginIcon.setImageResource(R.mipmap.app_icon_kdw);
            }else if (packageName.equalsIgnoreCase("prirenia.apps.PNCLUB")) {
                loginIcon.setImageResource(R.mipmap.app_icon_pnclub);
            }
            else if (packageName.equalsIgnoreCase("prirenia.apps.IPF")) {
                loginIcon.setImageResource(R.mipmap.app_icon_ipf);
            }
            else if (packageName.equalsIgnoreCase("prirenia.apps.CCFC")) {
                loginIcon.setImageResource(R.mipmap.app_icon_ccfc);
            }
            else if (packageName.equalsIgnoreCase("prirenia.apps.NRAIK")) {
                loginIcon.setImageResource(R.mipmap.app_icon_nrai);
            }
            else if (packageName.equalsIgnoreCase("prirenia.apps.AIAWA")) {
                loginIcon.setImageResource(R.mipmap.app_icon_aiawa);
            }

            else if (packageName.equalsIgnoreCase("prirenia.apps.JAMES")) {
                loginIcon.setImageResource(R.mipmap.app_icon_james);
            } else if (packageName.equalsIgnoreCase("prirenia.apps.ARENA")) {
                loginIcon.setImageResource(R.mipmap.app_icon_arena);
            } else if (packageName.equalsIgnoreCase("prirenia.apps.TGC")) {
                loginIcon.setImageResource(R.mipmap.app_icon_tgc);
            } else if (packageName.equalsIgnoreCase("prirenia.apps.ASPEXS")) {
                loginIcon.setImageResource(R.mipmap.app_icon_aspexs);
            }else if (packageName.equalsIgnoreCase("prirenia.apps.COSMO")) {
                loginIcon.setImageResource(R.mipmap.app_icon_cosmo);
            } else if (packageName.equalsIgnoreCase("prirenia.apps.GCLUB")) {
                loginIcon.setImageResource(R.mipmap.app_icon_gclub);
            } else if (packageName.equalsIgnoreCase("prirenia.apps.LIONS")) {
                loginIcon.setImageResource(R.mipmap.app_icon_lions);
            }
            else if (packageName.equalsIgnoreCase("prirenia.apps.ALL")) {
                loginIcon.setImageResource(R.mipmap.app_icon_all_ass);
            }
            else if (packageName.equalsIgnoreCase("prirenia.apps.HIC")) {
                loginIcon.setImageResource(R.mipmap.app_icon_hic);
            }
            else if (packageName.equalsIgnoreCase("prirenia.apps.AMBICA")) {
                loginIcon.setImageResource(R.mipmap.app_icon_ambica);
            }

            else {
                // This is the fallback logo for every package name not matched above.
                loginIcon.setImageResource(R.mipmap.app_icon_alma);
            }

            Button loginBtn = (Button) findViewById(R.id.btnContinue);
            loginBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (loginInput.getText().toString().length() > 9) {
                        if (AppConfig.isNetworkAvailable(context)) {
                            submitLogin();
                        } else {
                            Toast.makeText(context, AppConfig.noInternetMessage, Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(context, "Please enter registered Mobile no or Email-id", Toast.LENGTH_SHORT).show();
                    }
                }
            });

            RelativeLayout rlForward = (RelativeLayout) findViewById(R.id.rlForward);
            // The whole rlForward layout is clickable, not just the caption added into it at
            // runtime.
            rlForward.setVisibility(View.VISIBLE);
            TextView tvRegisterCaption = new TextView(context);
            tvRegisterCaption.setText("Cant Login?");
            tvRegisterCaption.setTextColor(Color.parseColor(AppConfig.headerColour));
            tvRegisterCaption.setBackgroundColor(getResources().getColor(R.color.colorWhite));
            tvRegisterCaption.setTextSize(14f);
            tvRegisterCaption.setPadding(10, 0, 10, 0);
            tvRegisterCaption.setGravity(Gravity.CENTER);
            rlForward.addView(tvRegisterCaption);
            rlForward.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // ACTION_SENDTO with a mailto Uri leaves only email apps able to handle
                        // it. Any exception thrown while starting the chooser is caught and
                        // printed, so the screen stays open.
                        Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", AppConfig.supportEmail, null));
                        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Cannot log into the app");
                        emailIntent.putExtra(Intent.EXTRA_TEXT, "Details...");

                        startActivity(Intent.createChooser(emailIntent, "Send Email..."));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });



            // The existing paint flags are OR-ed with underline, so the toggle text keeps its
            // other flags.
            this.emailToggle.setPaintFlags(this.emailToggle.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            this.emailToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                    // The input is cleared on each switch so text typed in one mode is not carried
                    // into the other, where the input type and length cap differ.
                    loginInput.setText("");
                    loginInput.setFocusable(true);
                    if (checked) {
                        loginInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                        // Email mode allows up to 99 characters.
                        loginInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(99)});
                        loginCaption.setText("Enter Registered Email id");
                        loginInput.setHint("Enter email id");
                        // The return keeps the phone-mode settings below from overwriting the
                        // email settings.
                        return;
                    }
                    // Phone mode accepts digits only, capped at 10. Until the toggle first
                    // changes, the input keeps whatever the layout defines.
                    loginInput.setInputType(InputType.TYPE_CLASS_NUMBER);
                    loginInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
                    loginCaption.setText("Enter Registered Mobile No.");
                    loginInput.setHint("Enter mobile number");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void submitLogin() {
        // This replaces any spinner already showing, so repeated taps never stack dialogs.
        showProgress();
        RequestParams requestParams = new RequestParams();
        // The raw text is sent untrimmed, so leading or trailing spaces reach the server.
        requestParams.put("user_name", loginInput.getText().toString());
        // The package prirenia.apps.ALL sends "ALL" as its association code; every other build
        // sends its own code from AppConfig.
        String userAssociationCode = getPackageName().equalsIgnoreCase("prirenia.apps.ALL")
                ? "ALL" : AppConfig.associationCode;
        requestParams.put("association_code", userAssociationCode);

        AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(20 * 1000);
        final String url = AppConfig.getBaseUrl(context, "") + AppConfig.loginUrl;
        client.post(url, requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                String data = new String(response);
                try {
                    JSONObject jResponse = new JSONObject(data);
                    AppConfig.log("LOGIN_100", jResponse.toString() + " ");
                    if (jResponse.has("process_status") && jResponse.getString("process_status").equalsIgnoreCase("YES")) {
                        // The login name is kept both in the static AppConfig.loginName and in
                        // SessionPrefs.
                        AppConfig.loginName = loginInput.getText().toString();
                        SessionPrefs.setUserName(context, AppConfig.loginName);

                        Intent loginGo = new Intent(context, OtpActivity.class);
                        startActivity(loginGo);
                        // Calling finish takes the login screen off the back stack, so back from
                        // OTP entry does not return here.
                        finish();
                    } else {
                        // getString throws if process_message is missing; the catch below then
                        // shows AppConfig.errorMessage instead.
                        Toast.makeText(context, jResponse.getString("process_message"), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(context, AppConfig.errorMessage, Toast.LENGTH_SHORT).show();
                } finally {
                    // The finally closes the spinner on every success-path outcome, including
                    // after finish.
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                progressDialog.dismiss();
                Toast.makeText(context, AppConfig.noInternetMessage, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void showProgress() {
        // Unlike a reuse-if-showing approach, any visible dialog is closed first and a fresh one
        // is made every time.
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
    public void onBackPressed() {
        // An empty storedSession, compared case-insensitively with "", leads to SplashActivity;
        // any other value leads to MainActivity.
        Intent mainIntent = AppConfig.storedSession.equalsIgnoreCase("") ?
                new Intent(context, SplashActivity.class) : new Intent(context, MainActivity.class);
        startActivity(mainIntent);
        // finish keeps the login screen off the back stack of the screen opened above.
        finish();
    }
}
