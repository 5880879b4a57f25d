package home;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import androidx.core.view.GravityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import org.json.JSONObject;
import prirenia.apps.Activity.HomeActivity;
import prirenia.apps.Activity.SplashActivity;
import prirenia.apps.HIC.R;
import start.Device;

/** The signed-in club member's phone, and the ways the member moves around the home shell. */
final class Club {
  /** A change to the HIC association's data before the server starts. */
  interface Edit {
    void apply(JSONObject hic) throws Exception;
  }

  private Club() {
  }

  /**
   * Starts the replacement server on data.json with the HIC association changed by edit, then the
   * app, and signs in as HIC001 (Asha Verma).
   */
  static Device signedIn(Edit edit) throws Exception {
    JSONObject data = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/backend/data.json")), StandardCharsets.UTF_8));
    edit.apply(data.getJSONArray("associations").getJSONObject(0));
    File file = File.createTempFile("data", ".json");
    file.deleteOnExit();
    Files.write(file.toPath(), data.toString().getBytes(StandardCharsets.UTF_8));
    Device device = new Device(file);
    device.launch(SplashActivity.class);
    device.signIn("9876500001");
    return device;
  }

  /** The screen shown in the home shell's content area. */
  static Fragment content(Device device) {
    return ((FragmentActivity) device.screen).getSupportFragmentManager().findFragmentById(R.id.flContent);
  }

  /** Opens the drawer with the header's menu button, unless it is open. */
  private static void openDrawer() {
    if (!HomeActivity.drawerLayout.isDrawerOpen(GravityCompat.START)) {
      ((android.app.Activity) HomeActivity.context).findViewById(R.id.ivBack).performClick();
    }
  }

  /** Opens the drawer and taps its row of this menu key. */
  static void drawer(Device device, String key) {
    openDrawer();
    ListView list = HomeActivity.sideMenuList;
    for (int i = 0; i < list.getCount(); i++) {
      View row = list.getAdapter().getView(i, null, list);
      if (((TextView) row.findViewById(R.id.tvHiddenValue)).getText().toString().equals(key)) {
        list.performItemClick(row, i, i);
        device.settle();
        return;
      }
    }
    throw new AssertionError("No drawer row " + key);
  }

  /** Opens the drawer and taps the icon at this place of its share grid. */
  static void shareGrid(Device device, int position) {
    openDrawer();
    device.run(500);
    RecyclerView grid = HomeActivity.shareLinkMenu;
    grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.llBtm).performClick();
    device.run(500);
  }

  /** The first shown text view under root with exactly this text (line breaks aside). */
  static TextView find(View root, String text) {
    TextView found = search(root, text);
    if (found == null) throw new AssertionError("\"" + text + "\" is not shown");
    return found;
  }

  private static TextView search(View view, String text) {
    if (view.getVisibility() != View.VISIBLE) return null;
    if (view instanceof TextView && ((TextView) view).getText().toString().trim().equals(text)) return (TextView) view;
    if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
        TextView found = search(((ViewGroup) view).getChildAt(i), text);
        if (found != null) return found;
      }
    }
    return null;
  }
}
