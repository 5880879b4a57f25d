/*
 * Shows a directory list read from a local table and keeps that table in step with a server.
 * onViewCreated chooses between loading the cached rows, sorted by company name, and downloading.
 * It downloads when a refresh is forced, when the table is empty, or when the row count differs
 * from the stored total. The download is parsed and inserted on a worker thread, which then posts
 * a message to a Handler on the main looper that shows the rows, shows a server message or
 * retries. Three radio buttons switch between a company-name load, a spouse-name load and a popup
 * of filters that leads to a dialog of distinct values. A text watcher narrows whatever list the
 * last load stored in the shared `members` field.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import model.FilterItem;
import app.adapter.DirectoryExpandableAdapter;
import app.adapter.FilterAdapter;
import app.adapter.ForumBusinessAdapter;
import app.data.AppConfig;
import app.data.AppDatabase;
import app.data.FacilityInfo;
import app.data.MemberProfile;
import app.data.SessionPrefs;
import prirenia.apps.Activity.ActivityDirectoryDetails_Business;
import prirenia.apps.Activity.HomeActivity;
import prirenia.apps.HIC.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * State is shared between the main thread and the download worker: the worker reassigns
 * `response`, `memberDetails`, `db` and `progressDialog`, and reads `handler`.
 */
public class DirectoryFragment3 extends Fragment {

    Context context;
    /**
     * Replaced by the worker on each successful download. Its length decides the STEP flag sent to
     * the handler, so while it is still the initial empty array the flag is "000".
     */
    JSONArray memberDetails = new JSONArray();
    /**
     * Replaced by the worker with the parsed body. The handler reads its process_message only when
     * no rows were stored and STEP is "000".
     */
    JSONObject response = new JSONObject();
    /**
     * Each method that touches the table assigns a fresh helper here and closes it in its own
     * finally block or after its own loop.
     */
    AppDatabase db;

    RadioButton memberRadio;
    RadioButton spouseRadio;
    RadioButton filterRadio;
    private EditText searchField;
    public ExpandableListView memberList;

    View emptyView;
    ImageView emptyImage;
    TextView emptyCustomText;
    TextView emptyGotoHomeText;


    // Entries currently shown in the member list
    List<FacilityInfo> members = new ArrayList<>();
    /**
     * Every load method builds a new instance. The search watcher then pushes filtered groups into
     * whichever instance is current.
     */
    DirectoryExpandableAdapter memberAdapter;
    /**
     * Built near the end of onViewCreated on that thread's looper, the main one. The download
     * worker posts its single completion message through it.
     */
    Handler handler;
    /**
     * Starts as the spinner from showProgressDialog, is swapped by the worker for a horizontal bar
     * sized to the record count, and is dismissed by the handler or by onFailure.
     */
    ProgressDialog progressDialog;

    /**
     * Distinct values of the chosen filter column. The dialog's click listener reads it by
     * position when the click happens, not when the dialog is built.
     */
    ArrayList<String> filterValues  = new ArrayList<>();

    // Creates a list entry
    private static FacilityInfo createMember(String city, String state, String phoneNumber, String urls, String address) {
        // The load methods pass each profile's Twitter URL into the urls slot.
        return new FacilityInfo(city, state, phoneNumber, urls, address);
    }

