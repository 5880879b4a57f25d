/*
 * Part of the stand-in for the association's server (see BackendServer): the requests of
 * events and meetings (event list, event status, bookmark, attendance, meeting list, check-in), answered from data.json.
 */
package backend;

import static backend.BackendServer.find;

import app.data.AppConfig;
import org.json.JSONArray;
import org.json.JSONObject;

import java.time.Duration;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.TextStyle;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Data: the association's "events" array, each event {eventid, eventname, start, end
 * ("yyyy-MM-dd HH:mm:ss", local time), venue, description, eventimage, eventemail, eventmobile,
 * event_button_array (as the app reads it; each attending option also names the "list" it puts
 * the member in, going or interested, and the "button_text" shown to a member who chose it),
 * over_button_text, event_feedback_url, attendance {memberid: option text}}; and the
 * association's "meetings" array {mid, meeting_room_name, meeting_server_url,
 * meeting_room_description, start, end}. Answers, bookmarks and check-ins are kept in memory.
 */
final class EventRoutes {

    static final DateTimeFormatter STORED = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    // The date and time as the app shows them, e.g. "05 Mar 2025" and "06:30 PM".
    static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("dd MMM yyyy", Locale.ENGLISH);
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("hh:mm a", Locale.ENGLISH);

    private EventRoutes() {
    }

    static void add(BackendServer server, Map<String, BackendServer.Route> routes) {
        // association|eventid -> memberid -> chosen option text, seeded from the data
        Map<String, Map<String, String>> answers = new ConcurrentHashMap<>();
        // association|eventid|memberid
        Set<String> bookmarks = ConcurrentHashMap.newKeySet();
        // association|mid -> memberid -> time of the last IN
        Map<String, Map<String, String>> checkIns = new ConcurrentHashMap<>();

        // Every event, soonest first, as the events screen stores it: the date as "yyyy-MM-dd"
        // (the periods compare it with today) and the time as the details screen shows it.
        routes.put("/" + AppConfig.eventsPath, p -> {
            JSONObject a = server.signedIn(p);
            if (a == null) return BackendServer.no(AppConfig.sessionExpiredMessage);
            List<JSONObject> events = BackendServer.list(a.optJSONArray("events"));
            events.sort((x, y) -> x.optString("start").compareTo(y.optString("start")));
            JSONArray rows = new JSONArray();
            for (JSONObject event : events) {
                LocalDateTime start = LocalDateTime.parse(event.getString("start"), STORED);
                Duration length = Duration.between(start, LocalDateTime.parse(event.getString("end"), STORED));
                rows.put(details(event).put("date", start.toLocalDate().toString())
                        .put("day", start.getDayOfWeek().getDisplayName(TextStyle.FULL, Locale.ENGLISH))
                        .put("time", start.format(TIME))
                        .put("duration", String.format("%d:%02d", length.toHours(), length.toMinutesPart()))
                        .put("location_id", event.optString("location_id")));
            }
            return BackendServer.yes().put("event_array", rows);
        });

        routes.put("/" + AppConfig.attendeeListEndpoint, p -> {
            JSONObject a = server.signedIn(p);
            if (a == null) return BackendServer.no(AppConfig.sessionExpiredMessage);
            JSONObject event = find(a.optJSONArray("events"), "eventid", p.get("event_id"));
            if (event == null) return BackendServer.no("Event not found.");
            String memberId = server.session(p).getString("memberid");
            Map<String, String> kept = answers(answers, a, event);
            boolean over = ended(event);
            JSONObject option = option(event, kept.get(memberId));
            JSONArray going = new JSONArray();
            JSONArray interested = new JSONArray();
            JSONArray members = a.getJSONArray("members");
            for (int i = 0; i < members.length(); i++) {
                JSONObject member = members.getJSONObject(i);
                JSONObject chosen = option(event, kept.get(member.getString("memberid")));
                if (chosen == null) continue;
                JSONObject row = new JSONObject().put("member_id", member.getString("memberid"))
                        .put("member_name", (member.optString("firstname") + " " + member.optString("lastname")).trim())
                        .put("member_image_url", member.optString("memberimage"));
                if (chosen.optString("list").equals("going")) going.put(row);
                if (chosen.optString("list").equals("interested")) interested.put(row);
            }
            return BackendServer.yes()
                    .put("display_button_text", over ? event.optString("over_button_text") : option == null ? "" : option.optString("button_text"))
                    .put("event_over", over ? "YES" : "NO")
                    .put("event_feedback_url", event.optString("event_feedback_url"))
                    .put("has_bookmarked", bookmarks.contains(key(a, event) + "|" + memberId) ? "YES" : "NO")
                    .put("going", going)
                    .put("interested", interested);
        });

        routes.put("/" + AppConfig.bookmarkEndpoint, p -> {
            JSONObject a = server.signedIn(p);
            if (a == null) return BackendServer.no(AppConfig.sessionExpiredMessage);
            JSONObject event = find(a.optJSONArray("events"), "eventid", p.get("event_id"));
            if (event == null) return BackendServer.no("Event not found.");
            String bookmark = key(a, event) + "|" + server.session(p).getString("memberid");
            if ("ADD".equals(p.get("add_remove_status"))) {
                bookmarks.add(bookmark);
                return BackendServer.yes("Event bookmarked.");
            }
            if ("REMOVE".equals(p.get("add_remove_status"))) {
                bookmarks.remove(bookmark);
                return BackendServer.yes("Bookmark removed.");
            }
            return BackendServer.no("Unknown bookmark request.");
        });

        routes.put("/" + AppConfig.attendanceEndpoint, p -> {
            JSONObject a = server.signedIn(p);
            if (a == null) return BackendServer.no(AppConfig.sessionExpiredMessage);
            JSONObject event = find(a.optJSONArray("events"), "eventid", p.get("event_id"));
            if (event == null) return BackendServer.no("Event not found.");
            if (ended(event)) return BackendServer.no("This event is over.");
            JSONObject option = option(event, p.get("attainding_status"));
            if (option == null) return BackendServer.no("Please choose one of the options.");
            answers(answers, a, event).put(server.session(p).getString("memberid"), option.getString("attaining_display_text"));
            return BackendServer.yes("Your response has been recorded.");
        });

        routes.put("/" + AppConfig.meetingListUrl, p -> {
            JSONObject a = server.signedIn(p);
            if (a == null) return BackendServer.no(AppConfig.sessionExpiredMessage);
            JSONArray rooms = new JSONArray();
            JSONArray meetings = a.optJSONArray("meetings");
            for (int i = 0; meetings != null && i < meetings.length(); i++) {
                JSONObject m = meetings.getJSONObject(i);
                if (ended(m)) continue;
                LocalDateTime start = LocalDateTime.parse(m.getString("start"), STORED);
                LocalDateTime end = LocalDateTime.parse(m.getString("end"), STORED);
                rooms.put(new JSONObject().put("mid", m.getString("mid"))
                        .put("meeting_room_name", m.optString("meeting_room_name"))
                        .put("meeting_server_url", m.optString("meeting_server_url"))
                        .put("meeting_room_description", m.optString("meeting_room_description"))
                        .put("meeting_date", start.format(DAY))
                        .put("meeting_start_time", start.format(TIME))
                        .put("meeting_end_time", end.format(TIME))
                        .put("meeting_start_date_time_format", m.getString("start")));
            }
            if (rooms.length() == 0) return BackendServer.no("No meetings are scheduled.");
            return BackendServer.yes().put("meeting_room_data", rooms);
        });

        routes.put("/" + AppConfig.trackInOutUrl, p -> {
            JSONObject a = server.signedIn(p);
            if (a == null) return BackendServer.no(AppConfig.sessionExpiredMessage);
            JSONObject m = find(a.optJSONArray("meetings"), "mid", p.get("meeting_id"));
            if (m == null) return BackendServer.no("Meeting not found.");
            if (ended(m)) return BackendServer.no("This meeting is over.");
            if (!"IN".equals(p.get("m_inout_status"))) return BackendServer.no("Unknown check-in request.");
            checkIns.computeIfAbsent(a.getString("association_code") + "|" + m.getString("mid"), k -> new ConcurrentHashMap<>())
                    .put(server.session(p).getString("memberid"), LocalDateTime.now().format(STORED));
            return BackendServer.yes("You have checked in.");
        });
    }

