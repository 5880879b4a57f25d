/*
 * Builds the home screen: an auto-advancing advertisement slider above a row of tabs that switch
 * between four lists (birthdays and anniversaries, events, notices, attendances). onViewCreated
 * binds the views, fills the slider from AppConfig's cached response or by a POST, and fills the
 * lists from cached JSON when offline or from a POST whose body four parse methods read and then
 * cache. List data, list views and tab state sit in static fields so the static showTabContent and
 * populateHomeTabs work without an instance. The lists must be parsed before populateHomeTabs
 * runs, because it shows the first tab's content by checking which lists are empty.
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

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.viewpagerindicator.CirclePageIndicator;

import cz.msebera.android.httpclient.Header;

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

import app.adapter.AttendanceAdapter;
import app.adapter.BirthdayAdapter;
import app.adapter.EventAdapter;
import app.adapter.HomeTabAdapter;
import app.adapter.NoticeAdapter;
import app.adapter.SlidePagerAdapter;
import app.data.AppConfig;
import app.data.EventItem;
import app.data.MemberProfile;
import app.data.PlaceDetails;
import app.data.ServiceInfo;
import app.data.SessionPrefs;

/**
 * All home-screen state lives here; the public static fields are shared across instances, so a
 * newly created view overwrites the references left by an earlier one.
 */
public class HomeFragment extends Fragment {

    /**
     * Parsed data for each tab. A parse method replaces its list only when the response has
     * process_status YES, so otherwise the earlier contents stay and showTabContent judges
     * emptiness from them.
     */
    public static ArrayList<EventItem> upcomingEvents = new ArrayList<>();
    public static ArrayList<ServiceInfo> advertisements = new ArrayList<>();
    public static ArrayList<PlaceDetails> birthdayAnniversaries = new ArrayList<>();
    public static ArrayList<PlaceDetails> notices = new ArrayList<>();
    public static ArrayList<PlaceDetails> attendances = new ArrayList<>();
    ViewPager advertisementPager;
    RelativeLayout sliderContainer, upcomingContainer;
    CirclePageIndicator pageIndicator;
    /**
     * Copied from AppConfig in onViewCreated and used only to size the slider and list containers.
     */
    public int screenHeight;
    /**
     * Bound in onViewCreated; until then they are null, and showTabContent's catch absorbs the
     * resulting exception.
     */
    public static ListView noticeList, birthdayList, eventList, attendanceList;
    public static TextView emptyMessage;
    Context context;
    /**
     * Replaced on each showProgressDialog call; fetchSliders dismisses whichever dialog is current
     * when its request ends.
     */
    ProgressDialog progressDialog;
    /**
     * At most one live timer per fragment: showAdvertisements cancels the old one before
     * scheduling a new one, and onDestroyView cancels it.
     */
    Timer sliderTimer;
    /**
     * Index of the next slide the timer will show; it keeps counting across calls to
     * showAdvertisements.
     */
    int currentSlide = 0;

    public static RecyclerView homeTabs;
    public static LinearLayout homeOutline;
    /**
     * Each MemberProfile stands for one tab: city holds the tab title that showTabContent switches
     * on, state holds the column value, and active marks the selected tab.
     */
    public static ArrayList<MemberProfile> homeTabList = new ArrayList<>();
    /**
     * Set to this fragment in onViewCreated so the static populateHomeTabs can build a
     * HomeTabAdapter.
     */
    public static Fragment currentFragment;

