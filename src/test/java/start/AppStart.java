package start;

import android.app.Activity;
import java.io.File;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import prirenia.apps.Activity.SplashActivity;

/**
 * The start: the replacement server, then the app's launcher screen as a device would show it.
 * With -Dlogin=<mobile or e-mail> it then signs in through the app's screens.
 * Prints the screen the app reached and its texts, and draws it to target/screens/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class AppStart {
  private static void show(Device device) {
    System.out.println("Screen: " + device.screen.getClass().getSimpleName());
    for (String text : device.texts()) {
      System.out.println("  " + text);
    }
  }

  @Test
  public void start() throws Exception {
    Device device = new Device();
    try {
      Activity screen = device.launch(SplashActivity.class);
      // An empty login, the default, skips signing in.
      String login = System.getProperty("login", "");
      if (!login.isEmpty()) {
        // The landing screen is printed before signing in, so both screens appear in the output.
        show(device);
        screen = device.signIn(login);
      }
      show(device);
      // The path is relative to the working directory.
      File image = new File("target/screens/start.png");
      device.saveImage(image);
      System.out.println("Drawn to " + image);
    } finally {
      device.stop();
    }
  }
}
