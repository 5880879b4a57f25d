/*
 * Drives the member directory screens end to end under Robolectric, at one fixed phone
 * configuration, through a signed-in Device and the Members helper. Each test starts on the home
 * activity captured in signIn, and back() returns there by finishing whatever sits on top and
 * pointing device.screen at home again. Lists are compared as "title | subtitle | hidden id" rows
 * and details as "TITLE: value" rows, and contact actions are checked through the intents read
 * from Device.started(). The sync test empties the local directory table before each screen, so
 * every screen has to fetch its own rows.
 */
package members;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.provider.CalendarContract;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import app.data.AppConfig;
import app.data.AppDatabase;
import app.data.SessionPrefs;
import app.directory.DirectoryFragment5;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import prirenia.apps.Activity.ActivityDirectoryDetails;
import prirenia.apps.Activity.ActivityDirectoryDetails_Business;
import prirenia.apps.Activity.ActivityDirectoryDetails_Member_Brand_Narik;
import prirenia.apps.Activity.ActivityDirectoryDetails_Member_Name_Narik;
import prirenia.apps.Activity.ActivityDirectoryDetails_Vendor_Narik;
import prirenia.apps.Activity.HomeActivity;
import prirenia.apps.Activity.WebViewActivity;
import prirenia.apps.HIC.R;
import start.Device;

