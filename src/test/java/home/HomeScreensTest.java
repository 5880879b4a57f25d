/*
 * Checks the club app's home screens under Robolectric: the advert slider, the birthday, notice,
 * event and attendance tabs, the upcoming-event screen, and the tiles of the other home layouts.
 * signIn starts a server on a copy of the stub data in which the second member's birthdate falls
 * on today, so the birthday tab has a row. Screens are opened by menu key through
 * AppConfig.openScreen and given time to load. The tab, row and tile helpers tap views, and
 * Device.started reads the activity each tap started. Cached AppConfig replies are cleared before
 * each test so values from an earlier server do not leak in.
 */
package home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.viewpager.widget.ViewPager;
import app.data.AppConfig;
import app.directory.DirectoryFragment6;
import app.directory.HomeEventFragment;
import app.directory.HomeFragment;
import app.directory.HomeFragment2;
import app.directory.HomeSliderFragment;
import app.directory.NoticeFragment;
import com.viewpagerindicator.CirclePageIndicator;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.List;
import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import prirenia.apps.Activity.EventDetailsActivity;
import prirenia.apps.Activity.WebViewActivity;
import prirenia.apps.HIC.R;
import prirenia.apps.product.ProductActivity;
import start.Device;

/**
 * C1-C5: the home screens with the server's adverts, birthdays, events, notices and attendance,
 * the upcoming event, and the HIC tiles; Rohan Mehta (HIC002) has his birthday today.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class HomeScreensTest {
  private final Application app = RuntimeEnvironment.getApplication();
  private Device device;
  private Activity home;

  @Before
  public void signIn() throws Exception {
    // Only the month and day of today are kept, and the year is fixed at 1984, so the member has a
    // birthday today whatever the year.
    String today = LocalDate.now().format(DateTimeFormatter.ofPattern("MM-dd"));
    device = Club.signedIn(hic -> {
      JSONArray members = hic.getJSONArray("members");
      // Index 1 is the second member in the stub's members array.
      members.getJSONObject(1).put("birthdate", "1984-" + today);
    });
    // The signed-in activity. Later home screens are fragments inside it, so its views are
    // searched directly.
    home = device.screen;
    // Replies an earlier start in this process kept are not this server's.
    AppConfig.sliderResponse = "";
    AppConfig.birthdayEventsJson = "";
  }

  @After
  public void stop() {
    device.stop();
  }

  /**
   * Opens a screen by menu key and waits 1500 ms, long enough for the server's replies that the
   * assertions read.
   */
  private void open(String menuKey) {
    AppConfig.openScreen(menuKey);
    device.run(1500);
  }

  /** Taps the home tab with this caption. */
  private void tab(String caption) {
    // Finds the view in the tab strip that shows the caption. The short run lets the tab's list
    // appear.
    Device.find(home.findViewById(R.id.rv_Home_Tabs), caption).performClick();
    device.run(300);
  }

  /** Taps the row of the list that shows the text. */
  private void row(int listId, String text) {
    // Device.tapRow finds and taps the row, and the short run lets the tap's effect show.
    Device.tapRow(home.findViewById(listId), text);
    device.run(300);
  }

  @Test
  public void homeShowsTheAdvertsAndTabsWhoseRowsActByType() throws Exception {
    open("home");
    assertTrue(device.shown() instanceof HomeFragment);
    ViewPager pager = home.findViewById(R.id.pager);
    assertEquals("the advert whose dates have passed is left out", 3, pager.getAdapter().getCount());
    // Jumps to the last slide without animation and reads the indicator's private mCurrentPage by
    // reflection.
    pager.setCurrentItem(2, false);
    CirclePageIndicator indicator = home.findViewById(R.id.indicator);
    java.lang.reflect.Field page = CirclePageIndicator.class.getDeclaredField("mCurrentPage");
    page.setAccessible(true);
    assertEquals("the page dots follow the slider", 2, page.getInt(indicator));
    pager.setCurrentItem(0, false);
    device.run(300);
    // Only the slides the pager holds as children are checked, so it is moved back to page 0
    // first, where AD1 is built.
    for (int i = 0; i < pager.getChildCount(); i++) {
      View slide = pager.getChildAt(i);
      if (((TextView) slide.findViewById(R.id.image_id)).getText().toString().equals("AD1")) slide.findViewById(R.id.image).performClick();
    }
    assertEquals(WebViewActivity.class.getName(), Device.started().getComponent().getClassName());
    assertEquals("https://sealounge.example/", AppConfig.webUrl);

    List<String> shown = device.texts();
    assertTrue(shown.containsAll(List.of("Events", "Notices", "Birthdays", "Attendance", "Annual Gala Dinner", "Members' Quiz Night")));
    assertFalse("an event that has begun is no longer upcoming", shown.contains("Monsoon Tennis Open"));

    tab("Birthdays");
    row(R.id.lv2BdayCal, "Rohan Mehta");
    Intent wish = Device.started();
    assertEquals(Intent.ACTION_VIEW, wish.getAction());
    // The message is URL-encoded: %20 stands for a space and %0A for a line break.
    assertEquals("https://wa.me/+919876500002?text=Dear%20Rohan%20Mehta%20wishing%20you%20a%20Happy%20Birth%20Day.%20%0A%20Regards%20%0A%20Asha%20Verma",
        wish.getDataString());

    tab("Notices");
    row(R.id.lv1Notice, "Swimming pool closed on 5 June for cleaning");
    assertEquals("The swimming pool will be closed on 5 June for cleaning. It reopens on 6 June at 6 am.",
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

    tab("Attendance");
    assertFalse("only the member's own attendance", device.texts().contains("Annual General Meeting 2024: absent"));
    row(R.id.lv4Attendance, "Monsoon Tennis Open: attended");
    assertEquals(WebViewActivity.class.getName(), Device.started().getComponent().getClassName());
    assertEquals("https://hic.example/events/102/attendance.php?memberid=HIC001", AppConfig.webUrl);
  }

  /** With Notices as the first tab, each home screen shows the notices, online and from the kept details offline. */
  @Test
  public void theFirstTabsListShowsOnceTheDetailsArriveAndOffline() {
    // the tabs as the menu of a server that lists Notices first gives them
    AppConfig.homeTabArr = "[{\"home_tab_title\":\"notice\",\"home_tab_column\":\"Notices\"},"
        + "{\"home_tab_title\":\"events\",\"home_tab_column\":\"Events\"}]";
    // Every home key is opened twice, online and then offline. The offline pass works only from
    // details kept by the online pass.
    for (boolean online : new boolean[] {true, false}) {
      device.online(online);
      for (String key : List.of("home", "home_event", "home_ambica")) {
        open(key);
        String where = key + (online ? " online" : " offline");
        // With Notices first, the events list stays hidden on every home screen.
        assertEquals(where, View.GONE, home.findViewById(R.id.lv3Event).getVisibility());
        assertTrue(where, device.texts().contains("Swimming pool closed on 5 June for cleaning"));
      }
    }
    // Back online, so the stop step is not left offline.
    device.online(true);
  }

  @Test
  public void theOtherHomeScreensOpenByTheirKeys() throws Exception {
    open("home_event");
    assertTrue(device.shown() instanceof HomeEventFragment);
    assertEquals(View.VISIBLE, home.findViewById(R.id.iv_upcoming_single_event).getVisibility());
    assertTrue("members going to the gala", device.texts().containsAll(List.of("Rohan Mehta", "Priya Nair")));
    GridView attendees = home.findViewById(R.id.gv_all_events);
    // Clicks the first attendee grid item. settle returns the new top activity, which must be the
    // event details.
    attendees.performItemClick(attendees.getChildAt(0), 0, 0);
    assertTrue(device.settle() instanceof EventDetailsActivity);
    assertTrue(device.texts().containsAll(List.of("Annual Gala Dinner", "January 15, 2099", "07:30 PM")));
    // Finishes the details and points device.screen back at home, so the next open and the lookups
    // that follow use the home activity.
    device.screen.finish();
    device.screen = home;

    open("home_ambica");
    assertTrue(device.shown() instanceof HomeFragment2);
    assertEquals(3, ((ViewPager) home.findViewById(R.id.pager)).getAdapter().getCount());
    home.findViewById(R.id.tv_hydraulic_press).performClick();
    assertEquals(WebViewActivity.class.getName(), Device.started().getComponent().getClassName());
    // The expected URL is the app's base URL with a fixed path added, so it follows whatever base
    // the app is configured with.
    assertEquals(AppConfig.getBaseUrl(app, "") + "AMBICA/PRODCUTS/hydrolic.html", AppConfig.webUrl);
    home.findViewById(R.id.tv_press_spares).performClick();
    assertEquals(ProductActivity.class.getName(), Device.started().getComponent().getClassName());

    open("home_nraik");
    assertTrue(device.shown() instanceof HomeSliderFragment);
    assertEquals(3, ((ViewPager) home.findViewById(R.id.vp_slider)).getAdapter().getCount());
    // One dot per slide, so the dot count must equal the 3 slides.
    assertEquals("a dot a slide", 3, ((LinearLayout) home.findViewById(R.id.ll_dots)).getChildCount());
    tile(R.id.gv_home_grid, "Member's\nDirectory");
    assertTrue(device.shown() instanceof DirectoryFragment6);

    open("home_hic");
    tile(R.id.gv_home_grid, "Rooms");
    assertEquals(WebViewActivity.class.getName(), Device.started().getComponent().getClassName());
    assertEquals(AppConfig.getBaseUrl(app, "") + "HIC/weblink/rooms.php", AppConfig.webUrl);
    tile(R.id.gv_home_grid, "Notice");
    assertTrue(device.shown() instanceof NoticeFragment);
  }

  /** Taps the grid tile with this label. */
  private void tile(int gridId, String label) {
    // Builds each tile from the adapter, so tiles not yet laid out still match. The position is
    // passed as the item id.
    GridView grid = home.findViewById(gridId);
    for (int i = 0; i < grid.getCount(); i++) {
      View tile = grid.getAdapter().getView(i, null, grid);
      if (((TextView) tile.findViewById(R.id.tv_h_g_menu)).getText().toString().equals(label)) {
        grid.performItemClick(tile, i, i);
        device.run(1000);
        return;
      }
    }
    // A missing label fails the test instead of tapping nothing.
    throw new AssertionError("No tile " + label);
  }
}
