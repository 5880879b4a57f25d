package content;

import app.data.AppConfig;
import start.Device;

/** Ways a member reaches the content screens from the signed-in home screen. */
final class Screens {
  private Screens() {}

  /**
   * Opens the screen of a footer key as the footer does (its caption as the page title, then
   * AppConfig.openScreen); HIC hides its footer, so nothing on screen can be tapped for it.
   */
  static void footer(Device device, String key, String caption) {
    // The caption is set before the screen opens, the same order the footer uses.
    AppConfig.pageTitle = caption;
    device.openScreen(key);
  }
}
