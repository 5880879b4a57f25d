/*
 * Shows one directory entry: the native details container is hidden and a server page for the
 * selected entry loads in a WebView, while the same entry is also read from the local database to
 * fill a header, a list of titled rows and four action icons. onCreate does all setup in one pass:
 * layout, WebView settings and first load, link handling, header colour, back button, view
 * lookups, the database query, icon handlers, then the rows and the photo. Every icon handler
 * reads element 0 of the shared members list. showProgressDialog and the WebView callbacks share
 * the progressDialog field, so only the newest spinner is tracked.
 */
package prirenia.apps.Activity;

import android.annotation.SuppressLint;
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

public class ActivityDirectoryDetails_Member_Name_Narik extends BaseActivity {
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
     * Replaced by the database query in onCreate; every reader uses element 0, so an empty result
     * makes get(0) throw IndexOutOfBoundsException, which the enclosing try catches and prints.
     */
    private List<MemberProfile> members = new ArrayList<>();

    private boolean loading;

    /**
     * Any spinner still showing is dismissed before the field is overwritten, otherwise the old
     * one would stay on screen with nothing left to dismiss it. The page-finished and error
     * callbacks close the newest one, and the user can also cancel it or tap outside.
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
     * Closes the screen at once instead of stepping back through WebView pages; the header back
     * button calls this too.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_directory_details);
            context = this;

            ImageView callIcon, smsIcon, emailIcon, locationIcon;
            smsIcon = (ImageView) findViewById(R.id.ivSms);
            // The SMS slot is reused as a WhatsApp button by swapping its image and clearing its
            // background.
            smsIcon.setImageResource(R.drawable.whatsapp);
            smsIcon.setBackgroundColor(getResources().getColor(android.R.color.transparent));

            LinearLayout mainContainer;
            mainContainer = (LinearLayout) findViewById(R.id.ll_d_details);
            // The native details block is hidden and the WebView shown in its place, but the rows
            // and header below are still filled from the database.
            mainContainer.setVisibility(View.GONE);

            WebView mWebView = (WebView)
                    findViewById(R.id.mWebView);
            mWebView.setVisibility(View.VISIBLE);
            mWebView.setWebViewClient(new MemberReloadWebViewClient());

            mWebView.getSettings().setJavaScriptEnabled(true);
            mWebView.getSettings().setLoadsImagesAutomatically(true);
            mWebView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
            // Cache, form data and history are cleared before the first load, so each opening
            // fetches the page fresh and starts with no back history.
            mWebView.clearCache(true);
            mWebView.clearFormData();
            mWebView.clearHistory();

            String fullURL = "";

            // The stored selection is appended as is after the base URL and page path; a selection
            // of 42 simply becomes the URL's last characters.
            fullURL = (AppConfig.getBaseUrl(context, "") + AppConfig.MEMBER_PAGE_PATH);
            mWebView.loadUrl(fullURL + SessionPrefs.getSelectedDirectoryData(context));
            // Shown right after the load starts; onPageFinished or onReceivedError of the client
            // set next dismisses it.
            showProgressDialog();
            // This client replaces the one set above and handles page callbacks and link clicks
            // for this WebView from now on.
            mWebView.setWebViewClient(new WebViewClient() {

                // Dismisses only when a spinner is still showing, so a spinner the user already
                // cancelled causes no second dismiss.
                public void onPageFinished(WebView view, String url) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    loading = false;
                }

                // This overload reports failures of any resource on the page, so a failed load
                // also clears the spinner instead of leaving it spinning.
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
                        // MailTo splits the link into recipient, subject, CC and body; CC is
                        // stored as null when the link has none.
                        MailTo mt = MailTo.parse(url);
                        Intent i = new Intent(Intent.ACTION_SEND);
                        i.setType("text/plain");
                        i.putExtra(Intent.EXTRA_EMAIL, new String[]{mt.getTo()});
                        i.putExtra(Intent.EXTRA_SUBJECT, mt.getSubject());
                        i.putExtra(Intent.EXTRA_CC, mt.getCc() == null ? null : new String[]{mt.getCc()});
                        i.putExtra(Intent.EXTRA_TEXT, mt.getBody());
                        context.startActivity(i);
                        // After the mail app is started, the current page is reloaded.
                        view.reload();
                        return true;
                    } else if (url.startsWith("tel:")) {
                        // ACTION_DIAL opens the dialer with the number filled in; the user still
                        // has to place the call.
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
            // Color.parseColor throws IllegalArgumentException on a malformed colour string, which
            // the outer try catches and which skips all later setup.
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
            locationIcon = (ImageView) findViewById(R.id.ivLocation);
            emailIcon = (ImageView) findViewById(R.id.ivEmail);
            callIcon = (ImageView) findViewById(R.id.ivCall);

            repository = new AppDatabase(context);
            // The stored selection is the default id, but a "memberid" extra overrides it; the web
            // page above always uses the stored selection.
            String memberId = SessionPrefs.getSelectedDirectoryData(context);
            if (getIntent().hasExtra("memberid")) {
                memberId = getIntent().getStringExtra("memberid");

            }

            // Only the first entry of the returned list is ever read.
            members = repository.getMemberById(memberId);

            locationIcon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                // A toast is built only on the two failure paths, so a successful
                                // open shows nothing.
                                Toast toast = null;
                                // The office number field holds the website URL that
                                // WebViewActivity opens through the static webUrl and
                                // pageTitle.
                                if (AppConfig.isValid(members.get(0).getOfficeNumber()) == true) {
                                    if (AppConfig.isNetworkAvailable(context)) {
                                        AppConfig.webUrl = members.get(0).getOfficeNumber();
                                        AppConfig.pageTitle = "COMPANY WEBSITE";
                                        startActivity(new Intent(context, WebViewActivity.class));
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
                        // The value from getStreet is used as the recipient address; the chooser
                        // offers mail apps for message/rfc822 with a fixed placeholder subject and
                        // body.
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
                        if (AppConfig.isValid(members.get(0).getFirstName()) == true) {
                            // The text is URL-encoded into the link.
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
                        // Uses the same getFirstName value as the WhatsApp button; the activity is
                        // passed along with it.
                        if (AppConfig.isValid(members.get(0).getFirstName()) == true) {
                            AppConfig.callNumber(members.get(0).getFirstName(), ActivityDirectoryDetails_Member_Name_Narik.this);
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
            // The header shows region and district joined by one space; the birthday line is made
            // invisible, keeping its space, while the membership line is removed from layout.
            nameView.setText(members.get(0).getRegion() + " " + members.get(0).getDistrict());
            birthdayView.setVisibility(View.INVISIBLE);
            membershipView.setVisibility(View.GONE);

            // Each row pairs a fixed title with one getter's value, and rows appear in the list in
            // the order they are added: mobile number, home number, membership type, chapter,
            // occupation, committee.
            String companyName = members.get(0).getMobileNumber();
            DetailItem companyNameRow = new DetailItem();
            companyNameRow.setTitle("COMPANY NAME");
            companyNameRow.setValue(companyName);
            details.add(companyNameRow);

            String designation = members.get(0).getHomeNumber();
            DetailItem designationRow = new DetailItem();
            designationRow.setTitle("DESIGNATION");
            designationRow.setValue(designation);
            details.add(designationRow);

            String brand = members.get(0).getMembershipType();
            DetailItem brandRow = new DetailItem();
            brandRow.setTitle("BRAND");
            brandRow.setValue(brand);
            details.add(brandRow);

            String outlets = members.get(0).getChapter();
            DetailItem outletsRow = new DetailItem();
            outletsRow.setTitle("No. OF OUTLETS");
            outletsRow.setValue(outlets);
            details.add(outletsRow);

            String businessCategory = members.get(0).getOccupation();
            DetailItem businessCategoryRow = new DetailItem();
            businessCategoryRow.setTitle("BUSINESS CATEGORY");
            businessCategoryRow.setValue(businessCategory);
            details.add(businessCategoryRow);


            String description = members.get(0).getCommittee();
            DetailItem descriptionRow = new DetailItem();
            descriptionRow.setTitle("DESCRIPTION");
            descriptionRow.setValue(description);
            details.add(descriptionRow);


            // Glide loads the photo from getAddress, shows a half-size thumbnail first, falls back
            // to the default member drawable on failure, and caches both original and resized
            // images on disk.
            com.bumptech.glide.Glide.with(context)
                    .load(members.get(0).getAddress())
                    .thumbnail(0.5f)
                    .error(R.drawable.member_default)

                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(memberImg);
            // Built only after all six rows are added, so the adapter receives the complete list.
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
     * Shows a fresh spinner and loads every clicked link inside the same WebView, returning true
     * so no other app takes the link.
     */
    private class MemberReloadWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            showProgressDialog();
            view.loadUrl(url);
            return true;
        }
    }
}
