/*
 * Shows a registration web page in a WebView, with an empty-state panel shown instead when there
 * is no network, when the configured address is empty, or when the main page fails to load.
 * onCreate sets up the empty panel, configures and loads the WebView, and then installs an
 * anonymous client. That client's callbacks share the pageReady and redirecting flags to decide
 * when the spinner dialog closes. The back key, the header back icon and the empty panel's link
 * all close the activity.
 */
package prirenia.apps.Activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import prirenia.apps.HIC.R;

import base.BaseActivity;

import app.data.AppConfig;

public class RegisterWebViewActivity extends BaseActivity {

    WebView webView;
	TextView tvEmptyGotoHome, tvEmptyCustom;
	View emptyView;
	ProgressDialog progressDialog;
	Context context;
	ImageView ivEmptyCustom;
	/**
	 * pageReady is false while a load is in progress. redirecting marks a new URL requested before
	 * the previous page finished, so that page's finish does not close the dialog.
	 */
	boolean pageReady = true, redirecting = false;

	public void showProgressDialog() {
		// Any earlier dialog is dismissed first, so repeated onPageStarted calls during redirects
		// do not stack dialogs; it cannot be cancelled, so only onPageFinished closes it.
		if (progressDialog != null && progressDialog.isShowing())
			progressDialog.dismiss();
		progressDialog = new ProgressDialog(context);
		progressDialog.setIndeterminate(true);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setCancelable(false);
		progressDialog.show();
	}

	@Override
	public void onBackPressed() {
		finish();
	}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

        try {
            context = this;

			emptyView = findViewById(R.id.empty_view);
			tvEmptyGotoHome = (TextView) emptyView.findViewById(R.id.tvEmptyGotoHome);
			tvEmptyCustom = (TextView) emptyView.findViewById(R.id.tvEmptyCustom);
			ivEmptyCustom = (ImageView) emptyView.findViewById(R.id.ivEmptyCustom);
			ivEmptyCustom.setImageResource(R.drawable.default_);
			ivEmptyCustom.setColorFilter(getResources().getColor(R.color.colorHeaderView));
			tvEmptyCustom.setText("REGISTER not available");
			tvEmptyGotoHome.setPaintFlags(tvEmptyGotoHome.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
			tvEmptyGotoHome.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onBackPressed();
				}
			});

            webView = (WebView) findViewById(R.id.wvRegister);
            // setWebViewClient replaces the previous client, so the anonymous client set further
            // down is the one that handles this WebView's page events.
            webView.setWebViewClient(new RegisterWebViewActivity.InAppWebViewClient());
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setLoadsImagesAutomatically(true);
            webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

			// Visibility is decided once here, and the URL below is loaded even when offline, with
			// the WebView hidden.
			if (AppConfig.isNetworkAvailable(context)) {
				webView.setVisibility(View.VISIBLE);
				emptyView.setVisibility(View.GONE);
			} else {
				webView.setVisibility(View.GONE);
				emptyView.setVisibility(View.VISIBLE);
			}

            // matches("") is true only for an empty string; in that case nothing is loaded and the
            // empty panel is shown, with the WebView's visibility left unchanged.
            if (!AppConfig.registerUrl.matches("")) {
                webView.loadUrl(AppConfig.registerUrl);
            } else {
                emptyView.setVisibility(View.VISIBLE);
            }

            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    pageReady = false;
                    showProgressDialog();
                }

                @Override
                public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                    // When the page itself fails to load it is hidden (a failed image or script
                    // leaves it shown), but the progress dialog is left as it is; onPageFinished
                    // decides whether it closes.
                    if (request.isForMainFrame()) {
                        view.setVisibility(View.INVISIBLE);
                        emptyView.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Example: page A starts, so pageReady is false; a link to B is followed
                    // before A finishes, so redirecting becomes true. A's finish then keeps the
                    // dialog and resets redirecting, and B's finish sets pageReady and dismisses
                    // the dialog.
                    if (!pageReady)
                        redirecting = true;
                    pageReady = false;
                    view.loadUrl(url);
                    return true;
                }

                // Dismiss the progress dialog only when a page finishes without a pending redirect
                public void onPageFinished(WebView view, String url) {
                    if (!redirecting)
                        pageReady = true;

                    // The else branch also runs when the dialog is null or already hidden, where
                    // it only clears redirecting.
                    if (pageReady && !redirecting && progressDialog != null && progressDialog.isShowing())
                        progressDialog.dismiss();
                    else
                        redirecting = false;
                }
            });

			((RelativeLayout) findViewById(R.id.rlHeaderView)).setBackgroundColor(Color.parseColor(AppConfig.headerColour));
			((ImageView) findViewById(R.id.ivBack)).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});

			TextView tvCaption = (TextView) findViewById(R.id.tvCaption);
			tvCaption.setText("Register");
			tvCaption.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
			// setPadding takes pixels, so the 40 left offset is not scaled by screen density.
			tvCaption.setPadding(40, 0, 0, 0);

        } catch (Exception e) {
            // Any exception during setup is only printed; the activity stays open with whatever
            // was wired before the failure.
            e.printStackTrace();
        }
    }

    /**
     * Loads every followed link inside the same WebView rather than handing it to another app.
     */
    private class InAppWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }
    }
}
