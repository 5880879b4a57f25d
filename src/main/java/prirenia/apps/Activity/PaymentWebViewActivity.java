/*
 * Reuses the registration layout to show a page in a WebView, with JavaScript and geolocation
 * enabled, under a header captioned with AppConfig.pageTitle. Connectivity decides which of the
 * WebView or the placeholder is visible. An empty URL also reveals the placeholder, whose
 * underlined link, like the header arrow, finishes the activity. A menu_key extra equal to
 * prof_web swaps the arrow for a white home icon.
 */
package prirenia.apps.Activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import prirenia.apps.HIC.R;

import base.BaseActivity;

import app.data.AppConfig;

/**
 * Loads AppConfig.webUrl in a WebView, with an empty view for no network or no link.
 */
public class PaymentWebViewActivity extends BaseActivity {

    Context context;
    WebView webView;
    View emptyView;
    ImageView emptyImage;
    TextView emptyMessageView,gotoHomeView;
    ProgressDialog progressDialog;

    /* *********************************************
 *
 * Progress dialog
 */
    public void createProgressDialog() {
        // Any dialog still showing is dismissed before it is replaced, so repeated calls leave no
        // stray spinner. The new dialog is built and configured here but not shown.
        if (this.progressDialog != null && this.progressDialog.isShowing()) {
            this.progressDialog.dismiss();
        }
        /* Progress Dialog */
        this.progressDialog = new ProgressDialog(context);
        this.progressDialog.setIndeterminate(true);
        this.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        this.progressDialog.setCancelable(false);
        this.progressDialog.setCanceledOnTouchOutside(false);
    }

    @Override
    public void onBackPressed() {
        this.finish();
}

    @Override
    @SuppressLint("SetJavaScriptEnabled")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

        try {
            context = PaymentWebViewActivity.this;

            RelativeLayout llHeader = findViewById(R.id.rlHeaderView);
            llHeader.setBackgroundColor(Color.parseColor(AppConfig.headerColour));

            // Find the Empty View
             emptyView = findViewById(R.id.empty_view);
            // The empty-state views are looked up inside emptyView rather than across the whole
            // activity layout.
            gotoHomeView = emptyView.findViewById(R.id.tvEmptyGotoHome);;
            emptyMessageView = emptyView.findViewById(R.id.tvEmptyCustom);
            emptyImage = emptyView.findViewById(R.id.ivEmptyCustom);

            emptyImage.setImageResource(R.drawable.website);
            emptyImage.setColorFilter(getResources().getColor(R.color.colorHeaderView));

            // For example, a pageTitle of "Payments" produces the message "Payments not
            // available".
            emptyMessageView.setText(AppConfig.pageTitle+" not available");
            gotoHomeView.setPaintFlags(gotoHomeView.getPaintFlags() |  Paint.UNDERLINE_TEXT_FLAG);
            gotoHomeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackPressed();
                }
            });


            webView = findViewById(R.id.wvRegister);
            webView.setWebViewClient(new PaymentWebViewActivity.PaymentWebViewClient());

            WebSettings webSetting = webView.getSettings();
            webSetting.setJavaScriptEnabled(true);
            webSetting.setGeolocationEnabled(true);
            webSetting.setLoadsImagesAutomatically(true);
            webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
            // Clears the cache, saved form data and history before loading, so each visit starts
            // fresh with no back history from earlier pages.
            webView.clearCache(true);
            webView.clearFormData();
            webView.clearHistory();
            webView.getSettings().setBuiltInZoomControls(true);
            // Combined with overview mode and a wide viewport, this starts the page zoomed out to
            // fit the screen width. The built-in zoom controls then let the user zoom in.
            webView.setInitialScale(1);
            webView.getSettings().setLoadWithOverviewMode(true);
            webView.getSettings().setUseWideViewPort(true);
            // When offline, only the visibility changes here. The URL is still loaded further down
            // if it is set.
            if (AppConfig.isNetworkAvailable(context)) {
                webView.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
            }else {
                webView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            }

            if (!AppConfig.webUrl.matches("")) {
                if (!AppConfig.webUrl.contains("http")) {
                    AppConfig.webUrl = "http://" + AppConfig.webUrl;
                }
                createProgressDialog();
                webView.loadUrl(AppConfig.webUrl);
            }else{
                emptyView.setVisibility(View.VISIBLE);
            }

            AppConfig.log("PaymentWebViewActivity_webLink ", ""+AppConfig.webUrl);


            /* Back Button  **/
            ImageView ivBack = findViewById(R.id.ivBack);
            ivBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });

            /* Header Text  **/
            TextView tvCaption = findViewById(R.id.tvCaption);
            tvCaption.setText(""+AppConfig.pageTitle);
            tvCaption.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            tvCaption.setPadding(40, 0, 0, 0);

            // The extra is checked first, so intents without a menu_key keep the default back
            // arrow.
            if (getIntent().hasExtra("menu_key"))
            {
                if (getIntent().getExtras().getString("menu_key").equalsIgnoreCase("prof_web") ) {
                    ivBack.setImageResource(R.drawable.home);
                    ivBack.setColorFilter(Color.WHITE);
                }
            }


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Returning false from shouldOverrideUrlLoading keeps every link navigation inside this
     * WebView instead of handing it to another app.
     */
    private class PaymentWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return false;
        }

    }


}
