/*
 * Part of the stand-in for the association's server (see BackendServer): the requests of
 * the home shell and home screens (device token, version and session check, app data, home details, adverts, upcoming event), answered from data.json.
 */
package backend;

import static backend.BackendServer.list;

import app.data.AppConfig;
import org.json.JSONArray;
import org.json.JSONObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.MonthDay;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Data, in the association object: "live_app_version" {app_version, mandatory,
 * homescreen_full_popup_image_link}, the app version in the store; "adverts" [{id, image, link,
 * contact_type (phone, email or website), contact_value, phone, email, web_link, from, to
 * ("yyyy-MM-dd")}], sent while today is within from..to; "attendance" [{memberid, notice_id,
 * notice_message, notice_date, pw_type, pw_value}], each member's own, sent once their date has
 * come, newest first. The home details also read the members (birthdays and anniversaries in
 * the coming BIRTHDAY_DAYS days), "notices" (as the notice list sends them) and "events" (see
 * EventRoutes; those still to start, soonest first). The app data is the menu reply. Device
 * tokens that members' phones send are kept in memory.
 */
public final class HomeRoutes {

    /** Birthdays and anniversaries this many days ahead (today included) are listed. */
    static final int BIRTHDAY_DAYS = 30;

    // server -> association|memberid -> registration_id
    private static final Map<BackendServer, Map<String, String>> TOKENS = Collections.synchronizedMap(new WeakHashMap<>());

    private HomeRoutes() {
    }

    /** The push token this server last received from the member's phone, or null. */
    public static String deviceToken(BackendServer server, String associationCode, String memberId) {
        return TOKENS.getOrDefault(server, Collections.emptyMap()).get(associationCode + "|" + memberId);
    }

    static void add(BackendServer server, Map<String, BackendServer.Route> routes) {
        Map<String, String> tokens = new ConcurrentHashMap<>();
        TOKENS.put(server, tokens);

        routes.put("/" + AppConfig.saveDeviceTokenPath, p -> {
            JSONObject s = server.session(p);
            if (s == null) return BackendServer.no(AppConfig.sessionExpiredMessage);
            tokens.put(s.getString("association_code") + "|" + s.getString("memberid"), p.getOrDefault("registration_id", ""));
            return BackendServer.yes("Device registered.");
        });

        // The session is valid while the access code is one this server issued for the
        // association and the user name; the reply names the member it was issued to. The ALL
        // build sends "ALL": the association is then the one the access code was issued for.
        routes.put("/" + AppConfig.checkLatestAppPath, p -> {
            Map<String, String> ask = new HashMap<>(p);
            if ("ALL".equals(p.get("association_code"))) ask.put("association_code", server.issuedFor(p.get("theaccesscode")));
            JSONObject a = server.association(ask.get("association_code"));
            if (a == null) return BackendServer.no("Unknown association.");
            JSONObject s = server.session(ask);
            boolean valid = s != null && s.getString("user_name").equalsIgnoreCase(p.getOrDefault("user_name", "").trim());
            JSONObject live = a.getJSONObject("live_app_version");
            JSONObject details = new JSONObject().put("session", valid ? "VALID" : "INVALID")
                    .put("member_id", valid ? s.getString("memberid") : "")
                    .put("app_version", live.getDouble("app_version"))
                    .put("mandatory", live.getBoolean("mandatory"));
            return BackendServer.yes().put("live_app_version_details", new JSONArray().put(details))
                    .put("homescreen_full_popup_image_link", live.optString("homescreen_full_popup_image_link"));
        });

        // The same reply as the menu the app loads after signing in.
        routes.put("/" + AppConfig.updateAppDataPath, p -> routes.get("/" + AppConfig.menuEndpoint).answer(p));

        routes.put("/" + AppConfig.homeDetailsPath, p -> {
            JSONObject a = server.association(p.get("association_code"));
            JSONObject s = server.session(p);
            if (a == null || s == null) return BackendServer.no(AppConfig.sessionExpiredMessage);
            String today = LocalDate.now().toString();
            List<JSONObject> attendance = new ArrayList<>();
            for (JSONObject row : list(a.optJSONArray("attendance"))) {
                if (row.getString("memberid").equals(s.getString("memberid")) && row.getString("notice_date").compareTo(today) <= 0) {
                    attendance.add(new JSONObject(row, new String[]{"notice_id", "notice_message", "notice_date", "pw_type", "pw_value"}));
                }
            }
            attendance.sort((x, y) -> y.optString("notice_date").compareTo(x.optString("notice_date")));
            JSONArray events = new JSONArray();
            for (JSONObject event : upcoming(a)) {
                LocalDateTime start = LocalDateTime.parse(event.getString("start"), EventRoutes.STORED);
                events.put(EventRoutes.details(event)
                        .put("date", start.format(EventRoutes.DAY))
                        .put("eventstartdate", start.toLocalDate().toString())
                        .put("eventstarttime", start.format(EventRoutes.TIME)));
            }
            return BackendServer.yes().put("dob_anniversary_array", birthdays(a.getJSONArray("members")))
                    .put("upcoming_event_details_array", events)
                    .put("notice_array", routes.get("/" + AppConfig.noticePath).answer(p).getJSONArray("notice_array"))
                    .put("attendance_array", new JSONArray(attendance));
        });

        routes.put("/" + AppConfig.sliderPath, p -> {
            JSONObject a = server.signedIn(p);
            if (a == null) return BackendServer.no(AppConfig.sessionExpiredMessage);
            String today = LocalDate.now().toString();
            JSONArray adverts = new JSONArray();
            for (JSONObject advert : list(a.optJSONArray("adverts"))) {
                if (advert.getString("from").compareTo(today) <= 0 && advert.getString("to").compareTo(today) >= 0) {
                    adverts.put(new JSONObject(advert, new String[]{"id", "image", "link", "contact_type", "contact_value", "phone", "email", "web_link"}));
                }
            }
            return BackendServer.yes().put("advertisement_list", adverts);
        });

        // The next event to start, as the event details screen reads it, with the members going
        // (as the event's attendee list counts them): nine at most, the ninth giving way to the
        // count of the rest when there are more.
        routes.put("/" + AppConfig.upcomingEventUrl, p -> {
            JSONObject a = server.signedIn(p);
            if (a == null) return BackendServer.no(AppConfig.sessionExpiredMessage);
            List<JSONObject> events = upcoming(a);
            if (events.isEmpty()) return BackendServer.no("No upcoming events.");
            JSONObject event = events.get(0);
            JSONArray going = new JSONArray();
            BackendServer.Route attendees = routes.get("/" + AppConfig.attendeeListEndpoint);
            if (attendees != null) {
                Map<String, String> ask = new HashMap<>(p);
                ask.put("event_id", event.getString("eventid"));
                going = attendees.answer(ask).optJSONArray("going");
            }
            return EventRoutes.details(event).put("process_status", "YES")
                    .put("member_attending_list", going == null ? new JSONArray() : going)
                    .put("rest_member_count", going != null && going.length() > 9 ? String.valueOf(going.length() - 8) : "");
        });
    }

