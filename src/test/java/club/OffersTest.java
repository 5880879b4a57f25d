/*
 * Checks the offers screen opened from the side menu. It covers the category tabs and their
 * OfferFragment lists, the call action, the membership card link, when the screen asks the server,
 * and how OffersActivity.parseOffers groups and stores a reply. The static helpers read tabs from
 * the pager header and find a tab's list by the fragment argument named category. Each test signs
 * in through Device, and the teardown turns the network back on before stopping.
 */
package club;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import app.data.AppConfig;
import app.data.AppDatabase;
import com.google.android.material.tabs.TabLayout;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import prirenia.apps.Activity.WebViewActivity;
import prirenia.apps.HIC.R;
import prirenia.apps.Offer.OffersActivity;
import signin.LandingTest;
import start.Device;

/** G9: the members' offers, from the side menu: category tabs, call, membership card. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class OffersTest {
  private Device device;

  @Before
  public void signIn() throws Exception {
    device = new Device().signedIn();
  }

  @After
  public void stop() {
    device.online(true);
    device.stop();
  }

  static List<String> tabs(Device device) {
    // Tab titles are read in order from the pager header.
    TabLayout tabs = device.screen.findViewById(R.id.pager_header);
    List<String> out = new ArrayList<>();
    for (int i = 0; i < tabs.getTabCount(); i++) {
      out.add(tabs.getTabAt(i).getText().toString());
    }
    return out;
  }

  /** The list of the tab page of this category. */
  static ListView page(Device device, String category) {
    for (Fragment f : ((FragmentActivity) device.screen).getSupportFragmentManager().getFragments()) {
      // Matches the "category" argument that OfferFragment.newInstance sets. Fragments without
      // arguments are skipped, and a category with no page fails the test.
      if (f.getArguments() != null && category.equals(f.getArguments().getString("category"))) {
        return f.getView().findViewById(R.id.lvNotice);
      }
    }
    throw new AssertionError("No page " + category);
  }

  static View row(ListView list, int position) {
    // A null convertView makes the adapter build a new row, so each call reflects only that
    // position's state.
    return list.getAdapter().getView(position, null, list);
  }

  private boolean emptyViewShown() {
    return device.screen.findViewById(R.id.empty_view).getVisibility() == View.VISIBLE;
  }

  @Test
  public void showsOffersByCategoryWithCallAndMembershipCard() {
    device.side("offers");
    assertEquals(OffersActivity.class, device.screen.getClass());
    assertEquals("Offers", Screens.caption(device));
    assertEquals(List.of("Dining", "Travel"), tabs(device));

    ListView dining = page(device, "Dining");
    // There are two Dining offers. The second one's phone text is GONE because its number fails
    // AppConfig.isValidPhone.
    assertEquals(2, dining.getAdapter().getCount());
    View seaLounge = row(dining, 0);
    assertEquals("Sea Lounge", ((TextView) seaLounge.findViewById(R.id.tvOfferName)).getText().toString());
    TextView phone = seaLounge.findViewById(R.id.tvOfferPhone);
    assertEquals("Call Sea Lounge", phone.getText().toString());
    assertEquals(View.GONE, row(dining, 1).findViewById(R.id.tvOfferPhone).getVisibility());
    // The click starts a dial intent, which is read as the next activity the application started.
    phone.performClick();
    Intent call = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    assertEquals(Intent.ACTION_DIAL, call.getAction());
    assertEquals("tel:02266653366", call.getDataString());

    TextView card = device.screen.findViewById(R.id.tvMcard);
    assertEquals(View.VISIBLE, card.getVisibility());
    assertEquals("Membership Card", card.getText().toString());
    // The card text opens a web view whose URL is built from the association code, the member id
    // and a location, here 0.0 for both coordinates.
    device.tap(R.id.tvMcard);
    assertEquals(WebViewActivity.class, device.screen.getClass());
    assertEquals("Membership Card", Screens.caption(device));
    assertEquals("https://hic.example/membership_card.php?association_code=HIC&memberid=HIC001&lattitude=0.0&longitude=0.0",
        device.loadedUrl(R.id.wvRegister));
  }

  /** Nothing stored: offline or refused, the empty view; once stored, tabs come from the table. */
  @Test
  public void emptyTableAsksTheServerAndAFilledOneDoesNot() {
    // Offline with nothing stored, the empty view shows "Offers not available", and the pager is
    // INVISIBLE rather than GONE.
    device.online(false);
    device.side("offers");
    assertEquals(true, emptyViewShown());
    assertEquals("Offers not available", ((TextView) device.screen.findViewById(R.id.tvEmptyCustom)).getText().toString());
    assertEquals(View.INVISIBLE, device.screen.findViewById(R.id.vpPager).getVisibility());

    device.online(true);
    String accessCode = AppConfig.accessCode;
    // An unknown access code makes the server refuse, so the table stays empty and so does the
    // view.
    AppConfig.accessCode = "expired";
    device.side("offers");
    assertEquals(true, emptyViewShown());

    AppConfig.accessCode = accessCode;
    device.side("offers");
    // The visit just before this filled the table. After the server stops, the tabs, the Dining
    // rows and the card all come from storage.
    device.server.stop();
    device.side("offers");
    assertEquals(false, emptyViewShown());
    assertEquals(2, tabs(device).size());
    assertEquals(2, page(device, "Dining").getAdapter().getCount());
    assertEquals(View.VISIBLE, device.screen.findViewById(R.id.tvMcard).getVisibility());
  }

  /** A tab shows every item whose category contains its name; without show_below_button no card. */
  @Test
  public void parserGroupsByCategoryNameAndReadsTheCardFlag() {
    // The single item has category "Fine Dining" under the "Dining" key. The tab is named after
    // the key, and the stored offer is found by "Dining". The reply has no show_below_button, so
    // the card text must be GONE.
    openAndParse("{\"process_status\":\"Yes\",\"offers_details\":{\"Dining\":["
        + "{\"id\":\"9\",\"category\":\"Fine Dining\",\"name\":\"Taj\",\"description\":\"d\",\"location\":\"l\","
        + "\"image\":\"\",\"datetime\":\"2024-01-01 00:00:00\"}]}}");
    // run(500) lets the screen rebuild its tabs before they are read.
    device.run(500);

    assertEquals(List.of("Dining"), tabs(device));
    assertEquals(View.GONE, device.screen.findViewById(R.id.tvMcard).getVisibility());
    AppDatabase database = new AppDatabase(device.screen);
    assertEquals("Taj", database.getOffersByCategory("Dining").get(0).getName());
    database.close();
  }

  /** A reply that is not JSON closes the dialog; one that fails part way is not kept as the stored offers. */
  @Test
  public void badRepliesCloseTheDialogAndAreNotStored() throws Exception {
    // Every reply is non-JSON while the screen opens, and the latest dialog must still end up not
    // showing.
    LandingTest.withRepliesNotJson(() -> device.side("offers"));
    assertFalse(ShadowDialog.getLatestDialog().isShowing());

    // The Travel item has only id and category, so the parse fails part way and the empty view
    // shows.
    openAndParse("{\"process_status\":\"Yes\",\"offers_details\":{\"Dining\":["
        + "{\"id\":\"9\",\"category\":\"Dining\",\"name\":\"Taj\",\"description\":\"d\",\"location\":\"l\","
        + "\"image\":\"\",\"datetime\":\"2024-01-01 00:00:00\"}],\"Travel\":[{\"id\":\"10\",\"category\":\"Travel\"}]}}");
    assertEquals(true, emptyViewShown());
    // Reopening finds the table empty and asks the server again. The tabs and the two Dining rows
    // therefore come from the server, not from the one Dining offer in the failed reply.
    device.side("offers");
    assertEquals(List.of("Dining", "Travel"), tabs(device));
    assertEquals(2, page(device, "Dining").getAdapter().getCount());
  }

  /** Opens the offers screen and hands it a reply, as its request does. */
  private void openAndParse(String reply) {
    device.side("offers");
    // Clears the categories collected by the opening visit, so the parsed reply alone decides the
    // tabs.
    AppConfig.offerCategories = new ArrayList<>();
    ((OffersActivity) device.screen).parseOffers(reply);
  }
}