/** The member directory as Asha Verma (HIC001) uses it: lists, search, filter, details, contact. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class DirectoryTest {
  /**
   * The signed-in test device; its screen field is the activity on top, which the helpers read and
   * back() resets.
   */
  private Device device;
  /**
   * The home activity as it stood right after sign-in, kept so back() can make it device.screen
   * again.
   */
  private Activity home;

  @Before
  public void signIn() throws Exception {
    // signedIn() leaves the home activity on top, so it is captured before any test opens another
    // screen.
    device = new Device().signedIn();
    home = device.screen;
  }

  @After
  public void stop() {
    // Runs after every test, failing ones included, because JUnit always calls @After methods.
    device.stop();
  }

  /**
   * Finishing the details activity alone would leave device.screen on a finished activity, so it
   * is reset to home and 200 ms of app time lets home resume before the next lookup.
   */
  private void back() {
    device.screen.finish();
    device.screen = home;
    device.run(200);
  }

  /**
   * Casts the found view to TextView, so an id that names another kind of view fails with
   * ClassCastException.
   */
  private static String text(Activity screen, int id) {
    return ((TextView) screen.findViewById(id)).getText().toString();
  }

  @Test
  public void membersTileSyncsTheDirectoryThenSearchFilterAndSpouseTab() {
    // Opening the Members tile syncs the directory, and the four rows come back ordered by name.
    device.tile("Members");

    assertEquals(Arrays.asList("Asha Verma | Mumbai | HIC001", "Priya Nair | Mumbai | HIC003",
        "Rohan Mehta | Pune | HIC002", "Vikram Singh | Kolkata | HIC004"), Members.rows(device));
    // The sync also stores all four members on the device.
    assertEquals(4, Members.localCount());
    // Only the yyyy-MM-dd HH:mm:ss shape of the last-sync stamp is checked, because its value
    // depends on the clock.
    assertTrue(Members.lastSync().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));

    // Matching ignores case: "NAIR" finds the HIC003 row.
    Members.search(device, "NAIR");
    assertEquals(Arrays.asList("Priya Nair | Mumbai | HIC003"), Members.rows(device));
    // This list also matches the membership number.
    Members.search(device, "1004");
    // The HIC004 row is the only match, although the id it shows is HIC004 and not 1004.
    assertEquals(Arrays.asList("Vikram Singh | Kolkata | HIC004"), Members.rows(device));
    // Clearing the query restores all four rows, so the filter below starts from the full list.
    Members.search(device, "");

    // Members.filter picks the Sport column in the filter popup, then Tennis in the values dialog,
    // which leaves two rows.
    Members.filter(device, "Sport", "Tennis");
    assertEquals(Arrays.asList("Asha Verma | Mumbai | HIC001", "Priya Nair | Mumbai | HIC003"), Members.rows(device));
    // The search then narrows the filtered list.
    Members.search(device, "asha");
    assertEquals(Arrays.asList("Asha Verma | Mumbai | HIC001"), Members.rows(device));

    // The spouse tab shows rows that the asha query and the Tennis filter had removed, drops
    // HIC002, which has no spouse, and orders the rest by spouse name.
    device.shown().getView().findViewById(R.id.radio_SPOUSE).performClick();
    device.run(200);
    assertEquals(Arrays.asList("Priya Nair | Mumbai | HIC003", "Asha Verma | Mumbai | HIC001",
        "Vikram Singh | Kolkata | HIC004"), Members.rows(device));
  }

  @Test
  public void everyDirectoryScreenSyncsItselfAndSearchesTheShownName() {
    // The HIC002 row has an empty middle column because that member has no spouse.
    String[] people = {"Asha Verma | Karan Verma | HIC001", "Priya Nair | Arun Nair | HIC003",
        "Rohan Mehta |  | HIC002", "Vikram Singh | Meera Singh | HIC004"};
    String[] firms = {"Mehta Consulting | Services | HIC002", "Nair Foods | Food & Beverage | HIC003",
        "Singh Logistics | Transport | HIC004", "Verma Textiles | Manufacturing | HIC001"};
    String[] photos = {"Asha Verma | Mumbai | HIC001", "Priya Nair | Mumbai | HIC003",
        "Rohan Mehta | Pune | HIC002", "Vikram Singh | Kolkata | HIC004"};
    String[] vendors = {"Rohan Mehta | 4 Hill View | HIC002", "Priya Nair | 7 Marine Drive | HIC003",
        "Vikram Singh | 21 Park Street | HIC004", "Asha Verma | 12 Lake Road | HIC001"};
    // Each entry holds the menu key (null for the fragment that has none), the full expected list,
    // the one row left after searching nair, and the name the details screen shows.
    Object[][] screens = {
        {"directory", people, "Priya Nair | Arun Nair | HIC003", "Priya Nair"},
        {"directory_business", firms, "Nair Foods | Food & Beverage | HIC003", "Nair Foods"},
        {"directory_business_image", firms, "Nair Foods | Food & Beverage | HIC003", "Nair Foods"},
        {"directory_image", photos, "Priya Nair | Mumbai | HIC003", "Priya Nair"},
        {null, photos, "Priya Nair | Mumbai | HIC003", "Priya Nair"},
        {"nraik_mdir", new String[] {"Priya Nair | Arun Nair | HIC003"}, "Priya Nair | Arun Nair | HIC003", "Priya Nair"},
        {"directory_spouse", people, "Priya Nair | Arun Nair | HIC003", "Priya Nair"},
        {"nraik_vdir", vendors, "Priya Nair | 7 Marine Drive | HIC003", "Nair Foods"}};
    for (Object[] screen : screens) {
      // Empties the directory table so each screen must sync by itself and cannot reuse rows the
      // previous screen stored.
      AppDatabase db = new AppDatabase(RuntimeEnvironment.getApplication());
      db.clearTable("directory");
      db.close();
      if (screen[0] == null) {
        // No menu key opens this copy of the photo directory.
        HomeActivity.showFragment(DirectoryFragment5.class);
        device.settle();
      } else {
        device.openScreen((String) screen[0]);
      }
      // The assertion label pairs the menu key with the fragment class, so a failure names the
      // screen it happened on.
      String name = screen[0] + " " + device.shown().getClass().getSimpleName();
      assertEquals(name, Arrays.asList((String[]) screen[1]), Members.rows(device));

      // Lower-case nair must leave only the HIC003 row on every screen, whatever the row's title
      // is.
      Members.search(device, "nair");
      assertEquals(name, Arrays.asList((String) screen[2]), Members.rows(device));
      // The row opens the details of its own member.
      SessionPrefs.setSelectedDirectoryData(home, "");
      Members.tapRow(device, 0);
      // On the vendor screen the details title is the firm, even though its list row is titled
      // with the person.
      assertEquals(name, screen[3], text(device.screen, R.id.tvUserName));
      back();
      // The hidden member id is not what the search looks at.
      Members.search(device, "HIC003");
      // An empty result is confirmed by the empty view turning visible, not by rows().
      assertEquals(name, View.VISIBLE, device.shown().getView().findViewById(R.id.empty_view).getVisibility());
      // Leaves the search box empty before the next screen opens.
      Members.search(device, "");
    }
  }

  @Test
  public void memberDetailsAndTheContactActions() throws Exception {
    // Grants calendar write access before the birthday and anniversary entries are saved below.
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_CALENDAR);
    device.tile("Members");
    // Row 1 of the synced list is HIC003, and the standard directory opens
    // ActivityDirectoryDetails for it.
    assertTrue(Members.tapRow(device, 1) instanceof ActivityDirectoryDetails);

    assertEquals("Priya Nair", text(device.screen, R.id.tvUserName));
    assertEquals("Member-ship no. : 1003", text(device.screen, R.id.tv_membership_number));
    // The birthday line shows weekday, day, month and blood group but no year, although the
    // calendar entry below starts in 1990.
    assertEquals("Thu, 25 Jan, A+", text(device.screen, R.id.tvBday));
    assertEquals(Arrays.asList("BUSINESS DETAILS: Nair Foods Owner",
        "BUSINESS ADDRESS: Shop 4, Colaba Causeway, Mumbai, 400005, Maharashtra",
        "HOME ADDRESS: 7 Marine Drive, Mumbai, 400020, Maharashtra", "HOME PHONE: 0222400303",
        "SPOUSE DETAILS: Arun Nair, arun.nair@mail.example, Sun, 02 Oct 88", "ANNIVERSARY: Wed, 14 Feb 18",
        "CHILDREN: Meera"), Members.details(device, R.id.lvMemberDetails));

    // The call icon only opens the dialer (ACTION_DIAL) with the member's mobile and does not
    // place the call.
    Members.click(device, R.id.ivCall);
    Intent call = Device.started();
    assertEquals(Intent.ACTION_DIAL, call.getAction());
    assertEquals("tel:9876500003", call.getDataString());
    Members.click(device, R.id.ivSms);
    assertEquals("sms:9876500003", Device.started().getDataString());
    Members.click(device, R.id.ivEmail);
    // Email starts a chooser, so the mail intent is read from the EXTRA_INTENT inside the started
    // intent.
    Intent mail = Device.started().getParcelableExtra(Intent.EXTRA_INTENT);
    assertEquals(Arrays.asList("priya.nair@hic.example"), Arrays.asList(mail.getStringArrayExtra(Intent.EXTRA_EMAIL)));
    Members.click(device, R.id.ivLocation);
    // Business Address turns into a directions URL built from the first two comma-separated parts
    // of the address, "Shop 4, Colaba Causeway".
    Members.choose(device, "Business Address");
    assertEquals("http://maps.google.com/maps?f=d&daddr=Shop 4, Colaba Causeway", Device.started().getDataString());

    // The birthday: a WhatsApp wish, or a yearly calendar entry.
    Members.click(device, R.id.tvBday);
    Members.choose(device, "Wish via WhatsApp");
    String wish = Device.started().getDataString();
    // The wish carries the mobile with a +91 prefix and a URL-encoded greeting; only the start and
    // the signer's name at the end are pinned.
    assertTrue(wish, wish.startsWith("https://wa.me/+919876500003?text=Dear%20Priya%20Nair%20wishing%20you%20a%20Happy%20Birth%20Day."));
    assertTrue(wish, wish.endsWith("Regards%20%0A%20Asha%20Verma"));
    Members.click(device, R.id.tvBday);
    Members.choose(device, "Save to Calendar");
    Intent entry = Device.started();
    // Save to Calendar opens an edit intent for a yearly event, titled with the name followed by
    // ", Birth Day".
    assertEquals(Intent.ACTION_EDIT, entry.getAction());
    assertEquals("Priya Nair, Birth Day", entry.getStringExtra(CalendarContract.Events.TITLE));
    assertEquals("FREQ=YEARLY", entry.getStringExtra(CalendarContract.Events.RRULE));
    SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
    // The begin time is midnight of 1990-01-25 in the default time zone, the same instant that
    // SimpleDateFormat parses here.
    assertEquals(day.parse("1990-01-25").getTime(), entry.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0));

    // The anniversary row, and the call icon of the home phone row.
    ListView rows = device.screen.findViewById(R.id.lvMemberDetails);
    // Position 5 is the ANNIVERSARY row, and clicking it offers the same Save to Calendar choice,
    // this time dated 2018-02-14.
    rows.performItemClick(rows.getAdapter().getView(5, null, rows), 5, 5);
    device.run(200);
    Members.choose(device, "Save to Calendar");
    assertEquals(day.parse("2018-02-14").getTime(), Device.started().getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0));
    // Position 3 is the HOME PHONE row, whose caption icon dials the landline instead of the
    // mobile.
    rows.getAdapter().getView(3, null, rows).findViewById(R.id.ivCaption).performClick();
    assertEquals("tel:0222400303", Device.started().getDataString());
    back();

    // The spouse directory opens the spouse's details.
    device.openScreen("directory_spouse");
    // On the spouse directory the spouse tab puts the spouse's name first and the member's name
    // second.
    device.shown().getView().findViewById(R.id.radio_SPOUSE).performClick();
    device.run(200);
    assertEquals(Arrays.asList("Arun Nair | Priya Nair | HIC003", "Karan Verma | Asha Verma | HIC001",
        "Meera Singh | Vikram Singh | HIC004"), Members.rows(device));
    Members.tapRow(device, 0);
    // Opening a spouse row shows the spouse as the details name, and Call dials the spouse's own
    // number.
    assertEquals("Arun Nair", text(device.screen, R.id.tvUserName));
    Members.click(device, R.id.ivCall);
    assertEquals("tel:9876510003", Device.started().getDataString());
    back();
    // Spouse mode ends with the spouse directory.
    device.openScreen("directory_image");
    // Row 1 of the photo directory opens the member HIC003 and not a spouse.
    Members.tapRow(device, 1);
    assertEquals("Priya Nair", text(device.screen, R.id.tvUserName));
    back();
  }

  @Test
  public void businessAndNraikDetails() {
    device.openScreen("directory_business");
    // Row 3 of the business list belongs to HIC001, and business rows open
    // ActivityDirectoryDetails_Business.
    assertTrue(Members.tapRow(device, 3) instanceof ActivityDirectoryDetails_Business);
    assertEquals("Verma Textiles", text(device.screen, R.id.tvUserName));
    // That screen reuses the birthday field for the representative's name.
    assertEquals("Asha Verma", text(device.screen, R.id.tvBday));
    assertEquals(Arrays.asList("INDUSTRY NAME: Textiles", "BUSINESS CATEGORY: Manufacturing",
        "BUSINESS SUB-CATEGORY: Cotton fabrics", "LOCATIONS: Verma Textiles", "REPRESENTED BY: Asha Verma",
        "DESIGNATION: Director", "WORK PHONE: 0222400101", "TYPE OF MEMBER: Corporate",
        "YEAR OF ESTABLISHMENT: 1995", "COMPANY STRENGTH: 120", "DESCRIPTION: Cotton and linen fabrics for export."),
        Members.details(device, R.id.lvMemberDetails));
    Members.click(device, R.id.ivLocation);
    // Location on business details opens the in-app web view and passes the firm's site through
    // the static AppConfig.webUrl, not through the intent.
    assertEquals(WebViewActivity.class.getName(), Device.started().getComponent().getClassName());
    assertEquals("https://vermatextiles.example", AppConfig.webUrl);
    Members.click(device, R.id.ivCall);
    assertEquals("tel:9876500001", Device.started().getDataString());
    back();

    // NRAIK member directory: the member's page, WhatsApp and call.
    device.openScreen("nraik_mdir");
    assertTrue(Members.tapRow(device, 0) instanceof ActivityDirectoryDetails_Member_Name_Narik);
    // NRAIK pages are built on this base URL, with the member page adding pages/member/ and the
    // id.
    String base = AppConfig.getBaseUrl(home, "");
    assertEquals(base + "pages/member/HIC003", device.loadedUrl(R.id.mWebView));
    assertEquals("Priya Nair", text(device.screen, R.id.tvUserName));
    Members.click(device, R.id.ivSms);
    // On the NRAIK screen the SMS icon sends a WhatsApp greeting instead of an SMS.
    assertTrue(Device.started().getDataString().startsWith("https://wa.me/+919876500003?text=Dear%20Priya%20Nair.%20%0A%20Regards%20%0A%20"));
    Members.click(device, R.id.ivCall);
    assertEquals("tel:9876500003", Device.started().getDataString());
    back();

    // Its brand tab, in the brands' order whatever their case: the brand's page, its details and
    // its representatives.
    Members.setLocal("HIC004", "franchise", "singh Logistics");
    // On the NRAIK member screen the same radio button switches to brands instead of spouses.
    device.shown().getView().findViewById(R.id.radio_SPOUSE).performClick();
    device.run(200);
    List<String> brands = Members.rows(device);
    assertEquals(Arrays.asList("Mehta Consulting |  | HIC002", "Nair Foods |  | HIC003", "singh Logistics |  | HIC004",
        "Verma Textiles |  | HIC001"), brands);
    assertTrue(Members.tapRow(device, 1) instanceof ActivityDirectoryDetails_Member_Brand_Narik);
    // The brand page URL percent-encodes the franchise name, so its space becomes %20.
    assertEquals(base + "pages/brand?memberid=HIC003&franchise=Nair%20Foods",
        device.loadedUrl(R.id.mWebView));
    assertEquals(Arrays.asList("COMPANY NAME: Nair Foods", "No. OF OUTLETS: 40", "BUSINESS CATEGORY: Food & Beverage",
        "BUSINESS DETAILS: Restaurants", "DESCRIPTION: South Indian kitchens across Mumbai."),
        Members.details(device, R.id.lvMemberDetails));
    ListView representatives = device.screen.findViewById(R.id.lv_representative);
    View representative = representatives.getAdapter().getView(0, null, representatives);
    assertEquals("Priya Nair", Members.text(representative, R.id.tvMember));
    assertEquals("Owner", Members.text(representative, R.id.tv_designation));
    // The representative row's call and email act on the representative, and tapping the row opens
    // that member's NRAIK page with a memberid extra.
    representative.findViewById(R.id.ll_call).performClick();
    assertEquals("tel:9876500003", Device.started().getDataString());
    representative.findViewById(R.id.ll_email).performClick();
    Intent mail = Device.started().getParcelableExtra(Intent.EXTRA_INTENT);
    assertEquals("priya.nair@hic.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
    representatives.performItemClick(representative, 0, 0);
    Intent member = Device.started();
    assertEquals(ActivityDirectoryDetails_Member_Name_Narik.class.getName(), member.getComponent().getClassName());
    assertEquals("HIC003", member.getStringExtra("memberid"));
    back();
    // Switches the NRAIK screen back to its member tab.
    device.shown().getView().findViewById(R.id.radioMENBER).performClick();

    // NRAIK vendor directory: the vendor's header and website (in the browser).
    device.openScreen("nraik_vdir");
    assertTrue(Members.tapRow(device, 3) instanceof ActivityDirectoryDetails_Vendor_Narik);
    // Row 3 of the vendor list belongs to HIC001, whose vendor page is pages/vendor/ followed by
    // the id.
    assertEquals(base + "pages/vendor/HIC001", device.loadedUrl(R.id.mWebView));
    assertEquals("Verma Textiles", text(device.screen, R.id.tvUserName));
    assertEquals("Asha Verma", text(device.screen, R.id.tvBday));
    // Vendor details fill the name, birthday and membership fields with the firm, the
    // representative and the designation.
    assertEquals("Director", text(device.screen, R.id.tv_membership_number));
    // Unlike business details, vendor location opens the website outside the app with ACTION_VIEW.
    Members.click(device, R.id.ivLocation);
    Intent site = Device.started();
    assertEquals(Intent.ACTION_VIEW, site.getAction());
    assertEquals("https://vermatextiles.example", site.getDataString());
    back();
  }
}