    /**
     * Hides all four lists first, then shows the one for tab_title if its data list is non-empty,
     * otherwise writes a tab-specific text into emptyMessage. For example, with notices empty,
     * "notice" leaves every list hidden and shows "No Notices". A title matching no case leaves
     * all lists hidden and emptyMessage as it was.
     */
    public static void showTabContent(String tab_title) {
        try {
            noticeList.setVisibility(View.GONE);
            birthdayList.setVisibility(View.GONE);
            eventList.setVisibility(View.GONE);
            attendanceList.setVisibility(View.GONE);
            switch (tab_title) {
                case "calendar":
                    if (birthdayAnniversaries.size() != 0) {
                        birthdayList.setVisibility(View.VISIBLE);
                        emptyMessage.setVisibility(View.GONE);
                        return;
                    }
                    emptyMessage.setText("No upcoming details");
                    emptyMessage.setVisibility(View.VISIBLE);
                    birthdayList.setVisibility(View.GONE);
                    break;
                case "events":
                    if (upcomingEvents.size() != 0) {
                        emptyMessage.setVisibility(View.GONE);
                        eventList.setVisibility(View.VISIBLE);
                        return;
                    }
                    emptyMessage.setText("No Events");
                    emptyMessage.setVisibility(View.VISIBLE);
                    eventList.setVisibility(View.GONE);
                    break;
                case "notice":
                    if (notices.size() != 0) {
                        noticeList.setVisibility(View.VISIBLE);
                        emptyMessage.setVisibility(View.GONE);
                        return;
                    }
                    emptyMessage.setText("No Notices");
                    emptyMessage.setVisibility(View.VISIBLE);
                    noticeList.setVisibility(View.GONE);
                    break;
                case "attendance":
                    if (attendances.size() != 0) {
                        emptyMessage.setVisibility(View.GONE);
                        attendanceList.setVisibility(View.VISIBLE);
                        return;
                    }
                    emptyMessage.setText("No Attendances");
                    emptyMessage.setVisibility(View.VISIBLE);
                    attendanceList.setVisibility(View.GONE);
                    break;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Rebuilds homeTabList from a JSON array of objects with home_tab_title and home_tab_column,
     * marks the first tab active and shows its content. Example:
     * [{"home_tab_title":"notice",...},{"home_tab_title":"events",...}] gives two tabs with notice
     * active, and showTabContent("notice") runs once.
     */
    public static void populateHomeTabs(String result) {
        try {
            // Runs first, so if homeOutline is still null the exception lands in the catch and the
            // single events tab is used.
            homeOutline.setBackground(AppConfig.getListBackground());

            // A fresh list rather than clear(), so a list already handed to an earlier adapter is
            // not changed under it.
            homeTabList = new ArrayList<>();
            JSONArray jsonArray = new JSONArray(result);

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                MemberProfile homeTab = new MemberProfile();
                String home_tab_title = jsonObject.getString("home_tab_title");
                String home_tab_column = jsonObject.getString("home_tab_column");

                homeTab.setCity(home_tab_title);
                homeTab.setState(home_tab_column);

                // Only the first tab triggers showTabContent, so on success the visible list
                // matches the tab marked active.
                if (i == 0) {
                    homeTab.setActive(true);
                    showTabContent(jsonObject.getString("home_tab_title"));
                } else
                    homeTab.setActive(false);

                homeTabList.add(homeTab);
            }
        } catch (Exception ex) {
            // Reached for any failure, including one on a later item, so tabs parsed before it are
            // dropped and replaced by the fallback below.
            ex.printStackTrace();
            // fall back to a single events tab
            homeTabList = new ArrayList<>();
            MemberProfile homeTab = new MemberProfile();
            homeTab.setCity("events");
            homeTab.setState("Events");
            homeTab.setActive(true);
            homeTabList.add(homeTab);
            showTabContent("events");
        } finally {
            // Runs on success and on fallback alike, so the tab row gets an adapter over whatever
            // homeTabList now holds.
            homeTabs.setAdapter(new HomeTabAdapter(currentFragment, homeTabList));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports the screen each time the fragment resumes, not only when its view is created.
        AppConfig.trackScreen("Home");
    }

    /**
     * Parses advertisement_list into ServiceInfo slides when process_status is YES in any letter
     * case, binds them to the pager and indicator, and starts the auto-advance timer. Any other
     * status leaves the pager and timer untouched. Only JSONException is caught here, so other
     * failures reach the caller.
     */
    public void showAdvertisements(String resultResponse) {
        try {
            JSONObject jsonObjectAdvertisement = new JSONObject(resultResponse);
            if (jsonObjectAdvertisement.getString("process_status").equalsIgnoreCase("YES")) {
                JSONArray _jsonSlideArray = jsonObjectAdvertisement.getJSONArray("advertisement_list");
                advertisements = new ArrayList<>();
                for (int i = 0; i < _jsonSlideArray.length(); i++) {
                    ServiceInfo advertisementItem = new ServiceInfo();
                    JSONObject _jsonSlideObject = _jsonSlideArray.getJSONObject(i);
                    // optString does not throw on a missing key, so a slide lacking fields is
                    // still added instead of aborting the whole list.
                    String id = _jsonSlideObject.optString("id");
                    String image = _jsonSlideObject.optString("image");
                    String link = _jsonSlideObject.optString("link");
                    String contact_type = _jsonSlideObject.optString("contact_type");
                    String contact_value = _jsonSlideObject.optString("contact_value");
                    String phone = _jsonSlideObject.optString("phone");
                    String email = _jsonSlideObject.optString("email");
                    String web_link = _jsonSlideObject.optString("web_link");

                    advertisementItem.setName(id);
                    advertisementItem.setAddress(image);
                    advertisementItem.setPhone(link);
                    advertisementItem.setEmail(phone);
                    advertisementItem.setFax(email);
                    advertisementItem.setWebsite(web_link);
                    advertisementItem.setType(contact_type);
                    advertisementItem.setNote(contact_value);
                    advertisements.add(advertisementItem);
                }

                final SlidePagerAdapter slideAdapter = new SlidePagerAdapter(getActivity(), advertisements);
                advertisementPager.setAdapter(slideAdapter);
                pageIndicator.setViewPager(advertisementPager);
                pageIndicator.setCurrentItem(0);
                // Created on the calling thread, so the runnable that the timer thread posts runs
                // there and can touch the pager.
                final Handler handler = new Handler();
                // advances the slider, wrapping back to the first slide
                final Runnable sliderRunnable = new Runnable() {
                    @Override
                    public void run() {
                        // With 3 slides, currentSlide 0, 1, 2 show pages 0, 1, 2; at 3 it resets
                        // and page 0 is shown again. With no slides it stays at 0.
                        if (currentSlide == advertisements.size())
                            currentSlide = 0;

                        advertisementPager.setCurrentItem(currentSlide++, true);
                        slideAdapter.notifyDataSetChanged();
                    }
                };

                // A timer from an earlier call is stopped so only one advances the pager.
                if (sliderTimer != null) sliderTimer.cancel();
                sliderTimer = new Timer();
                // The first tick comes after 500 ms, then one every 5000 ms; the TimerTask runs on
                // the timer's own thread and only posts to the handler.
                sliderTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        handler.post(sliderRunnable);
                    }
                }, 500, 5000);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * POSTs the association and access codes to the home details path with a 20-second timeout,
     * and feeds a successful body through all four parsers before caching it. The tabs are rebuilt
     * from AppConfig.homeTabArr after every successful response, parsed or not; a failed request
     * only shows a toast and leaves the tabs as onViewCreated set them.
     */
    public void fetchBirthdayEvents() {
        RequestParams params = new RequestParams();
        params.put("association_code", AppConfig.associationCode);
        params.put("theaccesscode", AppConfig.accessCode);

        AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
        asyncHttpClient.setTimeout(20000);
        asyncHttpClient.post(AppConfig.getBaseUrl(context, "") + AppConfig.homeDetailsPath, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // Decoded with the platform default charset.
                String resultResponse = new String(responseBody);
                try {
                    // Building a JSONObject here throws if the body is not a JSON object. That
                    // skips every parse call and leaves birthdayEventsJson unchanged. The parse
                    // methods below catch their own errors, so they never reach this catch.
                    AppConfig.log("BIRTHDAY_EVENTS_350", "" + new JSONObject(resultResponse).toString());
                    // All four lists are parsed before the finally block runs, because
                    // populateHomeTabs chooses what to show from which lists are empty;
                    // parseUpcomingEvents also sets visibility itself, and showTabContent then
                    // overrides that.
                    parseBirthdayAnniversaries(resultResponse);
                    parseUpcomingEvents(resultResponse);
                    parseNotices(resultResponse);
                    parseAttendances(resultResponse);

                    // Cached only after parsing, and only when the body was a JSON object, so an
                    // unparsable reply does not replace the data used offline.
                    AppConfig.birthdayEventsJson = resultResponse;
                } catch (Exception ex) {
                    ex.printStackTrace();
                } finally {
                    populateHomeTabs(AppConfig.homeTabArr);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                Toast.makeText(context, AppConfig.noInternetMessage, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Same request pattern as fetchBirthdayEvents, sent to the slider path, with a non-cancelable
     * spinner shown until the request ends either way.
     */
    public void fetchSliders() {
        showProgressDialog();
        RequestParams params = new RequestParams();
        params.put("association_code", AppConfig.associationCode);
        params.put("theaccesscode", AppConfig.accessCode);

        AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
        asyncHttpClient.setTimeout(20000);
        asyncHttpClient.post(AppConfig.getBaseUrl(context, "") + AppConfig.sliderPath, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String resultResponse = new String(responseBody);
                try {
                    AppConfig.log("SLIDER_100", "" + new JSONObject(resultResponse).toString() + " ");
                    showAdvertisements(resultResponse);

                    // Reached whenever the body is a JSON object, even when process_status is not
                    // YES or is missing, because showAdvertisements catches JSONException itself.
                    AppConfig.sliderResponse = resultResponse;
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                // Outside the try so the dialog closes even when parsing throws.
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                progressDialog.dismiss();
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                   Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        return view;
    }

    /**
     * Binds the views, sizes the slider and list areas, then starts loading: the cached slider or
     * a network fetch, then cached or fetched list data. context is set first because
     * showProgressDialog and the network checks use it.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        try {
            context = getActivity();
            // Empties and hides the activity's shared forward area while the home screen is shown.
            HomeActivity.forwardLayout.removeAllViews();
            HomeActivity.forwardLayout.setVisibility(View.INVISIBLE);
            screenHeight = AppConfig.screenHeight;
            int screenWidth = AppConfig.screenWidth;
            // Must be assigned before any populateHomeTabs call, which passes it to
            // HomeTabAdapter.
            currentFragment = this;
            homeOutline = (LinearLayout) view.findViewById(R.id.ll_home_Outline);
            homeTabs = (RecyclerView) view.findViewById(R.id.rv_Home_Tabs);
            LinearLayoutManager tabLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
            homeTabs.setLayoutManager(tabLayoutManager);
            homeTabs.setItemAnimator(new DefaultItemAnimator());
            // Shows whatever homeTabList already holds, possibly tabs from an earlier view, until
            // populateHomeTabs replaces the list.
            homeTabs.setAdapter(new HomeTabAdapter(this, homeTabList));

            sliderContainer = (RelativeLayout) view.findViewById(R.id.rv_viewpager);
            advertisementPager = (ViewPager) view.findViewById(R.id.pager);
            upcomingContainer = (RelativeLayout) view.findViewById(R.id.rl_list_upcoming);

            emptyMessage = (TextView) view.findViewById(R.id.tvNo);
            noticeList = (ListView) view.findViewById(R.id.lv1Notice);
            // Cleared so each list stays empty until its parse method supplies a new adapter.
            noticeList.setAdapter(null);
            attendanceList = (ListView) view.findViewById(R.id.lv4Attendance);
            attendanceList.setAdapter(null);
            birthdayList = (ListView) view.findViewById(R.id.lv2BdayCal);
            birthdayList.setAdapter(null);
            eventList = (ListView) view.findViewById(R.id.lv3Event);
            eventList.setAdapter(null);

            pageIndicator = (CirclePageIndicator) view.findViewById(R.id.indicator);

            // Integer percentages of the stored screen height: with 1920 px, 1920*33/100 = 633
            // (truncated from 633.6) and 1920*25/100 = 480.
            upcomingContainer.getLayoutParams().height = screenHeight * 33 / 100;
            sliderContainer.getLayoutParams().height = screenHeight * 25 / 100;

            // A non-empty cached slider response is reused even when online, in which case no
            // slider fetch is made; offline with nothing cached, the slider stays empty.
            if (!AppConfig.sliderResponse.matches(""))
                showAdvertisements(AppConfig.sliderResponse);
            else {
                if (AppConfig.isNetworkAvailable(context))
                    fetchSliders();
            }

            // With no network, the cached details are parsed again and the tabs are built from
            // the cached tab JSON. With a network, they are built in fetchBirthdayEvents once its
            // response arrives.
            if (!AppConfig.isNetworkAvailable(context)) {
                parseBirthdayAnniversaries(AppConfig.birthdayEventsJson);
                parseUpcomingEvents(AppConfig.birthdayEventsJson);
                parseNotices(AppConfig.birthdayEventsJson);
                parseAttendances(AppConfig.birthdayEventsJson);
                populateHomeTabs(AppConfig.homeTabArr);
            } else
                fetchBirthdayEvents();
        } catch (Exception ex) {
            ex.printStackTrace();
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
            // Hides the soft keyboard on leaving; a failure is only logged.
            AppConfig.hideKeyboard(getActivity());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Dismisses a dialog that is still showing before creating a new one, so repeated calls do not
     * stack spinners. The new dialog cannot be cancelled by the user and must be dismissed in
     * code; context must already be set.
     */
    public void showProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = new ProgressDialog(context);
        progressDialog.setIndeterminate(true);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    /**
     * Parses attendance_array, whose items use the same notice_* and pw_* keys as notices, into
     * PlaceDetails, binds them with AttendanceAdapter and sets the row tap action. Unlike
     * parseUpcomingEvents it leaves visibility alone; showTabContent decides that later.
     */
    public void parseAttendances(String resultResponse) {
        try {
            JSONObject jsonObjectAttendance = new JSONObject(resultResponse);
            if (jsonObjectAttendance.getString("process_status").equalsIgnoreCase("YES")) {
                JSONArray _jsonNoticeArray = jsonObjectAttendance.getJSONArray("attendance_array");
                attendances = new ArrayList<>();
                for (int i = 0; i < _jsonNoticeArray.length(); i++) {
                    PlaceDetails attendanceItem = new PlaceDetails();
                    JSONObject _jsonNoticeObject = _jsonNoticeArray.getJSONObject(i);
                    String notice_id = _jsonNoticeObject.optString("notice_id");
                    String notice_message = _jsonNoticeObject.optString("notice_message");
                    String notice_date = _jsonNoticeObject.optString("notice_date");
                    String pw_type = _jsonNoticeObject.optString("pw_type");
                    String pw_value = _jsonNoticeObject.optString("pw_value");

                    attendanceItem.setTitle(notice_id);
                    attendanceItem.setCategory(notice_message);
                    attendanceItem.setCode(notice_date);
                    attendanceItem.setDistrict(pw_type);
                    // pw_type and pw_value go into district and phone; the tap handler reads them
                    // back from the tapped row's views, not from this list.
                    attendanceItem.setPhone(pw_value);
                    attendances.add(attendanceItem);
                }

                AttendanceAdapter adapter = new AttendanceAdapter(getActivity(), attendances);
                attendanceList.setAdapter(adapter);

                // setOnItemClickListener replaces any listener from an earlier parse, so only one
                // handler is active.
                attendanceList.setOnItemClickListener(
                        new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                                try {
                                    TextView tvPwType = (TextView) view.findViewById(R.id.tvPwType);
                                    TextView tvPwValue = (TextView) view.findViewById(R.id.tvPwValue);
                                    TextView tvEvent = (TextView) view.findViewById(R.id.event);
                                    if (tvPwType.getText().toString().equalsIgnoreCase("IMAGEVIEW")) {
                                        AppConfig.webUrl = tvPwValue.getText().toString();
                                        AppConfig.pageTitle = "ATTENDANCE";
                                        Intent imageView = new Intent(context, NoticeViewActivity.class);
                                        imageView.putExtra("notice_message", tvEvent.getText().toString());
                                        imageView.putExtra("image_url", tvPwValue.getText().toString());
                                        startActivity(imageView);

                                    } else if (tvPwType.getText().toString().equalsIgnoreCase("POPUP")) {
                                        AppConfig.showPopup(getActivity(), "" + tvPwValue.getText().toString());
                                    } else if (tvPwType.getText().toString().equalsIgnoreCase("WEBLINK")) {
                                        if (!AppConfig.isNetworkAvailable(context)) {
                                            Toast.makeText(context, AppConfig.noInternetMessage, Toast.LENGTH_SHORT).show();
                                        } else {
                                            // The intent carries no extras; this code passes the
                                            // URL and title only through these static AppConfig
                                            // fields.
                                            AppConfig.webUrl = tvPwValue.getText().toString();
                                            AppConfig.pageTitle = "ATTENDANCE";
                                            Intent intent = new Intent(context, WebViewActivity.class);
                                            context.startActivity(intent);
                                        }
                                    }

                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                        }
                );
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * This reads dob_anniversary_array into PlaceDetails items, using the membership number as id
     * and the member name as message. Taps on BDAY or ANNIVERSARY rows open a wa.me link carrying a
     * greeting text.
     */
    public void parseBirthdayAnniversaries(String resultResponse) {
        try {
            JSONObject jsonObjectBirthdayAninversary = new JSONObject(resultResponse);
            // Runs only for process_status YES; otherwise birthdayAnniversaries and the list's
            // adapter keep their earlier state.
            if (jsonObjectBirthdayAninversary.getString("process_status").equalsIgnoreCase("YES")) {
                JSONArray _jsonNoticeArray = jsonObjectBirthdayAninversary.getJSONArray("dob_anniversary_array");
                birthdayAnniversaries = new ArrayList<>();
                for (int i = 0; i < _jsonNoticeArray.length(); i++) {
                    PlaceDetails birthdayAnniversaryItem = new PlaceDetails();
                    JSONObject _jsonNoticeObject = _jsonNoticeArray.getJSONObject(i);
                    String membershipno = _jsonNoticeObject.optString("membershipno");
                    String membername = _jsonNoticeObject.optString("membername");
                    String dob_anniversary_date = _jsonNoticeObject.optString("dob_anniversary_date");
                    String pw_type = _jsonNoticeObject.optString("pw_type");
                    String pw_value = _jsonNoticeObject.optString("pw_value");

                    birthdayAnniversaryItem.setTitle(membershipno);
                    birthdayAnniversaryItem.setCategory(membername);
                    birthdayAnniversaryItem.setCode(dob_anniversary_date);
                    birthdayAnniversaryItem.setDistrict(pw_type);
                    birthdayAnniversaryItem.setPhone(pw_value);
                    birthdayAnniversaries.add(birthdayAnniversaryItem);
                }

                BirthdayAdapter adapter = new BirthdayAdapter(getActivity(), birthdayAnniversaries);
                birthdayList.setAdapter(adapter);

                birthdayList.setOnItemClickListener(
                        new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                                try {
                                    TextView tvPwType = (TextView) view.findViewById(R.id.tvPwType);
                                    TextView tvPwValue = (TextView) view.findViewById(R.id.tvPwValue);
                                    TextView tvEvent = (TextView) view.findViewById(R.id.event);
                                    if (tvPwType.getText().toString().equalsIgnoreCase("BDAY")) {

                                        // The +91 check looks for that text anywhere in the number
                                        // before stripping, and stripping follows: "12345 67890"
                                        // becomes "+9112345 67890", then "+911234567890", while
                                        // "+91-12345" gets no prefix and becomes "+9112345".
                                        String mobile = tvPwValue.getText().toString();
                                        if (!mobile.contains("+91")) {
                                            mobile = "+91" + mobile;
                                        }

                                        mobile = mobile.replaceAll(" ", "");
                                        mobile = mobile.replaceAll(" ", "");
                                        mobile = mobile.replaceAll("-", "");

                                        // The greeting ends with the signed-in member's name.
                                        String contents = "Dear " + tvEvent.getText().toString() + " wishing you a Happy Birth Day. \n Regards \n " + (SessionPrefs.getMemberName(context) + "");
                                        // Uri.encode percent-escapes the greeting so its spaces
                                        // and line breaks survive as a query value.
                                        String url = "https://wa.me/" + mobile + "?text=" + Uri.encode(contents);
                                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                                    } else if (tvPwType.getText().toString().equalsIgnoreCase("ANNIVERSARY")) {

                                        // Same number handling and link as the BDAY branch; only
                                        // the greeting wording differs.
                                        String mobile = tvPwValue.getText().toString();
                                        if (!mobile.contains("+91")) {
                                            mobile = "+91" + mobile;
                                        }

                                        mobile = mobile.replaceAll(" ", "");
                                        mobile = mobile.replaceAll(" ", "");
                                        mobile = mobile.replaceAll("-", "");

                                        String contents = "Dear " + tvEvent.getText().toString() + " wishing you a Happy Marriage Anniversary. \n Regards \n " + (SessionPrefs.getMemberName(context) + "");
                                        String url = "https://wa.me/" + mobile + "?text=" + Uri.encode(contents);
                                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                                    } else if (tvPwType.getText().toString().equalsIgnoreCase("POPUP")) {
                                        AppConfig.showPopup(getActivity(), "" + tvPwValue.getText().toString());
                                    } else if (tvPwType.getText().toString().equalsIgnoreCase("WEBLINK")) {
                                        if (!AppConfig.isNetworkAvailable(context)) {
                                            Toast.makeText(context, AppConfig.noInternetMessage, Toast.LENGTH_SHORT).show();
                                        } else {
                                            AppConfig.webUrl = tvPwValue.getText().toString();
                                            // Web links opened from this list get the page title
                                            // EVENT.
                                            AppConfig.pageTitle = "EVENT";
                                            Intent intent = new Intent(context, WebViewActivity.class);
                                            context.startActivity(intent);
                                        }
                                    }

                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                        }
                );
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Parses upcoming_event_details_array into EventItem objects, keeping each item's full JSON
     * text in details. Unlike the other parsers it sets the event list's and the empty message's
     * visibility itself, and it sets no tap handler.
     */
    public void parseUpcomingEvents(String resultResponse) {
        try {
            JSONObject jsonObjectUpcomingEvents = new JSONObject(resultResponse);
            if (jsonObjectUpcomingEvents.getString("process_status").equalsIgnoreCase("YES")) {
                JSONArray _jsonArray = jsonObjectUpcomingEvents.getJSONArray("upcoming_event_details_array");
                upcomingEvents = new ArrayList<>();
                for (int i = 0; i < _jsonArray.length(); i++) {
                    EventItem event = new EventItem();
                    JSONObject _jsonObject = _jsonArray.getJSONObject(i);
                    String eventid = _jsonObject.optString("eventid");
                    String date = _jsonObject.optString("date");
                    String eventstartdate = _jsonObject.optString("eventstartdate");
                    String eventstarttime = _jsonObject.optString("eventstarttime");
                    String eventname = _jsonObject.optString("eventname");
                    String description = _jsonObject.optString("description");
                    String venue = _jsonObject.optString("venue");
                    String eventimage = _jsonObject.optString("eventimage");
                    String eventemail = _jsonObject.optString("eventemail");
                    String eventmobile = _jsonObject.optString("eventmobile");

                    event.setEventId(eventid);
                    event.setDate(date);
                    event.setStartDate(eventstartdate);
                    event.setStartTime(eventstarttime);
                    event.setName(eventname);
                    event.setDescription(description);
                    event.setVenue(venue);
                    event.setImage(eventimage);
                    event.setEmail(eventemail);
                    event.setMobile(eventmobile);
                    event.setDetails(_jsonObject.toString());
                    upcomingEvents.add(event);
                }

                // The text here is "No upcoming events."; when showTabContent later handles the
                // events tab it writes "No Events" instead.
                if (upcomingEvents.size() == 0) {
                    emptyMessage.setText("No upcoming events.");
                    emptyMessage.setVisibility(View.VISIBLE);
                    eventList.setVisibility(View.GONE);
                } else {
                    // Shown even when another tab is meant to be active; both callers run
                    // populateHomeTabs after all parsers, and its showTabContent call resets
                    // visibility.
                    emptyMessage.setVisibility(View.GONE);
                    EventAdapter adapter = new EventAdapter(getActivity(), upcomingEvents);
                    eventList.setAdapter(adapter);
                    eventList.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Same shape as parseAttendances, reading notice_array into NoticeAdapter and titling opened
     * pages NOTICE.
     */
    public void parseNotices(String resultResponse) {
        try {
            JSONObject jsonObjectNotice = new JSONObject(resultResponse);
            if (jsonObjectNotice.getString("process_status").equalsIgnoreCase("YES")) {
                JSONArray _jsonNoticeArray = jsonObjectNotice.getJSONArray("notice_array");
                notices = new ArrayList<>();
                for (int i = 0; i < _jsonNoticeArray.length(); i++) {
                    PlaceDetails noticeItem = new PlaceDetails();
                    JSONObject _jsonNoticeObject = _jsonNoticeArray.getJSONObject(i);
                    String notice_id = _jsonNoticeObject.optString("notice_id");
                    String notice_message = _jsonNoticeObject.optString("notice_message");
                    String notice_date = _jsonNoticeObject.optString("notice_date");
                    String pw_type = _jsonNoticeObject.optString("pw_type");
                    String pw_value = _jsonNoticeObject.optString("pw_value");

                    noticeItem.setTitle(notice_id);
                    noticeItem.setCategory(notice_message);
                    noticeItem.setCode(notice_date);
                    noticeItem.setDistrict(pw_type);
                    noticeItem.setPhone(pw_value);
                    notices.add(noticeItem);
                }

                NoticeAdapter adapter = new NoticeAdapter(getActivity(), notices);
                noticeList.setAdapter(adapter);

                noticeList.setOnItemClickListener(
                        new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                                try {
                                    TextView tvPwType = (TextView) view.findViewById(R.id.tvPwType);
                                    TextView tvPwValue = (TextView) view.findViewById(R.id.tvPwValue);
                                    TextView tvEvent = (TextView) view.findViewById(R.id.event);
                                    // IMAGEVIEW sets AppConfig.webUrl and pageTitle and also
                                    // passes the URL as an extra.
                                    if (tvPwType.getText().toString().equalsIgnoreCase("IMAGEVIEW")) {
                                        AppConfig.webUrl = tvPwValue.getText().toString();
                                        AppConfig.pageTitle = "NOTICE";
                                        Intent imageView = new Intent(context, NoticeViewActivity.class);
                                        imageView.putExtra("notice_message", tvEvent.getText().toString());
                                        imageView.putExtra("image_url", tvPwValue.getText().toString());
                                        startActivity(imageView);
                                    } else if (tvPwType.getText().toString().equalsIgnoreCase("POPUP")) {
                                        AppConfig.showPopup(getActivity(), "" + tvPwValue.getText().toString());
                                    } else if (tvPwType.getText().toString().equalsIgnoreCase("WEBLINK")) {
                                        if (!AppConfig.isNetworkAvailable(context)) {
                                            Toast.makeText(context, AppConfig.noInternetMessage, Toast.LENGTH_SHORT).show();
                                        } else {
                                            AppConfig.webUrl = tvPwValue.getText().toString();
                                            AppConfig.pageTitle = "NOTICE";
                                            Intent intent = new Intent(context, WebViewActivity.class);
                                            context.startActivity(intent);
                                        }
                                    }

                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                        }
                );
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
