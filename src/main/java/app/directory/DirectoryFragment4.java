/*
 * Shows a searchable member directory read from a local database (memberDb) and kept in step with
 * a server. When the view is created, it either shows the cached rows or clears the table and
 * downloads them again. fetchMembers posts to an endpoint chosen by package name and parses the
 * JSON on a background thread, inserting rows while a progress dialog advances; it then messages
 * handler, which reloads the list or retries. Radio buttons switch between a first-name ordering,
 * a spousesname ordering and a two-step filter (column popup, then a dialog of distinct values).
 * The search box filters the shared members list in memory, so it only covers whatever was loaded
 * last.
 */
package app.directory;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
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

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import prirenia.apps.Activity.ActivityDirectoryDetails;
import prirenia.apps.Activity.HomeActivity;
import prirenia.apps.HIC.R;

import app.adapter.FilterAdapter;
import app.adapter.ForumBusinessAdapter;
import app.adapter.MemberDirectoryAdapter;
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

/**
 * Each load method builds a fresh MemberDirectoryAdapter and sets it on memberList, so
 * memberAdapter always matches the last load.
 */
public class DirectoryFragment4 extends Fragment {

    private EditText searchEdit;
    private ExpandableListView memberList;

    private MemberDirectoryAdapter memberAdapter;
    /**
     * The list the search box filters; each load method replaces it with a new list instead of
     * changing it in place.
     */
    private List<FacilityInfo> members = new ArrayList<>();
    /**
     * Local store for directory rows; it is filled by fetchMembers and read by every load, filter
     * and count check.
     */
    private AppDatabase memberDb;

    private Context context;

    private RadioButton radioMember, radioSpouse, radioFilterBy;
    private View emptyView;
    private ImageView emptyImage;
    private TextView emptyText;
    private TextView emptyGotoHome;
    // progress bar
    Handler handler;
    /**
     * Shared by showLoadingDialog, the horizontal dialog built during a download, handler and
     * onFailure; each new dialog replaces the field's previous one.
     */
    ProgressDialog progressDialog;

    /**
     * Last parsed member_details array; it starts empty, so if parsing fails on the first
     * download, the background thread still sees length 0 and sends STEP "000".
     */
    JSONArray memberDetails = new JSONArray();
    /**
     * Last parsed server response; handler reads process_message from it when the download brought
     * no members.
     */
    JSONObject response = new JSONObject();

