/*
 * Shows the member directory from a local database table, downloading it from the server when the
 * cached row count does not match the stored total or a refresh is forced. Each loader reads
 * members from AppDatabase, maps them to FacilityInfo rows, replaces the shared members list and
 * installs a new MemberDirectoryAdapter; the search box then filters that list by substring.
 * Downloads go through fetchMembers: the response is parsed and inserted on a worker thread, which
 * then messages a main-thread Handler that reloads the list or starts another download. Three
 * radio buttons switch between ordering by first name, ordering by spouse name, and a two-step
 * filter made of a popup of configured columns followed by a dialog of that column's distinct
 * values.
 */
package app.directory;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import app.adapter.FilterAdapter;
import app.adapter.ForumBusinessAdapter;
import app.adapter.MemberDirectoryAdapter;
import app.data.AppConfig;
import app.data.AppDatabase;
import app.data.FacilityInfo;
import app.data.MemberProfile;
import app.data.SessionPrefs;

import model.FilterItem;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import prirenia.apps.Activity.ActivityDirectoryDetails;
import prirenia.apps.Activity.HomeActivity;
import prirenia.apps.HIC.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fragment that shows the member directory in an <code>ExpandableListView</code>.
 */
public class DirectoryFragment5 extends Fragment {

    /**
     * The selected radio button is shown in white text and the others in the edittextc colour, and
     * each click listener sets all three colours itself.
     */
    private RadioButton memberRadio, spouseRadio, filterRadio;
    /**
     * Rows currently loaded; every loader replaces this list and the search filter always reads
     * from it, so typed text narrows whichever ordering or filter ran last.
     */
    private List<FacilityInfo> members = new ArrayList<>();
    private ExpandableListView memberList;
    private MemberDirectoryAdapter adapter;
    /**
     * Shared by showProgress, the download's worker thread, the handler and onFailure; each new
     * dialog dismisses any one still showing before it replaces it.
     */
    ProgressDialog progressDialog;
    /**
     * Created in onViewCreated on the main thread, so messages sent from the download thread are
     * handled on the main looper.
     */
    Handler handler;
    private Context context;
    private AppDatabase db;
    private EditText searchField;
    private View emptyView;
    private TextView emptyRetryText, emptyText;
    private ImageView emptyImage;

    /**
     * Arguments are passed straight to the FacilityInfo constructor in the order name, city,
     * contact, website, type.
     */
    private static FacilityInfo newMember(String name, String city, String contact, String website, String type) {
        return new FacilityInfo(name, city, contact, website, type);
    }

