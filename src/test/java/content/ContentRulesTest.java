/*
 * Covers what each content screen shows before any fetch, that a fetch fills storage read offline,
 * the reply shapes each parser accepts, and the checks before feedback is sent. Most tests use the
 * Device's backend. answerFromBodies starts a local JDK HttpServer and points the stored base URL
 * at it, so a test can put any body in the bodies map for a path before opening a screen. Teardown
 * restores the network, stops the Device, then stops the extra server if one was started.
 */
package content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.core.content.ContextCompat;
import app.data.AppConfig;
import app.data.SessionPrefs;
import com.sun.net.httpserver.HttpServer;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import prirenia.apps.Activity.HomeActivity;
import prirenia.apps.HIC.R;
import start.Device;

/**
 * The rules the content screens rest on: the local table is filled from the server only while it
 * is empty and is shown offline after; the empty views; the reply shapes each parser accepts; the
 * checks before feedback is sent.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class ContentRulesTest {
  private Device device;
  private Activity home;
  private HttpServer replies;
  // path -> reply body of the stand-in server used for reply shapes the real one does not send
  private final Map<String, String> bodies = new ConcurrentHashMap<>();

  @Before
  public void signIn() throws Exception {
    device = new Device().signedIn();
    // Fragment views are looked up in this home activity throughout.
    home = device.screen;
  }

  @After
  public void stop() {
    device.online(true);
    device.stop();
    // replies is set only by answerFromBodies, so tests that do not call it leave it null.
    if (replies != null) replies.stop(0);
  }

  /** Points the app's base URL at a server that answers each path with the body put in bodies. */
  private void answerFromBodies() throws Exception {
    // Port 0 lets the system pick a free loopback port, which is read back below to build the base
    // URL.
    replies = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
    replies.createContext("/", exchange -> {
      // The leading slash is cut off, so map keys are the app's relative endpoint paths as
      // AppConfig holds them.
      String body = bodies.get(exchange.getRequestURI().getPath().substring(1));
      byte[] reply = body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8);
      // An unknown path gets 404 with no body. A length of -1 tells HttpServer that no body
      // follows, which applies whenever the reply is empty, even with status 200.
      exchange.sendResponseHeaders(body == null ? 404 : 200, reply.length == 0 ? -1 : reply.length);
      exchange.getResponseBody().write(reply);
      exchange.close();
    });
    replies.start();
    // Set after start so the bound port is known. From here on, the app's requests reach this
    // server.
    SessionPrefs.setBaseUrl(RuntimeEnvironment.getApplication(), "http://127.0.0.1:" + replies.getAddress().getPort() + "/");
  }

  private List<String> texts() {
    return device.texts();
  }

  private void assertEmptyView(String text) {
    // Searched under flContent, so the empty view of the fragment now shown is found rather than
    // one elsewhere on the home screen.
    View empty = home.findViewById(R.id.flContent).findViewById(R.id.empty_view);
    assertEquals(View.VISIBLE, empty.getVisibility());
    assertEquals(text, ((TextView) empty.findViewById(R.id.tvEmptyCustom)).getText().toString());
    // The expected filter is built from the resolved colour with SRC_ATOP and compared by equals
    // with the icon's filter.
    int headerView = ContextCompat.getColor(home, R.color.colorHeaderView);
    assertEquals("the icon takes the header-view colour",
        new PorterDuffColorFilter(headerView, PorterDuff.Mode.SRC_ATOP),
        ((ImageView) empty.findViewById(R.id.ivEmptyCustom)).getColorFilter());
  }

  @Test
  public void emptyOfflineThenFetchedOnceThenShownOffline() {
    // Phase one, offline with nothing fetched: each screen shows its own empty text, and feedback
    // only toasts the no-internet message.
    device.online(false);
    device.side("about");
    assertEmptyView("About Us not available");
    Device.find(home.findViewById(R.id.flContent), "Go to Home").performClick();
    device.settle();
    assertTrue("back on the home grid", texts().contains("Club Varta"));
    Screens.footer(device, "notice", "Notices");
    assertTrue(texts().contains("No notices."));
    device.side("gallery");
    assertEmptyView("HIC not available");
    device.side("leadership");
    assertEmptyView("Leadership not available");
    device.side("feedback");
    assertEquals(AppConfig.noInternetMessage, ShadowToast.getTextOfLatestToast());

    // Phase two visits each screen online once so its fetch fills local storage. device.stop and
    // going offline follow.
    device.online(true);
    Screens.footer(device, "notice", "Notices");
    device.side("gallery");
    device.side("about");
    device.side("leadership");
    device.stop();
    device.online(false);

    // Phase three, offline again: every screen now shows rows stored during phase two.
    Screens.footer(device, "notice", "Notices");
    assertTrue(texts().contains("Revised bar timings"));
    device.side("gallery");
    assertTrue(texts().contains("Diwali Night"));
    device.side("about");
    assertTrue(texts().contains("Club Rules"));
    device.side("leadership");
    assertTrue(texts().contains("Sports Committee"));
    assertTrue(texts().contains("Karan Verma"));
  }

  @Test
  public void repliesAsTextOrArraysAndRefusals() throws Exception {
    answerFromBodies();
    // A NO status with a message keeps the notice table empty.
    bodies.put(AppConfig.noticePath, "{\"process_status\":\"NO\",\"process_message\":\"No notices today.\"}");
    Screens.footer(device, "notice", "Notices");
    assertTrue("a refusal leaves the table empty", texts().contains("No notices."));
    JSONArray notices = new JSONArray()
        .put(new JSONObject().put("notice_id", "7").put("notice_message", "Older").put("notice_date", "2023-12-31"))
        .put(new JSONObject().put("notice_id", "8").put("notice_message", "Newer").put("notice_date", "2024-01-02")
            .put("pw_type", "POPUP").put("pw_value", "Newer in full"));
    // notice_array is a JSON string nested in the object, and the status is a lower-case yes, so
    // the parser accepts both. The later-dated notice is listed first, with its date reformatted.
    bodies.put(AppConfig.noticePath, new JSONObject().put("process_status", "yes").put("notice_array", notices.toString()).toString());
    Screens.footer(device, "notice", "Notices");
    // Text 0 is skipped, and the next four must be exactly these, in this order.
    assertEquals(List.of("Newer", "Tue, 02 Jan 24", "Older", "Sun, 31 Dec 23"), texts().subList(1, 5));

    // Years come out newest first. image gives each entry a random image_id, so the two 2023
    // entries differ only there and still make a single album row.
    JSONObject years = new JSONObject()
        .put("2019", new JSONArray().put(image("Old Album", "B1", "2019")))
        .put("2023", new JSONArray().put(image("New Album", "B2", "2023")).put(image("New Album", "B2", "2023")));
    bodies.put(AppConfig.galleryEndpoint, new JSONObject().put("process_status", "Yes").put("gallery_details", years.toString()).toString());
    device.side("gallery");
    assertEquals(List.of("2023", "New Album", "2019", "Old Album"), texts().subList(1, 5));

    // A bare NO refuses. The next reply carries no process_status at all and is still accepted.
    bodies.put(AppConfig.aboutPath, "{\"process_status\":\"NO\"}");
    device.side("about");
    assertEmptyView("About Us not available");
    // About arrives as parallel arrays, one key per object, so entry i is built from sl_no[i],
    // button_text[i], information[i] and type[i].
    JSONArray about = new JSONArray()
        .put(new JSONObject().put("sl_no", new JSONArray().put("1").put("2")))
        .put(new JSONObject().put("button_text", new JSONArray().put("Vision").put("Contact")))
        .put(new JSONObject().put("information", new JSONArray().put("To serve members.").put("https://hic.example/contact")))
        .put(new JSONObject().put("type", new JSONArray().put("text").put("link")));
    bodies.put(AppConfig.aboutPath, new JSONObject().put("information_details", about.toString()).toString());
    device.side("about");
    assertEquals("no status is not a refusal", List.of("Vision", "Contact"), texts().subList(1, 3));

    // Eight Trustees rows, one per year from 2016 to 2023, each named after its own year so its
    // placement can be checked later.
    JSONArray leaders = new JSONArray();
    for (int year = 2016; year <= 2023; year++) {
      leaders.put(new JSONObject().put("id", "" + year).put("category", "Trustees").put("name", "Trustee of " + year)
          .put("description", "Chair").put("EmailAddress", "").put("MobilePhone", "").put("image", "")
          .put("leadership_year", "" + year));
    }
    // A copy of the first row relabelled Patrons but left inside the Trustees list.
    leaders.put(new JSONObject(leaders.getJSONObject(0).toString()).put("category", "Patrons").put("name", "Filed elsewhere"));
    // The first reply holds two rows, and the second lacks its image field, so parsing breaks off
    // part way.
    JSONArray cut = new JSONArray().put(leaders.getJSONObject(0)).put(new JSONObject(leaders.getJSONObject(1).toString()));
    cut.getJSONObject(1).remove("image");
    bodies.put(AppConfig.leadershipPath, new JSONObject().put("process_status", "Yes").put("process_message", "")
        .put("leaderboard_list", new JSONArray().put(new JSONObject().put("category_key", "Trustees").put("leaderboard_list_array", cut)).toString()).toString());
    device.side("leadership");
    JSONArray list = new JSONArray().put(new JSONObject().put("category_key", "Trustees").put("leaderboard_list_array", leaders));
    bodies.put(AppConfig.leadershipPath, new JSONObject().put("process_status", "Yes").put("process_message", "")
        .put("leaderboard_list", list.toString()).toString());
    // The full reply is served and fetched on this second visit.
    device.side("leadership");
    assertTrue("a reply that broke off is asked again", texts().stream().anyMatch(t -> t.startsWith("Trustee of ")));
    assertFalse("a row of another category never shows", texts().contains("Filed elsewhere"));
    ExpandableListView groups = home.findViewById(R.id.lvExp);
    // Each of the eight groups is selected in turn. Every leader row that directly follows a
    // four-digit year must be that year's trustee, so rows stay under their own year after
    // sorting.
    for (int top = 0; top < 8; top++) {
      groups.setSelectedGroup(top);
      device.run(300);
      List<String> shown = texts();
      for (int i = 1; i < shown.size(); i++) {
        if (shown.get(i).startsWith("Trustee of ") && shown.get(i - 1).matches("\\d{4}")) {
          assertEquals("the leader under " + shown.get(i - 1), "Trustee of " + shown.get(i - 1), shown.get(i));
        }
      }
    }
  }

  /**
   * The random suffix keeps image_id distinct even when album and id repeat.
   */
  private static JSONObject image(String album, String id, String year) throws Exception {
    return new JSONObject().put("album_name", album).put("album_id", id).put("gallery_image_link", "https://hic.example/" + id + ".jpg")
        .put("image_id", id + Math.random()).put("gallery_year", year);
  }

  @Test
  public void feedbackNeedsCategoryAndTextAndStaysWhenRefused() throws Exception {
    answerFromBodies();
    // A single category, id 9, sits at spinner position 1 after the prompt, and the send endpoint
    // refuses with a message.
    bodies.put(AppConfig.feedbackCategoriesEndpoint, new JSONObject().put("process_status", "YES").put("feedback_category",
        new JSONArray().put(new JSONObject().put("fcid", "9").put("category_name", "Rooms")).toString()).toString());
    bodies.put(AppConfig.feedbackEndpoint, "{\"process_status\":\"NO\",\"process_message\":\"Feedback is closed today.\"}");
    device.side("feedback");
    device.type(R.id.edt_input, "The room was cold.");
    HomeActivity.forwardLayout.performClick();
    // Text without a category is refused before anything is sent.
    assertEquals("Please select a category", ShadowToast.getTextOfLatestToast());

    ((Spinner) home.findViewById(R.id.spinner)).setSelection(1);
    device.run(500);
    HomeActivity.forwardLayout.performClick();
    assertEquals("choosing a category clears the text", "Please write feedback.", ShadowToast.getTextOfLatestToast());

    device.type(R.id.edt_input, "The room was cold.");
    HomeActivity.forwardLayout.performClick();
    // After the refusal, the feedback fragment stays current and the typed text is kept.
    device.settle();
    assertEquals("Feedback is closed today.", ShadowToast.getTextOfLatestToast());
    assertEquals("FeedbackFragment", AppConfig.currentFragmentName);
    assertEquals("The room was cold.", ((TextView) home.findViewById(R.id.edt_input)).getText().toString());
  }
}
