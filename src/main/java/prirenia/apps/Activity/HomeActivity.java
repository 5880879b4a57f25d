/*
 * Hosts the app's main screen: a drawer side menu, a bottom tab bar and a grid of link icons, all
 * built from a menu JSON reply cached in SessionPrefs. onCreate restores the cached colours
 * through loadCachedConfig, binds views into static fields, then calls setupMenus. setupMenus
 * turns the footer_menu and side_menu objects into item lists through addHomeItem and addSideItem,
 * then opens the first footer tab. The static fields let the static showFragment swap the content
 * fragment and rebuild the drawer. Network calls keep state current: onResume registers the
 * device, and checkAppVersion checks the session and offers updates before syncAppData downloads
 * the menu data again, caches it, rebuilds the menus and clears stale cached tables.
 */
package prirenia.apps.Activity;

import app.directory.HomeEventFragment;
import app.directory.HomeFragment;
import app.directory.HomeFragment2;
import app.directory.HomeGridFragment;
import app.directory.HomeSliderFragment;

import app.adapter.BottomMenuAdapter;
import app.adapter.ShareAdapter;
import app.adapter.SideMenuAdapter;

import app.data.AppConfig;
import app.data.AppDatabase;
import app.data.MemberProfile;
import app.data.SessionPrefs;
import app.data.UserInfo;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import base.BaseActivity;

import androidx.appcompat.app.ActionBarDrawerToggle;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import prirenia.apps.Class.AlarmReceiver;
import prirenia.apps.HIC.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Many fields are static so the static helpers below can reach the views once onCreate has bound
 * them, which means they point at the most recently created instance.
 */
public class HomeActivity extends BaseActivity {

    /**
     * Drawer list; showFragment and setupMenus each replace its adapter, and setupMenus also
     * installs its click listener.
     */
    public static ListView sideMenuList;
    public static RecyclerView bottomMenu;
    /**
     * Grid for the eight link-type side entries (facebook, website, instagram, twitter, linkedin,
     * review, app_share, logout), laid out six per row by setupMenus.
     */
    public static RecyclerView shareLinkMenu;
    public static TextView captionText;
    public static ImageView captionImage;
    public static RelativeLayout forwardLayout;
    /**
     * Set in onCreate and used by showFragment, so calling showFragment before onCreate runs ends
     * in a caught NullPointerException and no fragment change.
     */
    public static FragmentManager fragmentManager;
    /**
     * Holds the activity itself, assigned first in onCreate; the network calls, dialogs and
     * preference reads below all use it.
     */
    public static Context context;
    private LinearLayout optionLayout;
    /**
     * Footer items; setupMenus replaces this with a fresh list on each call and addHomeItem fills
     * it, and the bottom bar adapter is built from it.
     */
    public static ArrayList<MemberProfile> homeItems = new ArrayList<>();
    /**
     * Side menu items, replaced and filled the same way by addSideItem; both the drawer list and
     * the link grid are filtered from this one list.
     */
    public static ArrayList<MemberProfile> sideItems = new ArrayList<>();
    public static DrawerLayout drawerLayout;
    /**
     * Key of the first footer item seen on the first setupMenus call; it is the screen opened
     * after the menus load and the target of back from non-home screens.
     */
    private String firstTab = "";
    /**
     * Cleared once firstTab is set, so setupMenus calls after a sync keep the original first tab
     * even if the footer order changes.
     */
    boolean firstLaunch = true;
    private AppDatabase dbHelper;
    /**
     * Raw data_version JSON strings, one from the server reply and one from preferences, both
     * reset at the start of each syncAppData call.
     */
    String serverDataVersion = "", savedDataVersion = "";

