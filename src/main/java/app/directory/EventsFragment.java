/*
 * Shows events in three tabs (upcoming, past, all) backed by the local event_master table. On view
 * creation it wires up the empty view and the tabs. If events are already stored it lists them
 * straight away. When none are stored and the network is up, it posts the association and access
 * codes to the events endpoint behind a blocking spinner. A "yes" reply replaces the table's rows
 * through parseEvents, and any failure falls back to listing what is stored. showEvents lists rows
 * for the selected tab and runs again on each tab change.
 */
package app.directory;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import prirenia.apps.Activity.HomeActivity;
import prirenia.apps.HIC.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import app.adapter.EventAdapter;
import app.data.AppConfig;
import app.data.AppDatabase;
import app.data.EventItem;
import app.data.MemberProfile;

/**
 * Lists the association's events by period, one tab each, from the local "event_master" table,
 * fetching them from the server when that table is empty. Tapping a row opens the event by its id.
 */
public class EventsFragment extends Fragment {

    // The periods getEventsByPeriod offers, in tab order.
    static final String[] periods = {"upcoming", "past", "all"};
    /**
     * Set from getActivity in onViewCreated, and used for the database, the spinner, toasts and
     * the adapter.
     */
    Context context;
    ProgressDialog progressDialog;
    /**
     * Opened afresh for each use and closed after it, so this field only holds the latest
     * connection.
     */
    AppDatabase database;
    TabLayout tabLayout;
    ListView eventList;
    View emptyView;
    TextView emptyCustomText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_events, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        AppConfig.trackScreen("Events");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        try {
            context = getActivity();
            // Clears HomeActivity's shared forward area so no view left by an earlier screen stays
            // there.
            HomeActivity.forwardLayout.removeAllViews();
            emptyView = view.findViewById(R.id.empty_view);
            emptyCustomText = (TextView) emptyView.findViewById(R.id.tvEmptyCustom);
            ImageView emptyImage = (ImageView) emptyView.findViewById(R.id.ivEmptyCustom);
            emptyImage.setImageResource(R.drawable.events);
            emptyImage.setColorFilter(getActivity().getResources().getColor(R.color.colorHeaderView));
            TextView emptyGotoHomeText = (TextView) emptyView.findViewById(R.id.tvEmptyGotoHome);
            // ORs in the underline flag so the link keeps its other paint flags.
            emptyGotoHomeText.setPaintFlags(emptyGotoHomeText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            emptyGotoHomeText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    getFragmentManager().popBackStack();
                }
            });
            eventList = (ListView) view.findViewById(R.id.lvEvents);
            tabLayout = (TabLayout) view.findViewById(R.id.tabsEvents);
            // Tabs are added in the order of periods, so a tab's position is its index in that
            // array. The first tab added becomes selected before the listener below exists, so no
            // listing runs here, and position 0 ("upcoming") is the starting period.
            for (String period : periods) {
                tabLayout.addTab(tabLayout.newTab().setText(period.toUpperCase()));
            }
            // Only a change of tab reloads; reselecting the current tab does nothing.
            tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    showEvents();
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {
                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {
                }
            });
            // The connection is closed before branching because each branch opens its own.
            database = new AppDatabase(context);
            boolean stored = database.hasEvents();
            database.close();
            // Stored rows are shown without contacting the server, so a fetch happens only when
            // the table is empty.
            if (stored) {
                showEvents();
            } else if (!AppConfig.isNetworkAvailable(context)) {
                showEvents();
                Toast.makeText(context, AppConfig.noInternetMessage, Toast.LENGTH_SHORT).show();
            } else {
                // The spinner cannot be cancelled, so it stays up until onSuccess or onFailure
                // dismisses it.
                showProgressDialog();
                RequestParams params = new RequestParams();
                params.put("association_code", AppConfig.associationCode);
                params.put("theaccesscode", AppConfig.accessCode);
                AsyncHttpClient client = new AsyncHttpClient();
                // 20000 ms limit for connecting and for the response; a timeout arrives as
                // onFailure.
                client.setTimeout(20000);
                client.post(AppConfig.getBaseUrl(context, "") + AppConfig.eventsPath, params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        // Decodes the body with the platform's default charset.
                        String response = new String(responseBody);
                        AppConfig.log("EVENTS_110", "" + response);
                        // parseEvents stores the events and lists them before the spinner goes
                        // away.
                        parseEvents(response);
                        progressDialog.dismiss();
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        // On any HTTP failure the table is left as it was, empty on this path, so
                        // showEvents shows the empty view.
                        progressDialog.dismiss();
                        showEvents();
                    }
                });
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Dismisses any spinner still showing before making a new one, so at most one is on screen and
     * the field refers to it.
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

    /**
     * Stores the events of a "yes" reply in the columns that getEventsByPeriod and getEventById
     * read back, then shows the selected period.
     */
    protected void parseEvents(String response) {
        // Any parse or database error is printed and swallowed; the finally block still closes the
        // connection, and showEvents still runs.
        try {
            JSONObject jsonObject = new JSONObject(response);
            // Only a "yes" status, in any letter case, replaces the stored events; any other reply
            // leaves the table untouched.
            if (jsonObject.optString("process_status").equalsIgnoreCase("yes")) {
                // getJSONArray throws when event_array is absent, which jumps to the catch before
                // the table is cleared.
                JSONArray events = jsonObject.getJSONArray("event_array");
                database = new AppDatabase(context);
                // Emptying the table first makes the server's list replace the old rows instead of
                // adding to them. If an insert fails partway, only the rows inserted up to then
                // remain.
                database.clearTable("event_master");
                for (int i = 0; i < events.length(); i++) {
                    JSONObject event = events.getJSONObject(i);
                    // Each field is read with optString, so a missing key does not fail the row.
                    database.insertEvent(event.optString("date"), event.optString("day"), event.optString("time"),
                            event.optString("duration"), event.optString("eventname"), event.optString("venue"),
                            event.optString("location_id"), event.optString("description"), event.optString("eventimage"),
                            event.optString("eventemail"), event.optString("eventmobile"), event.optString("eventid"),
                            event.optString("event_button_array"), event.optString("date_for_heading"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs on success and on failure, so the connection opened for the inserts is not left
            // open.
            if (database != null) database.close();
        }
        // Runs whatever happened above, so the list shows the table's current contents.
        showEvents();
    }

    /**
     * Lists the stored events of the selected tab's period, or shows the empty view when there are
     * none.
     */
    private void showEvents() {
        ArrayList<EventItem> events = new ArrayList<>();
        // The selected tab's position indexes periods; for example, the second tab, at position 1,
        // asks for "past".
        String period = periods[tabLayout.getSelectedTabPosition()];
        try {
            database = new AppDatabase(context);
            // The profile fields carry the event_master columns, as getEventsByPeriod maps them.
            for (MemberProfile row : database.getEventsByPeriod(period)) {
                // Only the id, date, start time, name and venue are copied; the other EventItem
                // fields stay null.
                EventItem event = new EventItem();
                event.setEventId(row.getFirstName());
                event.setDate(row.getNickname());
                event.setStartTime(row.getPhoneNumber());
                event.setName(row.getCompany());
                event.setVenue(row.getCountry());
                events.add(event);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (database != null) database.close();
        }
        // A new adapter is set on every call, even for an empty list, so rows from the previous
        // tab never linger.
        eventList.setAdapter(new EventAdapter(context, events));
        // If the read failed midway the list may be partly filled; only a list with no rows at all
        // shows the empty view.
        if (events.size() == 0) {
            emptyCustomText.setText("No events.");
            emptyView.setVisibility(View.VISIBLE);
            eventList.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            eventList.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides the soft keyboard when the user leaves this screen.
        AppConfig.hideKeyboard(getActivity());
    }
}
