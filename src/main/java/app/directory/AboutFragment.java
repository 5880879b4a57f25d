/*
 * Shows a list of about entries, read from the local about table when it has rows and otherwise
 * fetched from the server with a form POST and cached there first. onViewCreated wires the views
 * and the adapter, then either fills the adapter from the database or calls loadAbout. loadAbout's
 * success handler passes the reply to saveAbout, which rewrites the table and refills the adapter
 * from it. Tapping an entry looks up its type in the same table: a link opens a web view after
 * setting shared AppConfig fields, and any other type opens a details screen keyed by the tapped
 * item's text. The context, adapter and empty-view fields are set in onViewCreated and must exist
 * before any reply arrives.
 */
package app.directory;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.SQLException;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import app.adapter.AboutAdapter;
import app.data.AppConfig;
import app.data.AppDatabase;

import prirenia.apps.Activity.AboutDetailsActivity;
import prirenia.apps.Activity.HomeActivity;
import prirenia.apps.Activity.WebViewActivity;
import prirenia.apps.HIC.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AboutFragment extends Fragment{

    /**
     * Holds the hosting activity and stays null until onViewCreated sets it, so showProgress and
     * loadAbout depend on that call having run first.
     */
    Context context;
    TextView  gotoHomeText, emptyText;
    ImageView emptyImage;
    /**
     * Only one dialog is tracked at a time; showProgress replaces it and both network callbacks
     * dismiss it.
     */
    ProgressDialog progressDialog;
    View emptyView;
    ListView listView;
    /**
     * Reassigned to a fresh instance by saveAbout, by the item click handler and by onViewCreated,
     * and each of them closes the instance it opened.
     */
    AppDatabase database;
    AboutAdapter adapter;

    @Override
    public void onResume() {
        super.onResume();
        // Records a screen view each time onResume runs, not only on first creation.
        AppConfig.trackScreen("About");
    }

    /*********************************** load about data *********************************************/
    public void loadAbout(){
        // The spinner appears before the request and stays up, not cancelable, until onSuccess or
        // onFailure dismisses it.
        showProgress();

        RequestParams params = new RequestParams();
        // The association and access codes are sent as POST form fields.
        params.put("association_code", AppConfig.associationCode);
        params.put("theaccesscode", AppConfig.accessCode);

        AsyncHttpClient client = new AsyncHttpClient();
        // 20000 ms is a 20-second timeout; a slower server ends in onFailure.
        client.setTimeout(20000);
        client.post(AppConfig.getBaseUrl(context, "")+AppConfig.aboutPath, params,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        String response = new String(responseBody);
                        // Parsing here only checks and logs the reply, because saveAbout parses
                        // the raw string again itself; if the reply is not a JSON object, the
                        // exception skips saveAbout and the list stays as it was.
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            AppConfig.log("ABOUT_125", jsonObject.toString()+" ");
                            saveAbout(response);
                        } catch (Exception e){e.printStackTrace();}
                        // Runs after the try/catch, so the spinner closes whether or not parsing
                        // succeeded.
                        progressDialog.dismiss();
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        // A failed request only closes the spinner; the list and the empty view
                        // keep their current state.
                        progressDialog.dismiss();

                    }
                });
    }


    public void showProgress() {
        // Closes any dialog still showing, so repeated calls never stack spinners.
        if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();

        progressDialog = new ProgressDialog(context);
        progressDialog.setIndeterminate(true);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    /**
     * Rebuilds the about table from a reply, then refreshes the list from the table rather than
     * from the reply, so the screen shows what was actually stored.
     */
    public void saveAbout(String response){

        try {
            database = new AppDatabase(getActivity());
            JSONObject jsonObject = new JSONObject(response);
            // optString yields an empty string when process_status is missing, so only an explicit
            // "NO" in any case skips the rewrite, and a reply with no status is still parsed.
            if (!jsonObject.optString("process_status").equalsIgnoreCase("NO")) {
                String infoDetails = jsonObject.getString("information_details");
                // information_details is read as a string and parsed again, so it works whether
                // the value is a nested array or array text.
                JSONArray detailsArray = new JSONArray(infoDetails);

                List<String> slNo = new ArrayList<String>();
                List<String> buttonText = new ArrayList<String>();
                List<String> information = new ArrayList<String>();
                List<String> type = new ArrayList<String>();

                // Each element feeds at most one list, chosen by the first non-null key in the
                // order sl_no, button_text, information, type; for example,
                // [{"sl_no":["1","2"]},{"button_text":["A","B"]}] gives slNo ["1","2"] and
                // buttonText ["A","B"].
                for (int i = 0; i < detailsArray.length(); i++) {
                    JSONObject jobj = detailsArray.getJSONObject(i);
                    if (!jobj.isNull("sl_no")) {
                        JSONArray sl_noArray = jobj.getJSONArray("sl_no");
                        for (int j = 0; j < sl_noArray.length(); j++) {
                            slNo.add(sl_noArray.getString(j));
                        }
                    } else if (!jobj.isNull("button_text")) {
                        JSONArray buttonTextArray = jobj.getJSONArray("button_text");
                        for (int j = 0; j < buttonTextArray.length(); j++) {
                            buttonText.add(buttonTextArray.getString(j));
                        }
                    } else if (!jobj.isNull("information")) {
                        JSONArray informationArray = jobj.getJSONArray("information");
                        for (int j = 0; j < informationArray.length(); j++) {
                            information.add(informationArray.getString(j));
                        }
                    } else if (!jobj.isNull("type")) {
                        JSONArray typeArray = jobj.getJSONArray("type");
                        for (int j = 0; j < typeArray.length(); j++) {
                            type.add(typeArray.getString(j));
                        }
                    }

                }
                try {
                    // The old rows are cleared first, so a save replaces the cache instead of
                    // appending to it.
                    database.clearTable("about");
                    // Rows are paired by index across the four lists and the count follows slNo,
                    // so the i-th serial, button text, information and type make up one row.
                    for (int i = 0; i < slNo.size(); i++) {
                        database.insertAbout(slNo.get(i), buttonText.get(i), information.get(i), type.get(i));
                    }
                }catch (SQLException e){e.printStackTrace();}
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            ArrayList buttonTexts = database.getAboutButtonTexts();
            if (buttonTexts.size() > 0) {
                adapter.addItems(buttonTexts);
                adapter.notifyDataSetChanged();
                emptyView.setVisibility(View.GONE);
            } else emptyView.setVisibility(View.VISIBLE);

            if (database != null) {
                database.close();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_about, container, false);
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        try {
            // getActivity() supplies the context used for the dialog, database and network checks below.
            context = getActivity();

            // forwardLayout is a static view on HomeActivity; any child views left in it are
            // removed before this screen is used.
            HomeActivity.forwardLayout.removeAllViews();
            emptyView = view.findViewById(R.id.empty_view);
            gotoHomeText = (TextView) emptyView.findViewById(R.id.tvEmptyGotoHome);
            emptyText = (TextView) emptyView.findViewById(R.id.tvEmptyCustom);
            emptyImage = (ImageView) emptyView.findViewById(R.id.ivEmptyCustom);
            emptyImage.setImageResource(R.drawable.about);
            emptyImage.setColorFilter(getActivity().getResources().getColor(R.color.colorHeaderView));
            // The empty-state text reads AppConfig.pageTitle, which the link handler below
            // overwrites with the tapped entry, so the message follows whatever value was set
            // last.
            emptyText.setText(AppConfig.pageTitle+" not available");
            gotoHomeText.setPaintFlags(gotoHomeText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            gotoHomeText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Go to home pops this fragment off the back stack instead of starting a new
                    // screen.
                    getFragmentManager().popBackStack();
                }
            });

            listView = (ListView) view.findViewById(R.id.about_list);
            adapter = new AboutAdapter(getActivity());
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    database = new AppDatabase(context);
                    Intent intent;
                    // The tapped item's text is the lookup key into the about table; the row's
                    // type picks the target screen, and only "link" in any case goes to the web
                    // view.
                    if (database.getAboutField("type", adapter. getItem(position)).equalsIgnoreCase("link")) {
                        // Links need a connection; without one a toast is shown and the database
                        // is closed before the early return.
                        if (!AppConfig.isNetworkAvailable(context)) {
                            Toast.makeText(context, AppConfig.noInternetMessage, Toast.LENGTH_SHORT).show();
                            database.close();
                            return;
                        }
                        else {
                            // The target URL and title are passed through static AppConfig fields
                            // rather than as intent extras.
                            AppConfig.webUrl = database.getAboutField("information", adapter.getItem(position));
                            AppConfig.pageTitle = adapter.getItem(position);
                            intent = new Intent(context, WebViewActivity.class);
                        }
                    }
                    else {
                        intent = new Intent(context, AboutDetailsActivity.class);
                        intent.putExtra("INFO_SR_NO", adapter.getItem(position).toString());
                    }
                    // Closed before startActivity on both remaining paths.
                    database.close();
                    startActivity(intent);
                }
            });

            database = new AppDatabase(context);
            // Cached rows win: the server is contacted only when the table is empty and a network
            // is available, and with neither the empty view is shown.
            if (database.hasAboutData()) {
                ArrayList buttonTexts = database.getAboutButtonTexts();
                adapter.addItems(buttonTexts);
                adapter.notifyDataSetChanged();
                emptyView.setVisibility(View.GONE);
            }
            else {
                if (!AppConfig.isNetworkAvailable(context)) emptyView.setVisibility(View.VISIBLE);
                else loadAbout();
            }
            // saveAbout opens its own instance once the reply arrives.
            database.close();
        } catch (Exception e){e.printStackTrace();}
    }

}