    /** The association's events still to start, soonest first. */
    private static List<JSONObject> upcoming(JSONObject association) throws Exception {
        List<JSONObject> events = new ArrayList<>();
        LocalDateTime now = LocalDateTime.now();
        for (JSONObject event : list(association.optJSONArray("events"))) {
            if (LocalDateTime.parse(event.getString("start"), EventRoutes.STORED).isAfter(now)) events.add(event);
        }
        events.sort((x, y) -> x.optString("start").compareTo(y.optString("start")));
        return events;
    }

    /**
     * Each member's birthday and wedding anniversary that fall in the coming BIRTHDAY_DAYS days,
     * dated on the day they fall, soonest first; the row's value is the member's mobile number.
     */
    private static JSONArray birthdays(JSONArray members) throws Exception {
        LocalDate today = LocalDate.now();
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject m : list(members)) {
            String[][] days = {{"birthdate", "BDAY"}, {"anniversary", "ANNIVERSARY"}};
            for (String[] day : days) {
                if (m.optString(day[0]).isEmpty()) continue;
                MonthDay monthDay = MonthDay.from(LocalDate.parse(m.getString(day[0])));
                LocalDate next = monthDay.atYear(today.getYear());
                if (next.isBefore(today)) next = monthDay.atYear(today.getYear() + 1);
                if (next.isAfter(today.plusDays(BIRTHDAY_DAYS - 1))) continue;
                rows.add(new JSONObject().put("membershipno", m.optString("membership_number"))
                        .put("membername", (m.optString("firstname") + " " + m.optString("lastname")).trim())
                        .put("dob_anniversary_date", next.toString())
                        .put("pw_type", day[1])
                        .put("pw_value", m.optString("mobilephone")));
            }
        }
        rows.sort((x, y) -> x.optString("dob_anniversary_date").compareTo(y.optString("dob_anniversary_date")));
        return new JSONArray(rows);
    }
}
