package app.data;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import app.directory.AboutFragment;
import app.directory.AffiliatedClubsFragment;
import app.directory.DirectoryFragment;
import app.directory.DirectoryFragment2;
import app.directory.DirectoryFragment3;
import app.directory.DirectoryFragment4;
import app.directory.DirectoryFragment6;
import app.directory.DirectoryFragment7;
import app.directory.DirectoryFragment8;
import app.directory.EventsFragment;
import app.directory.FacilitiesFragment;
import app.directory.FeedbackFragment;
import app.directory.GalleryFragment;
import app.directory.HomeEventFragment;
import app.directory.HomeFragment;
import app.directory.HomeFragment2;
import app.directory.HomeGridFragment;
import app.directory.HomeSliderFragment;
import app.directory.LeadershipFragment;
import app.directory.NoticeFragment;
import app.directory.ProfileBusinessFragment;
import app.directory.ProfileFragment;
import prirenia.apps.Activity.AddActivity;
import prirenia.apps.Activity.FormActivity;
import prirenia.apps.Activity.HomeActivity;
import prirenia.apps.Activity.JistiListActivity;
import prirenia.apps.Activity.PaymentWebViewActivity;
import prirenia.apps.Activity.RestaurantMenuActivity;
import prirenia.apps.Activity.WebViewActivity;
import prirenia.apps.HIC.R;
import prirenia.apps.Offer.OffersActivity;
import prirenia.apps.product.ProductActivity;

/**
 * App-wide configuration and state shared by the screens: the server paths, the values of the
 * prelaunch and menu replies, and the helpers every screen uses (base URL, connectivity, logging,
 * navigation by menu key, the drawn backgrounds).
 */
public class AppConfig {

    // ---- fields ----

    // Server paths, each appended to the base URL (getBaseUrl(context, "") + path).
    public static final String prelaunchUrl = "api/prelaunch";
    public static final String loginUrl = "api/login";
    public static final String confirmOtpPath = "api/confirm_otp";
    public static final String menuEndpoint = "api/show_menu";
    public static final String myAssociationsEndpoint = "api/my_associations";
    public static final String saveDeviceTokenPath = "api/save_device_token";
    public static final String checkLatestAppPath = "api/check_latest_app";
    public static final String updateAppDataPath = "api/update_app_data";
    public static final String homeDetailsPath = "api/home_details";
    public static final String sliderPath = "api/slider";
    public static final String upcomingEventUrl = "api/upcoming_event";
    public static final String eventsPath = "api/events";
    // The member directory; the package name picks one of the three (ALL build, HIC build, others).
    public static final String directoryUrlAll = "api/directory_all";
    public static final String directoryUrlHic = "api/directory_hic";
    public static final String directoryUrlDefault = "api/directory";
    public static final String attendeeListEndpoint = "api/event_attendees";
    public static final String bookmarkEndpoint = "api/event_bookmark";
    public static final String attendanceEndpoint = "api/event_attendance";
    public static final String galleryEndpoint = "api/gallery";
    public static final String noticePath = "api/notices";
    public static final String feedbackCategoriesEndpoint = "api/feedback_categories";
    public static final String feedbackEndpoint = "api/feedback";
    public static final String updateProfileUrl = "api/update_profile";
    public static final String profileEditUrl = "api/update_business_profile";
    public static final String changeContactPath = "api/change_contact";
    public static final String aboutPath = "api/about";
    public static final String leadershipPath = "api/leadership";
    public static final String affiliatedClubsPath = "api/affiliated_clubs";
    public static final String facilitiesEndpoint = "api/facilities";
    public static final String offersEndpoint = "api/offers";
    public static final String productListPath = "api/products";
    public static final String meetingListUrl = "api/meetings";
    public static final String trackInOutUrl = "api/track_meeting_inout";
    public static final String submitUrl = "api/registration_submit";
    // Web pages: the member or vendor id is appended to the first two, the member id and
    // "&franchise=..." to the third.
    public static final String MEMBER_PAGE_PATH = "pages/member/";
    public static final String VENDOR_PAGE_PATH = "pages/vendor/";
    public static final String URL_SUFFIX = "pages/brand?memberid=";
    // Posted as it is, without a base in front: the form sits on the server of the base-URL
    // setting, so BaseActivity sets it from that setting.
    public static final String REGISTRATION_FORM_PATH = "api/registration_form";
    public static String registrationUrl = "";
    // SplashActivity appends the package name and "&hl=en".
    public static String appUpdateUrl = "https://play.google.com/store/apps/details?id=";
    // Title of the affiliated club web pages.
    public static final String affiliatedClubsPage = "AFFILIATED CLUBS";

