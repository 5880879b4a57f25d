/*
 * Lists affiliated clubs and filters them with a live search box. On view creation it reads the
 * affiliated_clubs table if it has rows; otherwise, when online, it POSTs for the list, and
 * parseClubs replaces the table with the reply before reloading from it. loadClubsFromDatabase
 * turns each stored MemberProfile into a PlaceListing and keeps the result in the clubs field,
 * which the search watcher filters on every keystroke. The empty label and the list visibility are
 * switched from clubs.size() by the same rule in several places.
 */
package app.directory;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import app.adapter.AffiliatedClubAdapter;
import app.data.AppConfig;
import app.data.AppDatabase;
import app.data.MemberProfile;
import app.data.PlaceListing;

import prirenia.apps.Activity.HomeActivity;
import prirenia.apps.HIC.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AffiliatedClubsFragment extends Fragment {

    Context context;
    ProgressDialog progressDialog;
    ListView listView;
    TextView emptyText;
    AffiliatedClubAdapter adapter;
    AppDatabase database;
    /**
     * The full, unfiltered list; the adapter may show a filtered subset, but every search starts
     * again from this field.
     */
    ArrayList<PlaceListing> clubs = new ArrayList<>();

    private void loadClubsFromDatabase(){
        try{
            clubs = new ArrayList<>();
            List<MemberProfile> memberProfileList = database.getAffiliatedClubs();
            // Fields are copied across under different names: city to notes, state to title, phone
            // number to category, email to code, company to district, country to phone and region
            // to remarks. The search matches on title, which holds the stored state value.
            for (MemberProfile memberProfile : memberProfileList) {
                PlaceListing club = new PlaceListing();
                club.setNotes(memberProfile.getCity());
                club.setTitle(memberProfile.getState());
                club.setCategory(memberProfile.getPhoneNumber());
                club.setCode(memberProfile.getEmail());
                club.setDistrict(memberProfile.getCompany());
                club.setPhone(memberProfile.getCountry());
                club.setRemarks(memberProfile.getRegion());
                clubs.add(club);
            }
            adapter.setItems(clubs);

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                }
            });

            // With no rows, "No details." replaces the list; any rows hide the label and show the
            // list.
            if (clubs.size() == 0) {
                emptyText.setText("No details.");
                emptyText.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
            } else {
                emptyText.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Case-insensitive substring match on each club's title that returns a new list and leaves
     * clubList as it was; for example, "Ra" becomes "ra" and keeps a title "Grand Club", and an
     * empty query keeps every club because every string contains "".
     */
    private List<PlaceListing> filterClubs(List<PlaceListing> clubList, String newText){
        newText = newText.toLowerCase();
        List<PlaceListing> filteredDirectory = new ArrayList<>();
        for (PlaceListing club : clubList){
            final String text = club.getTitle().toLowerCase();
            if (text.contains(newText)){
                filteredDirectory.add(club);
            }
        }
        return filteredDirectory;
    }

    @Override
    public void onResume() {
        super.onResume();
        AppConfig.trackScreen("affiliated_clubs");
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        try {
            context = getActivity();
            HomeActivity.forwardLayout.removeAllViews();
            // The handle opened here stays in the field, and parseClubs and loadClubsFromDatabase
            // use it later when the reply arrives.
            database = new AppDatabase(context);
            // The adapter starts with the current clubs list, and later loads replace its items
            // through setItems.
            adapter = new AffiliatedClubAdapter(getActivity(), clubs);

            emptyText = (TextView) view.findViewById(R.id.tvNo);
            listView = (ListView) view.findViewById(R.id.lvNotice);
            listView.setAdapter(adapter);

            // A cached table means no request is made, even when a network is available.
            if (database.hasRows("affiliated_clubs")) loadClubsFromDatabase();
            else {
                if (!AppConfig.isNetworkAvailable(context)) {
                    // When offline with an empty table, the label shows unless clubs already holds
                    // entries from an earlier load.
                    if (clubs.size() == 0) {
                        emptyText.setText("No details.");
                        emptyText.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.GONE);
                    } else {
                        emptyText.setVisibility(View.GONE);
                        listView.setVisibility(View.VISIBLE);
                    }
                } else {

                    showProgress();

                    RequestParams params = new RequestParams();
                    params.put("association_code", AppConfig.associationCode);
                    params.put("theaccesscode", AppConfig.accessCode);
                    AsyncHttpClient client = new AsyncHttpClient();
                    // 20000 ms is a 20-second timeout; a slower server ends in onFailure.
                    client.setTimeout(20000);
                    client.post(AppConfig.getBaseUrl(context, "") + AppConfig.affiliatedClubsPath, params,
                            new AsyncHttpResponseHandler() {
                                @Override
                                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                                    String response = new String(responseBody);
                                    try {
                                        AppConfig.log("ALMA_AFFILIATED_110", "" + response);
                                        parseClubs(response);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    } finally {
                                        // Placed in finally so the spinner closes even if
                                        // parseClubs throws.
                                        progressDialog.dismiss();
                                    }
                                }

                                @Override
                                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                                    // A failed request only closes the spinner; the list keeps its
                                    // current state.
                                    progressDialog.dismiss();
                                }
                            });
                }
            }

            EditText etSearch = (EditText) view.findViewById(R.id.et_search_affi_club);
            etSearch.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    try {
                        AppConfig.log("OLD_Print_Data", "" + s);
                        // Each keystroke filters the full clubs list, so deleting characters
                        // widens the result again.
                        List<PlaceListing> filteredClubs = filterClubs(clubs, s.toString());

                        adapter.setItems(filteredClubs);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
        } catch (Exception e){e.printStackTrace();}
    }

    public void showProgress() {
        // Closes any dialog still showing, so repeated calls never stack spinners.
        if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();

        progressDialog = new ProgressDialog(context);
        progressDialog.setIndeterminate(true);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    protected void parseClubs(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            // Only "yes" in any case rebuilds the table; getString throws if process_status is
            // missing, and the catch below leaves the list unchanged.
            if (jsonObject.getString("process_status").equalsIgnoreCase("yes")) {
                String strClubs = jsonObject.getString("affilated_club_list");
                // The value under affilated_club_list is read as a string and parsed again as a
                // JSONArray.
                JSONArray jsonArray = new JSONArray(strClubs);
                // The table is cleared before the loop, so a reply replaces the cache, and an
                // exception partway through leaves only the rows inserted so far.
                database.clearTable("affiliated_clubs");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject clubObject = jsonArray.getJSONObject(i);
                    // optString gives "" for a missing field, so an incomplete club still gets a
                    // row.
                    String club_name = clubObject.optString("club_name");
                    String address = clubObject.optString("address");
                    String image = clubObject.optString("image");
                    String link = clubObject.optString("link");
                    String phone = clubObject.optString("phone");
                    String email = clubObject.optString("email");
                    // The first argument is always an empty string.
                    database.insertAffiliatedClub("", club_name, image, address, link,
                            phone,email);
                }

                // Reloads from the table rather than from the parsed objects, so the list shows
                // exactly what was stored.
                loadClubsFromDatabase();
            }
            else {
                // Same visibility rule as the offline branch: the label shows only while clubs is
                // empty.
                if (clubs.size() == 0) {
                    emptyText.setText("No details.");
                    emptyText.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                } else {
                    emptyText.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                }
            }
        }catch (Exception e){e.printStackTrace();}
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_affi_club, container, false);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides the soft keyboard when onPause runs, so it does not stay open over the next screen.
        AppConfig.hideKeyboard(getActivity());
    }
}
