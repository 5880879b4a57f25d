/*
 * Lists notices from the local "notice" table and opens each one according to its type. When the
 * view is created, it shows cached notices if the table has rows; otherwise, when online, it posts
 * the association and access codes, replaces the table with the parsed reply and shows it. Offline
 * with no cache, it shows "No notices.". showNotices and parseNotices each open their own
 * AppDatabase and close it in a finally block, so the db field is reassigned several times.
 * Tapping a row reads the type and value back from that row's text views and opens an image
 * screen, a popup or a web page.
 */
package app.directory;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import prirenia.apps.Activity.HomeActivity;
import prirenia.apps.Activity.NoticeViewActivity;
import prirenia.apps.Activity.WebViewActivity;
import prirenia.apps.HIC.R;

import app.adapter.NoticeAdapter;
import app.data.AppConfig;
import app.data.AppDatabase;
import app.data.MemberProfile;
import app.data.PlaceDetails;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NoticeFragment extends Fragment {

    TextView emptyText;
    ListView noticeList;
    Context context;
    ProgressDialog progressDialog;
    /**
     * Rebuilt by showNotices. On a first view it is empty; if the view is recreated on the same
     * fragment instance, it still holds the earlier notices.
     */
    ArrayList<PlaceDetails> notices = new ArrayList<PlaceDetails>();
    AppDatabase db;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view.
        View rootView = inflater.inflate(R.layout.fragment_notice, container, false);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports the screen name each time the fragment resumes.
        AppConfig.trackScreen("Notice");
    }

    //Method to Initialise the components
    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {
        try {
            context = getActivity();
            HomeActivity.forwardLayout.removeAllViews();
            db = new AppDatabase(context);
            emptyText = (TextView) rootView.findViewById(R.id.tvNo);
            noticeList = (ListView) rootView.findViewById(R.id.lvNotice);
            // Cached rows are shown without a network call; no cache and no network shows the
            // empty state; otherwise the notices are fetched.
            if (db.hasRows("notice")) {
                showNotices();
            } else if (!AppConfig.isNetworkAvailable(context)) {
                // No further reads happen in this branch, so the instance is closed at once.
                db.close();
                // On a first view notices is empty here, so the empty message is shown.
                if (notices.size() == 0) {
                    emptyText.setText("No notices.");
                    emptyText.setVisibility(View.VISIBLE);
                    noticeList.setVisibility(View.GONE);
                } else {
                    emptyText.setVisibility(View.GONE);
                    noticeList.setVisibility(View.VISIBLE);
                }
            } else {
                // parseNotices opens its own instance once the reply arrives.
                db.close();
                showProgress();
                RequestParams params = new RequestParams();
                params.put("association_code", AppConfig.associationCode);
                params.put("theaccesscode", AppConfig.accessCode);
                AsyncHttpClient client = new AsyncHttpClient();
                // Timeout in milliseconds, so 20 seconds.
                client.setTimeout(20000);
                client.post(AppConfig.getBaseUrl(context, "") + AppConfig.noticePath, params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int responseCode, Header[] headers, byte[] responseBody) {
                        String postString = new String(responseBody);
                        try {
                            AppConfig.log("ALMA_NOTICE_110", "" + postString);
                            parseNotices(postString);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Runs after the try/catch, so the dialog closes whether parsing succeeded
                        // or threw.
                        progressDialog.dismiss();

                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        // On failure the list and empty text keep their layout defaults.
                        progressDialog.dismiss();
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Method to format the fetched notices
    private void showNotices() {
        try {
            // A new list keeps earlier rows from being shown twice when this runs again after a
            // fetch.
            notices = new ArrayList<PlaceDetails>();
            // The instance opened by the caller is closed before this method opens its own.
            if (db != null)
                db.close();
            db = new AppDatabase(context);
            List<MemberProfile> rows = db.getNotices();
            for (MemberProfile notice : rows) {
                PlaceDetails item = new PlaceDetails();
                // MemberProfile getters are mapped by position onto PlaceDetails setters, so both
                // sides must follow the order getNotices fills them in.
                item.setTitle(notice.getCity());
                item.setCategory(notice.getState());
                item.setCode(notice.getPhoneNumber());
                item.setDistrict(notice.getEmail());
                item.setPhone(notice.getCompany());
                notices.add(item);
            }
            noticeList.setAdapter(new NoticeAdapter(getActivity(), notices));
            noticeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    try {
                        // The handler reads the type, value and message from the clicked row's
                        // views, not from notices, so it relies on NoticeAdapter filling these
                        // three views.
                        TextView notice_type = (TextView) view.findViewById(R.id.tvPwType);
                        TextView notice_value = (TextView) view.findViewById(R.id.tvPwValue);
                        TextView notice_img = (TextView) view.findViewById(R.id.event);
                        // Types are compared case-insensitively; any other type does nothing on
                        // tap.
                        if (notice_type.getText().toString().equalsIgnoreCase("IMAGEVIEW")) {
                            Intent in = new Intent(context, NoticeViewActivity.class);
                            // The row's message goes to the image screen along with the value as
                            // the image URL.
                            in.putExtra("notice_message", notice_img.getText().toString());
                            in.putExtra("image_url", notice_value.getText().toString());
                            startActivity(in);
                        } else if (notice_type.getText().toString().equalsIgnoreCase("POPUP")) {
                            AppConfig.showPopup(getActivity(), "" + notice_value.getText().toString());
                        } else if (notice_type.getText().toString().equalsIgnoreCase("WEBLINK")) {
                            if (AppConfig.isNetworkAvailable(context)) {
                                // The intent carries no extras; the URL and title are left in
                                // static AppConfig fields.
                                AppConfig.webUrl = notice_value.getText().toString();
                                AppConfig.pageTitle = "NOTICE";
                                context.startActivity(new Intent(context, WebViewActivity.class));
                            } else
                                Toast.makeText(context, AppConfig.noInternetMessage, Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // An empty table hides the list and shows "No notices." instead.
            if (notices.size() == 0) {
                emptyText.setText("No notices.");
                emptyText.setVisibility(View.VISIBLE);
                noticeList.setVisibility(View.GONE);
            } else {
                emptyText.setVisibility(View.GONE);
                noticeList.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closes the instance opened at the top of this method, including when an exception
            // stopped it early.
            if (db != null)
                db.close();
        }
    }

    // Method to parse the fetched notices JSON response from server
    protected void parseNotices(String response) {
        try {
            JSONObject jobj = new JSONObject(response);
            String checkStatus = jobj.getString("process_status");
            // The status is compared case-insensitively.
            if (checkStatus.equalsIgnoreCase("yes")) {
                JSONArray noticeArray = new JSONArray(jobj.getString("notice_array"));
                db = new AppDatabase(context);
                // The table is cleared only after the status check and array parse succeed.
                db.clearTable("notice");
                for (int i = 0; i < noticeArray.length(); i++) {
                    JSONObject jsonobject = noticeArray.getJSONObject(i);
                    // optString returns an empty string for a missing key instead of throwing, so
                    // incomplete notices are still stored.
                    String notice_id = jsonobject.optString("notice_id");
                    String notice_msg = jsonobject.optString("notice_message");
                    String notice_date = jsonobject.optString("notice_date");
                    String pw_type = jsonobject.optString("pw_type");
                    String pw_value = jsonobject.optString("pw_value");
                    db.insertNotice(notice_id, notice_msg, notice_date, pw_type, pw_value);
                }
                // showNotices closes this instance and opens its own before reading the new rows.
                showNotices();
            } else {
                // A status other than "yes" leaves the table untouched and decides the view from
                // the notices already in memory.
                if (notices.size() == 0) {
                    emptyText.setText("No notices.");
                    emptyText.setVisibility(View.VISIBLE);
                    noticeList.setVisibility(View.GONE);
                } else {
                    emptyText.setVisibility(View.GONE);
                    noticeList.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null)
                db.close();
        }
    }

    /**
     * Any dialog still showing is dismissed first, and the new one cannot be cancelled by the
     * user.
     */
    public void showProgress() {
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
        progressDialog = new ProgressDialog(context);
        progressDialog.setIndeterminate(true);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides the soft keyboard whenever the fragment pauses.
        AppConfig.hideKeyboard(getActivity());
    }
}