    // Session and identity.
    public static String associationCode = "";
    /**
     * These start as null, unlike associationCode and memberId, which start empty; check for null
     * before using them.
     */
    public static String associationName;
    public static String accessCode;
    public static String memberId = "";
    public static String loginName;
    public static String sessionStatus;
    public static String storedSession = "";
    public static String currentTab = "";
    public static String currentFragmentName;
    public static String cachePath;
    public static boolean isAlma;
    public static boolean appLaunched;
    public static boolean dataLoaded;
    public static boolean showFullPopup = true;
    // Set when the server's data_version says the directory changed; a directory screen then
    // downloads again and clears it.
    public static boolean forceRefresh;

    // Prelaunch texts (login_register_text, registerlink, reg_link_type, helpemail).
    public static String welcomeText = "";
    public static String registerUrl = "";
    public static String registrationType = "";
    public static String supportEmail = "";

    // Colours (hex strings for Color.parseColor): the header colour also colours tab strips
    // and borders.
    public static String headerColour;
    public static String statusBarColour;

    // Caption of the screen being opened, also the title of a web page; and the URL of that page.
    public static String pageTitle = "";
    public static String webUrl = "";
    public static String selectedAlbumId;
    public static String selectedAlbumName;

    // Cached server replies and JSON parts of the menu reply.
    public static String sliderResponse = "";
    public static String birthdayEventsJson = "";
    public static String homeTabArr = "";
    public static String filterJson = "";

    /**
     * Both start as null and are only usable once filled.
     */
    public static java.util.ArrayList<String> offerCategories;
    public static java.util.ArrayList<String> productCategoryTitles;
    // Menu key -> icon drawable, filled by SplashActivity.
    public static java.util.HashMap<String, Integer> menuIcons;
    // Tables that data_version can mark as changed.
    public static final String[] dataVersionKeys = {"directory", "about", "leadership", "affiliated_clubs",
            "facilities", "gallery", "notice", "offers", "product", "event_master"};
    // Tiles of the ALMA splash grid (20 cells are drawn).
    public static final int[] splashTiles = {
            R.drawable.splash_alma, R.drawable.splash_alma, R.drawable.splash_alma, R.drawable.splash_alma,
            R.drawable.splash_alma, R.drawable.splash_alma, R.drawable.splash_alma, R.drawable.splash_alma,
            R.drawable.splash_alma, R.drawable.splash_alma, R.drawable.splash_alma, R.drawable.splash_alma,
            R.drawable.splash_alma, R.drawable.splash_alma, R.drawable.splash_alma, R.drawable.splash_alma,
            R.drawable.splash_alma, R.drawable.splash_alma, R.drawable.splash_alma, R.drawable.splash_alma};

    // Display (pixels).
    public static int screenWidth;
    public static int screenHeight;
    public static int iconSize = 60;

    // The running activity and the application context (set by BaseActivity), and views shared
    // between screens.
    public static android.app.Activity currentActivity;
    public static android.content.Context appContext;
    public static android.widget.RelativeLayout headerView;
    /**
     * May be null; setCurrentTab refreshes it only when set.
     */
    public static app.adapter.SideMenuAdapter sideMenuAdapter;
    // The profile photo view; the picked image is shown in it (HomeActivity.onActivityResult).
    public static android.widget.ImageView profileImageView;

    // Messages.
    public static final String errorMessage = "Something went wrong. Please try again.";
    public static final String noInternetMessage = "No internet connection.";
    public static final String sessionExpiredMessage = "Your session has expired. Please log in again.";

    // Name of the app; the database file is named after it.
    public static final String appName = "HIC";
    public static final String databasePrefix = "";

    // ---- methods ----

    /**
     * Server address the request paths are appended to. Every association is served by the same
     * server (the association travels as the association_code parameter), so the code does not
     * change the address.
     */
    public static String getBaseUrl(Context context, String code) {
        // The code argument is not used. The result must end with "/" because every path above
        // starts without one: a base ".../" plus loginUrl gives ".../api/login".
        return SessionPrefs.getBaseUrl(context);
    }

    public static boolean isNetworkAvailable(Context context) {
        // getActiveNetworkInfo returns null when no network is active, hence the null check before
        // isConnected.
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager.getActiveNetworkInfo();
        return network != null && network.isConnected();
    }

    /**
     * A value is valid when it holds something other than blanks.
     */
    public static boolean isValid(String value) {
        // For example null, "" and "   " are invalid, " a " is valid.
        return value != null && !value.trim().isEmpty();
    }

