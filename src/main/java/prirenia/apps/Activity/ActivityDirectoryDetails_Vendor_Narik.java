/*
 * Shows one vendor entry: the native details container is hidden and a server vendor page for the
 * stored selection loads in a WebView, while the same entry is read from the local database to
 * fill a header, three titled rows and four action icons. onCreate runs every setup step in one
 * try: layout, WebView settings and first load, link handling, header colour, back button, view
 * lookups, the query, icon handlers, then the rows and the photo. Every icon handler reads element
 * 0 of the shared members list. showProgressDialog and the WebView callbacks share the
 * progressDialog field, so only the newest spinner is tracked.
 */
package prirenia.apps.Activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.MailTo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import prirenia.apps.HIC.R;

import java.util.ArrayList;
import java.util.List;

import base.BaseActivity;

import app.adapter.MemberDetailsAdapter;

import app.data.AppDatabase;
import app.data.DetailItem;
import app.data.MemberProfile;
import app.data.SessionPrefs;
import app.data.AppConfig;

public class ActivityDirectoryDetails_Vendor_Narik extends BaseActivity {
    private ListView listView;
    private TextView nameView, birthdayView, membershipView;
    private AppDatabase repository;
    private ProgressDialog progressDialog;
    /**
     * Set to this at the start of onCreate; showProgressDialog builds its dialog from it, so it
     * must not run before that assignment.
     */
    private Context context;
    private MemberDetailsAdapter adapter;
    /**
     * Replaced by the query in onCreate; readers use element 0 only, so an empty result throws
     * IndexOutOfBoundsException, which the nearest try catches and prints.
     */
    private List<MemberProfile> members = new ArrayList<>();
    private boolean loading;

    /**
     * An old spinner that is still showing is dismissed before the field is overwritten, so no
     * spinner is left without a reference; the page-finished and error callbacks close the newest
     * one.
     */
    public void showProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        progressDialog = new ProgressDialog(context);