    // Function to filter members based on the query
    private List<FacilityInfo> filterMembers(List<FacilityInfo> members, String query) {
        // Both sides are lowercased, so the match ignores case. For example, the query "Ab"
        // matches the code "XABY". An empty query matches every entry, because contains("") is
        // true.
        query = query.toLowerCase();
        List<FacilityInfo> filteredList = new ArrayList<>();
        for (FacilityInfo member : members) {
            // Only the code is searched; city, state, phone and address are ignored.
            if (member.getCode().toLowerCase().contains(query)) {
                filteredList.add(member);
            }
        }
        return filteredList;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Records a screen view on every resume, not just on first creation.
        AppConfig.trackScreen("Directory_Business");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is not attached to the container here, because the fragment manager
        // attaches it.
        return inflater.inflate(R.layout.fragment_directory, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {

        try {

            context = getActivity();

            // Clears the children of HomeActivity's static forwardLayout each time this view is
            // built.
            HomeActivity.forwardLayout.removeAllViews();

            emptyView = view.findViewById(R.id.empty_view);
            emptyGotoHomeText = emptyView.findViewById(R.id.tvEmptyGotoHome);
            emptyCustomText = emptyView.findViewById(R.id.tvEmptyCustom);
            emptyImage = emptyView.findViewById(R.id.ivEmptyCustom);
            emptyImage.setImageResource(R.drawable.directory);
            emptyImage.setColorFilter(getActivity().getResources().getColor(R.color.colorHeaderView));

            emptyCustomText.setText(AppConfig.appName + " not available");

            emptyGotoHomeText.setPaintFlags(emptyGotoHomeText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            emptyGotoHomeText.setText("Try again");

            emptyGotoHomeText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // "Try again" reloads from the local table sorted by "firstname", with no
                    // network call. It then empties the search box and asks for the soft keyboard.
                    loadMembersByColumn("firstname");
                    // Setting the text fires the watcher with an empty query, which matches every
                    // entry just loaded.
                    searchField.setText("");

                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(searchField, InputMethodManager.SHOW_IMPLICIT);
                }
            });

            db = new AppDatabase(getActivity());
            searchField = (EditText) view.findViewById(R.id.search_edt);
            memberList = (ExpandableListView) view.findViewById(R.id.lvExp);
            memberList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                @Override
                public boolean onGroupClick(ExpandableListView expandableListView, View viewGroup, int i, long l) {

                    // The row's tvMemberId text is stored in SessionPrefs before the details
                    // activity starts. Returning false leaves the list's own expand and collapse
                    // handling in place.
                    TextView tvMemberId = viewGroup.findViewById(R.id.tvMemberId);
                    SessionPrefs.setSelectedDirectoryData(context, tvMemberId.getText().toString());
                    startActivity(new Intent(context, ActivityDirectoryDetails_Business.class));

                    return false;
                }
            });

            ImageView image = new ImageView(context);
            image.setImageResource(R.drawable.filter);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(60, 60);
            image.setLayoutParams(params);

            AppConfig.log("TRACE2715_150", db.getDirectoryCount() + "");
            AppConfig.log("TRACE2715_150", SessionPrefs.getTotalMemberCount(context) + "");

