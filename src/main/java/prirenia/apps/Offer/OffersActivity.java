/*
 * Shows offers grouped by category as swipeable pages, one OfferFragment per category name. On
 * creation it builds the pages from the local "offers" table if that table has any rows. If the
 * table is empty and the network is up, loadOffers posts to the offers endpoint and parseOffers
 * rewrites the table and the category list from the reply. With no network it shows the empty view
 * instead. The category names live in the static AppConfig.offerCategories, which both the cached
 * path and parseOffers fill before handing that list to the pager adapter. A bottom button, shown
 * or hidden from session preferences that each successful reply refreshes, opens a web page.
 */
package prirenia.apps.Offer;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import prirenia.apps.Activity.WebViewActivity;
import prirenia.apps.HIC.R;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

import base.BaseActivity;

import app.data.AppConfig;
import app.data.AppDatabase;
import app.data.SessionPrefs;

public class OffersActivity extends BaseActivity {

    /**
     * Nothing in this class changes these, so the membership link always carries 0.0 for both
     * values.
     */
    String latitude = "0.0", longitude="0.0";
    TabLayout tabLayout;
    Context context;
    ViewPager viewPager;
    View emptyView;
    /**
     * onCreate opens and closes one instance, and parseOffers later opens a new one; each is
     * closed in its method's finally block.
     */
    AppDatabase offerStore ;
    /**
     * showProgressDialog replaces it before each request; the HTTP callbacks and parseOffers'
     * finally dismiss it.
     */
    ProgressDialog progressDialog;
    TextView membershipCardView, emptyGotoHomeView, emptyTextView;
    ImageView emptyImageView;