    public static boolean isValidEmail(String email) {
        // Matcher.matches needs the whole string to fit, so text with leading or trailing spaces
        // is rejected; null is rejected before matching.
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    public static boolean isValidPhone(String phone) {
        return phone != null && Patterns.PHONE.matcher(phone).matches();
    }

    public static boolean isValidUrl(String url) {
        return url != null && Patterns.WEB_URL.matcher(url).matches();
    }

    public static void log(String tag, String message) {
        // The "" + turns a null message into the text "null", as Log.d does not accept a null
        // message.
        Log.d(tag, "" + message);
    }

    /**
     * Records a screen view. There is no analytics service, so the view is only logged.
     */
    public static void trackScreen(String screenName) {
        log("SCREEN_VIEW", "" + screenName);
    }

    /**
     * Records a tap on an advert. There is no analytics service, so the tap is only logged.
     */
    public static void registerClick(String advertId) {
        log("ADVERT_CLICK", "" + advertId);
    }

    /**
     * Opens the dialler with the number filled in; the user still confirms the call.
     */
    public static void callNumber(String number, Context context) {
        // ACTION_DIAL only fills in the dialler, so no call permission is needed; the number
        // follows "tel:" as given, e.g. "tel:12345".
        Intent dial = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
        // The application context has no task of its own to start the dialler in.
        if (!(context instanceof Activity)) {
            dial.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(dial);
    }

    public static void hideKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        // With nothing focused, the decor view still carries the window's token, which is all
        // hideSoftInputFromWindow needs.
        if (view == null) {
            view = activity.getWindow().getDecorView();
        }
        hideKeyboard(activity, view);
    }

    public static void hideKeyboard(Context context, View view) {
        InputMethodManager keyboard = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        keyboard.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void showPopup(Activity activity, String text) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(text);
        // A null listener makes OK just close the dialog.
        builder.setPositiveButton("OK", null);
        builder.show();
    }

    /**
     * The launcher icon of the given package, used as the notification icon.
     */
    public static int getAppIconResId(String packageName) {
        try {
            // Any failure, such as a package that is not installed or appContext not yet set,
            // falls back to the default icon.
            return appContext.getPackageManager().getApplicationInfo(packageName, 0).icon;
        } catch (Exception e) {
            return R.mipmap.app_icon_default;
        }
    }

    /**
     * Ends the session: the login flag is cleared and the association's cached tables are
     * emptied. The callers open the login screen themselves.
     */
    public static void logout(Context context) {
        // The login flag is cleared before the tables, so a failure while clearing still leaves
        // the user logged out.
        SessionPrefs.setLoginStatus(context, false);
        AppDatabase database = new AppDatabase(context);
        database.clearAllTables();
        // Closed right after clearing, as each logout opens its own database instance.
        database.close();
    }

    /**
     * Marks the startup done; SplashActivity clears dataLoaded when it starts.
     */
    public static void finishStartup(Context context) {
        // The context is not used; only the flag changes.
        dataLoaded = true;
    }

    /**
     * Gives the screen's window the association's status bar colour.
     */
    public static void applyTheme(Context context) {
        // Only a set value containing "#" reaches Color.parseColor; otherwise the window keeps its
        // current status bar colour.
        if (context instanceof Activity && statusBarColour != null && statusBarColour.contains("#")) {
            Window window = ((Activity) context).getWindow();
            // setStatusBarColor takes effect only while the window draws the system bar
            // backgrounds, so the flag is added first.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.parseColor(statusBarColour));
        }
    }

    /**
     * Background of a tab drawn as a radio button: filled with the theme colour while checked,
     * clear otherwise.
     */
    public static Drawable radioBackground() {
        GradientDrawable checked = new GradientDrawable();
        checked.setColor(Color.parseColor(headerColour));
        GradientDrawable unchecked = new GradientDrawable();
        unchecked.setColor(Color.TRANSPARENT);
        StateListDrawable background = new StateListDrawable();
        background.addState(new int[]{android.R.attr.state_checked}, checked);
        // StateListDrawable uses the first state set that matches, and the empty set matches every
        // state, so it must stay last or the checked colour would never show.
        background.addState(new int[]{}, unchecked);
        return background;
    }

    /**
     * White background with a thin theme-coloured border and rounded corners, for tab groups,
     * lists and outlined panels.
     */
    public static Drawable getListBackground() {
        // Uses the system display density, e.g. 1.5: stroke max(1, 1) = 1 px, corners 6 px; at
        // 3.0: 3 px stroke, 12 px corners. The max keeps densities below 1 from giving a
        // zero-width border.
        float density = Resources.getSystem().getDisplayMetrics().density;
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setStroke(Math.max(1, (int) density), Color.parseColor(headerColour));
        background.setCornerRadius(4 * density);
        return background;
    }

    /**
     * Marks the menu entry of the given key as the selected one; SideMenuAdapter highlights the
     * entry whose key, prefixed with "fragment", equals currentTab.
     */
    public static void setCurrentTab(String menuKey) {
        // For example "gallery" gives "fragmentgallery". The adapter is refreshed right away so
        // the highlight moves without waiting for another change.
        currentTab = "fragment" + menuKey;
        if (sideMenuAdapter != null) {
            sideMenuAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Opens the screen a menu key names: fragments are shown in HomeActivity's content area, the
     * other screens are started as activities. Keys with no screen in the app are only logged.
     */
    public static void openScreen(String menuKey) {
        try {
            // Keys are lower-cased and trimmed first, so " Gallery " opens the gallery screen. A
            // null key throws and is only printed by the catch below.
            switch (menuKey.toLowerCase().trim()) {
                case "home":
                    HomeActivity.showFragment(HomeFragment.class);
                    break;
                case "home_event":
                    HomeActivity.showFragment(HomeEventFragment.class);
                    break;
                case "home_hic":
                    HomeActivity.showFragment(HomeGridFragment.class);
                    break;
                case "home_nraik":
                    HomeActivity.showFragment(HomeSliderFragment.class);
                    break;
                case "home_ambica":
                    HomeActivity.showFragment(HomeFragment2.class);
                    break;
                // events and events_grid open the same screen.
                case "events":
                case "events_grid":
                    HomeActivity.showFragment(EventsFragment.class);
                    break;
                case "directory":
                    HomeActivity.showFragment(DirectoryFragment.class);
                    break;
                case "directory_business":
                    HomeActivity.showFragment(DirectoryFragment2.class);
                    break;
                case "directory_business_image":
                    HomeActivity.showFragment(DirectoryFragment3.class);
                    break;
                case "directory_image":
                    HomeActivity.showFragment(DirectoryFragment4.class);
                    break;
                case "nraik_mdir":
                    HomeActivity.showFragment(DirectoryFragment6.class);
                    break;
                case "directory_spouse":
                    HomeActivity.showFragment(DirectoryFragment7.class);
                    break;
                case "nraik_vdir":
                    HomeActivity.showFragment(DirectoryFragment8.class);
                    break;
                case "profile":
                    HomeActivity.showFragment(ProfileFragment.class);
                    break;
                case "profile_business":
                    HomeActivity.showFragment(ProfileBusinessFragment.class);
                    break;
                case "about":
                    HomeActivity.showFragment(AboutFragment.class);
                    break;
                case "leadership":
                    HomeActivity.showFragment(LeadershipFragment.class);
                    break;
                case "feedback":
                    HomeActivity.showFragment(FeedbackFragment.class);
                    break;
                case "facilities":
                    HomeActivity.showFragment(FacilitiesFragment.class);
                    break;
                case "gallery":
                    HomeActivity.showFragment(GalleryFragment.class);
                    break;
                case "notice":
                    HomeActivity.showFragment(NoticeFragment.class);
                    break;
                case "affiliated_clubs":
                    HomeActivity.showFragment(AffiliatedClubsFragment.class);
                    break;
                case "offers":
                    // Activities are started from currentActivity, which must be set; a missing
                    // one ends in the catch below.
                    currentActivity.startActivity(new Intent(currentActivity, OffersActivity.class));
                    break;
                case "product":
                    currentActivity.startActivity(new Intent(currentActivity, ProductActivity.class));
                    break;
                case "restaurant_menu":
                    currentActivity.startActivity(new Intent(currentActivity, RestaurantMenuActivity.class));
                    break;
                case "form_view":
                    currentActivity.startActivity(new Intent(currentActivity, FormActivity.class));
                    break;
                case "form_add":
                    currentActivity.startActivity(new Intent(currentActivity, AddActivity.class));
                    break;
                case "meeting":
                    currentActivity.startActivity(new Intent(currentActivity, JistiListActivity.class));
                    break;
                case "prof_web":
                    Intent profileWeb = new Intent(currentActivity, PaymentWebViewActivity.class);
                    // The menu key travels to the opened screen as the menu_key extra.
                    profileWeb.putExtra("menu_key", "prof_web");
                    currentActivity.startActivity(profileWeb);
                    break;
                // Link entries: the caller has put the entry's link in webUrl and its caption in
                // pageTitle.
                case "contact":
                case "advertise":
                case "weblink_one":
                case "weblink_two":
                case "weblink_three":
                    // No extras are attached, so the opened page depends entirely on webUrl and
                    // pageTitle being set beforehand.
                    currentActivity.startActivity(new Intent(currentActivity, WebViewActivity.class));
                    break;
                default:
                    // Unknown keys are only logged, so a menu entry with a new key does nothing
                    // when tapped.
                    log("openScreen", "No screen for menu key " + menuKey);
                    break;
            }
        } catch (Exception e) {
            // Any failure while opening a screen is only printed; the current screen stays as it
            // is.
            e.printStackTrace();
        }
    }
}
