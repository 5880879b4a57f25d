/*
 * Shows products grouped by category in tabs, with one ProductFragment page per category title,
 * and stores the enquiry and catalogue links used by two buttons that open WebViewActivity.
 * onCreate first uses the local "product" table when it has rows and both links are stored.
 * Otherwise, when the network is up, it calls loadProducts, which shows a spinner and posts to the
 * product list URL. The reply goes to handleProductData, which rebuilds the table and fills the
 * static AppConfig.productCategoryTitles list that the pager adapter reads, then dismisses the
 * spinner. With no cache and no network, the empty view is shown instead.
 */
package prirenia.apps.product;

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
import androidx.fragment.app.FragmentPagerAdapter;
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

import app.data.AppDatabase;
import app.data.SessionPrefs;
import app.data.AppConfig;

import product.ProductFragment;
import product.ProductItem;

public class ProductActivity extends BaseActivity {

    ViewPager viewPager;
    TabLayout tabLayout;
    Context context;
    /**
     * Reassigned in handleProductData; every open connection is closed again in a finally block
     * before that method returns.
     */
    AppDatabase dbHelper;
    /**
     * Set by showProgress and dismissed by the response paths, so showProgress must run before any
     * request is sent.
     */
    ProgressDialog progressDialog;
    View emptyView;
    TextView emptyCustomText,emptyGotoHomeText,sendEnquiryText,catalogueText;
    ImageView emptyImage;


