/*
 * Starts HomeActivity from a stored home JSON and a base URL no server answers on, then checks how
 * the shell filters the footer and side menus, which keys it moves to the share grid, and how
 * HomeFragment builds its tabs. Setup writes the session and menu to SessionPrefs and resets the
 * static AppConfig and HomeFragment fields the activity reads before building it. Tests read
 * results back from HomeActivity's static lists and views. One test brings in a Device whose
 * server refuses the sync, and checks that the stored menu survives.
 */
package home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.ListView;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import app.adapter.BottomMenuAdapter;
import app.data.AppConfig;
import app.data.MemberProfile;
import app.data.SessionPrefs;
import app.directory.HomeFragment;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import prirenia.apps.Activity.HomeActivity;
import prirenia.apps.HIC.R;
import start.Device;

/**
 * The rules the home shell rests on, with a stored menu and no server: which menu entries are
 * kept and where they go, and the home tabs' fallback.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class MenuRulesTest {
  /**
   * The activity built in setup; tests read its fragment manager and call syncAppData on it.
   */
  private HomeActivity home;

  @Before
  public void startWithStoredMenu() throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    // No server answers here: requests fail at once.
    SessionPrefs.setBaseUrl(app, "http://127.0.0.1:9/");
    SessionPrefs.setLoginStatus(app, true);
    SessionPrefs.setMemberId(app, "HIC001");
    // The footer mixes kept and rejected entries: directory lacks a weblink key, chat is a key the
    // footer does not keep, and version is a number, not an object. Only home and gallery are
    // expected to stay.
    SessionPrefs.setHomeJsonData(app, new JSONObject()
        .put("process_status", "YES").put("header_colour", "#1A4F8B").put("status_bar_colour", "#123A66")
        .put("home_tab_arr", "[]")
        .put("footer_menu", new JSONObject()
            .put("home", new JSONObject().put("name", "Home").put("weblink", ""))
            .put("directory", new JSONObject().put("name", "Directory"))
            .put("chat", new JSONObject().put("name", "Chat").put("weblink", ""))
            .put("version", 3)
            .put("gallery", new JSONObject().put("name", "Gallery").put("weblink", "")))
        .put("side_menu", new JSONObject()
            .put("instagram", new JSONObject().put("name", "Instagram").put("weblink", "https://instagram.example/hic"))
            .put("profile_web", new JSONObject().put("name", "My Page").put("weblink", "https://hic.example/me"))
            .put("notice", new JSONObject().put("name", "Notices").put("weblink", ""))
            .put("app_share", new JSONObject().put("name", "Share").put("weblink", "https://play.google.com/store/apps/details?id=prirenia.apps.HIC"))
            .put("logout", new JSONObject().put("name", "Logout").put("weblink", "")))
        .toString());
    // An association whose bottom bar is shown.
    AppConfig.associationCode = "AMBICA";
    AppConfig.memberId = "HIC001";
    AppConfig.sliderResponse = "";
    // The footer's icons, as the splash screen maps them.
    AppConfig.menuIcons = new HashMap<>(Map.of("home", R.drawable.home, "gallery", R.drawable.gallery));
    // The home lists are static: those an earlier start in this process filled are not this test's.
    HomeFragment.upcomingEvents = new ArrayList<>();
    HomeFragment.attendances = new ArrayList<>();
    // setup runs create, start and resume, so the menus are built and the first footer screen is
    // in place when each test begins.
    home = Robolectric.buildActivity(HomeActivity.class).setup().get();
  }

  @Test
  public void menuEntriesNeedANameAndALinkAndShareKeysGoToTheGrid() {
    List<String> footer = new ArrayList<>();
    // getCity carries each footer item's menu key here, where the other test reads captions
    // through getState.
    for (MemberProfile item : HomeActivity.homeItems) footer.add(item.getCity());
    assertEquals("no link, unknown key and a value that is no entry are left out", List.of("home", "gallery"), footer);
    // profile_web is kept under the key prof_web; instagram, app_share and logout leave the drawer
    // for the share grid.
    assertEquals("profile_web is the prof_web screen", List.of("prof_web", "notice"), drawerKeys());
    assertEquals("instagram, share and logout", 3, HomeActivity.shareLinkMenu.getAdapter().getItemCount());
    Fragment shown = home.getSupportFragmentManager().findFragmentById(R.id.flContent);
    assertTrue("the first footer key opens at start", shown instanceof HomeFragment);

    // The bottom bar's own rebuild, after a home tap's sync, sorts the entries the same way.
    ((BottomMenuAdapter) HomeActivity.bottomMenu.getAdapter()).loadMenus();
    assertEquals(List.of("prof_web", "notice"), drawerKeys());
    assertEquals(3, HomeActivity.shareLinkMenu.getAdapter().getItemCount());
  }

  @Test
  public void aHomeTapWhoseSyncIsRefusedKeepsTheStoredMenus() throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    // The menu JSON as stored before the taps; each refused sync must leave this string exactly as
    // it is.
    String stored = SessionPrefs.getHomeJsonData(app);
    // A server that knows no AMBICA: it answers the version check and the sync with NO.
    Device device = new Device();
    try {
      // The first bottom-bar item is home, and tapping its llBtm view starts the version check and
      // the sync.
      HomeActivity.bottomMenu.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.llBtm).performClick();
      device.settle();
      assertEquals(stored, SessionPrefs.getHomeJsonData(app));
      // The drawer's own home entry syncs through the activity, with the same rule.
      home.syncAppData();
      device.settle();
      assertEquals(stored, SessionPrefs.getHomeJsonData(app));
    } finally {
      device.stop();
    }
  }

  /**
   * Reads each row's tvHiddenValue, the key the row opens, building views from the adapter so
   * every row is counted, not only the visible ones.
   */
  private static List<String> drawerKeys() {
    ListView drawer = HomeActivity.sideMenuList;
    List<String> rows = new ArrayList<>();
    for (int i = 0; i < drawer.getCount(); i++) {
      rows.add(((TextView) drawer.getAdapter().getView(i, null, drawer).findViewById(R.id.tvHiddenValue)).getText().toString());
    }
    return rows;
  }

  @Test
  public void homeTabsFallBackToOneEventsTab() {
    // With every entry captioned, the captions become the tabs in order, and the first tab is made
    // active.
    HomeFragment.populateHomeTabs("[{\"home_tab_title\":\"attendance\",\"home_tab_column\":\"Attendance\"},"
        + "{\"home_tab_title\":\"calendar\",\"home_tab_column\":\"Birthdays\"}]");
    assertEquals(List.of("Attendance", "Birthdays"), tabs());
    assertTrue(HomeFragment.homeTabList.get(0).isActive());
    // Attendance comes first, so the empty message is the attendance list's, since setup emptied
    // attendances.
    assertEquals("the first tab's list is shown", "No Attendances", HomeFragment.emptyMessage.getText().toString());

    // The second entry has no home_tab_column, so the whole list is dropped for the single Events
    // fallback.
    HomeFragment.populateHomeTabs("[{\"home_tab_title\":\"notice\",\"home_tab_column\":\"Notices\"},{\"home_tab_title\":\"calendar\"}]");
    assertEquals("one entry without a caption drops them all", List.of("Events"), tabs());
    assertEquals("No Events", HomeFragment.emptyMessage.getText().toString());
    HomeFragment.populateHomeTabs("");
    assertEquals("no tabs sent", List.of("Events"), tabs());
    // An empty string falls back to Events, but an empty array gives zero tabs.
    HomeFragment.populateHomeTabs("[]");
    assertEquals("an empty list is no tabs", List.of(), tabs());
  }

  private static List<String> tabs() {
    List<String> out = new ArrayList<>();
    for (MemberProfile tab : HomeFragment.homeTabList) out.add(tab.getState());
    return out;
  }
}
