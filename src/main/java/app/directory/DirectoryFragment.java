/*
 * Shows a member directory held in a local database, downloads it from the server when needed, and
 * lets the user search, switch between member and spouse ordering, or filter by one column value.
 * On view creation the code compares the local row count with the last total the server reported.
 * If they match, or a download ends, it builds the list from the database. Otherwise fetchMembers
 * posts a request, parses and inserts rows on a worker thread, then messages loadHandler, which
 * rebuilds the list or reports an empty result. The fields members, memberAdapter and
 * progressDialog are shared by every load path, the search box and the download callbacks.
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
import android.widget.BaseAdapter;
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

import app.adapter.ExpandableMemberAdapter;
import app.adapter.FilterAdapter;
import app.adapter.ForumBusinessAdapter;
import app.data.AppConfig;
import app.data.AppDatabase;
import app.data.FacilityInfo;
import app.data.MemberProfile;
import app.data.SessionPrefs;
import model.FilterItem;

import prirenia.apps.Activity.ActivityDirectoryDetails;
import prirenia.apps.Activity.HomeActivity;
import prirenia.apps.HIC.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A simple {@link Fragment} subclass.
 */
public class DirectoryFragment extends Fragment {

    /**
     * Member array from the most recent parsed response; it starts empty, so if the first download
     * fails before reassignment its length is 0 and the completion step becomes "000".
     */
    JSONArray memberDetails = new JSONArray();

    /**
     * Most recent parsed server response; the handler reads its process_message when a download
     * produced no members.
     */
    JSONObject responseJson = new JSONObject();
    /**
     * List currently behind the adapter; the search box filters this list, not the database, and
     * each load method replaces it.
     */
    List<FacilityInfo> members = new ArrayList<FacilityInfo>();

    public ExpandableListView memberList;
    ExpandableMemberAdapter memberAdapter;
    AppDatabase memberDb;
    Context context;
    private EditText searchEdit;
    ProgressDialog progressDialog;
    RadioButton memberRadio, spouseRadio, filterRadio;
    Handler loadHandler;
    View emptyView;
    ImageView emptyIcon;
    TextView emptyText;
    TextView gotoHomeText;
    /**
     * Distinct values for the chosen filter column; item clicks index into this field, so it must
     * stay the list handed to the dialog's adapter.
     */
    ArrayList<String> filterValues = new ArrayList<>();

    /**
     * Passes its five strings positionally to the FacilityInfo constructor; callers decide which
     * profile field lands in which slot.
     */
    private static FacilityInfo createMember(String firstname, String middlename, String lastname, String displayName, String organization) {
        return new FacilityInfo(firstname, middlename, lastname, displayName, organization);
    }

    /**
     * Keeps, in their original order, the members whose getCode() contains the query, ignoring
     * case. For example, query "An" becomes "an" and matches a code "Diane". An empty query
     * matches every member, because every string contains "". The input list is not changed.
     */
    private List<FacilityInfo> filterMembers(List<FacilityInfo> members, String query) {
        query = query.toLowerCase();
        final List<FacilityInfo> filteredMemberList = new ArrayList<>();
        for (FacilityInfo member : members) {
            final String text = member.getCode().toLowerCase();
            if (text.contains(query)) {
                filteredMemberList.add(member);
            }
        }
        return filteredMemberList;
    }

    /**
     * Reports the screen name each time the fragment comes back to the foreground.
     */
    @Override
    public void onResume() {
        super.onResume();
        AppConfig.trackScreen("Directory");
    }