    /**
     * Turns one footer entry into a MemberProfile. The first recognised key, checked in the fixed
     * order of the chain, becomes the item type stored with setCity, and the entry's name and
     * weblink are stored with setState and setEmail. setupMenus adds the menu key to the object,
     * so an entry under "events" gets type "events", while "profile_web" is stored as "prof_web".
     * Entries with no recognised key are dropped.
     */
    public static void addHomeItem(JSONObject jsonObject) {
        try {
            boolean addToList = true;
            MemberProfile memberProfile = new MemberProfile();
            if (jsonObject.has("home"))
                memberProfile.setCity("home");
            else if (jsonObject.has("home_event"))
                memberProfile.setCity("home_event");
            else if (jsonObject.has("home_hic"))
                memberProfile.setCity("home_hic");
            else if (jsonObject.has("home_nraik"))
                memberProfile.setCity("home_nraik");
            else if (jsonObject.has("nraik_mdir"))
                memberProfile.setCity("nraik_mdir");
            else if (jsonObject.has("nraik_vdir"))
                memberProfile.setCity("nraik_vdir");
            else if (jsonObject.has("home_ambica"))
                memberProfile.setCity("home_ambica");
            else if (jsonObject.has("events"))
                memberProfile.setCity("events");
            else if (jsonObject.has("events_grid"))
                memberProfile.setCity("events_grid");
            else if (jsonObject.has("directory"))
                memberProfile.setCity("directory");
            else if (jsonObject.has("directory_image"))
                memberProfile.setCity("directory_image");
            else if (jsonObject.has("about"))
                memberProfile.setCity("about");
            else if (jsonObject.has("leadership"))
                memberProfile.setCity("leadership");
            else if (jsonObject.has("feedback"))
                memberProfile.setCity("feedback");
            else if (jsonObject.has("profile"))
                memberProfile.setCity("profile");
            else if (jsonObject.has("profile_business"))
                memberProfile.setCity("profile_business");
            else if (jsonObject.has("contact"))
                memberProfile.setCity("contact");
            else if (jsonObject.has("facilities"))
                memberProfile.setCity("facilities");
            else if (jsonObject.has("facebook"))
                memberProfile.setCity("facebook");
            else if (jsonObject.has("app_share"))
                memberProfile.setCity("app_share");
            else if (jsonObject.has("website"))
                memberProfile.setCity("website");
            else if (jsonObject.has("weblink_one"))
                memberProfile.setCity("weblink_one");
            else if (jsonObject.has("weblink_two"))
                memberProfile.setCity("weblink_two");
            else if (jsonObject.has("weblink_three"))
                memberProfile.setCity("weblink_three");
            else if (jsonObject.has("instagram"))
                memberProfile.setCity("instagram");
            else if (jsonObject.has("twitter"))
                memberProfile.setCity("twitter");
            else if (jsonObject.has("linkedin"))
                memberProfile.setCity("linkedin");
            else if (jsonObject.has("review"))
                memberProfile.setCity("review");
            else if (jsonObject.has("logout"))
                memberProfile.setCity("logout");
            else if (jsonObject.has("notifications"))
                memberProfile.setCity("notifications");
            else if (jsonObject.has("advertise"))
                memberProfile.setCity("advertise");
            else if (jsonObject.has("gallery"))
                memberProfile.setCity("gallery");
            else if (jsonObject.has("directory_spouse"))
                memberProfile.setCity("directory_spouse");
            else if (jsonObject.has("directory_business"))
                memberProfile.setCity("directory_business");
            else if (jsonObject.has("directory_business_image"))
                memberProfile.setCity("directory_business_image");
            else if (jsonObject.has("affiliated_clubs"))
                memberProfile.setCity("affiliated_clubs");
            else if (jsonObject.has("profile_web"))
                memberProfile.setCity("prof_web");
            else if (jsonObject.has("restaurant_menu"))
                memberProfile.setCity("restaurant_menu");
            else if (jsonObject.has("notice"))
                memberProfile.setCity("notice");
            else if (jsonObject.has("offers"))
                memberProfile.setCity("offers");
            else if (jsonObject.has("meeting"))
                memberProfile.setCity("meeting");
            else if (jsonObject.has("form_view"))
                memberProfile.setCity("form_view");
            else if (jsonObject.has("form_add"))
                memberProfile.setCity("form_add");
            else if (jsonObject.has("product"))
                memberProfile.setCity("product");
            else addToList = false;

            // addToList is false only for entries that fell through to the final else.
            if (addToList) {
                // getString throws when name or weblink is missing, and that happens before add,
                // so a half-filled item never enters homeItems.
                memberProfile.setState(jsonObject.getString("name"));
                memberProfile.setEmail(jsonObject.getString("weblink"));
                homeItems.add(memberProfile);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same mapping as addHomeItem, applied to side menu entries and appended to sideItems. Both
     * chains need the same keys in the same order so that a key means the same thing in the footer
     * and the drawer.
     */
    public static void addSideItem(JSONObject jsonObject) {
        try {
            boolean addToList = true;
            MemberProfile memberProfile = new MemberProfile();
            if (jsonObject.has("home"))
                memberProfile.setCity("home");
            else if (jsonObject.has("home_event"))
                memberProfile.setCity("home_event");
            else if (jsonObject.has("home_hic"))
                memberProfile.setCity("home_hic");
            else if (jsonObject.has("home_nraik"))
                memberProfile.setCity("home_nraik");
            else if (jsonObject.has("nraik_mdir"))
                memberProfile.setCity("nraik_mdir");
            else if (jsonObject.has("nraik_vdir"))
                memberProfile.setCity("nraik_vdir");
            else if (jsonObject.has("home_ambica"))
                memberProfile.setCity("home_ambica");
            else if (jsonObject.has("events"))
                memberProfile.setCity("events");
            else if (jsonObject.has("events_grid"))
                memberProfile.setCity("events_grid");
            else if (jsonObject.has("directory"))
                memberProfile.setCity("directory");
            else if (jsonObject.has("directory_image"))
                memberProfile.setCity("directory_image");
            else if (jsonObject.has("about"))
                memberProfile.setCity("about");
            else if (jsonObject.has("leadership"))
                memberProfile.setCity("leadership");
            else if (jsonObject.has("feedback"))
                memberProfile.setCity("feedback");
            else if (jsonObject.has("profile"))
                memberProfile.setCity("profile");
            else if (jsonObject.has("profile_business"))
                memberProfile.setCity("profile_business");
            else if (jsonObject.has("contact"))
                memberProfile.setCity("contact");
            else if (jsonObject.has("facilities"))
                memberProfile.setCity("facilities");
            else if (jsonObject.has("facebook"))
                memberProfile.setCity("facebook");
            else if (jsonObject.has("app_share"))
                memberProfile.setCity("app_share");
            else if (jsonObject.has("website"))
                memberProfile.setCity("website");
            else if (jsonObject.has("weblink_one"))
                memberProfile.setCity("weblink_one");
            else if (jsonObject.has("weblink_two"))
                memberProfile.setCity("weblink_two");
            else if (jsonObject.has("weblink_three"))
                memberProfile.setCity("weblink_three");
            else if (jsonObject.has("instagram"))
                memberProfile.setCity("instagram");
            else if (jsonObject.has("twitter"))
                memberProfile.setCity("twitter");
            else if (jsonObject.has("linkedin"))
                memberProfile.setCity("linkedin");
            else if (jsonObject.has("review"))
                memberProfile.setCity("review");
            else if (jsonObject.has("logout"))
                memberProfile.setCity("logout");
            else if (jsonObject.has("notifications"))
                memberProfile.setCity("notifications");
            else if (jsonObject.has("advertise"))
                memberProfile.setCity("advertise");
            else if (jsonObject.has("gallery"))
                memberProfile.setCity("gallery");
            else if (jsonObject.has("directory_spouse"))
                memberProfile.setCity("directory_spouse");
            else if (jsonObject.has("directory_business"))
                memberProfile.setCity("directory_business");
            else if (jsonObject.has("directory_business_image"))
                memberProfile.setCity("directory_business_image");
            else if (jsonObject.has("affiliated_clubs"))
                memberProfile.setCity("affiliated_clubs");
            else if (jsonObject.has("profile_web"))
                memberProfile.setCity("prof_web");
            else if (jsonObject.has("restaurant_menu"))
                memberProfile.setCity("restaurant_menu");
            else if (jsonObject.has("notice"))
                memberProfile.setCity("notice");
            else if (jsonObject.has("offers"))
                memberProfile.setCity("offers");
            else if (jsonObject.has("meeting"))
                memberProfile.setCity("meeting");
            else if (jsonObject.has("form_view"))
                memberProfile.setCity("form_view");
            else if (jsonObject.has("form_add"))
                memberProfile.setCity("form_add");
            else if (jsonObject.has("product"))
                memberProfile.setCity("product");
            else addToList = false;

            // As in addHomeItem, a missing name or weblink throws before add, and the catch skips
            // the entry.
            if (addToList) {
                memberProfile.setState(jsonObject.getString("name"));
                memberProfile.setEmail(jsonObject.getString("weblink"));
                sideItems.add(memberProfile);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Swaps the main content to a new instance of the given class and rebuilds the drawer list.
     * newInstance needs a public no-argument constructor and a Fragment subclass; otherwise the
     * exception is caught and nothing changes. The transaction goes on the back stack with no
     * name, and the class's simple name is recorded in AppConfig.currentFragmentName.
     */
    public static void showFragment(Class<?> fragmentClass) {
        try {
            // Create fragment instance
            Fragment fragment = (Fragment) fragmentClass.newInstance();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            // The fragment's class name serves as its tag, so the fragment can be found later with
            // findFragmentByTag.
            transaction.replace(R.id.flContent, fragment, fragment.getClass().getName());
            transaction.addToBackStack(null);
            transaction.commit();
            AppConfig.currentFragmentName = fragmentClass.getSimpleName();

            // Rebuilds the drawer rows with the same filter as setupMenus, leaving out the eight
            // link-type keys that the share grid shows. The copies carry the weblink through
            // setPhoneNumber rather than setEmail.
            ArrayList<MemberProfile> menuList = new ArrayList<>();
            for (int i = 0; i < sideItems.size(); i++) {
                if (!sideItems.get(i).getCity().equalsIgnoreCase("facebook")
                        && !sideItems.get(i).getCity().equalsIgnoreCase("website")
                        && !sideItems.get(i).getCity().equalsIgnoreCase("instagram")
                        && !sideItems.get(i).getCity().equalsIgnoreCase("twitter")
                        && !sideItems.get(i).getCity().equalsIgnoreCase("linkedin")
                        && !sideItems.get(i).getCity().equalsIgnoreCase("review")
                        && !sideItems.get(i).getCity().equalsIgnoreCase("app_share")
                        && !sideItems.get(i).getCity().equalsIgnoreCase("logout"))
                {
                    MemberProfile memberProfile = new MemberProfile();
                    memberProfile.setCity(sideItems.get(i).getCity());
                    memberProfile.setState(sideItems.get(i).getState());
                    memberProfile.setPhoneNumber(sideItems.get(i).getEmail());
                    menuList.add(memberProfile);
                }
            }

            // The adapter is also stored in AppConfig.sideMenuAdapter, which syncAppData notifies
            // after recolouring. The click listener from setupMenus stays attached and indexes its
            // own list, which still lines up because both lists come from the same sideItems and
            // the same filter.
            SideMenuAdapter menuAdapter = AppConfig.sideMenuAdapter = new SideMenuAdapter(context, menuList);
            sideMenuList.setAdapter(menuAdapter);

            // Closing the drawer after a menu choice leaves the new content in view.
            drawerLayout.closeDrawers();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets a one-shot birthday alarm once per stored flag; if getDobNotifications is already true
     * nothing happens. When today's month and day equal the birth month and day the alarm fires
     * now. Otherwise it is set for midnight of the birthday this year. If that moment has passed,
     * nothing is set and the flag stays false, so the check repeats on the next onCreate.
     */
    private void scheduleBirthdayNotification() {
        try {
            if (!SessionPrefs.getDobNotifications(HomeActivity.context)) {
                AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
                Intent notifyIntent = new Intent(HomeActivity.context, AlarmReceiver.class);

                AppConfig.log("devlog2715", dbHelper.getBirthdate());
                // Cuts the stored yyyy-MM-dd birthdate down to MM-dd so it compares with today
                // whatever the year. If it does not parse, formatDate returns it unchanged and the
                // comparison below fails.
                String birthdayDate = formatDate(dbHelper.getBirthdate(), "MM-dd");
                String todayDate = new SimpleDateFormat("MM-dd", Locale.getDefault()).format(new Date());

                // Builds a per-member request code by stripping every non-digit from memberId and
                // appending the rest to "99". For "M-123" that gives "99123", or 99123; with no
                // digits it is 99. An id with too many digits overflows int, so parseInt throws
                // and the catch skips scheduling.
                int requestCode = Integer.parseInt("99" + AppConfig.memberId.replaceAll(("[\\D]"), ""));
                notifyIntent.putExtra("notiID", "" + requestCode);
                notifyIntent.putExtra("setContentTitle", "Dear " + SessionPrefs.getMemberName(HomeActivity.context));
                notifyIntent.putExtra("setContentText", "Wishing you a very happy birthday !");
                // The same request code and receiver make this PendingIntent match any earlier
                // one, so the cancel calls below remove a previous alarm before the new one is
                // set.
                PendingIntent pi = PendingIntent.getBroadcast(HomeActivity.context, requestCode, notifyIntent, 0);

                // matches treats todayDate as a regular expression, but MM-dd text holds only
                // digits and a hyphen, so this works as an exact comparison.
                if (birthdayDate.matches(todayDate)) {
                    alarmManager.cancel(pi);
                    alarmManager.setExact(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), pi);
                    // The flag is set only after an alarm has actually been scheduled.
                    SessionPrefs.setDobNotifications(HomeActivity.context, true);
                } else {
                    AppConfig.log("devlog2715", dbHelper.getBirthdate());
                    String birthdayDate2 = formatDate(dbHelper.getBirthdate(), "MM-dd");
                    String eventYear = new SimpleDateFormat("yyyy", Locale.getDefault()).format(new Date());
                    // Builds a yyyy-MM-dd HH:mm string for midnight on this year's birthday, the
                    // pattern parseDateToMillis expects.
                    String alarmDateTime = eventYear + "-" + birthdayDate2 + " " + "00:00";
                    long dateInMillis = parseDateToMillis(alarmDateTime);
                    // A failed parse returns 0 and also lands here, so an unreadable birthdate
                    // schedules nothing.
                    if (dateInMillis <= System.currentTimeMillis()) {
                    } else {

                        alarmManager.cancel(pi);
                        alarmManager.setExact(AlarmManager.RTC_WAKEUP, dateInMillis, pi);

                        AppConfig.log("devlog2715_1064", "" + dateInMillis);
                        SessionPrefs.setDobNotifications(HomeActivity.context, true);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reformats a yyyy-MM-dd string into the given pattern. Any parse or pattern failure is caught
     * and the input string is returned as it was, so callers get either the reformatted value or
     * their own input.
     */
    public String formatDate(String dateString, String formate) {
        try {
            // SimpleDateFormat parses leniently by default, so an out-of-range day rolls into the
            // next month instead of failing.
            SimpleDateFormat sdfInput = new SimpleDateFormat("yyyy-MM-dd");
            SimpleDateFormat sdfOutput = new SimpleDateFormat(formate);
            dateString = sdfOutput.format(sdfInput.parse(dateString));
        } catch (ParseException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return dateString;
    }

    /**
     * Posts the member's ids, the stored push token and the device id to the save-device-token
     * endpoint. The reply is only logged and a failure is ignored, so nothing else in the activity
     * waits on this call.
     */
    public void registerDevice() {
        try {
            RequestParams params = new RequestParams();
            params.put("association_code", AppConfig.associationCode);
            params.put("theaccesscode", AppConfig.accessCode);
            params.put("memberid", AppConfig.memberId);
            params.put("registration_id", SessionPrefs.getFirebaseToken(context));
            params.put("device_type", "ANDROID");
            // Same version text as the drawer footer and the value checkAppVersion compares
            // against.
            params.put("app_version", "3.04");
            params.put("device_id", SessionPrefs.getDeviceId(context));

            AsyncHttpClient client = new AsyncHttpClient();
            // 20 000 ms timeout, as in the other requests in this class.
            client.setTimeout(20 * 1000);
            client.post(AppConfig.getBaseUrl(context, "") + AppConfig.saveDeviceTokenPath, params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    String response = new String(responseBody);
                    try {
                        JSONObject jsonResponse = new JSONObject(response);
                        AppConfig.log("DEVICE_DETAILS", "" + jsonResponse.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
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

    /**
     * This asks the server for the live app version and session state. It also triggers
     * syncAppData in the finally block of the success path, so data is refreshed even when parsing
     * fails, unless the session-expired dialog has logged the user out. On a network failure
     * neither happens.
     */
    public void checkAppVersion() {
        RequestParams params = new RequestParams();
        params.put("theaccesscode", AppConfig.accessCode);
        params.put("device_type", "ANDROID");
        params.put("user_name", "" + SessionPrefs.getUserName(context));
        // Builds with the "prirenia.apps.ALL" package send the fixed code "ALL" instead of the
        // selected association code.
        if (getPackageName().equalsIgnoreCase("prirenia.apps.ALL"))
            params.put("association_code", "ALL");
        else
            params.put("association_code", AppConfig.associationCode);
        AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(20 * 1000);
        client.post(AppConfig.getBaseUrl(context, "") + AppConfig.checkLatestAppPath, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String response = new String(responseBody);
                try {
                    JSONObject jsonResponse = new JSONObject(response);
                    AppConfig.log("VERSION_786", "" + jsonResponse.toString() + " ");
                    if (jsonResponse.has("process_status") && jsonResponse.has("live_app_version_details")) {

                        // live_app_version_details arrives as a string holding a JSON array and
                        // only its first element is read. An empty array throws, which jumps to
                        // the catch and then the finally.
                        String versionDetails = jsonResponse.getString("live_app_version_details");
                        JSONArray versionArray = new JSONArray(versionDetails);
                        JSONObject jsonData = versionArray.getJSONObject(0);
                        // optString gives an empty string when the field is absent, and any value
                        // other than INVALID, compared case-insensitively, counts as a live
                        // session.
                        AppConfig.sessionStatus = "" + jsonData.optString("session");
                        if (AppConfig.sessionStatus.equalsIgnoreCase("INVALID"))
                            showSessionExpiredDialog();
                        else {
                            // The reply must name the logged-in member. matches uses memberId as a
                            // pattern, which for ids made of letters and digits acts as an exact
                            // comparison.
                            if (jsonData.optString("member_id").matches("" + AppConfig.memberId)) {
                                // Compares the server version as a number with 3.04: 3.05 shows
                                // the update dialog, while 3.04 or lower moves on to the popup
                                // check.
                                if (jsonData.getDouble("app_version") > Double.parseDouble("3.04")) {
                                    showUpdateDialog("New Version available", jsonData.getBoolean("mandatory"));
                                } else if (!jsonResponse.optString("homescreen_full_popup_image_link").matches("") && AppConfig.showFullPopup) {
                                    showPopupImage(jsonResponse.optString("homescreen_full_popup_image_link"));
                                    AppConfig.showFullPopup = false;
                                }
                            } else {
                                // A member id mismatch ends the session, except under the NRAIK
                                // association code, where it is ignored.
                                if (AppConfig.associationCode.matches("NRAIK")) {
                                } else
                                    showSessionExpiredDialog();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (SessionPrefs.getLoginStatus(context)) syncAppData();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            }
        });
    }

    /**
     * Downloads the current menu and configuration reply, caches it, rebuilds the menus and
     * applies the branding. It also compares per-section data versions with the saved ones, so
     * sections whose server version has risen lose their cache. For directory this only sets
     * AppConfig.forceRefresh; any other section has its AppDatabase table cleared.
     */
    public void syncAppData() {
        RequestParams params = new RequestParams();
        params.put("association_code", AppConfig.associationCode);
        params.put("theaccesscode", AppConfig.accessCode);
        // memberid and device_id are sent only when the stored values are non-empty, so a fresh
        // install posts just the association and access codes.
        if (!SessionPrefs.getMemberId(context).matches(""))
            params.put("memberid", SessionPrefs.getMemberId(context));
        if (!SessionPrefs.getDeviceId(context).matches(""))
            params.put("device_id", SessionPrefs.getDeviceId(context));
        // Resetting both strings here keeps values from an earlier call out of this comparison.
        serverDataVersion = savedDataVersion = "";
        AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(20 * 1000);
        client.post(AppConfig.getBaseUrl(context, "") + AppConfig.updateAppDataPath, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String response = new String(responseBody);
                try {
                    AppConfig.log("ALMA_PRINT_VERSION_527", "" + response);
                    JSONObject responseObject = new JSONObject(response);
                    // Only a YES response replaces the cached response and rebuilds the menus; any
                    // other reply keeps the menus already saved.
                    if (responseObject.has("process_status") && responseObject.getString("process_status").equalsIgnoreCase("YES")) {
                        SessionPrefs.setHomeJsonData(context, response);
                        // setupMenus reads the reply back from SessionPrefs, so the reply must be
                        // stored first.
                        setupMenus();

                        // An empty saved version leaves nothing to compare against, so the
                        // per-section check and the save below are skipped; loadCachedConfig
                        // copies the cached version into preferences on the next onCreate.
                        savedDataVersion = SessionPrefs.getEmployeeDataVersion(context);
                        if (responseObject.has("data_version") && !savedDataVersion.matches("")) {
                            try {
                                serverDataVersion = responseObject.getString("data_version");
                                JSONObject serverVersions = new JSONObject(serverDataVersion);
                                JSONObject localVersions = new JSONObject(savedDataVersion);
                                // Example, with both keys listed in dataVersionKeys: server
                                // {"directory":5,"events":3} against saved
                                // {"directory":4,"events":3} sets forceRefresh for directory and
                                // leaves events alone, since 3 is not greater than 3. A key
                                // present on only one side is skipped, and a non-numeric value
                                // makes getInt throw, which ends the loop.
                                for (int i = 0; i < AppConfig.dataVersionKeys.length; i++) {
                                    String param = AppConfig.dataVersionKeys[i];
                                    if (serverVersions.has(param) && localVersions.has(param)) {
                                        int serverVersion = serverVersions.getInt(param);
                                        int localVersion = localVersions.getInt(param);
                                        if (serverVersion > localVersion) {
                                            if (param.equalsIgnoreCase("directory"))
                                                AppConfig.forceRefresh = true;
                                            else {
                                                dbHelper.clearTable(param);
                                            }
                                        }
                                    }
                                }
                                // The server versions replace the saved ones only after the loop
                                // finishes. A failure part-way keeps the old versions, so the
                                // comparison runs again on the next sync.
                                SessionPrefs.setEmployeeDataVersion(HomeActivity.context, responseObject.getString("data_version"));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        AppConfig.associationName = responseObject.optString("association_name");
                        // A colour is taken only if it contains "#"; otherwise the previous value
                        // stays. loadCachedConfig uses the same checks.
                        if (responseObject.has("header_colour") && responseObject.getString("header_colour").contains("#"))
                            AppConfig.headerColour = responseObject.optString("header_colour");
                        if (responseObject.has("status_bar_colour") && responseObject.getString("status_bar_colour").contains("#"))
                            AppConfig.statusBarColour = responseObject.optString("status_bar_colour");
                        AppConfig.homeTabArr = responseObject.optString("home_tab_arr");
                        AppConfig.filterJson = responseObject.optString("directory_filer_arr");

                        // Repaints views that already exist with the new colours and menu data.
                        // These statics must have been set by onCreate and setupMenus, and the
                        // first exception skips the remaining updates in this block.
                        try {
                            AppConfig.headerView.setBackgroundColor(Color.parseColor(AppConfig.headerColour));
                            AppConfig.sideMenuAdapter.notifyDataSetChanged();
                            bottomMenu.getAdapter().notifyDataSetChanged();
                            Window window = AppConfig.currentActivity.getWindow();
                            // Setting FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS lets the window paint the
                            // status bar, which setStatusBarColor needs in order to take effect.
                            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                            if (!AppConfig.statusBarColour.matches("") && AppConfig.statusBarColour.contains("#"))
                                window.setStatusBarColor(Color.parseColor(AppConfig.statusBarColour));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            }
        });
    }

    /**
     * Back closes an open drawer first. On one of the five home fragment types it asks before
     * exiting. From any other screen it opens firstTab instead of popping the back stack.
     */
    @Override
    public void onBackPressed() {
        try {
            // flContent is the container that showFragment replaces, so this is the screen now
            // shown.
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.flContent);
            if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
                drawerLayout.closeDrawers();
            } else if (fragment instanceof HomeFragment || fragment instanceof HomeEventFragment || fragment instanceof HomeFragment2
                    || fragment instanceof HomeSliderFragment || fragment instanceof HomeGridFragment) {
                showExitDialog();
            } else {
                AppConfig.openScreen(firstTab);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Confirmation dialog with a centred TextView as its content. YES calls finishAffinity, which
     * finishes this activity and the activities below it in the task that share its affinity.
     */
    public void showExitDialog() {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            TextView tv = new TextView(this);
            tv.setText("Do you really want to Exit?");
            tv.setGravity(Gravity.CENTER);
            tv.setTextSize(14f);
            tv.setTextColor(context.getResources().getColor(R.color.colorDarkerGrey));
            // Vertical padding is twice the pixel size of the left_right_margin_15dp dimension.
            int padding = getResources().getDimensionPixelSize(R.dimen.left_right_margin_15dp) * 2;
            tv.setPadding(0, padding, 0, padding);
            tv.setVerticalScrollBarEnabled(true);
            tv.setMovementMethod(new ScrollingMovementMethod());
            builder.setView(tv);
            builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                }
            });

            builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                    finishAffinity();
                }
            });
            builder.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the image at the given URL in a full-screen dialog. The dialog closes on a tap of the
     * image, a tap outside, back, or after six seconds.
     */
    public void showPopupImage(String imageUrl) {
        try {
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context, R.style.DialogTheme);
            // Inflates with AppConfig.currentActivity's layout inflater, while the builder uses
            // the static context.
            LayoutInflater inflater = AppConfig.currentActivity.getLayoutInflater();
            View dialogView = inflater.inflate(R.layout.dialog_full_screen, null);
            dialogBuilder.setView(dialogView);
            final Dialog dialog = dialogBuilder.create();
            dialog.setCanceledOnTouchOutside(true);
            dialog.setCancelable(true);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            dialog.show();

            // Found through the dialog after show, once the dialog has installed its content view.
            ImageView ivFullScreen = (ImageView) dialog.findViewById(R.id.iv_full_screen);
            ivFullScreen.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            // DiskCacheStrategy.ALL keeps both the downloaded data and the resized result in
            // Glide's disk cache, so the same URL can load again without the network.
            Glide.with(context).load(imageUrl).diskCacheStrategy(DiskCacheStrategy.ALL).into(ivFullScreen);
            Handler handler = new Handler();
            // 6000 ms timer. The isShowing check turns it into a no-op if the user has already
            // closed the dialog.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (dialog.isShowing())
                            dialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 6000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Logs out through AppConfig.logout before anything is shown, then shows a dialog that back
     * and outside taps cannot dismiss. OK opens LoginActivity and finishes this activity.
     */
    public void showSessionExpiredDialog() {
        try {
            AppConfig.logout(context);
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            TextView tv = new TextView(this);
            tv.setText(AppConfig.sessionExpiredMessage);
            tv.setGravity(Gravity.CENTER);
            tv.setTextSize(14f);
            tv.setTextColor(context.getResources().getColor(R.color.colorDarkerGrey));
            int padding = getResources().getDimensionPixelSize(R.dimen.left_right_margin_15dp) * 2;
            tv.setPadding(0, padding, 0, padding);
            tv.setVerticalScrollBarEnabled(true);
            tv.setMovementMethod(new ScrollingMovementMethod());
            builder.setView(tv);
            builder.setCancelable(false);
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    startActivity(new Intent(HomeActivity.context, LoginActivity.class));
                    finish();
                }
            });
            builder.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses a yyyy-MM-dd HH:mm string in the device's default time zone into epoch milliseconds.
     * A ParseException returns 0, which the birthday scheduler treats as a time already past.
     */
    public long parseDateToMillis(String dateInput) {
        long millis = 0;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        try {
            Date date = sdf.parse(dateInput);
            millis = date.getTime();
            System.out.println("Date in milli :: " + millis);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return millis;
    }

    /**
     * Order matters here. context and dbHelper come first because later calls read them, then the
     * association checks, the cached configuration, view binding, menus, and last the birthday
     * alarm. The whole body shares one catch, so an exception part-way leaves the later views
     * unbound.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        try {
            context = this;

            dbHelper = new AppDatabase(context);
            // Concatenating with "" turns a null code into the text "null", so the trim() calls
            // below do not throw.
            AppConfig.associationCode = "" + AppConfig.associationCode;

            captionImage = (ImageView) findViewById(R.id.ivCaption);
            captionText = (TextView) findViewById(R.id.tvCaption);

            captionText.setTextSize(12f);
            captionText.setText(getResources().getString(R.string.app_name));
            // NRAIK shows a header logo in place of the text caption.
            if (AppConfig.associationCode.trim().matches("NRAIK")) {
                captionImage.setImageResource(R.drawable.narik_header_logo);
                captionImage.setVisibility(View.VISIBLE);
                captionText.setVisibility(View.GONE);
            }
            // HIC and NRAIK hide the bottom bar view.
            if (AppConfig.associationCode.trim().matches("HIC") || AppConfig.associationCode.trim().matches("NRAIK")) {
                RelativeLayout bottomView = (RelativeLayout) findViewById(R.id.rlBottomView);
                bottomView.setVisibility(View.GONE);
            }

            // With no association code the user is sent back to SplashActivity.
            if (AppConfig.associationCode.trim().matches("")) {
                startActivity(new Intent(context, SplashActivity.class));
                finish();
            }

            // A blank member id ends the session straight away through the expired dialog.
            if (AppConfig.memberId.trim().matches(""))
                showSessionExpiredDialog();

            // Loads the cached colours before the header and top view are painted just below.
            loadCachedConfig();
            fragmentManager = getSupportFragmentManager();

            // Initialize navigation drawer
            sideMenuList = (ListView) findViewById(R.id.lvSideMenu);
            TextView appVersionText = (TextView) findViewById(R.id.tvAppVersion);
            appVersionText.setText("Version : 3.04");
            bottomMenu = (RecyclerView) findViewById(R.id.rvBottomMenu);
            shareLinkMenu = (RecyclerView) findViewById(R.id.rvShareLink);
            optionLayout = (LinearLayout) findViewById(R.id.option_layout);
            drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
            new ActionBarDrawerToggle(
                    this, drawerLayout, R.drawable.option_menu, R.drawable.option_menu) {

                @Override
                public void onDrawerClosed(View view) {
                    super.onDrawerClosed(view);
                }

                @Override
                public void onDrawerOpened(View drawerView) {
                    super.onDrawerOpened(drawerView);
                }
            };

            AppConfig.headerView = (RelativeLayout) findViewById(R.id.rlHeaderView);
            // Color.parseColor throws on a malformed value and the shared catch stops there;
            // loadCachedConfig only accepts values that contain "#".
            AppConfig.headerView.setBackgroundColor(Color.parseColor(AppConfig.headerColour));
            LinearLayout topView = (LinearLayout) findViewById(R.id.llTopView);
            topView.setBackgroundColor(Color.parseColor(AppConfig.statusBarColour));
            topView.setPadding(0, 0, 0, 0);
            // Builds all three menus from the cached reply and opens the first footer tab.
            setupMenus();

            ImageView backButton = (ImageView) findViewById(R.id.ivBack);
            // The header's back icon is swapped for the menu icon and works as a drawer toggle.
            backButton.setImageResource(R.drawable.option_menu);
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
                        drawerLayout.closeDrawers();
                    } else {
                        // The keyboard is hidden first so it does not cover the drawer.
                        AppConfig.hideKeyboard(HomeActivity.this);
                        drawerLayout.openDrawer(optionLayout);
                    }
                }
            });

            // The page title prefers the association name from the cached reply and falls back to
            // the app name when that is null or blank.
            AppConfig.pageTitle = (AppConfig.associationName != null && !AppConfig.associationName.trim().matches("")) ? AppConfig.associationName : getResources().getString(R.string.app_name);

            forwardLayout = (RelativeLayout) findViewById(R.id.rlForward);


            // memberId is reloaded from preferences before the birthday alarm is set, because the
            // alarm builds its request code from it.
            AppConfig.memberId = SessionPrefs.getMemberId(context);
            scheduleBirthdayNotification();
            LinearLayout switch_layout = findViewById(R.id.ll_switch);
            TextView tv_switch = findViewById(R.id.tv_switch);
            // The switch row is visible only for the ALL and NRAIK package builds, and NRAIK
            // changes its label.
            if (getPackageName().equalsIgnoreCase("prirenia.apps.ALL")) {
                switch_layout.setVisibility(View.VISIBLE);
            } else if (getPackageName().equalsIgnoreCase("prirenia.apps.NRAIK")) {
                switch_layout.setVisibility(View.VISIBLE);
                tv_switch.setText("Switch Brand");

            } else {
                switch_layout.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Applies the cached menu reply without the network. data_version is copied into preferences
     * and becomes the baseline for the next syncAppData comparison. The association name, colours,
     * home tabs and directory filter are restored too. A cache that does not parse as a JSON
     * object throws, and the catch leaves the current values alone.
     */
    public void loadCachedConfig() {
        try {
            JSONObject responseObject = new JSONObject(SessionPrefs.getHomeJsonData(context));
            if (responseObject.has("process_status") && responseObject.getString("process_status").equalsIgnoreCase("YES")) {
                if (responseObject.has("data_version"))
                    SessionPrefs.setEmployeeDataVersion(context, responseObject.getString("data_version"));
                AppConfig.associationName = responseObject.optString("association_name");
                if (responseObject.has("header_colour") && responseObject.getString("header_colour").contains("#"))
                    AppConfig.headerColour = responseObject.optString("header_colour");
                if (responseObject.has("status_bar_colour") && responseObject.getString("status_bar_colour").contains("#"))
                    AppConfig.statusBarColour = responseObject.optString("status_bar_colour");
                AppConfig.homeTabArr = responseObject.optString("home_tab_arr");
                AppConfig.filterJson = responseObject.optString("directory_filer_arr");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds homeItems and sideItems from the cached reply's footer_menu and side_menu, rebinds
     * the drawer list, the bottom bar and the share grid, and opens firstTab. onCreate calls it,
     * and so does each successful syncAppData.
     */
    public void setupMenus() {
        try {
            JSONObject jsonObject = new JSONObject(SessionPrefs.getHomeJsonData(context));
            // footer_menu and side_menu are JSON objects nested as strings in the reply; if either
            // is missing, getString throws and no menu is rebuilt.
            JSONObject jsonObjectFooterMenu = new JSONObject(jsonObject.getString("footer_menu"));
            JSONObject jsonObjectRightMenu = new JSONObject(jsonObject.getString("side_menu"));
            homeItems = new ArrayList<>();

            Iterator footerKeys = jsonObjectFooterMenu.keys();
            while (footerKeys.hasNext()) {
                Object footerKey = footerKeys.next();
                // Only entries whose value is an object become items; a key mapped to a plain
                // value is skipped.
                if (jsonObjectFooterMenu.get("" + footerKey) instanceof JSONObject) {
                    JSONObject itemObject = new JSONObject(jsonObjectFooterMenu.getString(("" + footerKey).toLowerCase()));
                    // Adds the menu key as a field with its own name as value so addHomeItem's key
                    // check finds it. A footer key "gallery" gives the object a "gallery" field
                    // and the item type "gallery".
                    itemObject.put(("" + footerKey).toLowerCase(), "" + ("" + footerKey).toLowerCase());
                    addHomeItem(itemObject);
                    // The first object-valued footer key in iteration order becomes firstTab, once
                    // per activity instance.
                    if (firstLaunch) {
                        firstTab = ("" + footerKey).toLowerCase();
                        firstLaunch = false;
                    }
                }
            }

            sideItems = new ArrayList<>();
            Iterator sideKeys = jsonObjectRightMenu.keys();
            while (sideKeys.hasNext()) {
                Object sideKey = sideKeys.next();
                if (jsonObjectRightMenu.get("" + sideKey) instanceof JSONObject) {
                    JSONObject itemObject = new JSONObject(jsonObjectRightMenu.getString(("" + sideKey).toLowerCase()));
                    itemObject.put(("" + sideKey).toLowerCase(), "" + ("" + sideKey).toLowerCase());
                    addSideItem(itemObject);
                }
            }

            // Link-type keys are logged and kept out of the drawer; the share grid built below
            // shows them.
            ArrayList<MemberProfile> menuList = new ArrayList<>();
            for (int i = 0; i < sideItems.size(); i++) {
                if (!sideItems.get(i).getCity().equalsIgnoreCase("facebook")
                        && !sideItems.get(i).getCity().equalsIgnoreCase("website")
                        && !sideItems.get(i).getCity().equalsIgnoreCase("instagram")
                        && !sideItems.get(i).getCity().equalsIgnoreCase("twitter")
                        && !sideItems.get(i).getCity().equalsIgnoreCase("linkedin")
                        && !sideItems.get(i).getCity().equalsIgnoreCase("review")
                        && !sideItems.get(i).getCity().equalsIgnoreCase("app_share")
                        && !sideItems.get(i).getCity().equalsIgnoreCase("logout"))
                {
                    MemberProfile memberProfile = new MemberProfile();
                    memberProfile.setCity(sideItems.get(i).getCity());
                    memberProfile.setState(sideItems.get(i).getState());
                    memberProfile.setPhoneNumber(sideItems.get(i).getEmail());
                    menuList.add(memberProfile);
                } else
                    AppConfig.log("ALMA_188", sideItems.get(i).getCity());
            }

            SideMenuAdapter menuAdapter = AppConfig.sideMenuAdapter = new SideMenuAdapter(context, menuList);
            sideMenuList.setAdapter(menuAdapter);
            sideMenuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    try {
                        // Each drawer row holds hidden text views with its screen key and web
                        // link, and the key read here decides which screen openScreen shows.
                        String fragmentClass = "" + ((TextView) view.findViewById(R.id.tvHiddenValue)).getText().toString();

                        // meeting opens JistiListActivity only when online; otherwise a toast
                        // appears and nothing else changes.
                        if (menuList.get(position).getCity().matches("meeting")) {
                            if (AppConfig.isNetworkAvailable(context)) {
                                startActivity(new Intent(context, JistiListActivity.class));
                                fragmentClass = menuList.get(position).getCity();
                                AppConfig.setCurrentTab(fragmentClass);
                            } else
                                Toast.makeText(context, AppConfig.noInternetMessage, Toast.LENGTH_SHORT).show();
                        } else {
                            AppConfig.webUrl = ((TextView) view.findViewById(R.id.tvHiddenWebLinkUrl)).getText().toString();
                            // The row caption becomes both the page title and the current tab name
                            // before the screen opens.
                            AppConfig.pageTitle = AppConfig.currentTab = ((TextView) view.findViewById(R.id.tvCaption)).getText().toString();
                            AppConfig.openScreen(fragmentClass);
                            AppConfig.setCurrentTab(fragmentClass);
                        }
                        // Picking the association's own home entry, home_hic under HIC or
                        // home_nraik under NRAIK, also runs checkAppVersion again, which then
                        // syncs the menus.
                        if ((menuList.get(position).getCity().matches("home_hic") && AppConfig.associationCode.trim().matches("HIC")) || (menuList.get(position).getCity().matches("home_nraik") && AppConfig.associationCode.trim().matches("NRAIK"))) {
                            if (AppConfig.isNetworkAvailable(context))
                                checkAppVersion();
                            else
                                Toast.makeText(context, AppConfig.noInternetMessage, Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // Six columns, so the share icons wrap after every sixth one.
            GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 6);
            shareLinkMenu.setLayoutManager(gridLayoutManager);
            shareLinkMenu.setItemAnimator(new DefaultItemAnimator());

            // The bottom menu scrolls horizontally, one entry per footer item.
            LinearLayoutManager horizontalLayoutManagaer = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
            bottomMenu.setLayoutManager(horizontalLayoutManagaer);
            bottomMenu.setItemAnimator(new DefaultItemAnimator());
            bottomMenu.setAdapter(new BottomMenuAdapter(homeItems));

            // The opposite of the drawer filter: the eight link-type keys, each carrying its
            // weblink through setEmail.
            ArrayList<UserInfo> shareLinkList = new ArrayList<>();
            for (int i = 0; i < sideItems.size(); i++) {
                if (sideItems.get(i).getCity().equalsIgnoreCase("facebook") || sideItems.get(i).getCity().equalsIgnoreCase("website")
                        || sideItems.get(i).getCity().equalsIgnoreCase("instagram") || sideItems.get(i).getCity().equalsIgnoreCase("twitter")
                        || sideItems.get(i).getCity().equalsIgnoreCase("linkedin") || sideItems.get(i).getCity().equalsIgnoreCase("review")
                        || sideItems.get(i).getCity().equalsIgnoreCase("app_share") || sideItems.get(i).getCity().equalsIgnoreCase("logout")) {
                    UserInfo userInfo = new UserInfo();
                    userInfo.setName(sideItems.get(i).getCity());
                    userInfo.setEmail(sideItems.get(i).getEmail());
                    shareLinkList.add(userInfo);
                }
            }
            shareLinkMenu.setAdapter(new ShareAdapter(shareLinkList));

            // Opening firstTab on every rebuild means a sync returns the user to the first footer
            // screen.
            AppConfig.openScreen(firstTab);
            AppConfig.currentTab = firstTab;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Update prompt with the message as its title. UPDATE opens AppConfig.appUpdateUrl and
     * finishes the activity. A mandatory update has no CANCEL button and back or outside taps
     * cannot cancel it, so UPDATE is the only way out. An optional one adds CANCEL and can be
     * dismissed.
     */
    public void showUpdateDialog(String message, boolean mandatory) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            TextView tv = new TextView(this);
            tv.setText("" + message);
            tv.setGravity(Gravity.CENTER);
            tv.setTextSize(14f);
            tv.setTextColor(context.getResources().getColor(R.color.colorDarkerGrey));
            int padding = getResources().getDimensionPixelSize(R.dimen.left_right_margin_15dp) * 2;
            tv.setPadding(0, padding, 0, padding);
            builder.setCustomTitle(tv);
            // Add action buttons
            builder.setPositiveButton("UPDATE", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(AppConfig.appUpdateUrl)));
                    finish();
                }
            });
            if (mandatory) {
                builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                    }
                });
                builder.setCancelable(false);
            } else {
                builder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
                builder.setCancelable(true);
            }
            builder.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Registers the device again on every resume while online, so the token currently stored in
     * preferences is re-sent each time the screen comes back.
     */
    @Override
    public void onResume() {
        super.onResume();
        try {
            if (AppConfig.isNetworkAvailable(context))
                registerDevice();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 100 returns a picked image URI under "path". It is shown in
        // AppConfig.profileImageView and also stored as that view's tag as a string, so the form
        // can read it back.
        if (requestCode == 100) {
            if (resultCode == RESULT_OK) {
                Uri path = data.getParcelableExtra("path");
                try {
                    if (AppConfig.profileImageView != null) {
                        AppConfig.profileImageView.setImageURI(path);
                        AppConfig.profileImageView.setTag(path.toString());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Opens the association picker for the ALL build or the franchise picker for the NRAIK build;
     * other packages do nothing when online. The View parameter matches the signature Android uses
     * for click handlers named in a layout.
     */
    public void switch_asso(View view) {
        if (AppConfig.isNetworkAvailable(context)) {
            if (getPackageName().equalsIgnoreCase("prirenia.apps.ALL")) {
                Intent in = new Intent(context, AllAssociationActivity.class);
                startActivity(in);
            } else if (getPackageName().equalsIgnoreCase("prirenia.apps.NRAIK")) {
                Intent in = new Intent(context, AllFranchiseNraikActivity.class);
                startActivity(in);
            }
        } else
            Toast.makeText(context, AppConfig.noInternetMessage, Toast.LENGTH_SHORT).show();
    }
}
