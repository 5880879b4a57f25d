/*
 * Drives the signed-in app under Robolectric to check the restaurant menu, the two forms, the
 * profile web page and the in-app browser's empty view. Each test writes a link and a caption into
 * the static AppConfig fields and only then asks the Device to open a screen by its menu key. The
 * screens are then checked through what they show. Device keeps the top activity in its screen
 * field, and the helpers read views from it. Teardown turns the network back on before stopping,
 * so the offline state one test sets does not carry over.
 */
package club;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import app.data.AppConfig;
import app.directory.OthersFragment;
import app.directory.OthersFragment2;
import com.google.android.material.tabs.TabLayout;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import prirenia.apps.Activity.AddActivity;
import prirenia.apps.Activity.FormActivity;
import prirenia.apps.Activity.PaymentWebViewActivity;
import prirenia.apps.Activity.RestaurantMenuActivity;
import prirenia.apps.Activity.WebViewActivity;
import prirenia.apps.HIC.R;
import start.Device;

/**
 * G11-G14: the restaurant menu, the two forms and the profile web page, each opened by its menu
 * key with the link and caption a menu entry hands over; and the in-app browser's empty view.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class OtherScreensTest {
  private Device device;

  @Before
  public void signIn() throws Exception {
    // A fresh signed-in Device for each test, so no screen stack or stored state is shared between
    // tests.
    device = new Device().signedIn();
  }

  @After
  public void stop() {
    // Needed because the browser test goes offline and does not come back online itself.
    device.online(true);
    device.stop();
  }

  /** What a menu entry does: hand over its link and caption, then open the screen of its key. */
  private void open(String key, String link, String caption) {
    // Both fields are static and outlive a screen. Each call sets both, even to empty, so a link
    // or caption from an earlier open never leaks into the next screen.
    AppConfig.webUrl = link;
    AppConfig.pageTitle = caption;
    device.openScreen(key);
  }

  private TextView value(Class<? extends Fragment> type) {
    // Walks every fragment the top activity's support manager holds and matches the exact class,
    // so a subclass of the requested type is not returned. The first match wins.
    for (Fragment f : ((FragmentActivity) device.screen).getSupportFragmentManager().getFragments()) {
      if (f.getClass() == type) {
        return f.getView().findViewById(R.id.tvResHiddenValue);
      }
    }
    // Fails the test with the missing page's simple name instead of returning null.
    throw new AssertionError("No page " + type.getSimpleName());
  }

  @Test
  public void restaurantMenuShowsItsTwoTabs() {
    // An empty link and a plain caption: the header shows the caption unchanged.
    open("restaurant_menu", "", "Restaurant Menu");
    assertEquals(RestaurantMenuActivity.class, device.screen.getClass());
    assertEquals("Restaurant Menu", Screens.caption(device));
    TabLayout tabs = device.screen.findViewById(R.id.tabsRestaurant);
    assertEquals("ONE", tabs.getTabAt(0).getText().toString());
    assertEquals("TWO", tabs.getTabAt(1).getText().toString());

    // Each page's hidden value view shows a toast when tapped. The first page's toast is the bare
    // value, while the second's starts with its tab title.
    value(OthersFragment.class).performClick();
    assertEquals("1", ShadowToast.getTextOfLatestToast());
    value(OthersFragment2.class).performClick();
    assertEquals("TWO >> 22", ShadowToast.getTextOfLatestToast());
  }

  @Test
  public void formViewShowsItsFields() {
    // Link and caption are both empty, yet the header reads Form, so this screen's caption does
    // not come from pageTitle. The same holds for the Add screen below.
    open("form_view", "", "");
    assertEquals(FormActivity.class, device.screen.getClass());
    assertEquals("Form", Screens.caption(device));
    EditText bloodGroup = device.screen.findViewById(R.id.et_blood_group);
    assertEquals(View.VISIBLE, bloodGroup.getVisibility());
  }

  @Test
  public void formAddShowsTheCampFields() {
    open("form_add", "", "");
    assertEquals(AddActivity.class, device.screen.getClass());
    assertEquals("Add", Screens.caption(device));
    assertEquals(View.VISIBLE, device.screen.findViewById(R.id.tv_camp_date).getVisibility());
    assertEquals(View.VISIBLE, device.screen.findViewById(R.id.et_mobile_van).getVisibility());
  }

  @Test
  public void profileWebPageLoadsTheLinkBehindAHomeButton() {
    open("prof_web", "hic.example/members/profile.php", "My Profile");
    assertEquals(PaymentWebViewActivity.class, device.screen.getClass());
    assertEquals("My Profile", Screens.caption(device));
    assertEquals("http://hic.example/members/profile.php", device.loadedUrl(R.id.wvRegister));
    ImageView home = device.screen.findViewById(R.id.ivBack);
    // getCreatedFromResId reports which drawable resource the back view was built from; here it is
    // the home icon.
    assertEquals(R.drawable.home, shadowOf(home.getDrawable()).getCreatedFromResId());
    // Tapping it finishes the current activity rather than starting another one.
    home.performClick();
    assertEquals(true, device.screen.isFinishing());
  }

  /** A link entry without a link, or no network: the browser shows "<caption> not available". */
  @Test
  public void browserShowsTheEmptyViewWithoutLinkOrNetwork() {
    // Empty link with the network on: nothing is loaded, and the empty text is the caption
    // followed by " not available".
    open("contact", "", "Contact");
    assertEquals(WebViewActivity.class, device.screen.getClass());
    assertNull(device.loadedUrl(R.id.wvRegister));
    assertEquals(View.VISIBLE, device.screen.findViewById(R.id.empty_view).getVisibility());
    assertEquals("Contact not available", ((TextView) device.screen.findViewById(R.id.tvEmptyCustom)).getText().toString());

    // Second case: a real link but no network. The web view is hidden with GONE while the empty
    // view shows.
    device.online(false);
    open("weblink_one", "https://hic.example/", "Website");
    assertEquals(View.VISIBLE, device.screen.findViewById(R.id.empty_view).getVisibility());
    assertEquals(View.GONE, device.screen.findViewById(R.id.wvRegister).getVisibility());
  }
}
