/*
 * Builds a home screen with a horizontal tab strip, an auto-sliding banner pager and four lists
 * (notices, birthdays and anniversaries, events, attendance), of which showTabContent makes at
 * most one visible. onViewCreated binds the views into fields and builds the tabs from
 * AppConfig.homeTabArr. It then fills the banners and lists either from cached JSON strings in
 * AppConfig or from two POST requests, whose successful bodies are loaded and then cached. The
 * four list loaders all parse the same home-details response, each reading its own array, and
 * their callers then apply showTabContent again for the active tab. Row taps dispatch on a pw_type
 * value to a popup, an image or web screen, or a WhatsApp greeting.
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
import prirenia.apps.product.ProductActivity;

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
 * Public static fields let the static methods reach the latest instance's views and item lists;
 * each onViewCreated call binds them again.
 */
public class HomeFragment2 extends Fragment
{
    /**
     * Gets a new SlidePagerAdapter on each loadBanners call whose response has a YES status.
     */
    ViewPager bannerPager;
    /**
     * onViewCreated sets their heights to 33% and 25% of the screen height.
     */
    RelativeLayout upcomingLayout,bannerLayout;
    /**
     * Set to the current instance in onViewCreated; the static loadTabs has no this, so it passes
     * this reference to HomeTabAdapter.
     */
    public static Fragment homeFragment;
    /**
     * Each loader assigns a fresh ArrayList instead of clearing the old one, so an adapter built
     * earlier keeps its own list; showTabContent reads these sizes to choose between a list and
     * emptyText.
     */
    public static ArrayList<EventItem> eventItems = new ArrayList<>();
    public static ArrayList<ServiceInfo> bannerItems = new ArrayList<>();
    public static ArrayList<PlaceDetails> birthdayItems=new ArrayList<>();
    public static ArrayList<PlaceDetails> noticeItems=new ArrayList<>();
    public static ArrayList<PlaceDetails> attendanceItems=new ArrayList<>();
    public static ArrayList<MemberProfile> tabItems = new ArrayList<>();

    Context context;
    /**
     * Static so the static showTabContent and loadTabs can reach them; they point to the views of
     * the last onViewCreated call.
     */
    public static TextView emptyText;
    public static ListView
            noticeList,
            birthdayList,
            eventList,
            attendanceList;
    public static RecyclerView tabRecycler;
    /**
     * loadTabs sets its background from AppConfig.getListBackground.
     */
    public static LinearLayout outlineLayout;

    /**
     * Next page index the banner timer will show; only the slide runnable changes it, wrapping to
     * 0 when it reaches the banner count.
     */
    int bannerPosition = 0;
    public int screenHeight;
    /**
     * Created by loadBanners; cancelled before a replacement is made and in onDestroyView.
     */
    Timer bannerTimer;
    /**
     * Shown by fetchBanners and dismissed by either of its response callbacks.
     */
    ProgressDialog progressDialog;

    CirclePageIndicator bannerIndicator;

    /**
     * Hides all four lists, then shows the one for tabName if it has items, or emptyText with a
     * tab-specific message if not. matches takes a regular expression and needs the whole string
     * to match, so with these plain words it acts as a case-sensitive equals; a name such as
     * "Events" or any unknown name matches no branch and leaves every list hidden and emptyText as
     * it was.
     */
    public static void showTabContent(String tabName)
    {
        try
        {
            // Hiding every list first leaves at most one visible after the call, whatever tab was
            // shown before.
            noticeList.setVisibility(View.GONE);
            birthdayList.setVisibility(View.GONE);
            eventList.setVisibility(View.GONE);
            attendanceList.setVisibility(View.GONE);

            // Birthday and anniversary rows come under the "calendar" tab.
            if (tabName.matches("calendar")) {
                if (birthdayItems.size() != 0) {
                    birthdayList.setVisibility(View.VISIBLE);
                    emptyText.setVisibility(View.GONE);
                } else {
                    emptyText.setText("No upcoming details");
                    emptyText.setVisibility(View.VISIBLE);
                    birthdayList.setVisibility(View.GONE);
                }
            }
            else if (tabName.matches("notice"))
            {
                if (noticeItems.size() != 0)
                {
                    noticeList.setVisibility(View.VISIBLE);
                    emptyText.setVisibility(View.GONE);
                }
                else
                {
                    emptyText.setText("No Notices");
                    emptyText.setVisibility(View.VISIBLE);
                    noticeList.setVisibility(View.GONE);
                }
            }
            else if (tabName.matches("events"))
            {
                if (eventItems.size() != 0)
                {
                    emptyText.setVisibility(View.GONE);
                    eventList.setVisibility(View.VISIBLE);
                }
                else
                {
                    emptyText.setText("No Events");
                    emptyText.setVisibility(View.VISIBLE);
                    eventList.setVisibility(View.GONE);
                }
            }
            else if(tabName.matches("attendance"))
            {
                if (attendanceItems.size() != 0)
                {
                    emptyText.setVisibility(View.GONE);
                    attendanceList.setVisibility(View.VISIBLE);
                }
                else
                {
                    emptyText.setText("No Attendances");
                    emptyText.setVisibility(View.VISIBLE);
                    attendanceList.setVisibility(View.GONE);
                }
            }

        }
        catch (Exception e)
        {
            // Any exception ends the call with only a stack trace, leaving the lists in whatever
            // state they reached.
            e.printStackTrace();
        }
    }

