/*
 * Shows a searchable, filterable list of directory members kept in a local database, and refreshes
 * that database from a server when needed. When the view is created, the code either loads the
 * stored rows or downloads them again; the stored rows are used only when their count matches the
 * total the server last reported. A download runs through fetchMembers, whose worker thread stores
 * each member and then posts a message to the handler built in onViewCreated, which reloads the
 * list or reports the outcome. Each of the three load methods rebuilds the members field and a
 * fresh adapter, and the search box filters that field in memory instead of querying the database.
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

import app.data.AppConfig;
import app.data.AppDatabase;
import app.data.FacilityInfo;
import app.data.MemberProfile;
import app.data.SessionPrefs;
import app.adapter.ExpandableMemberListAdapter;
import app.adapter.FilterAdapter;
import app.adapter.ForumBusinessAdapter;
import model.FilterItem;

import prirenia.apps.Activity.ActivityDirectoryDetails_Business;
import prirenia.apps.Activity.HomeActivity;
import prirenia.apps.HIC.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fragment whose members field, adapter and progress dialog are shared by the UI callbacks, the
 * network callback and the download worker thread.
 */
public class DirectoryFragment2 extends Fragment {

    /**
     * Wraps five strings into a FacilityInfo in the argument order given; the load methods pass
     * profile fields in their own order, so changing the order here changes what every row
     * displays.
     */
    private static FacilityInfo newMember(String name, String phone, String image, String twitterHandle, String facebookUrl) {
        FacilityInfo item = new FacilityInfo(name, phone, image, twitterHandle, facebookUrl);
        return item;
    }

