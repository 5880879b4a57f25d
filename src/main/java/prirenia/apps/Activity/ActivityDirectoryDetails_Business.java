/*
 * Shows the business profile of the member chosen in SessionPrefs. It loads the member records by
 * that id and uses only the first record for the header, the contact buttons, a profile image and
 * a list of title and value rows. Each contact button checks its value with AppConfig.isValid,
 * then either launches an intent or shows a toast. The first four rows are added when their value
 * is not blank after trimming; the rest first pass through cleanText. All setup runs in one try
 * block, so a failure stops every step after it.
 */
package prirenia.apps.Activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import app.adapter.MemberDetailsAdapter;
import app.data.AppConfig;
import app.data.AppDatabase;
import app.data.DetailItem;
import app.data.MemberProfile;
import app.data.SessionPrefs;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import com.bumptech.glide.Glide;

import prirenia.apps.HIC.R;

import java.util.ArrayList;
import java.util.List;

import base.BaseActivity;

public class ActivityDirectoryDetails_Business extends BaseActivity {

    private ListView memberList;
    /**
     * Holds the activity itself, set at the start of onCreate. The click listeners use it for
     * toasts and intents.
     */
    private Context context;
    private MemberDetailsAdapter memberAdapter;
    private AppDatabase memberRepository;
    private TextView nameView, birthdayView;
    /**
     * Starts as an empty list and is replaced by the query result. The listeners read index 0 only
     * at click time, so an empty result makes them throw, and each listener's own catch absorbs
     * that.
     */
    private List<MemberProfile> members = new ArrayList<>();

