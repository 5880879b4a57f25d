/*
 * Builds the home screen: a horizontal tab strip, an auto-advancing advertisement slider, four
 * switchable lists (birthdays and anniversaries, notices, events, attendance) and a grid of
 * members attending the next event. onViewCreated binds the views into fields, many of them
 * static, and builds the tabs from AppConfig.homeTabArr. It then fills the slider and lists either
 * from responses cached on AppConfig or from POST requests sent with the association and access
 * codes. One home-details response feeds all four list loaders; because some loaders set
 * visibility themselves, callers then call showSection for the active tab so only that tab's list
 * stays visible. Item clicks dispatch on a type string held in each row to a popup, an image
 * screen, a web view or a WhatsApp greeting link.
 */
package app.directory;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.adapter.AttendanceAdapter;
import app.adapter.BirthdayAdapter;
import app.adapter.EventAdapter;
import app.adapter.HomeTabAdapter;
import app.adapter.MemberGridAdapter;
import app.adapter.NoticeAdapter;
import app.adapter.SlidePagerAdapter;
import app.data.AppConfig;
import app.data.EventItem;
import app.data.MemberProfile;
import app.data.PlaceDetails;
import app.data.ServiceInfo;
import app.data.SessionPrefs;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import com.bumptech.glide.Glide;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.viewpagerindicator.CirclePageIndicator;

import cz.msebera.android.httpclient.Header;

import prirenia.apps.Activity.EventDetailsActivity;
import prirenia.apps.Activity.HomeActivity;
import prirenia.apps.Activity.NoticeViewActivity;
import prirenia.apps.Activity.WebViewActivity;
import prirenia.apps.HIC.R;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Most list data and list views are static, so they outlive a single instance and showSection can
 * run without one; each onViewCreated rebinds the static views to the newest layout.
 */
public class HomeEventFragment extends Fragment {
    /**
     * Replaced by a new list on each successful parse in loadUpcomingEvents rather than cleared in
     * place, so an adapter built earlier keeps pointing at the old list.
     */
    public static ArrayList<EventItem> eventItems = new ArrayList<>();
    ViewPager sliderPager;
    public static ArrayList<ServiceInfo> advertisements = new ArrayList<>();
    /**
     * Index of the page the slider moves to next; it wraps to 0 when it reaches the advertisement
     * count.
     */
    int sliderPosition = 0;
    /**
     * Drives the slider; cancelled before a replacement starts and when the view is destroyed.
     */
    Timer sliderTimer;
    ProgressDialog progressDialog;
    /**
     * Parsed rows for the calendar, notice and attendance lists; their sizes decide in showSection
     * whether a list or the empty message is shown.
     */
    public static ArrayList<PlaceDetails> birthdayItems = new ArrayList<>();
    public static ArrayList<PlaceDetails> noticeItems = new ArrayList<>();
    public static ArrayList<PlaceDetails> attendanceItems = new ArrayList<>();

    /**
     * Only one of these four lists is meant to be visible at a time, which is why showSection
     * hides all four before choosing.
     */
    public static ListView noticeList, birthdayList, eventList, attendanceList;
    public static TextView emptyText;

    public static RecyclerView tabRecycler;
    /**
     * One MemberProfile per tab, reusing city for the tab title (the key showSection matches) and
     * state for the column label, with isActive marking the selected tab.
     */
    public static ArrayList<MemberProfile> tabItems = new ArrayList<>();
    public static LinearLayout outlineLayout;
    /**
     * Set in onViewCreated so the static buildHomeTabs can hand a fragment to HomeTabAdapter.
     */
    public static Fragment homeInstance;
    RelativeLayout sliderContainer, upcomingContainer;
    CirclePageIndicator pageIndicator;
    Context context;
    /**
     * Copied from AppConfig in onViewCreated and used to size the slider and upcoming areas.
     */
    public int screenHeight;

    RelativeLayout noUpcomingLayout;
    ImageView upcomingImage;
    GridView allEventsGrid;
    /**
     * Rebuilt over upcomingMembers whenever loadUpcomingEvent produces cells.
     */
    MemberGridAdapter memberAdapter;

