/*
 * Shows the member directory as an expandable list filled from a local table, and downloads the
 * members from a server when a forced refresh is set, the table is empty, or its row count differs
 * from the stored total. onViewCreated chooses between the cached table and fetchMembers.
 * fetchMembers posts the request, writes the rows on a worker thread and then messages the
 * handler, which reloads the list on the main thread. Each load method rebuilds the members list
 * and a fresh adapter, and the search box filters that list. The filter radio opens a popup of
 * columns, then a dialog of that column's distinct values, and ends in loadByFilterValue.
 */
package app.directory;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import prirenia.apps.Activity.ActivityDirectoryDetails_Vendor_Narik;
import prirenia.apps.Activity.HomeActivity;
import prirenia.apps.HIC.R;

import app.adapter.ExpandableMemberListAdapter;
import app.adapter.FilterAdapter;
import app.adapter.ForumBusinessAdapter;
import app.data.AppConfig;
import app.data.AppDatabase;
import app.data.FacilityInfo;
import app.data.MemberProfile;
import app.data.SessionPrefs;
import model.FilterItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DirectoryFragment8 extends Fragment {
    /**
     * Rebuilt by each load method; the search watcher only swaps its groups and never makes a new
     * one.
     */
    private ExpandableMemberListAdapter adapter;
    private Context context;
    /**
     * Shared helper reference: the load methods, showFilterValues and the download worker each
     * assign a new helper here and close it when they are done.
     */
    private AppDatabase db;
    ProgressDialog progressDialog;
    public ExpandableListView listView;
    /**
     * Entries from the last load or filter choice; the search box always filters this list, so a
     * search only narrows the most recent result.
     */
    private List<FacilityInfo> members = new ArrayList();
    private EditText searchField;
    private View emptyView;
    /**
     * Both are set by the download worker and read on the main thread: the STEP value comes from
     * memberDetails' length, and the handler shows responseJson's process_message.
     */
    JSONArray memberDetails = new JSONArray();
    JSONObject responseJson = new JSONObject();
    ImageView emptyImage;
    TextView emptyText;
    TextView gotoHomeText;
    /**
     * Created in onViewCreated with the main thread's looper, so messages sent from the download
     * worker are handled on the main thread.
     */
    Handler handler;
    private RadioButton memberRadio;
    private RadioButton spouseRadio;
    private RadioButton filterRadio;
    /**
     * Distinct values of the chosen column; positions in the values dialog index into this list.
     */
    ArrayList<String> filterValues = new ArrayList<>();

    /**
     * The load methods pass a profile's city, state, Facebook URL, Twitter URL and address, in
     * that order.
     */
    private static FacilityInfo newMember(String code, String name, String extra, String region, String memberId) {
        return new FacilityInfo(code, name, extra, region, memberId);
    }

    /**
     * Case-insensitive substring match on each entry's code that keeps the input order and builds
     * a new list. An empty query keeps every entry, because every string contains the empty
     * string; for example "Ab" becomes "ab" and keeps codes such as "LAB" and "abc".
     */
    private List<FacilityInfo> filterMembers(List<FacilityInfo> list, String query) {
        String lowerCase = query.toLowerCase();
        ArrayList filtered = new ArrayList();
        for (FacilityInfo member : list) {
            if (member.getCode().toLowerCase().contains(lowerCase)) {
                filtered.add(member);
            }
        }
        return filtered;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports the screen view under a fixed name each time the fragment returns to the front.
        AppConfig.trackScreen("Directory_Business");
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        try {
            this.context = getActivity();
            // Clears whatever the host activity placed in its shared forward layout before this
            // screen sets itself up.
            HomeActivity.forwardLayout.removeAllViews();
            this.emptyView = view.findViewById(R.id.empty_view);
            this.gotoHomeText = (TextView) this.emptyView.findViewById(R.id.tvEmptyGotoHome);
            this.emptyText = (TextView) this.emptyView.findViewById(R.id.tvEmptyCustom);
            this.emptyImage = (ImageView) this.emptyView.findViewById(R.id.ivEmptyCustom);
            this.emptyImage.setImageResource(R.drawable.directory);
            this.emptyImage.setColorFilter(getActivity().getResources().getColor(R.color.colorHeaderView));
            // The empty view text is built from the current page title and shows when a search
            // finds nothing.
            this.emptyText.setText(AppConfig.pageTitle+" not available");
            this.gotoHomeText.setPaintFlags(this.gotoHomeText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            this.gotoHomeText.setText("Try again");
            this.gotoHomeText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view2) {
                    // Try again reloads from the table sorted by first name, then clears the
                    // search so the watcher applies an empty query to the new list, then asks for
                    // the soft keyboard.
                    loadByColumn("firstname");
                    searchField.setText("");
                    ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(searchField, InputMethodManager.SHOW_IMPLICIT);
                }
            });
            this.db = new AppDatabase(getActivity());
            this.searchField = (EditText) view.findViewById(R.id.search_edt);
            this.listView = (ExpandableListView) view.findViewById(R.id.lvExp);
            this.listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                @Override
                public boolean onGroupClick(ExpandableListView expandableListView, View view2, int i, long j) {
                    // Reads the member id from the row's hidden text view and stores it in session
                    // prefs for the details screen before opening that screen; returning false
                    // keeps the group's default expand and collapse.
                    TextView memberIdView = (TextView) view2.findViewById(R.id.tvMemberId);
                    SessionPrefs.setSelectedDirectoryData(context, memberIdView.getText().toString());
                    startActivity(new Intent(context, ActivityDirectoryDetails_Vendor_Narik.class));
                    return false;
                }
            });
            ImageView imageView = new ImageView(this.context);
            imageView.setImageResource(R.drawable.filter);
            imageView.setLayoutParams(new LinearLayout.LayoutParams(60, 60));
            AppConfig.log("TRACE7000_150", "" + this.db.getDirectoryCount());
            AppConfig.log("TRACE7000_150", "" + SessionPrefs.getTotalMemberCount(this.context));
            // Source choice: a forced refresh always downloads. Otherwise a non-empty table is
            // used only when its row count equals the total last reported by the server. For
            // example, 120 stored rows against a stored total of 125 clears the table and
            // downloads again when online; offline it only shows a toast and leaves the list
            // empty.
            if (AppConfig.forceRefresh) {
                fetchMembers();
            } else if (this.db.getDirectoryCount() > 0) {
                if (this.db.getDirectoryCount() == SessionPrefs.getTotalMemberCount(this.context)) {
                    loadByColumn("companyname");
                } else if (AppConfig.isNetworkAvailable(this.context)) {
                    // The stamp sent as last_updated_datetime is reset together with the table, so
                    // the next request carries no stamp from the deleted rows.
                    SessionPrefs.setCurrentDateTime(this.context, "");
                    this.db.clearTable("directory");
                    fetchMembers();
                } else {
                    Toast.makeText(this.context, AppConfig.noInternetMessage, Toast.LENGTH_SHORT).show();
                }
            } else if (AppConfig.isNetworkAvailable(this.context)) {
                SessionPrefs.setCurrentDateTime(this.context, "");
                this.db.clearTable("directory");
                fetchMembers();
            } else {
                Toast.makeText(this.context, AppConfig.noInternetMessage, Toast.LENGTH_SHORT).show();
            }
            AppConfig.applyTheme(getActivity());
            RadioGroup radioGroup = (RadioGroup) view.findViewById(R.id.radio_button_directory);
            this.memberRadio = (RadioButton) view.findViewById(R.id.radioMENBER);
            this.memberRadio.setText("NAME");
            this.spouseRadio = (RadioButton) view.findViewById(R.id.radio_SPOUSE);
            this.filterRadio = (RadioButton) view.findViewById(R.id.radio_FILTERBY);
            this.memberRadio.setBackground(AppConfig.radioBackground());
            this.spouseRadio.setBackground(AppConfig.radioBackground());
            this.filterRadio.setBackground(AppConfig.radioBackground());
            radioGroup.setBackground(AppConfig.getListBackground());
            ((TextView) view.findViewById(R.id.tvVerBorder1)).setBackgroundColor(Color.parseColor(AppConfig.headerColour));
            ((TextView) view.findViewById(R.id.tvVerBorder2)).setBackgroundColor(Color.parseColor(AppConfig.headerColour));
            // The first radio starts selected with white text and the other two use the edit-text
            // colour; each click listener below moves the white colour to the clicked radio.
            this.memberRadio.setTextColor(getActivity().getResources().getColor(R.color.colorWhite));
            this.spouseRadio.setTextColor(getActivity().getResources().getColor(R.color.edittextc));
            this.filterRadio.setTextColor(getActivity().getResources().getColor(R.color.edittextc));
            this.memberRadio.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view2) {
                    // The load runs before the search is cleared, so the watcher, fired by setText
                    // with an empty query, copies the full new list into the adapter.
                    loadByColumn("companyname");
                    memberRadio.setTextColor(getActivity().getResources().getColor(R.color.colorWhite));
                    spouseRadio.setTextColor(getActivity().getResources().getColor(R.color.edittextc));
                    filterRadio.setTextColor(getActivity().getResources().getColor(R.color.edittextc));
                    searchField.setText("");
                }
            });
            this.spouseRadio.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view2) {
                    // Loads every row, ordered by the spousesname column.
                    loadByCategory("spousesname");
                    memberRadio.setTextColor(getActivity().getResources().getColor(R.color.edittextc));
                    spouseRadio.setTextColor(getActivity().getResources().getColor(R.color.colorWhite));
                    filterRadio.setTextColor(getActivity().getResources().getColor(R.color.edittextc));
                    searchField.setText("");
                }
            });
            this.filterRadio.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view2) {
                    // Only opens the column popup; the list keeps its current entries until a
                    // value is picked in the later dialog.
                    showFilterMenu(view2);
                    memberRadio.setTextColor(getActivity().getResources().getColor(R.color.edittextc));
                    spouseRadio.setTextColor(getActivity().getResources().getColor(R.color.edittextc));
                    filterRadio.setTextColor(getActivity().getResources().getColor(R.color.colorWhite));
                    searchField.setText("");
                }
            });
            this.handler = new Handler(Looper.myLooper()) {
                @Override
                public void handleMessage(Message message) {
                    // Dismisses whichever dialog is current, which is the horizontal one if the
                    // worker got that far.
                    progressDialog.dismiss();
                    final String step = message.getData().getString("STEP", "0");
                    // The screen may have been left while the download ran.
                    if (getActivity() == null) {
                        return;
                    }
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // With the flag cleared, later visits use the cached table unless the
                            // counts disagree.
                            AppConfig.forceRefresh = false;
                            AppDatabase countDb = new AppDatabase(context);
                            // Counts through a helper of its own, so the shared db field is not
                            // used here.
                            int count = countDb.getDirectoryCount();
                            countDb.close();
                            // Outcome: when rows are present they are shown whatever the STEP.
                            // With no rows and STEP "000", memberDetails was empty when the worker
                            // finished, and the server's process_message is shown. With no rows
                            // and STEP "1", the fetch runs again when online.
                            if (count > 0) {
                                loadByColumn("companyname");
                            } else if (step.matches("000")) {
                                Toast.makeText(context, responseJson.optString("process_message"), Toast.LENGTH_SHORT).show();
                            } else {
                                if (AppConfig.isNetworkAvailable(context)) {
                                    fetchMembers();
                                } else {
                                    Toast.makeText(context, AppConfig.noInternetMessage, Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    });
                }
            };
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closes the helper opened above; the load methods open and close their own.
            if (this.db != null) {
                this.db.close();
            }
        }
        this.searchField.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                try {
                    AppConfig.log("OLD_Print_Data", "" + charSequence);
                    // Each keystroke filters the entries from the last load. No match shows the
                    // empty view and leaves the adapter's groups as they were; otherwise the
                    // adapter takes the matches and the empty view is hidden.
                    List filtered = filterMembers(members, charSequence.toString());
                    if (filtered == null || filtered.size() <= 0) {
                        emptyView.setVisibility(View.VISIBLE);
                        return;
                    }
                    adapter.setGroups(filtered);
                    emptyView.setVisibility(View.GONE);
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
        });
    }

    /**
     * Builds a dialog listing the distinct values of the given column; picking one loads only the
     * members whose column holds that value.
     */
    public void showFilterValues(final String column) {
        try {
            this.filterValues = new ArrayList<>();
            int screenWidth = AppConfig.screenWidth;
            final Dialog dialog = new Dialog(getActivity());
            dialog.setContentView(R.layout.filterby_listview_popup);
            // The dialog width is the screen width divided by 1.1; for example, 1080 pixels gives
            // 981 after the cast.
            dialog.getWindow().setLayout((int) (screenWidth / 1.1d), ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.setCancelable(true);
            ListView listView = (ListView) dialog.findViewById(R.id.LVfilterby);
            this.db = new AppDatabase(this.context);
            this.filterValues = this.db.getDistinctDirectoryValues(column);
            this.db.close();
            // No list, or fewer than two distinct values, shows a toast and returns before the
            // dialog is shown.
            if (this.filterValues == null || this.filterValues.size() <= 1) {
                Toast.makeText(this.context, "List not found...", Toast.LENGTH_SHORT).show();
                return;
            }
            AppConfig.log("OLD_Print_Data", "DIR_FILTER_LIST_525 " + column + " >> " + this.filterValues.size());
            ForumBusinessAdapter forumBusinessAdapter = new ForumBusinessAdapter(getActivity(), this.filterValues);
            forumBusinessAdapter.notifyDataSetChanged();
            listView.setAdapter(forumBusinessAdapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    // The position indexes filterValues, so the adapter has to list the values in
                    // this same order.
                    String value = filterValues.get(position).toString();
                    loadByFilterValue(column, value);
                    dialog.dismiss();
                }
            });
            dialog.show();
            dialog.setCanceledOnTouchOutside(true);
            dialog.setCancelable(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts the association and access codes with the stored last-updated stamp, with the endpoint
     * chosen from the package name, behind a non-cancelable progress dialog.
     */
    public void fetchMembers() {
        showProgress();
        RequestParams requestParams = new RequestParams();
        requestParams.put("association_code", AppConfig.associationCode);
        requestParams.put("theaccesscode", AppConfig.accessCode);
        requestParams.put("last_updated_datetime", SessionPrefs.getCurrentDateTime(this.context));
        AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
        // 20000 milliseconds, that is 20 seconds, for the request.
        asyncHttpClient.setTimeout(20000);
        // The endpoint depends on the app's package name.
        String endpoint = AppConfig.directoryUrlDefault;
        if (getActivity().getPackageName().equalsIgnoreCase("prirenia.apps.ALL")) {
            endpoint = AppConfig.directoryUrlAll;
        } else if (getActivity().getPackageName().equalsIgnoreCase("prirenia.apps.HIC")) {
            endpoint = AppConfig.directoryUrlHic;
        }
        asyncHttpClient.post(AppConfig.getBaseUrl(this.context, "") + endpoint, requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // A failed request only dismisses the dialog; the table, the list and the handler
                // are left untouched, so no retry or message follows.
                progressDialog.dismiss();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // The body is decoded with the platform default charset and parsed on a new
                // thread, so the inserts do not block the main thread.
                final String body = new String(responseBody);
                try {
                    final Thread thread = new Thread() {
                        @Override
                        public void run() {
                            try {
                                responseJson = new JSONObject(body);
                                // The server's timestamp is stored before the members are parsed,
                                // so it is kept even when a later key is missing and the catch
                                // below is taken.
                                SessionPrefs.setCurrentDateTime(context, responseJson.optString("curent_date_time"));
                                String details = responseJson.getString("member_details");
                                memberDetails = new JSONArray(details);
                                AppConfig.log("TRACE7000_350", "" + responseJson.getInt("total_member_count"));
                                // onViewCreated later compares this stored total with the table's
                                // row count.
                                SessionPrefs.setTotalMemberCount(context, responseJson.getInt("total_member_count"));
                                db = new AppDatabase(context);
                                // Replaces the indeterminate dialog with a horizontal one whose
                                // maximum is the member count; this is posted, so the inserts may
                                // start before it appears.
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
                                int length = memberDetails.length();
                                // Example: 50 members set the maximum to 50, and the progress runs
                                // from 0 through 49.
                                for (int i = 0; i < length; i++) {
                                    db.insertMember(memberDetails.getJSONObject(i));
                                    progressDialog.setProgress(i);
                                }
                                // After the inserts, rows whose ids are not in the reply's
                                // member_ids are deleted.
                                db.deleteMembersNotIn(responseJson.getString("member_ids"));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // The worker closes the helper it inserted through; the handler
                            // counts the rows through a helper of its own.
                            if (db != null) {
                                db.close();
                            }
                            // STEP is "1" when the parsed array has entries, otherwise "000"; the
                            // message is sent even when parsing threw, so the handler always runs.
                            Message message = handler.obtainMessage();
                            Bundle bundle = new Bundle();
                            bundle.putString("STEP", memberDetails.length() > 0 ? "1" : "000");
                            message.setData(bundle);
                            handler.sendMessage(message);
                        }
                    };
                    thread.start();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Loads every row sorted by the given column through getMembersSortedByColumn, then replaces
     * members and sets a new adapter. An exception in the query leaves the previous list and
     * adapter in place, and the helper is closed in the finally block either way.
     */
    public void loadByCategory(String column) {
        try {
            try {
                this.db = new AppDatabase(this.context);
                List<MemberProfile> profiles = this.db.getMembersSortedByColumn(column);
                this.members = new ArrayList();
                for (MemberProfile memberProfile : profiles) {
                    this.members.add(newMember(memberProfile.getCity(), memberProfile.getState(), memberProfile.getFacebookUrl(), memberProfile.getTwitterUrl(), memberProfile.getAddress()));
                }
                this.adapter = new ExpandableMemberListAdapter(getActivity(), this.members);
                this.listView.setAdapter(this.adapter);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } finally {
            if (this.db != null) {
                this.db.close();
            }
        }
    }

    /**
     * Dismisses any dialog that is showing before making a new one, so the field refers to only
     * one dialog; the user can't cancel it.
     */
    public void showProgress() {
        if (this.progressDialog != null && this.progressDialog.isShowing()) {
            this.progressDialog.dismiss();
        }
        this.progressDialog = new ProgressDialog(this.context);
        this.progressDialog.setCancelable(false);
        this.progressDialog.show();
    }

    /**
     * Same flow as loadByCategory, but keeps only rows whose column equals the picked value,
     * through getMembersByColumn.
     */
    public void loadByFilterValue(String column, String value) {
        try {
            try {
                this.db = new AppDatabase(this.context);
                List<MemberProfile> profiles = this.db.getMembersByColumn(column, value);
                this.members = new ArrayList();
                for (MemberProfile memberProfile : profiles) {
                    this.members.add(newMember(memberProfile.getCity(), memberProfile.getState(), memberProfile.getFacebookUrl(), memberProfile.getTwitterUrl(), memberProfile.getAddress()));
                }
                this.adapter = new ExpandableMemberListAdapter(getActivity(), this.members);
                this.listView.setAdapter(this.adapter);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } finally {
            if (this.db != null) {
                this.db.close();
            }
        }
    }

    /**
     * Same flow, through getMembersSorted; startup, the first radio, Try again and the download
     * handler all reload the list through this method.
     */
    public void loadByColumn(String column) {
        try {
            try {
                this.db = new AppDatabase(this.context);
                List<MemberProfile> profiles = this.db.getMembersSorted(column);
                this.members = new ArrayList();
                for (MemberProfile memberProfile : profiles) {
                    this.members.add(newMember(memberProfile.getCity(), memberProfile.getState(), memberProfile.getFacebookUrl(), memberProfile.getTwitterUrl(), memberProfile.getAddress()));
                }
                this.adapter = new ExpandableMemberListAdapter(getActivity(), this.members);
                this.listView.setAdapter(this.adapter);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } finally {
            if (this.db != null) {
                this.db.close();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // Passing false leaves it to the fragment framework to attach the returned view to the
        // container.
        return layoutInflater.inflate(R.layout.fragment_directory, viewGroup, false);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * The filter choices come from the JSON in AppConfig.filterJson, each with a
     * "filter_title" and a "filter_column"; a missing key throws and no menu rows are set up.
     */
    public void showFilterMenu(View view) {
        try {
            final PopupWindow popupWindow = new PopupWindow(getActivity());
            View layout = getLayoutInflater().inflate(R.layout.forum_business_layout_, null);
            popupWindow.setContentView(layout);
            popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            // The popup matches the width of the clicked radio and drops down directly below it.
            popupWindow.setWidth(view.getWidth());
            popupWindow.setOutsideTouchable(true);
            popupWindow.setFocusable(true);
            // An empty BitmapDrawable background together with outside touch lets a tap outside
            // the popup dismiss it.
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.showAsDropDown(view, 0, 0);
            ListView filterList = (ListView) layout.findViewById(R.id.lvFilter);
            filterList.setBackground(AppConfig.getListBackground());
            ArrayList<FilterItem> filters = new ArrayList<>();
            JSONArray filterArray = new JSONArray(AppConfig.filterJson);
            for (int i = 0; i < filterArray.length(); i++) {
                JSONObject filter = filterArray.getJSONObject(i);
                FilterItem filterItem = new FilterItem();
                filterItem.setTitle(filter.getString("filter_title"));
                filterItem.setColumn(filter.getString("filter_column"));
                filters.add(filterItem);
            }
            FilterAdapter filterAdapter = new FilterAdapter(this.context);
            filterAdapter.addFilters(filters);
            filterList.setAdapter(filterAdapter);
            filterList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view2, int position, long id) {
                    // The column name comes from each row's hidden text view, trimmed, and goes to
                    // showFilterValues; the popup closes after the dialog opens.
                    TextView columnView = (TextView) view2.findViewById(R.id.tvFilterHiddenvalue);
                    showFilterValues(columnView.getText().toString().trim());
                    popupWindow.dismiss();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