        progressDialog.setIndeterminate(true);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(true);
        progressDialog.show();
    }

    /**
     * Closes the screen at once rather than stepping back through WebView pages; the header back
     * button calls this too.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // One try covers all setup, so an exception at any step skips every later step and leaves
        // the screen partly built.
        try {
            setContentView(R.layout.activity_directory_details);
            context = this;

            ImageView callIcon, smsIcon, emailIcon, locationIcon;
            smsIcon = (ImageView) findViewById(R.id.ivSms);
            smsIcon.setImageResource(R.drawable.whatsapp);
            smsIcon.setBackgroundColor(getResources().getColor(android.R.color.transparent));

            locationIcon = (ImageView) findViewById(R.id.ivLocation);
            // The location slot gets a web image because its handler opens the entry's website.
            locationIcon.setImageResource(R.drawable.web);


            LinearLayout mainContainer;
            mainContainer = (LinearLayout) findViewById(R.id.ll_d_details);
            // The native details block is hidden in favour of the WebView, yet the header and rows
            // below are still filled from the database.
            mainContainer.setVisibility(View.GONE);

            WebView mWebView = (WebView)
                    findViewById(R.id.mWebView);
            mWebView.setVisibility(View.VISIBLE);
            mWebView.setWebViewClient(new VendorReloadWebViewClient());

            mWebView.getSettings().setJavaScriptEnabled(true);
            mWebView.getSettings().setLoadsImagesAutomatically(true);
            mWebView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
            // Clearing cache, form data and history makes each opening fetch the vendor page fresh
            // with no back history.
            mWebView.clearCache(true);
            mWebView.clearFormData();
            mWebView.clearHistory();

            String fullURL = "";

            // The stored selection is appended unchanged after the base URL and vendor page path.
            fullURL = (AppConfig.getBaseUrl(context, "") + AppConfig.VENDOR_PAGE_PATH);
            mWebView.loadUrl(fullURL + SessionPrefs.getSelectedDirectoryData(context));
            // Dismissed by onPageFinished or onReceivedError of the client installed next.
            showProgressDialog();
            // Replaces the client set above and from here on handles this WebView's page callbacks
            // and link clicks.
            mWebView.setWebViewClient(new WebViewClient() {

                // Dismisses only a spinner that is still showing, so one already cancelled by the
                // user is left alone.
                public void onPageFinished(WebView view, String url) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    loading = false;
                }

                @Override
                public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                    // Handle error
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }

                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    loading = false;
                    if (url.startsWith("mailto:")) {
                        // CC is stored as null when the mail link carries none; subject and body
                        // come straight from the link.
                        MailTo mt = MailTo.parse(url);
                        Intent i = new Intent(Intent.ACTION_SEND);
                        i.setType("text/plain");
                        i.putExtra(Intent.EXTRA_EMAIL, new String[]{mt.getTo()});
                        i.putExtra(Intent.EXTRA_SUBJECT, mt.getSubject());
                        i.putExtra(Intent.EXTRA_CC, mt.getCc() == null ? null : new String[]{mt.getCc()});
                        i.putExtra(Intent.EXTRA_TEXT, mt.getBody());
                        context.startActivity(i);
                        // The current page is reloaded after the mail app is started.
                        view.reload();
                        return true;
                    } else if (url.startsWith("tel:")) {
                        // ACTION_DIAL only pre-fills the dialer; no call is placed without the
                        // user.
                        startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse(url)));
                        return true;
                    } else {
                        showProgressDialog();
                        view.loadUrl(url);
                    }
                    return true;
                }
            });

            LinearLayout llHeader;
            llHeader = (LinearLayout) findViewById(R.id.ll_Directory);
            // A malformed colour string makes Color.parseColor throw, which the outer try catches,
            // skipping all later setup.
            llHeader.setBackgroundColor(Color.parseColor(AppConfig.headerColour));

            //Back button
            ImageView backBtn = (ImageView) findViewById(R.id.back_about_btn);
            backBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });

            listView = (ListView) findViewById(R.id.lvMemberDetails);
            ImageView memberImg, spouseImg;
            memberImg = (ImageView) findViewById(R.id.profileImg);
            spouseImg = (ImageView) findViewById(R.id.spouseProfileImg);
            nameView = (TextView) findViewById(R.id.tvUserName);
            birthdayView = (TextView) findViewById(R.id.tvBday);
            membershipView = (TextView) findViewById(R.id.tv_membership_number);
            emailIcon = (ImageView) findViewById(R.id.ivEmail);
            callIcon = (ImageView) findViewById(R.id.ivCall);

            repository = new AppDatabase(context);

            // Unlike the member screen, no intent extra can change the id; the query and the web
            // page both use the stored selection.
            members = repository.getMemberById(SessionPrefs.getSelectedDirectoryData(context));

            locationIcon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                // A toast is built only when the value is invalid or the device is
                                // offline; a successful open shows nothing.
                                Toast toast = null;
                                if (AppConfig.isValid(members.get(0).getOfficeNumber()) == true) {
                                    if (AppConfig.isNetworkAvailable(context)) {
                                        // Opens the company website in an external browser
                                        AppConfig.webUrl = members.get(0).getOfficeNumber();
                                        // Uri.parse accepts the stored value as is, so the browser
                                        // opens whatever string the entry holds.
                                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(AppConfig.webUrl));
                                        startActivity(browserIntent);

                                    } else {
                                        toast = Toast.makeText(context, AppConfig.noInternetMessage, Toast.LENGTH_SHORT);
                                    }
                                } else {
                                    toast = Toast.makeText(context, "Try again...", Toast.LENGTH_SHORT);
                                }
                                if (toast != null) {
                                    toast.show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
            );

            //Email Button
            emailIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // The value from getStreet is the recipient address; the chooser offers
                        // mail apps for message/rfc822 with placeholder subject and body.
                        if (AppConfig.isValid(members.get(0).getStreet()) == true) {
                            Intent i = new Intent(Intent.ACTION_SEND);
                            i.setType("message/rfc822");
                            i.putExtra(Intent.EXTRA_EMAIL, new String[]{members.get(0).getStreet()});
                            i.putExtra(Intent.EXTRA_SUBJECT, "Subject");
                            i.putExtra(Intent.EXTRA_TEXT, "Text");
                            startActivity(Intent.createChooser(i, "Send mail..."));
                        } else {
                            Toast.makeText(context, "Email-id not available...", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            //WhatsApp button
            smsIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // The first name field is used as the phone number; the WhatsApp link
                        // prepends +91 and puts the message text into the URL encoded.
                        if (AppConfig.isValid(members.get(0).getFirstName()) == true) {
                            // nameView holds the mobile-number value set later in onCreate, so the
                            // greeting names that value, followed by the signed-in member's name
                            // from SessionPrefs.
                            String msg = "Dear " + nameView.getText().toString() + ". \n Regards \n " + SessionPrefs.getMemberName(context);
                            String toNumber = "+91" + members.get(0).getFirstName();
                            String url = "https://wa.me/" + toNumber + "?text=" + Uri.encode(msg);
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                        } else {
                            Toast.makeText(context, "Number not available...", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            //Call button
            callIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // The same getFirstName value as the WhatsApp button is passed with this
                        // activity to AppConfig.callNumber.
                        if (AppConfig.isValid(members.get(0).getFirstName()) == true) {
                            AppConfig.callNumber(members.get(0).getFirstName(), ActivityDirectoryDetails_Vendor_Narik.this);
                        } else {
                            Toast.makeText(context, "Number not available...", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // Logs the entry's join date under a fixed tag.
            AppConfig.log("ALMA_profiLe_175", members.get(0).getJoinDate());

            ArrayList<DetailItem> details = new ArrayList<>();
            // Header mapping: the name line shows the mobile-number value, the second line region
            // and district joined by a space, the third line the home-number value.
            nameView.setText(members.get(0).getMobileNumber());
            birthdayView.setText(members.get(0).getRegion() + " " + members.get(0).getDistrict());
            membershipView.setText(members.get(0).getHomeNumber());

            // Three rows follow in this order: occupation as business category, employer as
            // business details, committee as description; list order matches add order.
            String businessCategory = members.get(0).getOccupation();
            DetailItem businessCategoryRow = new DetailItem();
            businessCategoryRow.setTitle("BUSINESS CATEGORY");
            businessCategoryRow.setValue(businessCategory);
            details.add(businessCategoryRow);

            String businessDetails = members.get(0).getEmployer();
            DetailItem businessDetailsRow = new DetailItem();
            businessDetailsRow.setTitle("BUSINESS DETAILS");
            businessDetailsRow.setValue(businessDetails);
            details.add(businessDetailsRow);

            String description = members.get(0).getCommittee();
            DetailItem descriptionRow = new DetailItem();
            descriptionRow.setTitle("DESCRIPTION");
            descriptionRow.setValue(description);
            details.add(descriptionRow);

            // Glide loads the photo from getAddress, shows a half-size thumbnail first, uses the
            // default member drawable on failure, and caches original and resized images on disk.
            com.bumptech.glide.Glide.with(context)
                    .load(members.get(0).getAddress())
                    .thumbnail(0.5f)
                    .error(R.drawable.member_default)

                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(memberImg);
            // Created only after all three rows are added, so the adapter receives the full list.
            adapter = new MemberDetailsAdapter(context, details);
            listView.setAdapter(adapter);

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a new spinner and loads each clicked link in the same WebView, returning true so no
     * other app receives it.
     */
    private class VendorReloadWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            showProgressDialog();
            view.loadUrl(url);
            return true;
        }
    }
}
