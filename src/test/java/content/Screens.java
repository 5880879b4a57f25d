package content;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import app.adapter.MenuGridAdapter;
import app.data.AppConfig;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import prirenia.apps.Activity.HomeActivity;
import prirenia.apps.Activity.SplashActivity;
import prirenia.apps.HIC.R;
import start.Device;

/** Ways a member reaches the content screens from the signed-in home screen. */
final class Screens {
  private Screens() {}

  /** Starts the app against the replacement server and signs in as HIC001 (Asha Verma). */
  static Device signedIn() {
    try {
      Device device = new Device();
      device.launch(SplashActivity.class);
      device.signIn("9876500001");
      return device;
    } catch (Exception e) {
      throw new IllegalStateException(e);
    }
  }

  /** Taps the side-menu entry with this menu key. */
  static void side(Device device, String key) {
    ListView list = HomeActivity.sideMenuList;
    for (int i = 0; i < list.getAdapter().getCount(); i++) {
      View row = list.getAdapter().getView(i, null, list);
      if (key.equals(((TextView) row.findViewById(R.id.tvHiddenValue)).getText().toString())) {
        list.performItemClick(row, i, i);
        device.settle();
        return;
      }
    }
    fail("no side-menu entry " + key);
  }

  /**
   * Opens the screen of a footer key as the footer does (its caption as the page title, then
   * AppConfig.openScreen); HIC hides its footer, so nothing on screen can be tapped for it.
   */
  static void footer(Device device, String key, String caption) {
    AppConfig.pageTitle = caption;
    AppConfig.openScreen(key);
    device.settle();
  }

  /** Taps the HIC home-grid tile with this menu key. */
  static void tile(Device device, String key) {
    GridView grid = device.screen.findViewById(R.id.gv_home_grid);
    MenuGridAdapter tiles = (MenuGridAdapter) grid.getAdapter();
    for (int i = 0; i < tiles.getCount(); i++) {
      if (tiles.getItem(i).getCity().equals(key)) {
        grid.performItemClick(grid.getChildAt(i), i, i);
        device.settle();
        return;
      }
    }
    fail("no tile " + key);
  }

  /** Taps the row of this list that shows the text. */
  static void row(AdapterView<?> list, String text) {
    View row = find(list, text);
    while (row.getParent() != list) {
      row = (View) row.getParent();
    }
    int position = list.getPositionForView(row);
    list.performItemClick(row, position, position);
  }

  /** The first shown text view under root with exactly this text; fails when there is none. */
  static TextView find(View root, String text) {
    TextView found = search(root, text);
    if (found == null) fail("\"" + text + "\" is not shown");
    return found;
  }

  private static TextView search(View view, String text) {
    if (view.getVisibility() != View.VISIBLE) return null;
    if (view instanceof TextView && ((TextView) view).getText().toString().trim().equals(text)) {
      return (TextView) view;
    }
    if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
        TextView found = search(((ViewGroup) view).getChildAt(i), text);
        if (found != null) return found;
      }
    }
    return null;
  }

  /** Turns the device's network off or back on. */
  static void online(boolean on) {
    ConnectivityManager manager = (ConnectivityManager)
        RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
    shadowOf(manager).setActiveNetworkInfo(on ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
        ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
  }
}
