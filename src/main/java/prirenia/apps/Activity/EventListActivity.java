/*
 * Shows who is going to, or interested in, an event, using a JSON string passed in the intent.
 * onCreate sets up the header and the empty-state view and highlights the tab named by
 * event_list_type. It then calls populateAttendees, which parses the string into goingList and
 * interestedList and displays the selected one. eventGoingOrInterested switches between those two
 * already-parsed lists using the tapped view's tag, without any request. onResume sets the row
 * click, which stores the member id in SessionPrefs and opens the directory details screen.
 */
package prirenia.apps.Activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import prirenia.apps.HIC.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import base.BaseActivity;

import app.adapter.EventAttendeeAdapter;

import app.data.AppConfig;
import app.data.PlaceDetails;
import app.data.SessionPrefs;

public class EventListActivity extends BaseActivity {

    /**
     * Entries store the member id in title, the name in category and, for going entries only, the
     * image URL in remarks; interested entries leave remarks unset.
     */
    ArrayList<PlaceDetails> goingList = new ArrayList<PlaceDetails>();
    ArrayList<PlaceDetails> interestedList = new ArrayList<PlaceDetails>();
    ListView attendeeList;
    TextView captionView, emptyMessageText;
    TextView gotoHomeText, goingTab, interestedTab;
    Activity activity;
    ImageView emptyImage;
    View emptyView;

