/*
 * Lists the associations the signed-in user belongs to and opens the one the user picks. onCreate
 * clears the local database, sets up the header and the list, and, if the network is up, calls
 * loadMyAssociations. That method posts the stored user name and all-access code and fills the
 * shared associations list from the reply. A tap on a row copies that row's codes and member
 * details into AppConfig and SessionPrefs, then calls openAssociation. On a YES status, that menu
 * request stores the reply and theme settings and moves to HomeActivity. Both requests share one
 * progress dialog field, which showProgress and dismissProgress guard.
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

// Below Activity is used for Fetching the List of Associations All Associations.

public class AllAssociationActivity extends BaseActivity {
    /**
     * Rows behind the list. MemberProfile fields are reused as generic slots: city holds the
     * association code, phone number the access code and email the member id. The item click
     * listener reads the tapped position back from this list.
     */
    private ArrayList<MemberProfile> associations = new ArrayList<MemberProfile>();
    private Context context;
    private ListView listView;
    /**
     * Stays null until showProgress first runs; each later request either reuses it or replaces it
     * with a new dialog.
     */
    ProgressDialog progressDialog;

    /**
     * Requests the menu and settings for the association currently in AppConfig, so the item click
     * must set associationCode and accessCode before calling it.
     */
    public void openAssociation() {
        showProgress();
        RequestParams rp = new RequestParams();
        rp.put("association_code", AppConfig.associationCode);
        rp.put("theaccesscode", AppConfig.accessCode);
        // matches("") is true only for an empty string, so memberid is sent only when a member id
        // has been saved.
        if (!SessionPrefs.getMemberId(context).matches("")) {
            rp.put("memberid", SessionPrefs.getMemberId(context));
        }
        AsyncHttpClient client = new AsyncHttpClient();
        // 20 * 1000 milliseconds gives a 20 second timeout.
        client.setTimeout(20 * 1000);
        // Passes an empty code to getBaseUrl, where loadMyAssociations passes "ALL".
        client.post(AppConfig.getBaseUrl(context, "") + AppConfig.menuEndpoint, rp, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // new String(byte[]) decodes the body with the platform default charset.
                String response = new String(responseBody);
                try {
                    // The raw response is saved only after the status check, so a reply that
                    // fails to parse or reports failure keeps the saved menu response.
                    AppConfig.log("show_menu", "" + response);
                    JSONObject jsonObject = new JSONObject(response);
                    // Success requires process_status to equal YES, ignoring case. A missing key
                    // or any other value shows the error toast and leaves this screen open so
                    // another row can be tapped.
                    if (jsonObject.has("process_status")
                            && jsonObject.getString("process_status").equalsIgnoreCase("YES")) {
                        SessionPrefs.setHomeJsonData(context, response);
                        if (jsonObject.has("data_version")) {
                            SessionPrefs.setEmployeeDataVersion(context,jsonObject.getString("data_version"));
                        }
                        AppConfig.associationName = jsonObject.optString("association_name");
                        // A colour is taken only when the value contains '#'; otherwise AppConfig
                        // keeps its previous header or status bar colour.
                        if (jsonObject.has("header_colour") && jsonObject.getString("header_colour").contains("#")) {
                            AppConfig.headerColour = jsonObject.optString("header_colour");
                        }
                        if (jsonObject.has("status_bar_colour") && jsonObject.getString("status_bar_colour").contains("#")) {
                            AppConfig.statusBarColour = jsonObject.optString("status_bar_colour");
                        }
                        // optString returns an empty string when a key is absent, so these two
                        // fields are overwritten even when the reply lacks them.
                        AppConfig.homeTabArr = jsonObject.optString("home_tab_arr");
                        AppConfig.filterJson = jsonObject.optString("directory_filer_arr");

                        SessionPrefs.setDobNotifications(context, false);
                        // Finishing right after starting HomeActivity drops this list from the
                        // back stack.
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
     * Asks before leaving the app. YES calls finishAffinity, which finishes this activity and
     * those below it in the task that share its affinity; NO only closes the dialog.
     */
    public void showExitDialog() {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            TextView tv = new TextView(this);
            tv.setText("Do you really want to Exit?");
            tv.setGravity(Gravity.CENTER);
            tv.setTextSize(14);
            tv.setTextColor(context.getResources().getColor(R.color.colorDarkerGrey));
            // The margin resource is doubled, so the top and bottom padding are each twice that
            // dimension, in pixels.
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

    /**
     * Checks isShowing, so it can be called from callbacks and from onDestroy even when the dialog
     * is already closed or was never created.
     */
    public void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Posts association code ALL with the all-access code and user name from SessionPrefs, then
     * builds one MemberProfile per element of association_data.
     */
    public void loadMyAssociations() {
        showProgress();
        RequestParams rp = new RequestParams();
        rp.put("association_code", "ALL");
        rp.put("theaccesscode", SessionPrefs.getAllAccessCode(context));
        rp.put("user_name", SessionPrefs.getUserName(context));
        AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(20 * 1000);
        client.post(AppConfig.getBaseUrl(context, "ALL") + AppConfig.myAssociationsEndpoint, rp, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String response = new String(responseBody);
                try {
                    AppConfig.log("show_my_association_list_v3", response + " ");
                    JSONObject jsonResponse = new JSONObject(response);
                    if (jsonResponse.has("process_status") && jsonResponse.getString("process_status").equalsIgnoreCase("YES")) {
                        // association_data arrives as a string that is parsed as an array. If the
                        // key is absent, optString gives "", the JSONArray constructor throws, and
                        // the catch shows the error toast.
                        String associationResponse = jsonResponse.optString("association_data");
                        JSONArray jsonArray = new JSONArray(associationResponse);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            MemberProfile memberProfile = new MemberProfile();
                            // Slot mapping, read back by the click listener with the matching
                            // getters: city is the association code, state the name, phone number
                            // the access code, email the member id, company u_id, country and
                            // region the first and last name, district the mobile, and street the
                            // email.
                            memberProfile.setCity(jsonObject.optString("the_association_code"));
                            memberProfile.setState(jsonObject.optString("the_association_name"));
                            memberProfile.setPhoneNumber(jsonObject.optString("theaccesscode"));
                            memberProfile.setEmail(jsonObject.optString("memberid"));
                            memberProfile.setCompany(jsonObject.optString("u_id"));

                            memberProfile.setCountry(jsonObject.optString("firstname"));
                            memberProfile.setRegion(jsonObject.optString("lastname"));
                            memberProfile.setDistrict(jsonObject.optString("mobile"));
                            memberProfile.setStreet(jsonObject.optString("email"));
                            // The list is not cleared first, so a second call appends the same
                            // rows again.
                            associations.add(memberProfile);
                        }
                        // A new adapter is set over the filled list so the view shows the loaded
                        // rows.
                        listView.setAdapter(new AssociationAdapter(context, associations));
                    } else {
                        Toast.makeText(context, AppConfig.errorMessage, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(context, AppConfig.errorMessage, Toast.LENGTH_SHORT).show();
                }finally {
                    dismissProgress();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                dismissProgress();
                Toast.makeText(context, AppConfig.errorMessage, Toast.LENGTH_SHORT).show();
                // Unlike a failed openAssociation, a failure here closes the screen, because there
                // is no list to pick from.
                finish();
            }
        });
    }

    /**
     * A new dialog is made only when none exists or the current one is hidden, so overlapping
     * calls show a single spinner. It cannot be cancelled by the user, so every request path must
     * dismiss it.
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
        // With a saved association key, back just finishes this screen; when the key is empty,
        // back offers to exit the app.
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
            // Must be set first, because showProgress, the toasts and the SessionPrefs calls all
            // use this field.
            context = this;
            // The local database is cleared and closed on every creation of this screen, before
            // the header or list is set up.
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
            tvCaption.setText("Association List");
            tvCaption.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            tvCaption.setPadding(40, 0, 0, 0);
            listView = (ListView) findViewById(R.id.lv_all_asso);
            // Attaches the still empty list first, so the view has an adapter before the request
            // returns.
            listView.setAdapter(new AssociationAdapter(context, associations));
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Session values are written only when the network is available, so an offline
                    // tap changes nothing but shows the error toast.
                    if (AppConfig.isNetworkAvailable(context)) {
                        SessionPrefs.setSelectedAssKey(context, associations.get(position).getCity());
                        AppConfig.associationCode = associations.get(position).getCity();
                        AppConfig.accessCode = associations.get(position).getPhoneNumber();
                        SessionPrefs.setAccessCode(context, AppConfig.accessCode);
                        AppConfig.memberId = associations.get(position).getEmail();
                        SessionPrefs.setMemberId(context, AppConfig.memberId);
                        // The member name is the first and last name joined by a space; for
                        // example, "A" and "B" give "A B".
                        SessionPrefs.setMemberName(context, associations.get(position).getCountry() + " " + associations.get(position).getRegion());
                        SessionPrefs.setMemberMobile(context, associations.get(position).getDistrict());
                        SessionPrefs.setMemberEmail(context, associations.get(position).getStreet());
                        // openAssociation reads the AppConfig codes assigned just above, so those
                        // assignments must come before this call.
                        openAssociation();
                    } else {
                        Toast.makeText(context, AppConfig.errorMessage, Toast.LENGTH_SHORT).show();
                    }
                }
            });

            if (AppConfig.isNetworkAvailable(context)) {
                loadMyAssociations();
            } else {
                Toast.makeText(context, AppConfig.errorMessage, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Dismissing here keeps a still-showing spinner from outliving the activity when it is
     * destroyed mid-request.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        dismissProgress();
    }
}
