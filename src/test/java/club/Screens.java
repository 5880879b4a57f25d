package club;

import android.widget.TextView;
import prirenia.apps.HIC.R;
import start.Device;

/** What the club screens show in common. */
final class Screens {
  private Screens() {
  }

  /** The header caption of the screen on top. */
  static String caption(Device device) {
    // A screen without a tvCaption TextView makes this throw.
    return ((TextView) device.screen.findViewById(R.id.tvCaption)).getText().toString();
  }
}
