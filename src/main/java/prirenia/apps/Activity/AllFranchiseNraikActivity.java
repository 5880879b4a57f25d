/*
 * Lists franchise entries held in saved session data and opens the one the user picks. onCreate
 * clears the local database and sets up the header. It then builds the rows from the JSON array
 * string returned by SessionPrefs.getFranchiseData, tagging every row with association code NRAIK.
 * A tap copies the row's access code, member id and contact details into AppConfig and
 * SessionPrefs, then calls requestMenu. On a YES status, requestMenu stores the menu reply and
 * theme settings and moves to HomeActivity. If the saved data cannot be parsed, setup falls into
 * the catch and starts LoginActivity.
 */
package prirenia.apps.Activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.adapter.AssociationAdapter;

import app.data.AppDatabase;
import app.data.AppConfig;
import app.data.MemberProfile;
import app.data.SessionPrefs;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import prirenia.apps.HIC.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import base.BaseActivity;

public class AllFranchiseNraikActivity extends BaseActivity {
    /**
     * Rows behind the list. MemberProfile fields are reused as slots, with city fixed to NRAIK,
     * state holding the franchise name and signature the image value.
     */
    private ArrayList<MemberProfile> associations = new ArrayList<MemberProfile>();
    private Context context;
    private ListView listView;
    ProgressDialog progressDialog;

