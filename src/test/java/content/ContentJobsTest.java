/*
 * Walks the content screens of the signed-in home screen: notices, gallery albums and photos,
 * feedback, about and leadership, each opened from a home tile or the side menu. Their lists are
 * looked up in the home activity captured at setup. Detail screens open as new activities, which
 * device.settle returns. back presses back on the detail screen and points device.screen at home
 * again. Checks rest on the visible texts device.texts collects, their order via
 * assertShownInOrder, the extras or shared AppConfig values a tap leaves, and for feedback the
 * records the backend kept.
 */
package content;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import androidx.recyclerview.widget.RecyclerView;
import app.data.AppConfig;
import app.data.StringHolder;
import backend.ContentRoutes;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import prirenia.apps.Activity.AboutDetailsActivity;
import prirenia.apps.Activity.GalleryAlbumActivity;
import prirenia.apps.Activity.HomeActivity;
import prirenia.apps.Activity.NoticeViewActivity;
import prirenia.apps.Activity.ShowStoreImage;
import prirenia.apps.Activity.WebViewActivity;
import prirenia.apps.HIC.R;
import start.Device;

/** G1-G6: the content screens, each reached from the signed-in HIC home screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class ContentJobsTest {
  private Device device;
  private Activity home;

  @Before
  public void signIn() throws Exception {
    device = new Device().signedIn();
    // Kept because device.screen moves to each new activity, while the lists tapped below stay in
    // this one.
    home = device.screen;
  }

  @After
  public void stop() {
    device.stop();
  }

  private void back() {
    // The detail screen handles the back press. device.screen is then reset by hand, since nothing
    // here updates it when the activity finishes.
    device.screen.onBackPressed();
    device.screen = home;
  }

  /** The texts of the screen from the first to the last of these, in the order shown. */
  private void assertShownInOrder(String... texts) {
    // Each text is found by its first occurrence, and the index must rise strictly. A missing text
    // gives -1 and fails, as does one shown before its predecessor. For shown [A, B, C], asking A,
    // C passes (0 then 2), but C, A fails.
    List<String> shown = device.texts();
    int at = -1;
    for (String text : texts) {
      int next = shown.indexOf(text);
      assertTrue(text + " after the one before in " + shown, next > at);
      at = next;
    }
  }

  @Test
  public void noticesOpenAsPopupImageOrWebPage() {
    device.tile("Notice");
    assertShownInOrder("Swimming pool closed on 5 June for cleaning", "Sat, 01 Jun 24",
        "Revised bar timings", "Annual report 2023-24");
    // A notice dated ahead of today is left out of the list.
    assertFalse("a notice dated ahead is not out yet", device.texts().contains("Club closed on New Year's Day 2099"));
    ListView list = home.findViewById(R.id.lvNotice);

    // The same tap routes by the notice's kind. A popup notice shows its full text in an alert
    // dialog. An image notice opens NoticeViewActivity with the image link in the image_url extra.
    // A document notice opens the browser.
    Device.tapRow(list, "Swimming pool closed on 5 June for cleaning");
    assertEquals("The swimming pool will be closed on 5 June for cleaning. It reopens on 6 June at 6 am.",
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

    Device.tapRow(list, "Revised bar timings");
    assertEquals(NoticeViewActivity.class, device.settle().getClass());
    assertTrue(device.texts().contains("Revised bar timings"));
    assertEquals("https://hic.example/notices/bar-timings.jpg", device.screen.getIntent().getStringExtra("image_url"));
    back();

    Device.tapRow(list, "Annual report 2023-24");
    assertEquals(WebViewActivity.class, device.settle().getClass());
    // The browser's address is checked through the shared AppConfig.webUrl that the tap set.
    assertEquals("https://hic.example/notices/annual-report-2024.pdf", AppConfig.webUrl);
  }

  @Test
  public void galleryYearsOpenAlbumsAndPhotos() {
    device.side("gallery");
    assertShownInOrder("2024", "Annual Day", "Monsoon Tennis Open", "2023", "Diwali Night");

    // The album name's parent row holds the cover image, and the click goes to that image, not the
    // text.
    View album = (View) Device.find(home.findViewById(R.id.lvExp), "Annual Day").getParent();
    album.findViewById(R.id.iv_Cat_Image).performClick();
    assertEquals(GalleryAlbumActivity.class, device.settle().getClass());
    assertTrue(device.texts().contains("Annual Day"));
    RecyclerView photos = device.screen.findViewById(R.id.recycler_view);
    // The album holds three photos. Tapping the second opens the viewer with all three links in
    // album order and the label 2/3, so the viewer starts at the tapped photo.
    assertEquals(3, photos.getAdapter().getItemCount());

    photos.getChildAt(1).findViewById(R.id.iv_Cat_Image).performClick();
    assertEquals(ShowStoreImage.class, device.settle().getClass());
    List<String> links = new ArrayList<>();
    // The extra is a serializable list of StringHolder objects, and each getValue yields one image
    // link.
    for (Object image : (List<?>) device.screen.getIntent().getSerializableExtra("storeImage")) {
      links.add(((StringHolder) image).getValue());
    }
    assertEquals(List.of("https://hic.example/gallery/annual-day-1.jpg", "https://hic.example/gallery/annual-day-2.jpg",
        "https://hic.example/gallery/annual-day-3.jpg"), links);
    assertTrue(device.texts().toString(), device.texts().contains("2/3"));
  }

  @Test
  public void feedbackGoesToTheChosenCategoryThenHome() throws Exception {
    device.side("feedback");
    Spinner categories = home.findViewById(R.id.spinner);
    List<String> names = new ArrayList<>();
    // Entry 0 is a prompt, so the real categories start at position 1.
    for (int i = 0; i < categories.getCount(); i++) names.add(categories.getItemAtPosition(i).toString());
    assertEquals(List.of("--Please select a category--", "Facilities", "Food & Beverages", "Events", "Other"), names);

    // Position 2 is Food & Beverages. run(500) lets the selection settle before typing, because
    // the rules test shows that choosing a category clears the text.
    categories.setSelection(2);
    device.run(500);
    device.type(R.id.edt_input, "Please add more vegetarian dishes to the dinner menu.");
    // The send button is reached through HomeActivity's static forwardLayout field.
    HomeActivity.forwardLayout.performClick();
    device.settle();

    assertEquals("Thank you. Your feedback on Food & Beverages has been sent.", ShadowToast.getTextOfLatestToast());
    // After a successful send, the home grid is the current fragment again.
    assertEquals("HomeGridFragment", AppConfig.currentFragmentName);
    List<JSONObject> kept = ContentRoutes.feedback(device.server);
    assertEquals(1, kept.size());
    assertEquals("HIC001", kept.get(0).getString("member_id"));
    // The category goes out as its id, 2, not as its name.
    assertEquals("2", kept.get(0).getString("fcid"));
    assertEquals("Please add more vegetarian dishes to the dinner menu.", kept.get(0).getString("comments"));
  }

  @Test
  public void aboutShowsDetailsOrTheLinkedPage() {
    device.side("about");
    assertShownInOrder("History", "Club Rules", "Club Website");
    ListView list = home.findViewById(R.id.about_list);

    // A text entry opens AboutDetailsActivity with its paragraphs. A link entry instead sets
    // webUrl and pageTitle and opens the browser.
    Device.tapRow(list, "History");
    assertEquals(AboutDetailsActivity.class, device.settle().getClass());
    assertShownInOrder("History", "HIC Members Club was founded in 1952 by a group of Mumbai families.",
        "The club house on Marine Drive opened in 1961.");
    back();

    Device.tapRow(list, "Club Website");
    assertEquals(WebViewActivity.class, device.settle().getClass());
    assertEquals("https://hic.example/", AppConfig.webUrl);
    assertEquals("Club Website", AppConfig.pageTitle);
  }

  @Test
  public void leadershipTabsByCategoryWithMailAndCall() {
    device.tile("Executive Committees");
    assertShownInOrder("Managing Committee", "Sports Committee", "2024-2025", "Asha Verma", "President",
        "Rohan Mehta", "Honorary Secretary", "2023-2024", "Karan Verma");
    View list = home.findViewById(R.id.lvExp);
    // Each name sits two levels inside its row, so two getParent calls reach the row that holds
    // the mail and call icons.
    View asha = (View) Device.find(list, "Asha Verma").getParent().getParent();
    View rohan = (View) Device.find(list, "Rohan Mehta").getParent().getParent();
    View karan = (View) Device.find(list, "Karan Verma").getParent().getParent();
    // An icon is hidden with GONE when the person's e-mail or phone is absent.
    assertEquals("no e-mail, no mail icon", View.GONE, rohan.findViewById(R.id.ivEmail).getVisibility());
    assertEquals("no phone, no call icon", View.GONE, karan.findViewById(R.id.ivCall).getVisibility());

    asha.findViewById(R.id.ivEmail).performClick();
    // Mail goes through a chooser, so the SEND intent is read from the chooser's EXTRA_INTENT with
    // the address as a one-element array. The call icon only dials, using a tel: URI.
    Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    assertEquals(Intent.ACTION_SEND, mail.getAction());
    assertArrayEquals(new String[] {"asha.verma@hic.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
    rohan.findViewById(R.id.ivCall).performClick();
    Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    assertEquals(Intent.ACTION_DIAL, dial.getAction());
    assertEquals("tel:9876500002", dial.getDataString());

    // Picking the second tab through the tab RecyclerView replaces the people listed, so the first
    // tab's members no longer appear.
    Device.find(home.findViewById(R.id.rv_Home_Tabs), "Sports Committee").performClick();
    device.settle();
    assertShownInOrder("2024-2025", "Neha Iyer", "Convenor, Tennis");
    assertFalse(device.texts().contains("Asha Verma"));

    // About has nothing offline; its link goes back to Leadership, whose view is made again.
    device.online(false);
    device.side("about");
    Device.find(home.findViewById(R.id.flContent), "Go to Home").performClick();
    device.settle();
    device.online(true);
    // Counting the first tab's caption shows the rebuilt view did not add a second set of tabs
    // above the first.
    assertEquals("each tab once", 1, java.util.Collections.frequency(device.texts(), "Managing Committee"));
    assertShownInOrder("Managing Committee", "Sports Committee", "2024-2025", "Asha Verma");
  }
}