    /**
     * Posts the association code, access code and member id from AppConfig; the reply is handled
     * on the callback rather than returned.
     */
    public void loadProducts(){
        showProgress();
        RequestParams loadMoreRequestParams = new RequestParams();
        loadMoreRequestParams.put("association_code", AppConfig.associationCode);
        loadMoreRequestParams.put("theaccesscode", AppConfig.accessCode);
        loadMoreRequestParams.put("member_id", AppConfig.memberId);

        AsyncHttpClient webServices = new AsyncHttpClient();
        // Connect and response timeout in milliseconds, so 20 seconds; a timeout ends in
        // onFailure, which only removes the spinner.
        webServices.setTimeout(20000);

        String productListUrl = AppConfig.getBaseUrl(context, "") + AppConfig.productListPath;
        webServices.post(productListUrl, loadMoreRequestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // The body is parsed once here only to log it; an unparseable body skips
                // handleProductData and dismisses the dialog in the catch below.
                String response = new String(responseBody);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    AppConfig.log("product_list_222get_prouct_data ", jsonObject.toString() + " ");
                    handleProductData(response);
                } catch (Exception e) {
                    e.printStackTrace();
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                progressDialog.dismiss();
            }
        });
    }

    /**
     * Dismisses any dialog still showing so only one spinner is on screen. The new one cannot be
     * cancelled by the user, so it stays until a response path dismisses it.
     */
    public void showProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        progressDialog = new ProgressDialog(this);
        progressDialog.setIndeterminate(true);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    public void handleProductData(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            AppConfig.log("PRODUCT_206", jsonObject.toString() + " ");
            // optString gives an empty string when a key is missing, and an empty stored link
            // stops onCreate from using the cache on a later visit.
            SessionPrefs.setEnquiryLink(context, jsonObject.optString("enquiry_link"));
            SessionPrefs.setCataloguePdfLink(context, jsonObject.optString("catalogue_pdf_link"));
            // getString throws when process_status is absent, which sends control to the catch
            // block.
            if (jsonObject.getString("process_status").equalsIgnoreCase("yes")) {
                dbHelper = new AppDatabase(context);
                // Old rows are removed before inserting so that the table holds exactly this
                // reply.
                dbHelper.clearTable("product");
                // product_data is an object keyed by category title, each value an array of
                // products. For {"A":[p1,p2],"B":[]} the titles become [A, B] and two rows are
                // inserted; B still gets a tab because its title is added before its array is
                // read.
                JSONObject jsonProductData = new JSONObject(jsonObject.getString("product_data"));
                Iterator<String> keys = jsonProductData.keys();
                // Emptied before filling because the same static list is handed to the pager
                // adapter.
                AppConfig.productCategoryTitles.clear();
                while( keys.hasNext() ){
                    String key = keys.next();
                    AppConfig.productCategoryTitles.add(key);
                    // A value that is not an array throws here and aborts the rest of the parsing.
                    JSONArray jsonProductArray = new JSONArray(jsonProductData.getString(key));
                    for (int i = 0; i < jsonProductArray.length(); i++) {
                        JSONObject jsonProductDetailData = jsonProductArray.getJSONObject(i);
                        // All four fields are required; one missing field throws and ends the loop
                        // for every later product.
                        String id = jsonProductDetailData.getString("id");
                        String category = jsonProductDetailData.getString("category");
                        String subCateory = jsonProductDetailData.getString("subcategory");
                        String description = jsonProductDetailData.getString("description");
                        ProductItem product = new ProductItem(id, category, subCateory, description);
                        dbHelper.insertProduct(product);
                    }
                }

                if (AppConfig.productCategoryTitles != null && AppConfig.productCategoryTitles.size() > 0) {
                    ProductPagerAdapter adapter = new ProductPagerAdapter(getSupportFragmentManager(), AppConfig.productCategoryTitles);
                    viewPager.setAdapter(adapter);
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

            } else {
                viewPager.setVisibility(View.INVISIBLE);
                tabLayout.setVisibility(View.INVISIBLE);
                emptyView.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Drops what a reply that fails part way has added, so the table is not taken as a
            // full cache and the screen shows the empty view.
            AppConfig.productCategoryTitles = new ArrayList<>();
            if (dbHelper != null) dbHelper.clearTable("product");
        } finally {
            // Visibility is decided again here from the shared title list, whatever path the try
            // block took. After an exception partway through parsing the list is empty, so this
            // block has the final say over the lines above.
            if (AppConfig.productCategoryTitles != null && AppConfig.productCategoryTitles.size() > 0) {
                viewPager.setVisibility(View.VISIBLE);
                tabLayout.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
            } else {
                viewPager.setVisibility(View.INVISIBLE);
                tabLayout.setVisibility(View.INVISIBLE);
                emptyView.setVisibility(View.VISIBLE);
            }

            if (dbHelper != null) {
                dbHelper.close();
            }
            // Runs on every path, including parse failures, so the spinner never outlives the
            // request.
            progressDialog.dismiss();
        }
    }
    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product);

        // Any exception in setup, such as Color.parseColor rejecting a malformed headerColour, is
        // printed and the rest of setup is skipped. The finally block still closes the database.
        try {
            context = this;
            emptyView = findViewById(R.id.empty_view);
            emptyGotoHomeText = emptyView.findViewById(R.id.tvEmptyGotoHome);
            emptyCustomText = emptyView.findViewById(R.id.tvEmptyCustom);
            sendEnquiryText = findViewById(R.id.tv_send_enquiry);
            catalogueText = findViewById(R.id.tv_view_catalogue);
            emptyImage = emptyView.findViewById(R.id.ivEmptyCustom);
            emptyImage.setImageResource(R.drawable.leadership);
            emptyImage.setColorFilter(getResources().getColor(R.color.colorHeaderView));
            // Both this message and the caption use the shared pageTitle as it stands when the
            // screen opens.
            emptyCustomText.setText(AppConfig.pageTitle +" not available");
            emptyGotoHomeText.setPaintFlags(emptyGotoHomeText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            emptyGotoHomeText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });

            RelativeLayout rlHeaderView = findViewById(R.id.rlHeaderView);
            rlHeaderView.setBackgroundColor(Color.parseColor(AppConfig.headerColour));

            ImageView ivBack = findViewById(R.id.ivBack);
            ivBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackPressed();
                }
            });

            TextView tvCaption = findViewById(R.id.tvCaption);

            tvCaption.setText(AppConfig.pageTitle +"");
            tvCaption.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            tvCaption.setPadding(40, 0, 0, 0);

            // Opened only for the cache check and category read below, and closed in the finally
            // block of this method.
            dbHelper = new AppDatabase(context);

            tabLayout = findViewById(R.id.pager_header);
            tabLayout.setSelectedTabIndicatorColor(Color.parseColor(AppConfig.headerColour));
            tabLayout.setBackgroundColor(getResources().getColor(R.color.colorWhite));

            viewPager = findViewById(R.id.vpPager);

            // Cached products are only used when both links are stored as well
            if(dbHelper.hasRows("product") && (!SessionPrefs.getEnquiryLink(context).matches("")) && (!SessionPrefs.getCataloguePdfLink(context).matches(""))) {
                // Cache path: the titles come from the stored rows, no request is made and no
                // spinner is shown.
                AppConfig.productCategoryTitles = dbHelper.getProductCategories();
                ProductPagerAdapter adapter = new ProductPagerAdapter(getSupportFragmentManager(), AppConfig.productCategoryTitles);
                viewPager.setAdapter(adapter);
                viewPager.setOffscreenPageLimit(0);
                viewPager.setCurrentItem(0);
                viewPager.setVisibility(View.VISIBLE);
                tabLayout.setVisibility(View.VISIBLE);
            } else {
                // No usable cache and no connection, so only the empty view can be shown.
                if(!AppConfig.isNetworkAvailable(context)){
                    viewPager.setVisibility(View.INVISIBLE);
                    tabLayout.setVisibility(View.INVISIBLE);
                    emptyView.setVisibility(View.VISIBLE);
                }else{
                    // A fresh list, so the finally block in handleProductData sees only the titles
                    // this reply adds.
                    AppConfig.productCategoryTitles = new ArrayList<>();
                    loadProducts();
                }
            }

            sendEnquiryText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(AppConfig.isNetworkAvailable(context)){
                        // The tab text and the stored link are passed to WebViewActivity through
                        // shared AppConfig fields; the intent carries no extras.
                        AppConfig.pageTitle = sendEnquiryText.getText().toString();
                        AppConfig.webUrl = SessionPrefs.getEnquiryLink(context);
                        Intent intent = new Intent(context, WebViewActivity.class);
                        startActivity(intent);
                    }else{
                        Toast.makeText(context, AppConfig.noInternetMessage, Toast.LENGTH_SHORT).show();
                    }
                }
            });

            catalogueText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(AppConfig.isNetworkAvailable(context)){
                        AppConfig.pageTitle = catalogueText.getText().toString();
                        // Same hand-off as the enquiry button, with the catalogue link instead.
                        AppConfig.webUrl = SessionPrefs.getCataloguePdfLink(context);
                        Intent intent = new Intent(context, WebViewActivity.class);
                        startActivity(intent);
                    }else{
                        Toast.makeText(context, AppConfig.noInternetMessage, Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (dbHelper != null) {
                dbHelper.close();
            }
        }
    }
    /**
     * One page per title. The list is kept by reference, not copied, so getCount reflects the list
     * object passed in.
     */
    public class ProductPagerAdapter extends FragmentPagerAdapter {

        ArrayList<String> titles = new ArrayList<>();

        public ProductPagerAdapter(FragmentManager fm, ArrayList<String> titles) {
            super(fm);
            this.titles = titles;
        }

        @Override
        public int getCount() {
            return titles.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            try {
                // An out-of-range position returns an empty title instead of throwing.
                return titles.get(position);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return "";
        }

        @Override
        public Fragment getItem(int pos) {
            // Each page gets a new fragment built from its category title; FragmentPagerAdapter
            // calls this only when no fragment exists yet for that position.
            return ProductFragment.newInstance(titles.get(pos));
        }
    }
}
