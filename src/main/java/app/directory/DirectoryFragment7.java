/*
 * Shows the association's member directory in an expandable list, backed by a local database table
 * that is filled from a server download. onViewCreated either reads the cached table or downloads.
 * The download runs on a worker thread that inserts the member rows and then messages the handler,
 * which reloads the list, retries or reports an empty result. Three tabs switch between all
 * members sorted by first name, the spouse list, and a two-step filter: pick a column from a
 * dropdown, then a value from a dialog. The search box filters memberItems, the list the last
 * loader built. The db field is shared: the cache check, each loader and the download worker
 * assign a helper to it and close it when done.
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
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

import app.adapter.ExpandableMemberAdapter;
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

public class DirectoryFragment7 extends Fragment {

    AppDatabase db;
    /**
     * The rows currently shown and the source the search box filters; each loader replaces it with
     * a fresh list rather than clearing it.
     */
    List<FacilityInfo> memberItems = new ArrayList<>();
    ExpandableMemberAdapter memberAdapter;
    RadioButton memberRadio;
    RadioButton spouseRadio;
    RadioButton filterRadio;
    /**
     * Member array from the last successful parse; its length sizes the progress bar and decides
     * the STEP value sent to the handler.
     */
    JSONArray memberDetails = new JSONArray();
    public ExpandableListView memberList;
    /**
     * Static, so it outlives this fragment instance; the spouse tab sets it, and the member tab
     * and the filter loader clear it.
     */
    public static boolean spouseSelected;
    Context context;
    ImageView emptyIcon;
    TextView emptyText;
    View emptyView;
    TextView gotoHomeText;
    private EditText searchEdit;
    /**
     * Created in onViewCreated on that thread's looper; the download worker sends it one message
     * when inserts finish.
     */
    Handler handler;
    ProgressDialog progressDialog;
    /**
     * Last parsed server response; the handler reads its process_message when a download brought
     * no members.
     */
    JSONObject responseJson = new JSONObject();
    /**
     * Distinct values of the chosen filter column, shown in the value dialog and indexed by click
     * position.
     */
    ArrayList<String> filterValues = new ArrayList<>();

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_directory, container, false);
    }


    @Override
    public void onPause() {
        super.onPause();

    }

    // Leaving this screen ends spouse mode, so the details opened from the other directory
    // screens show the member again.
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        spouseSelected = false;
    }

    // Builds a list item from the member fields


    private static FacilityInfo createMemberRecord(String city, String state, String phoneNumber, String twitterUrl, String address) {
        return new FacilityInfo( city, state, phoneNumber, twitterUrl, address);
    }


    // Filter method to search members by code
    private List<FacilityInfo> filterMembers(List<FacilityInfo> items, String query) {
        // Both sides are lowercased, so the match ignores case: query "Ab" keeps an item whose
        // code is "xabc". An empty query is contained in every code, so it returns the whole list.
        String lowerCaseQuery = query.toLowerCase();
        List<FacilityInfo> filteredList = new ArrayList<>();
        for (FacilityInfo member : items) {
            if (member.getCode().toLowerCase().contains(lowerCaseQuery)) {
                filteredList.add(member);
            }
        }

        return filteredList;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports this screen to analytics under the name "directory_spouse" each time it comes to
        // the front.
        AppConfig.trackScreen("directory_spouse");
    }



    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        try {
            context = getActivity();
            // HomeActivity's shared forward layout is emptied so no controls from a previous
            // screen stay in it.
            HomeActivity.forwardLayout.removeAllViews();
            emptyView = view.findViewById(R.id.empty_view);
            gotoHomeText = emptyView.findViewById(R.id.tvEmptyGotoHome);
            emptyText = emptyView.findViewById(R.id.tvEmptyCustom);
            emptyIcon = emptyView.findViewById(R.id.ivEmptyCustom);
            emptyIcon.setImageResource(R.drawable.directory);
            emptyIcon.setColorFilter(getActivity().getResources().getColor(R.color.colorHeaderView));
            // Empty-state text is the configured page title followed by " not available", for
            // example "Members not available".
            emptyText.setText(AppConfig.pageTitle + " not available");
            gotoHomeText.setPaintFlags(gotoHomeText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            gotoHomeText.setText("Try again");
            // The underlined "Try again" link reloads from the local table only, clears the search
            // box and asks for the soft keyboard; it never starts a download.
            gotoHomeText.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    loadMembersSortedBy("firstname");
                    searchEdit.setText("");
                    final InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(searchEdit, InputMethodManager.SHOW_IMPLICIT);
                }
            });
            db = new AppDatabase(getActivity());
            searchEdit = (EditText) view.findViewById(R.id.search_edt);
            memberList = view.findViewById(R.id.lvExp);
            memberList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                @Override
                public boolean onGroupClick(final ExpandableListView expandableListView, final View view, final int i, final long id) {
                    TextView memberId = view.findViewById(R.id.tvMemberId);
                    // The id comes from the hidden member-id text view of the clicked row and is
                    // handed to the details screen through SessionPrefs, not as an intent extra.
                    SessionPrefs.setSelectedDirectoryData(context, memberId.getText().toString());
                    Intent intent = new Intent(context, ActivityDirectoryDetails.class);
                    startActivity(intent);
                    // Returning false leaves the list's own expand and collapse handling in place
                    // after the details screen is started.
                    return false;
                }
            });
            ImageView filterImage = new ImageView(context);
            filterImage.setImageResource(R.drawable.filter);
            filterImage.setLayoutParams(new LinearLayout.LayoutParams(60, 60));
            // The cache is used only when it looks complete: with 120 cached rows and a stored
            // total of 120 the table is read. With 118 against 120, or with no rows at all, the
            // table and stored timestamp are wiped and a download starts if online; offline, only
            // a toast is shown.
            if (!AppConfig.forceRefresh) {

                Toast toast;
                if (db.getDirectoryCount() > 0) {
                    if (db.getDirectoryCount() == SessionPrefs.getTotalMemberCount(context)) {
                        loadMembersSortedBy("firstname");
                    } else if (AppConfig.isNetworkAvailable(context)) {
                        // Clearing the stored timestamp makes the next request send an empty
                        // last_updated_datetime along with an emptied table.
                        SessionPrefs.setCurrentDateTime(context, "");
                        db.clearTable("directory");
                        loadMembersFromServer();
                    } else {
                        toast = Toast.makeText(context, AppConfig.noInternetMessage, Toast.LENGTH_SHORT);
                        toast.show();
                    }
                } else if (AppConfig.isNetworkAvailable(context)) {
                    SessionPrefs.setCurrentDateTime(context, "");
                    db.clearTable("directory");
                    loadMembersFromServer();

                } else {
                    toast = Toast.makeText(context, AppConfig.noInternetMessage, Toast.LENGTH_SHORT);
                    toast.show();

                }
            } else {
                // A forced refresh keeps both the table and the stored timestamp, so the request
                // carries the last saved time and the downloaded rows are inserted into the
                // existing table.
                loadMembersFromServer();
            }
            AppConfig.applyTheme(getActivity());

            RadioGroup directoryGroup = (RadioGroup) view.findViewById(R.id.radio_button_directory);

            memberRadio = (RadioButton) view.findViewById(R.id.radioMENBER);
            spouseRadio = (RadioButton) view.findViewById(R.id.radio_SPOUSE);
            spouseRadio.setVisibility(View.VISIBLE);
            filterRadio = (RadioButton) view.findViewById(R.id.radio_FILTERBY);
            memberRadio.setBackground(AppConfig.radioBackground());
            spouseRadio.setBackground(AppConfig.radioBackground());
            filterRadio.setBackground(AppConfig.radioBackground());
            directoryGroup.setBackground(AppConfig.getListBackground());
            TextView textVerBorder1 = view.findViewById(R.id.tvVerBorder1);
            TextView textVerBorder2 = view.findViewById(R.id.tvVerBorder2);
            textVerBorder1.setBackgroundColor(Color.parseColor(AppConfig.headerColour));
            textVerBorder2.setBackgroundColor(Color.parseColor(AppConfig.headerColour));


            // The selected tab gets white text and the other two the edittextc colour; every tab
            // click below repeats this so exactly one tab looks active.
            memberRadio.setTextColor(getActivity().getResources().getColor(R.color.colorWhite));
            spouseRadio.setTextColor(getActivity().getResources().getColor(R.color.edittextc));
            filterRadio.setTextColor(getActivity().getResources().getColor(R.color.edittextc));


            memberRadio.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // Member tab: leaves spouse mode, reloads all cached members by first name and
                    // clears the search so the new list shows unfiltered.
                    spouseSelected = false;
                    loadMembersSortedBy("firstname");
                    memberRadio.setTextColor(getActivity().getResources().getColor(R.color.colorWhite));
                    spouseRadio.setTextColor(getActivity().getResources().getColor(R.color.edittextc));
                    filterRadio.setTextColor(getActivity().getResources().getColor(R.color.edittextc));
                    searchEdit.setText("");
                }
            });

            spouseRadio.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // Spouse tab: the flag is set before loading because loadSpouseMembers does
                    // not touch it.
                    spouseSelected = true;
                    loadSpouseMembers();
                    memberRadio.setTextColor(getActivity().getResources().getColor(R.color.edittextc));
                    spouseRadio.setTextColor(getActivity().getResources().getColor(R.color.colorWhite));
                    filterRadio.setTextColor(getActivity().getResources().getColor(R.color.edittextc));
                    searchEdit.setText("");
                }
            });

            filterRadio.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // Only opens the column dropdown; the list and spouse mode change later, when
                    // a value is picked in showFilterPopup.
                    showFilterMenu(v);
                    memberRadio.setTextColor(getActivity().getResources().getColor(R.color.edittextc));
                    spouseRadio.setTextColor(getActivity().getResources().getColor(R.color.edittextc));
                    filterRadio.setTextColor(getActivity().getResources().getColor(R.color.colorWhite));
                    searchEdit.setText("");
                }
            });

            handler = new Handler(Looper.myLooper()) {
                @Override
                public void handleMessage(final Message message) {
                    progressDialog.dismiss();
                    // STEP is "1" after a download that returned members and "000" after one that
                    // returned none; a missing key reads as "0".
                    final String step = message.getData().getString("STEP", "0");
                    // The screen may have been left while the download ran.
                    if (getActivity() == null) {
                        return;
                    }
                    getActivity().runOnUiThread(new Runnable() {
                        public void run() {
                            // The forced refresh is cleared after any download completed on the
                            // shown screen. That way, the next time this view is created it reads
                            // the cache first.
                            AppConfig.forceRefresh = false;

                            // A separate helper is opened here, rather than the shared db field,
                            // which the worker or a loader may have just closed.
                            AppDatabase countDb = new AppDatabase(context);
                            int count = countDb.getDirectoryCount();
                            countDb.close();
                            if (count > 0) {
                                loadMembersSortedBy("firstname");
                            } else {
                                Toast toast;
                                // An empty member array from the server shows the server's own
                                // process_message instead of retrying.
                                if (step.matches("000")) {
                                    toast = Toast.makeText(context, responseJson.optString("process_message"), Toast.LENGTH_SHORT);
                                } else if (AppConfig.isNetworkAvailable(context)) {
                                    loadMembersFromServer();
                                    return;
                                } else {
                                    toast = Toast.makeText(context, AppConfig.noInternetMessage, Toast.LENGTH_SHORT);
                                }
                                toast.show();
                            }
                        }
                    });

                }
            };
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closes the helper used for the cache counts; each loader called above opens and
            // closes its own.
            if (db != null) {
                db.close();
            }

        }
        // Each keystroke re-filters the full memberItems list, not the previous result, so
        // deleting characters widens the match again.
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
                // No action needed here
            }

            @Override
            public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
                try {
                    AppConfig.log("OLD_Print_Data", "" + s);
                    // Called whenever the text changes
                    List<FacilityInfo> filteredList = filterMembers(memberItems, s.toString());
                    // filterMembers never returns null. With no match the empty view is shown but
                    // the adapter keeps the previous groups underneath it.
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
            public void afterTextChanged(final Editable s) {
                // No action needed here
            }
        });

    }

    public void showFilterPopup(String filterCode) {
        try {
            filterValues = new ArrayList<>();

            // The dialog takes the screen width divided by 1.1, cast down: a 1080 px screen gives
            // 981 px.
            int windowwidth = AppConfig.screenWidth;
            final Dialog dialog = new Dialog(getActivity());
            dialog.setContentView(R.layout.filterby_listview_popup);

            Window wind = dialog.getWindow();
            wind.setLayout((int) (windowwidth / 1.1), WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.setCancelable(true);
            final ListView lv2 = (ListView) dialog.findViewById(R.id.LVfilterby);
            db = new AppDatabase(context);
            final String filterColumn = filterCode;
            // Distinct values are read from the local table for the column named by the chosen
            // filter.
            filterValues = db.getDistinctDirectoryValues(filterColumn);
            db.close();
            // The dialog opens only with at least two distinct values; zero or one value gives the
            // "List not found..." toast, since a single choice would not narrow the list.
            if (filterValues != null && filterValues.size() > 1) {

                AppConfig.log("OLD_Print_Data", "ALMA_FILTER_LIST_525 " + filterColumn + " >> " + filterValues.size());
                ForumBusinessAdapter forumBusinessAdapter = new ForumBusinessAdapter((getActivity()), filterValues);
                forumBusinessAdapter.notifyDataSetChanged();
                lv2.setAdapter(forumBusinessAdapter);
                lv2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                        // The clicked position indexes filterValues, the same list the adapter was
                        // built from, so position and value stay in step.
                        String filterValue = filterValues.get(position).toString();
                        loadMembersByFilter(filterColumn, filterValue);
                        dialog.dismiss();
                    }
                });
                dialog.show();
                dialog.setCanceledOnTouchOutside(true);
                dialog.setCancelable(true);
            } else {
                Toast toast = Toast.makeText(context, "List not found...", Toast.LENGTH_SHORT);
                toast.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void loadMembersFromServer() {
        showProgressDialog();


        RequestParams params = new RequestParams();
        params.put("association_code", AppConfig.associationCode);
        params.put("theaccesscode", AppConfig.accessCode);
        params.put("last_updated_datetime", SessionPrefs.getCurrentDateTime(context));
        AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(20000); // 20 seconds
        // The endpoint is picked by a case-insensitive match on the app's package name:
        // "prirenia.apps.ALL" and "prirenia.apps.HIC" get their own URLs, any other package gets
        // the default one.
        String endpoint = getActivity().getPackageName().equalsIgnoreCase("prirenia.apps.ALL") ? AppConfig.directoryUrlAll : getActivity().getPackageName().equalsIgnoreCase("prirenia.apps.HIC") ? AppConfig.directoryUrlHic : AppConfig.directoryUrlDefault;
        String api = AppConfig.getBaseUrl(context, "") + endpoint;
        client.post(api, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                // The body is decoded with the platform default charset.
                String result = new String(response);
                try {
                    // Parsing and the row inserts run on a new thread, so the response callback
                    // returns at once and the list is only rebuilt when the handler is messaged.
                    new Thread() {
                        public void run() {
                            try {
                                responseJson = new JSONObject(result);
                                // The server's current time is saved as the next request's
                                // last_updated_datetime.
                                SessionPrefs.setCurrentDateTime(context, responseJson.optString("curent_date_time"));

                                String data = responseJson.getString("member_details");
                                memberDetails = new JSONArray(data);
                                AppConfig.log("AMITABHA2715_350", "" + responseJson.getInt("total_member_count"));

                                // The stored total is what onViewCreated later compares against
                                // the cached row count to decide whether the cache is complete.
                                SessionPrefs.setTotalMemberCount(context, responseJson.getInt("total_member_count"));
                                db = new AppDatabase(context);

                                // The spinner is swapped for a horizontal bar whose maximum is the
                                // member count, for example 250 members give a max of 250.
                                getActivity().runOnUiThread(new Runnable() {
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
                                    JSONObject detailObject = memberDetails.getJSONObject(i);
                                    db.insertMember(detailObject);
                                    // Progress is set from the worker thread after each insert, so
                                    // it moves through 0 to length minus one before the handler
                                    // dismisses the bar.
                                    progressDialog.setProgress(i);
                                }
                                // Called only after every insert, with the id list from the same
                                // response.
                                db.deleteMembersNotIn(responseJson.getString("member_ids"));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // The worker closes the helper it inserted through; the handler
                            // counts the rows through a helper of its own.
                            if (db != null) {
                                db.close();
                            }
                            Message message = handler.obtainMessage();
                            Bundle bundle = new Bundle();
                            // If parsing threw before memberDetails was replaced, the previous
                            // array's length decides between "1" and "000".
                            bundle.putString("STEP", memberDetails.length() > 0 ? "1" : "000");
                            message.setData(bundle);
                            handler.sendMessage(message);
                        }

                    }.start();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                // A failed request only dismisses the spinner: the handler gets no message, so no
                // toast, no retry, and the list stays as it was.
                progressDialog.dismiss();
            }
        });
    }

    public void showProgressDialog() {
        // A showing dialog is dismissed before the field is replaced, so a second call does not
        // leave an earlier dialog on screen with no reference to it.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);
        progressDialog.show();

    }

    public void loadMembersByFilter(String columnName, String value) {
        try {
            db = new AppDatabase(context);
            // The column comes from the filter configuration and the value from the dialog, so the
            // rows match that exact column value.
            List<MemberProfile> memberData = db.getMembersByColumn(columnName, value);
            memberItems = new ArrayList<>();
            for (final MemberProfile singleItem : memberData) {
                // Every loader builds rows the same way, passing city, state, phone number,
                // twitter URL and address in that order to createMemberRecord.
                FacilityInfo record = createMemberRecord(singleItem.getCity(), singleItem.getState(), singleItem.getPhoneNumber(), singleItem.getTwitterUrl(), singleItem.getAddress());
                memberItems.add(record);
            }

            memberAdapter = new ExpandableMemberAdapter(getActivity(), memberItems);
            memberList.setAdapter(memberAdapter);
            // A filtered list is never the spouse list, so spouse mode ends here rather than in
            // the filter tab's click handler.
            spouseSelected = false;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }

    public void loadSpouseMembers() {
        try {
            db = new AppDatabase(context);
            List<MemberProfile> memberData = db.getSpouseList();
            memberItems = new ArrayList<>();
            for (final MemberProfile singleItem : memberData) {
                FacilityInfo record = createMemberRecord(singleItem.getCity(), singleItem.getState(), singleItem.getPhoneNumber(), singleItem.getTwitterUrl(), singleItem.getAddress());
                memberItems.add(record);
            }
            memberAdapter = new ExpandableMemberAdapter(getActivity(), memberItems);
            memberList.setAdapter(memberAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * orderBy goes straight to the database helper; every call in this class passes "firstname".
     */
    public void loadMembersSortedBy(String orderBy) {
        try {
            db = new AppDatabase(context);
            List<MemberProfile> memberData = db.getMembersSorted(orderBy);
            memberItems = new ArrayList<>();
            for (final MemberProfile singleItem : memberData) {
                FacilityInfo record = createMemberRecord(singleItem.getCity(), singleItem.getState(), singleItem.getPhoneNumber(), singleItem.getTwitterUrl(), singleItem.getAddress());
                memberItems.add(record);
            }
            memberAdapter = new ExpandableMemberAdapter(getActivity(), memberItems);
            memberList.setAdapter(memberAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }

    public void showFilterMenu(View v) {
        try {
            final PopupWindow popUp = new PopupWindow(getActivity());
            LayoutInflater layoutInflater = getLayoutInflater();
            View popupView = layoutInflater.inflate(R.layout.forum_business_layout_, null);
            popUp.setContentView(popupView);
            popUp.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
            // The dropdown matches the filter tab's width and opens directly under it.
            popUp.setWidth(v.getWidth());
            popUp.setOutsideTouchable(true);
            popUp.setFocusable(true);
            // A background drawable is set so that touches outside the popup dismiss it.
            popUp.setBackgroundDrawable(new BitmapDrawable());
            popUp.showAsDropDown(v, 0, 0);

            ListView listView = popupView.findViewById(R.id.lvFilter);
            listView.setBackground(AppConfig.getListBackground());
            ArrayList<FilterItem> filters = new ArrayList<FilterItem>();
            // The popup is already showing at this point. Each entry of the configured filter JSON
            // must have filter_title and filter_column; a missing key throws, is caught, and
            // leaves the popup with no rows.
            JSONArray jsonArray = new JSONArray(AppConfig.filterJson);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject filterData = jsonArray.getJSONObject(i);
                FilterItem filterItem = new FilterItem();
                filterItem.setTitle(filterData.getString("filter_title"));
                filterItem.setColumn(filterData.getString("filter_column"));
                filters.add(filterItem);
            }
            FilterAdapter filterAdapter = new FilterAdapter(context);
            filterAdapter.addFilters(filters);
            listView.setAdapter(filterAdapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(final AdapterView<?> a, final View v, final int position, final long id) {

                    // The column name is read, trimmed, from the row's hidden value view, not from
                    // the visible title.
                    TextView filterColumn = (TextView) v.findViewById(R.id.tvFilterHiddenvalue);
                    String  filterCode  = filterColumn.getText().toString().trim();
                    DirectoryFragment7.this.showFilterPopup(filterCode);
                    popUp.dismiss();
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

}
