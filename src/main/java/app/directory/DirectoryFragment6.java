/*
 * Shows a member directory as an expandable list that reads from a local AppDatabase table and
 * refills that table from a server when it looks incomplete. onViewCreated wires the views and
 * compares the local row count with the stored member total, then either reads the cache through
 * loadItems or calls fetchMembers, and finally installs the Handler that fetchMembers' worker
 * thread reports to. fetchMembers posts to one of three endpoints, parses the response and inserts
 * each member on a separate thread, then sends a STEP message that makes the Handler reload the
 * list, show the server's message or fetch again. loadItems, loadFranchiseList and
 * loadFilteredItems each rebuild the shared items list and adapter, and the search watcher filters
 * items in memory without touching the database. The Handler is created after the first
 * fetchMembers call in onViewCreated and is read only once the HTTP response arrives, so it has to
 * stay assigned inside onViewCreated.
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

import prirenia.apps.Activity.ActivityDirectoryDetails_Member_Brand_Narik;
import prirenia.apps.Activity.ActivityDirectoryDetails_Member_Name_Narik;
import prirenia.apps.Activity.HomeActivity;
import prirenia.apps.HIC.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DirectoryFragment6 extends Fragment {
    /**
     * Created in onViewCreated; the load methods, the Handler and the download worker thread all
     * read the directory table through it.
     */
    private AppDatabase repository;
    /**
     * Whenever items is non-empty this adapter has been built from it, because each load method
     * sets both in its finally block; the search watcher relies on that when it calls setGroups.
     */
    private ExpandableMemberAdapter adapter;
    /**
     * Shown by the search watcher when no item matches and hidden when some do; the load methods
     * leave it as it is.
     */
    private View emptyView;
    ImageView emptyImage;
    TextView emptyMessage;
    TextView emptyGotoHome;

    private ExpandableListView listView;
    /**
     * The full list from the last successful load; search filters against it and never replaces
     * it, so clearing the search box brings every loaded item back.
     */
    private List<FacilityInfo> items = new ArrayList<>();
    private EditText searchEditText;
    private RadioButton memberRadio, brandRadio, filterByRadio;
    ProgressDialog progressDialog;
    Handler handler;
    /**
     * Written by the download thread and read by the dialog setup and the STEP calculation; it
     * starts empty, so a parse failure before it is assigned gives length 0 and STEP "000".
     */
    JSONArray memberDetails = new JSONArray();
    /**
     * Holds the last parsed server response; the Handler reads its process_message when no members
     * were received.
     */
    JSONObject responseJson = new JSONObject();
    /**
     * The hosting activity, captured in onViewCreated and used for preferences, toasts, dialogs
     * and the network check.
     */
    private Context context;
    /**
     * Distinct values for the column picked in the filter menu; the dialog's click listener
     * indexes it by position, so it must be the same list the dialog adapter shows.
     */
    ArrayList<String> filterValues = new ArrayList<>();


    /**
     * Wraps the five values in a FacilityInfo in the order given; every load method passes member
     * fields in the same order.
     */
    private static FacilityInfo createItem(String city, String state, String phone, String hours, String etc) {
        return new FacilityInfo(city, state, phone, hours, etc);
    }

    /**
     * Case-insensitive substring match on each item's getCode(); for example the query "Ab"
     * becomes "ab" and keeps an item whose code is "Crab House". An empty query matches every
     * item, and the input list is left unchanged.
     */
    private List<FacilityInfo> filterItems(final List<FacilityInfo> items, final String query) {
        final String lowerCaseQuery = query.toLowerCase();

        final List<FacilityInfo> filteredItems = new ArrayList<>();
        for (final FacilityInfo item : items) {
            final String businessName = item.getCode().toLowerCase();
            if (businessName.contains(lowerCaseQuery)) {
                filteredItems.add(item);
            }
        }
        return filteredItems;
    }


    /**
     * Everything except the search watcher runs inside one try, so a failure during view setup is
     * printed and the watcher is still attached afterwards.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        try {
            context = getActivity();
            // Empties HomeActivity's static forwardLayout before this screen sets up its own
            // views.
            HomeActivity.forwardLayout.removeAllViews();
            repository = new AppDatabase(getActivity());

            // Setup Empty View
            emptyView = view.findViewById(R.id.empty_view);
            emptyGotoHome = emptyView.findViewById(R.id.tvEmptyGotoHome);
            emptyMessage = emptyView.findViewById(R.id.tvEmptyCustom);
            emptyImage = emptyView.findViewById(R.id.ivEmptyCustom);
            emptyImage.setImageResource(R.drawable.directory);
            emptyImage.setColorFilter(getActivity().getResources().getColor(R.color.colorHeaderView));
            emptyMessage.setText(AppConfig.pageTitle + " not available");
            emptyGotoHome.setPaintFlags(emptyGotoHome.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            emptyGotoHome.setText("Try again");

            // Reloads from the local table by firstname, clears the search and asks for the
            // keyboard; searchEditText is assigned a few lines below, which is early enough
            // because this runs only on a click.
            emptyGotoHome.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    loadItems("firstname");
                    searchEditText.setText("");
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(searchEditText, InputMethodManager.SHOW_IMPLICIT);
                }
            });

            searchEditText = (EditText) view.findViewById(R.id.search_edt);
            listView = (ExpandableListView) view.findViewById(R.id.lvExp);
            // Saves the row's member id text and header title to SessionPrefs before opening a
            // details screen, so that screen can read the selection. Every path returns false, so
            // the list's own expand and collapse still happens.
            listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                @Override
                public boolean onGroupClick(ExpandableListView expandableListView, View view, int groupPosition, long id) {
                    if (AppConfig.isNetworkAvailable(context)) {
                        TextView textView1;
                        textView1 = view.findViewById(R.id.tvMemberId);
                        SessionPrefs.setSelectedDirectoryData(context, textView1.getText().toString());

                        TextView headerTitle = (TextView) view.findViewById(R.id.lblListHeader);
                        // Spaces become %20 before storing, so a header of "Blue Bay Inn" is saved
                        // as "Blue%20Bay%20Inn".
                        SessionPrefs.setSelectedFranchise(context, headerTitle.getText().toString().replace(" ", "%20"));

                        // The details screen follows the checked radio: member name or brand; with
                        // neither checked nothing is started.
                        if (memberRadio.isChecked()) {
                            startActivity(new Intent(context, ActivityDirectoryDetails_Member_Name_Narik.class));
                        } else if (brandRadio.isChecked()) {
                            startActivity(new Intent(context, ActivityDirectoryDetails_Member_Brand_Narik.class));
                        } else {
                            return false;
                        }
                    } else {
                        Toast.makeText(context, AppConfig.noInternetMessage, Toast.LENGTH_SHORT).show();
                    }
                    return false;
                }
            });

            ImageView imageView1 = new ImageView(context);
            imageView1.setImageResource(R.drawable.filter);
            LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(60, 60);
            imageView1.setLayoutParams(layoutParams1);


            // Logs the local row count and the member total saved by the last download, the two
            // numbers the branch below compares.
            AppConfig.log("DEVLOG4821_150", repository.getDirectoryCount() + "");
            AppConfig.log("DEVLOG4821_150", SessionPrefs.getTotalMemberCount(context) + "");
            // Reload from the server unless the local table matches the last synced member count
            if (!AppConfig.forceRefresh) {
                if (repository.getDirectoryCount() > 0) {
                    if (repository.getDirectoryCount() == SessionPrefs.getTotalMemberCount(context)) {
                        loadItems("firstname");
                    } else {
                        if (AppConfig.isNetworkAvailable(context)) {
                            // Blanking the stored date time before clearing the table means the
                            // next request carries an empty last_updated_datetime.
                            SessionPrefs.setCurrentDateTime(context, "");
                            repository.clearTable("directory");
                            fetchMembers();
                        } else {
                            Toast.makeText(context, AppConfig.noInternetMessage, Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    if (AppConfig.isNetworkAvailable(context)) {
                        SessionPrefs.setCurrentDateTime(context, "");
                        repository.clearTable("directory");
                        fetchMembers();
                    } else {
                        Toast.makeText(context, AppConfig.noInternetMessage, Toast.LENGTH_SHORT).show();
                    }
                }
            } else {
                // A forced refresh fetches without clearing the table or the stored date time; the
                // Handler sets forceRefresh back to false when the download finishes.
                fetchMembers();
            }
            AppConfig.applyTheme(getActivity());
            // Two options are shown, Member Name and Brand; the filter option is hidden, so
            // showFilterMenu is reached only if its visibility is changed.
            final RadioGroup directoryGroup = view.findViewById(R.id.radio_button_directory);
            memberRadio = (RadioButton) view.findViewById(R.id.radioMENBER);
            memberRadio.setText("Member Name");
            brandRadio = (RadioButton) view.findViewById(R.id.radio_SPOUSE);
            brandRadio.setText("Brand");
            brandRadio.setVisibility(View.VISIBLE);
            filterByRadio = (RadioButton) view.findViewById(R.id.radio_FILTERBY);
            filterByRadio.setVisibility(View.GONE);

            // Set Background
            memberRadio.setBackground(AppConfig.radioBackground());
            brandRadio.setBackground(AppConfig.radioBackground());
            filterByRadio.setBackground(AppConfig.radioBackground());
            directoryGroup.setBackground(AppConfig.getListBackground());

            TextView tvVerBorder1 = view.findViewById(R.id.tvVerBorder1);
            tvVerBorder1.setBackgroundColor(Color.parseColor(AppConfig.headerColour));
            TextView tvVerBorder2 = view.findViewById(R.id.tvVerBorder2);
            tvVerBorder2.setBackgroundColor(Color.parseColor(AppConfig.headerColour));
            // Text colour marks the active option, white for the selected one and edittextc for
            // the others; each click listener below repeats this three-way pattern.
            memberRadio.setTextColor(getActivity().getResources().getColor(R.color.colorWhite));
            brandRadio.setTextColor(getActivity().getResources().getColor(R.color.edittextc));
            // end - Set Background

            filterByRadio.setTextColor(getActivity().getResources().getColor(R.color.edittextc));
            memberRadio.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Member Name lists members sorted by firstname and clears the search so the
                    // new list starts unfiltered.
                    loadItems("firstname");
                    memberRadio.setTextColor(getActivity().getResources().getColor(R.color.colorWhite));
                    brandRadio.setTextColor(getActivity().getResources().getColor(R.color.edittextc));
                    filterByRadio.setTextColor(getActivity().getResources().getColor(R.color.edittextc));
                    searchEditText.setText("");
                }
            });
            brandRadio.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Brand loads the members grouped by the franchise column.
                    loadFranchiseList("franchise");
                    memberRadio.setTextColor(getActivity().getResources().getColor(R.color.edittextc));
                    brandRadio.setTextColor(getActivity().getResources().getColor(R.color.colorWhite));
                    filterByRadio.setTextColor(getActivity().getResources().getColor(R.color.edittextc));
                    searchEditText.setText("");
                }
            });
            filterByRadio.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The filter popup is anchored under the clicked button and sized to its
                    // width.
                    showFilterMenu(view);
                    memberRadio.setTextColor(getActivity().getResources().getColor(R.color.edittextc));
                    brandRadio.setTextColor(getActivity().getResources().getColor(R.color.edittextc));
                    filterByRadio.setTextColor(getActivity().getResources().getColor(R.color.colorWhite));
                    searchEditText.setText("");
                }
            });

            // Bound to the looper of the thread running onViewCreated, so handleMessage and the
            // list reload run on the UI thread. STEP defaults to "0" when the bundle lacks it.
            handler = new Handler(Looper.myLooper()) {
                public void handleMessage(Message message) {
                    progressDialog.dismiss();
                    Bundle bundle = message.getData();
                    String step = bundle.getString(
                            "STEP", "0");
                    // The screen may have been left while the download ran.
                    if (getActivity() == null) {
                        return;
                    }
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            AppConfig.forceRefresh = false;
                            // Any stored rows win over the STEP value; with no rows, "000" (an
                            // empty member array or a failed parse) shows the server's
                            // process_message, and any other STEP starts a new fetch when the
                            // network is up.
                            if (repository.getDirectoryCount() > 0) {
                                loadItems("firstname");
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
        }

        // Filters on every keystroke; when nothing matches, the empty view is shown and the
        // adapter keeps its previous groups.
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    AppConfig.log("OLD_Print_Data", s + "");
                    final List<FacilityInfo> filteredItems = filterItems(items, s.toString());
                    if (filteredItems.size() > 0) {
                        adapter.setGroups(filteredItems);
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

    @Override
    public void onResume() {
        super.onResume();
        // Reports this screen under the name "Directory" each time it becomes visible.
        AppConfig.trackScreen("Directory");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passes false for attachToRoot because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_directory, container, false);
    }

    @Override
    public void onPause() {
        super.onPause();
    }


    /**
     * Shows a spinner and posts the association code, access code and last sync time, with a 20
     * second timeout. The package name picks the endpoint: prirenia.apps.ALL, prirenia.apps.HIC or
     * the default. All three response handlers are identical, so a change to one has to be copied
     * to the other two.
     */
    public void fetchMembers() {
        showProgressDialog();
        RequestParams params = new RequestParams();
        params.put("association_code", AppConfig.associationCode);
        params.put("theaccesscode", AppConfig.accessCode);
        params.put("last_updated_datetime", SessionPrefs.getCurrentDateTime(context));

        AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(20000);

        if (getActivity().getPackageName().equalsIgnoreCase("prirenia.apps.ALL")) {
            client.post(AppConfig.getBaseUrl(context, "") + AppConfig.directoryUrlAll, params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    // Decodes the body with the platform default charset.
                    final String body = new String(responseBody);
                    try {
                        // Parsing and inserting run on a new thread so the response callback
                        // returns at once; the result comes back through handler.
                        Thread t = new Thread() {
                            @Override
                            public void run() {
                                try {
                                    responseJson = new JSONObject(body);

                                    // The key is read as curent_date_time, spelt as the response
                                    // spells it; optString yields an empty string when it is
                                    // missing, and the value becomes the next request's
                                    // last_updated_datetime.
                                    SessionPrefs.setCurrentDateTime(context, responseJson.optString("curent_date_time"));

                                    // getString returns the JSON text of any non-null value, so
                                    // member_details parses here whether the server sends it as a
                                    // string or as an array.
                                    String str_member_details = responseJson.getString("member_details");
                                    memberDetails = new JSONArray(str_member_details);
                                    AppConfig.log("DEVLOG4821_350", responseJson.getInt("total_member_count") + "");
                                    // The member total is kept;
                                    // onViewCreated compares it with the local row count to decide
                                    // whether the cache is complete. For example, 250 stored
                                    // against 248 local rows triggers a full reload.
                                    SessionPrefs.setTotalMemberCount(context, responseJson.getInt("total_member_count"));

                                    // Swaps the spinner for a horizontal bar whose max is the
                                    // member count; it is posted to the UI thread, so inserts can
                                    // start before it appears.
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (progressDialog != null && progressDialog.isShowing())
                                                progressDialog.dismiss();
                                            progressDialog = new ProgressDialog(context);
                                            progressDialog.setIndeterminate(false);
                                            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                                            progressDialog.setCancelable(false);
                                            progressDialog.show();
                                            progressDialog.setProgress(0);
                                            progressDialog.setMax(memberDetails.length());
                                        }
                                    });
                                    // Progress is set to the index, so with 250 members the bar
                                    // stops at 249 of 250 before the Handler dismisses it.
                                    for (int i = 0; i < memberDetails.length(); i++) {
                                        JSONObject memberObject = memberDetails.getJSONObject(i);
                                        repository.insertMember(memberObject);
                                        progressDialog.setProgress(i);
                                    }
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                                // Sent even after an exception so the Handler always dismisses the
                                // dialog; STEP is "1" when the member array is non-empty,
                                // otherwise "000".
                                Message msg = handler.obtainMessage();
                                Bundle bundle = new Bundle();
                                bundle.putString("STEP", memberDetails.length() > 0 ? "1" : "000");
                                msg.setData(bundle);
                                handler.sendMessage(msg);
                            }
                        };
                        t.start();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    // Only the dialog is dismissed; no message reaches the Handler, so the list is
                    // not reloaded and no toast appears.
                    progressDialog.dismiss();
                }
            });
        } else if (getActivity().getPackageName().equalsIgnoreCase("prirenia.apps.HIC")) {
            // Same parse, insert and report sequence as the first branch, posted to the HIC
            // endpoint.
            client.post(AppConfig.getBaseUrl(context, "") + AppConfig.directoryUrlHic, params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    final String body = new String(responseBody);
                    try {
                        Thread t = new Thread() {
                            @Override
                            public void run() {
                                try {
                                    responseJson = new JSONObject(body);

                                    SessionPrefs.setCurrentDateTime(context, responseJson.optString("curent_date_time"));

                                    String str_member_details = responseJson.getString("member_details");
                                    memberDetails = new JSONArray(str_member_details);

                                    AppConfig.log("DEVLOG4821_350", responseJson.getInt("total_member_count") + "");
                                    SessionPrefs.setTotalMemberCount(context, responseJson.getInt("total_member_count"));

                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (progressDialog != null && progressDialog.isShowing())
                                                progressDialog.dismiss();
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
                                        JSONObject memberObject = memberDetails.getJSONObject(i);
                                        repository.insertMember(memberObject);
                                        progressDialog.setProgress(i);
                                    }
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                                Message msg = handler.obtainMessage();
                                Bundle bundle = new Bundle();
                                bundle.putString("STEP", memberDetails.length() > 0 ? "1" : "000");
                                msg.setData(bundle);
                                handler.sendMessage(msg);
                            }
                        };
                        t.start();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    progressDialog.dismiss();
                }
            });
        } else {
            // Same sequence again, posted to the default endpoint for every other package name.
            client.post(AppConfig.getBaseUrl(context, "") + AppConfig.directoryUrlDefault, params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    final String body = new String(responseBody);
                    try {
                        Thread t = new Thread() {
                            @Override
                            public void run() {
                                try {
                                    responseJson = new JSONObject(body);

                                    SessionPrefs.setCurrentDateTime(context, responseJson.optString("curent_date_time"));

                                    String str_member_details = responseJson.getString("member_details");
                                    memberDetails = new JSONArray(str_member_details);

                                    AppConfig.log("DEVLOG4821_350", responseJson.getInt("total_member_count") + "");
                                    SessionPrefs.setTotalMemberCount(context, responseJson.getInt("total_member_count"));

                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (progressDialog != null && progressDialog.isShowing())
                                                progressDialog.dismiss();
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
                                        JSONObject memberObject = memberDetails.getJSONObject(i);
                                        repository.insertMember(memberObject);
                                        progressDialog.setProgress(i);
                                    }
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                                Message msg = handler.obtainMessage();
                                Bundle bundle = new Bundle();
                                bundle.putString("STEP", memberDetails.length() > 0 ? "1" : "000");
                                msg.setData(bundle);
                                handler.sendMessage(msg);
                            }
                        };
                        t.start();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    progressDialog.dismiss();
                }
            });
        }
    }

    /**
     * Builds items from members grouped by the given column. If nothing comes back the old adapter
     * stays on screen while items is now empty, so any search shows the empty view.
     */
    public void loadFranchiseList(String franchise) {
        try {
            List<MemberProfile> members = repository.getMembersGroupedByColumn(franchise);
            items = new ArrayList<>();
            for (MemberProfile member : members) {
                FacilityInfo facilityInfo = createItem(member.getCity(), member.getState(), member.getPhoneNumber(),
                        member.getTwitterUrl(), member.getAddress());
                items.add(facilityInfo);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (items.size() > 0) {
                adapter = new ExpandableMemberAdapter(getActivity(), items);
                listView.setAdapter(adapter);
            }
        }
    }

    /**
     * Dismisses a showing dialog first so only one is on screen, then shows a non-cancelable
     * spinner that the Handler or onFailure dismisses.
     */
    public void showProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }


    /**
     * Lists the members getMembersByColumn returns for the chosen column and value, using the same
     * build and finally pattern as the other load methods.
     */
    public void loadFilteredItems(String filter_key, String filter_values) {
        try {
            List<MemberProfile> members = repository.getMembersByColumn(filter_key, filter_values);
            items = new ArrayList<>();
            for (MemberProfile member : members) {
                FacilityInfo facilityInfo = createItem(member.getCity(), member.getState(), member.getPhoneNumber(),
                        member.getTwitterUrl(), member.getAddress());
                items.add(facilityInfo);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (items.size() > 0) {
                adapter = new ExpandableMemberAdapter(getActivity(), items);
                listView.setAdapter(adapter);
            }
        }
    }

    /**
     * Default listing from getRestaurantMembers with the given sort column; the rest of the screen
     * always calls it with firstname.
     */
    public void loadItems(String sortColumn) {
        try {
            List<MemberProfile> members = repository.getRestaurantMembers(sortColumn);
            items = new ArrayList<>();
            for (MemberProfile member : members) {
                FacilityInfo facilityInfo = createItem(member.getCity(), member.getState(), member.getPhoneNumber(),
                        member.getTwitterUrl(), member.getAddress());
                items.add(facilityInfo);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (items.size() > 0) {
                adapter = new ExpandableMemberAdapter(getActivity(), items);
                listView.setAdapter(adapter);
            }
        }
    }


    /**
     * Offers the distinct values of one column and loads the members matching the value tapped.
     * The dialog is 1/1.1 of the screen width, so 1080 pixels gives (int) 981.8 = 981.
     */
    public void showFilterDialog(final String selectedFilterItem_columnName) {
        try {
            filterValues = new ArrayList<>();
            /* Dialog box showing */
            int widthOfScreen = AppConfig.screenWidth;
            final Dialog dialog = new Dialog(getActivity());
            dialog.setContentView(R.layout.filterby_listview_popup);
            dialog.getWindow().setLayout((int) (widthOfScreen / 1.1), WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.setCancelable(true);

            ListView lvFilterby = (ListView) dialog.findViewById(R.id.LVfilterby);
            // Replaces the empty list set above with the distinct values read from the directory
            // table.
            filterValues = repository.getDistinctDirectoryValues(selectedFilterItem_columnName);

            // The dialog opens only with two or more values; none or a single value shows the
            // toast instead.
            if (filterValues != null && filterValues.size() > 1) {
                AppConfig.log("OLD_Print_Data", "ALMA_FILTER_LIST_525 " + selectedFilterItem_columnName + " >> " + filterValues.size());
                BaseAdapter adapter = new ForumBusinessAdapter(getActivity(), filterValues);
                adapter.notifyDataSetChanged();
                lvFilterby.setAdapter(adapter);

                lvFilterby.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {

                        // Position indexes the same filterValues list the adapter was built from,
                        // so the value matches the tapped row.
                        String selectedFilterValue = filterValues.get(position).toString();
                        loadFilteredItems(selectedFilterItem_columnName, selectedFilterValue);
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
     * Builds the filter drop-down from the JSON in AppConfig.filterJson; each entry needs
     * filter_title and filter_column, or the popup opens with no list.
     */
    public void showFilterMenu(View v) {

        try {
            // The popup is shown before its list is filled, matches the anchor's width and can be
            // dismissed by touching outside it.
            final PopupWindow popup = new PopupWindow(getActivity());
            View layout = getLayoutInflater().inflate(R.layout.forum_business_layout_, null);
            popup.setContentView(layout);
            popup.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
            popup.setWidth(v.getWidth());
            popup.setOutsideTouchable(true);
            popup.setFocusable(true);
            popup.setBackgroundDrawable(new BitmapDrawable());
            popup.showAsDropDown(v, 0, 0);

            ListView lvFilter = (ListView) layout.findViewById(R.id.lvFilter);
            lvFilter.setBackground(AppConfig.getListBackground());
            // Retrieve data for linking to list
            ArrayList<FilterItem> filterList = new ArrayList<FilterItem>();
            // filterJson is parsed again each time the menu opens.
            JSONArray jsonArray = new JSONArray(AppConfig.filterJson);

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jSon = jsonArray.getJSONObject(i);
                FilterItem data = new FilterItem();
                data.setTitle(jSon.getString("filter_title"));
                data.setColumn(jSon.getString("filter_column"));
                filterList.add(data);
            }
            // Set data into the list
            FilterAdapter filter = new FilterAdapter(context);
            filter.addFilters(filterList);
            lvFilter.setAdapter(filter);

            lvFilter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The column name comes from the row's tvFilterHiddenvalue view, trimmed, and
                    // is passed to showFilterDialog before the popup closes.
                    TextView tvFilterHiddenvalue = (TextView) view.findViewById(R.id.tvFilterHiddenvalue);
                    String selectedFilterItem_columnName = tvFilterHiddenvalue.getText().toString().trim();
                    showFilterDialog(selectedFilterItem_columnName);
                    popup.dismiss();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