    /**
     * Distinct values shown in the filter dialog; the item click handler indexes this list by row
     * position, so it must stay the list given to the adapter.
     */
    ArrayList<String> filterValues  =  new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_directory, container, false);
        return view;
    }

    /**
     * Passes its arguments straight to the FacilityInfo constructor in the same order.
     */
    private static FacilityInfo newMember(String name, String code, String email, String phone, String address) {
        FacilityInfo member = new FacilityInfo(name, code, email, phone, address);
        return member;
    }

    /**
     * Matches case-insensitively against note and code joined by one space, e.g. note "Anita" and
     * code "Rao" give "anita rao", which matches "a r" and "rao". An empty search matches every
     * member. A null note or code throws, and onTextChanged catches that and leaves the list as it
     * was.
     */
    private List<FacilityInfo> filterMembers(List<FacilityInfo> allMembers, String searchText) {
        String lowerCaseSearchText = searchText.toLowerCase(); // Convert search text to lowercase for case-insensitive search
        List<FacilityInfo> filteredList = new ArrayList<>();
        for (FacilityInfo member : allMembers) {
            String memberFullName = member.getNote().toLowerCase() + " " + member.getCode().toLowerCase();
            if (memberFullName.contains(lowerCaseSearchText)) { // Match the search text in the combined full name
                filteredList.add(member);
            }
        }
        return filteredList;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        try {

            // Kept in a field because async callbacks and the background thread use it after this
            // method returns.
            context = getActivity();

            memberDb = new AppDatabase(context);
            // Empties the shared forwardLayout that HomeActivity exposes statically, before this
            // screen builds its own views.
            HomeActivity.forwardLayout.removeAllViews();

            emptyView = view.findViewById(R.id.empty_view);
            emptyGotoHome = (TextView) emptyView.findViewById(R.id.tvEmptyGotoHome);
            emptyText = (TextView) emptyView.findViewById(R.id.tvEmptyCustom);
            emptyImage = (ImageView) emptyView.findViewById(R.id.ivEmptyCustom);
            emptyImage.setImageResource(R.drawable.directory);
            emptyImage.setColorFilter(getActivity().getResources().getColor(R.color.colorHeaderView));
            emptyText.setText(AppConfig.pageTitle + " not available");
            emptyGotoHome.setPaintFlags(emptyGotoHome.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            emptyGotoHome.setText("Try again");
            emptyGotoHome.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // "Try again" only reloads from the local table sorted by firstname; it does
                    // not start a download.
                    loadMembersByColumn("firstname");
                    searchEdit.setText("");
                    InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputMethodManager.showSoftInput(searchEdit, InputMethodManager.SHOW_IMPLICIT);
                }
            });
            searchEdit = view.findViewById(R.id.search_edt);
            memberList = (ExpandableListView) view.findViewById(R.id.lvExp);
            // Opening a row stores the member id from the row's tvMemberId view in session prefs
            // for ActivityDirectoryDetails. Returning false lets the list still apply its default
            // group click handling.
            memberList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                @Override
                public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {

                    TextView viewById = v.findViewById(R.id.tvMemberId);
                    SessionPrefs.setSelectedDirectoryData(context, viewById.getText().toString());
                    startActivity(new Intent(context, ActivityDirectoryDetails.class));
                    return false;
                }
            });
            LinearLayout.LayoutParams params;
            ImageView imageView = new ImageView(context);
            imageView.setImageResource(R.drawable.filter);
            params = new LinearLayout.LayoutParams(60, 60);
            imageView.setLayoutParams(params);


            // Without forceRefresh, cached rows are shown only when their count equals the total
            // the server gave on the last sync. For example, 120 local rows against a stored total
            // of 125 clears the table and downloads again. With forceRefresh, fetchMembers runs
            // without clearing the table or resetting the timestamp, and without a network check.
            if (!AppConfig.forceRefresh) {

                if ( memberDb.getDirectoryCount() > 0 ) {

                    if ( memberDb.getDirectoryCount() == SessionPrefs.getTotalMemberCount(context)){
                        loadMembersByColumn( "firstname" );
                    }
                    else{
                        // force to reload
                        // call change current datetime and call sync to reload data
                        if ( AppConfig.isNetworkAvailable( context))
                        {
                            // An empty timestamp is sent as last_updated_datetime, and the table
                            // is emptied, so the download rebuilds the directory from the server's
                            // answer.
                            SessionPrefs.setCurrentDateTime( context, "");
                            memberDb.clearTable( "directory" );
                            fetchMembers();
                        }
                        else
                        {
                            Toast.makeText(context, AppConfig.noInternetMessage, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                else
                {
                    if (AppConfig.isNetworkAvailable(context)) {
                        SessionPrefs.setCurrentDateTime(context, "");
                        memberDb.clearTable("directory");
                        fetchMembers();
                    } else {
                        Toast.makeText(context, AppConfig.noInternetMessage, Toast.LENGTH_SHORT).show();
                    }
                }
            } else {

                fetchMembers();
            }
            // Applied after the load has been started; a download started above returns
            // asynchronously, after this method ends.
            AppConfig.applyTheme(getActivity());

            RadioGroup rgp = (RadioGroup) view.findViewById(R.id.radio_button_directory);
            radioMember = view.findViewById(R.id.radioMENBER);
            radioSpouse = view.findViewById(R.id.radio_SPOUSE);
            radioFilterBy = view.findViewById(R.id.radio_FILTERBY);

            radioMember.setBackground( AppConfig.radioBackground());
            radioSpouse.setBackground( AppConfig.radioBackground());
            radioFilterBy.setBackground( AppConfig.radioBackground());
            rgp.setBackground( AppConfig.getListBackground());

            TextView tv1 = view.findViewById(R.id.tvVerBorder1);
            TextView tv2 = view.findViewById(R.id.tvVerBorder2);
            tv1.setBackgroundColor(Color.parseColor(AppConfig.headerColour));
            tv2.setBackgroundColor(Color.parseColor(AppConfig.headerColour));

            // The selected tab's text is white and the other two use edittextc; each click handler
            // below repeats this for its own tab.
            radioMember.setTextColor(getActivity().getResources().getColor(R.color.colorWhite));
            radioSpouse.setTextColor(getActivity().getResources().getColor(R.color.edittextc));
            radioFilterBy.setTextColor(getActivity().getResources().getColor(R.color.edittextc));


            radioMember.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadMembersByColumn( "firstname" );

                    radioMember.setTextColor(getActivity().getResources().getColor(R.color.colorWhite));
                    radioSpouse.setTextColor(getActivity().getResources().getColor(R.color.edittextc));
                    radioFilterBy.setTextColor(getActivity().getResources().getColor(R.color.edittextc));

                    searchEdit.setText("");
                }
            });

            radioSpouse.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The spouse tab builds its list from MemberProfile rows via
                    // loadMembersByGroup, unlike the other tabs, which read member summaries.
                    loadMembersByGroup( "spousesname" );

                    radioMember.setTextColor(getActivity().getResources().getColor(R.color.edittextc));
                    radioSpouse.setTextColor(getActivity().getResources().getColor(R.color.colorWhite));
                    radioFilterBy.setTextColor(getActivity().getResources().getColor(R.color.edittextc));

                    searchEdit.setText("");
                }
            });

            radioFilterBy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Opens the filter column popup anchored under this button; the list changes
                    // only once a value is picked in the second dialog.
                    showFilterMenu( v );

                    radioMember.setTextColor(getActivity().getResources().getColor(R.color.edittextc));
                    radioSpouse.setTextColor(getActivity().getResources().getColor(R.color.edittextc));
                    radioFilterBy.setTextColor(getActivity().getResources().getColor(R.color.colorWhite));

                    // Clearing the search box fires onTextChanged with empty text, which matches
                    // every member just loaded.
                    searchEdit.setText("");
                }
            });

            // Created with this thread's looper inside onViewCreated, so messages from the
            // download thread are handled here. It is assigned after fetchMembers may already have
            // been called above, and the download thread reads it only once the HTTP response has
            // arrived.
            handler = new Handler(Looper.myLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    // The default "0" is used if the message carries no STEP.
                    progressDialog.dismiss();
                    // STEP "000" means the server returned no members
                    final String step = msg.getData().getString("STEP", "0");

                        // The screen may have been left while the download ran.
                        if (getActivity() == null) {
                            return;
                        }
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Clears the global forceRefresh so the next visit goes through
                                // the count check again.
                                AppConfig.forceRefresh = false;
                                // Shows rows if the table has any. If it is empty, a "000" step
                                // (server sent no members) shows the server's process_message. Any
                                // other step means members arrived but none were stored, so the
                                // download is tried again when the network is up.
                                if (memberDb.getDirectoryCount() > 0) {
                                    loadMembersByColumn("firstname");
                                } else {
                                    if (step.matches("000")) {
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
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Every change to the search text re-filters the members list currently held in the field.
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    AppConfig.log("OLD_Print_Data", "" + s);
                    // Before any load has set memberAdapter, setGroups throws; the catch below
                    // absorbs it.
                    List<FacilityInfo> filteredList = filterMembers(members, s.toString());
                    if (filteredList.size() > 0) {

                        // Only the adapter's groups change, and members keeps the full list, so
                        // deleting the search text brings all rows back.
                        memberAdapter.setGroups( filteredList );
                        emptyView.setVisibility( View.GONE );
                    }
                    else{
                        // With no match, the empty view is shown while the adapter keeps its
                        // previous groups.
                        emptyView.setVisibility( View.VISIBLE );
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Lists the distinct stored values of the given column and loads the members that hold the
     * value tapped. The dialog is width screenWidth/1.1 truncated, e.g. 1080 gives 981 pixels.
     */
    public void showFilterPopup( final String column) {
        try {
            filterValues = new ArrayList<String>();
            int width = AppConfig.screenWidth;
            final Dialog dialog = new Dialog(getActivity());
            dialog.setContentView(R.layout.filterby_listview_popup);
            dialog.getWindow().setLayout((int) (width / 1.1), WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.setCancelable(true);
            ListView LVfilterby = (ListView) dialog.findViewById(R.id.LVfilterby);

            filterValues = memberDb.getDistinctDirectoryValues(column);
            // Needs more than one distinct value; a column with zero or one value (or a null list)
            // shows "List not found..." and no dialog.
            if (filterValues != null && filterValues.size() > 1) {

                AppConfig.log("OLD_Print_Data", "TRACE_FILTER_LIST_525 " + column + " >> " + filterValues.size());
                ForumBusinessAdapter valueAdapter = new ForumBusinessAdapter(getActivity(), filterValues );
                valueAdapter.notifyDataSetChanged();

                LVfilterby.setAdapter(valueAdapter);
                LVfilterby.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Position indexes filterValues, the same list given to
                        // ForumBusinessAdapter.
                        String value = filterValues.get(position).toString();
                        // The filtered result replaces members, so later searches only cover this
                        // subset.
                        loadMembersByFilter( column, value );

                        dialog.dismiss();
                    }
                });
                dialog.show();
                dialog.setCanceledOnTouchOutside(true);
                dialog.setCancelable(true);
            } else {
                Toast.makeText(context, "List not found...", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Sends association code, access code and the stored last-updated timestamp, which is empty
     * after a reset. The server answer then drives inserts, deletions, the stored timestamp and
     * the stored member total.
     */
    public void fetchMembers() {

        // progress dialog
        showLoadingDialog();
        //Creating a RequestParams object
        RequestParams requestParams = new RequestParams();
        requestParams.put("association_code", AppConfig.associationCode);
        requestParams.put("theaccesscode", AppConfig.accessCode);
        requestParams.put("last_updated_datetime", SessionPrefs.getCurrentDateTime( context));

        // the directory endpoint depends on the app package
        String packageName = getActivity().getPackageName();
        String api_name = "";
        // The package name picks the endpoint: ALL and HIC (case-insensitive) have their own URLs,
        // and any other package uses the default one.
        if (packageName.equalsIgnoreCase("prirenia.apps.ALL")) {

            api_name = AppConfig.directoryUrlAll;

        } else if (packageName.equalsIgnoreCase("prirenia.apps.HIC")) {

            api_name = AppConfig.directoryUrlHic;

        } else {
            api_name = AppConfig.directoryUrlDefault;
        }

        final AsyncHttpClient client = new AsyncHttpClient();
        // The chosen endpoint is appended to the configured base URL; the client timeout is 20000
        // ms, i.e. 20 seconds.
        String url = AppConfig.getBaseUrl(context, "" ) + api_name;
        client.setTimeout(20000);
        client.post(url, requestParams, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseData) {
                // Decoded with the platform default charset before being handed to the worker
                // thread.
                final String responseBody = new String(responseData);
                try {
                    // Parsing and one database insert per member run on a separate thread; UI
                    // changes from it are posted back via runOnUiThread or handler.
                    Thread mThread = new Thread() {
                        @Override
                        public void run() {
                            try {
                                //converting response to json object
                                response = new JSONObject(responseBody);
                                // The stored server time becomes last_updated_datetime on the next
                                // request.
                                SessionPrefs.setCurrentDateTime(context,  response.optString("curent_date_time"));
                                String member_details = response.getString("member_details");
                                memberDetails = new JSONArray( member_details );

                                AppConfig.log("DEBUG2715_350", ""+response.getInt("total_member_count"));
                                // This total is what onViewCreated later compares with the local
                                // row count to decide whether the cache is complete.
                                SessionPrefs.setTotalMemberCount( context,response.getInt("total_member_count"));
                                // Replaces the spinner with a horizontal bar whose maximum is the
                                // member count; it is posted to the UI thread, so it may appear
                                // after inserts have begun.
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if ( progressDialog != null && progressDialog.isShowing()){
                                            progressDialog.dismiss();;
                                        }
                                        progressDialog = new ProgressDialog(context);
                                        progressDialog.setIndeterminate(false);
                                        progressDialog.setProgressStyle( ProgressDialog.STYLE_HORIZONTAL );
                                        progressDialog.setCancelable(false);
                                        progressDialog.show();
                                        progressDialog.setProgress(0);
                                        progressDialog.setMax( memberDetails.length());
                                    }
                                });

                                for (int i = 0; i < memberDetails.length(); i++) {
                                    JSONObject jsonObject = memberDetails.getJSONObject(i);

                                    memberDb.insertMember(jsonObject);
                                    // Progress is set to the index before the next row, so 50
                                    // members end at 49 of 50.
                                    progressDialog.setProgress(i);

                                }
                                // The server's member_ids list is passed to memberDb so that rows
                                // it does not contain are deleted.
                                memberDb.deleteMembersNotIn(  response.getString("member_ids"));
                            } catch (Exception e) {
                                // A parse or database error stops the inserts, but the message
                                // below is still sent so handler can react.
                                e.printStackTrace();
                            }

                            Message msg = handler.obtainMessage();
                            Bundle bundle = new Bundle();
                            // STEP is "1" when member_details had entries and "000" otherwise. For
                            // example, an incremental sync with no changes returns an empty array
                            // and gives "000", and handler then shows the cached rows if any
                            // exist.
                            String step ="1";
                            // check is zero or not using member details
                            if ( memberDetails.length()  > 0){

                            }else{
                                step = "000";
                            }

                            bundle.putString("STEP", step);
                            msg.setData(bundle);
                            handler.sendMessage(msg);
                        }
                    };
                    mThread.start();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                // A failed request only closes the dialog; the list is not reloaded and no message
                // is shown.
                progressDialog.dismiss();
            }
        });
    }

    /**
     * Maps each MemberProfile, in the database's order for sortColumn, into FacilityInfo
     * positionally: city, state, Facebook URL, Twitter URL, then address. These become the
     * constructor's name, code, email, phone and address arguments, so search matches city and
     * state for this tab.
     */
    public void loadMembersByGroup( String  sortColumn) {

        try {
            List<MemberProfile> memberProfiles = memberDb.getMembersSortedByColumn( sortColumn );
            members = new ArrayList<>();
            for (MemberProfile memberProfile : memberProfiles) {
                FacilityInfo member = newMember(
                        memberProfile.getCity(),
                        memberProfile.getState(),
                        memberProfile.getFacebookUrl(),
                        memberProfile.getTwitterUrl() ,
                        memberProfile.getAddress()
                );
                members.add(member);
            }


            memberAdapter = new MemberDirectoryAdapter( getActivity(), members );
            memberList.setAdapter( memberAdapter );

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Any showing dialog is closed first so the field tracks a single dialog; the new one cannot
     * be cancelled by the user.
     */
    public void showLoadingDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);

        progressDialog.show();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Records a screen view under the name Directory_Image each time the fragment resumes.
        AppConfig.trackScreen("Directory_Image");
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Loads only rows whose filterColumn equals filterValue as decided by memberDb, replacing
     * members and the adapter.
     */
    public void loadMembersByFilter(String filterColumn , String filterValue   ) {

        try {
            members = memberDb.getMemberSummariesByColumn( filterColumn, filterValue );

            memberAdapter = new MemberDirectoryAdapter( getActivity(), members );
            memberList.setAdapter( memberAdapter );

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Loads every summary ordered by the given column; "firstname" is used by the default tab, by
     * "Try again" and after a download.
     */
    public void loadMembersByColumn( String  column) {

        try {
            members = memberDb.getMemberSummariesSorted( column );
            memberAdapter = new MemberDirectoryAdapter( getActivity(), members );
            memberList.setAdapter( memberAdapter );

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a dropdown as wide as the anchor view listing the filter columns from
     * AppConfig.filterJson; tapping one closes it and opens the value dialog for that column.
     */
    public void showFilterMenu(View view) {
        try {

            // Create a PopupWindow
            final PopupWindow popupWindow = new PopupWindow(getActivity());
            View listviewlayout = getLayoutInflater().inflate(R.layout.forum_business_layout_, null);
            popupWindow.setContentView(listviewlayout);
            popupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
            popupWindow.setWidth( view.getWidth() );
            popupWindow.setOutsideTouchable(true);
            popupWindow.setFocusable(true);
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            // The popup is shown before its list is filled, so a JSON error below leaves it open
            // with no items.
            popupWindow.showAsDropDown( view, 0, 0 );
            ListView lvFilter = (ListView) listviewlayout.findViewById(R.id.lvFilter);

            // set border and background
            Drawable shape_popup = AppConfig.getListBackground();
            lvFilter.setBackground(shape_popup);

            // build the filter options from the configured JSON list
            ArrayList<FilterItem> array_filterItem = new ArrayList<FilterItem>();
            // Each entry must have filter_title and filter_column; a missing key throws
            // JSONException, and the catch below ends the method.
            JSONArray filter_array = new JSONArray(AppConfig.filterJson);
            for (int i = 0; i < filter_array.length(); i++) {

                JSONObject jObject = filter_array.getJSONObject(i);

                FilterItem filterItems = new FilterItem();
                filterItems.setTitle(jObject.getString("filter_title"));
                filterItems.setColumn( jObject.getString("filter_column"));
                array_filterItem.add(filterItems);
            }

            FilterAdapter adapter = new FilterAdapter( context);
            adapter.addFilters( array_filterItem );
            lvFilter.setAdapter( adapter );
            lvFilter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    // The column name comes from the row's hidden tvFilterHiddenvalue view,
                    // trimmed before use as a database column.
                    TextView tvFilterHiddenvalue = (TextView) view.findViewById(R.id.tvFilterHiddenvalue);
                    showFilterPopup( tvFilterHiddenvalue.getText().toString().trim() );
                    popupWindow.dismiss();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
