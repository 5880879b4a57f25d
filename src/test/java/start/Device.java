package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import app.data.AppConfig;
import app.data.SessionPrefs;
import backend.BackendServer;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import prirenia.apps.Activity.HomeActivity;
import prirenia.apps.Activity.SplashActivity;
import prirenia.apps.HIC.R;

/**
 * Runs the app under Robolectric as a device would: the replacement server on 127.0.0.1 with the
 * data file, the base-URL setting pointed at it, the main looper driven in real time so the app's
 * delays pass and the server's replies arrive, and each activity the app starts brought up.
 */
public class Device {
  public final BackendServer server;
  /**
   * The activity on top. It is replaced each time the app starts another, and the old one is left
   * as it is.
   */
  public Activity screen;

  public Device() throws Exception {
    // Port 0 picks a free port. The data file path is relative to the working directory.
    server = BackendServer.start(0, new File("stubs/backend/data.json"));
    SessionPrefs.setBaseUrl(RuntimeEnvironment.getApplication(), "http://127.0.0.1:" + server.port() + "/");
  }

  /** Brings up the launcher screen and follows the app until it rests. */
  public Activity launch(Class<? extends Activity> launcher) {
    // setup() takes the activity through create, start and resume.
    screen = Robolectric.buildActivity(launcher).setup().get();
    return settle();
  }

