/*
 * Checks the push service and the birthday alarm under Robolectric. The first test passes a data
 * message straight to MyFirebaseMessagingService, reads the notification and its tap intent from
 * the shadow NotificationManager, then hands the service a new token. The second signs in and
 * stores a directory row whose birthdate falls on today, then restarts through SplashActivity. It
 * checks that the token reaches the server, that a refreshed token is sent again on resume, and
 * that the scheduled AlarmReceiver alarm posts the greeting.
 */
package home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import app.data.AppDatabase;
import app.data.SessionPrefs;
import backend.HomeRoutes;
import com.google.firebase.messaging.RemoteMessage;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Map;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import prirenia.apps.Activity.HomeActivity;
import prirenia.apps.Activity.SplashActivity;
import prirenia.apps.Class.AlarmReceiver;
import prirenia.apps.notifications.MyFirebaseMessagingService;
import start.Device;

/** B4-B6: push messages and tokens, and the member's birthday greeting. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class PushAndAlarmTest {
  private final Application app = RuntimeEnvironment.getApplication();

  /**
   * Fails unless exactly one notification was posted, so an extra notification fails the test as
   * well, then returns that notification.
   */
  private Notification onlyNotification() {
    NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    assertEquals(1, shadowOf(manager).getAllNotifications().size());
    return shadowOf(manager).getAllNotifications().get(0);
  }

  @Test
  public void aDataMessageBecomesANotificationAndANewTokenIsKept() throws Exception {
    // setupService creates the service through its lifecycle, so onMessageReceived runs with a
    // working context.
    MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
    // The payload is one JSON string under the data key, with empty image and icon fields.
    String data = new JSONObject().put("title", "Club closed on Monday").put("message", "The club is closed on 2 June for repairs.")
        .put("image", "").put("icon", "").put("timestamp", "2024-06-01 10:00:00").toString();
    service.onMessageReceived(new RemoteMessage("hic-server", Map.of("data", data)));
    Notification shown = onlyNotification();
    assertEquals("Club closed on Monday", shown.extras.getString(Notification.EXTRA_TITLE));
    assertEquals("The club is closed on 2 June for repairs.", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    // Tapping opens SplashActivity and passes the message text as an extra.
    Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
    assertEquals(SplashActivity.class.getName(), tap.getComponent().getClassName());
    assertEquals("The club is closed on 2 June for repairs.", tap.getStringExtra("message"));

    // A new token is written to SessionPrefs at once, with no signed-in member needed.
    service.onNewToken("token-after-refresh");
    assertEquals("token-after-refresh", SessionPrefs.getFirebaseToken(app));
  }

  @Test
  public void theMembersBirthdayBringsTheGreeting() throws Exception {
    Device device = Club.signedIn(hic -> { });
    try {
      // The directory row of the signed-in member, as the directory sync stores it.
      AppDatabase db = new AppDatabase(app);
      // The birthdate uses today's month and day with a fixed year, so the birthday is today
      // whenever the test runs.
      db.insertMember(new JSONObject().put("memberid", "HIC001").put("firstname", "Asha").put("lastname", "Verma")
          .put("birthdate", "1978-" + LocalDate.now().format(DateTimeFormatter.ofPattern("MM-dd"))));
      db.close();

      // The next start of the app.
      HomeActivity home = (HomeActivity) device.launch(SplashActivity.class);
      // The server's stored token for HIC and HIC001 must equal the phone's after the restart.
      assertEquals("the phone's token reached the server", SessionPrefs.getFirebaseToken(app), HomeRoutes.deviceToken(device.server, "HIC", "HIC001"));
      Robolectric.setupService(MyFirebaseMessagingService.class).onNewToken("token-after-refresh");
      // Resuming home sends the token refreshed above to the server, which the check after the run
      // reads back.
      home.onResume();  // back on the home screen
      device.run(1000);
      assertEquals("token-after-refresh", HomeRoutes.deviceToken(device.server, "HIC", "HIC001"));
      ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
      // Because the birthday is today, the alarm's trigger time is not after now.
      ShadowAlarmManager.ScheduledAlarm birthday = alarms.peekNextScheduledAlarm();
      assertEquals(AlarmReceiver.class.getName(), shadowOf(birthday.operation).getSavedIntent().getComponent().getClassName());
      assertTrue("today: at once", birthday.triggerAtTime <= System.currentTimeMillis());
      // Firing delivers the saved intent to AlarmReceiver, which posts the greeting with the
      // member's first and last name.
      alarms.fireAlarm(birthday);
      device.run(200);
      Notification greeting = onlyNotification();
      assertEquals("Dear Asha Verma", greeting.extras.getString(Notification.EXTRA_TITLE));
      assertEquals("Wishing you a very happy birthday !", greeting.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    } finally {
      device.stop();
    }
  }
}