    /**
     * Null input becomes "". Example: ",a,,b, ,c" becomes "a,b,c". A lone "," is not
     * stripped by the prefix check and becomes "" only at the final check.
     */
    public String cleanText(String memberDetailItem) {
        String cleanItem = "";
        try {
            cleanItem = memberDetailItem == null ? "" : memberDetailItem;
            // Only one leading comma is removed here. For example, ",,a" becomes ",a"; the loop
            // finds no double comma, and ",a" is returned.
            if (cleanItem.startsWith(",") && cleanItem.length() > 1) {
                cleanItem = cleanItem.substring(1);
            }

            // The bound is re-read as the string shrinks, and each pass halves runs of commas:
            // "a,,,,b" becomes "a,,b" and then "a,b". A trailing comma is kept, so "a,b," comes
            // back unchanged.
            for (int i = 0; i < cleanItem.length(); i++) {
                cleanItem = cleanItem.replace(",,", ",");
                cleanItem = cleanItem.replace(", ,", ",");
            }
            // The regex matches only a string that is exactly one comma, so after trimming, " , "
            // also becomes "". Any other value is returned untrimmed.
            cleanItem = cleanItem.trim().matches(",") ? "" : cleanItem;

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return cleanItem;
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_directory_details);
            context = this;

            LinearLayout llModuleDirectory = (LinearLayout) findViewById(R.id.ll_Directory);
            // A malformed color string makes parseColor throw. The outer catch then skips all of
            // the setup below.
            llModuleDirectory.setBackgroundColor(Color.parseColor(AppConfig.headerColour));

            ImageView backBtn = (ImageView) findViewById(R.id.back_about_btn);
            backBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackPressed();
                }
            });

            memberList = (ListView) findViewById(R.id.lvMemberDetails);

            ImageView profileImg = (ImageView)findViewById(R.id.profileImg);
            ImageView spouseProfileImg = (ImageView)findViewById(R.id.spouseProfileImg);
            nameView = (TextView)findViewById(R.id.tvUserName);
            birthdayView = (TextView)findViewById(R.id.tvBday);
            ImageView ivLocation=(ImageView)findViewById(R.id.ivLocation);
            ImageView ivEmail=(ImageView)findViewById(R.id.ivEmail);
            ImageView ivSms=(ImageView)findViewById(R.id.ivSms);
            ImageView ivCall=(ImageView)findViewById(R.id.ivCall);

            memberRepository = new AppDatabase(context);
            // The query is keyed by the directory id saved in SessionPrefs. Only the first record
            // it returns is ever used.
            members = memberRepository.getMemberById(SessionPrefs.getSelectedDirectoryData(context));

            ivLocation.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        Toast toast;
                        // The value from getOfficeNumber is opened as the website. It is stored in
                        // the static AppConfig.webUrl together with a page title before
                        // WebViewActivity starts, and the return skips the toast that the other
                        // two branches show below.
                        if (AppConfig.isValid(members.get(0).getOfficeNumber())) {
                            if (AppConfig.isNetworkAvailable(context)) {
                                AppConfig.webUrl = members.get(0).getOfficeNumber();
                                AppConfig.pageTitle = "COMPANY WEBSITE";
                                startActivity(new Intent(context, WebViewActivity.class));
                                return;
                            } else {
                                toast = Toast.makeText(context, AppConfig.noInternetMessage, Toast.LENGTH_SHORT);
                            }
                        } else {
                            toast = Toast.makeText(context, "Try again...", Toast.LENGTH_SHORT);
                        }
                        toast.show();
                    }
                    catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
            ivEmail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (AppConfig.isValid(members.get(0).getStreet())) {
                            // The MIME type message/rfc822 asks for apps that handle email
                            // messages, and the chooser lets the user pick one. The value from
                            // getStreet is the only recipient; the subject and body are fixed
                            // strings.
                            final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
                            emailIntent.setType("message/rfc822");
                            emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{members.get(0).getStreet()});
                            emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Subject");
                            emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, "Text");
                            startActivity(Intent.createChooser(emailIntent, "Send mail..."));
                        } else {
                            Toast.makeText(context, "Email-id not available...", Toast.LENGTH_SHORT).show();
                        }
                    }
                    catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
            ivSms.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (AppConfig.isValid(members.get(0).getFirstName())) {
                            // An sms URI with the getFirstName value as recipient makes
                            // ACTION_VIEW open a messaging app addressed to that number.
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.fromParts("sms", members.get(0).getFirstName(), null));
                            startActivity(intent);
                        } else {
                            Toast.makeText(context, "Number not available...", Toast.LENGTH_SHORT).show();
                        }
                    }
                    catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
            ivCall.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (AppConfig.isValid(members.get(0).getFirstName())) {
                            // The same value the SMS button uses is handed, with this activity, to
                            // AppConfig.callNumber.
                            AppConfig.callNumber(members.get(0).getFirstName(), ActivityDirectoryDetails_Business.this);
                        } else
                            Toast.makeText(context, "Number not available...", Toast.LENGTH_SHORT).show();
                    }
                    catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
            // This is the first read of members.get(0) in onCreate. If the list is empty it throws
            // here, and the outer catch leaves the header, rows, image and adapter unset, while
            // the four buttons already have their listeners.
            AppConfig.log("ALMA_profiLe_175", members.get(0).getJoinDate());

            ArrayList<DetailItem> detailItemList = new ArrayList<>();

            // The header shows the getMobileNumber value as the name and joins region and district
            // with a space. A null part is concatenated as the text "null".
            nameView.setText(members.get(0).getMobileNumber());
            birthdayView.setText(members.get(0).getRegion()+" "+members.get(0).getDistrict());

            // The first four rows use trim().matches(""), so whitespace-only values add no row. A
            // null from any of these getters throws a NullPointerException; the outer catch
            // absorbs it, and none of the later rows, the image or the adapter are set.
            String industryName = members.get(0).getFax();
            if (!industryName.trim().matches("")) {
                DetailItem detailItem = new DetailItem();
                detailItem.setTitle("INDUSTRY NAME");
                detailItem.setValue(industryName);
                detailItemList.add(detailItem);
            }

            String businessCategory = members.get(0).getOccupation();
            if (!businessCategory.trim().matches("")) {
                DetailItem detailItem = new DetailItem();
                detailItem.setTitle("BUSINESS CATEGORY");
                detailItem.setValue(businessCategory);
                detailItemList.add(detailItem);
            }

            String businessSubCategory = members.get(0).getEmployer();
            if (!businessSubCategory.trim().matches("")) {
                DetailItem detailItem = new DetailItem();
                detailItem.setTitle("BUSINESS SUB-CATEGORY");
                detailItem.setValue(businessSubCategory);
                detailItemList.add(detailItem);
            }

            String location = members.get(0).getMembershipType();
            if (!location.trim().matches("")) {
                DetailItem detailItem = new DetailItem();
                detailItem.setTitle("LOCATIONS");
                detailItem.setValue(location);
                detailItemList.add(detailItem);
            }

            // The fields from here on pass through cleanText, so null adds no row. The
            // emptiness test is not trimmed, so whitespace-only values still add a row.
            String represented = cleanText(members.get(0).getMemberSince());
            if (!represented.matches("")) {
                DetailItem detailItem = new DetailItem();
                detailItem.setTitle("REPRESENTED BY");
                detailItem.setValue(represented);
                detailItemList.add(detailItem);
            }

            String designations = cleanText(members.get(0).getHomeNumber());
            if (!designations.matches("")) {
                DetailItem detailItem = new DetailItem();
                detailItem.setTitle("DESIGNATION");
                detailItem.setValue(designations);
                detailItemList.add(detailItem);
            }

            String workPhone = cleanText(members.get(0).getLastName());
            if (!workPhone.matches("")) {
                DetailItem detailItem = new DetailItem();
                detailItem.setTitle("WORK PHONE");
                detailItem.setValue(workPhone);
                // Of all the rows, only this one also carries a phone number besides its title and
                // value.
                detailItem.setPhoneNumber(workPhone);
                detailItemList.add(detailItem);
            }

            String memberTypes = cleanText(members.get(0).getMembershipStatus());
            if (!memberTypes.matches("")) {
                DetailItem detailItem = new DetailItem();
                detailItem.setTitle("TYPE OF MEMBER");
                detailItem.setValue(memberTypes);
                detailItemList.add(detailItem);
            }

            String establishYear = cleanText(members.get(0).getRenewalDate());
            if (!establishYear.matches("")) {
                DetailItem detailItem = new DetailItem();
                detailItem.setTitle("YEAR OF ESTABLISHMENT");
                detailItem.setValue(establishYear);
                detailItemList.add(detailItem);
            }

            String companyStrength = cleanText(members.get(0).getChapter());
            if (!companyStrength.matches("")) {
                DetailItem detailItem = new DetailItem();
                detailItem.setTitle("COMPANY STRENGTH");
                detailItem.setValue(companyStrength);
                detailItemList.add(detailItem);
            }

            String description = cleanText(members.get(0).getCommittee());
            if (!description.matches("")) {
                DetailItem detailItem = new DetailItem();
                detailItem.setTitle("DESCRIPTION");
                detailItem.setValue(description);
                detailItemList.add(detailItem);
            }

            // Glide loads the getAddress value into the profile image. It shows a half-size
            // thumbnail first and member_default if loading fails, and DiskCacheStrategy.ALL
            // caches both the source data and the transformed result.
            Glide.with(context)
                    .load(members.get(0).getAddress())
                    .thumbnail(0.5f)
                    .error(R.drawable.member_default)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(profileImg);

            // Rows appear in the fixed order they were added above, and any row whose value was
            // empty is simply missing.
            memberAdapter = new MemberDetailsAdapter(context, detailItemList);
            memberList.setAdapter(memberAdapter);
            memberList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                }
            });

        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
}
