/*
 * Shows a one-column list of facilities, read from the local AppDatabase when it already holds
 * facility rows and otherwise fetched from the server. onViewCreated sets up the empty view and
 * RecyclerView, then takes one of three paths: load from the database, show the empty view when
 * offline, or send a POST whose success handler passes the body to parseFacilities.
 * parseFacilities replaces the facilities table with the response rows and then calls
 * loadFromDatabase, which turns the rows into FacilityDetails and either installs a new adapter or
 * reveals the empty view. The database field is reassigned at each step, and progressDialog is
 * shared between showProgressDialog and the request callbacks.
 */
package app.directory;

import android.app.ProgressDialog;
import android.content.Context;
import android.database.SQLException;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import prirenia.apps.Activity.HomeActivity;
import prirenia.apps.HIC.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.adapter.CategoryAdapter2;
import app.data.AppConfig;
import app.data.AppDatabase;
import app.data.FacilityDetails;
import app.data.MemberProfile;

public class FacilitiesFragment extends Fragment {

    /**
     * Reassigned to a new AppDatabase by onViewCreated, parseFacilities and loadFromDatabase;
     * parseFacilities and loadFromDatabase each close their instance in a finally block.
     */
    AppDatabase database;
    RecyclerView recyclerView;
    CategoryAdapter2 adapter;
    /**
     * Filled by loadFromDatabase, which appends without clearing, so the reset in onViewCreated is
     * what keeps a reload from duplicating entries.
     */
    ArrayList<FacilityDetails> facilities = new ArrayList<>();
    Context context;
    /**
     * Holds the current spinner dialog, which the request callbacks dismiss when they finish.
     */
    ProgressDialog progressDialog;
    View emptyView;
    TextView emptyCustomText;
    TextView emptyGotoHomeText;
    ImageView emptyImage;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        try {
            context = getActivity();
            // Clears any views another screen left in the shared HomeActivity.forwardLayout; this
            // screen adds none of its own.
            HomeActivity.forwardLayout.removeAllViews();
            //empty view
            emptyView = view.findViewById(R.id.empty_view);
            emptyGotoHomeText = (TextView) emptyView.findViewById(R.id.tvEmptyGotoHome);
            emptyCustomText = (TextView) emptyView.findViewById(R.id.tvEmptyCustom);
            emptyImage = (ImageView) emptyView.findViewById(R.id.ivEmptyCustom);
            emptyImage.setImageResource(R.drawable.facilities);
            // Tints the empty-state icon with the header colour.
            emptyImage.setColorFilter(getActivity().getResources().getColor(R.color.colorHeaderView));
            emptyCustomText.setText(AppConfig.appName+" not available");
            // ORs in the underline flag so the TextView's other paint flags are kept.
            emptyGotoHomeText.setPaintFlags(emptyGotoHomeText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            emptyGotoHomeText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The "go home" link in the empty view calls popBackStack on getFragmentManager().
                    getFragmentManager().popBackStack();
                }
            });

            database = new AppDatabase(context);

            recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
            // Starts each view creation with an empty list so loadFromDatabase does not append to
            // rows from an earlier view.
            facilities = new ArrayList<>();
            // A grid with a span count of 1 lays the cards out as a single column.
            RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(context, 1);
            recyclerView.setLayoutManager(mLayoutManager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setAdapter(adapter);
            // Stored rows take priority even when the device is online, so the server is queried
            // only while hasFacilities reports none.
            if (database.hasFacilities()) {
                loadFromDatabase();
            } else if (!AppConfig.isNetworkAvailable(context)) {
                // Offline with nothing stored, the empty view is shown and no request is made.
                emptyView.setVisibility(View.VISIBLE);
            } else {
                // The dialog cannot be cancelled, so only onSuccess or onFailure below can close
                // it.
                showProgressDialog();
                RequestParams params = new RequestParams();
                params.put("association_code", AppConfig.associationCode);
                params.put("theaccesscode", AppConfig.accessCode);
                AsyncHttpClient client = new AsyncHttpClient();
                // Timeout in milliseconds, 20000 = 20 seconds.
                client.setTimeout(20000);
                // The URL is the base URL, built with an empty second argument, followed by the
                // facilities endpoint path.
                client.post(AppConfig.getBaseUrl(context, "")+AppConfig.facilitiesEndpoint, params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        // Decodes the body with the platform default charset.
                        String response = new String(responseBody);
                        try {
                            AppConfig.log("FACILITY_100", "" + response + " ");
                            // Any parse exception is caught here so that the dialog dismissal
                            // after this block still runs.
                            parseFacilities(response);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        progressDialog.dismiss();
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        // On failure the dialog closes and the list is left unchanged; the empty
                        // view is not shown on this path.
                        progressDialog.dismiss();
                    }
                });
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Dismisses a dialog that is still showing before creating a new one, so repeated calls never
     * stack two spinners.
     */
    public void showProgressDialog() {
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates with attachToRoot false because the fragment manager adds the returned view to
        // the container itself.
        return inflater.inflate(R.layout.fragment_facility, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports the screen name each time the fragment becomes visible.
        AppConfig.trackScreen("Facilities");
    }

    /**
     * Parses the facilities response, stores it in the database and reloads the list
     */
    protected void parseFacilities(String response) {
        try {
            database = new AppDatabase(context);
            try {
                JSONObject jsonObject = new JSONObject(response);
                // If process_status is missing or not "yes" (compared case-insensitively), the
                // table is left as it is, but loadFromDatabase below still runs and shows whatever
                // is already stored.
                if (jsonObject.has("process_status")) {
                    String process_status = jsonObject.getString("process_status");
                    if (process_status.equalsIgnoreCase("yes")) {
                        // sponsor_list is read as text and parsed again, so the value must be JSON
                        // array text; a parse failure throws JSONException before the table is
                        // cleared.
                        String sponsorList = jsonObject.getString("sponsor_list");
                        JSONArray jsonArray = new JSONArray(sponsorList);
                        // The table is cleared only after the array has parsed. A later
                        // JSONException leaves the rows inserted so far and skips
                        // loadFromDatabase.
                        database.clearTable("facilities");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object = jsonArray.getJSONObject(i);
                            // optString gives "" for a missing key, so an incomplete object is
                            // still inserted; the argument order must match insertFacility's
                            // parameters.
                            database.insertFacility(object.optString("contact_name"),
                                    object.optString("contact_no")
                                    , object.optString("description")
                                    , object.optString("email")
                                    , object.optString("facility_time")
                                    , object.optString("id")
                                    , object.optString("image")
                                    , object.optString("order")
                                    , object.optString("phone")
                                    , object.optString("facility_name")
                                    , object.optString("website"));
                        }
                    }
                }
            } catch (SQLException ex) {
                ex.printStackTrace();
            } finally {
                // Closed before loadFromDatabase, which opens its own instance.
                if (database != null) database.close();
            }
            // Reached after a normal parse or a caught SQLException; a JSONException jumps past
            // it.
            loadFromDatabase();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    private void loadFromDatabase() {
        //get facility details from database
        try {
            database = new AppDatabase(context);
            // getFacilities returns each stored facility as a MemberProfile, and the
            // getter-to-setter pairing below decides which column fills each FacilityDetails
            // field.
            List<MemberProfile> dbgroups = database.getFacilities();
            for (MemberProfile member : dbgroups) {
                FacilityDetails details = new FacilityDetails();
                details.setCode(member.getPhoneNumber());
                details.setTitle(member.getEmail());
                details.setTime(member.getRegion());
                details.setAddress(member.getStreet());
                details.setWebsite(member.getCompany());
                details.setEmail(member.getLastName());
                details.setFax(member.getCity());
                // The subtitle is whatever MemberProfile.toString returns for the row.
                details.setSubtitle(member.toString());
                details.setFavorite(false);

                facilities.add(details);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            // Runs in finally, so even after an exception a new adapter is installed over the rows
            // gathered so far, or the empty view appears when there are none.
            if (facilities.size() > 0) {
                adapter = new CategoryAdapter2(context, facilities);
                recyclerView.setAdapter(adapter);
                emptyView.setVisibility(View.GONE);
            } else {
                emptyView.setVisibility(View.VISIBLE);
            }
            // Closes the instance opened at the start of this method.
            if (database != null) database.close();
        }
    }

}