    @Override
    public void onBackPressed() {
        // Finishes without any extra checks; the empty view's "go home" link and the header back
        // icon both end up here.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offer);
        // Any exception here stops the remaining view setup and is only printed, but the finally
        // block still closes the database.
        try {
            context = this;
            emptyView = findViewById(R.id.empty_view);
            emptyGotoHomeView = (TextView) emptyView.findViewById(R.id.tvEmptyGotoHome);
            emptyTextView = (TextView) emptyView.findViewById(R.id.tvEmptyCustom);
            emptyImageView = (ImageView) emptyView.findViewById(R.id.ivEmptyCustom);
            emptyImageView.setImageResource(R.drawable.leadership);
            emptyImageView.setColorFilter(getResources().getColor(R.color.colorHeaderView));
            // Reads the static AppConfig.pageTitle as it stands when the screen is created; for
            // example, a title of "Offers" gives "Offers not available".
            emptyTextView.setText(AppConfig.pageTitle + " not available");
            // The bitwise OR keeps the paint flags the view already has and adds underlining.
            emptyGotoHomeView.setPaintFlags(emptyGotoHomeView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            emptyGotoHomeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    OffersActivity.this.onBackPressed();
                }
            });
            RelativeLayout rlHeaderView = (RelativeLayout) findViewById(R.id.rlHeaderView);
            rlHeaderView.setBackgroundColor(Color.parseColor(AppConfig.headerColour));
            ImageView ivBack = (ImageView) findViewById(R.id.ivBack);
            ivBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackPressed();
                }
            });
            membershipCardView = (TextView) findViewById(R.id.tvMcard);
            membershipCardView.setBackgroundColor(Color.parseColor(AppConfig.headerColour));
            // Any value other than "yes" (case ignored), including an empty one, hides the button;
            // parseOffers saves the value from the last successful reply.
            if (SessionPrefs.getOfferBelowButton(context).equalsIgnoreCase("yes")) {
                membershipCardView.setVisibility(View.VISIBLE);
                membershipCardView.setText(SessionPrefs.getOfferBelowButtonText(context));
            }else {
                membershipCardView.setVisibility(View.GONE);
            }
            membershipCardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // For example, a saved link L gives
                    // L?association_code=<code>&memberid=<id>&lattitude=0.0&longitude=0.0.
                    if (AppConfig.isNetworkAvailable(context)) {
                        // Take user to Website
                        AppConfig.webUrl = SessionPrefs.getOfferBelowButtonLink(context) + "?association_code=" + AppConfig.associationCode
                                + "&memberid=" + AppConfig.memberId
                                + "&lattitude=" + latitude + "&longitude=" + longitude;
                        // The link and title reach WebViewActivity only through the static
                        // AppConfig fields, not Intent extras, and pageTitle keeps this value
                        // after returning.
                        AppConfig.pageTitle = "Membership Card";
                        Intent intent = new Intent(context, WebViewActivity.class);
                        startActivity(intent);
                    } else {
                        // Without a network only a toast is shown, and no page is opened.
                        Toast.makeText(context, AppConfig.noInternetMessage, Toast.LENGTH_SHORT).show();
                    }
                }
            });
            TextView tvCaption = (TextView) findViewById(R.id.tvCaption);
            tvCaption.setText(AppConfig.pageTitle + "");
            tvCaption.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            // The padding is in pixels, so the 40 px left inset looks different on screens of
            // different density.
            tvCaption.setPadding(40, 0, 0, 0);
            offerStore = new AppDatabase(context);
            tabLayout = (TabLayout) findViewById(R.id.pager_header);
            tabLayout.setSelectedTabIndicatorColor(Color.parseColor(AppConfig.headerColour));
            tabLayout.setBackgroundColor(getResources().getColor(R.color.colorWhite));
            viewPager = (ViewPager) findViewById(R.id.vpPager);
            // Any row at all counts as a complete cache, so the server is not asked again while
            // rows remain.
            if (offerStore.hasRows("offers")) {
                // The list read from the database replaces the static category list that the
                // adapter and its fragments use.
                AppConfig.offerCategories = offerStore.getOfferCategories();
                OffersPagerAdapter adapterViewPager = new OffersPagerAdapter(getSupportFragmentManager(), AppConfig.offerCategories);
                viewPager.setAdapter(adapterViewPager);
                // ViewPager raises limits below 1 to 1, so the neighbouring page is still built.
                viewPager.setOffscreenPageLimit(0);
                viewPager.setCurrentItem(0);
                viewPager.setVisibility(View.VISIBLE);
                tabLayout.setVisibility(View.VISIBLE);
            } else {
                // load from online
                if (!AppConfig.isNetworkAvailable(context)) {
                    // Action to be taken when no network
                    viewPager.setVisibility(View.INVISIBLE);
                    tabLayout.setVisibility(View.INVISIBLE);
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    // parseOffers appends each category key to this list, so it must exist and
                    // start empty before the request goes out.
                    AppConfig.offerCategories = new ArrayList<>();
                    loadOffers();
                }
            }
        }catch (Exception e) {
            e.printStackTrace();
        }finally {
            // This closes only the instance opened above; parseOffers opens its own when the reply
            // arrives.
            if (offerStore != null) {
                offerStore.close();
            }
        }
    }

    /**
     * Has one page per entry in the category list, with the category name as both the tab title
     * and the fragment argument.
     */
    public class OffersPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * The constructor replaces this initial list with the caller's list itself rather than a
         * copy, so it stays the same object as AppConfig.offerCategories.
         */
        ArrayList<String> titles = new ArrayList<>();
        public OffersPagerAdapter(FragmentManager fragmentManager, ArrayList<String> categoryTitles) {
            super(fragmentManager);
            titles = categoryTitles;
        }

        // Returns total number of pages
        @Override
        public int getCount() {
            return titles.size();
        }

        // Returns the fragment to display for that page
        @Override
        public Fragment getItem(int position) {
            // A new fragment is made for the category at this index whenever the state adapter
            // needs a page it does not hold.
            return OfferFragment.newInstance(titles.get(position));
        }

        // Returns the page title for the top indicator
        @Override
        public CharSequence getPageTitle(int position) {
            try {
                return titles.get(position);
            }catch (Exception e) {
                e.printStackTrace();
            }
            // An index out of range is caught above and gives an empty title instead of a crash.
            return "";
        }
    }

    /**
     * Shows the blocking dialog, then posts the credentials; a successful reply goes to
     * parseOffers, which fills the table and pages.
     */
    public void loadOffers() {
        showProgressDialog();
        RequestParams rp = new RequestParams();
        rp.put("association_code", AppConfig.associationCode);
        rp.put("theaccesscode", AppConfig.accessCode);
        // Sent as an empty string, so the request carries no last-update time.
        rp.put("last_updated_datetime", "");

        AsyncHttpClient client = new AsyncHttpClient();
        // 20,000 ms, that is 20 seconds, before the request gives up and onFailure runs.
        client.setTimeout(20000);
        // The URL is the base URL from getBaseUrl with an empty second argument plus the offers
        // endpoint.
        client.post(AppConfig.getBaseUrl(context, "") + AppConfig.offersEndpoint, rp, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // Decoded with the platform default charset before it is parsed as JSON.
                String response = new String(responseBody);
                try {
                    // Parsed once here only to log it; a body that is not JSON throws and
                    // parseOffers is never reached, so the catch dismisses the dialog.
                    JSONObject jsonObject = new JSONObject(response);
                    AppConfig.log("ABOUT_125", jsonObject.toString() + " ");
                    parseOffers(response);
                } catch (Exception e) {
                    e.printStackTrace();
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // Only the dialog is closed on failure; no view visibility is changed here.
                progressDialog.dismiss();
            }
        });
    }

    /**
     * Dismisses any dialog that is still showing before making a new one, so no more than one
     * spinner is shown at a time.
     */
    public void showProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = new ProgressDialog(OffersActivity.this);
        progressDialog.setIndeterminate(true);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // The dialog cannot be cancelled by the user; only the request callbacks close it.
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    /**
     * Reads process_status and, if it is "yes", stores every offer under each category key and
     * rebuilds the pages and the bottom button. Otherwise, or on any exception, it ends with the
     * empty view.
     */
    public void parseOffers(String offersJson) {
        try {
            JSONObject payload = new JSONObject(offersJson);
            AppConfig.log("OFFER_206",   payload.toString() + " ");
            // A missing key throws here, so the catch and finally blocks show the empty view.
            String process_status = payload.getString("process_status");
            if (process_status.equalsIgnoreCase("yes")) {
                offerStore = new AppDatabase(context);
                // Old rows are removed before inserting; a reply that fails part way is dropped
                // in the catch below.
                offerStore.clearTable("offers");
                // getString returns the value as text, which is parsed again; for example,
                // {"A":[o1,o2],"B":[o3]} gives categories A and B and three stored offers.
                JSONObject offersDetails = new JSONObject(payload.getString("offers_details"));
                Iterator<String> keys = offersDetails.keys(); // to get keys
                while (keys.hasNext()) {
                    String keyvalue = keys.next();
                    AppConfig.offerCategories.add(keyvalue);
                    JSONArray offerArray = new JSONArray(offersDetails.getString(keyvalue));
                    for (int i = 0; i < offerArray.length(); i++) {
                        JSONObject offerJson = offerArray.getJSONObject(i);
                        // The first seven fields are read with getString and any missing one
                        // aborts the whole parse; the rest use optString, which gives "" when a
                        // field is absent.
                        String id = offerJson.getString("id");
                        String categoryId = offerJson.getString("category");
                        String name = offerJson.getString("name");
                        String description = offerJson.getString("description");
                        String location = offerJson.getString("location");
                        String image = offerJson.getString("image");
                        String datetime = offerJson.getString("datetime");
                        String phone = offerJson.optString("phone");
                        String phone_text = offerJson.optString("phone_text");
                        String priority = offerJson.optString("priority");
                        String email = offerJson.optString("email");
                        String sl_no =  offerJson.optString("sl_no");

                        // The constructor takes location before description, which is the reverse
                        // of the order in which they are read above.
                        OfferItem offerItem = new OfferItem(id, categoryId, name, location,
                                description, image, datetime, phone, phone_text, priority, email, sl_no);

                        offerStore.insertOffer(offerItem);
                    }
                }

                if (AppConfig.offerCategories != null && AppConfig.offerCategories.size() > 0) {
                    OffersPagerAdapter adapterViewPager = new OffersPagerAdapter(getSupportFragmentManager(), AppConfig.offerCategories);
                    viewPager.setAdapter(adapterViewPager);
                    viewPager.setOffscreenPageLimit(0);
                    viewPager.setCurrentItem(0);
                    viewPager.setVisibility(View.VISIBLE);
                    tabLayout.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);
                } else {
                    viewPager.setVisibility(View.INVISIBLE);
                    tabLayout.setVisibility(View.INVISIBLE);
                    emptyView.setVisibility(View.VISIBLE);
                }
                // Below button status and link
                SessionPrefs.setOfferBelowButton(context, payload.optString("show_below_button"));
                SessionPrefs.setOfferBelowButtonText(context, payload.optString("below_button_text"));
                SessionPrefs.setOfferBelowButtonLink(context, payload.optString("below_button_link"));

                if (SessionPrefs.getOfferBelowButton(context).equalsIgnoreCase("yes")) {
                    membershipCardView.setVisibility(View.VISIBLE);
                    membershipCardView.setText(SessionPrefs.getOfferBelowButtonText(context));
                }else {
                    membershipCardView.setVisibility(View.GONE);
                }
            }else {
                // The stored table is left unchanged in this case; the categories stay the empty
                // list set in onCreate.
                viewPager.setVisibility(View.INVISIBLE);
                tabLayout.setVisibility(View.INVISIBLE);
                emptyView.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Drops what a reply that fails part way has added, so the table is not taken as a
            // full cache and the screen shows the empty view.
            AppConfig.offerCategories = new ArrayList<>();
            if (offerStore != null) offerStore.clearTable("offers");
        }finally {
            // Runs even after an exception, which has emptied the categories by then.
            if (AppConfig.offerCategories != null && AppConfig.offerCategories.size() > 0) {
                viewPager.setVisibility(View.VISIBLE);
                tabLayout.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
            }else {
                // Unable to load this content
                viewPager.setVisibility(View.INVISIBLE);
                tabLayout.setVisibility(View.INVISIBLE);
                emptyView.setVisibility(View.VISIBLE);
            }
            if (offerStore != null) {
                offerStore.close();
            }
            // Assumes loadOffers has already created the dialog, because the success callback is
            // the only caller shown.
            progressDialog.dismiss();
        }
    }
}
