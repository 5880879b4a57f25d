/*
 * Checks the products screen opened from the side menu: its category tabs and rows, the enquiry
 * and catalogue buttons that open the in-app browser, what shows offline, and how bad replies are
 * handled. It reuses OffersTest's helpers to read tab titles, a page's list and a row.
 * LandingTest's helper makes every reply non-JSON. Each test signs in a fresh Device, and teardown
 * restores the network before stopping, since two tests go offline.
 */
package club;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import app.data.SessionPrefs;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import prirenia.apps.Activity.WebViewActivity;
import prirenia.apps.HIC.R;
import prirenia.apps.product.ProductActivity;
import signin.LandingTest;
import start.Device;

/** G10: the products, from the side menu: category tabs, enquiry and catalogue. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class ProductsTest {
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

  /**
   * Compares against VISIBLE only, so INVISIBLE and GONE both count as not shown.
   */
  private boolean emptyViewShown() {
    return device.screen.findViewById(R.id.empty_view).getVisibility() == View.VISIBLE;
  }

  @Test
  public void showsProductsByCategoryWithEnquiryAndCatalogue() {
    device.side("product");
    assertEquals(ProductActivity.class, device.screen.getClass());
    // Tabs come in the order Apparel then Sports. The Apparel page has two rows, and the first
    // row's caption and details are checked.
    assertEquals(List.of("Apparel", "Sports"), OffersTest.tabs(device));
    ListView apparel = OffersTest.page(device, "Apparel");
    assertEquals(2, apparel.getAdapter().getCount());
    View blazer = OffersTest.row(apparel, 0);
    assertEquals("Club Blazer", ((TextView) blazer.findViewById(R.id.tvCaption)).getText().toString());
    assertEquals("Navy wool blazer with the club crest.", ((TextView) blazer.findViewById(R.id.tvCaptionDetails)).getText().toString());

    // The enquiry address loaded carries association_code and memberid query parameters, while the
    // catalogue address below is loaded with none.
    device.tap(R.id.tv_send_enquiry);
    assertEquals(WebViewActivity.class, device.screen.getClass());
    assertEquals("Send enquiry", Screens.caption(device));
    assertEquals("https://hic.example/products/enquiry.php?association_code=HIC&memberid=HIC001", device.loadedUrl(R.id.wvRegister));

    // Finishing the browser and opening products again gives a new screen to tap the catalogue
    // button on.
    device.screen.finish();
    device.side("product");
    device.tap(R.id.tv_view_catalogue);
    assertEquals("View catalogue", Screens.caption(device));
    assertEquals("https://hic.example/products/catalogue.pdf", device.loadedUrl(R.id.wvRegister));
  }

  /** Offline the stored products show only while both links are stored too. */
  @Test
  public void storedProductsNeedBothLinks() {
    // Offline before any fetch: nothing is stored, so the empty view shows with the products text.
    device.online(false);
    device.side("product");
    assertEquals(true, emptyViewShown());
    assertEquals("Products not available", ((TextView) device.screen.findViewById(R.id.tvEmptyCustom)).getText().toString());

    // One online visit stores the products. The offline visit after it shows the same two tabs
    // from storage instead of the empty view.
    device.online(true);
    device.side("product");
    device.online(false);
    device.side("product");
    assertEquals(false, emptyViewShown());
    assertEquals(List.of("Apparel", "Sports"), OffersTest.tabs(device));

    // Clearing only the stored catalogue link brings the empty view back and hides the pager with
    // INVISIBLE, so the stored products need this link as well as the enquiry link.
    SessionPrefs.setCataloguePdfLink(device.screen, "");
    device.side("product");
    assertEquals(true, emptyViewShown());
    assertEquals(View.INVISIBLE, device.screen.findViewById(R.id.vpPager).getVisibility());
  }

  /** A reply that is not JSON closes the dialog; one that fails part way is not kept as the stored products. */
  @Test
  public void badRepliesCloseTheDialogAndAreNotStored() throws Exception {
    // Every reply is made non-JSON, and opening the screen must still leave no progress dialog
    // showing.
    LandingTest.withRepliesNotJson(() -> device.side("product"));
    assertFalse(ShadowDialog.getLatestDialog().isShowing());

    // Loads normally first, then hands handleProductData a reply whose Sports entry lacks most
    // fields, so parsing fails part way through.
    device.side("product");
    ((ProductActivity) device.screen).handleProductData("{\"process_status\":\"Yes\",\"enquiry_link\":\"e\","
        + "\"catalogue_pdf_link\":\"c\",\"product_data\":{\"Apparel\":[{\"id\":\"9\",\"category\":\"Apparel\","
        + "\"subcategory\":\"Tie\",\"description\":\"Silk tie.\"}],\"Sports\":[{\"id\":\"10\",\"category\":\"Sports\"}]}}");
    // That failure shows the empty view. The next visit shows two Apparel rows again, not the
    // single tie from the failed reply.
    assertEquals(true, emptyViewShown());
    device.side("product");
    assertEquals(List.of("Apparel", "Sports"), OffersTest.tabs(device));
    assertEquals(2, OffersTest.page(device, "Apparel").getAdapter().getCount());
  }
}