  /** Runs the main looper for about ms milliseconds of app time, letting replies arrive. */
  public void run(long ms) {
    // This runs in 100 ms steps, so run(250) runs 300 ms and a value of 0 or less runs nothing.
    for (long t = 0; t < ms; t += 100) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
      try {
        // Each 100 ms of app time also sleeps 10 ms of real time, letting the server and the app's
        // network threads make progress.
        Thread.sleep(10);
      } catch (InterruptedException e) {
        // The interrupt flag is restored rather than swallowed.
        Thread.currentThread().interrupt();
      }
    }
  }

  /** Runs until no new screen is started for six seconds of app time; returns the screen on top. */
  public Activity settle() {
    // Sixty rounds of 100 ms make six seconds. quiet resets to 0 on each new screen, so the full
    // six seconds restart from there.
    for (int quiet = 0; quiet < 60; quiet++) {
      run(100);
      // Only one started intent is taken off the queue each round.
      Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
      // An intent without a component, such as a chooser, is taken off the queue and not opened.
      if (next != null && next.getComponent() != null) {
        screen = open(next);
        quiet = 0;
      }
    }
    return screen;
  }

  @SuppressWarnings("unchecked")
  private Activity open(Intent intent) {
    try {
      // The class named in the intent must be on the test class path; otherwise this throws
      // IllegalStateException.
      Class<? extends Activity> type =
          (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
      // The intent is passed on so that getIntent() returns it, extras included.
      ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
      return controller.setup().get();
    } catch (ClassNotFoundException e) {
      throw new IllegalStateException(e);
    }
  }

  /** Signs in through the app's screens from the landing screen; returns the screen reached. */
  public Activity signIn(String login) {
    tap(R.id.tvContinueL);
    // An "@" means an e-mail, so the field is switched to e-mail first.
    if (login.contains("@")) {
      screen.findViewById(R.id.tbPhoneEmail).performClick();
    }
    type(R.id.etLogin, login);
    tap(R.id.btnContinue);
    String sms = server.lastSms(login);
    // With no SMS recorded, an empty OTP is typed and the OTP screen refuses it.
    type(R.id.etLogin, sms == null ? "" : sms.replaceAll("\\D", ""));
    return tap(R.id.btnContinue);
  }

  /** Types text into the screen's field with this id. */
  public void type(int id, String text) {
    ((EditText) screen.findViewById(id)).setText(text);
  }

  /** Taps the view with this id, then follows the app until it rests. */
  public Activity tap(int id) {
    screen.findViewById(id).performClick();
    return settle();
  }

  /** The texts a person sees on the screen, top to bottom. */
  public List<String> texts() {
    List<String> out = new ArrayList<>();
    // The views are walked depth-first, so the order follows the view tree.
    collect(screen.getWindow().getDecorView(), out);
    return out;
  }

  private static void collect(View view, List<String> out) {
    // A view that is not VISIBLE is skipped together with everything under it.
    if (view.getVisibility() != View.VISIBLE) {
      return;
    }
    // Texts are trimmed, and empty ones are left out.
    if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
      out.add(((TextView) view).getText().toString().trim());
    }
    if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
        collect(((ViewGroup) view).getChildAt(i), out);
      }
    }
  }

  /** Draws the screen to a PNG. */
  public void saveImage(File file) throws Exception {
    View root = screen.getWindow().getDecorView();
    // The decor view must already be laid out. A zero width or height makes createBitmap throw.
    Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
    root.draw(new Canvas(bitmap));
    file.getParentFile().mkdirs();
    try (FileOutputStream out = new FileOutputStream(file)) {
      // PNG is lossless, so the quality value 100 has no effect.
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
  }

  public void stop() {
    server.stop();
  }

  /** Brings up the screen this intent names, as a sender of the intent would, and follows the app. */
  public Activity start(Intent intent) {
    screen = open(intent);
    return settle();
  }

  /** Taps the row at this position of the screen's list with this id, then follows the app. */
  public Activity tapItem(int listId, int position) {
    // The list must be a ListView, or the cast fails.
    shadowOf((android.widget.ListView) screen.findViewById(listId)).performItemClick(position);
    return settle();
  }

  /** Posts a form (name, value, name, value...) to the server's path, as the app does; returns its reply. */
  public org.json.JSONObject post(String path, String... form) throws Exception {
    StringBuilder body = new StringBuilder();
    // Pairs are read two at a time. A trailing name with no value is dropped.
    for (int i = 0; i + 1 < form.length; i += 2) {
      body.append(body.length() == 0 ? "" : "&").append(java.net.URLEncoder.encode(form[i], "UTF-8"))
          .append('=').append(java.net.URLEncoder.encode(form[i + 1], "UTF-8"));
    }
    java.net.HttpURLConnection http = (java.net.HttpURLConnection)
        new java.net.URL("http://127.0.0.1:" + server.port() + "/" + path).openConnection();
    http.setRequestMethod("POST");
    http.setDoOutput(true);
    http.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
    http.getOutputStream().write(body.toString().getBytes("UTF-8"));
    // getInputStream throws for an HTTP error status.
    try (java.io.InputStream in = http.getInputStream()) {
      // The reply must be a JSON object.
      return new org.json.JSONObject(new String(in.readAllBytes(), "UTF-8"));
    }
  }

  /** The same with the replacement server answering from another data file. */
  public Device(File data) throws Exception {
    server = BackendServer.start(0, data);
    SessionPrefs.setBaseUrl(RuntimeEnvironment.getApplication(), "http://127.0.0.1:" + server.port() + "/");
  }

  /** Starts the app and signs in as HIC001 (Asha Verma), where most tests begin; returns this device. */
  public Device signedIn() {
    launch(SplashActivity.class);
    signIn("9876500001");
    return this;
  }

  /** Taps the HIC home-grid tile with this caption (a line break in it read as a space), then follows the app. */
  public Activity tile(String caption) {
    AdapterView<?> grid = screen.findViewById(R.id.gv_home_grid);
    for (int i = 0; i < grid.getCount(); i++) {
      // A null convertView makes the adapter build a fresh tile, not the one on screen, and that
      // tile is the one clicked.
      View tile = grid.getAdapter().getView(i, null, grid);
      TextView label = tile.findViewById(R.id.tv_h_g_menu);
      // A line break and the spaces around it become one space, so "A \n B" matches "A B".
      if (label != null && label.getText().toString().replaceAll("\\s*\n\\s*", " ").equals(caption)) {
        grid.performItemClick(tile, i, i);
        return settle();
      }
    }
    throw new AssertionError("No home tile " + caption);
  }

  /** Taps the side-menu row of this menu key, then follows the app. */
  public Activity side(String key) {
    // This reads HomeActivity's static list, so the home screen must have been created.
    ListView list = HomeActivity.sideMenuList;
    for (int i = 0; i < list.getCount(); i++) {
      View row = list.getAdapter().getView(i, null, list);
      // tvHiddenValue holds the row's menu key.
      if (((TextView) row.findViewById(R.id.tvHiddenValue)).getText().toString().equals(key)) {
        list.performItemClick(row, i, i);
        return settle();
      }
    }
    throw new AssertionError("No side-menu row " + key);
  }

  /** Opens the screen of a menu key as the menus do, then follows the app. */
  public Activity openScreen(String key) {
    AppConfig.openScreen(key);
    return settle();
  }

  /** The fragment the home screen shows in its content area. */
  public Fragment shown() {
    return ((FragmentActivity) screen).getSupportFragmentManager().findFragmentById(R.id.flContent);
  }

  /** The page the WebView with this id on the screen on top has loaded. */
  public String loadedUrl(int webViewId) {
    return shadowOf((WebView) screen.findViewById(webViewId)).getLastLoadedUrl();
  }

  /** Puts the device on the network (true) or takes it off (false). */
  public void online(boolean on) {
    ConnectivityManager manager = (ConnectivityManager)
        RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
    // A null active network means the device is offline.
    shadowOf(manager).setActiveNetworkInfo(on ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
        ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
  }

  /** The screen the app asked to start last, taken off the queue. */
  public static Intent started() {
    // This removes the intent from the queue, so the next call returns the one after it.
    return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
  }

  /** Taps the row of this list that shows the text (without following the app). */
  public static void tapRow(AdapterView<?> list, String text) {
    View row = find(list, text);
    // This climbs to the list's direct child, the row whose position the list knows.
    while (row.getParent() != list) {
      row = (View) row.getParent();
    }
    int position = list.getPositionForView(row);
    list.performItemClick(row, position, position);
  }

  /** The first shown text view under root with exactly this text; fails when there is none. */
  public static TextView find(View root, String text) {
    TextView found = search(root, text);
    if (found == null) {
      throw new AssertionError("\"" + text + "\" is not shown");
    }
    return found;
  }

  private static TextView search(View view, String text) {
    if (view.getVisibility() != View.VISIBLE) {
      return null;
    }
    // Texts are trimmed before comparing, as texts() reports them.
    if (view instanceof TextView && ((TextView) view).getText().toString().trim().equals(text)) {
      return (TextView) view;
    }
    if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
        TextView found = search(((ViewGroup) view).getChildAt(i), text);
        if (found != null) {
          return found;
        }
      }
    }
    return null;
  }
}