    /** The event as the event details screen reads it. */
    static JSONObject details(JSONObject event) throws Exception {
        LocalDateTime start = LocalDateTime.parse(event.getString("start"), STORED);
        return new JSONObject(event, new String[]{"eventid", "eventname", "venue", "description", "eventimage", "eventemail", "eventmobile"})
                .put("date_for_heading", start.format(DateTimeFormatter.ofPattern("MMMM dd, yyyy", Locale.ENGLISH)))
                .put("time", start.format(DateTimeFormatter.ofPattern("hh:mm:ss a", Locale.ENGLISH)))
                .put("event_button_array", event.optJSONArray("event_button_array") == null ? new JSONArray() : event.getJSONArray("event_button_array"));
    }

    /** Whether the event or meeting has ended by now. */
    private static boolean ended(JSONObject item) throws Exception {
        return !LocalDateTime.parse(item.getString("end"), STORED).isAfter(LocalDateTime.now());
    }

    /** The event's attending option with this text (case aside), or null. */
    private static JSONObject option(JSONObject event, String text) throws Exception {
        JSONArray buttons = event.optJSONArray("event_button_array");
        for (int i = 0; buttons != null && text != null && i < buttons.length(); i++) {
            JSONArray options = buttons.getJSONObject(i).optJSONArray("event_attain_arr");
            for (int j = 0; options != null && j < options.length(); j++) {
                if (options.getJSONObject(j).optString("attaining_display_text").equalsIgnoreCase(text)) return options.getJSONObject(j);
            }
        }
        return null;
    }

    private static String key(JSONObject association, JSONObject event) throws Exception {
        return association.getString("association_code") + "|" + event.getString("eventid");
    }

    private static Map<String, String> answers(Map<String, Map<String, String>> answers, JSONObject association, JSONObject event) throws Exception {
        String key = key(association, event);
        Map<String, String> kept = answers.get(key);
        if (kept == null) {
            kept = new ConcurrentHashMap<>();
            JSONObject seed = event.optJSONObject("attendance");
            for (java.util.Iterator<String> ids = seed == null ? java.util.Collections.emptyIterator() : seed.keys(); ids.hasNext(); ) {
                String id = ids.next();
                kept.put(id, seed.getString(id));
            }
            Map<String, String> raced = answers.putIfAbsent(key, kept);
            if (raced != null) kept = raced;
        }
        return kept;
    }
}