    /**
     * Case-insensitive substring match on getCode(), returning a new list and leaving the source
     * untouched. For example the query "Ca" keeps codes "Canada" and "Jamaica". An empty query
     * matches every entry, since every string contains "", so clearing the search box restores the
     * full list.
     */
    private List<FacilityInfo> filterMembers(List<FacilityInfo> members, String query) {
        String lowerCaseQuery = query.toLowerCase();
        List<FacilityInfo> filteredMemberList = new ArrayList<>();
        for (FacilityInfo model : members) {
            String text = model.getCode().toLowerCase();
            if (text.contains(lowerCaseQuery)) {
                filteredMemberList.add(model);
            }
        }
        return filteredMemberList;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports the screen under the name "Directory_Image" each time the fragment becomes
        // visible again, not only when it is first created.
        AppConfig.trackScreen("Directory_Image");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // All setup up to the handler sits in one try, so an exception in any step, for example
        // Color.parseColor rejecting a malformed header colour, skips the rest of that setup and
        // is only printed.
        try {
            //Create local variable here
            context = getActivity();
            // One database helper for the fragment; the loaders, the filter dialog and the
            // download thread all use this instance.
            db = new AppDatabase(context);

            //Remove any views left in the home activity's container
            HomeActivity.forwardLayout.removeAllViews();

            //Initialize views and variables
            emptyView = view.findViewById(R.id.empty_view);
            // The empty view serves both for a directory with no data and for a search with no
            // match; its retry link, message and icon are set up here.
            emptyRetryText = emptyView.findViewById(R.id.tvEmptyGotoHome);
            emptyText = emptyView.findViewById(R.id.tvEmptyCustom);
            emptyImage = emptyView.findViewById(R.id.ivEmptyCustom);
            emptyImage.setImageResource(R.drawable.directory);
            emptyImage.setColorFilter(getActivity().getResources().getColor(R.color.colorHeaderView));
            emptyText.setText(AppConfig.pageTitle + " not available");

            // OR-ing in the underline flag keeps the existing paint flags while making the text
            // look like a link.
            emptyRetryText.setPaintFlags(emptyRetryText.getPaintFlags() | TextPaint.UNDERLINE_TEXT_FLAG);
            emptyRetryText.setText("Try again");
            // Retry only reloads from the local table ordered by first name and starts no
            // download. Clearing the search afterwards fires the text watcher with an empty query,
            // which re-applies the freshly loaded list.
            emptyRetryText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Query the database by first name
                    loadMembersByColumn("firstname");
                    searchField.setText("");
                    InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
                    inputMethodManager.showSoftInput(searchField, InputMethodManager.SHOW_IMPLICIT);
                }
            });

            searchField = view.findViewById(R.id.search_edt);
            memberList = view.findViewById(R.id.lvExp);
            // Each group row carries the member id in the tvMemberId TextView; it is saved to
            // SessionPrefs so the details activity can read which member was picked.
            memberList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                @Override
                public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                    TextView memberId = v.findViewById(R.id.tvMemberId);
                    SessionPrefs.setSelectedDirectoryData(context, memberId.getText().toString());
                    Intent go = new Intent(context, ActivityDirectoryDetails.class);
                    startActivity(go);
                    // Returning false leaves the click unconsumed, so the list still runs its
                    // default expand or collapse for the group as well as opening the details
                    // screen.
                    return false;
                }
            });

            ImageView filterImage = new ImageView(context);
            filterImage.setImageResource(R.drawable.filter);
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(60, 60);
            filterImage.setLayoutParams(param);

            //start processing code here
            if (!AppConfig.forceRefresh) {
                // The cached table is used only when its row count equals the total the server
                // last reported. For example 120 rows against a stored total of 120 loads locally,
                // while 120 against 125 clears the table and downloads again.
                if (db.getDirectoryCount() > 0) {
                    if (db.getDirectoryCount() == SessionPrefs.getTotalMemberCount(context)) {
                        loadMembersByColumn("firstname");
                    } else {
                        if (AppConfig.isNetworkAvailable(context)) {
                            // Resetting the stored timestamp before clearing the table means the
                            // next request sends an empty last_updated_datetime instead of the
                            // time of the previous download.
                            SessionPrefs.setCurrentDateTime(context, "");
                            db.clearTable("directory");
                            fetchMembers();
                        } else {
                            Toast toast = Toast.makeText(context, AppConfig.noInternetMessage, Toast.LENGTH_SHORT);
                            toast.show();
                        }
                    }
                } else {
                    //check for network availability
                    if (AppConfig.isNetworkAvailable(context)) {
                        SessionPrefs.setCurrentDateTime(context, "");
                        db.clearTable("directory");
                        fetchMembers();
                    } else {
                        Toast toast = Toast.makeText(context, AppConfig.noInternetMessage, Toast.LENGTH_SHORT);
                        toast.show();
                    }
                }
            } else {
                // A forced refresh neither clears the table nor resets the timestamp, so it sends
                // the stored last_updated_datetime and the returned rows are passed to
                // insertMember alongside the existing ones.
                fetchMembers();
            }

            AppConfig.applyTheme(getActivity());
            RadioGroup theGroup = view.findViewById(R.id.radio_button_directory);
            memberRadio = view.findViewById(R.id.radioMENBER);
            spouseRadio = view.findViewById(R.id.radio_SPOUSE);
            filterRadio = view.findViewById(R.id.radio_FILTERBY);
            // Each radio button gets its own drawable from AppConfig.radioBackground(), while the
            // group itself uses the list background.
            memberRadio.setBackground(AppConfig.radioBackground());
            spouseRadio.setBackground(AppConfig.radioBackground());
            filterRadio.setBackground(AppConfig.radioBackground());
            theGroup.setBackground(AppConfig.getListBackground());
            TextView verBorder1 = view.findViewById(R.id.tvVerBorder1);
            verBorder1.setBackgroundColor(Color.parseColor(AppConfig.headerColour));
            TextView verBorder2 = view.findViewById(R.id.tvVerBorder2);
            verBorder2.setBackgroundColor(Color.parseColor(AppConfig.headerColour));
            memberRadio.setTextColor(getActivity().getResources().getColor(R.color.colorWhite));
            spouseRadio.setTextColor(getActivity().getResources().getColor(R.color.edittextc));
            filterRadio.setTextColor(getActivity().getResources().getColor(R.color.edittextc));
            // Each radio listener first loads or opens its view and then clears the search box;
            // clearing fires the text watcher with "", so the empty-query filter runs over the
            // list just loaded.
            memberRadio.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadMembersByColumn("firstname");
                    memberRadio.setTextColor(getActivity().getResources().getColor(R.color.colorWhite));
                    spouseRadio.setTextColor(getActivity().getResources().getColor(R.color.edittextc));
                    filterRadio.setTextColor(getActivity().getResources().getColor(R.color.edittextc));
                    searchField.setText("");

                }
            });
            spouseRadio.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The spouse view holds the same member rows, ordered by the spousesname
                    // column through getMembersSortedByColumn.
                    loadMembersBySpouse("spousesname");
                    memberRadio.setTextColor(getActivity().getResources().getColor(R.color.edittextc));
                    spouseRadio.setTextColor(getActivity().getResources().getColor(R.color.colorWhite));
                    filterRadio.setTextColor(getActivity().getResources().getColor(R.color.edittextc));
                    searchField.setText("");
                }
            });
            filterRadio.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The filter button reloads nothing itself; the member list changes only once
                    // a value is picked in the dialog opened from this popup.
                    showFilterPopup(v);
                    memberRadio.setTextColor(getActivity().getResources().getColor(R.color.edittextc));
                    spouseRadio.setTextColor(getActivity().getResources().getColor(R.color.edittextc));
                    filterRadio.setTextColor(getActivity().getResources().getColor(R.color.colorWhite));
                    searchField.setText("");
                }
            });

            //Handling JSONArray member details from server
            handler = new Handler(Looper.myLooper()) {
                @Override
                public void handleMessage(Message message) {
                    // Process the message
                    progressDialog.dismiss();
                    // STEP is "1" when the download held at least one member and "000" otherwise;
                    // the "0" default applies only if no STEP was put in the bundle.
                    final String step = message.getData().getString("STEP", "0");
                    // The screen may have been left while the download ran.
                    if (getActivity() == null) {
                        return;
                    }
                    // handleMessage already runs on the main thread, so runOnUiThread runs this
                    // runnable at once instead of queuing it.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The refresh flag is cleared once any download attempt finishes on
                            // the shown screen, so later visits use the cached table again.
                            AppConfig.forceRefresh = false;

                            // Check if data is downloaded
                            if (db.getDirectoryCount() > 0) {
                                // Any rows in the table count as success, including rows that were
                                // kept from before a forced refresh.
                                loadMembersByColumn("firstname");
                            } else {
                                // Show the server message, retry, or report missing connection
                                if (step.matches("000")) {
                                    // response is the field filled by the download thread, which
                                    // sends its message only after parsing has been attempted.
                                    Toast.makeText(context, response.optString("process_message"), Toast.LENGTH_SHORT).show();
                                } else {
                                    if (AppConfig.isNetworkAvailable(context)) {
                                        fetchMembers();
                                    } else {
                                        Toast.makeText(context, AppConfig.noInternetMessage, Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }
                        }
                    });
                }
            };
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        searchField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    AppConfig.log("OLD_Print_Data", s + "");
                    // Filtering runs on every keystroke against the members field, so it always
                    // works on the full result of the last loader, not on the previous search
                    // result.
                    List<FacilityInfo> filtered_member_list = filterMembers(members, s.toString());
                    // When there are matches, the adapter's groups are replaced and the empty view
                    // is hidden. When there are none, only the empty view is shown and the adapter
                    // keeps its previous groups.
                    if (filtered_member_list != null && filtered_member_list.size() > 0) {
                        adapter.setGroups(filtered_member_list);
                        emptyView.setVisibility(View.GONE);
                    } else {
                        emptyView.setVisibility(View.VISIBLE);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
    }

    /**
     * Opens a dialog listing the distinct values of one directory column; picking a value loads
     * the matching members through loadMembersByFilter and closes the dialog.
     */
    public void showFilterDialog(final String fcolumn) {
        try {
            filterValues = new ArrayList<>();
            int width = AppConfig.screenWidth;
            final Dialog dialog = new Dialog(getActivity());
            dialog.setContentView(R.layout.filterby_listview_popup);
            // The dialog is the screen width divided by 1.1 and truncated, for example 1080 px
            // gives 981, and its height wraps the list.
            dialog.getWindow().setLayout((int) (width / 1.1), WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.setCancelable(true);
            final ListView lvfilter = dialog.findViewById(R.id.LVfilterby);

            filterValues = db.getDistinctDirectoryValues(fcolumn);
            // At least two distinct values are needed; a column with zero or one value shows "List
            // not found..." instead of the dialog.
            if (filterValues != null && filterValues.size() > 1) {
                AppConfig.log("OLD_Print_Data", "ALMA_FILTER_LIST_525 " + fcolumn + " >> " + filterValues.size());
                //LV adapter
                ForumBusinessAdapter valueAdapter;
                valueAdapter = new ForumBusinessAdapter(getActivity(), filterValues);
                valueAdapter.notifyDataSetChanged();
                lvfilter.setAdapter(valueAdapter);
                lvfilter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Reads the filterValues field that this call has just replaced, so
                        // positions line up with the list given to the adapter.
                        String selectedValue = filterValues.get(position).toString();
                        loadMembersByFilter(fcolumn, selectedValue);
                        dialog.dismiss();
                    }
                });
                dialog.show();
                dialog.setCanceledOnTouchOutside(true);
                dialog.setCancelable(true);
            } else {
                Toast.makeText(context, "List not found...", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Written by the download thread and read afterwards to size the progress bar and pick STEP;
     * it keeps the earlier array if a later response fails to parse before this assignment.
     */
    JSONArray memberDetails = new JSONArray();
    /**
     * The last parsed server response, kept so the handler can show its process_message.
     */
    JSONObject response = new JSONObject();

    /**
     * Shows an indeterminate dialog and posts the association code, access code and stored
     * last-updated time. A successful response is parsed and stored on a worker thread, which then
     * notifies the handler. onFailure only closes the dialog, so no handler message is sent and
     * AppConfig.forceRefresh stays set.
     */
    public void fetchMembers() {
        showProgress();
        RequestParams params = new RequestParams();
        params.put("association_code", AppConfig.associationCode);
        params.put("theaccesscode", AppConfig.accessCode);
        params.put("last_updated_datetime", SessionPrefs.getCurrentDateTime(context));

        AsyncHttpClient client = new AsyncHttpClient();
        // 20000 ms, so the request gives up after 20 seconds without a connection or response.
        client.setTimeout(20000);
        // Pick the directory endpoint for this app package
        String endpoint;

        // The endpoint is chosen by comparing the app's package name case-insensitively; any other
        // package uses the default directory URL.
        if ((getActivity().getPackageName()).equalsIgnoreCase("prirenia.apps.ALL")) {
            endpoint = AppConfig.directoryUrlAll;
        } else if ((getActivity().getPackageName()).equalsIgnoreCase("prirenia.apps.HIC")) {
            endpoint = AppConfig.directoryUrlHic;
        } else {
            endpoint = AppConfig.directoryUrlDefault;
        }
        client.post(AppConfig.getBaseUrl(context, "") + endpoint, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                final String response_json = new String(responseBody);

                try {
                    // Parsing and the per-member inserts run on a separate thread so the main
                    // thread stays free while the progress bar advances.
                    new Thread() {
                        @Override
                        public void run() {
                            try {
                                response = new JSONObject(response_json);
                                // The server's timestamp is stored at once and becomes
                                // last_updated_datetime for the next request.
                                SessionPrefs.setCurrentDateTime(context, response.optString("curent_date_time"));
                                String arrayString = response.getString("member_details");
                                memberDetails = new JSONArray(arrayString);
                                AppConfig.log("AMITABHA2715_350", response.getInt("total_member_count") + "");
                                // This total is what onViewCreated later compares with the table's
                                // row count to decide whether the cache is complete.
                                SessionPrefs.setTotalMemberCount(context, response.getInt("total_member_count"));

                                // The indeterminate dialog from showProgress is swapped for a
                                // horizontal bar whose maximum is the number of members in this
                                // response.
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (progressDialog != null && progressDialog.isShowing()) {
                                            progressDialog.dismiss();
                                        }
                                        progressDialog = new ProgressDialog(context);
                                        progressDialog.setIndeterminate(false);
                                        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                                        progressDialog.setCancelable(false);
                                        progressDialog.show();
                                        progressDialog.setProgress(0);
                                        progressDialog.setMax(memberDetails.length());
                                    }
                                });

                                // Progress is set to the index before the next insert, so for 250
                                // members the bar ends showing 249 of 250 until the handler
                                // dismisses it.
                                for (int i = 0; i < memberDetails.length(); i++) {
                                    JSONObject eachMember = memberDetails.getJSONObject(i);
                                    db.insertMember(eachMember);
                                    progressDialog.setProgress(i);
                                }

                                // After the inserts, rows whose ids are not in the server's
                                // member_ids value are removed through deleteMembersNotIn.
                                db.deleteMembersNotIn(response.getString("member_ids"));

                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }

                            //send the handler...
                            Message message = handler.obtainMessage();
                            Bundle bundle = new Bundle();
                            String step = "000";
                            // For example 0 members gives "000" and any positive count gives "1".
                            if (memberDetails.length() > 0) {
                                step = "1";
                            }
                            bundle.putString("STEP", step);
                            message.setData(bundle);
                            handler.sendMessage(message);
                        }
                    }.start();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // Only the dialog is closed; the list stays as it was and no new download is
                // started.
                progressDialog.dismiss();
            }
        });
    }

    /**
     * Reads members ordered by orderByColumn, wraps each in a FacilityInfo and installs a new
     * adapter. If the query throws, the previous members list and adapter stay in place.
     */
    public void loadMembersBySpouse(String orderByColumn) {
        try {
            List<MemberProfile> theMembers = db.getMembersSortedByColumn(orderByColumn);
            members = new ArrayList<>();
            for (MemberProfile theMember : theMembers) {
                // MemberProfile getters are mapped positionally onto the FacilityInfo
                // constructor's name, city, contact, website and type. The search filter matches
                // on getCode(), which holds the value of getState() here. The same mapping is
                // repeated in the other two loaders.
                FacilityInfo facilityInfo = newMember(theMember.getCity(), theMember.getState(), theMember.getFacebookUrl(), theMember.getTwitterUrl(), theMember.getAddress());
                members.add(facilityInfo);
            }
            adapter = new MemberDirectoryAdapter(getActivity(), members);
            memberList.setAdapter(adapter);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Closes any dialog still showing before opening a new one that cannot be cancelled, so
     * progressDialog tracks a single dialog.
     */
    public void showProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    /**
     * Uses the same mapping as the other loaders, but the rows come from db.getMembersByColumn
     * with the chosen column and value.
     */
    public void loadMembersByFilter(String column, String value) {
        try {
            List<MemberProfile> theMembers = db.getMembersByColumn(column, value);
            members = new ArrayList<>();
            for (MemberProfile theMember : theMembers) {
                FacilityInfo facilityInfo = newMember(theMember.getCity(), theMember.getState(), theMember.getFacebookUrl(), theMember.getTwitterUrl(), theMember.getAddress());
                members.add(facilityInfo);
            }
            adapter = new MemberDirectoryAdapter(getActivity(), members);
            memberList.setAdapter(adapter);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Used for the default view, the retry link and every download that leaves rows in the table;
     * the column is passed to db.getMembersSorted.
     */
    public void loadMembersByColumn(String column) {
        try {
            List<MemberProfile> theMembers = db.getMembersSorted(column);
            members = new ArrayList<>();
            for (MemberProfile theMember : theMembers) {
                FacilityInfo facilityInfo = newMember(theMember.getCity(), theMember.getState(), theMember.getFacebookUrl(), theMember.getTwitterUrl(), theMember.getAddress());
                members.add(facilityInfo);
            }
            adapter = new MemberDirectoryAdapter(getActivity(), members);
            memberList.setAdapter(adapter);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Drops down a popup as wide as the anchor, here the filter radio button, listing the filters
     * in AppConfig.filterJson. Each entry needs filter_title and filter_column; a missing key
     * throws and is caught below, and because the popup is shown first it stays open without its
     * list filled.
     */
    public void showFilterPopup(View anchorView) {
        try {
            PopupWindow popup = new PopupWindow(getActivity());
            View layout = getLayoutInflater().inflate(R.layout.forum_business_layout_, null);

            /** Setting the layout parameters */
            popup.setContentView(layout);

            /** Setting the layout parameters */
            popup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            popup.setWidth(anchorView.getWidth());

            /** Turn on outside touches */
            popup.setOutsideTouchable(true);

            /** Turn on popup view focus */
            popup.setFocusable(true);

            /** Define an empty drawable to be used as the background for the popup */
            popup.setBackgroundDrawable(new BitmapDrawable());

            /** Set the anchor view for the popup */
            popup.showAsDropDown(anchorView, 0, 0);

            /** List that shows the available filters */
            ListView lvFilter = (ListView) layout.findViewById(R.id.lvFilter);
            lvFilter.setBackground(AppConfig.getListBackground());

            /** Build the filter items from the configured JSON and populate the ListView */
            ArrayList<FilterItem> filterList = new ArrayList<>();
            JSONArray filters = new JSONArray(AppConfig.filterJson);
            for (int i = 0; i < filters.length(); i++) {
                FilterItem theFilter = new FilterItem();
                JSONObject filter = filters.getJSONObject(i);
                theFilter.setTitle(filter.getString("filter_title"));
                theFilter.setColumn(filter.getString("filter_column"));
                filterList.add(theFilter);
            }
            // This adapter is a local, separate from the member list adapter field.
            FilterAdapter adapter = new FilterAdapter(this.context);
            adapter.addFilters(filterList);
            lvFilter.setAdapter(adapter);

            /** Open the value dialog for the selected filter column */
            lvFilter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The column name comes from a hidden TextView in the row and is trimmed
                    // before it is used as a database column.
                    TextView tvFilterColumn = view.findViewById(R.id.tvFilterHiddenvalue);
                    showFilterDialog(tvFilterColumn.getText().toString().trim());
                    popup.dismiss();
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    ArrayList<String> filterValues = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_directory, container, false);
    }

    @Override
    public void onPause() {
        // Nothing else is done on pause; a download already started keeps running, and the handler
        // checks getActivity() before it touches the screen.
        super.onPause();
    }
}