            //Check if DB Has Data
            if (!AppConfig.forceRefresh) {
                // Cache check. With 120 local rows and a stored total of 120, the table is shown
                // as is. With 118 against 120 while online, the table is wiped and fully
                // downloaded again. Offline, only a toast appears and no list is set.
                if (db.getDirectoryCount() > 0) {
                    if (db.getDirectoryCount() == SessionPrefs.getTotalMemberCount(context)) {
                        loadMembersByColumn("companyname");
                    } else {
                        if (AppConfig.isNetworkAvailable(context)) {
                            // Blanking the stored time means the next request carries an empty
                            // last_updated_datetime into an emptied table.
                            SessionPrefs.setCurrentDateTime(context, "");
                            db.clearTable("directory");
                            loadMembersFromServer();
                        } else {
                            Toast.makeText(context, AppConfig.noInternetMessage, Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    if (AppConfig.isNetworkAvailable(context)) {
                        SessionPrefs.setCurrentDateTime(context, "");
                        db.clearTable("directory");
                        loadMembersFromServer();
                    } else {
                        Toast.makeText(context, AppConfig.noInternetMessage, Toast.LENGTH_SHORT).show();
                    }
                }
            } else {
                // When a refresh is requested, a server load is started here
                // regardless of the local row count.
                loadMembersFromServer();
            }

            // The theme is applied after the load has started; the radio styling below is applied
            // after that.
            AppConfig.applyTheme(getActivity());

            RadioGroup rg = (RadioGroup) view.findViewById(R.id.radio_button_directory);
            memberRadio = (RadioButton) view.findViewById(R.id.radioMENBER);
            spouseRadio = (RadioButton) view.findViewById(R.id.radio_SPOUSE);
            filterRadio = (RadioButton) view.findViewById(R.id.radio_FILTERBY);

            // Each button gets the drawable from its own radioBackground() call, and the group
            // gets the list background.
            memberRadio.setBackground(AppConfig.radioBackground());
            spouseRadio.setBackground(AppConfig.radioBackground());
            filterRadio.setBackground(AppConfig.radioBackground());
            rg.setBackground(AppConfig.getListBackground());

            //---------------------DYNAMIC_BORDER_COLOR_VIEW-----------

            TextView textViewBorder1 = (TextView) view.findViewById(R.id.tvVerBorder1);
            textViewBorder1.setBackgroundColor(Color.parseColor(AppConfig.headerColour));
            TextView textViewBorder2 = (TextView) view.findViewById(R.id.tvVerBorder2);
            textViewBorder2.setBackgroundColor(Color.parseColor(AppConfig.headerColour));

            //-------------------------------------------------------
            memberRadio.setTextColor(getActivity().getResources().getColor(R.color.colorWhite));
            // White marks the selected tab and edittextc the others. The member tab starts white
            // to match the initial company-name load.
            spouseRadio.setTextColor(getActivity().getResources().getColor(R.color.edittextc));
            filterRadio.setTextColor(getActivity().getResources().getColor(R.color.edittextc));

            memberRadio.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The member tab always reads the local table sorted by "companyname", without
                    // checking the server.
                    loadMembersByColumn("companyname");

                    memberRadio.setTextColor(getActivity().getResources().getColor(R.color.colorWhite));
                    spouseRadio.setTextColor(getActivity().getResources().getColor(R.color.edittextc));
                    filterRadio.setTextColor(getActivity().getResources().getColor(R.color.edittextc));

                    searchField.setText("");
                }
            });

            spouseRadio.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Loads through getMembersSortedByColumn with the column "spousesname". The
                    // colour changes below mark this tab as selected.
                    loadMembersByName("spousesname");

                    memberRadio.setTextColor(getActivity().getResources().getColor(R.color.edittextc));
                    spouseRadio.setTextColor(getActivity().getResources().getColor(R.color.colorWhite));
                    filterRadio.setTextColor(getActivity().getResources().getColor(R.color.edittextc));