    public ExpandableListView memberList;
    private Context context;
    private EditText searchEdit;
    private View emptyView;
    ImageView emptyImage;
    TextView emptyCustomText, gotoHomeText;
    private RadioButton memberRadio, spouseRadio, filterByRadio;
    private AppDatabase dbHelper;
    /**
     * Holds the rows currently bound to the list; each load method replaces it, and the search
     * watcher filters this list rather than the adapter's contents.
     */
    private List<FacilityInfo> members = new ArrayList<FacilityInfo>();
    private ExpandableMemberListAdapter memberAdapter;
    Handler handler;
    /**
     * Last member_details array and full response from the server, written by the download worker
     * and read afterwards by the handler to build the STEP flag and the toast text.
     */
    JSONArray memberDetails = new JSONArray();
    JSONObject responseJson = new JSONObject();
    /**
     * Distinct values shown in the value-picker dialog; the dialog's click listener indexes into
     * this list by position, so it must stay in step with the adapter.
     */
    ArrayList<String> filterValues = new ArrayList<>();
    /**
     * At most one dialog is referenced at a time; showProgressDialog and the worker both dismiss
     * the old one before replacing it.
     */
    ProgressDialog progressDialog;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_directory, container, false);
        return  view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
  try {
    // The activity is kept as the context for database helpers, preferences and toasts used later
    // by callbacks.
    context = getActivity();

    // Empties the host activity's static forwardLayout container when this screen takes over.
    HomeActivity.forwardLayout.removeAllViews();


        /*************** initiate views ************/

        emptyView = view.findViewById(R.id.empty_view);
        gotoHomeText = emptyView.findViewById(R.id.tvEmptyGotoHome);
        emptyCustomText = emptyView.findViewById(R.id.tvEmptyCustom);

        emptyImage = emptyView.findViewById(R.id.ivEmptyCustom);
        emptyImage.setImageResource(R.drawable.directory);
        emptyImage.setColorFilter(getActivity().getResources().getColor(R.color.colorHeaderView));
        emptyCustomText.setText(AppConfig.pageTitle + " not available");
        gotoHomeText.setPaintFlags(gotoHomeText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        gotoHomeText.setText("Try again");

        // "Try again" reloads from the local table sorted by firstname, clears the search box and
        // asks for the soft keyboard, so the user can retry without a network call.
        gotoHomeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                loadMembersByColumn("firstname");
                searchEdit.setText("");

                InputMethodManager imm = (InputMethodManager)
                        getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(searchEdit, InputMethodManager.SHOW_IMPLICIT);
            }
        });


        dbHelper = new AppDatabase(getActivity());
        searchEdit = view.findViewById(R.id.search_edt);
        memberList = (ExpandableListView) view.findViewById(R.id.lvExp);
        /***** Click on any Row *****/
        memberList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView expandableListView, View view, int i, long l) {
                /***** Click on any Row *****/
                TextView tvMemberId = (TextView) view.findViewById(R.id.tvMemberId);
                SessionPrefs.setSelectedDirectoryData(context,tvMemberId.getText().toString());
                startActivity(new Intent(context, ActivityDirectoryDetails_Business.class));
                return false;
            }
        });

        /*********** Filter Icon ***********************************/

        ImageView ivFilter = new ImageView(context);
        ivFilter.setImageResource(R.drawable.filter);
        ivFilter.setLayoutParams(new LinearLayout.LayoutParams(60, 60 ));

        AppConfig.log("DEVLOG_150", "" +dbHelper.getDirectoryCount());
        AppConfig.log("DEVLOG_150", "" +SessionPrefs.getTotalMemberCount(context));


        /********************** Load Data **********************/
        if (!AppConfig.forceRefresh) {
            if (dbHelper.getDirectoryCount() > 0 ) {
                // getDirectoryCount is queried again here, so the table is read twice on this
                // path.
                if( dbHelper.getDirectoryCount() == SessionPrefs.getTotalMemberCount(context)){
                    loadMembersByColumn("companyname");
                }else {
                    if (AppConfig.isNetworkAvailable(context)) {
                        // Clearing the stored date and the directory table together makes the next
                        // request send an empty last_updated_datetime and start from an empty
                        // table.
                        SessionPrefs.setCurrentDateTime(context, "");
                        dbHelper.clearTable("directory");
                        fetchMembers();
                    } else {
                        Toast toast = Toast.makeText(context, AppConfig.noInternetMessage, Toast.LENGTH_SHORT);
                        toast.show();
                    }
                }
            } else {
                // An empty table is always downloaded again when a network is available; offline,
                // only a toast appears and the list stays unbound.
                if (AppConfig.isNetworkAvailable(context)) {
                    SessionPrefs.setCurrentDateTime(context, "");
                    dbHelper.clearTable("directory");
                    fetchMembers();
                } else {
                    Toast toast = Toast.makeText(context, AppConfig.noInternetMessage, Toast.LENGTH_SHORT);
                    toast.show();
                }
            }
        } else {
            // A forced refresh keeps the existing rows and the stored date, so the server receives
            // the last update time from the previous download.
            fetchMembers();
        }

        AppConfig.applyTheme(getActivity());

        /*******************************/
        RadioGroup directoryTab = view.findViewById(R.id.radio_button_directory);
        memberRadio = view.findViewById(R.id.radioMENBER);
        spouseRadio = view.findViewById(R.id.radio_SPOUSE);
        filterByRadio = view.findViewById(R.id.radio_FILTERBY);
        memberRadio.setBackground(AppConfig.radioBackground());
        spouseRadio.setBackground(AppConfig.radioBackground());
        filterByRadio.setBackground(AppConfig.radioBackground());
        directoryTab.setBackground(AppConfig.getListBackground());

        TextView tvVerBorder1 = view.findViewById(R.id.tvVerBorder1);
        TextView tvVerBorder2 = view.findViewById(R.id.tvVerBorder2);
        tvVerBorder1.setBackgroundColor(Color.parseColor(AppConfig.headerColour));
        tvVerBorder2.setBackgroundColor(Color.parseColor(AppConfig.headerColour));

        memberRadio.setTextColor(getActivity().getResources().getColor(R.color.colorWhite));
        spouseRadio.setTextColor(getActivity().getResources().getColor(R.color.edittextc));
        filterByRadio.setTextColor(getActivity().getResources().getColor(R.color.edittextc));

        /******************************/

        memberRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadMembersByColumn("companyname");
                memberRadio.setTextColor(getActivity().getResources().getColor(R.color.colorWhite));
                spouseRadio.setTextColor(getActivity().getResources().getColor(R.color.edittextc));
                filterByRadio.setTextColor(getActivity().getResources().getColor(R.color.edittextc));
                searchEdit.setText("");
            }
        });

        spouseRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The spouse tab sorts the same member table by the spousesname column instead of
                // companyname.
                loadSpouseMembers("spousesname");
                memberRadio.setTextColor(getActivity().getResources().getColor(R.color.edittextc));
                spouseRadio.setTextColor(getActivity().getResources().getColor(R.color.colorWhite));
                filterByRadio.setTextColor(getActivity().getResources().getColor(R.color.edittextc));
                searchEdit.setText("");
            }
        });


        filterByRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFilterMenu(v);
                memberRadio.setTextColor(getActivity().getResources().getColor(R.color.edittextc));
                spouseRadio.setTextColor(getActivity().getResources().getColor(R.color.edittextc));
                filterByRadio.setTextColor(getActivity().getResources().getColor(R.color.colorWhite));
                searchEdit.setText("");
            }
        });

