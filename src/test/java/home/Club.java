package home;

import androidx.core.view.GravityCompat;
import androidx.recyclerview.widget.RecyclerView;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import org.json.JSONObject;
import prirenia.apps.Activity.HomeActivity;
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
    // data.json itself is only read; the edit applies to the first association.
    JSONObject data = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/backend/data.json")), StandardCharsets.UTF_8));
    edit.apply(data.getJSONArray("associations").getJSONObject(0));
    // Each call writes its own temporary copy, which is deleted when the JVM exits.
    File file = File.createTempFile("data", ".json");
    file.deleteOnExit();
    Files.write(file.toPath(), data.toString().getBytes(StandardCharsets.UTF_8));
    // The server starts on the edited copy.
    return new Device(file).signedIn();
  }

  /** Opens the drawer with the header's menu button, unless it is open. */
  private static void openDrawer() {
    // Checked first so that an open drawer is left as it is.
    if (!HomeActivity.drawerLayout.isDrawerOpen(GravityCompat.START)) {
      ((android.app.Activity) HomeActivity.context).findViewById(R.id.ivBack).performClick();
    }
  }

  /** Opens the drawer and taps its row of this menu key. */
  static void drawer(Device device, String key) {
    openDrawer();
    device.side(key);
  }

  /** Opens the drawer and taps the icon at this place of its share grid. */
  static void shareGrid(Device device, int position) {
    openDrawer();
    // findViewHolderForAdapterPosition returns null for items not yet laid out, so the drawer and
    // grid get time first.
    device.run(500);
    RecyclerView grid = HomeActivity.shareLinkMenu;
    grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.llBtm).performClick();
    device.run(500);
  }
}