    /**
     * Posts the current association and access codes, adding memberid only when the saved member
     * id is non-empty, since matches("") is true only for an empty string.
     */
    public void requestMenu() {
        showProgress();
        RequestParams rp = new RequestParams();
        rp.put("association_code", AppConfig.associationCode);
        rp.put("theaccesscode", AppConfig.accessCode);
        if (!SessionPrefs.getMemberId(context).matches("")) {
            rp.put("memberid", SessionPrefs.getMemberId(context));
        }
        AsyncHttpClient client = new AsyncHttpClient();
        // 20 * 1000 milliseconds is a 20 second timeout.
        client.setTimeout(20 * 1000);
        client.post(AppConfig.getBaseUrl(context, "") + AppConfig.menuEndpoint, rp, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String response = new String(responseBody);
                try {
                    // Saved only after the status check, so a failed reply keeps the stored menu
                    // response.
                    AppConfig.log("show_menu", "" + response);
                    JSONObject jsonObject = new JSONObject(response);
                    // Success needs process_status equal to YES, ignoring case. Anything else
                    // shows the error toast and leaves the list open for another pick.
                    if (jsonObject.has("process_status")
                            && jsonObject.getString("process_status").equalsIgnoreCase("YES")) {
                        SessionPrefs.setHomeJsonData(context, response);
                        if (jsonObject.has("data_version")) {
                            SessionPrefs.setEmployeeDataVersion(context,jsonObject.getString("data_version"));
                        }
                        AppConfig.associationName = jsonObject.optString("association_name");
                        // Header and status bar colours change only when the value holds '#';
                        // otherwise the earlier colour stays.
                        if (jsonObject.has("header_colour") && jsonObject.getString("header_colour").contains("#")) {
                            AppConfig.headerColour = jsonObject.optString("header_colour");
                        }
                        if (jsonObject.has("status_bar_colour") && jsonObject.getString("status_bar_colour").contains("#")) {
                            AppConfig.statusBarColour = jsonObject.optString("status_bar_colour");
                        }
                        // optString yields "" for an absent key, so these two fields are always
                        // overwritten on success.
                        AppConfig.homeTabArr = jsonObject.optString("home_tab_arr");
                        AppConfig.filterJson = jsonObject.optString("directory_filer_arr");

                        SessionPrefs.setDobNotifications(context, false);
                        // Finishing after starting HomeActivity removes this list from the back
                        // stack.
                        startActivity(new Intent(context, HomeActivity.class));
                        finish();
                    } else {
                        Toast.makeText(context, AppConfig.errorMessage, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(context, AppConfig.errorMessage, Toast.LENGTH_SHORT).show();
                } finally {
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

    /**
     * YES calls finishAffinity, ending this activity and those below it in the task with the same
     * affinity; NO only closes the dialog.
     */
    public void showExitDialog() {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            TextView tv = new TextView(this);
            tv.setText("Do you really want to Exit?");
            tv.setGravity(Gravity.CENTER);
            tv.setTextSize(14);
            tv.setTextColor(context.getResources().getColor(R.color.colorDarkerGrey));
            // The margin resource is doubled for the top and bottom padding, in pixels.
            int padding = getResources().getDimensionPixelSize(R.dimen.left_right_margin_15dp) * 2;
            tv.setPadding(0, padding, 0, padding);
            tv.setVerticalScrollBarEnabled(true);
            tv.setMovementMethod(new ScrollingMovementMethod());
            builder.setView(tv);
            builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    dialog.dismiss();
                }
            });

            builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    dialog.dismiss();
                    finishAffinity();
                }
            });
            builder.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Creates a dialog only when none is showing, so repeated taps do not stack spinners. The
     * dialog is not cancelable, so each request path dismisses it.
     */
    public void showProgress() {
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
        // A saved association key lets back simply finish; with an empty key, back asks whether to
        // exit the app.
        if (!SessionPrefs.getSelectedAssKey(context).matches("")) {
            finish();
        } else {
            showExitDialog();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_asso);
        try {
            // Set before anything else, because the dialogs, toasts and SessionPrefs calls use
            // this field.
            context = this;
            // The local database is cleared and closed each time this screen is created, before
            // the list is built.
            AppDatabase db = new AppDatabase(context);
            db.clearAllTables();
            db.close();
            RelativeLayout rlHeaderView = findViewById(R.id.rlHeaderView);
            rlHeaderView.setBackgroundColor(Color.parseColor(AppConfig.headerColour));
            ImageView ivBack = (ImageView) findViewById(R.id.ivBack);
            ivBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackPressed();
                }
            });

            TextView tvCaption = (TextView) findViewById(R.id.tvCaption);
            tvCaption.setText("Select your Brand Name");
            tvCaption.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            tvCaption.setPadding(40, 0, 0, 0);
            listView = (ListView) findViewById(R.id.lv_all_asso);

            // The saved value must be JSON array text. Empty or malformed text makes the JSONArray
            // constructor throw, and the catch then opens LoginActivity.
            String myAssociationsData = SessionPrefs.getFranchiseData(context);
            JSONArray jsonArray = new JSONArray(myAssociationsData);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                MemberProfile memberProfile = new MemberProfile();

                // Every row gets association code NRAIK, so picks differ only in access code,
                // member id and contact fields.
                memberProfile.setCity("NRAIK");
                memberProfile.setState(jsonObject.optString("franchise"));
                memberProfile.setPhoneNumber(jsonObject.optString("theaccesscode"));
                memberProfile.setEmail(jsonObject.optString("memberid"));
                memberProfile.setCompany(jsonObject.optString("u_id"));

                memberProfile.setCountry(jsonObject.optString("firstname"));
                memberProfile.setRegion(jsonObject.optString("lastname"));
                memberProfile.setDistrict(jsonObject.optString("mobile"));
                memberProfile.setStreet(jsonObject.optString("email"));
                memberProfile.setSignature(jsonObject.optString("image"));

                associations.add(memberProfile);
            }

            // The adapter is attached once, after every row has been built from the saved data.
            listView.setAdapter(new AssociationAdapter(context, associations));
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (AppConfig.isNetworkAvailable(context)) {
                        // Network availability is checked first, so an offline tap writes no
                        // session values.
                        SessionPrefs.setSelectedAssKey(context, associations.get(position).getCity());
                        AppConfig.associationCode = associations.get(position).getCity();
                        AppConfig.accessCode = associations.get(position).getPhoneNumber();
                        SessionPrefs.setAccessCode(context, AppConfig.accessCode);
                        AppConfig.memberId = associations.get(position).getEmail();
                        SessionPrefs.setMemberId(context, AppConfig.memberId);
                        SessionPrefs.setMemberName(context, associations.get(position).getCountry() + " " + associations.get(position).getRegion());
                        SessionPrefs.setMemberMobile(context, associations.get(position).getDistrict());
                        // The mobile number is saved twice, as the member mobile and as the
                        // franchise mobile.
                        SessionPrefs.saveFranchiseMobile(context, associations.get(position).getDistrict());
                        SessionPrefs.setMemberEmail(context, associations.get(position).getStreet());
                        // requestMenu reads the AppConfig codes assigned above, so those
                        // assignments must come first.
                        requestMenu();
                    } else {
                        Toast.makeText(context, AppConfig.errorMessage, Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            // Any setup error, including bad franchise data, opens LoginActivity. This screen is
            // not finished, so it stays in the back stack under the login screen.
            startActivity(new Intent(context, LoginActivity.class));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        dismissProgress();
    }
}