                    searchField.setText("");
                }
            });

            filterRadio.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only opens the popup here. The list changes later, when a value is picked in
                    // the dialog that follows.
                    showFilterPopup(view);

                    memberRadio.setTextColor(getActivity().getResources().getColor(R.color.edittextc));
                    spouseRadio.setTextColor(getActivity().getResources().getColor(R.color.edittextc));
                    filterRadio.setTextColor(getActivity().getResources().getColor(R.color.colorWhite));

                    // Each tab clears the search box, so the watcher runs again over the newly
                    // loaded entries.
                    searchField.setText("");
                }
            });

            // Receives the result of the background sync
            handler = new Handler(Looper.myLooper()) {
                @Override
                public void handleMessage(Message msg) {

                    // The handler runs on the main looper, so the dialog is dismissed on the UI
                    // thread. This happens before the activity check, so the dialog closes even if
                    // the screen has been left.
                    progressDialog.dismiss();

                    // The worker sends "1" when the download held at least one record and "000"
                    // when it held none. "0" is only the fallback for a message without the key.
                    final String step = msg.getData().getString("STEP", "0");

                    // The screen may have been left while the download ran.
                    if (getActivity() == null) {
                        return;
                    }
                    // The handler already runs on the main thread, so runOnUiThread executes the
                    // runnable at once.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            // The refresh flag is reset before the table is checked, so the next
                            // visit to this screen takes the normal cache check.
                            AppConfig.forceRefresh = false;

                            // Counts through a fresh helper that is closed right away. The worker
                            // has already closed the helper held in the db field.
                            AppDatabase countDb = new AppDatabase(context);
                            int count = countDb.getDirectoryCount();
                            countDb.close();
                            // Rows present means the list is shown sorted by company name. No rows
                            // with STEP "000" shows the server's process_message, or an empty
                            // toast if that key is absent. No rows with any other STEP starts
                            // another download when online.
                            if (count > 0) {
                                loadMembersByColumn("companyname");
                            } else {
                                // matches requires the whole string to equal "000", so "0" and "1"
                                // both take the retry branch.
                                if (step.matches("000")) {
                                    Toast.makeText(context, response.optString("process_message"), Toast.LENGTH_SHORT).show();
                                } else {
                                    if (AppConfig.isNetworkAvailable(context)) {
                                        loadMembersFromServer();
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
            // Any exception during setup is only printed, and the method goes on to register the
            // search watcher below.
            e.printStackTrace();
        } finally {
            // Closes the helper opened at the start. The load calls above opened and closed their
            // own helpers through the same field.
            if (db != null) db.close();
        }

        // Filter the member list as the search text changes
        searchField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence filterText, int start, int before, int count) {
                try {
                    AppConfig.log("OLD_Print_Data", filterText + "");
                    // Filters the `members` field, so the search covers only what the last load
                    // put there, such as one filter value's rows.
                    List<FacilityInfo> filteredList = filterMembers(members, filterText.toString());
                    // With matches, the adapter's groups are replaced and the empty view is
                    // hidden. With none, only the empty view is shown and the adapter keeps its
                    // previous groups.
                    if (filteredList != null && filteredList.size() > 0) {
                        memberAdapter.setGroups(filteredList);
                        emptyView.setVisibility(View.GONE);
                    } else {
                        emptyView.setVisibility(View.VISIBLE);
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
     * Opens a dialog listing the distinct values of one column. Picking a value reloads the list
     * with only matching rows and closes the dialog.
     */
    public void showFilterValues(String filterColumn) {

        try {

            filterValues  = new ArrayList<>();

            int displayWidth = AppConfig.screenWidth;
            final Dialog dialog = new Dialog(getActivity());
            dialog.setContentView(R.layout.filterby_listview_popup);
            // The dialog takes about 91% of the screen width, truncated to an int. For example,
            // 1080 / 1.1 = 981.8 gives 981 px.
            dialog.getWindow().setLayout((int) (displayWidth / 1.1), ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.setCancelable(true);

            ListView lvFilterBy = dialog.findViewById(R.id.LVfilterby);

            db = new AppDatabase(context);
            // Reads the values through a short-lived helper that is closed before the dialog is
            // shown.
            filterValues = db.getDistinctDirectoryValues(filterColumn);
            db.close();

            // More than one distinct value is required. An empty list or a single value shows
            // "List not found..." and no dialog opens.
            if (filterValues != null && filterValues.size() > 1) {

                AppConfig.log("OLD_Print_Data", "TRACE_FILTER_LIST_525 " + filterColumn + " >> " + filterValues.size());

                ForumBusinessAdapter filterByAdapter = new ForumBusinessAdapter(getActivity(), filterValues);
                filterByAdapter.notifyDataSetChanged();
                lvFilterBy.setAdapter(filterByAdapter);

                lvFilterBy.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                        // The column comes from the method parameter captured by the listener, and
                        // the value from the list at the clicked position.
                        String selected = filterValues.get(position).toString();
                        loadMembersByFilter(filterColumn, selected);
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
     * Sends the association code, access code and last update time to the server. A successful
     * body is handed to a worker thread that fills the table and then signals the handler.
     */
    public void loadMembersFromServer() {

        showProgressDialog();

        RequestParams params = new RequestParams();
        params.put("association_code", AppConfig.associationCode);
        params.put("theaccesscode", AppConfig.accessCode);
        // This is empty after the cache check blanks it, and otherwise holds the curent_date_time
        // from the previous successful download.
        params.put("last_updated_datetime", SessionPrefs.getCurrentDateTime(context));
        AsyncHttpClient client = new AsyncHttpClient();
        // The timeout is 20000 ms, which is 20 seconds.
        client.setTimeout(20000);
        String path = "";
        // The endpoint path depends on the app's package name, compared without regard to case.
        // Any package other than the two named ones uses the default path.
        if (getActivity().getPackageName().equalsIgnoreCase("prirenia.apps.ALL")) {
            path = AppConfig.directoryUrlAll;
        } else if (getActivity().getPackageName().equalsIgnoreCase("prirenia.apps.HIC")) {
            path = AppConfig.directoryUrlHic;
        } else {
            path = AppConfig.directoryUrlDefault;
        }
        client.post(AppConfig.getBaseUrl(context, "") + path, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // The String constructor decodes the bytes with the platform default charset.
                final String body = new String(responseBody);

                try {
                    // Parsing and inserting every record run off the main thread, and the result
                    // comes back through the handler.
                    new Thread() {
                        @Override
                        public void run() {
                            try {
                                response = new JSONObject(body);
                                // The server's curent_date_time is stored as the
                                // last_updated_datetime for the next request.
                                SessionPrefs.setCurrentDateTime(context, response.optString("curent_date_time"));

                                // Reading the value with getString and then parsing it accepts
                                // member_details whether it arrives as an array or as a string
                                // holding one.
                                memberDetails = new JSONArray(response.getString("member_details"));

                                AppConfig.log("TRACE2715_350", response.getInt("total_member_count") + "");
                                // This total is what the next onViewCreated compares with the
                                // local row count to decide whether to download again.
                                SessionPrefs.setTotalMemberCount(context, response.getInt("total_member_count"));

                                db = new AppDatabase(context);

                                // Replaces the spinner with a horizontal bar whose maximum is the
                                // number of records. The posted runnable runs later on the main
                                // thread while this loop continues.
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if(progressDialog != null && progressDialog.isShowing()){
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

                                // Each record is inserted in turn, and progress is set to its
                                // index.
                                for (int i = 0; i < memberDetails.length(); i++) {
                                    JSONObject json_data = memberDetails.getJSONObject(i);
                                    db.insertMember(json_data);
                                    progressDialog.setProgress(i);
                                }

                                //Omit all data not in Server
                                db.deleteMembersNotIn(response.getString("member_ids"));

                            } catch (Exception e) {
                                // A failure anywhere above stops the remaining inserts, but the
                                // helper is still closed and the handler is still signalled below.
                                e.printStackTrace();
                            }
                            // The worker closes the helper it inserted through; the handler
                            // counts the rows through a helper of its own.
                            if (db != null) db.close();

                            // The message carries only the STEP flag; the handler reads the other
                            // results from the shared fields.
                            Message threadMessage = handler.obtainMessage();
                            Bundle bundle = new Bundle();
                            // For example, 250 records give "1", while an empty array gives "000".
                            // So does a parse failure before memberDetails was replaced on the
                            // first download.
                            bundle.putString("STEP", memberDetails.length() > 0 ? "1" : "000");
                            threadMessage.setData(bundle);

                            //Do this to Synchronize with UI Thread
                            handler.sendMessage(threadMessage);
                        }
                    }.start();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // Failure only closes the spinner. No message reaches the handler, so there is no
                // retry and the list is left as it was.
                progressDialog.dismiss();
            }
        });
    }

    /**
     * Builds the entry list from getMembersSortedByColumn(column). The new list becomes `members`
     * and gets a fresh adapter, so later searches cover this set.
     */
    public void loadMembersByName(String column) {

        try {
            db = new AppDatabase(context);
            // Each profile becomes an entry through createMember, in the order the query returns
            // them.
            List<MemberProfile> profiles = db.getMembersSortedByColumn(column);
            members = new ArrayList<>();
            for (MemberProfile each : profiles) {
                FacilityInfo item = createMember(each.getCity(), each.getState(), each.getPhoneNumber(), each.getTwitterUrl(), each.getAddress());
                members.add(item);
            }
            memberAdapter = new DirectoryExpandableAdapter(getActivity(), members);
            memberList.setAdapter(memberAdapter);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) db.close();
        }
    }

    public void showProgressDialog() {
        // Any open dialog is closed first, so only one is ever showing.
        if(progressDialog != null && progressDialog.isShowing()){ progressDialog.dismiss(); }

        progressDialog = new ProgressDialog(context);
        // It cannot be cancelled by the user. It closes only through the handler, onFailure or its
        // replacement by the worker.
        progressDialog.setCancelable(false);

        progressDialog.show();
    }

    /**
     * Loads only the rows whose column matches filterValue, via getMemberNamesByColumn, and makes
     * them the current `members` and adapter.
     */
    public void loadMembersByFilter(String column, String filterValue) {

        try {
            db = new AppDatabase(context);
            List<MemberProfile> profiles = db.getMemberNamesByColumn(column, filterValue);
            members = new ArrayList<>();
            for (MemberProfile each : profiles) {
                FacilityInfo item = createMember(each.getCity(), each.getState(), each.getPhoneNumber(), each.getTwitterUrl(), each.getAddress());
                members.add(item);
            }
            memberAdapter = new DirectoryExpandableAdapter(getActivity(), members);
            memberList.setAdapter(memberAdapter);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) db.close();
        }
    }

    /**
     * Loads every row through getMemberNamesSorted(column) and makes the result the current
     * `members` and adapter.
     */
    public void loadMembersByColumn(String column) {

        try {
            db = new AppDatabase(context);
            List<MemberProfile> profiles = db.getMemberNamesSorted(column);
            members = new ArrayList<>();
            for (MemberProfile each : profiles) {
                FacilityInfo item = createMember(each.getCity(), each.getState(), each.getPhoneNumber(), each.getTwitterUrl(), each.getAddress());
                members.add(item);
            }
            memberAdapter = new DirectoryExpandableAdapter(getActivity(), members);
            memberList.setAdapter(memberAdapter);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) db.close();
        }
    }


    /**
     * Shows a drop-down of the filters defined in AppConfig.filterJson. Picking one opens the
     * value dialog for its column and closes the drop-down.
     */
    public void showFilterPopup(View anchorView) {

        try {
            // Popup listing the available filters
            final PopupWindow popup = new PopupWindow(getActivity());
            View layout = getLayoutInflater().inflate(R.layout.forum_business_layout_, null);

            popup.setContentView(layout);
            popup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            // The popup width matches the anchor view, which is the filter radio button when
            // called from its click listener.
            popup.setWidth(anchorView.getWidth());
            popup.setOutsideTouchable(true);
            popup.setFocusable(true);

            // The empty BitmapDrawable gives the popup a background, which works with the
            // outside-touchable and focusable settings above so that a touch outside can close it.
            popup.setBackgroundDrawable(new BitmapDrawable());

            // The popup is shown before its list is filled, so a parse failure below leaves it
            // open but empty.
            popup.showAsDropDown(anchorView, 0, 0);
            ListView lvfilter = (ListView) layout.findViewById(R.id.lvFilter);

            lvfilter.setBackground(AppConfig.getListBackground());

            ArrayList<FilterItem> filters = new ArrayList<FilterItem>();

            JSONArray filterArr;
            try {
                FilterItem filterItem = null;
                // Each object must have filter_title and filter_column. A missing key throws,
                // which skips the remaining items and leaves the adapter unset.
                filterArr = new JSONArray(AppConfig.filterJson);

                for (int i = 0; i < filterArr.length(); i++) {
                    JSONObject filterObj = filterArr.getJSONObject(i);
                    filterItem = new FilterItem();

                    filterItem.setTitle(filterObj.getString("filter_title"));
                    filterItem.setColumn(filterObj.getString("filter_column"));

                    filters.add(filterItem);
                }

                FilterAdapter filterAdapter = new FilterAdapter(context);

                filterAdapter.addFilters(filters);
                lvfilter.setAdapter(filterAdapter);

                lvfilter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                        // The column name comes from the row's hidden text view, trimmed, and is
                        // passed to showFilterValues before the popup is dismissed.
                        TextView tvHiddenValue = (TextView) view.findViewById(R.id.tvFilterHiddenvalue);
                        showFilterValues(tvHiddenValue.getText().toString().trim()); //.filter_column
                        popup.dismiss();
                    }
                });

            } catch (Exception jex) {
                jex.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
