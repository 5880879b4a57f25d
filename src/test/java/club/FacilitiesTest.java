/*
 * Checks the club facilities screen: its list and detail dialog, when it asks the server, and how
 * its private parseFacilities writes the facilities table. Each test signs in through Device, and
 * the teardown turns the network back on before stopping, because tests may end while offline.
 * Private state is reached by reflection, and stored rows are read back through
 * AppDatabase.getFacilities.
 */
package club;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;
import app.data.AppConfig;
import app.data.AppDatabase;
import app.data.FacilityDetails;
import app.data.MemberProfile;
import app.directory.FacilitiesFragment;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import prirenia.apps.Activity.HomeActivity;
import prirenia.apps.HIC.R;
import start.Device;

/** G7: the club's facilities, from the HIC home tile, and the rules the screen rests on. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class FacilitiesTest {
  private Device device;

  @Before
  public void signIn() throws Exception {
    device = new Device().signedIn();
  }

  @After
  public void stop() {
    // Switched back on before stop, because a test may end with the network off.
    device.online(true);
    device.stop();
  }

  private List<String> names() {
    RecyclerView list = device.shown().getView().findViewById(R.id.recycler_view);
    List<String> out = new ArrayList<>();
    // Only attached children are counted, so all rows must fit on the screen set by the Config
    // qualifiers.
    for (int i = 0; i < list.getChildCount(); i++) {
      out.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_Food_Name)).getText().toString());
    }
    return out;
  }

  private boolean emptyViewShown() {
    return device.shown().getView().findViewById(R.id.empty_view).getVisibility() == View.VISIBLE;
  }

  @Test
  @SuppressWarnings("unchecked")
  public void listsFacilitiesAndOpensTheirDetails() throws Exception {
    device.tile("Club Facilities");

    assertEquals(List.of("Card Room", "Gymnasium", "Swimming Pool"), names());
    // The private facilities field is read by reflection; its third entry is the pool.
    Field held = FacilitiesFragment.class.getDeclaredField("facilities");
    held.setAccessible(true);
    FacilityDetails pool = ((List<FacilityDetails>) held.get(device.shown())).get(2);
    assertEquals(List.of("https://hic.example/pool", "pool@hic.example"), List.of(pool.getWebsite(), pool.getEmail()));
    RecyclerView list = device.shown().getView().findViewById(R.id.recycler_view);
    // Tapping the pool's image opens its detail dialog. run(500) gives the dialog time to show
    // before it is looked up by its fragment tag.
    list.getChildAt(2).findViewById(R.id.iv_Cat_Image).performClick();
    device.run(500);
    View dialog = ((DialogFragment) HomeActivity.fragmentManager.findFragmentByTag("fragment_edit_name")).getView();
    // The dialog shows the description as its caption and the opening hours as its sub-caption.
    assertEquals("Olympic-size pool with a separate children's pool.",
        ((TextView) dialog.findViewById(R.id.tv_show_hide_Caption)).getText().toString());
    assertEquals("6:00 AM - 9:00 PM", ((TextView) dialog.findViewById(R.id.tv_show_hide_sub_Caption)).getText().toString());
  }

  /** Empty table offline or refused: the empty view; once filled, the server is not needed. */
  @Test
  public void asksTheServerOnlyWhileTheTableIsEmpty() {
    // Offline with an empty table, the empty view shows the "HIC not available" text.
    device.online(false);
    device.side("facilities");
    assertEquals(true, emptyViewShown());
    assertEquals("HIC not available",
        ((TextView) device.shown().getView().findViewById(R.id.tvEmptyCustom)).getText().toString());

    device.online(true);
    String accessCode = AppConfig.accessCode;
    // An unknown access code makes the server refuse, so the empty view stays and nothing is
    // stored.
    AppConfig.accessCode = "expired";
    device.side("facilities");
    assertEquals(true, emptyViewShown());
    AppConfig.accessCode = accessCode;
    device.side("facilities");
    assertEquals(3, names().size());

    // With the table filled, stopping the server still leaves the same three names and no empty
    // view, so the screen reads the table without asking the server.
    device.server.stop();
    device.side("facilities");
    assertEquals(List.of("Card Room", "Gymnasium", "Swimming Pool"), names());
    assertEquals(false, emptyViewShown());
  }

  /** sponsor_list replaces the table; other fields may be absent; a reply without the list keeps it. */
  @Test
  public void parserAcceptsPartialRowsAndKeepsTheTableOnBadReplies() throws Exception {
    device.side("facilities");
    FacilitiesFragment fragment = (FacilitiesFragment) device.shown();
    // parseFacilities is private, so it is called by reflection on the shown fragment with a raw
    // reply string.
    Method parse = FacilitiesFragment.class.getDeclaredMethod("parseFacilities", String.class);
    parse.setAccessible(true);

    // A reply with no sponsor_list keeps the three stored rows, and so does a NO status even when
    // it carries an empty list.
    parse.invoke(fragment, "{\"process_status\":\"YES\"}");
    assertEquals(3, stored().size());
    parse.invoke(fragment, "{\"process_status\":\"NO\",\"sponsor_list\":[]}");
    assertEquals(3, stored().size());
    // A lowercase yes is accepted, and the one-row list replaces the three rows rather than being
    // added to them.
    parse.invoke(fragment, "{\"process_status\":\"yes\",\"sponsor_list\":[{\"facility_name\":\"Library\",\"image\":\"lib.png\"}]}");
    List<MemberProfile> rows = stored();
    assertEquals(1, rows.size());
    // Facilities are stored as MemberProfile rows: the name comes back from getPhoneNumber and the
    // image from getEmail. An absent field, such as the region, is stored as an empty string.
    assertEquals("Library", rows.get(0).getPhoneNumber());
    assertEquals("lib.png", rows.get(0).getEmail());
    assertEquals("", rows.get(0).getRegion());
  }

  private List<MemberProfile> stored() {
    // Opened on the current screen and closed in finally, so the database is closed even if the
    // read throws.
    AppDatabase database = new AppDatabase(device.screen);
    try {
      return database.getFacilities();
    } finally {
      database.close();
    }
  }
}
