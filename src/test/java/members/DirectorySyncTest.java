package members;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;
import app.data.AppConfig;
import app.data.AppDatabase;
import app.data.SessionPrefs;
import app.directory.DirectoryFragment;
import app.directory.DirectoryFragment2;
import app.directory.DirectoryFragment3;
import app.directory.DirectoryFragment4;
import app.directory.DirectoryFragment5;
import app.directory.DirectoryFragment6;
import app.directory.DirectoryFragment7;
import app.directory.DirectoryFragment8;
import app.directory.HomeGridFragment;
import java.util.Arrays;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import prirenia.apps.Activity.ActivityDirectoryDetails;
import prirenia.apps.Activity.HomeActivity;
import prirenia.apps.HIC.R;
import start.Device;

/**
 * The rules of the directory cache: when it is reused, reloaded in full or brought up to date,
 * what member_ids removes, and what happens offline or with a refused request.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class DirectorySyncTest {
  private Device device;
  private Activity home;

  @Before
  public void signIn() throws Exception {
    device = new Device().signedIn();
    home = device.screen;
  }

  @After
  public void stop() {
    // The network is switched back on before stopping, also when a test failed while offline.
    device.online(true);
    device.stop();
  }

  /** A member the server no longer has, left in the device's table. */
  private static void strayLocalMember() throws Exception {
    AppDatabase db = new AppDatabase(RuntimeEnvironment.getApplication());
    db.insertMember(new JSONObject().put("memberid", "HIC099").put("firstname", "Former").put("lastname", "Member"));
    db.close();
  }

  @Test
  public void countCheckDecidesBetweenCacheAndFullLoadAndARefreshTakesOnlyTheChanges() throws Exception {
    device.tile("Members");
    assertEquals(4, Members.localCount());
    assertEquals(4, SessionPrefs.getTotalMemberCount(home));
    // Kept to tell whether a later visit made a request.
    String firstSync = Members.lastSync();

    // Same count as the server's total: the table is used as it is, with no request.
    Members.setLocal("HIC002", "firstname", "Ro");
    // Seeing the local-only name "Ro" proves the table was used without a reload.
    device.openScreen("directory_image");
    assertEquals("Ro Mehta | Pune | HIC002", Members.rows(device).get(2));
    assertEquals(firstSync, Members.lastSync());

    // A change on the server since the last sync, then a refresh (data_version said the
    // directory changed): only the changed member comes, and member_ids removes the stray row.
    JSONObject reply = device.post(AppConfig.updateProfileUrl, "association_code", "HIC", "theaccesscode",
        AppConfig.accessCode, "memberid", "HIC001", "firstname", "Asha", "lastname", "Verma-Rao");
    assertEquals("YES", reply.getString("process_sts"));
    // The stray row brings the local count to 5.
    strayLocalMember();
    AppConfig.forceRefresh = true;
    device.openScreen("directory_image");
    assertEquals(Arrays.asList("Asha Verma-Rao | Mumbai | HIC001", "Priya Nair | Mumbai | HIC003",
        "Ro Mehta | Pune | HIC002", "Vikram Singh | Kolkata | HIC004"), Members.rows(device));
    assertFalse(AppConfig.forceRefresh);
    assertNotEquals(firstSync, Members.lastSync());

    // A row count that differs from the server's total: wiped and loaded in full.
    strayLocalMember();
    device.openScreen("directory_image");
    assertEquals(Arrays.asList("Asha Verma-Rao | Mumbai | HIC001", "Priya Nair | Mumbai | HIC003",
        "Rohan Mehta | Pune | HIC002", "Vikram Singh | Kolkata | HIC004"), Members.rows(device));
    assertEquals(4, Members.localCount());
  }

  @Test
  public void offlineRefusedAndMissingMemberPaths() throws Exception {
    device.online(false);
    device.tile("Members");
    assertEquals(AppConfig.noInternetMessage, ShadowToast.getTextOfLatestToast());
    // Offline, nothing is requested and nothing is stored.
    assertEquals(0, Members.localCount());
    device.online(true);

    // A refused request shows the server's message and is not repeated.
    String accessCode = AppConfig.accessCode;
    // A code the server refuses, so each directory request is refused.
    AppConfig.accessCode = "expired";
    device.openScreen("directory_image");
    assertEquals(AppConfig.sessionExpiredMessage, ShadowToast.getTextOfLatestToast());
    ShadowToast.reset();
    // Three quiet seconds with no new toast show the refused request was not retried.
    device.run(3000);
    assertEquals(null, ShadowToast.getTextOfLatestToast());
    assertEquals(0, Members.localCount());
    for (String key : new String[] {"directory_business", "directory_business_image", "directory_spouse", "nraik_vdir"}) {
      ShadowToast.reset();
      device.openScreen(key);
      assertEquals(key, AppConfig.sessionExpiredMessage, ShadowToast.getTextOfLatestToast());
    }
    AppConfig.accessCode = accessCode;

    // The details of a member not on the device: the screen loads the directory first.
    SessionPrefs.setSelectedDirectoryData(home, "HIC004");
    // The member to show is HIC004, which is not yet in the empty table.
    device.start(new Intent(home, ActivityDirectoryDetails.class));
    Members.await(device, () -> Members.localCount() == 4);
    device.run(500);
    assertEquals("Vikram Singh", ((TextView) device.screen.findViewById(R.id.tvUserName)).getText().toString());
    assertTrue(Members.details(device, R.id.lvMemberDetails).contains("CHILDREN: Arjun, Tara"));

    // The same with a refresh due after that sync: the whole directory comes again, not only changes.
    AppDatabase db = new AppDatabase(home);
    // HIC004 is removed again, so only a full load can return it; a changes-only refresh would
    // not, since HIC004 did not change.
    db.deleteMembersNotIn("HIC001,HIC002,HIC003");
    db.close();
    AppConfig.forceRefresh = true;
    device.start(new Intent(home, ActivityDirectoryDetails.class));
    Members.await(device, () -> Members.localCount() == 4);
    device.run(500);
    assertEquals("Vikram Singh", ((TextView) device.screen.findViewById(R.id.tvUserName)).getText().toString());
    // AppConfig fields are static, so the flag is cleared for the tests that follow.
    AppConfig.forceRefresh = false;
  }

  @Test
  public void aDirectoryScreenLeftWhileItsDownloadRunsLetsTheAppGoOn() {
    Class<?>[] screens = {DirectoryFragment.class, DirectoryFragment2.class, DirectoryFragment3.class,
        DirectoryFragment4.class, DirectoryFragment5.class, DirectoryFragment6.class, DirectoryFragment7.class,
        DirectoryFragment8.class};
    for (Class<?> screen : screens) {
      AppDatabase db = new AppDatabase(RuntimeEnvironment.getApplication());
      // An empty table makes each screen start a download.
      db.clearTable("directory");
      db.close();
      HomeActivity.showFragment(screen);
      // Idling lets the fragment start its request before the recreate.
      shadowOf(Looper.getMainLooper()).idle();
      // The device turns before the reply comes: the home screen is made anew, and the reply
      // reaches the directory screen after it has left.
      device.screen.recreate();
      device.run(3000);
      // After recreate, device.screen still holds the old instance; currentActivity holds the new
      // one.
      device.screen = AppConfig.currentActivity;
      assertTrue(screen.getSimpleName(), device.shown() instanceof HomeGridFragment);
    }
  }
}
