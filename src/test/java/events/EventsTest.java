/*
 * Drives the club app's event and meeting screens under Robolectric, starting each test from the
 * signed-in home screen, and checks what a member sees and what the app starts, schedules and
 * posts. Each test gets a fresh Device in signIn, which is stopped in stop. The helpers open
 * EventDetailsActivity directly with an event JSON built from stubs/backend/data.json, so the
 * expected titles, dates, times and venues come from the same file the class comment points to.
 * Assertions read on-screen text by walking views, started activities through the application
 * shadow, alarms by PendingIntent request code and notifications by id. Steps that reach the
 * server are followed by device.run before anything is asserted.
 */
package events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.CalendarContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import app.data.AppConfig;
import app.directory.EventsFragment;
import app.data.SessionPrefs;
import java.io.File;
import java.nio.file.Files;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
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
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import prirenia.apps.Activity.ActivityDirectoryDetails;
import prirenia.apps.Activity.EventDetailsActivity;
import prirenia.apps.Activity.EventListActivity;
import prirenia.apps.Activity.HomeActivity;
import prirenia.apps.Activity.JistiListActivity;
import prirenia.apps.Activity.WebViewActivity;
import prirenia.apps.HIC.R;
import start.Device;

/**
 * Events and meetings, signed in as Asha Verma (HIC001). Event 101 (January 15, 2099, 07:30 PM;
 * going HIC002, HIC003; interested HIC004) is ahead, 102 is over; see "events" in data.json.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class EventsTest {
  /**
   * The app under test for one test. It is replaced before each test, and open() swaps its screen
   * for a newly built details activity, so later lookups read that screen.
   */
  private Device device;
  /**
   * The Robolectric application. Its shadow records started activities and granted permissions,
   * and it supplies the alarm and notification services.
   */
  private final Application app = RuntimeEnvironment.getApplication();

  /**
   * Runs before every test so that no test inherits another test's screen stack. The assertion
   * fails early if sign-in does not end on the home screen.
   */
  @Before
  public void signIn() throws Exception {
    device = new Device().signedIn();
    assertTrue(device.screen instanceof HomeActivity);
  }

  /**
   * Runs after every test, failing ones included, so the device is always shut down.
   */
  @After
  public void stop() {
    device.stop();
  }

  // --- the jobs ---

  @Test
  public void theEventsTileListsTheEventsAndARowOpensItFilled() throws Exception {
    // Taps the Events tile and collects every text of the fragment it shows. The two upcoming
    // events must be present and the finished one must be absent.
    device.tile("Events");
    assertTrue(device.shown() instanceof EventsFragment);
    List<String> upcoming = device.texts();
    assertTrue(upcoming.containsAll(List.of("Annual Gala Dinner", "Members' Quiz Night")));
    assertFalse("an event that is over is not upcoming", upcoming.contains("Monsoon Tennis Open"));
    // tapShown climbs from the matching text up to the list's direct child, so the click lands on
    // the row and not on an inner text view. It then lets the app reach the details screen.
    tapShown(R.id.lvEvents, "Annual Gala Dinner");
    assertGalaDetailsFilled();
  }

  @Test
  public void aHomeEventsTabRowOpensItsEventFilled() throws Exception {
    // Opens the home screen by its menu key and gives it 1500 ms to load the events tab before the
    // row is searched for.
    AppConfig.openScreen("home");
    device.run(1500);
    tapShown(R.id.lv3Event, "Annual Gala Dinner");
    assertGalaDetailsFilled();
  }

  @Test
  public void detailsShowTheEventAndItsLiveCounts() throws Exception {
    // The counts and the two bars depend on the live status request, so they are read only after
    // open() has waited for it.
    open("101");
    List<String> texts = device.texts();
    assertTrue(texts.containsAll(List.of("Annual Gala Dinner", "January 15, 2099", "07:30 PM",
        "HIC Club House, Marine Drive, Mumbai", "GOING?")));
    // Two going and one interested, which matches the attendee lists the class comment gives for
    // event 101.
    assertEquals("2", text(R.id.tvEventGoing));
    assertEquals("1", text(R.id.tvEventInterested));
    // not over: the bar of bookmark, reminder, venue and share, no feedback bar
    assertEquals(View.VISIBLE, device.screen.findViewById(R.id.llEventBottom).getVisibility());
    assertEquals(View.GONE, device.screen.findViewById(R.id.llFeedback).getVisibility());
  }

  @Test
  public void rsvpThroughTheOptionsThenItsWebPage() throws Exception {
    // Answering YES is checked through three effects in this order: a toast, a reminder alarm, and
    // a started web page for the event.
    answer("101", "YES");
    assertEquals("Your response has been recorded.", ShadowToast.getTextOfLatestToast());
    // The expected time comes from the stub's start field minus three hours, compared to the
    // minute. For the gala at 19:30, the alarm must fire at 16:30 on the same day.
    assertEquals(eventTime("101").minusHours(3), alarmTime(11101));
    // getNextStartedActivity removes the queued intent, so each started screen can be read only
    // once. The details screen must already be finishing after the answer.
    Intent page = shadowOf(app).getNextStartedActivity();
    assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
    assertEquals("https://hic.example/events/101/pay", AppConfig.webUrl);
    assertTrue(device.screen.isFinishing());

    // Reopening fetches a fresh status, so the going count must have risen from 2 to 3 and the
    // button must now read GOING.
    open("101");
    assertEquals("3", text(R.id.tvEventGoing));
    assertEquals("GOING", text(R.id.tv_Events));
  }

  @Test
  public void bookmarkSetsAReminderAndRemovingClearsIt() throws Exception {
    // A first tap on the bookmark adds it. The 2000 ms run lets the server reply before the toast
    // and the alarm are checked.
    open("101");
    device.screen.findViewById(R.id.iv_Event_Bookmark).performClick();
    device.run(2000);
    assertEquals("Event bookmarked.", ShadowToast.getTextOfLatestToast());
    // three hours before the event, on the event's own date
    assertEquals(eventTime("101").minusHours(3), alarmTime(22101));

    // the reminder goes off: AlarmReceiver posts it under the alarm's id
    alarms().getScheduledAlarms().get(0).operation.send();
    // Sending the alarm's PendingIntent by hand delivers the broadcast, and the short run gives
    // the receiver time to post its notification.
    device.run(500);
    // The notification shadow returns null for an id that has nothing posted, and the end of the
    // test relies on that.
    NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    assertNotNull(shadowOf(notifications).getNotification(22101));

    open("101"); // the server kept the bookmark: a tap now asks before removing
    // A second tap now needs the confirmation dialog's positive button. The toast, alarms and
    // notification are read after the server answers.
    device.screen.findViewById(R.id.iv_Event_Bookmark).performClick();
    ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    device.run(2000);
    assertEquals("Bookmark removed.", ShadowToast.getTextOfLatestToast());
    // The whole alarm list must be empty, not only free of this request code, so removing the
    // bookmark leaves no alarm of any kind.
    assertTrue(alarms().getScheduledAlarms().isEmpty());
    assertNull(shadowOf(notifications).getNotification(22101));
  }

  @Test
  public void goingAndInterestedListsLeadToTheMember() throws Exception {
    open("101");
    ((View) device.screen.findViewById(R.id.tvEventGoing).getParent()).performClick(); // the Going cell
    device.settle();
    // The Going cell leads to EventListActivity. firstWords keeps only each row's first word, so
    // the rows are compared by first name and in the order the server sent them.
    assertTrue(device.screen instanceof EventListActivity);
    ListView list = device.screen.findViewById(R.id.lv_event_list);
    assertEquals(List.of("Rohan", "Priya"), firstWords(list));

    // The Interested tab refills the list on the same screen, so the list view is looked up again
    // before it is read.
    device.screen.findViewById(R.id.tvEventInterested).performClick();
    list = device.screen.findViewById(R.id.lv_event_list);
    assertEquals(List.of("Vikram"), firstWords(list));
    // A member row starts the directory details screen and stores the chosen member id in
    // SessionPrefs, and both effects are asserted.
    tapRow(list, "HIC004");
    assertEquals(ActivityDirectoryDetails.class.getName(),
        shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    assertEquals("HIC004", SessionPrefs.getSelectedDirectoryData(app));
  }

  @Test
  public void anEmptyTabListsNoneOfTheOtherTab() throws Exception {
    // An attendee reply with one going member and an empty interested array. It is handed straight
    // to the list screen as its extra, so no server call is involved.
    JSONObject attendees = new JSONObject().put("process_status", "YES").put("interested", new JSONArray())
        .put("going", new JSONArray().put(new JSONObject().put("member_id", "HIC002")
            .put("member_name", "Rohan Mehta")));
    device.start(new Intent(app, EventListActivity.class).putExtra("event_list_type", "GOING")
        .putExtra("event_atten_list", attendees.toString()));
    ListView list = device.screen.findViewById(R.id.lv_event_list);
    assertEquals(List.of("Rohan"), firstWords(list));
    device.screen.findViewById(R.id.tvEventInterested).performClick();
    // After switching to the empty tab, the list may have no adapter or an empty one. Either
    // passes, but the going row must not remain.
    assertTrue(list.getAdapter() == null || list.getAdapter().isEmpty());
  }

  @Test
  public void calendarEntryVenueAndShare() throws Exception {
    open("101");
    // The bar's children are addressed by position: 1 is Remind me, 2 is Navigate and 3 is Share.
    // Reordering the layout would break these taps.
    View bar = device.screen.findViewById(R.id.llEventBottom);
    ((ViewGroup) bar).getChildAt(1).performClick(); // Remind me: asks for the calendar first
    // The calendar permission is expected under request code 333. The test grants it and replays
    // the result under the same code, because Robolectric does not answer the request on its own.
    assertEquals(333, shadowOf(device.screen).getLastRequestedPermission().requestCode);
    shadowOf(app).grantPermissions(Manifest.permission.WRITE_CALENDAR);
    device.screen.onRequestPermissionsResult(333, new String[] {Manifest.permission.WRITE_CALENDAR}, new int[] {0});
    // The calendar intent must be an edit intent whose begin time equals the stub's start,
    // converted to epoch milliseconds in the default zone by millis.
    Intent calendar = shadowOf(app).getNextStartedActivity();
    assertEquals(Intent.ACTION_EDIT, calendar.getAction());
    assertEquals(millis(eventTime("101")), calendar.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0));
    assertEquals("Annual Gala Dinner", calendar.getStringExtra(CalendarContract.Events.TITLE));

    ((ViewGroup) bar).getChildAt(2).performClick(); // Navigate
    // The venue travels as the daddr query parameter, so it must match the stub's venue text
    // exactly.
    Intent maps = shadowOf(app).getNextStartedActivity();
    assertEquals("HIC Club House, Marine Drive, Mumbai", maps.getData().getQueryParameter("daddr"));

    ((ViewGroup) bar).getChildAt(3).performClick(); // Share
    // Share starts a chooser whose EXTRA_INTENT holds the actual share intent. Its text must name
    // both the event and the signed-in member.
    Intent share = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
    String body = share.getStringExtra(Intent.EXTRA_TEXT);
    assertTrue(body, body.contains("Annual Gala Dinner") && body.contains("Asha Verma"));
  }

  @Test
  public void anEventThatIsOverOffersItsPageAndFeedback() throws Exception {
    // For an event that is over the bars swap: the action bar is hidden, the feedback bar is shown
    // and the button reads RESULTS.
    open("102");
    assertEquals(View.GONE, device.screen.findViewById(R.id.llEventBottom).getVisibility());
    assertEquals(View.VISIBLE, device.screen.findViewById(R.id.llFeedback).getVisibility());
    assertEquals("RESULTS", text(R.id.tv_Events));

    // Both taps start a WebViewActivity and overwrite AppConfig.webUrl, so the URL is checked
    // after each tap, before the next one replaces it.
    device.screen.findViewById(R.id.tv_Events).performClick();
    assertEquals(WebViewActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    assertEquals("https://hic.example/events/102/results", AppConfig.webUrl);
    device.screen.findViewById(R.id.llFeedback).performClick();
    assertEquals(WebViewActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    assertEquals("https://hic.example/events/102/feedback", AppConfig.webUrl);
  }

  @Test
  public void meetingRoomsFromTheDrawerAndCheckIn() throws Exception {
    // tapRow builds the drawer's rows from its adapter, so the Meetings row can be tapped without
    // the drawer being open.
    tapRow(HomeActivity.sideMenuList, "Meetings");
    device.settle();
    assertTrue(device.screen instanceof JistiListActivity);
    ListView rooms = device.screen.findViewById(R.id.lv_all_asso);
    // the meeting that has ended is not offered
    assertEquals(List.of("Managing", "Sports"), firstWords(rooms));

    // Joining a room asks for the camera and the microphone in one request, in that order. The
    // grant is then replayed under request code 111.
    tapRow(rooms, "Managing Committee");
    String[] asked = shadowOf(device.screen).getLastRequestedPermission().requestedPermissions;
    assertEquals(List.of(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO), List.of(asked));
    shadowOf(app).grantPermissions(asked);
    device.screen.onRequestPermissionsResult(111, asked, new int[] {0, 0});
    // The run lets the check-in request finish. The logged reply is parsed as JSON, and its
    // process_status must be YES.
    device.run(2000);
    // the app shows nothing on success; its log holds the server's answer to the IN record
    List<ShadowLog.LogItem> replies = ShadowLog.getLogsForTag("track_meeting_inout_v3");
    assertEquals("check-in sent once", 1, replies.size());
    assertEquals("YES", new JSONObject(replies.get(0).msg).getString("process_status"));
  }

  // --- the rules they rest on ---

  @Test
  public void withoutAStatusFromTheServerNeitherBarShows() throws Exception {
    // Event 101's details sent under id 999. The screen is built directly, the way open() does it,
    // because event() fails for any id that is not in the stub.
    JSONObject unknown = details("101").put("eventid", "999");
    device.screen = Robolectric.buildActivity(EventDetailsActivity.class,
        new Intent(app, EventDetailsActivity.class).putExtra("event_details", unknown.toString())).setup().get();
    device.run(2000);
    assertEquals(View.GONE, device.screen.findViewById(R.id.llEventBottom).getVisibility());
    assertEquals(View.GONE, device.screen.findViewById(R.id.llFeedback).getVisibility());
  }

  @Test
  public void answeringNoCancelsTheEventReminder() throws Exception {
    // YES sets the reminder. Answering NO afterwards must remove that alarm and bring the going
    // count back to 2.
    answer("101", "YES");
    assertNotNull(alarmTime(11101));

    answer("101", "NO");
    assertNull(alarmTime(11101));
    open("101");
    assertEquals("2", text(R.id.tvEventGoing));
    assertEquals("NOT GOING", text(R.id.tv_Events));
  }

  // --- helpers ---

  /** The event as HomeEventFragment's card passes it (the upcoming-event reply). */
  private static JSONObject details(String eventId) throws Exception {
    // Reads the stub event again on each call, so the expected values always follow the data file.
    JSONObject event = event(eventId);
    LocalDateTime start = start(event);
    // The formats turn a stub start of 2099-01-15 19:30:00 into the heading "January 15, 2099" and
    // the time "07:30:00 PM", which the screen shows as 07:30 PM.
    return new JSONObject().put("process_status", "YES").put("eventid", eventId)
        .put("eventname", event.getString("eventname"))
        .put("date_for_heading", start.format(DateTimeFormatter.ofPattern("MMMM dd, yyyy", Locale.ENGLISH)))
        .put("time", start.format(DateTimeFormatter.ofPattern("hh:mm:ss a", Locale.ENGLISH)))
        .put("venue", event.getString("venue")).put("description", event.getString("description"))
        .put("eventimage", event.getString("eventimage"))
        .put("event_button_array", event.getJSONArray("event_button_array"));
  }

  private static JSONObject event(String eventId) throws Exception {
    // The relative path is resolved against the working directory. Only the first association's
    // events are searched.
    JSONArray events = new JSONObject(new String(Files.readAllBytes(new File("stubs/backend/data.json").toPath())))
        .getJSONArray("associations").getJSONObject(0).getJSONArray("events");
    for (int i = 0; i < events.length(); i++) {
      if (events.getJSONObject(i).getString("eventid").equals(eventId)) return events.getJSONObject(i);
    }
    // An unknown id fails the test instead of returning null.
    throw new AssertionError("no event " + eventId);
  }

  private static LocalDateTime start(JSONObject event) throws Exception {
    // The stub stores starts as yyyy-MM-dd HH:mm:ss with no zone, so the results are local times.
    return LocalDateTime.parse(event.getString("start"), DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
  }

  private static LocalDateTime eventTime(String eventId) throws Exception {
    return start(event(eventId));
  }

  private static long millis(LocalDateTime time) {
    // Uses the JVM's default zone, the same zone alarmTime uses, so both sides of each comparison
    // are in the same zone.
    return time.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
  }

  /** Opens the event's details as the home card does, and waits for the live status. */
  private void open(String eventId) throws Exception {
    // The same JSON the home card passes. setup() takes the activity through create, start and
    // resume, and the run then lets its status request answer.
    Intent intent = new Intent(app, EventDetailsActivity.class).putExtra("event_details", details(eventId).toString());
    device.screen = Robolectric.buildActivity(EventDetailsActivity.class, intent).setup().get();
    device.run(2000);
  }

  /** Opens the event and answers its GOING? options with this choice, then waits for the server. */
  private void answer(String eventId, String choice) throws Exception {
    open(eventId);
    // tv_Events is the GOING? button. Its choices appear in a dialog, and the dialog's list is
    // searched for the choice.
    device.screen.findViewById(R.id.tv_Events).performClick();
    tapRow((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_dialog), choice);
    device.run(2000);
  }

  private ShadowAlarmManager alarms() {
    return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
  }

  /** When the alarm with this request code goes off (to the minute), or null if none is set. */
  private LocalDateTime alarmTime(int requestCode) {
    // Matches on the PendingIntent's request code and returns the first match. Seconds and
    // nanoseconds are dropped, so a trigger at 16:30:00.250 compares equal to 16:30.
    for (ShadowAlarmManager.ScheduledAlarm alarm : alarms().getScheduledAlarms()) {
      if (shadowOf(alarm.operation).getRequestCode() == requestCode) {
        return LocalDateTime.ofInstant(java.time.Instant.ofEpochMilli(alarm.getTriggerAtMs()), ZoneId.systemDefault())
            .withSecond(0).withNano(0);
      }
    }
    return null;
  }

  private String text(int id) {
    // The id must name a TextView on the current screen, otherwise the cast or a null view fails
    // the test.
    return ((TextView) device.screen.findViewById(id)).getText().toString();
  }

  /** The screen on top is the details of event 101 with every field and its GOING? button. */
  private void assertGalaDetailsFilled() {
    assertTrue(device.screen instanceof EventDetailsActivity);
    assertTrue(device.texts().containsAll(List.of("Annual Gala Dinner", "January 15, 2099", "07:30 PM",
        "HIC Club House, Marine Drive, Mumbai", "Dinner and awards night for members and their families.", "GOING?")));
  }

  /** Taps the row that shows this text in the screen's list with this id, then follows the app. */
  private void tapShown(int listId, String text) {
    ListView list = device.screen.findViewById(listId);
    // Device.find returns a view somewhere inside the list. The loop climbs its parents until it
    // reaches the list's direct child, the row itself.
    View row = Device.find(list, text);
    while (row.getParent() != list) row = (View) row.getParent();
    row.performClick();
    device.settle();
  }

  /** Taps the list's row that shows this text. */
  private static void tapRow(ListView list, String text) {
    // Each row is built fresh from the adapter instead of read from the visible children, so rows
    // off screen still match. The first row that has the text as one of its exact strings is
    // clicked.
    ListAdapter adapter = list.getAdapter();
    for (int i = 0; i < adapter.getCount(); i++) {
      View row = adapter.getView(i, null, list);
      if (texts(row).contains(text)) {
        list.performItemClick(row, i, adapter.getItemId(i));
        return;
      }
    }
    // An absent row fails the test instead of being skipped silently.
    throw new AssertionError("no row " + text);
  }

  /** The first word shown in each row of the list. */
  private static List<String> firstWords(ListView list) {
    List<String> out = new ArrayList<>();
    // Each row must show at least one non-empty text, or get(0) throws. The first string is split
    // on spaces, so "Managing Committee" yields "Managing".
    for (int i = 0; i < list.getAdapter().getCount(); i++) {
      out.add(texts(list.getAdapter().getView(i, null, list)).get(0).split(" ")[0]);
    }
    return out;
  }

  /**
   * Collects text depth-first: a view's own text comes before its children's, children are visited
   * in order, and empty texts are skipped.
   */
  private static List<String> texts(View view) {
    List<String> out = new ArrayList<>();
    if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
      out.add(((TextView) view).getText().toString());
    }
    if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
        out.addAll(texts(((ViewGroup) view).getChildAt(i)));
      }
    }
    return out;
  }
}
