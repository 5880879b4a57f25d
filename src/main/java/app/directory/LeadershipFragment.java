/*
 * Shows leadership entries grouped under headings, with one horizontal tab per category key. When
 * the view is created, it reads from the local database if the "leadership" table has rows.
 * Otherwise, when online, it posts the association and access codes to the server and stores the
 * reply in the "leadership" and "category_key" tables before building the tabs. Building the tabs
 * loads the first category: fillGroups runs on a worker thread, and the finished groups go to an
 * ExpandableListView on the UI thread with every group expanded. The groups and tabs lists are
 * replaced with new lists, not cleared, on each rebuild, and one progressDialog field serves both
 * the network call and each category load.
 */
package app.directory;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import prirenia.apps.Activity.HomeActivity;
import prirenia.apps.HIC.R;

import app.adapter.ExpandableGroupAdapter;
import app.adapter.HomeTabsAdapter;
import app.data.AppConfig;
import app.data.AppDatabase;
import app.data.Choice;
import app.data.ChoiceGroup;
import app.data.MemberProfile;

import app.data.Choice;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class LeadershipFragment extends Fragment {
    TextView emptyText, emptyLink;
    ImageView emptyImage;
    View emptyView;
    Context context;
    AppDatabase db;
    LinearLayout outlineView;
    RecyclerView tabsView;
    ExpandableListView leaderboardList;
    ProgressDialog progressDialog;
    /**
     * Written by fillGroups on the worker thread and read on the UI thread by the runnable that
     * builds the adapter.
     */
    List<ChoiceGroup> groups = new ArrayList<>();
    /**
     * One MemberProfile per category key; showTabs marks the first one active.
     */
    public ArrayList<MemberProfile> tabs = new ArrayList<>();


    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        // With a null parent, the root's layout attributes have no container to resolve against.
        View view = layoutInflater.inflate(R.layout.fragment_leadership, null);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports the screen name each time the fragment resumes, including returns from other
        // screens.
        AppConfig.trackScreen("Leadership");
    }


    // Creates a group with the given id and title
    private static ChoiceGroup createGroup(String groupId, String grouptitle) {
        return new ChoiceGroup(groupId, grouptitle);
    }


    // Method to fill the leaderboard data to ChoiceGroup object
    private void fillGroups(String sCategoryKey) {
        // A new list is assigned before the try, so groups is never null afterwards, even when the
        // database read fails.
        groups = new ArrayList<ChoiceGroup>();
        ChoiceGroup choiceGroup = null;
        Choice option = null;
        try {
            // Each returned row becomes one group: its city is both the group id and the key
            // passed to getLeadership, and its state is the title.
            List<MemberProfile> years = db.getLeadershipDates(sCategoryKey);
            for (MemberProfile mp : years) {
                choiceGroup = createGroup(mp.getCity(), mp.getState());
                List<MemberProfile> list = db.getLeadership(mp.getCity(), sCategoryKey);
                List<Choice> choices = new ArrayList<Choice>();
                for (MemberProfile ldr : list) {
                    // The eight MemberProfile values are passed by position, so their order must
                    // match the Choice constructor.
                    option = new Choice(ldr.getCity(), ldr.getState(), ldr.getPhoneNumber(), ldr.getEmail(), ldr.getCompany(), ldr.getCountry(), ldr.getRegion(), ldr.getDistrict());
                    choices.add(option);
                }
                choiceGroup.setOptions(choices);
                // A group is added only after its options are set, so a failure part way through a
                // group leaves it out entirely.
                groups.add(choiceGroup);
            }
        } catch (Exception e) {
            // The loop stops at the first exception, and groups keeps only the groups completed
            // before it.
            e.printStackTrace();
        }
    }


    // Builds the groups for a category off the UI thread, then shows them
    public void fetchLeaderboard(final String sCategoryKey) {
        // The dialog shown here is dismissed by the UI-thread runnable below once the adapter is
        // in place.
        showProgress();
        Thread th = new Thread() {
            public void run() {
                try {
                    fillGroups(sCategoryKey);
                    Thread.sleep(200);
                    // The adapter and listeners must be set on the UI thread, so the results are
                    // posted through the hosting activity.
                    getActivity().runOnUiThread(new Runnable() {
                        public void run() {
                            // Content for the ExpandableListView is set here
                            leaderboardList.setAdapter(new ExpandableGroupAdapter(groups, getActivity()));
                            // The bound comes from the adapter, so zero groups means no iterations
                            // and an empty list.
                            for (int i = 0; i < leaderboardList.getExpandableListAdapter().getGroupCount(); i++)
                                leaderboardList.expandGroup(i);
                            leaderboardList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                                public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                                    return true; // This way the expander cannot be collapsed
                                }

                            });
                            // Checked because showProgress or the network callback may already
                            // have dismissed the current dialog.
                            if (progressDialog != null && progressDialog.isShowing())
                                progressDialog.dismiss();
                            // Size zero happens when the category has no dates or the first
                            // database read threw.
                            if (groups == null || groups.size() < 1)
                                Toast.makeText(context, "Details not found", Toast.LENGTH_SHORT).show();

                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        // Each call starts a new thread, so switching tabs quickly can run several loads at once,
        // and each reassigns groups.
        th.start();
    }

    //Method to Initialise the components
    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {
        try {
            // Must be set before the database and showProgress use it.
            context = getActivity();
            // Empties the static forwardLayout container each time this view is created.
            HomeActivity.forwardLayout.removeAllViews();
            db = new AppDatabase(context);
            emptyView = rootView.findViewById(R.id.empty_view);
            emptyLink = (TextView) emptyView.findViewById(R.id.tvEmptyGotoHome);
            emptyText = (TextView) emptyView.findViewById(R.id.tvEmptyCustom);
            emptyImage = (ImageView) emptyView.findViewById(R.id.ivEmptyCustom);
            emptyImage.setImageResource(R.drawable.leadership);
            emptyImage.setColorFilter(getActivity().getResources().getColor(R.color.colorHeaderView));
            // Uses AppConfig.pageTitle as it stands when the view is created.
            emptyText.setText(AppConfig.pageTitle + " not available");
            // OR keeps the existing paint flags and adds only underlining.
            emptyLink.setPaintFlags(emptyLink.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            emptyLink.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Returns to the previous entry on the fragment back stack.
                    getFragmentManager().popBackStack();
                }
            });
            outlineView = (LinearLayout) rootView.findViewById(R.id.ll_home_Outline);
            tabsView = (RecyclerView) rootView.findViewById(R.id.rv_Home_Tabs);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
            tabsView.setLayoutManager(layoutManager);
            tabsView.setItemAnimator(new DefaultItemAnimator());
            // Starts with the empty initial list; showTabs later sets a new adapter because it
            // reassigns tabs rather than filling this list.
            tabsView.setAdapter(new HomeTabsAdapter(this, tabs));
            leaderboardList = (ExpandableListView) rootView.findViewById(R.id.lvExp);
            // Cached rows build tabs from the stored category keys with no network call. With no
            // cache and no network, the empty view is shown. Otherwise the data is fetched.
            if (db.hasRows("leadership")) {
                showTabs(db.getCategoryKeys());
            } else if (!AppConfig.isNetworkAvailable(context)) {
                emptyView.setVisibility(View.VISIBLE);
            } else {
                showProgress();
                RequestParams params = new RequestParams();
                params.put("association_code", AppConfig.associationCode);
                params.put("theaccesscode", AppConfig.accessCode);
                AsyncHttpClient client = new AsyncHttpClient();
                // Timeout in milliseconds, so 20 seconds.
                client.setTimeout(20000);
                client.post(AppConfig.getBaseUrl(context, "") + AppConfig.leadershipPath, params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int responseCode, Header[] headers, byte[] responseBody) {
                        // Decoded with the platform default charset.
                        String postString = new String(responseBody);
                        try {
                            AppConfig.log("LEADERSHIP_150", "" + postString);
                            parseLeaderboard(postString);
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            // By now showTabs may have called showProgress for the first category,
                            // replacing progressDialog, so this dismisses whichever dialog the
                            // field holds.
                            progressDialog.dismiss();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        // On failure only the dialog is dismissed; tabs stay empty and the empty
                        // view stays as laid out.
                        progressDialog.dismiss();
                    }
                });
            }
        } catch (Exception e) {
            // An exception here skips every remaining setup step.
            e.printStackTrace();
        }
    }

    /**
     * Dismisses any dialog still showing, so the field always points to the newest one. Not
     * cancelable, so the back button cannot close it.
     */
    public void showProgress() {
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
        progressDialog = new ProgressDialog(context);
        progressDialog.setIndeterminate(true);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    // Method to parse the leaderboard JSON response from server
    protected void parseLeaderboard(String response) {
        try {
            // Cleared before the status check, so a reply whose status is not "Yes" leaves the
            // table empty and the next visit fetches again.
            db.clearTable("leadership");
            JSONObject jobj = new JSONObject(response);
            String checkStatus = jobj.getString("process_status");
            // The value is unused, but getString throws if the key is missing, so the reply must
            // contain it.
            jobj.getString("process_message");
            if (checkStatus.equalsIgnoreCase("Yes")) {
                // getString returns the text form of the value, which is then parsed as an array.
                JSONArray data = new JSONArray(jobj.getString("leaderboard_list"));
                List<String> categories = new ArrayList<String>();
                for (int i = 0; i < data.length(); i++) {
                    JSONObject jsonObject = data.getJSONObject(i);
                    // Keys are kept in reply order, and duplicates are not removed.
                    categories.add(jsonObject.getString("category_key"));
                    String sLeaders = jsonObject.getString("leaderboard_list_array");
                    JSONArray leaderData = new JSONArray(sLeaders);
                    for (int j = 0; j < leaderData.length(); j++) {
                        JSONObject ldrObj = leaderData.getJSONObject(j);
                        String id = ldrObj.getString("id");
                        String category = ldrObj.getString("category");
                        String name = ldrObj.getString("name");
                        String description = ldrObj.getString("description");
                        String email = ldrObj.getString("EmailAddress");
                        String phone = "" + ldrObj.getString("MobilePhone");
                        String image = ldrObj.getString("image");
                        String year = ldrObj.getString("leadership_year");
                        // Argument order here is id, category, name, description, image, email,
                        // phone, year; it must match the Choice constructor.
                        Choice ldr = new Choice(id, category, name, description, image, email, phone, year);
                        db.insertLeadership(ldr);
                    }
                }
                // Keys are replaced only after every leader is stored; an earlier exception leaves
                // the old keys in place.
                db.clearTable("category_key");
                for (int i = 0; i < categories.size(); i++)
                    db.insertCategoryKey(categories.get(i));
                showTabs(categories);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Rows stored before the failure are dropped, so the next visit fetches again.
            db.clearTable("leadership");
        }

    }

    // Shows one tab per category key and loads the first one
    private void showTabs(List<String> categories) {
        MemberProfile tab = null;
        try {
            // The background comes from AppConfig each time the tabs are rebuilt.
            outlineView.setBackground(AppConfig.getListBackground());
            // A fresh list keeps the tabs of an earlier view of this fragment out of this one.
            tabs = new ArrayList<MemberProfile>();
            for (int i = 0; i < categories.size(); i++) {
                tab = new MemberProfile();
                // The key goes into both city and state.
                tab.setCity(categories.get(i));
                tab.setState(categories.get(i));
                if (i == 0) {
                    tab.setActive(true);
                    // Only the first category is loaded. For example, keys [A, B, C] make A active
                    // and load it, while B and C stay inactive until chosen.
                    loadLeaderboard(categories.get(i));
                } else
                    tab.setActive(false);
                tabs.add(tab);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any tabs built before the exception are discarded, and a single active "PAST" tab is
            // loaded instead.
            tabs = new ArrayList<MemberProfile>();
            tab = new MemberProfile();
            tab.setCity("PAST");
            tab.setState("PAST");
            tab.setActive(true);
            tabs.add(tab);
            loadLeaderboard("PAST");
        } finally {
            // No categories leaves tabs empty, which hides the tab strip and shows the empty view;
            // the fallback path always has one tab.
            if (tabs.size() > 0) {
                tabsView.setAdapter(new HomeTabsAdapter(this, tabs));
                tabsView.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
            } else {
                tabsView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Catches exceptions raised while starting the load, so a failure only prints a stack trace.
     */
    public void loadLeaderboard(String tabCategoryKey) {
        try {
            fetchLeaderboard(tabCategoryKey);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
