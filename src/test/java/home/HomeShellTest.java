/*
 * Drives a signed-in home screen under Robolectric and checks it against the menus, versions and
 * session data the test server holds. Each test gets a Device from Club.signedIn, whose lambda may
 * first edit the server's JSON. It then moves through the drawer and share grid with Club helpers.
 * Results are read from static fields on HomeActivity and AppConfig, from the intents the shadow
 * application recorded, and from the latest AlertDialog. Dialog buttons go through press, which
 * also runs the device so the click is handled.
 */
package home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import app.data.AppConfig;
import app.data.AppDatabase;
import app.data.MemberProfile;
import app.data.SessionPrefs;
import app.directory.AboutFragment;
import app.directory.HomeGridFragment;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import prirenia.apps.Activity.HomeActivity;
import prirenia.apps.Activity.LoginActivity;
import prirenia.apps.Activity.WebViewActivity;
import prirenia.apps.HIC.R;
import start.Device;

/**
 * B1-B3, A9: the home shell built from the menus the server sent, moving around it, its share
 * grid and links, the version and session check with the app-data sync it runs, and logging out.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class HomeShellTest {
  /**
   * The context whose shadow records started activities; tests take intents from it with
   * getNextStartedActivity, in the order they were started.
   */
  private final Application app = RuntimeEnvironment.getApplication();
  /**
   * Set by each test; it stays null if a test fails before sign-in, which is why stop checks it
   * before stopping.
   */
  private Device device;

  @After
  public void stop() {
    if (device != null) device.stop();
  }

  /**
   * Collects getState of each item, the value the first test compares against captions such as
   * Home and Directory.
   */
  private static List<String> captions(List<MemberProfile> items) {
    List<String> out = new ArrayList<>();
    for (MemberProfile item : items) out.add(item.getState());
    return out;
  }

  /**
   * Reads the dialog's view through its shadow and casts it to TextView, so a dialog with any
   * other kind of view fails here with a ClassCastException.
   */
  private static String text(AlertDialog dialog) {
    return ((TextView) shadowOf(dialog).getView()).getText().toString();
  }

  /** Taps the dialog's button and lets its click arrive. */
  private void press(AlertDialog dialog, int button) {
    dialog.getButton(button).performClick();
    device.run(100);
  }

  @Test
  public void drawerFooterAndShareGridComeFromTheMenusAndBackReturnsHome() throws Exception {
    // An empty lambda leaves the server's menus as they are.
    device = Club.signedIn(hic -> { });
    assertTrue(device.shown() instanceof HomeGridFragment);
    assertEquals(List.of("Home", "Directory", "Notices", "Gallery", "Profile"), captions(HomeActivity.homeItems));
    // homeItems is filled even though rlBottomView is GONE, so the footer data and the bar's
    // visibility are checked apart.
    assertEquals("the HIC build hides the bottom bar", View.GONE, device.screen.findViewById(R.id.rlBottomView).getVisibility());
    ListView drawer = HomeActivity.sideMenuList;
    List<String> rows = new ArrayList<>();
    // Builds each row from the adapter instead of reading on-screen children, so rows beyond the
    // part of the list laid out on screen are counted too.
    for (int i = 0; i < drawer.getCount(); i++) {
      rows.add(((TextView) drawer.getAdapter().getView(i, null, drawer).findViewById(R.id.tvCaption)).getText().toString());
    }
    assertEquals(List.of("Home", "Profile", "Gallery", "About Us", "Leadership", "Facilities", "Affiliated Clubs", "Offers", "Products",
        "Meetings", "Feedback", "Club Calendar"), rows);
    // Four share entries by default; the second test adds twitter and linkedin, which take indexes
    // 4 and 5 after these.
    assertEquals("facebook, share, website and logout", 4, HomeActivity.shareLinkMenu.getAdapter().getItemCount());

    Club.drawer(device, "about");
    assertTrue(device.shown() instanceof AboutFragment);
    // Back from a drawer screen returns to the first footer screen instead of closing the
    // activity; a second back on home asks to exit.
    device.screen.onBackPressed();
    device.run(500);
    assertTrue("back goes to the first footer screen", device.shown() instanceof HomeGridFragment);
    device.screen.onBackPressed();
    AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
    assertEquals("Do you really want to Exit?", text(exit));
    // Confirming the exit dialog finishes the home activity.
    press(exit, DialogInterface.BUTTON_POSITIVE);
    assertTrue(device.screen.isFinishing());
  }

  @Test
  public void shareGridSharesTheAppOpensLinksAndLogsOut() throws Exception {
    device = Club.signedIn(hic -> hic.getJSONObject("menu").getJSONObject("side_menu")
        .put("twitter", new JSONObject().put("name", "Twitter").put("weblink", "https://twitter.example/hicclub"))
        .put("linkedin", new JSONObject().put("name", "LinkedIn").put("weblink", "https://linkedin.example/hicclub")));
    // Kept so the test can point device.screen back at home after the web view opens, and check
    // that home is finishing after logout.
    Activity home = device.screen;
    // Index 1 is the app share: it starts a chooser that wraps an intent whose EXTRA_TEXT carries
    // the Play Store link.
    Club.shareGrid(device, 1);
    Intent chooser = shadowOf(app).getNextStartedActivity();
    assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
    assertEquals("Hi, check out HIC! Click on https://play.google.com/store/apps/details?id=prirenia.apps.HIC to download the Mobile App",
        ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
    // Index 0 opens the Facebook link as a VIEW intent, with the URL from the server's default
    // menu.
    Club.shareGrid(device, 0);
    Intent facebook = shadowOf(app).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, facebook.getAction());
    assertEquals("https://facebook.example/hicclub", facebook.getDataString());
    Club.shareGrid(device, 4);
    assertEquals("https://twitter.example/hicclub", shadowOf(app).getNextStartedActivity().getDataString());
    Club.shareGrid(device, 5);
    assertEquals("https://linkedin.example/hicclub", shadowOf(app).getNextStartedActivity().getDataString());

    // The weblink_one drawer entry opens WebViewActivity and sets AppConfig.webUrl and pageTitle,
    // which the test reads back.
    Club.drawer(device, "weblink_one");
    assertTrue(device.screen instanceof WebViewActivity);
    assertEquals("https://hic.example/calendar.php", AppConfig.webUrl);
    assertEquals("Club Calendar", AppConfig.pageTitle);
    // Finishing the web view and restoring device.screen lets the next Club helper find the share
    // grid on home again.
    device.screen.finish();
    device.screen = home;

    // Index 3 is logout, after facebook, share and website.
    Club.shareGrid(device, 3);
    AlertDialog logout = ShadowAlertDialog.getLatestAlertDialog();
    assertEquals("Do you really want to log out?", text(logout));
    press(logout, DialogInterface.BUTTON_POSITIVE);
    // Confirming logout opens LoginActivity, clears the stored login flag and finishes home.
    assertTrue(device.settle() instanceof LoginActivity);
    assertFalse(SessionPrefs.getLoginStatus(app));
    assertTrue(home.isFinishing());
  }

  @Test
  public void versionCheckOffersTheNewVersionAndAnInvalidSessionLogsOut() throws Exception {
    // Raises the live version on the server to 3.05, so the home check offers an update.
    device = Club.signedIn(hic -> hic.getJSONObject("live_app_version").put("app_version", 3.05));
    Club.drawer(device, "home_hic");
    AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
    assertEquals("New Version available", ((TextView) shadowOf(update).getCustomTitleView()).getText().toString());
    assertEquals("UPDATE", update.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
    // The negative button only dismisses the prompt, and the member stays on home.
    press(update, DialogInterface.BUTTON_NEGATIVE);
    assertFalse(update.isShowing());

    AppConfig.accessCode = "0000";  // a code this server never issued, as after the session ended
    // The login flag is already false before the dialog is confirmed: the app clears the session
    // as soon as the check fails.
    Club.drawer(device, "home_hic");
    AlertDialog expired = ShadowAlertDialog.getLatestAlertDialog();
    assertEquals(AppConfig.sessionExpiredMessage, text(expired));
    assertFalse(SessionPrefs.getLoginStatus(app));
    press(expired, DialogInterface.BUTTON_POSITIVE);
    assertTrue(device.settle() instanceof LoginActivity);
  }

  @Test
  public void aSessionOfAnotherMemberLogsOut() throws Exception {
    device = Club.signedIn(hic -> { });
    // A member id other than the signed-in one is sent with the same access code, and the reply is
    // handled like an expired session.
    AppConfig.memberId = "HIC002";
    Club.drawer(device, "home_hic");
    assertEquals(AppConfig.sessionExpiredMessage, text(ShadowAlertDialog.getLatestAlertDialog()));
    assertFalse(SessionPrefs.getLoginStatus(app));
  }

  @Test
  public void appDataSyncClearsTheTablesWhoseDataVersionRose() throws Exception {
    device = Club.signedIn(hic -> { });
    // Fills each table directly, so the test can see which ones the sync empties.
    AppDatabase db = new AppDatabase(app);
    db.insertNotice("N9", "Bar closed for stocktaking", "2024-01-01", "POPUP", "Closed on 2 January.");
    db.insertGalleryImage("Annual Day", "A1", "https://hic.example/gallery/1.jpg", "I1", "2024");
    db.insertAbout("1", "History", "Founded in 1901.", "text");
    db.insertMember(new JSONObject().put("memberid", "HIC001").put("firstname", "Asha"));
    // Stored before: notice and directory older than the server's 1, gallery the same, about not stored.
    SessionPrefs.setEmployeeDataVersion(app, "{\"notice\":0,\"directory\":0,\"gallery\":1}");
    // Cleared first, so the assertion below shows that the sync itself sets it.
    AppConfig.forceRefresh = false;

    Club.drawer(device, "home_hic");
    assertFalse("notice rose", db.hasRows("notice"));
    assertTrue("gallery kept its version", db.hasRows("gallery"));
    assertTrue("about had no version stored", db.hasRows("about"));
    // The directory keeps its one row even though its version rose; forceRefresh is set instead,
    // so the directory screen reloads later.
    assertEquals("the directory is only marked for download", 1, db.getDirectoryCount());
    assertTrue(AppConfig.forceRefresh);
    // The stored versions are replaced with the server's, so notice now reads 1 in place of 0.
    assertEquals(1, new JSONObject(SessionPrefs.getEmployeeDataVersion(app)).getInt("notice"));
    assertTrue(device.shown() instanceof HomeGridFragment);
    db.close();
  }
}
