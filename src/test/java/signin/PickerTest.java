/*
 * Tests the two build-specific pickers by posting the login and OTP forms straight to the
 * replacement server, skipping the app's screens. signInAs copies what the replies say into
 * AppConfig and SessionPrefs, and then the picker activity is opened by intent. Tapping a row
 * should lead to the home screen and switch the saved member id, association and home data to the
 * chosen entry. Each test starts with a fresh server and the landing screen already reached in
 * @Before.
 */
package signin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import app.data.AppConfig;
import app.data.SessionPrefs;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import prirenia.apps.Activity.AllAssociationActivity;
import prirenia.apps.Activity.AllFranchiseNraikActivity;
import prirenia.apps.Activity.HomeActivity;
import prirenia.apps.Activity.SplashActivity;
import prirenia.apps.HIC.R;
import start.Device;

/**
 * The ALL build's association picker and the NRAIK build's brand picker. Under Robolectric the
 * package is prirenia.apps.HIC, so each picker is opened with what LoginActivity and OtpActivity
 * store for its build, from the server's real login and confirm_otp replies.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class PickerTest {
  /**
   * The Robolectric application that SessionPrefs reads from and writes to.
   */
  private final Context app = RuntimeEnvironment.getApplication();
  private Device device;

  @Before
  public void land() throws Exception {
    device = new Device();
    // Launching first leaves the app on the landing screen and its base URL set, just as before a
    // real sign-in.
    device.launch(SplashActivity.class);
  }

  @After
  public void stop() {
    device.stop();
  }

  /** Signs in as the build that sends this association code does; stores what the app stores. */
  private JSONObject signInAs(String code, String login) throws Exception {
    // A "YES" status means the server accepted the login and recorded an SMS holding the OTP.
    assertEquals("YES", device.post(AppConfig.loginUrl, "user_name", login, "association_code", code)
        .getString("process_status"));
    // The OTP is whatever digits remain once every non-digit is removed from the last SMS sent to
    // this login.
    String otp = device.server.lastSms(login).replaceAll("\\D", "");
    // The association code sent decides which build's reply the server gives. The registration and
    // device ids are filler values.
    JSONObject reply = device.post(AppConfig.confirmOtpPath, "user_name", login, "the_otp", otp,
        "registration_id", "dummy", "device_type", "ANDROID", "device_id", "", "app_version", "3.04",
        "association_code", code);
    // The login, access code and member id go both into AppConfig's static fields and into the
    // saved preferences, in the way the sign-in screens store them.
    AppConfig.loginName = login;
    SessionPrefs.setUserName(app, login);
    SessionPrefs.setLoginStatus(app, true);
    AppConfig.accessCode = reply.getString("theaccesscode");
    AppConfig.memberId = reply.getString("memberid");
    SessionPrefs.setMemberId(app, AppConfig.memberId);
    SessionPrefs.setAllAccessCode(app, AppConfig.accessCode);
    // Returned so that a caller can read build-specific parts of the reply, such as
    // franchise_data.
    return reply;
  }

  @Test
  public void allPickerListsTheMembersAssociationsAndOpensOne() throws Exception {
    signInAs("ALL", "9876500001");

    device.start(new Intent(app, AllAssociationActivity.class));
    assertTrue(device.texts().contains("HIC Members Club"));
    assertTrue(device.texts().contains("NRAIK Brands"));
    // Row 0 is tapped, and settle follows the app to whatever screen it opens.
    assertTrue(device.tapItem(R.id.lv_all_asso, 0) instanceof HomeActivity);

    // After the pick, the saved association key and member id belong to the chosen association.
    assertEquals("HIC", SessionPrefs.getSelectedAssKey(app));
    assertEquals("HIC001", SessionPrefs.getMemberId(app));
    assertEquals("HIC Members Club", new JSONObject(SessionPrefs.getHomeJsonData(app)).getString("association_name"));
  }

  @Test
  public void nraikPickerListsTheBrandsOfTheOtpReplyAndOpensOne() throws Exception {
    JSONObject reply = signInAs("NRAIK", "9876500001");
    // optString stores an empty string when the reply has no franchise_data.
    SessionPrefs.setFranchiseData(app, reply.optString("franchise_data"));

    device.start(new Intent(app, AllFranchiseNraikActivity.class));
    assertTrue(device.texts().contains("Verma Kitchen"));
    // Row 1 is the second brand, and it is expected to bring member id NRK002.
    assertTrue(device.tapItem(R.id.lv_all_asso, 1) instanceof HomeActivity);

    assertEquals("NRAIK", AppConfig.associationCode);
    assertEquals("NRK002", SessionPrefs.getMemberId(app));
    assertEquals("NRAIK Brands", new JSONObject(SessionPrefs.getHomeJsonData(app)).getString("association_name"));
  }
}