    /**
     * Hides all four lists, then shows the one for title if it has rows, otherwise sets that
     * section's empty text. String.matches takes a regex and tests the whole string, so these
     * plain words need an exact, case-sensitive title such as "notice"; any other title leaves
     * every list hidden and the empty text as it was. A null title or unbound views raise an
     * exception that is only logged.
     */
    public static void showSection(String title) {
        try {
            noticeList.setVisibility(View.GONE);
            birthdayList.setVisibility(View.GONE);
            eventList.setVisibility(View.GONE);
            attendanceList.setVisibility(View.GONE);
            // The calendar tab is backed by birthdayItems, which loadBirthdays fills.
            if (title.matches("calendar")) {
                if (birthdayItems.size() != 0) {
                    birthdayList.setVisibility(View.VISIBLE);
                    emptyText.setVisibility(View.GONE);
                } else {
                    emptyText.setText("No upcoming details");
                    emptyText.setVisibility(View.VISIBLE);
                    birthdayList.setVisibility(View.GONE);
                }
            } else if (title.matches("notice")) {
                if (noticeItems.size() != 0) {
                    noticeList.setVisibility(View.VISIBLE);
                    emptyText.setVisibility(View.GONE);
                } else {
                    emptyText.setText("No Notices");
                    emptyText.setVisibility(View.VISIBLE);
                    noticeList.setVisibility(View.GONE);
                }
            } else if (title.matches("events")) {
                if (eventItems.size() != 0) {
                    eventList.setVisibility(View.VISIBLE);
                    emptyText.setVisibility(View.GONE);
                } else {
                    emptyText.setText("No Events");
                    emptyText.setVisibility(View.VISIBLE);
                    eventList.setVisibility(View.GONE);
                }
            } else if (title.matches("attendance")) {
                if (attendanceItems.size() != 0) {
                    attendanceList.setVisibility(View.VISIBLE);
                    emptyText.setVisibility(View.GONE);
                } else {
                    emptyText.setText("No Attendances");
                    emptyText.setVisibility(View.VISIBLE);
                    attendanceList.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses resp as a JSON array of objects carrying home_tab_title and home_tab_column, marks
     * the first tab active and shows its section. Any exception, such as a null or non-array resp
     * or a missing key, drops the partly built tabs and falls back to a single active events tab.
     * The finally block attaches a new HomeTabAdapter in both cases, so the strip reflects the
     * current tabItems.
     */
    public static void buildHomeTabs(String resp) {
        try {
            outlineLayout.setBackground(AppConfig.getListBackground());
            // A fresh list, so tabs from an earlier call are not kept.
            tabItems = new ArrayList<>();
            JSONArray tabArray = new JSONArray(resp);
            for (int i = 0; i < tabArray.length(); i++) {
                JSONObject object = tabArray.getJSONObject(i);
                MemberProfile tabMember = new MemberProfile();
                tabMember.setCity(object.getString("home_tab_title"));
                tabMember.setState(object.getString("home_tab_column"));
                // Example: for tabs titled calendar then notice, the calendar tab starts selected
                // and the birthday list is shown.
                if (i == 0) {
                    tabMember.setActive(true);
                    showSection(object.getString("home_tab_title"));
                } else
                    tabMember.setActive(false);
                tabItems.add(tabMember);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Tabs parsed before the failure are discarded so the fallback is the only tab.
            tabItems = new ArrayList<>();
            MemberProfile tabMember = new MemberProfile();
            tabMember.setCity("events");
            tabMember.setState("Events");
            tabMember.setActive(true);
            tabItems.add(tabMember);
            showSection("events");
        } finally {
            tabRecycler.setAdapter(new HomeTabAdapter(homeInstance, tabItems));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        AppConfig.trackScreen("home_event");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_home_event, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        try {
            context = getActivity();
            // Clears HomeActivity's forwardLayout container each time this view is created.
            HomeActivity.forwardLayout.removeAllViews();
            screenHeight = AppConfig.screenHeight;
            int width = AppConfig.screenWidth;
            homeInstance = HomeEventFragment.this;
            outlineLayout = view.findViewById(R.id.ll_home_Outline);
            tabRecycler = view.findViewById(R.id.rv_Home_Tabs);
            LinearLayoutManager mRawLayoutManager = new LinearLayoutManager(getActivity(),
                    RecyclerView.HORIZONTAL, false);
            tabRecycler.setLayoutManager(mRawLayoutManager);
            tabRecycler.setItemAnimator(new DefaultItemAnimator());
            // Attaches an adapter over the current tabItems at once; buildHomeTabs below replaces
            // it after parsing.
            tabRecycler.setAdapter(new HomeTabAdapter(this, tabItems));
            sliderContainer = view.findViewById(R.id.rv_viewpager);
            sliderPager = view.findViewById(R.id.pager);
            upcomingContainer = view.findViewById(R.id.rl_list_upcoming);
            emptyText = view.findViewById(R.id.tvNo);
            noticeList = view.findViewById(R.id.lv1Notice);
            // Adapters are cleared so a reused list shows nothing until a loader fills it.
            noticeList.setAdapter(null);
            attendanceList = view.findViewById(R.id.lv4Attendance);
            attendanceList.setAdapter(null);
            birthdayList = view.findViewById(R.id.lv2BdayCal);
            birthdayList.setAdapter(null);
            eventList = view.findViewById(R.id.lv3Event);
            eventList.setAdapter(null);
            pageIndicator = view.findViewById(R.id.indicator);
            // Heights are integer percentages of the screen height; with 1920 pixels the upcoming
            // area gets 1920 * 33 / 100 = 633 and the slider 1920 * 25 / 100 = 480.
            upcomingContainer.getLayoutParams().height = (screenHeight * 33) / 100;
            sliderContainer.getLayoutParams().height = (screenHeight * 25) / 100;
            // Tabs are built before the loaders so the active tab is known when they finish.
            buildHomeTabs(AppConfig.homeTabArr);
            // matches("") is true only for an empty string, so any cached slider response skips
            // the network request.
            if (!AppConfig.sliderResponse.matches(""))
                showSliderAds(AppConfig.sliderResponse);
            else if (AppConfig.isNetworkAvailable(context))
                loadSlider();
            // Offline with no cached home details, nothing is loaded and the lists stay empty.
            if (AppConfig.isNetworkAvailable(context))
                loadBirthdayEvents();
            else if (!AppConfig.birthdayEventsJson.matches("")) {
                // The no-internet message is shown while the last saved response fills the lists.
                Toast.makeText(context, AppConfig.noInternetMessage, Toast.LENGTH_SHORT).show();
                loadBirthdays(AppConfig.birthdayEventsJson);
                loadUpcomingEvents(AppConfig.birthdayEventsJson);
                loadNotices(AppConfig.birthdayEventsJson);
                loadAttendance(AppConfig.birthdayEventsJson);
                // The selected tab's section is shown again over what the loaders set.
                for (MemberProfile tab : tabItems)
                    if (tab.isActive()) showSection(tab.getCity());
            }

            noUpcomingLayout = view.findViewById(R.id.tv_no_upcoming_single_event);
            upcomingImage = view.findViewById(R.id.iv_upcoming_single_event);
            allEventsGrid = view.findViewById(R.id.gv_all_events);
            // The grid starts on upcomingMembers, which stays empty until loadUpcomingEvent
            // succeeds.
            memberAdapter = new MemberGridAdapter(context, upcomingMembers);
            allEventsGrid.setAdapter(memberAdapter);
            // Every grid cell opens the same upcoming event, whichever member was tapped, as does
            // the bottom bar below.
            allEventsGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    openUpcomingEvent(null);
                }
            });
            ((LinearLayout) view.findViewById(R.id.ll_btm)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openUpcomingEvent(null);
                }
            });
            // The upcoming-event request has no cached fallback; offline the grid stays empty and
            // the no-event layout stays as inflated.
            if (AppConfig.isNetworkAvailable(context))
                loadUpcomingEvent();


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Shows a blocking spinner, posts the association and access codes to the slider path with a
     * 20-second timeout, and hands the body to showSliderAds. The body is cached in
     * AppConfig.sliderResponse once it parses as a JSON object, so later views reuse it without a
     * request. The spinner is dismissed on success, including when parsing fails, and on failure.
     */
    public void loadSlider() {
        showProgressDialog();
        RequestParams params = new RequestParams();
        params.put("association_code", AppConfig.associationCode);
        params.put("theaccesscode", AppConfig.accessCode);
        AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(20000);
        String baseUrl = AppConfig.getBaseUrl(context, "");
        client.post(baseUrl + AppConfig.sliderPath, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String resp = new String(responseBody);
                try {
                    JSONObject obj = new JSONObject(resp);
                    AppConfig.log("SLIDER_100", "" + obj.toString() + " ");
                    showSliderAds(resp);
                    // Stored even when showSliderAds found no YES status, since that method
                    // handles its own JSON errors and returns normally.
                    AppConfig.sliderResponse = resp;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // On failure the slider keeps whatever pages it had and no message is shown.
                progressDialog.dismiss();
            }
        });
    }

    /**
     * Only a YES process_status, in any letter case, replaces the advertisements and restarts the
     * slider; otherwise the pager keeps its earlier pages. Each ad's keys are read with optString,
     * so a missing key yields an empty string rather than an exception.
     */
    public void showSliderAds(String resp) {
        try {
            JSONObject responseJson = new JSONObject(resp);
            if (responseJson.getString("process_status").
                    equalsIgnoreCase("YES")) {
                JSONArray adsArray = responseJson.getJSONArray("advertisement_list");
                advertisements = new ArrayList<>();
                for (int j = 0; j < adsArray.length(); j++) {
                    ServiceInfo serviceInfo = new ServiceInfo();
                    JSONObject object = adsArray.getJSONObject(j);
                    String id = object.optString("id");
                    String image = object.optString("image");
                    String link = object.optString("link");
                    String contact_type = object.optString("contact_type");
                    String contact_value = object.optString("contact_value");
                    String phone = object.optString("phone");
                    String email = object.optString("email");
                    String web_link = object.optString("web_link");
                    // Setter names differ from the JSON keys, so any reader of these ServiceInfo
                    // objects must follow this mapping, for example the image URL is held as the
                    // address and the link as the phone.
                    serviceInfo.setName(id);
                    serviceInfo.setAddress(image);
                    serviceInfo.setPhone(link);
                    serviceInfo.setEmail(phone);
                    serviceInfo.setFax(email);
                    serviceInfo.setWebsite(web_link);
                    serviceInfo.setType(contact_type);
                    serviceInfo.setNote(contact_value);
                    advertisements.add(serviceInfo);
                }
                SlidePagerAdapter adapter = new SlidePagerAdapter(HomeEventFragment.this.getActivity(), advertisements);
                sliderPager.setAdapter(adapter);
                // The indicator is tied to the pager and reset to the first page.
                pageIndicator.setViewPager(sliderPager);
                pageIndicator.setCurrentItem(0);
                // The no-argument Handler binds to the looper of the thread calling this method,
                // so each tick posted from the Timer's own thread runs the page change back on
                // that looper.
                final Handler handler = new Handler();
                final Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        // Example with three ads: the pager is moved to 0, 1 and 2, then
                        // sliderPosition reaches 3, resets, and page 0 is shown again.
                        if (sliderPosition == advertisements.size()) {
                            sliderPosition = 0;
                        }
                        // Post-increment: the current index is shown and the next one stored for
                        // the following tick.
                        sliderPager.setCurrentItem(sliderPosition++, true);
                        adapter.notifyDataSetChanged();
                    }
                };
                // A timer from an earlier call is stopped so only one advances the pager.
                if (sliderTimer != null) sliderTimer.cancel();
                sliderTimer = new Timer();
                // The first tick comes 500 ms after scheduling, then one every 5000 ms until the
                // timer is cancelled.
                sliderTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        handler.post(runnable);
                    }
                }, 500, 5000);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the home-details response, which holds the birthday, event, notice and attendance
     * arrays together, and passes the same string to all four loaders. The response is saved in
     * AppConfig.birthdayEventsJson only after the loaders run, and only if it parses as a JSON
     * object; onViewCreated falls back to that copy when offline. No spinner is shown for this
     * request.
     */
    public void loadBirthdayEvents() {
        RequestParams params = new RequestParams();
        params.put("association_code", AppConfig.associationCode);
        params.put("theaccesscode", AppConfig.accessCode);
        AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(20000);
        String baseUrl = AppConfig.getBaseUrl(context, "");
        client.post(baseUrl + AppConfig.homeDetailsPath, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String resp = new String(responseBody);
                try {
                    JSONObject obj = new JSONObject(resp);
                    AppConfig.log("BIRTHDAY_EVENTS_350", "" + obj.toString());
                    loadBirthdays(resp);
                    loadUpcomingEvents(resp);
                    loadNotices(resp);
                    loadAttendance(resp);
                    // The selected tab's section is shown again over what the loaders set.
                    for (MemberProfile tab : tabItems)
                        if (tab.isActive()) showSection(tab.getCity());
                    AppConfig.birthdayEventsJson = resp;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // The library calls onFailure for error status codes as well as network errors,
                // and both show the no-internet message.
                Toast.makeText(context, AppConfig.noInternetMessage, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Rebuilds eventItems from upcoming_event_details_array when process_status is YES. A missing
     * array key makes getJSONArray throw, which is logged and leaves the previous list and adapter
     * in place; missing fields inside an event become empty strings.
     */
    public void loadUpcomingEvents(String resp) {
        try {
            JSONObject responseJson = new JSONObject(resp);
            if (responseJson.getString("process_status").
                    equalsIgnoreCase("YES")) {
                JSONArray eventArray = responseJson.getJSONArray("upcoming_event_details_array");
                eventItems = new ArrayList<>();
                for (int j = 0; j < eventArray.length(); j++) {
                    EventItem event = new EventItem();
                    JSONObject object = eventArray.getJSONObject(j);
                    String eventid = object.optString("eventid");
                    String date = object.optString("date");
                    String eventstartdate = object.optString("eventstartdate");
                    String eventstarttime = object.optString("eventstarttime");
                    String eventname = object.optString("eventname");
                    String description = object.optString("description");
                    String venue = object.optString("venue");
                    String eventimage = object.optString("eventimage");
                    event.setEventId(eventid);
                    event.setDate(date);
                    event.setStartDate(eventstartdate);
                    event.setStartTime(eventstarttime);
                    event.setEventName(eventname);
                    event.setDescription(description);
                    event.setVenue(venue);
                    event.setEventImage(eventimage);
                    event.setEventEmail(object.optString("eventemail"));
                    event.setEventMobile(object.optString("eventmobile"));
                    // The whole event object is kept as text beside the parsed fields, so keys not
                    // copied here stay available.
                    event.setDetails(object.toString());
                    eventItems.add(event);
                }
                // Sets visibility directly, without checking which tab is selected; the callers
                // then show the selected tab's section again.
                if (eventItems.size() == 0) {
                    // This message can be replaced when the caller then runs showSection for the
                    // active tab.
                    emptyText.setText("No upcoming events.");
                    emptyText.setVisibility(View.VISIBLE);
                    eventList.setVisibility(View.GONE);
                } else {
                    emptyText.setVisibility(View.GONE);
                    eventList.setAdapter(new EventAdapter(HomeEventFragment.this.getActivity(), eventItems));
                    eventList.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses notice_array into PlaceDetails rows (id as title, message as category, date as code,
     * pw_type as district, pw_value as phone) and installs a NoticeAdapter and a click handler.
     * Unlike loadUpcomingEvents it sets no visibility, so the list appears only through
     * showSection.
     */
    public void loadNotices(String resp) {
        try {
            JSONObject responseJson = new JSONObject(resp);
            if (responseJson.getString("process_status").
                    equalsIgnoreCase("YES")) {
                JSONArray noticeArray = responseJson.getJSONArray("notice_array");
                noticeItems = new ArrayList<>();
                for (int j = 0; j < noticeArray.length(); j++) {
                    PlaceDetails notice = new PlaceDetails();
                    JSONObject object = noticeArray.getJSONObject(j);
                    String notice_id = object.optString("notice_id");
                    String notice_message = object.optString("notice_message");
                    String notice_date = object.optString("notice_date");
                    String pw_type = object.optString("pw_type");
                    String pw_value = object.optString("pw_value");
                    notice.setTitle(notice_id);
                    notice.setCategory(notice_message);
                    notice.setCode(notice_date);
                    notice.setDistrict(pw_type);
                    notice.setPhone(pw_value);
                    noticeItems.add(notice);
                }
                noticeList.setAdapter(new NoticeAdapter(HomeEventFragment.this.getActivity(), noticeItems));
                noticeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        try {
                            TextView pwType = view.findViewById(R.id.tvPwType);
                            TextView pwValue = view.findViewById(R.id.tvPwValue);
                            TextView text = view.findViewById(R.id.event);
                            if (pwType.getText().toString().equalsIgnoreCase("IMAGEVIEW")) {
                                // The URL and page title are set on the shared AppConfig before
                                // the activity starts, besides being passed as extras.
                                AppConfig.webUrl = pwValue.getText().toString();
                                AppConfig.pageTitle = "NOTICE";
                                Intent intent = new Intent(context, NoticeViewActivity.class);
                                intent.putExtra("notice_message", text.getText().toString());
                                intent.putExtra("image_url", pwValue.getText().toString());
                                HomeEventFragment.this.startActivity(intent);
                            } else if (pwType.getText().toString().equalsIgnoreCase("POPUP")) {
                                AppConfig.showPopup(HomeEventFragment.this.getActivity(), pwValue.getText().toString() + "");
                            } else if (pwType.getText().toString().equalsIgnoreCase("WEBLINK")) {
                                // Only the web link checks the network first; offline it shows a
                                // toast instead of opening the page.
                                if (AppConfig.isNetworkAvailable(context)) {
                                    AppConfig.webUrl = pwValue.getText().toString();
                                    AppConfig.pageTitle = "NOTICE";
                                    Intent intent = new Intent(context, WebViewActivity.class);
                                    context.startActivity(intent);
                                } else
                                    Toast.makeText(context, AppConfig.noInternetMessage, Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds attendanceItems from attendance_array when process_status is YES and installs an
     * AttendanceAdapter with the same click dispatch as notices. Like loadNotices it leaves
     * visibility to showSection.
     */
    public void loadAttendance(String resp) {
        try {
            JSONObject responseJson = new JSONObject(resp);
            if (responseJson.getString("process_status").
                    equalsIgnoreCase("YES")) {
                // Attendance rows use the same keys and field mapping as notices but a different
                // adapter and pageTitle tag.
                JSONArray attendArray = responseJson.getJSONArray("attendance_array");
                attendanceItems = new ArrayList<>();
                for (int j = 0; j < attendArray.length(); j++) {
                    PlaceDetails notice = new PlaceDetails();
                    JSONObject object = attendArray.getJSONObject(j);
                    String notice_id = object.optString("notice_id");
                    String notice_message = object.optString("notice_message");
                    String notice_date = object.optString("notice_date");
                    String pw_type = object.optString("pw_type");
                    String pw_value = object.optString("pw_value");
                    notice.setTitle(notice_id);
                    notice.setCategory(notice_message);
                    notice.setCode(notice_date);
                    notice.setDistrict(pw_type);
                    notice.setPhone(pw_value);
                    attendanceItems.add(notice);
                }
                attendanceList.setAdapter(new AttendanceAdapter(HomeEventFragment.this.getActivity(), attendanceItems));
                attendanceList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        try {
                            TextView pwType = view.findViewById(R.id.tvPwType);
                            TextView pwValue = view.findViewById(R.id.tvPwValue);
                            TextView text = view.findViewById(R.id.event);
                            // Same three-way dispatch as the notice list; only the ATTENDANCE page
                            // title differs.
                            if (pwType.getText().toString().equalsIgnoreCase("IMAGEVIEW")) {
                                AppConfig.webUrl = pwValue.getText().toString();
                                AppConfig.pageTitle = "ATTENDANCE";
                                Intent intent = new Intent(context, NoticeViewActivity.class);
                                intent.putExtra("notice_message", text.getText().toString());
                                intent.putExtra("image_url", pwValue.getText().toString());
                                HomeEventFragment.this.startActivity(intent);
                            } else if (pwType.getText().toString().equalsIgnoreCase("POPUP")) {
                                AppConfig.showPopup(HomeEventFragment.this.getActivity(), pwValue.getText().toString() + "");
                            } else if (pwType.getText().toString().equalsIgnoreCase("WEBLINK")) {
                                if (AppConfig.isNetworkAvailable(context)) {
                                    AppConfig.webUrl = pwValue.getText().toString();
                                    AppConfig.pageTitle = "ATTENDANCE";
                                    Intent intent = new Intent(context, WebViewActivity.class);
                                    context.startActivity(intent);
                                } else
                                    Toast.makeText(context, AppConfig.noInternetMessage, Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds birthdayItems from dob_anniversary_array, storing the membership number as title,
     * member name as category and the date as code, then installs a BirthdayAdapter. Its click
     * handler adds BDAY and ANNIVERSARY types, which open a WhatsApp chat with a prepared
     * greeting, while POPUP and WEBLINK behave as in the notice list but with the EVENT page
     * title.
     */
    public void loadBirthdays(String resp) {
        try {
            JSONObject responseJson = new JSONObject(resp);
            if (responseJson.getString("process_status").
                    equalsIgnoreCase("YES")) {
                JSONArray birthdayArray = responseJson.getJSONArray("dob_anniversary_array");
                birthdayItems = new ArrayList<>();
                for (int j = 0; j < birthdayArray.length(); j++) {
                    PlaceDetails notice = new PlaceDetails();
                    JSONObject object = birthdayArray.getJSONObject(j);
                    String notice_id = object.optString("membershipno");
                    String notice_message = object.optString("membername");
                    String notice_date = object.optString("dob_anniversary_date");
                    String pw_type = object.optString("pw_type");
                    String pw_value = object.optString("pw_value");
                    notice.setTitle(notice_id);
                    notice.setCategory(notice_message);
                    notice.setCode(notice_date);
                    notice.setDistrict(pw_type);
                    notice.setPhone(pw_value);
                    birthdayItems.add(notice);
                }
                birthdayList.setAdapter(new BirthdayAdapter(HomeEventFragment.this.getActivity(), birthdayItems));
                birthdayList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        try {
                            TextView pwType = view.findViewById(R.id.tvPwType);
                            TextView pwValue = view.findViewById(R.id.tvPwValue);
                            TextView text = view.findViewById(R.id.event);
                            // The greeting addresses whatever the row's event view shows and is
                            // signed with the logged-in member's name from SessionPrefs.
                            if (pwType.getText().toString().equalsIgnoreCase("BDAY")) {
                                String mobileNo = pwValue.getText().toString();
                                // contains looks anywhere in the string, so a number already
                                // holding +91 is left as is. Example: "12345-67890" becomes
                                // "+9112345-67890", then "+911234567890" once the dash is removed,
                                // and the link uses "911234567890".
                                if (!mobileNo.contains("+91"))
                                    mobileNo = "+91" + mobileNo;
                                mobileNo = mobileNo.replaceAll(" ", "").replaceAll(" ", "");
                                mobileNo = mobileNo.replaceAll("-", "");
                                // The greeting is URL-encoded before it is appended to the link.
                                String greetingMsg = "Dear " + text.getText().toString() + " wishing you a Happy Birth Day. \n Regards \n " + SessionPrefs.getMemberName(context);
                                // The number already carries the country code; wa.me takes it without "+"
                                String url = "https://wa.me/" + mobileNo.replace("+", "") + "?text=" + Uri.encode(greetingMsg);
                                // If no installed app handles the link, startActivity throws and
                                // the catch below only logs it.
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                                HomeEventFragment.this.startActivity(intent);
                            } else if (pwType.getText().toString().equalsIgnoreCase("ANNIVERSARY")) {
                                String mobileNo = pwValue.getText().toString();
                                if (!mobileNo.contains("+91"))
                                    mobileNo = "+91" + mobileNo;
                                mobileNo = mobileNo.replaceAll(" ", "").replaceAll(" ", "");
                                mobileNo = mobileNo.replaceAll("-", "");
                                // Same as the BDAY branch except for the greeting wording.
                                String greetingMsg = "Dear " + text.getText().toString() + " wishing you a Happy Marriage Anniversary. \n Regards \n " + SessionPrefs.getMemberName(context);
                                String url = "https://wa.me/" + mobileNo.replace("+", "") + "?text=" + Uri.encode(greetingMsg);
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                                HomeEventFragment.this.startActivity(intent);
                            } else if (pwType.getText().toString().equalsIgnoreCase("POPUP")) {
                                AppConfig.showPopup(HomeEventFragment.this.getActivity(), pwValue.getText().toString() + "");
                            } else if (pwType.getText().toString().equalsIgnoreCase("WEBLINK")) {
                                if (AppConfig.isNetworkAvailable(context)) {
                                    AppConfig.webUrl = pwValue.getText().toString();
                                    AppConfig.pageTitle = "EVENT";
                                    Intent intent = new Intent(context, WebViewActivity.class);
                                    context.startActivity(intent);
                                } else
                                    Toast.makeText(context, AppConfig.noInternetMessage, Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Dismisses a dialog still showing from an earlier call before replacing it, so only one
     * spinner is on screen. The dialog is not cancelable, so it stays until loadSlider's callback
     * dismisses it.
     */
    public void showProgressDialog() {
        if (progressDialog != null)
            if (progressDialog.isShowing())
                progressDialog.dismiss();
        progressDialog = new ProgressDialog(context);
        progressDialog.setIndeterminate(true);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    /**
     * Full body of the last successful upcoming-event response; empty means none has arrived,
     * which openUpcomingEvent treats as no event.
     */
    String upcomingEventJson = "";

    /**
     * Opens EventDetailsActivity with the stored response as the event_details extra, which needs
     * both network and a stored response. With no response it reports that there are no events
     * even when offline; with a response but no network it shows the no-internet message.
     */
    public void openUpcomingEvent(View v) {
        if (AppConfig.isNetworkAvailable(context) && !upcomingEventJson.matches("")) {
            Intent eventIntent = new Intent(context, EventDetailsActivity.class);
            eventIntent.putExtra("event_details", upcomingEventJson);
            startActivity(eventIntent);
        } else {
            if (upcomingEventJson.matches("")) {
                Toast.makeText(context, "No upcoming events to display.", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(context, AppConfig.noInternetMessage, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Cells for the attendee grid; cleared and refilled in place, so every MemberGridAdapter built
     * over it shares the same list object.
     */
    private ArrayList<MemberProfile> upcomingMembers = new ArrayList<>();

    /**
     * Posts the association code, access code and the member id from SessionPrefs to
     * upcomingEventUrl. On a YES status it stores the response, shows the event image and fills
     * upcomingMembers from member_attending_list. Request failures are ignored, leaving the
     * no-event layout and the grid as they were.
     */
    public void loadUpcomingEvent() {
        try {
            RequestParams params = new RequestParams();
            params.put("association_code", AppConfig.associationCode);
            params.put("theaccesscode", AppConfig.accessCode);
            params.put("member_id", SessionPrefs.getMemberId(context));
            AsyncHttpClient client = new AsyncHttpClient();
            client.setTimeout(20000);
            String baseUrl = AppConfig.getBaseUrl(context, "");
            client.post(baseUrl + AppConfig.upcomingEventUrl, params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    String resp = new String(responseBody);
                    try {
                        JSONObject obj = new JSONObject(resp);
                        AppConfig.log("ws_front_page_upcoming_single_event_v3 ", "" + obj.toString());
                        // Read before the status check; optString gives an empty string when the
                        // key is missing, which turns off the count cell below.
                        String restCount = "" + obj.optString("rest_member_count");
                        if (obj.optString("process_status").equalsIgnoreCase("YES")) {
                            upcomingEventJson = resp;
                            upcomingImage.setVisibility(View.VISIBLE);
                            noUpcomingLayout.setVisibility(View.GONE);
                            // A half-size thumbnail loads first, source and result are both cached
                            // on disk, and a failed load shows the default_ drawable.
                            Glide.with(context).load(obj.optString("eventimage"))
                                    .thumbnail(0.5f).error(R.drawable.default_).diskCacheStrategy(DiskCacheStrategy.ALL).
                                    into(upcomingImage);
                            String attendingList = obj.optString("member_attending_list");
                            // The attendee list arrives as a string and is parsed before the
                            // clear, so a malformed list throws into the catch and leaves the
                            // earlier members in place.
                            JSONArray attendees = new JSONArray(attendingList);
                            upcomingMembers.clear();
                            // At most nine attendees; the ninth cell shows the remaining count
                            int arrLen = 9;
                            // Examples: 5 attendees give 5 cells, 9 give 9, and 10 or more give 9.
                            if (attendees.length() < 10) {
                                arrLen = attendees.length();
                            }
                            for (int l = 0; l < arrLen; l++) {
                                MemberProfile member = new MemberProfile();
                                JSONObject attendee = attendees.getJSONObject(l);
                                // The ninth cell (index 8) becomes a count cell, holding
                                // rest_member_count in websiteUrl with empty id, image and name;
                                // the attendee object at that index is still fetched first, so it
                                // must exist.
                                if (l == 8 && !restCount.matches("")) {
                                    member.setCity("");
                                    member.setState("");
                                    member.setPhoneNumber("");
                                    member.setWebsiteUrl(restCount.trim());
                                } else {
                                    member.setCity(attendee.optString("member_id"));
                                    member.setState(attendee.optString("member_image_url"));
                                    member.setPhoneNumber(attendee.optString("member_name"));
                                    member.setWebsiteUrl("");
                                }
                                upcomingMembers.add(member);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // Runs even after a parse error; a new adapter is attached only when there
                        // are cells, so an empty result leaves the grid as it was.
                        if (upcomingMembers.size() > 0) {
                            memberAdapter = new MemberGridAdapter(context, upcomingMembers);
                            allEventsGrid.setAdapter(memberAdapter);
                        }
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The slider timer is started again when the view is created.
        if (sliderTimer != null) sliderTimer.cancel();
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            AppConfig.hideKeyboard(getActivity());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
