/*
 * Edits the signed-in member's personal and business profiles, then checks each saved change in
 * two places: the server's directory response (serverCopy) and the local database row (localRow).
 * The header button first turns on editing and a second tap submits, after which the app returns
 * to the home grid with a toast. pickPhotoFromGallery drives the image picker by hand and relays
 * results between activities, because Robolectric only records activities started for a result.
 * Two tests change the static AppConfig.memberId and AppConfig.accessCode and set them back at
 * their end.
 */
package members;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;
import app.data.AppConfig;
import app.data.AppDatabase;
import app.data.MemberProfile;
import app.directory.HomeGridFragment;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import my_crop.vola.ImagePickerActivity;
import prirenia.apps.Activity.ChangePhoneEmailActivity;
import prirenia.apps.Activity.HomeActivity;
import prirenia.apps.HIC.R;
import start.Device;

/** Asha Verma (HIC001) views and edits her own profile and her business profile. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class ProfileTest {
  private Device device;
  private Activity home;

  @Before
  public void signIn() throws Exception {
    device = new Device().signedIn();
    home = device.screen;
  }

  @After
  public void stop() {
    device.stop();
  }

  /**
   * Reads fields from the home activity, which hosts the profile fragments.
   */
  private String field(int id) {
    return ((TextView) home.findViewById(id)).getText().toString();
  }

  /** The header's Edit / Update button. */
  private void tapHeaderButton() {
    // The header button is a static view on HomeActivity: a first tap turns on editing and a
    // second submits the form.
    HomeActivity.forwardLayout.performClick();
    device.run(300);
  }

  /** The server's copy of the member, as the directory gives it out. */
  private JSONObject serverCopy(String memberId) throws Exception {
    // Posts the association and access codes the directory uses, then scans member_details for the
    // id; returns null if the member is not there.
    JSONArray members = device.post(AppConfig.directoryUrlHic, "association_code", "HIC", "theaccesscode",
        AppConfig.accessCode).getJSONArray("member_details");
    for (int i = 0; i < members.length(); i++) {
      if (members.getJSONObject(i).getString("memberid").equals(memberId)) {
        return members.getJSONObject(i);
      }
    }
    return null;
  }

  /**
   * business selects getMemberById and otherwise getMemberDetails; returns the first row, or null
   * when there are none.
   */
  private static MemberProfile localRow(boolean business) {
    AppDatabase db = new AppDatabase(RuntimeEnvironment.getApplication());
    try {
      java.util.List<MemberProfile> rows = business ? db.getMemberById("HIC001") : db.getMemberDetails("HIC001");
      return rows.isEmpty() ? null : rows.get(0);
    } finally {
      db.close();
    }
  }

  /** Picks a 1200 x 800 photo from the gallery through the app's picker. */
  private void pickPhotoFromGallery() throws Exception {
    // Tapping the photo opens a source dialog, and btn_No leads to the gallery option (option 1,
    // request code 100).
    AppConfig.profileImageView.performClick();
    device.run(300);
    ShadowDialog.getLatestDialog().findViewById(R.id.btn_No).performClick();
    ShadowActivity.IntentForResult pick = shadowOf(home).getNextStartedActivityForResult();
    assertEquals(100, pick.requestCode);
    assertEquals(1, pick.intent.getIntExtra("image_picker_option", -1));
    // Takes the picker launch off the started queue so the next Device.started() call reads the
    // gallery request.
    Device.started();
    // Builds ImagePickerActivity by hand from the captured intent, since the launch above was only
    // recorded.
    Activity picker = Robolectric.buildActivity(ImagePickerActivity.class, pick.intent).setup().get();
    Intent gallery = shadowOf(picker).getNextStartedActivityForResult().intent;
    assertEquals(Intent.ACTION_GET_CONTENT, Device.started().getAction());
    File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "gallery.png");
    Bitmap bitmap = Bitmap.createBitmap(1200, 800, Bitmap.Config.ARGB_8888);
    bitmap.eraseColor(0xff336699);
    try (FileOutputStream out = new FileOutputStream(photo)) {
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    shadowOf(picker).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
    // The picker gets the photo first; only then does it have a result, which is passed to home
    // under the original request.
    shadowOf(home).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
  }

  @Test
  public void ownProfileEditWithDateAndPhotoReachesTheServerAndTheLocalRow() throws Exception {
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    device.side("profile");
    assertEquals("Asha", field(R.id.Firstnamevalue));
    assertEquals("9876500001", field(R.id.Mobilevalue));
    assertEquals("1978-04-12", field(R.id.Birthdatevalue));
    assertEquals("Membership", field(R.id.tvFilter1_school_Caption));
    assertEquals("Life Member", field(R.id.tvFilter1_school));
    assertEquals("Riya, Kabir", field(R.id.Childrenvalue));
    assertFalse(home.findViewById(R.id.HomeCityvalue).isEnabled());

    tapHeaderButton();
    assertTrue(home.findViewById(R.id.HomeCityvalue).isEnabled());
    device.type(R.id.HomeCityvalue, "Thane");
    device.type(R.id.Childrenvalue, "Riya, Kabir, Ishaan");
    home.findViewById(R.id.Birthdatevalue).performClick();
    device.run(300);
    DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
    // DatePicker months start at zero, so 3 is April and the field reads 1978-04-21.
    picker.updateDate(1978, 3, 21);
    picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    device.run(300);
    assertEquals("1978-04-21", field(R.id.Birthdatevalue));
    // The membership filter offers the values the directory holds.
    home.findViewById(R.id.tvFilter1_school).performClick();
    device.run(300);
    ListView choices = ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
    // The first choice offered is Ordinary Member.
    assertEquals("Ordinary Member", choices.getAdapter().getItem(0).toString());
    choices.performItemClick(choices.getAdapter().getView(0, null, choices), 0, 0);
    device.run(300);
    assertEquals("Ordinary Member", field(R.id.tvFilter1_school));
    pickPhotoFromGallery();
    String photo = (String) AppConfig.profileImageView.getTag();
    // The picked PNG comes back as a file URI ending in .jpg.
    assertTrue(photo, photo.startsWith("file:") && photo.endsWith(".jpg"));

    // The mobile number is changed only by request.
    TextView mobile = home.findViewById(R.id.Mobilevalue);
    // A touch released one pixel inside the mobile field's right edge brings up a confirm dialog
    // instead of editing the number.
    mobile.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, mobile.getRight() - 1, 1, 0));
    device.run(300);
    ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    device.run(300);
    Intent request = Device.started();
    assertEquals(ChangePhoneEmailActivity.class.getName(), request.getComponent().getClassName());
    // The request screen receives the kind "Mobile" and the current number.
    assertEquals("Mobile", request.getStringExtra("Request_Opetion"));
    assertEquals("9876500001", request.getStringExtra("CurrentMobile"));

    tapHeaderButton();
    // Submitting returns to the home grid, and await keeps running the app until it gets there.
    Members.await(device, () -> device.shown() instanceof HomeGridFragment);
    assertEquals("Your profile has been updated.", ShadowToast.getTextOfLatestToast());

    JSONObject saved = serverCopy("HIC001");
    assertEquals("Thane", saved.getString("homecity"));
    assertEquals("Riya, Kabir, Ishaan", saved.getString("children"));
    assertEquals("1978-04-21", saved.getString("birthdate"));
    assertEquals("Ordinary Member", saved.getString("filter1"));
    // The mobile number is unchanged on the server, since only a change request was made.
    assertEquals("9876500001", saved.getString("mobilephone"));
    String image = saved.getString("memberimage");
    // Downloads the stored image and checks its first two bytes are FF D8, the JPEG start-of-image
    // marker.
    try (InputStream in = new URL(image).openStream()) {
      byte[] jpeg = in.readAllBytes();
      assertEquals((byte) 0xFF, jpeg[0]);
      assertEquals((byte) 0xD8, jpeg[1]);
    }

    MemberProfile row = localRow(false);
    // Local columns are read through other names: getGender holds the home city, getCountry the
    // birth date and getJoinDate the image URL.
    assertEquals("Thane", row.getGender());
    assertEquals("1978-04-21", row.getCountry());
    assertEquals(image, row.getJoinDate());
    // Saving updates the existing row in place, so the table still holds four.
    assertEquals(4, Members.localCount());

    // Shown again from the local row.
    device.side("profile");
    // Reopening the profile shows the saved city, read from the local row.
    assertEquals("Thane", field(R.id.HomeCityvalue));
  }

  @Test
  public void businessProfileEditReachesTheServerAndTheLocalRow() throws Exception {
    device.openScreen("profile_business");
    // The business form reuses the personal form's ids: the name field holds the company, the last
    // name the website, the mobile the category, and so on.
    assertEquals("Verma Textiles", field(R.id.Firstnamevalue));
    assertEquals("https://vermatextiles.example", field(R.id.Lastnamevalue));
    assertEquals("Manufacturing", field(R.id.Mobilevalue));
    assertEquals("Asha Verma", field(R.id.BusinessCityvalue));
    assertEquals("0222400101", field(R.id.HomeAddress1value));
    assertEquals("asha.verma@hic.example", field(R.id.BloodGroupValue));

    tapHeaderButton();
    // A five-digit work phone is refused with a toast, and the form stays editable so it can be
    // corrected.
    device.type(R.id.HomeAddress1value, "24001");
    tapHeaderButton();
    assertEquals("Enter proper phone number", ShadowToast.getTextOfLatestToast());
    device.type(R.id.HomeAddress1value, "0222400199");
    device.type(R.id.Designationvalue, "150");
    device.type(R.id.BusinessCityvalue, "Asha and Karan Verma");
    tapHeaderButton();
    Members.await(device, () -> device.shown() instanceof HomeGridFragment);
    assertEquals("Your profile has been updated.", ShadowToast.getTextOfLatestToast());

    JSONObject saved = serverCopy("HIC001");
    assertEquals("0222400199", saved.getString("workphone"));
    assertEquals("150", saved.getString("company_strength"));
    assertEquals("Asha and Karan Verma", saved.getString("represented_by"));
    assertEquals("Verma Textiles", saved.getString("companyname"));
    MemberProfile row = localRow(true);
    // Here getLastName holds the work phone, getChapter the company strength and getMemberSince
    // the represented-by text.
    assertEquals("0222400199", row.getLastName());
    assertEquals("150", row.getChapter());
    assertEquals("Asha and Karan Verma", row.getMemberSince());
  }

  @Test
  public void aMemberTheDirectoryNoLongerListsIsNotAskedForAgainAndAgain() {
    String memberId = AppConfig.memberId;
    // A member id the directory does not list; the original value is kept to be put back at the
    // end.
    AppConfig.memberId = "HIC099";
    for (String key : new String[] {"profile", "profile_business"}) {
      device.openScreen(key);
      int dialogs = ShadowDialog.getShownDialogs().size();
      device.run(3000);
      // Over three seconds of app time no new dialog appears, and the four stored rows survive on
      // both screens.
      assertEquals(key, dialogs, ShadowDialog.getShownDialogs().size());
      assertEquals(key, 4, Members.localCount());
    }
    AppConfig.memberId = memberId;
  }

  @Test
  public void aRefusedSaveShowsTheServersMessageUnderEachScreensKeysAndKeepsTheRow() throws Exception {
    String accessCode = AppConfig.accessCode;
    device.side("profile");
    tapHeaderButton();
    device.type(R.id.HomeCityvalue, "Thane");
    // With an access code the server refuses, the save ends with the session-expired message.
    AppConfig.accessCode = "expired";
    tapHeaderButton();
    device.run(2000);
    assertEquals(AppConfig.sessionExpiredMessage, ShadowToast.getTextOfLatestToast());
    // The local row still holds Mumbai, so nothing was written locally after the refusal.
    assertEquals("Mumbai", localRow(false).getGender());

    AppConfig.accessCode = accessCode;
    device.openScreen("profile_business");
    tapHeaderButton();
    device.type(R.id.Designationvalue, "150");
    AppConfig.accessCode = "expired";
    tapHeaderButton();
    device.run(2000);
    assertEquals(AppConfig.sessionExpiredMessage, ShadowToast.getTextOfLatestToast());
    // The business save is refused the same way, and the stored company strength stays 120.
    assertEquals("120", localRow(true).getChapter());

    AppConfig.accessCode = accessCode;
    // Read with the restored access code, the server copy shows that neither refused change
    // reached it.
    assertEquals("Mumbai", serverCopy("HIC001").getString("homecity"));
    assertEquals("120", serverCopy("HIC001").getString("company_strength"));
  }
}