/************************** Handler for the fetch result **************************/
        handler = new Handler(Looper.myLooper()){
            @Override
            public void handleMessage(Message msg) {
                progressDialog.dismiss();
                // STEP is "1" when the response held members and "000" when it held none; "0" is
                // only the fallback for a message without the key.
                String step = msg.getData().getString("STEP","0");
                // The screen may have been left while the download ran.
                if (getActivity() == null) {
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        AppConfig.forceRefresh =false;
                        // A separate helper is opened and closed just for the count, since the
                        // worker closes the helper it inserted through.
                        AppDatabase countDb = new AppDatabase(context);
                        int count = countDb.getDirectoryCount();
                        countDb.close();
                        // Any stored rows win over the STEP value: for example, an incremental
                        // response with no members still shows the existing list when the table
                        // already holds rows.
                        if(count>0) {
                            loadMembersByColumn("companyname");
                        }
                        else{
                            // matches("000") is an exact match on the whole string, so only an
                            // empty response shows the server's process_message; any other
                            // empty-table outcome fetches again while a network is available.
                            if(step.matches("000")){
                                Toast.makeText(context, responseJson.optString("process_message"), Toast.LENGTH_SHORT).show();
                            }else {
                                if(AppConfig.isNetworkAvailable(context)){
                                    fetchMembers();
                                }else {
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
   } finally {
    // Closes the helper opened for the startup checks; the load and fetch methods called above
    // open their own helpers through the same field.
    if (dbHelper != null) dbHelper.close();
   }

    /***************** Search Text **********************/

        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {

            }
            @Override
            public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
                try {
                    AppConfig.log("OLD_Print_Data", ""+cs);
                    String searchString = cs.toString();
                    //new array list that will hold the filtered data
                    List<FacilityInfo> filteredMembers = filterMembers(members, searchString);

                    // On no matches, only the empty view is shown; the adapter keeps its previous
                    // groups underneath it.
                    if (filteredMembers !=null && filteredMembers.size() >0){
                        memberAdapter.setGroups(filteredMembers);
                        emptyView.setVisibility(View.GONE);
                    }
                    else{
                        emptyView.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void afterTextChanged(Editable arg0) {

            }
        });
    }

    /*****************  Filter list **********************/

    public void showFilterValues(final String columnValue)
    {
        try {

            // Reset before the query so a failed lookup leaves an empty list rather than values
            // from an earlier column.
            filterValues = new ArrayList<>();

        /********** show popup *************/

      int width = AppConfig.screenWidth;
      final Dialog dialog = new Dialog(getActivity());
      dialog.setContentView(R.layout.filterby_listview_popup);
      // Dialog width is the screen width divided by 1.1 and truncated: a 1080-pixel width gives
      // 981 pixels.
      dialog.getWindow().setLayout((int) (width/1.1), ViewGroup.LayoutParams.WRAP_CONTENT);
      dialog.setCancelable(true);

        /************** List view ********************/

      ListView list = (ListView) dialog.findViewById(R.id.LVfilterby);

       dbHelper = new AppDatabase(context);
       filterValues = dbHelper.getDistinctDirectoryValues(columnValue);
       dbHelper.close();
       // Needs more than one distinct value; a column holding a single value or none shows the
       // "List not found" toast instead of a one-entry picker.
       if(filterValues!= null && filterValues.size()>1) {


           AppConfig.log("OLD_Print_Data", "ALMA_FILTER_LIST_525 " + columnValue + " >> " + filterValues.size());
           // Setup adapter
           ForumBusinessAdapter filterAdapter = new ForumBusinessAdapter(getActivity(), filterValues);

           // notify the adapter once set the new list
           filterAdapter.notifyDataSetChanged();
           list.setAdapter(filterAdapter);

           // Click on filter value
           list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
               @Override
               public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {


                   // get Filter Value from selected Item index
                   String selectedText = filterValues.get(position).toString();

                   // load filter data using filter value
                   loadFilteredMembers(columnValue, selectedText);
                   // close popup
                   dialog.dismiss();
               }
           });

           // show popup
           dialog.show();
           dialog.setCanceledOnTouchOutside(true);
           dialog.setCancelable(true);
       }
       else {
           Toast.makeText(context, "List not found...", Toast.LENGTH_SHORT).show();
       }
        } catch (Exception e) {
        e.printStackTrace();
      }
    }

    /*****************  Fetch data from server **********************/

    public  void fetchMembers() {
        // The blocking dialog stays up until the handler, the worker or onFailure dismisses it.
        showProgressDialog();
        RequestParams params = new RequestParams();
        params.put("association_code", AppConfig.associationCode);
        params.put("theaccesscode", AppConfig.accessCode);
        // The empty string set before a full reload is sent here as well; otherwise the date saved
        // from the previous response is used.
        params.put("last_updated_datetime", SessionPrefs.getCurrentDateTime(context));

        AsyncHttpClient client = new AsyncHttpClient();
        // The client timeout is given in milliseconds, so 20000 is twenty seconds.
        client.setTimeout(20000);
        String end_url;
        // The endpoint path depends on the app's package name, compared without case; any other
        // package uses the default path.
        if (getActivity().getPackageName().equalsIgnoreCase("prirenia.apps.ALL"))
            end_url = AppConfig.directoryUrlAll;
        else if (getActivity().getPackageName().equalsIgnoreCase("prirenia.apps.HIC"))
            end_url = AppConfig.directoryUrlHic;
        else
            end_url = AppConfig.directoryUrlDefault;
        client.post(AppConfig.getBaseUrl(context, "") + end_url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                final String responseString = new String(response);
                try {

                    // Parse and store the members off the UI thread
                    final Thread thread = new Thread() {
                        @Override
                        public void run() {
                            try {

                                responseJson = new JSONObject(responseString);
                                // The server's date is saved before the members are stored, so an
                                // insert failure later still moves the date forward.
                                SessionPrefs.setCurrentDateTime(context,responseJson.optString("curent_date_time"));
                                memberDetails = new JSONArray(responseJson.getString("member_details"));
                                AppConfig.log("DEVLOG_350", "" +responseJson.getInt("total_member_count"));
                                // This total is what onViewCreated later compares with the local
                                // row count to decide whether the stored rows can be used.
                                SessionPrefs.setTotalMemberCount(context,responseJson.getInt("total_member_count"));


                                dbHelper = new AppDatabase(context);
                                // Swaps the spinner for a horizontal bar whose maximum is the
                                // member count; the loop below updates the bar by index, ending
                                // one short of the maximum.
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
                                for (int i = 0; i < memberDetails.length(); i++) {
                                    JSONObject details = memberDetails.getJSONObject(i);
                                    dbHelper.insertMember(details);
                                    progressDialog.setProgress(i);
                                }
                                // Removes local rows whose ids are not listed in member_ids, so
                                // members dropped on the server disappear locally even when only
                                // changed members were sent.
                                dbHelper.deleteMembersNotIn(responseJson.getString("member_ids"));

                            }
                            catch (Exception e){
                                e.printStackTrace();
                            }
                            // The worker closes the helper it inserted through; the handler
                            // counts the rows through a helper of its own.
                            if (dbHelper != null) {
                                dbHelper.close();
                            }
                            Message msg = handler.obtainMessage();
                            Bundle b = new Bundle();
                            // When parsing fails before memberDetails is reassigned, the previous
                            // array (initially empty) decides the flag, so a first failed parse
                            // reports "000".
                            b.putString("STEP", memberDetails.length() > 0? "1" : "000");
                            msg.setData(b);
                            handler.sendMessage(msg);
                        }
                    };
                    thread.start();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                // A failed request only closes the dialog: no message is shown and the list keeps
                // whatever was bound before.
                progressDialog.dismiss();
            }
        });
    }


    /**
     * Same steps as loadMembersByColumn but through getMembersSortedByColumn; the result replaces
     * members, so search afterwards filters the spouse-sorted list.
     */
    public void loadSpouseMembers(String column){
        try {
            dbHelper = new AppDatabase(context);
            List<MemberProfile> allMembers = dbHelper.getMembersSortedByColumn(column);
            members = new ArrayList<FacilityInfo>();
            for (MemberProfile member : allMembers) {
                FacilityInfo info = newMember(member.getCity(), member.getState(), member.getPhoneNumber(), member.getTwitterUrl(), member.getAddress());
                members.add(info);
            }

            memberAdapter = new ExpandableMemberListAdapter(getActivity(), members);
            memberList.setAdapter(memberAdapter);

        } catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            if (dbHelper != null) {
                dbHelper.close();
            }
        }

    }


    /****  FUNCTIONS   ***************/

    private List<FacilityInfo> filterMembers(List<FacilityInfo>  members, String query) {
        // Matching is a case-insensitive substring test on each row's code: the query "ab" matches
        // a code of "LAB1".
        query = query.toLowerCase();

        final List<FacilityInfo> filteredModeList = new ArrayList<>();
        for (FacilityInfo model : members) {
            final String text = model.getCode().toLowerCase();
            if (text.contains(query)) {
                filteredModeList.add(model);
            }
        }
        return filteredModeList;
    }


    /**
     * Dismissing any visible dialog first keeps a single non-cancelable dialog on screen and in
     * the field.
     */
    public void showProgressDialog(){
        if (progressDialog!=null && progressDialog.isShowing()){
            progressDialog.dismiss();
        }
        progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    /**
     * Loads only rows whose filter column equals the value; the helper is closed in finally even
     * when the query throws.
     */
    public void loadFilteredMembers(String filter, String value){
        try {
            dbHelper = new AppDatabase(context);
            List<MemberProfile> allMembers = dbHelper.getMemberNamesByColumn(filter,value);
            members = new ArrayList<FacilityInfo>();
            for (MemberProfile member : allMembers) {
                FacilityInfo info = newMember(member.getCity(), member.getState(), member.getPhoneNumber(), member.getTwitterUrl(), member.getAddress());
                members.add(info);
            }

            memberAdapter = new ExpandableMemberListAdapter(getActivity(), members);
            memberList.setAdapter(memberAdapter);

        } catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            if (dbHelper != null) {
                dbHelper.close();
            }
        }

    }

    /**
     * Opens a fresh helper, converts each sorted profile into a FacilityInfo, replaces members and
     * binds a new adapter; on an exception the previous list and adapter stay in place.
     */
    public void loadMembersByColumn(String column){
        try {
            dbHelper = new AppDatabase(context);
            List<MemberProfile> allMembers = dbHelper.getMemberNamesSorted(column);
            members = new ArrayList<FacilityInfo>();
            for (MemberProfile member : allMembers) {
                FacilityInfo info = newMember(member.getCity(), member.getState(), member.getPhoneNumber(), member.getTwitterUrl(), member.getAddress());
                members.add(info);
            }

            memberAdapter = new ExpandableMemberListAdapter(getActivity(), members);
            memberList.setAdapter(memberAdapter);

        } catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            if (dbHelper != null) {
                dbHelper.close();
            }
        }

    }



    /***** Filter popup menu *****/

    public void showFilterMenu(View view) {
        try {
        //Creating the PopupWindow
        PopupWindow popup = new PopupWindow(getActivity());
                View popupView = getLayoutInflater().inflate(R.layout.forum_business_layout_, null);
        popup.setContentView(popupView);
        popup.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        // The popup matches the anchor tab's width and opens directly below it with no offset.
        popup.setWidth(view.getWidth());
        popup.setOutsideTouchable(true);
        popup.setFocusable(true);
        // The background drawable is set together with outside-touchable, so a tap outside the
        // popup can close it.
        popup.setBackgroundDrawable(new BitmapDrawable());

        //Displaying the popup at the specified location, + offsets.
        popup.showAsDropDown(view, 0, 0);

                ListView filterList = popupView.findViewById(R.id.lvFilter);
                filterList.setBackground(AppConfig.getListBackground());
                FilterItem filterItem = null;
                ArrayList<FilterItem> filterItemArrayList = new ArrayList<>();
                JSONArray filterArray = new JSONArray(AppConfig.filterJson);
                for (int i = 0; i < filterArray.length(); i++) {
                    JSONObject filterObject = filterArray.getJSONObject(i);
                    filterItem = new FilterItem();
                    filterItem.setTitle(filterObject.getString("filter_title"));
                    filterItem.setColumn(filterObject.getString("filter_column"));
                    filterItemArrayList.add(filterItem);
                }
                FilterAdapter filter = new FilterAdapter(context);
                filter.addFilters(filterItemArrayList);
                filterList.setAdapter(filter);
                filterList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        // The column name comes from the row's hidden tvFilterHiddenvalue view
                        // rather than from the list, and it is trimmed before being used as a
                        // column name.
                        TextView tvFilterName = view.findViewById(R.id.tvFilterHiddenvalue);
                        showFilterValues(tvFilterName.getText().toString().trim());
                        popup.dismiss();
                    }
                });

    } catch (Exception e) {
    e.printStackTrace();
    }
    }
    @Override
    public void onResume(){
        super.onResume();
        // Reports the screen under the name Directory_Business every time the fragment resumes.
        AppConfig.trackScreen("Directory_Business");
    }

    @Override
    public void onPause(){
        super.onPause();
    }


}
