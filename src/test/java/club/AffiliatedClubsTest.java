/*
 * Exercises the affiliated clubs list through the Device helper, which signs in before each test
 * and is stopped after it. The list is read row by row through its adapter, building each row
 * fresh. The tests check search filtering, the contact rows, the e-mail, dial and website actions,
 * and the fallback to stored rows once the server is gone.
 */
package club;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import app.data.AppConfig;
import app.data.PlaceListing;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import prirenia.apps.Activity.WebViewActivity;
import prirenia.apps.HIC.R;
import start.Device;

/** G8: the affiliated clubs, from the HIC home tile: search, website, e-mail and call. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class AffiliatedClubsTest {
  private Device device;

  @Before
  public void signIn() throws Exception {
    device = new Device().signedIn();
  }

  @After
  public void stop() {
    device.stop();
  }

  private ListView list() {
    // Looked up again on each call, because opening the screen again replaces the shown fragment.
    return device.shown().getView().findViewById(R.id.lvNotice);
  }

  private View row(int position) {
    // A null convertView makes the adapter build a new row each time, so no recycled row state
    // leaks between positions.
    return list().getAdapter().getView(position, null, list());
  }

  private List<String> names() {
    List<String> out = new ArrayList<>();
    for (int i = 0; i < list().getAdapter().getCount(); i++) {
      // Names are read from each row's displayed tvAffiName, in adapter order.
      out.add(((TextView) row(i).findViewById(R.id.tvAffiName)).getText().toString());
    }
    return out;
  }

  @Test
  public void searchesClubsAndContactsThem() {
    device.tile("Affiliated Club");
    assertEquals(List.of("Calcutta Cricket Club", "Delhi Gymkhana", "Royal Bombay Yacht Club"), names());

    EditText search = device.shown().getView().findViewById(R.id.et_search_affi_club);
    // Searching "GYM" keeps only Delhi Gymkhana, so matching ignores case. Clearing the text
    // brings all three clubs back.
    search.setText("GYM");
    assertEquals(List.of("Delhi Gymkhana"), names());
    search.setText("");
    assertEquals(3, names().size());

    View yachtClub = row(2);
    // For these listings, the logo URL is carried in the PlaceListing's category field.
    assertEquals("https://hic.example/logos/rbyc.png", ((PlaceListing) list().getAdapter().getItem(2)).getCategory());
    LinearLayout emails = yachtClub.findViewById(R.id.llAffiEmail);
    LinearLayout phones = yachtClub.findViewById(R.id.llAffiMobile);
    // Each address and each number is a child view of its row's layout: the yacht club has two of
    // each, and the first club has none.
    assertEquals(2, emails.getChildCount());
    assertEquals(2, phones.getChildCount());
    assertEquals(0, ((LinearLayout) row(0).findViewById(R.id.llAffiEmail)).getChildCount());

    emails.getChildAt(1).performClick();
    // The started intent carries the mail intent as EXTRA_INTENT, and clicking the second child
    // uses that child's address.
    Intent email = Device.started().getParcelableExtra(Intent.EXTRA_INTENT);
    assertEquals("mailto", email.getData().getScheme());
    assertEquals("stay@rbyc.example", email.getData().getSchemeSpecificPart());
    phones.getChildAt(0).performClick();
    Intent call = Device.started();
    assertEquals(Intent.ACTION_DIAL, call.getAction());
    // Tapping the first phone child dials its number rather than calling it.
    assertEquals("tel:0222202088", call.getDataString());

    yachtClub.findViewById(R.id.tvAffiWsLink).performClick();
    // settle lets the WebViewActivity start before the screen is checked.
    device.settle();
    assertEquals(WebViewActivity.class, device.screen.getClass());
    assertEquals(AppConfig.affiliatedClubsPage, Screens.caption(device));
    assertEquals("http://www.rbyc.example", device.loadedUrl(R.id.wvRegister));
  }

  /** A refused reply with nothing stored says so; once stored, the list no longer needs the server. */
  @Test
  public void refusedReplySaysNoDetailsAndTheTableServesLaterVisits() {
    String accessCode = AppConfig.accessCode;
    // An unknown access code makes the server refuse the request; the original code is saved so it
    // can be restored afterwards.
    AppConfig.accessCode = "expired";
    device.side("affiliated_clubs");
    TextView empty = device.shown().getView().findViewById(R.id.tvNo);
    assertEquals(View.VISIBLE, empty.getVisibility());
    assertEquals("No details.", empty.getText().toString());
    assertEquals(View.GONE, list().getVisibility());

    AppConfig.accessCode = accessCode;
    // With the real code restored, this visit fills the table. The next visit, after the server
    // stops, must show the three clubs from storage.
    device.side("affiliated_clubs");
    device.server.stop();
    device.side("affiliated_clubs");
    assertEquals(3, names().size());
    assertEquals(View.VISIBLE, list().getVisibility());
  }
}