    /**
     * Expects an object with process_status, going and interested. Both lists are read with
     * getString and reparsed with new JSONArray. Any exception is printed, and nothing already on
     * screen changes.
     */
    public void populateAttendees(String attendeeString) {
        try {
            JSONObject objInstance = new JSONObject(attendeeString);
            // Any status other than "YES" leaves both lists as they were, empty on first load, so
            // either tab then shows the empty view.
            if (objInstance.getString("process_status").equalsIgnoreCase("YES")) {

                PlaceDetails mPlace;
                String goingString = objInstance.getString("going");
                JSONArray memberArray = new JSONArray(goingString);
                // The list is replaced rather than appended to, so parsing twice cannot duplicate
                // members.
                goingList = new ArrayList<PlaceDetails>();
                for (int i = 0; i < memberArray.length(); i++) {
                    mPlace = new PlaceDetails();
                    JSONObject jsoInstance = memberArray.getJSONObject(i);

                    // optString returns an empty string for a missing key, so a member without an
                    // image still gets added.
                    String mId = jsoInstance.optString("member_id");
                    String mName = jsoInstance.optString("member_name");
                    String mImageUrl = jsoInstance.optString("member_image_url");

                    mPlace.setTitle(mId);
                    mPlace.setCategory(mName);
                    mPlace.setRemarks(mImageUrl);

                    goingList.add(mPlace);
                }

                // If "interested" is missing, getString throws here. goingList is already filled
                // but is not displayed, because the display step below is skipped.
                String intString = objInstance.getString("interested");
                JSONArray intArray = new JSONArray(intString);
                interestedList = new ArrayList<PlaceDetails>();
                for (int i = 0; i < intArray.length(); i++) {
                    mPlace = new PlaceDetails();
                    JSONObject jsoInstance = intArray.getJSONObject(i);

                    String mId = jsoInstance.optString("member_id");
                    String mName = jsoInstance.optString("member_name");

                    mPlace.setTitle(mId);
                    mPlace.setCategory(mName);

                    interestedList.add(mPlace);
                }

                // A missing event_list_type extra throws here and is caught below, so no list is
                // shown.
                if (getIntent().getStringExtra("event_list_type").equalsIgnoreCase("GOING")) {
                    goingTab.setTextColor(getResources().getColor(R.color.colorHeaderView));
                    interestedTab.setTextColor(getResources().getColor(R.color.colorDarkerGrey));

                    // Unlike the tab switch, the empty branch keeps the current adapter. On first
                    // load there is none yet.
                    if (goingList.size() > 0) {
                        emptyView.setVisibility(View.GONE);

                        EventAttendeeAdapter mAdapter = new EventAttendeeAdapter(activity, goingList);
                        attendeeList.setAdapter(mAdapter);
                    } else {
                        emptyView.setVisibility(View.VISIBLE);
                    }
                } else {
                    goingTab.setTextColor(getResources().getColor(R.color.colorDarkerGrey));
                    interestedTab.setTextColor(getResources().getColor(R.color.colorHeaderView));

                    if (interestedList.size() > 0) {
                        emptyView.setVisibility(View.GONE);

                        EventAttendeeAdapter mAdapter = new EventAttendeeAdapter(activity, interestedList);
                        attendeeList.setAdapter(mAdapter);
                    } else {
                        emptyView.setVisibility(View.VISIBLE);
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * A tag equal to "GOING" (case-insensitive) shows goingList, and any other tag shows
     * interestedList. A null tag throws. The network check gates the switch even though both lists
     * are already in memory.
     */
    public void eventGoingOrInterested(View v) {
        if (AppConfig.isNetworkAvailable(activity)) {
            if (v.getTag().toString().equalsIgnoreCase("GOING")) {
                goingTab.setTextColor(getResources().getColor(R.color.colorHeaderView));
                interestedTab.setTextColor(getResources().getColor(R.color.colorDarkerGrey));

                if (goingList.size() > 0) {
                    emptyView.setVisibility(View.GONE);

                    EventAttendeeAdapter mAdapter = new EventAttendeeAdapter(activity, goingList);
                    attendeeList.setAdapter(mAdapter);
                } else {
                    emptyView.setVisibility(View.VISIBLE);
                    // Clearing the adapter removes the other tab's rows, which would otherwise
                    // stay listed behind the empty view.
                    attendeeList.setAdapter(null);
                }

            } else {
                goingTab.setTextColor(getResources().getColor(R.color.colorDarkerGrey));
                interestedTab.setTextColor(getResources().getColor(R.color.colorHeaderView));

                if (interestedList.size() > 0) {
                    emptyView.setVisibility(View.GONE);

                    EventAttendeeAdapter mAdapter = new EventAttendeeAdapter(activity, interestedList);
                    attendeeList.setAdapter(mAdapter);
                } else {
                    emptyView.setVisibility(View.VISIBLE);
                    attendeeList.setAdapter(null);
                }
            }
        } else {
            Toast.makeText(activity, AppConfig.noInternetMessage, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_list);

        try {
            activity = this;
            attendeeList = (ListView) findViewById(R.id.lv_event_list);

            RelativeLayout mHeaderView = (RelativeLayout) findViewById(R.id.rlHeaderView);
            mHeaderView.setBackgroundColor(Color.parseColor(AppConfig.headerColour));

            ImageView ivBack = (ImageView) findViewById(R.id.ivBack);
            ivBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });

            captionView = (TextView) findViewById(R.id.tvCaption);
            captionView.setText("Event Details");
            captionView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            captionView.setPadding(40, 0, 0, 0);



            emptyView = findViewById(R.id.empty_view);
            gotoHomeText = (TextView) emptyView.findViewById(R.id.tvEmptyGotoHome);
            emptyMessageText = (TextView) emptyView.findViewById(R.id.tvEmptyCustom);
            emptyImage = (ImageView) emptyView.findViewById(R.id.ivEmptyCustom);
            emptyImage.setImageResource(R.drawable.events);

            emptyImage.setColorFilter(getResources().getColor(R.color.colorHeaderView));

            emptyMessageText.setText("Details not found...");

            gotoHomeText.setPaintFlags(gotoHomeText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

            gotoHomeText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackPressed();
                }
            });

            goingTab = (TextView) findViewById(R.id.tvEventGoing);
            interestedTab = (TextView) findViewById(R.id.tvEventInterested);

            // Tab colours are set before parsing, so the highlight appears even if
            // populateAttendees fails or the status is not "YES".
            if (getIntent().getStringExtra("event_list_type").equalsIgnoreCase("GOING")) {
                goingTab.setTextColor(getResources().getColor(R.color.colorHeaderView));
                interestedTab.setTextColor(getResources().getColor(R.color.colorDarkerGrey));
            } else {
                goingTab.setTextColor(getResources().getColor(R.color.colorDarkerGrey));
                interestedTab.setTextColor(getResources().getColor(R.color.colorHeaderView));
            }

            // A missing event_atten_list extra fails inside populateAttendees and is caught there.
            populateAttendees(getIntent().getStringExtra("event_atten_list"));


        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Set on every resume, each time replacing the previous listener.
        attendeeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View parent, int position, long id) {
                try {
                    // The member id is read from the clicked row's tvEventMemberId text.
                    TextView tvMemberId = (TextView) parent.findViewById(R.id.tvEventMemberId);

                    // The id reaches ActivityDirectoryDetails only through SessionPrefs, not
                    // intent extras, so it must be stored before startActivity.
                    SessionPrefs.setSelectedDirectoryData(activity, tvMemberId.getText().toString());
                    startActivity(new Intent(activity, ActivityDirectoryDetails.class));
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }
}
