/*
 * Tests sign-in from the landing screen, either through Device.signIn or step by step.
 * Device.signIn reads the OTP from the replacement server's SMS log and types its digits. Each
 * check looks at the toast, the screen on top, the saved SessionPrefs, or what the server
 * recorded. @Before starts a fresh server and reaches the landing screen, so every test begins
 * from there.
 */
package signin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;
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
import org.robolectric.shadows.ShadowToast;
import prirenia.apps.Activity.ChangePhoneEmailActivity;
import prirenia.apps.Activity.HomeActivity;
import prirenia.apps.Activity.LoginActivity;
import prirenia.apps.Activity.MainActivity;
import prirenia.apps.Activity.OtpActivity;
import prirenia.apps.Activity.SplashActivity;
import prirenia.apps.HIC.R;
import start.Device;

/** Signing in from the landing screen (mobile or e-mail, OTP), its checks, and a change of contact. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class SignInTest {
  private final Context app = RuntimeEnvironment.getApplication();
  private Device device;

  @Before
  public void land() throws Exception {
    device = new Device();
    device.launch(SplashActivity.class);
  }

  @After
  public void stop() {
    device.stop();
  }

  @Test
  public void signInByMobileStoresTheSessionAndMenu() throws Exception {
    // The mobile number is typed, the OTP is read from the server's SMS and typed in, and settle
    // follows the app to the home screen.
    assertTrue(device.signIn("9876500001") instanceof HomeActivity);

    assertTrue(SessionPrefs.getLoginStatus(app));
    assertEquals("HIC001", SessionPrefs.getMemberId(app));
    assertEquals("Asha Verma", SessionPrefs.getMemberName(app));
    // The saved access code must match the one held in AppConfig.
    assertEquals(AppConfig.accessCode, SessionPrefs.getAccessCode(app));
    JSONObject menu = new JSONObject(SessionPrefs.getHomeJsonData(app));
    assertEquals("HIC Members Club", menu.getString("association_name"));
    // The saved home data must carry the footer menu that the home screen builds from.
    assertTrue(menu.getJSONObject("footer_menu").has("home_hic"));
  }

  @Test
  public void loginAndOtpChecks() {
    device.tap(R.id.tvContinueL);
    // Back from the login screen runs the start again, which keeps the update link right.
    device.screen.onBackPressed();
    // settle returns the activity on top once the app has stopped opening new screens.
    assertTrue(device.settle() instanceof MainActivity);
    assertEquals("https://play.google.com/store/apps/details?id=prirenia.apps.HIC&hl=en", AppConfig.appUpdateUrl);
    device.tap(R.id.tvContinueL);
    // The "Cant Login?" area on the login screen gives the same help address as the landing
    // screen.
    assertEquals("help@hic.example", LandingTest.cantLoginMail(device).getData().getSchemeSpecificPart());

    // Five digits are neither a ten-digit mobile number nor an e-mail address.
    device.type(R.id.etLogin, "98765");
    device.tap(R.id.btnContinue);
    assertEquals("Please enter registered Mobile no or Email-id", ShadowToast.getTextOfLatestToast());
    // This number is well formed but unknown, so the server refuses it and the app stays on the
    // login screen.
    device.type(R.id.etLogin, "9999999999");
    device.tap(R.id.btnContinue);
    assertEquals("This mobile number or e-mail is not registered with the association.",
        ShadowToast.getTextOfLatestToast());
    assertTrue(device.screen instanceof LoginActivity);

    // Switches the input from mobile to e-mail.
    device.screen.findViewById(R.id.tbPhoneEmail).performClick();
    device.type(R.id.etLogin, "rohan.mehta@hic.example");
    assertTrue(device.tap(R.id.btnContinue) instanceof OtpActivity);
    // Two digits fail the four-digit check before any request is sent.
    device.type(R.id.etLogin, "12");
    device.tap(R.id.btnContinue);
    assertEquals("Please enter proper 4 digit OTP...", ShadowToast.getTextOfLatestToast());
    String otp = device.server.lastSms("rohan.mehta@hic.example").replaceAll("\\D", "");
    // A wrong OTP that still has four digits: "1234" becomes "1235", and "9999" wraps round to
    // (9999+1)%10000 = 0, which %04d writes as "0000".
    device.type(R.id.etLogin, String.format("%04d", (Integer.parseInt(otp) + 1) % 10000));
    device.tap(R.id.btnContinue);
    assertEquals("Invalid OTP.", ShadowToast.getTextOfLatestToast());
    assertTrue(device.screen instanceof OtpActivity);

    device.type(R.id.etLogin, otp);
    assertTrue(device.tap(R.id.btnContinue) instanceof HomeActivity);
    // Signing in by e-mail reaches the second member.
    assertEquals("HIC002", SessionPrefs.getMemberId(app));
  }

  @Test
  public void signedInRestartKeepsTheSessionForAChangeOfMobileAndEmail() throws Exception {
    device.signIn("9876500003");
    // The app starts again: a new process holds none of the session in memory.
    AppConfig.accessCode = null;
    AppConfig.memberId = "";
    // The login status is kept in the saved preferences, so a fresh launch goes straight to the
    // home screen without the in-memory fields.
    assertTrue(device.launch(SplashActivity.class) instanceof HomeActivity);
    assertTrue(SessionPrefs.getLoginStatus(app));

    // As the profile's "Change Request" sends it for the mobile field.
    device.start(new Intent(app, ChangePhoneEmailActivity.class).putExtra("Request_Opetion", "Mobile")
        .putExtra("CurrentMobile", "9876500003").putExtra("CurrentEmail", "9876500003"));
    // The current mobile shown comes from the intent's CurrentMobile extra.
    assertEquals("9876500003", ((TextView) device.screen.findViewById(R.id.etCurrentMobile)).getText().toString());
    // Eight digits, so the ten-digit check fails before anything is sent.
    device.type(R.id.etNewMobile, "98765111");
    device.tap(R.id.btnContinue);
    assertEquals("Please enter 10 digit mobile number", ShadowToast.getTextOfLatestToast());
    device.type(R.id.etNewMobile, "9876511111");
    device.tap(R.id.btnContinue);
    assertEquals("Your request has been sent to the association.", ShadowToast.getTextOfLatestToast());
    assertTrue(device.screen.isFinishing());

    device.start(new Intent(app, ChangePhoneEmailActivity.class).putExtra("Request_Opetion", "Email")
        .putExtra("CurrentMobile", "priya.nair@hic.example").putExtra("CurrentEmail", "priya.nair@hic.example"));
    device.type(R.id.etNewEmail, "priya.nair@");
    device.tap(R.id.btnContinue);
    assertEquals("Please enter a valid email address", ShadowToast.getTextOfLatestToast());
    // A change the server refuses (here the session has expired) says why and keeps the screen.
    String accessCode = AppConfig.accessCode;
    // The real code is kept in a local and put back after the refused request.
    AppConfig.accessCode = "expired";
    device.type(R.id.etNewEmail, "priya.nair@mail.example");
    device.tap(R.id.btnContinue);
    assertEquals(AppConfig.sessionExpiredMessage, ShadowToast.getTextOfLatestToast());
    assertFalse(device.screen.isFinishing());
    AppConfig.accessCode = accessCode;
    device.type(R.id.etNewEmail, "priya.nair@mail.example");
    device.tap(R.id.btnContinue);

    // Exactly two changes are recorded, the mobile and the accepted e-mail, so the refused request
    // was not kept.
    assertEquals(2, device.server.contactChanges().size());
    JSONObject mobile = device.server.contactChanges().get(0);
    // The member id comes from the session that survived the restart.
    assertEquals("HIC003", mobile.getString("memberid"));
    assertEquals("9876511111", mobile.getString("mobilephone"));
    assertEquals("priya.nair@mail.example", device.server.contactChanges().get(1).getString("emailaddress"));
  }
}
