package club;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import org.robolectric.RuntimeEnvironment;
import prirenia.apps.Activity.HomeActivity;
import prirenia.apps.HIC.R;
import start.Device;

/** Opens a screen from the signed-in home screen the way a member does; switches the network. */
final class Screens {
  private static NetworkInfo network;

  private Screens() {
  }

  /** Taps the HIC home tile of this menu key. */
  static void tile(Device device, String caption) {
    AdapterView<?> grid = device.screen.findViewById(R.id.gv_home_grid);
    for (int i = 0; i < grid.getCount(); i++) {
      View tile = grid.getAdapter().getView(i, null, grid);
      TextView label = tile.findViewById(R.id.tv_h_g_menu);
      if (label != null && label.getText().toString().replace("\n", "").equals(caption)) {
        grid.performItemClick(tile, i, i);
        device.settle();
        return;
      }
    }
    throw new AssertionError("No home tile " + caption);
  }

  /** Taps the side-menu row of this menu key. */
  static void side(Device device, String key) {
    ListView list = HomeActivity.sideMenuList;
    for (int i = 0; i < list.getCount(); i++) {
      View row = list.getAdapter().getView(i, null, list);
      if (((TextView) row.findViewById(R.id.tvHiddenValue)).getText().toString().equals(key)) {
        list.performItemClick(row, i, i);
        device.settle();
        return;
      }
    }
    throw new AssertionError("No side-menu row " + key);
  }

  /** Takes the device off the network (true) or puts it back on (false). */
  static void offline(boolean off) {
    ConnectivityManager manager = (ConnectivityManager)
        RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
    if (off && manager.getActiveNetworkInfo() != null) {
      network = manager.getActiveNetworkInfo();
    }
    shadowOf(manager).setActiveNetworkInfo(off ? null : network);
  }

  /** The fragment the home screen shows. */
  static Fragment shown(Device device) {
    return ((FragmentActivity) device.screen).getSupportFragmentManager().findFragmentById(R.id.flContent);
  }

  /** The page the in-app browser on top has loaded. */
  static String loadedUrl(Device device) {
    return shadowOf((WebView) device.screen.findViewById(R.id.wvRegister)).getLastLoadedUrl();
  }

  /** The header caption of the screen on top. */
  static String caption(Device device) {
    return ((TextView) device.screen.findViewById(R.id.tvCaption)).getText().toString();
  }
}