    /**
     * Wires the empty view, list, radio buttons and handler, then decides between a local load and
     * a download. The search listener is attached after the try block.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        try {
            context = getActivity();
            // Clears the shared layout that HomeActivity exposes statically, before this screen is
            // built.
            HomeActivity.forwardLayout.removeAllViews();
            memberDb = new AppDatabase(getActivity());

            emptyView = view.findViewById(R.id.empty_view);

            gotoHomeText = emptyView.findViewById(R.id.tvEmptyGotoHome);
            emptyText = emptyView.findViewById(R.id.tvEmptyCustom);
            emptyIcon=emptyView.findViewById(R.id.ivEmptyCustom);
            emptyIcon.setImageResource(R.drawable.directory);
            emptyIcon.setColorFilter(getActivity().getResources().getColor(R.color.colorHeaderView));
            emptyText.setText(AppConfig.appName + " not available");
            gotoHomeText.setPaintFlags(gotoHomeText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            gotoHomeText.setText("Try again");
            // "Try again" only reloads from the local database sorted by firstname; it never
            // starts a download. Clearing the search fires onTextChanged with "", which restores
            // the full list and hides the empty view when rows exist.
            gotoHomeText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    loadMembers("firstname");
                    searchEdit.setText("");
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(searchEdit, InputMethodManager.SHOW_IMPLICIT);
                }
            });

            searchEdit = (EditText) view.findViewById(R.id.search_edt);

            memberList = (ExpandableListView) view.findViewById(R.id.lvExp);
            // Reads the member id from the tapped row, stores it in SessionPrefs for the details
            // screen, and opens that screen. Returning false leaves the list's own expand and
            // collapse handling in place.
            memberList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                @Override
                public boolean onGroupClick(ExpandableListView parent, View view, int groupPosition, long id) {
                    TextView tvMemberId = (TextView) view.findViewById(R.id.tvMemberId);
                    SessionPrefs.setSelectedDirectoryData(context, tvMemberId.getText().toString());
                    Intent intent = new Intent(context, ActivityDirectoryDetails.class);
                    startActivity(intent);
                    return false;
                }
            });

            ImageView hdrImage = new ImageView(context);
            hdrImage.setImageResource(R.drawable.filter);
            hdrImage.setLayoutParams(new LinearLayout.LayoutParams(60, 60));
            AppConfig.log("DIRSYNC_150","" + memberDb.getDirectoryCount());
            AppConfig.log("DIRSYNC_150",""+ SessionPrefs.getTotalMemberCount(context));
            // A requested refresh goes straight to fetchMembers; otherwise the table is
            // reused only when its row count matches the stored server total.
            if (!AppConfig.forceRefresh) {
                // Example: 120 local rows against a stored total of 125 clears the saved timestamp
                // and the table, then downloads. This is sent with an empty last_updated_datetime.
                // With 125 against 125, the list is built from the database. Offline, only a toast
                // appears and the list stays empty.
                if (memberDb.getDirectoryCount() > 0) {
                    if (memberDb.getDirectoryCount() != SessionPrefs.getTotalMemberCount(context)) {
                        if (AppConfig.isNetworkAvailable(context)) {
                            SessionPrefs.setCurrentDateTime(context, "");
                            memberDb.clearTable("directory");
                            fetchMembers();
                        } else {
                            Toast.makeText(context, AppConfig.noInternetMessage, Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        loadMembers("firstname");
                    }
                } else {
                    // An empty table is handled like a count mismatch.
                    if (AppConfig.isNetworkAvailable(context)) {
                        SessionPrefs.setCurrentDateTime(context, "");
                        memberDb.clearTable("directory");
                        fetchMembers();
                    } else {
                        Toast.makeText(context, AppConfig.noInternetMessage, Toast.LENGTH_SHORT).show();
                    }
                }
            } else {
                // On a forced refresh the table is not cleared and the stored timestamp is kept.
                // The request therefore carries the last saved last_updated_datetime.
                fetchMembers();
            }
            AppConfig.applyTheme(getActivity());
            RadioGroup rgrpDir = (RadioGroup) view.findViewById(R.id.radio_button_directory);
            memberRadio = (RadioButton) view.findViewById(R.id.radioMENBER);
            spouseRadio = (RadioButton) view.findViewById(R.id.radio_SPOUSE);
            filterRadio = (RadioButton) view.findViewById(R.id.radio_FILTERBY);
            memberRadio.setBackground(AppConfig.radioBackground());
            spouseRadio.setBackground(AppConfig.radioBackground());
            filterRadio.setBackground(AppConfig.radioBackground());
            rgrpDir.setBackground(AppConfig.getListBackground());

            TextView tvVerBorder1 = (TextView) view.findViewById(R.id.tvVerBorder1);
            tvVerBorder1.setBackgroundColor(Color.parseColor(AppConfig.headerColour));
            TextView tvVerBorder2 = (TextView) view.findViewById(R.id.tvVerBorder2);
            tvVerBorder2.setBackgroundColor(Color.parseColor(AppConfig.headerColour));

            // The selected tab gets white text and the others edittextc; each click handler below
            // repeats this colour scheme for its own button.
            memberRadio.setTextColor(getActivity().getResources().getColor(R.color.colorWhite));
            spouseRadio.setTextColor(getActivity().getResources().getColor(R.color.edittextc));
            filterRadio.setTextColor(getActivity().getResources().getColor(R.color.edittextc));

            // Rebuilds the list from the database sorted by firstname. Clearing the search then
            // re-runs the filter with "" over the new list.
            memberRadio.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    loadMembers("firstname");
                    memberRadio.setTextColor(getActivity().getResources().getColor(R.color.colorWhite));
                    spouseRadio.setTextColor(getActivity().getResources().getColor(R.color.edittextc));
                    filterRadio.setTextColor(getActivity().getResources().getColor(R.color.edittextc));
                    searchEdit.setText("");
                }
            });
            // Rebuilds the list ordered by the "spousesname" column through the column-sort query.
            spouseRadio.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    loadSpouseMembers("spousesname");
                    memberRadio.setTextColor(getActivity().getResources().getColor(R.color.edittextc));
                    spouseRadio.setTextColor(getActivity().getResources().getColor(R.color.colorWhite));
                    filterRadio.setTextColor(getActivity().getResources().getColor(R.color.edittextc));
                    searchEdit.setText("");
                }
            });
            // Opens the filter-type popup. Choosing a type there opens a dialog of its distinct
            // values, and choosing a value loads matching rows.
            filterRadio.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showFilterPopup(view);
                    memberRadio.setTextColor(getActivity().getResources().getColor(R.color.edittextc));
                    spouseRadio.setTextColor(getActivity().getResources().getColor(R.color.edittextc));
                    filterRadio.setTextColor(getActivity().getResources().getColor(R.color.colorWhite));
                    searchEdit.setText("");
                }
            });




            // Built on the looper of the thread running onViewCreated, the main thread, so
            // handleMessage runs there even though messages come from the download thread. The
            // runOnUiThread call below therefore runs at once.
            loadHandler = new Handler(Looper.myLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    // Closes whichever dialog progressDialog holds when the message arrives. After
                    // a successful response that is the horizontal bar, not the first spinner.
                    progressDialog.dismiss();
                    // The sender always sets "1" or "000"; "0" is only the default when the key is
                    // missing.
                    final String step = msg.getData().getString("STEP","0");
                    // The screen may have been left while the download ran.
                    if (getActivity() == null) {
                        return;
                    }
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Clears the forced-refresh flag so that a later view creation goes
                            // back to comparing counts.
                            AppConfig.forceRefresh = false;
                            // Any inserted rows mean the list is shown. With no rows, a step of
                            // "000" (an empty member array) shows the server's process_message.
                            // Any other step starts a new download when the network is up.
                            if (memberDb.getDirectoryCount() > 0) {
                                loadMembers("firstname");
                            } else {
                                if (step.matches("000")) {
                                    Toast.makeText(context,responseJson.optString("process_message"),  Toast.LENGTH_SHORT).show();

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
        // Each change filters members. A non-empty result replaces the adapter's groups and hides
        // the empty view. No match only shows the empty view and leaves the adapter's previous
        // groups in place. Typing "zz" with no matching code, for example, shows the empty view
        // over the unchanged list.
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence queryText, int i, int i1, int i2) {
                try {
                    AppConfig.log("OLD_Print_Data", "" + queryText);
                    List<FacilityInfo> filteredModelList = filterMembers(members, queryText.toString());
                    if (filteredModelList != null && filteredModelList.size() > 0) {
                        memberAdapter.setGroups(filteredModelList);
                        emptyView.setVisibility(View.GONE);
                    } else {
                        emptyView.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });


    }

    /**
     * Lists the distinct database values of the given column in a dialog. Tapping a value loads
     * only the rows for that column and value.
     */
    public void showFilterList(String column) {
        try {
            filterValues = new ArrayList<>();
            int screenWidth = AppConfig.screenWidth;
            final String filterType = column;
            Dialog dialog = new Dialog(getActivity());
            dialog.setContentView(R.layout.filterby_listview_popup);
            // Width is the screen width divided by 1.1 and truncated. A 1080-pixel screen gives
            // 981.
            dialog.getWindow().setLayout((int) (screenWidth / 1.1), ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.setCancelable(true);
            final ListView listview = (ListView) dialog.findViewById(R.id.LVfilterby);
            filterValues = memberDb.getDistinctDirectoryValues(column);
            // The dialog appears only with at least two distinct values. With zero or one value,
            // the toast is shown instead, since filtering by a single value would not narrow the
            // list.
            if (filterValues != null && filterValues.size() > 1) {
                AppConfig.log("OLD_Print_Data", "NOVA_FILTER_LIST_525 " + column + " >> " + filterValues.size());
                BaseAdapter adapter = new ForumBusinessAdapter(getActivity(), filterValues);
                adapter.notifyDataSetChanged();
                listview.setAdapter(adapter);
                listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        String value = filterValues.get(position).toString();
                        loadFilteredMembers(filterType, value);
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
     * Shows a blocking spinner and posts the association code, access code and saved
     * last_updated_datetime. The timeout is 20 seconds.
     */
    public void fetchMembers() {
        showProgress();
        RequestParams params = new RequestParams();
        params.put("association_code", AppConfig.associationCode);
        params.put("theaccesscode", AppConfig.accessCode);
        params.put("last_updated_datetime", SessionPrefs.getCurrentDateTime(context));

        AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(20 * 1000);
        String url = "";
        // The endpoint depends on the installed package name, compared without case: one path for
        // the ALL build, one for HIC, and a default for any other.
        if (getActivity().getPackageName().equalsIgnoreCase("prirenia.apps.ALL")){
            url = AppConfig.getBaseUrl(context,"") + AppConfig.directoryUrlAll;
        }else if (getActivity().getPackageName().equalsIgnoreCase("prirenia.apps.HIC")){
            url = AppConfig.getBaseUrl(context,"") + AppConfig.directoryUrlHic;
        }else {
            url = AppConfig.getBaseUrl(context,"") +  AppConfig.directoryUrlDefault;
        }
        client.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                // On failure only the dialog is closed; the handler is not notified, so
                // forceRefresh is not reset here.
                progressDialog.dismiss();
            }

            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                // The body is decoded with the platform default charset. Parsing and inserting run
                // on a new thread so that large responses do not block the UI thread.
                final String body = new String(bytes);
                try {
                    Thread t = new Thread() {
                        public void run() {
                            try {
                                responseJson = new JSONObject(body);
                                // The server's date-time is saved so the next request sends it as
                                // last_updated_datetime.
                                SessionPrefs.setCurrentDateTime(context, responseJson.optString("curent_date_time"));
                                // A missing member_details or total_member_count key throws before
                                // the loop. The insert loop is skipped, but the completion message
                                // is still sent.
                                String members = responseJson.getString("member_details");
                                memberDetails = new JSONArray(members);
                                AppConfig.log("DIRSYNC_350","" + responseJson.getInt("total_member_count"));
                                // The server's total count is kept;
                                // onViewCreated compares it with the local row count to decide
                                // whether to refetch.
                                SessionPrefs.setTotalMemberCount(context, responseJson.getInt("total_member_count"));

                                // Replaces the spinner with a non-cancelable horizontal bar whose
                                // maximum is the number of members received.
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
                                // Inserts members one at a time in response order and advances the
                                // bar. An exception stops the loop, and the rows inserted so far
                                // stay in the table.
                                for (int i = 0; i < memberDetails.length(); i++) {

                                    JSONObject memberObj = memberDetails.getJSONObject(i);
                                    memberDb.insertMember(memberObj);
                                    progressDialog.setProgress(i);
                                }

                            } catch (Exception e) {
                                e.printStackTrace();


                            }
                            // The message is sent even when parsing or inserting threw, so the
                            // handler always runs; it clears forceRefresh while the screen is shown.
                            Message msg = loadHandler.obtainMessage();
                            Bundle bundle = new Bundle();
                            String vStep = "1";
                            // An empty member array marks the step "000", which the handler treats
                            // as a server message rather than a reason to retry.
                            if (memberDetails.length() <= 0) {
                                vStep = "000";
                            }
                            bundle.putString("STEP", vStep);
                            msg.setData(bundle);
                            loadHandler.sendMessage(msg);
                        }
                    }
                            ;
                    t.start();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Builds the list from the database ordered by the given column. Each profile's city, state,
     * phone number, twitter URL and address fill FacilityInfo's five slots in that order. In the
     * finally block the adapter is replaced only when the list is non-empty, so zero rows leave
     * the previous adapter showing. An exception partway through shows the members mapped so far.
     */
    public void loadSpouseMembers(String sortColumn) {
        try {
            List<MemberProfile> mp = memberDb.getMembersSortedByColumn(sortColumn);
            members = new ArrayList<FacilityInfo>();
            for (MemberProfile memberProfile : mp) {
                FacilityInfo member =
                        createMember(memberProfile.getCity(), memberProfile.getState(), memberProfile.getPhoneNumber(), memberProfile.getTwitterUrl(), memberProfile.getAddress());
                members.add(member);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (members.size() > 0) {
                memberAdapter = new ExpandableMemberAdapter(getActivity(), members);
                memberList.setAdapter(memberAdapter);
            }
        }
    }

    /**
     * Dismisses any open dialog first so that two are never stacked, then shows a spinner the user
     * cannot cancel. onFailure, the success path and the handler later close or replace it.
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
     * Same mapping and adapter rule as loadSpouseMembers, but the rows are those the database
     * returns for one column and value, as chosen in the filter dialog.
     */
    public void loadFilteredMembers(String column, String data) {
        try {
            List<MemberProfile> mp = memberDb.getMembersByColumn(column, data);
            members = new ArrayList<FacilityInfo>();
            for (MemberProfile memberProfile : mp) {
                FacilityInfo member =
                        createMember(memberProfile.getCity(), memberProfile.getState(), memberProfile.getPhoneNumber(), memberProfile.getTwitterUrl(), memberProfile.getAddress());
                members.add(member);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (members.size() > 0) {
                memberAdapter = new ExpandableMemberAdapter(getActivity(), members);
                memberList.setAdapter(memberAdapter);
            }
        }
    }

    /**
     * Same mapping and adapter rule as the other load methods, using the plain sorted query.
     * Startup, the member tab, "Try again" and the download handler all go through here.
     */
    public void loadMembers(String sortColumn) {
        try {
            List<MemberProfile> mp = memberDb.getMembersSorted(sortColumn);
            members = new ArrayList<FacilityInfo>();
            for (MemberProfile memberProfile : mp) {
                FacilityInfo member =
                        createMember(memberProfile.getCity(), memberProfile.getState(), memberProfile.getPhoneNumber(), memberProfile.getTwitterUrl(), memberProfile.getAddress());
                members.add(member);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (members.size() > 0) {
                memberAdapter = new ExpandableMemberAdapter(getActivity(), members);
                memberList.setAdapter(memberAdapter);
            }
        }
    }

    /**
     * Drops a list of filter types under the tapped button. The types come from
     * AppConfig.filterJson, whose objects must each have filter_title and filter_column. The popup
     * is shown before parsing, so a malformed entry leaves it open with no list.
     */
    public void showFilterPopup(View anchorView) {

        try {
            final PopupWindow popup = new PopupWindow(getActivity());
            final View layout = getLayoutInflater().inflate(R.layout.forum_business_layout_, null);
            popup.setContentView(layout);
            // Set content width and height
            popup.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
            // Matches the popup width to the button it hangs from.
            popup.setWidth(anchorView.getWidth());

            // Closes the popup window when touch outside of it - when looses focus
            popup.setOutsideTouchable(true);
            popup.setFocusable(true);
            // A background drawable, together with the outside-touchable and focusable flags, lets
            // a tap outside the popup close it.
            popup.setBackgroundDrawable(new BitmapDrawable());
            // Show anchored to button
            popup.showAsDropDown(anchorView, 0, 0);
            ListView lv = (ListView) layout.findViewById(R.id.lvFilter);
            lv.setBackground(AppConfig.getListBackground());
            final ArrayList<FilterItem> filters = new ArrayList<>();
            JSONArray filterArray = new JSONArray(AppConfig.filterJson);
            for (int i = 0; i < filterArray.length(); i++) {
                JSONObject item = filterArray.getJSONObject(i);
                FilterItem filter = new FilterItem();
                filter.setTitle(item.getString("filter_title"));
                filter.setColumn(item.getString("filter_column"));
                filters.add(filter);

            }
            FilterAdapter adapter = new FilterAdapter(context);
            adapter.addFilters(filters);
            lv.setAdapter(adapter);

            // Takes the column name from the row's hidden value view, opens that column's value
            // dialog, then closes this popup.
            lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int i, long id) {
                    TextView tvFilterValue = (TextView) view.findViewById(R.id.tvFilterHiddenvalue);
                    showFilterList(tvFilterValue.getText().toString().trim());
                    popup.dismiss();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Inflates the directory layout without attaching it; onViewCreated then looks up every view
     * inside it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_directory, container, false);
    }

    /**
     * Does nothing beyond the superclass. A download started earlier keeps running, and the
     * handler checks for a detached activity before touching the UI.
     */
    @Override
    public void onPause() {
        super.onPause();

    }
}
