package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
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
import prirenia.apps.HIC.R;

/**
 * Runs the app under Robolectric as a device would: the replacement server on 127.0.0.1 with the
 * data file, the base-URL setting pointed at it, the main looper driven in real time so the app's
 * delays pass and the server's replies arrive, and each activity the app starts brought up.
 */
public class Device {
  public final BackendServer server;
  public Activity screen;

  public Device() throws Exception {
    server = BackendServer.start(0, new File("stubs/backend/data.json"));
    SessionPrefs.setBaseUrl(RuntimeEnvironment.getApplication(), "http://127.0.0.1:" + server.port() + "/");
  }

  /** Brings up the launcher screen and follows the app until it rests. */
  public Activity launch(Class<? extends Activity> launcher) {
    screen = Robolectric.buildActivity(launcher).setup().get();
    return settle();
  }

  /** Runs the main looper for about ms milliseconds of app time, letting replies arrive. */
  public void run(long ms) {
    for (long t = 0; t < ms; t += 100) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
      try {
        Thread.sleep(10);
      } catch (InterruptedException e) {
        Thread.currentThread().interrupt();
      }
    }
  }

  /** Runs until no new screen is started for six seconds of app time; returns the screen on top. */
  public Activity settle() {
    for (int quiet = 0; quiet < 60; quiet++) {
      run(100);
      Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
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
      Class<? extends Activity> type =
          (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
      ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
      return controller.setup().get();
    } catch (ClassNotFoundException e) {
      throw new IllegalStateException(e);
    }
  }

  /** Signs in through the app's screens from the landing screen; returns the screen reached. */
  public Activity signIn(String login) {
    tap(R.id.tvContinueL);
    if (login.contains("@")) {
      screen.findViewById(R.id.tbPhoneEmail).performClick();
    }
    type(R.id.etLogin, login);
    tap(R.id.btnContinue);
    String sms = server.lastSms(login);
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
    collect(screen.getWindow().getDecorView(), out);
    return out;
  }

  private static void collect(View view, List<String> out) {
    if (view.getVisibility() != View.VISIBLE) {
      return;
    }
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
    Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
    root.draw(new Canvas(bitmap));
    file.getParentFile().mkdirs();
    try (FileOutputStream out = new FileOutputStream(file)) {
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
    shadowOf((android.widget.ListView) screen.findViewById(listId)).performItemClick(position);
    return settle();
  }

  /** Posts a form (name, value, name, value...) to the server's path, as the app does; returns its reply. */
  public org.json.JSONObject post(String path, String... form) throws Exception {
    StringBuilder body = new StringBuilder();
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
    try (java.io.InputStream in = http.getInputStream()) {
      return new org.json.JSONObject(new String(in.readAllBytes(), "UTF-8"));
    }
  }

  /** The same with the replacement server answering from another data file. */
  public Device(File data) throws Exception {
    server = BackendServer.start(0, data);
    SessionPrefs.setBaseUrl(RuntimeEnvironment.getApplication(), "http://127.0.0.1:" + server.port() + "/");
  }
}
