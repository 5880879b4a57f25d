/*
 * Shows a brand's directory entry in two ways: a WebView loads a remote page built from the
 * session's selected directory entry and franchise, while a native panel is filled from the first
 * local database record with that id. The native panel holds a profile image, a details list and
 * contact icons, plus a list of representatives looked up by the name shown at the top. The
 * fetched members list is shared by all the contact click handlers, and progressDialog is shared
 * between showProgressDialog and the WebView callbacks that dismiss it. The representative query
 * reads nameView, so nameView must be filled first.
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

import com.bumptech.glide.Glide;

import app.adapter.MemberDetailsAdapter;
import app.adapter.PresenterAdapter;

import app.data.AppConfig;
import app.data.AppDatabase;
import app.data.DetailItem;
import app.data.MemberProfile;
import app.data.SessionPrefs;

import prirenia.apps.HIC.R;

import java.util.ArrayList;
import java.util.List;

import base.BaseActivity;

public class ActivityDirectoryDetails_Member_Brand_Narik extends BaseActivity {
    /**
     * Set to this activity at the start of onCreate; the dialogs, intents, toasts and database
     * calls all use it.
     */
    private Context context;
    private ListView detailsList;
    private MemberDetailsAdapter detailsAdapter;
    private TextView nameView;
    private TextView birthdayView;
    private TextView membershipNumberView;
    private boolean pageLoading;
    private AppDatabase memberRepository;
    /**
     * Replaced in onCreate by the database result; every later read uses index 0, which throws if
     * the lookup returned no rows.
     */
    private List<MemberProfile> members = new ArrayList<>();
    /**
     * Shared with the WebView client callbacks, which dismiss whichever dialog instance is
     * current.
     */
    ProgressDialog progressDialog;

    /**
     * Dismisses any dialog still showing before creating a new one, so repeated page loads never
     * stack spinners. The spinner is indeterminate and can be cancelled by back or an outside
     * touch, so it never blocks the screen if a page never finishes.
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

    @Override
    public void onBackPressed() {
        // Ends this screen directly, without first navigating back through the WebView's page
        // history.
        finish();
    }

    /**
     * Lint is told to ignore the JavaScript setting below; the loaded directory page runs with
     * JavaScript on.
     */
    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Everything below shares one catch, so an exception at any step, such as an empty members
        // list, silently leaves the rest of the screen unset.
        try {
            setContentView(R.layout.activity_directory_details);
            context = this;

            LinearLayout ll_d_details = (LinearLayout) findViewById(R.id.ll_d_details);
            // The detail and call panels are hidden and the WebView shown, so the page is the
            // visible content while the native views below are still filled.
            ll_d_details.setVisibility(View.GONE);

            LinearLayout ll_call_msg = (LinearLayout) findViewById(R.id.ll_call_msg);
            ll_call_msg.setVisibility(View.GONE);

            final WebView mWebView = (WebView) findViewById(R.id.mWebView);
            mWebView.setVisibility(View.VISIBLE);
            mWebView.setWebViewClient(new ProgressWebViewClient());
            mWebView.getSettings().setJavaScriptEnabled(true);
            mWebView.getSettings().setLoadsImagesAutomatically(true);

            mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
            // Passing true also clears the disk cache, so every visit fetches the page fresh
            // instead of showing stale directory data.
            mWebView.clearCache(true);
            mWebView.clearFormData();
            mWebView.clearHistory();
            // The spinner is shown before any load starts; onPageFinished or onReceivedError
            // closes it.
            showProgressDialog();
            mWebView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    // Closes the spinner once any page finishes, including pages reached by links
                    // followed below.
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    pageLoading = false;
                }

                @Override
                public void onReceivedError(WebView view, WebResourceRequest req, WebResourceError rerr) {
                    // Without this dismissal a failed load would leave the spinner up until the
                    // user cancels it.
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    pageLoading = false;
                    // Mail links become a send intent with the address, subject, CC and body taken
                    // from the parsed link, rather than being loaded as a page.
                    if (url.startsWith("mailto:")) {
                        MailTo mt = MailTo.parse(url);
                        Intent i = new Intent(Intent.ACTION_SEND);
                        i.setType("text/plain");
                        i.putExtra(Intent.EXTRA_EMAIL, new String[]{mt.getTo()});
                        i.putExtra(Intent.EXTRA_SUBJECT, mt.getSubject());
                        // CC is put as null when the link has none, instead of a one-element array
                        // holding null.
                        i.putExtra(Intent.EXTRA_CC, mt.getCc() == null ? null : new String[]{mt.getCc()});
                        i.putExtra(Intent.EXTRA_TEXT, mt.getBody());
                        context.startActivity(i);
                        // The page is reloaded after starting the mail app, so the WebView shows
                        // the page again rather than a failed navigation.
                        view.reload();
                        return true;
                    } else if (url.startsWith("tel:")) {
                        // ACTION_DIAL only opens the dialer with the number filled in; the user
                        // still has to start the call.
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                        startActivity(intent);
                        return true;
                    } else {
                        // Any other link is loaded in this same WebView with a new spinner;
                        // returning true stops the system from also handling the URL.
                        showProgressDialog();
                        view.loadUrl(url);
                        return true;
                    }
                }

            });

            // Built from the base URL, a fixed suffix, the selected directory entry and its
            // franchise; for entry 42 and franchise F1 the URL ends in "42&franchise=F1".
            String mURL = AppConfig.getBaseUrl(context, "") + AppConfig.URL_SUFFIX + SessionPrefs.getSelectedDirectoryData(context) + "&franchise=" + SessionPrefs.getSelectedFranchise(context);
            mWebView.loadUrl(mURL);
            AppConfig.log("brand_wise_details ", mURL);

            LinearLayout ll_Directory = (LinearLayout) findViewById(R.id.ll_Directory);
            ll_Directory.setBackgroundColor(Color.parseColor(AppConfig.headerColour));

            ImageView back_about_btn = (ImageView) findViewById(R.id.back_about_btn);
            back_about_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });

            detailsList = (ListView) findViewById(R.id.lvMemberDetails);
            ImageView profileImg = (ImageView) findViewById(R.id.profileImg);
            nameView = (TextView) findViewById(R.id.tvUserName);
            birthdayView = (TextView) findViewById(R.id.tvBday);
            membershipNumberView = (TextView) findViewById(R.id.tv_membership_number);
            ImageView ivLocation = (ImageView) findViewById(R.id.ivLocation);
            ImageView ivEmail = (ImageView) findViewById(R.id.ivEmail);
            ImageView ivSms = (ImageView) findViewById(R.id.ivSms);
            ImageView ivCall = (ImageView) findViewById(R.id.ivCall);

            memberRepository = new AppDatabase(context);
            // The same selected-entry value used in the page URL is the key for the local record;
            // only element 0 of the result is used from here on.
            members = memberRepository.getMemberById(SessionPrefs.getSelectedDirectoryData(context));

            ivLocation.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Toast mToast = null;
                    try {
                        // The office-number value is treated as a web address; when valid and
                        // online, it and a page title are stored in AppConfig before
                        // WebViewActivity starts.
                        if (AppConfig.isValid(members.get(0).getOfficeNumber())) {
                            if (AppConfig.isNetworkAvailable(context)) {
                                AppConfig.webUrl = members.get(0).getOfficeNumber();
                                AppConfig.pageTitle = "COMPANY WEBSITE";
                                startActivity(new Intent(context, WebViewActivity.class));
                                return;
                            } else {
                                mToast = Toast.makeText(context, AppConfig.noInternetMessage, Toast.LENGTH_SHORT);
                            }
                        } else {
                            // Reached when the value fails validation; the online check is never
                            // made in that case.
                            mToast = Toast.makeText(context, "Try again...", Toast.LENGTH_SHORT);
                        }
                        // mToast is non-null here because the early return is the only branch that
                        // leaves it unset.
                        mToast.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            ivEmail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (AppConfig.isValid(members.get(0).getStreet())) {
                            Intent emailIntent = new Intent(Intent.ACTION_SEND);
                            // The message/rfc822 type limits the chooser to apps that handle
                            // e-mail, and the street value is the recipient address.
                            emailIntent.setType("message/rfc822");
                            emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{members.get(0).getStreet()});
                            emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Subject");
                            emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, "Text");
                            startActivity(Intent.createChooser(emailIntent, "Send mail..."));
                        } else {
                            Toast.makeText(context, "Email-id not available...", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            ivSms.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (AppConfig.isValid(members.get(0).getFirstName())) {
                            // An sms URI opens a messaging app with the first-name value as the
                            // recipient number, without sending anything.
                            startActivity(new Intent(
                                    Intent.ACTION_VIEW,
                                    Uri.fromParts("sms", members.get(0).getFirstName(), null)));
                        } else {
                            Toast.makeText(context, "Number not available...", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            ivCall.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (AppConfig.isValid(members.get(0).getFirstName())) {
                            // Shares the validity check with the SMS icon and hands the first-name
                            // value to AppConfig.callNumber as the phone number.
                            AppConfig.callNumber(members.get(0).getFirstName(), ActivityDirectoryDetails_Member_Brand_Narik.this);
                        } else {
                            Toast.makeText(context, "Number not available...", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            ArrayList<DetailItem> myList = new ArrayList<>();

            // The membership-type value is shown as the title, and it is read back later as the
            // franchise key, so this must run before the representative query.
            nameView.setText(members.get(0).getMembershipType());
            // INVISIBLE keeps the birthday row's space in the layout, while GONE on the next line
            // removes the membership-number row entirely.
            birthdayView.setVisibility(View.INVISIBLE);
            membershipNumberView.setVisibility(View.GONE);

            // Each row pairs a fixed heading with one field of the member record, and rows appear
            // in the order they are added.
            String strCompanyName = members.get(0).getMobileNumber();
            DetailItem item_CompanyName = new DetailItem();
            item_CompanyName.setTitle("COMPANY NAME");
            item_CompanyName.setValue(strCompanyName);
            myList.add(item_CompanyName);

            String strOutlets = members.get(0).getChapter();
            DetailItem item_Outlets = new DetailItem();
            item_Outlets.setTitle("No. OF OUTLETS");
            item_Outlets.setValue(strOutlets);
            myList.add(item_Outlets);

            String strBusinessCategory = members.get(0).getOccupation();
            DetailItem item_BusinessCategory = new DetailItem();
            item_BusinessCategory.setTitle("BUSINESS CATEGORY");
            item_BusinessCategory.setValue(strBusinessCategory);
            myList.add(item_BusinessCategory);

            String strBusinessDetails = members.get(0).getEmployer();
            DetailItem item_BusinessDetails = new DetailItem();
            item_BusinessDetails.setTitle("BUSINESS DETAILS");
            item_BusinessDetails.setValue(strBusinessDetails);
            myList.add(item_BusinessDetails);

            String strDescription = members.get(0).getCommittee();
            DetailItem item_Description = new DetailItem();
            item_Description.setTitle("DESCRIPTION");
            item_Description.setValue(strDescription);
            myList.add(item_Description);

            // The approval-status value is the image source; a half-size thumbnail shows first,
            // the default member drawable replaces failed loads, and ALL caches both the original
            // and the resized image on disk.
            Glide.with(context)
                    .load(members.get(0).getApprovalStatus())
                    .thumbnail(0.5f)
                    .error(R.drawable.member_default).diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL)
                    .into(profileImg);

            detailsAdapter = new MemberDetailsAdapter(context, myList);
            detailsList.setAdapter(detailsAdapter);

            detailsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                }
            });


            LinearLayout ll_representative = (LinearLayout) findViewById(R.id.ll_representative);
            ll_representative.setVisibility(View.VISIBLE);

            ListView lv_representative = (ListView) findViewById(R.id.lv_representative);

            // Finds representatives whose franchise matches the title text set from the
            // membership-type value above.
            List<MemberProfile> items = memberRepository.getMembersByFranchise(nameView.getText().toString());
            TextView tvPRESENTER = (TextView) findViewById(R.id.tv_PRESENTER);
            tvPRESENTER.setText("REPRESENTED BY ");

            ArrayList<DetailItem> representativeList = new ArrayList<>();
            for (int i = 0; i < items.size(); i++) {
                // Title joins region and district with one space, such as "North Pune"; a null
                // part is written as the text "null".
                String strTitle = items.get(i).getRegion() + " " + items.get(i).getDistrict();

                DetailItem item = new DetailItem();
                item.setTitle(strTitle);
                // The street field (the e-mail) is stored as the e-mail, the first-name field
                // (the mobile) as the phone, the phone-number field (the member id) as the member
                // id, and the home-number field (the designation) becomes the subtitle.
                item.setEmail(items.get(i).getStreet());
                // The address takes the same street value as the e-mail.
                item.setAddress(items.get(i).getStreet());
                item.setSubtitle(items.get(i).getHomeNumber());
                item.setPhone(items.get(i).getFirstName());
                item.setMemberId(items.get(i).getPhoneNumber());

                representativeList.add(item);
            }

            PresenterAdapter thisPresenterAdapter = new PresenterAdapter(context, representativeList);
            lv_representative.setAdapter(thisPresenterAdapter);

            lv_representative.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The member id is read from the list built above.
                    if (AppConfig.isNetworkAvailable(context)) {
                        Intent intent = new Intent(context, ActivityDirectoryDetails_Member_Name_Narik.class);
                        // The position indexes the same list given to the adapter, so the row
                        // tapped and the member id sent under "memberid" match.
                        intent.putExtra("memberid", representativeList.get(position).getMemberId());
                        startActivity(intent);
                    } else {
                        Toast.makeText(context, AppConfig.noInternetMessage, Toast.LENGTH_SHORT).show();
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the spinner and loads each followed link in the same WebView, returning true so the
     * system does not also open the URL.
     */
    private class ProgressWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            showProgressDialog();
            view.loadUrl(url);
            return true;
        }
    }
}