    /**
     * Parses tabData as a JSON array of tab objects, each giving home_tab_title (kept with setCity
     * and passed to showTabContent) and home_tab_column (kept with setState). The first tab is
     * made active and its content is shown at once; on any exception the list is replaced by one
     * active tab named "events". The finally block then installs a new HomeTabAdapter over
     * tabItems, so the strip matches whichever list was built.
     */
    public static void loadTabs(String tabData)
    {
        try
        {
            JSONObject jObj;
            MemberProfile mp;

            // Runs before parsing, so the background is set even when parsing fails and the
            // fallback is used.
            outlineLayout.setBackground(AppConfig.getListBackground());

            // A new list is assigned, so the adapter set in onViewCreated keeps the old list until
            // finally sets a new adapter.
            tabItems = new ArrayList<>();
            JSONArray jArray = new JSONArray(tabData);
            for (int i = 0; i < jArray.length(); i++)
            {
                jObj = jArray.getJSONObject(i);
                mp = new MemberProfile();
                mp.setCity(jObj.getString("home_tab_title"));
                mp.setState(jObj.getString("home_tab_column"));

                // Example: for [{home_tab_title "notice"}, {home_tab_title "events"}] the notice
                // tab is active and the notice list or its empty message is shown.
                if(i==0)
                {
                    mp.setActive(true);
                    showTabContent(jObj.getString("home_tab_title"));
                }
                else
                {
                    mp.setActive(false);
                }
                tabItems.add(mp);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();

            // fall back to a single "events" tab when the tab data cannot be parsed
            tabItems = new ArrayList<>();
            // Starting from a new list drops any tabs parsed before the failing item, so the strip
            // never shows a half-built set.
            MemberProfile mp = new MemberProfile();
            mp.setCity("events");
            mp.setState("Events");
            mp.setActive(true);
            tabItems.add(mp);

            showTabContent("events");
        }
        finally
        {
            // homeFragment must already be set, as onViewCreated does before it calls here, since
            // this static method has no instance of its own.
            tabRecycler.setAdapter(new HomeTabAdapter(homeFragment, tabItems));
        }
    }

    /**
     * Reports the screen name to AppConfig.trackScreen on every resume, not only the first.
     */
    @Override
    public void onResume()
    {
        super.onResume();
        AppConfig.trackScreen("home_ambica");
    }

    /**
     * Binds every view into fields before calling loadTabs, because loadTabs and showTabContent
     * use the static list, text and layout references. Banners use AppConfig.sliderResponse if it
     * is non-empty, and otherwise a request when online. List data is fetched whenever online and
     * falls back to AppConfig.birthdayEventsJson only offline. The whole body sits in one try, so
     * an exception stops the remaining setup after a stack trace.
     */
    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState)
    {
        try
        {
            // The host activity, used later by callbacks for toasts, dialogs and intents.
            context = getActivity();
            HomeActivity.forwardLayout.removeAllViews();
            // INVISIBLE keeps the forward layout's space in its parent, unlike GONE.
            HomeActivity.forwardLayout.setVisibility(View.INVISIBLE);

            screenHeight = AppConfig.screenHeight;
            int screenWidth = AppConfig.screenWidth;

            // Must be set before loadTabs, which passes it to HomeTabAdapter.
            homeFragment = this;
            outlineLayout = (LinearLayout) rootView.findViewById(R.id.ll_home_Outline);
            tabRecycler = (RecyclerView) rootView.findViewById(R.id.rv_Home_Tabs);
            LinearLayoutManager llm = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
            tabRecycler.setLayoutManager(llm);
            tabRecycler.setItemAnimator(new DefaultItemAnimator());
            // An adapter over the current static tabItems goes in first; loadTabs below replaces
            // it.
            tabRecycler.setAdapter(new HomeTabAdapter(this, tabItems));


            bannerLayout = (RelativeLayout) rootView.findViewById(R.id.rv_viewpager);
            bannerPager = (ViewPager) rootView.findViewById(R.id.pager);

            upcomingLayout = (RelativeLayout) rootView.findViewById(R.id.rl_list_upcoming);

            emptyText = (TextView) rootView.findViewById(R.id.tvNo);

            noticeList = (ListView) rootView.findViewById(R.id.lv1Notice);
            // Clearing the adapter drops rows from an earlier view; each list stays empty until
            // its loader runs.
            noticeList.setAdapter(null);

            attendanceList = (ListView) rootView.findViewById(R.id.lv4Attendance);
            attendanceList.setAdapter(null);

            birthdayList = (ListView) rootView.findViewById(R.id.lv2BdayCal);
            birthdayList.setAdapter(null);

            eventList = (ListView) rootView.findViewById(R.id.lv3Event);
            eventList.setAdapter(null);

            bannerIndicator = (CirclePageIndicator) rootView.findViewById(R.id.indicator);

            // Heights are integer percentages of the screen in pixels: for a screenHeight of 1920
            // the upcoming block is 1920*33/100 = 633 and the banner block 1920*25/100 = 480.
            upcomingLayout.getLayoutParams().height = (screenHeight * 33) / 100;
            bannerLayout.getLayoutParams().height = (screenHeight * 25) / 100;

            // Tabs are built before any list data is loaded, so the first showTabContent call
            // judges by whatever the static item lists hold at that moment.
            loadTabs(AppConfig.homeTabArr);

            // matches("") is true only for an empty string, so any cached slider body, even one
            // whose status was not YES, skips the request. With no cache and no network, no
            // banners are loaded.
            if (!AppConfig.sliderResponse.matches(""))
            {
                loadBanners(AppConfig.sliderResponse);
            }
            else if(AppConfig.isNetworkAvailable(context))
            {
                fetchBanners();
            }

            // When online, the request runs even if a cached body exists; the cache is used only
            // offline.
            if (AppConfig.isNetworkAvailable(context))
            {
                fetchBirthdayEvents();
            }
            else
            {
                // offline: show the last cached response
                if (!AppConfig.birthdayEventsJson.matches(""))
                {
                    // The toast appears only when there is a cache to show; with no cache and no
                    // network nothing is loaded and no toast appears.
                    Toast.makeText(context,AppConfig.noInternetMessage,Toast.LENGTH_SHORT).show();
                    // Each loader reads its own array from the same body.
                    loadBirthdays(AppConfig.birthdayEventsJson);
                    loadEvents(AppConfig.birthdayEventsJson);
                    loadNotices(AppConfig.birthdayEventsJson);
                    loadAttendance(AppConfig.birthdayEventsJson);
                    // The selected tab's content is shown again over what the loaders set.
                    for (MemberProfile tab : tabItems)
                        if (tab.isActive()) showTabContent(tab.getCity());
                }
            }

            TextView tvHydraulicPress = (TextView)rootView.findViewById(R.id.tv_hydraulic_press);
            // Puts the title and a page URL under the base URL into AppConfig's shared fields
            // instead of intent extras, then opens WebViewActivity.
            tvHydraulicPress.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    AppConfig.pageTitle = "Hydraulic Press";
                    AppConfig.webUrl = AppConfig.getBaseUrl(context, "") + "AMBICA/PRODCUTS/hydrolic.html";
                    Intent nextscreen = new Intent(context, WebViewActivity.class);
                    startActivity(nextscreen);
                }
            });

            TextView tvPressSpares = (TextView)rootView.findViewById(R.id.tv_press_spares);
            // Only the page title is set in AppConfig before ProductActivity starts; this handler
            // sets no URL.
            tvPressSpares.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent nextscreen = new Intent(context, ProductActivity.class);
                    AppConfig.pageTitle = "Press Spares";
                    startActivity(nextscreen);
                }
            });
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                   Bundle savedInstanceState)
    {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_home_ambica, container,
                false);
    }

    /**
     * Cancels the banner timer, which would otherwise keep running on its own thread and posting
     * slides to the pager of the destroyed view.
     */
    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // The banner timer is started again when the view is created.
        if (bannerTimer != null) bannerTimer.cancel();
    }

    /**
     * Hides the soft keyboard whenever the fragment pauses; any error doing so is only printed.
     */
    @Override
    public void onPause()
    {
        super.onPause();
        try
        {
            AppConfig.hideKeyboard(getActivity());
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Dismisses a previous dialog that is still showing before creating a new one, so repeated
     * calls leave one spinner on screen. The user can't cancel it, so it stays until a
     * fetchBanners callback dismisses it.
     */
    public void showProgressDialog()
    {
        if (progressDialog != null)
        {
            if (progressDialog.isShowing())
            {
                progressDialog.dismiss();
            }
        }

        progressDialog = new ProgressDialog(context);
        progressDialog.setIndeterminate(true);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    /**
     * Parses the home-details response and rebuilds attendanceItems only when process_status
     * equals YES ignoring case; otherwise the list and its adapter are left as they were. Items
     * come from attendance_array using notice_* keys plus pw_type and pw_value. optString turns
     * missing item keys into empty strings, while a missing process_status or array throws and is
     * caught before the list is replaced.
     */
    public void loadAttendance(String data)
    {
        try
        {
            PlaceDetails pd;

            JSONObject jObj = new JSONObject(data);
            if (jObj.getString("process_status").equalsIgnoreCase("YES"))
            {
                JSONArray jArray = jObj.getJSONArray("attendance_array");
                // Replaced only after getJSONArray succeeds, so a response without the array keeps
                // the previous items.
                attendanceItems = new ArrayList<>();
                for (int i = 0; i < jArray.length(); i++)
                {
                    pd = new PlaceDetails();

                    jObj = jArray.getJSONObject(i);
                    String id = jObj.optString("notice_id");
                    String message = jObj.optString("notice_message");
                    String date = jObj.optString("notice_date");
                    String contactType = jObj.optString("pw_type");
                    String contactVal = jObj.optString("pw_value");

                    // Values go into PlaceDetails as follows: id as title, message as category,
                    // date as code, pw_type as district and pw_value as phone.
                    pd.setTitle(id);
                    pd.setCategory(message);
                    pd.setCode(date);
                    pd.setDistrict(contactType);
                    pd.setPhone(contactVal);

                    attendanceItems.add(pd);
                }

                AttendanceAdapter adapter = new AttendanceAdapter(getActivity(), attendanceItems);
                attendanceList.setAdapter(adapter);
                // The click reads pw_type, pw_value and the message text from the tapped row's
                // views with ids tvPwType, tvPwValue and event, not from attendanceItems, so it
                // works only if the adapter fills those views.
                attendanceList.setOnItemClickListener(new AdapterView.OnItemClickListener()
                {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,int position, long id)
                    {
                        try
                        {
                            TextView pwType = ((TextView) view.findViewById(R.id.tvPwType));
                            TextView pwValue = ((TextView) view.findViewById(R.id.tvPwValue));
                            TextView event = ((TextView) view.findViewById(R.id.event));
                            // IMAGEVIEW opens NoticeViewActivity with the message and image URL as
                            // extras and also stores the URL in AppConfig.webUrl. POPUP shows the
                            // value in a popup, and WEBLINK opens WebViewActivity only when
                            // online. Any other type does nothing; all three are compared ignoring
                            // case.
                            if (pwType.getText().toString().equalsIgnoreCase("IMAGEVIEW"))
                            {
                                AppConfig.webUrl = pwValue.getText().toString();
                                AppConfig.pageTitle = "ATTENDANCE";
                                Intent nextscreen = new Intent(context, NoticeViewActivity.class);
                                nextscreen.putExtra("notice_message", event.getText().toString());
                                nextscreen.putExtra("image_url", pwValue.getText().toString());
                                startActivity(nextscreen);
                            }
                            else if (pwType.getText().toString().equalsIgnoreCase("POPUP"))
                            {
                                AppConfig.showPopup(getActivity(), "" + pwValue.getText().toString());
                            }
                            else if (pwType.getText().toString().equalsIgnoreCase("WEBLINK"))
                            {
                                if (AppConfig.isNetworkAvailable(context))
                                {
                                    AppConfig.webUrl = pwValue.getText().toString();
                                    AppConfig.pageTitle = "ATTENDANCE";
                                    Intent nextscreen = new Intent(context, WebViewActivity.class);
                                    context.startActivity(nextscreen);
                                }
                                else
                                {
                                    Toast.makeText(context,AppConfig.noInternetMessage,Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Has the same shape as loadAttendance but reads dob_anniversary_array, keeping member number,
     * name and date. Its click handler greets the member through a wa.me link for BDAY and
     * ANNIVERSARY rows. It handles POPUP and WEBLINK as the other lists do, with the web page
     * titled EVENT.
     */
    public void loadBirthdays(String data)
    {
        try
        {
            PlaceDetails pd;

            JSONObject jObj = new JSONObject(data);
            if (jObj.getString("process_status").equalsIgnoreCase("YES"))
            {
                JSONArray jArray = jObj.getJSONArray("dob_anniversary_array");
                // Assigned after the array lookup succeeds, so a response without it keeps the
                // earlier birthday items.
                birthdayItems = new ArrayList<>();
                for (int i = 0; i < jArray.length(); i++) {
                    pd = new PlaceDetails();

                    jObj = jArray.getJSONObject(i);
                    String id = jObj.optString("membershipno");
                    String name = jObj.optString("membername");
                    String date = jObj.optString("dob_anniversary_date");
                    String contactType = jObj.optString("pw_type");
                    String contactVal = jObj.optString("pw_value");

                    pd.setTitle(id);
                    pd.setCategory(name);
                    pd.setCode(date);
                    pd.setDistrict(contactType);
                    pd.setPhone(contactVal);

                    birthdayItems.add(pd);
                }

                BirthdayAdapter adapter = new BirthdayAdapter(getActivity(), birthdayItems);
                birthdayList.setAdapter(adapter);
                birthdayList.setOnItemClickListener(new AdapterView.OnItemClickListener()
                {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,int position, long id)
                    {
                        try
                        {
                            TextView pwType = ((TextView) view.findViewById(R.id.tvPwType));
                            TextView pwValue = ((TextView) view.findViewById(R.id.tvPwValue));
                            TextView event = ((TextView) view.findViewById(R.id.event));

                            if (pwType.getText().toString().equalsIgnoreCase("BDAY"))
                            {
                                // send a WhatsApp greeting to the member's number
                                String wapNo = pwValue.getText().toString();
                                // contains checks anywhere in the string, so a number that already
                                // holds "+91" gets no prefix. Example: "12345 67890" becomes
                                // "+9112345 67890", then removing spaces gives "+911234567890";
                                // dashes are removed the same way.
                                if (!wapNo.contains("+91"))
                                {
                                    wapNo = "+91" + wapNo;
                                }
                                wapNo = wapNo.replaceAll(" ", "");
                                wapNo = wapNo.replaceAll(" ", "");
                                wapNo = wapNo.replaceAll("-", "");

                                // The text of the row's event view serves as the greeting's name;
                                // the signature comes from SessionPrefs.getMemberName.
                                String wapMessage = "Dear " + event.getText().toString() + " wishing you a Happy Birth Day. \n Regards \n " + SessionPrefs.getMemberName(context);
                                // The greeting is URL-encoded, so spaces, "\n" breaks, "&" and "#"
                                // stay part of the text.
                                String url = "https://wa.me/" + wapNo + "?text=" + Uri.encode(wapMessage);

                                // ACTION_VIEW on an https URL lets the system choose a handler; if
                                // none can open it, startActivity throws and the catch below ends
                                // the tap.
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                            }
                            else if(pwType.getText().toString().equalsIgnoreCase("ANNIVERSARY"))
                            {
                                // Same number clean-up as the BDAY branch; only the wording of the
                                // message differs.
                                String wapNo = pwValue.getText().toString();
                                if (!wapNo.contains("+91"))
                                {
                                    wapNo = "+91" + wapNo;
                                }
                                wapNo = wapNo.replaceAll(" ", "");
                                wapNo = wapNo.replaceAll(" ", "");
                                wapNo = wapNo.replaceAll("-", "");

                                String wapMessage = "Dear " + event.getText().toString() + " wishing you a Happy Marriage Anniversary. \n Regards \n " + SessionPrefs.getMemberName(context);
                                String url = "https://wa.me/" + wapNo + "?text=" + Uri.encode(wapMessage);

                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                            }
                            else if (pwType.getText().toString().equalsIgnoreCase("POPUP"))
                            {
                                AppConfig.showPopup(getActivity(), "" + pwValue.getText().toString());
                            }
                            else if (pwType.getText().toString().equalsIgnoreCase("WEBLINK"))
                            {
                                // WEBLINK needs the network; offline, the no-internet toast is
                                // shown instead.
                                if (AppConfig.isNetworkAvailable(context))
                                {
                                    AppConfig.webUrl = pwValue.getText().toString();
                                    AppConfig.pageTitle = "EVENT";
                                    Intent nextscreen = new Intent(context, WebViewActivity.class);
                                    context.startActivity(nextscreen);
                                }
                                else
                                {
                                    Toast.makeText(context,AppConfig.noInternetMessage,Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Unlike the other loaders, this one also sets the visibility of the events list and emptyText
     * itself. It does this even when another tab is active, so its callers then call
     * showTabContent for the selected tab to bring the view back into line.
     */
    public void loadEvents(String data)
    {
        try
        {
            EventItem ei;

            JSONObject jObj = new JSONObject(data);
            if (jObj.getString("process_status").equalsIgnoreCase("YES"))
            {
                JSONArray jArray = jObj.getJSONArray("upcoming_event_details_array");
                // Replaced only after the array lookup succeeds, so a response without
                // upcoming_event_details_array keeps earlier events.
                eventItems = new ArrayList<>();
                for (int i = 0; i < jArray.length(); i++)
                {
                    ei = new EventItem();

                    jObj = jArray.getJSONObject(i);
                    String eventId = jObj.optString("eventid");
                    String date = jObj.optString("date");
                    String startDate = jObj.optString("eventstartdate");
                    String startTime = jObj.optString("eventstarttime");
                    String eventName = jObj.optString("eventname");
                    String description = jObj.optString("description");
                    String venue = jObj.optString("venue");
                    String image = jObj.optString("eventimage");

                    ei.setEventId(eventId);
                    ei.setDate(date);
                    ei.setStartDate(startDate);
                    ei.setStartTime(startTime);
                    ei.setName(eventName);
                    ei.setDescription(description);
                    ei.setVenue(venue);
                    ei.setImage(image);
                    ei.setEmail(jObj.optString("eventemail"));
                    ei.setMobile(jObj.optString("eventmobile"));
                    // Keeps the whole item object as a JSON string alongside the parsed fields.
                    ei.setDetails(jObj.toString());

                    eventItems.add(ei);
                }

                // The empty case keeps the old adapter on eventList and only hides it.
                if (eventItems.size() == 0)
                {
                    emptyText.setText("No upcoming events.");
                    emptyText.setVisibility(View.VISIBLE);
                    eventList.setVisibility(View.GONE);
                }
                else
                {
                    emptyText.setVisibility(View.GONE);
                    // A new EventAdapter is set only when there are items; unlike the other
                    // loaders, this one sets no click listener.
                    eventList.setAdapter(new EventAdapter(getActivity(), eventItems));
                    eventList.setVisibility(View.VISIBLE);
                }

            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Same as loadAttendance but reads notice_array, and its image and web screens are titled
     * NOTICE.
     */
    public void loadNotices(String data)
    {
        try
        {
            PlaceDetails pd;

            JSONObject jObj = new JSONObject(data);
            if (jObj.getString("process_status").equalsIgnoreCase("YES"))
            {
                JSONArray jArray = jObj.getJSONArray("notice_array");
                // Assigned after the array lookup succeeds, so a response missing notice_array
                // keeps earlier notices.
                noticeItems = new ArrayList<>();
                for (int i = 0; i < jArray.length(); i++) {
                    pd = new PlaceDetails();

                    jObj = jArray.getJSONObject(i);
                    String id = jObj.optString("notice_id");
                    String message = jObj.optString("notice_message");
                    String date = jObj.optString("notice_date");
                    String contactType = jObj.optString("pw_type");
                    String contactVal = jObj.optString("pw_value");

                    pd.setTitle(id);
                    pd.setCategory(message);
                    pd.setCode(date);
                    pd.setDistrict(contactType);
                    pd.setPhone(contactVal);

                    noticeItems.add(pd);
                }

                NoticeAdapter adapter = new NoticeAdapter(getActivity(), noticeItems);
                noticeList.setAdapter(adapter);
                noticeList.setOnItemClickListener(new AdapterView.OnItemClickListener()
                {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,int position, long id)
                    {
                        try
                        {
                            TextView pwType = ((TextView) view.findViewById(R.id.tvPwType));
                            TextView pwValue = ((TextView) view.findViewById(R.id.tvPwValue));
                            TextView event = ((TextView) view.findViewById(R.id.event));
                            if (pwType.getText().toString().equalsIgnoreCase("IMAGEVIEW"))
                            {
                                AppConfig.webUrl = pwValue.getText().toString();
                                AppConfig.pageTitle = "NOTICE";
                                Intent nextscreen = new Intent(context, NoticeViewActivity.class);
                                nextscreen.putExtra("notice_message", event.getText().toString());
                                nextscreen.putExtra("image_url", pwValue.getText().toString());
                                startActivity(nextscreen);
                            }
                            else if (pwType.getText().toString().equalsIgnoreCase("POPUP"))
                            {
                                AppConfig.showPopup(getActivity(), "" + pwValue.getText().toString());
                            }
                            else if (pwType.getText().toString().equalsIgnoreCase("WEBLINK"))
                            {
                                if (AppConfig.isNetworkAvailable(context))
                                {
                                    AppConfig.webUrl = pwValue.getText().toString();
                                    AppConfig.pageTitle = "NOTICE";
                                    Intent nextscreen = new Intent(context, WebViewActivity.class);
                                    context.startActivity(nextscreen);
                                }
                                else
                                {
                                    Toast.makeText(context,AppConfig.noInternetMessage,Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * POSTs association_code and theaccesscode to the home-details path with a 20 second timeout.
     * On success the body feeds all four loaders, then the active tab is shown again and the body
     * is cached in AppConfig.birthdayEventsJson for offline starts. On failure only a toast
     * appears, and the lists keep their contents.
     */
    public void fetchBirthdayEvents()
    {
        RequestParams params = new RequestParams();
        params.put("association_code", AppConfig.associationCode);
        params.put("theaccesscode", AppConfig.accessCode);

        AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(20000);
        client.post(AppConfig.getBaseUrl(context, "") + AppConfig.homeDetailsPath, params, new AsyncHttpResponseHandler()
        {
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error)
            {
                Toast.makeText(context, AppConfig.noInternetMessage, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] content)
            {
                // new String(byte[]) decodes with the platform default charset.
                String data = new String(content);

                try
                {
                    // This parse only checks that the body is JSON; if it isn't, the loaders are
                    // skipped and the cache keeps its previous value.
                    JSONObject jObj = new JSONObject(data);
                    AppConfig.log("BIRTHDAY_EVENTS_350", "" + jObj.toString());

                    loadBirthdays(data);
                    loadEvents(data);
                    loadNotices(data);
                    loadAttendance(data);
                    // The selected tab's content is shown again over what the loaders set.
                    for (MemberProfile tab : tabItems)
                        if (tab.isActive()) showTabContent(tab.getCity());

                    // Cached after the loaders run, whatever process_status said, so a later
                    // offline start replays this exact body.
                    AppConfig.birthdayEventsJson=data;
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Shows the spinner, then POSTs the same two codes to the slider path with a 20 second
     * timeout. Both callbacks dismiss the dialog. On success the body goes to loadBanners and, if
     * it parsed as JSON, is cached in AppConfig.sliderResponse so later views skip the request.
     */
    public void fetchBanners()
    {
        showProgressDialog();

        RequestParams params = new RequestParams();
        params.put("association_code", AppConfig.associationCode);
        params.put("theaccesscode", AppConfig.accessCode);

        AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(20000);
        client.post(AppConfig.getBaseUrl(context, "") + AppConfig.sliderPath, params, new AsyncHttpResponseHandler()
        {
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error)
            {
                // The failure path only closes the spinner; banners stay as they were and nothing
                // is cached.
                progressDialog.dismiss();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] content)
            {
                String data = new String(content);

                try
                {
                    JSONObject jObj = new JSONObject(data);
                    AppConfig.log("SLIDER_100", jObj.toString() + " ");

                    loadBanners(data);

                    // Stored even when process_status is not YES; since onViewCreated uses any
                    // non-empty cache, later views load this body without a request.
                    AppConfig.sliderResponse=data;
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                // Placed after the try, so a parse failure still closes the spinner.
                progressDialog.dismiss();
            }
        });
    }

    /**
     * Rebuilds bannerItems from advertisement_list when process_status equals YES ignoring case.
     * It then sets a SlidePagerAdapter and the indicator on the pager and starts a Timer that
     * moves to the next banner every 5 seconds. Only JSONException is caught here; other
     * exceptions reach the caller.
     */
    public void loadBanners(String data)
    {
        try
        {
            ServiceInfo si;

            JSONObject jObj = new JSONObject(data);
            if (jObj.getString("process_status").equalsIgnoreCase("YES"))
            {
                JSONArray jArray = jObj.getJSONArray("advertisement_list");
                bannerItems = new ArrayList<>();
                for (int i = 0; i < jArray.length(); i++)
                {
                    si = new ServiceInfo();
                    jObj = jArray.getJSONObject(i);
                    String id = jObj.optString("id");
                    String bannerImageName = jObj.optString("image");
                    String bannerWebLink = jObj.optString("link");
                    String contactType = jObj.optString("contact_type");
                    String contactVal = jObj.optString("contact_value");
                    String phone = jObj.optString("phone");
                    String emailId = jObj.optString("email");
                    String webUrl = jObj.optString("web_link");

                    // Keys map to setters as written: id to setName, image to setAddress, link to
                    // setPhone, phone to setEmail, email to setFax, web_link to setWebsite,
                    // contact_type to setType and contact_value to setNote; code reading
                    // ServiceInfo must use this same mapping.
                    si.setName(id);
                    si.setAddress(bannerImageName);
                    si.setPhone(bannerWebLink);
                    si.setEmail(phone);
                    si.setFax(emailId);
                    si.setWebsite(webUrl);
                    si.setType(contactType);
                    si.setNote(contactVal);

                    bannerItems.add(si);
                }

                final SlidePagerAdapter bannerAdapter=new SlidePagerAdapter(getActivity(), bannerItems);
                bannerPager.setAdapter(bannerAdapter);
                bannerIndicator.setViewPager(bannerPager);
                // The indicator follows the pager and starts on the first page.
                bannerIndicator.setCurrentItem(0);

                // auto-advance the banner pager, wrapping around after the last item
                final Handler handler = new Handler();
                // Example with 3 banners: the ticks show pages 0, 1 and 2. On the fourth tick
                // bannerPosition is 3, which equals the size, so it resets to 0 and page 0 shows
                // again. With no banners it keeps calling setCurrentItem(0).
                final Runnable slideRunnable = new Runnable()
                {
                    @Override
                    public void run()
                    {
                        if (bannerPosition == bannerItems.size()) {
                            bannerPosition = 0;
                        }
                        // Post-increment shows the current index and leaves the next one for the
                        // following tick.
                        bannerPager.setCurrentItem(bannerPosition++, true);

                        bannerAdapter.notifyDataSetChanged();
                    }
                };
                // A timer from an earlier call is stopped so only one posts to the pager.
                if (bannerTimer != null) bannerTimer.cancel();
                // The first slide comes after 500 ms, then one every 5000 ms.
                bannerTimer = new Timer();
                bannerTimer.schedule(new TimerTask()
                {
                    @Override
                    public void run()
                    {
                        // The Timer runs on its own thread, so it only posts the runnable to
                        // handler. The handler belongs to the looper of the thread that called
                        // loadBanners, so the pager is changed on that thread.
                        handler.post(slideRunnable);
                    }
                }, 500L, 5000L);
            }
        }
        catch (JSONException e)
        {
            // A JSON error, such as a missing process_status or advertisement_list, leaves the
            // earlier banner items, adapter and timer in place.
            e.printStackTrace();
        }
    }
}
