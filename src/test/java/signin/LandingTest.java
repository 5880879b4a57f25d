/*
 * Robolectric tests that start the app at its splash screen, follow it to the landing screen and
 * go on from there, against a replacement server that Device starts on a free local port. Each
 * test gets a fresh Device in the @Before method and stops its server in the @After method.
 * cantLoginMail and await are static so other test classes can reuse them. withRepliesNotJson
 * briefly points the app's base URL at a throwaway server and always restores the URL, even when
 * the steps fail.
 */
package signin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import app.data.AppConfig;
import app.data.SessionPrefs;
import com.sun.net.httpserver.HttpServer;
import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import prirenia.apps.Activity.LoginActivity;
import prirenia.apps.Activity.MainActivity;
import prirenia.apps.Activity.RegisterWebViewActivity;
import prirenia.apps.Activity.RegistrationDynamickActivity;
import prirenia.apps.Activity.SplashActivity;
import prirenia.apps.HIC.R;
import start.Device;

/** The start up to the landing screen, its "Cant Login?" mail and the two ways to register. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class LandingTest {
  /**
   * Holds the replacement server and whichever activity is currently on top. It is replaced before
   * every test, so no screen or server carries over from one test to the next.
   */
  private Device device;

  @Before
  public void startServer() throws Exception {
    // The constructor starts the server and points the app's base-URL setting at it, so it has to
    // run before any screen is launched.
    device = new Device();
  }

  @After
  public void stop() {
    device.stop();
  }

  /** The mail the "Cant Login?" area of the screen opens. */
  static Intent cantLoginMail(Device device) {
    // Under Robolectric a started activity is only recorded and never run, so the chooser this
    // click asks for is read off the application's queue of started activities instead.
    device.screen.findViewById(R.id.rlForward).performClick();
    Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
    // The chooser wraps the actual mail intent as its EXTRA_INTENT.
    return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
  }

  /** Follows the app until the condition holds (the server's replies come in real time). */
  static void await(Device device, BooleanSupplier condition) {
    // This deadline is real wall-clock time. Each settle call runs at least sixty 100 ms steps of
    // app time and sleeps 10 ms per step, so one pass of the loop takes at least about 0.6 s of
    // real time.
    long end = System.currentTimeMillis() + 30_000;
    while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
      device.settle();
    }
    // Checked once more because the loop also ends when the deadline passes.
    assertTrue("the app did not get there in time", condition.getAsBoolean());
  }

  /** Runs the steps with the base URL at a server whose every reply is a page that is not JSON. */
  public static void withRepliesNotJson(Runnable steps) throws Exception {
    // Saved so the finally block can put the app back on the test's own server.
    String base = SessionPrefs.getBaseUrl(RuntimeEnvironment.getApplication());
    // Port 0 lets the system pick a free port, and the server listens on loopback only. A backlog
    // of 0 means the system default.
    HttpServer pages = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
    pages.createContext("/", exchange -> {
      byte[] reply = "<html><body>Service Unavailable</body></html>".getBytes(StandardCharsets.UTF_8);
      // A 200 status with an HTML body means the app's request succeeds and only reading the reply
      // as JSON fails.
      exchange.sendResponseHeaders(200, reply.length);
      exchange.getResponseBody().write(reply);
      exchange.close();
    });
    pages.start();
    SessionPrefs.setBaseUrl(RuntimeEnvironment.getApplication(), "http://127.0.0.1:" + pages.getAddress().getPort() + "/");
    try {
      steps.run();
    } finally {
      // stop(0) closes the server at once. The finally block restores the base URL even when an
      // assertion inside the steps fails.
      pages.stop(0);
      SessionPrefs.setBaseUrl(RuntimeEnvironment.getApplication(), base);
    }
  }

  @Test
  public void prelaunchReplyBrandsTheLandingScreen() {
    device.launch(SplashActivity.class);

    assertTrue(device.screen instanceof MainActivity);
    String welcome = ((TextView) device.screen.findViewById(R.id.tvTEXT)).getText().toString();
    // Only the start of the text is checked, and the text itself is passed as the failure message.
    assertTrue(welcome, welcome.startsWith("Welcome to HIC\nMembers sign in"));
    View header = device.screen.findViewById(R.id.rlHeaderView);
    // The cast assumes the header's background is a plain ColorDrawable. Its colour is compared as
    // a full ARGB int.
    assertEquals(0xFF0D47A1, ((ColorDrawable) header.getBackground()).getColor());
    assertEquals("HIC Members Club", AppConfig.associationName);
    assertEquals("#08306B", AppConfig.statusBarColour);

    // The "Cant Login?" mail should be a mailto SENDTO addressed to the association's help
    // address, with a fixed subject.
    Intent mail = cantLoginMail(device);
    assertEquals(Intent.ACTION_SENDTO, mail.getAction());
    assertEquals("mailto", mail.getData().getScheme());
    assertEquals("help@hic.example", mail.getData().getSchemeSpecificPart());
    assertEquals("Cannot log into the app", mail.getStringExtra(Intent.EXTRA_SUBJECT));
  }

  @Test
  public void registrationFormIsCheckedSubmittedAndKept() throws Exception {
    device.launch(SplashActivity.class);
    // tvContinueR is the register entry, and it opens the dynamic registration form.
    device.tap(R.id.tvContinueR);
    assertTrue(device.screen instanceof RegistrationDynamickActivity);

    // With every field empty, the first check to fail is the one on the first field.
    device.tap(R.id.btnContinue);
    assertEquals("Please enter First Name", ShadowToast.getTextOfLatestToast());

    // The dynamic form's fields are looked up by the ids 0 to 8, which match their order in the
    // form.
    device.type(0, "Neha");
    device.type(1, "Kapoor");
    // Nine digits, so the mobile-length check fails while the other fields pass.
    device.type(2, "987650009");
    device.type(3, "neha.kapoor@mail.example");
    device.tap(R.id.btnContinue);
    assertEquals("Please enter 10 digit Mobile Number", ShadowToast.getTextOfLatestToast());

    device.type(2, "9876500099");
    // Field 4 opens a date picker. run(500) gives the dialog time to show before it is fetched.
    device.screen.findViewById(4).performClick();
    device.run(500);
    DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
    // DatePicker months start at zero, so 6 is July, and the server later receives "1992-07-09".
    date.updateDate(1992, 6, 9);
    date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    // Option 1 of list 5 is expected to send "Female".
    pick(5, 1);
    ((Spinner) device.screen.findViewById(6)).setSelection(1);
    // Two options of checkbox list 7 are ticked, and the server receives them joined by "|" as
    // "Tennis|Golf".
    pick(7, 0);
    pick(7, 2);
    device.type(8, "3 Sea Face Road");
    device.tap(R.id.btnContinue);

    // On success the app shows a thank-you toast and finishes the form screen.
    assertEquals("Thank you for registering. The association will contact you.", ShadowToast.getTextOfLatestToast());
    assertTrue(device.screen.isFinishing());
    // The server keeps each registration it accepts. This test makes exactly one, so it sits at
    // index 0.
    JSONObject kept = device.server.registrations().get(0);
    assertEquals("HIC", kept.getString("association_code"));
    JSONArray fields = kept.getJSONArray("fields");
    String[] expected = {"Neha", "Kapoor", "9876500099", "neha.kapoor@mail.example", "1992-07-09", "Female",
        "Life Member", "Tennis|Golf", "3 Sea Face Road"};
    // Each field's column_name is used as the assertion message, so a mismatch names the column
    // that differs.
    for (int i = 0; i < expected.length; i++) {
      assertEquals(fields.getJSONObject(i).getString("column_name"), expected[i],
          fields.getJSONObject(i).getString("selected_value"));
    }
  }

  /** Taps the option at this position of the form's radio or checkbox list. */
  private void pick(int field, int option) {
    // getChildAt counts the rows that are laid out, so option numbers match list positions only
    // while the list is not scrolled. run(300) lets the click's posted work finish.
    RecyclerView list = device.screen.findViewById(field);
    list.getChildAt(option).findViewById(R.id.llCheckBox).performClick();
    device.run(300);
  }

  @Test
  public void webRegistrationLoadsTheRegisterLink() {
    device.launch(SplashActivity.class);
    // What the prelaunch reply of an association registering on its web site sets.
    AppConfig.registrationType = "WEB";
    // Set after the launch and before the tap, so the register entry sees web registration with
    // this link.
    AppConfig.registerUrl = "https://nraik.example/register";
    device.tap(R.id.tvContinueR);

    assertTrue(device.screen instanceof RegisterWebViewActivity);
    WebView page = device.screen.findViewById(R.id.wvRegister);
    // Robolectric's WebView records the URL it was asked to load instead of fetching it.
    assertEquals("https://nraik.example/register", shadowOf(page).getLastLoadedUrl());
    // An image of the page that fails to load leaves the page shown.
    WebResourceRequest image = (WebResourceRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
        new Class<?>[] {WebResourceRequest.class}, (proxy, method, args) -> false); // not the main frame
    // The error argument is null, so the client is only being told which request failed.
    shadowOf(page).getWebViewClient().onReceivedError(page, image, null);
    assertEquals(View.VISIBLE, page.getVisibility());
  }

  @Test
  public void prelaunchReplyNotJsonStillLands() throws Exception {
    withRepliesNotJson(() -> {
      device.launch(SplashActivity.class);
      await(device, () -> device.screen instanceof MainActivity);
    });
    // Checked after the swap has ended. The toast shown is the app's configured error message.
    assertEquals(AppConfig.errorMessage, ShadowToast.getTextOfLatestToast());
  }

  @Test
  public void serverDownStillLandsAndLoginSaysSo() {
    // With the server stopped before launch, every request is refused.
    device.stop();
    device.launch(SplashActivity.class);
    await(device, () -> device.screen instanceof MainActivity);
    assertEquals(AppConfig.errorMessage, ShadowToast.getTextOfLatestToast());

    device.tap(R.id.tvContinueL);
    device.type(R.id.etLogin, "9876500001");
    device.tap(R.id.btnContinue);
    // The login attempt fails too, and the app shows its no-internet message while staying on the
    // login screen.
    await(device, () -> AppConfig.noInternetMessage.equals(ShadowToast.getTextOfLatestToast()));
    assertTrue(device.screen instanceof LoginActivity);
  }
}
