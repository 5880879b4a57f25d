/*
 * Part of the stand-in for the association's server (see BackendServer): the requests of
 * notices, gallery, feedback, about and leadership, answered from data.json.
 */
package backend;

import static backend.BackendServer.find;
import static backend.BackendServer.list;

import app.data.AppConfig;
import org.json.JSONArray;
import org.json.JSONObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Data, in the association object: "notices" [{notice_id, notice_message, notice_date
 * ("yyyy-MM-dd"), pw_type (IMAGEVIEW, POPUP or WEBLINK), pw_value}], sent once their date has come,
 * newest first; "gallery" [{album_id, album_name, year, images: [{image_id, link}]}], sent as one
 * array of images per year; "feedback_categories" [{fcid, category_name}]; "about" [{sl_no,
 * button_text, information, type ("link" or "text")}], several rows under one button text being
 * its paragraphs, sent as four parallel arrays; "leadership" [{id, category, name, description,
 * EmailAddress, MobilePhone, image, leadership_year}], sent grouped by category in the order the
 * categories first appear. Feedback that members send is kept in memory (see feedback).
 */
public final class ContentRoutes {

    // server -> feedback received, each {association_code, member_id, fcid, category_name, comments}
    private static final Map<BackendServer, List<JSONObject>> FEEDBACK = Collections.synchronizedMap(new WeakHashMap<>());

    private ContentRoutes() {
    }

    /** The feedback this server has received, oldest first. */
    public static List<JSONObject> feedback(BackendServer server) {
        return FEEDBACK.getOrDefault(server, Collections.emptyList());
    }

    static void add(BackendServer server, Map<String, BackendServer.Route> routes) {
        List<JSONObject> received = new CopyOnWriteArrayList<>();
        FEEDBACK.put(server, received);

        routes.put("/" + AppConfig.noticePath, p -> {
            JSONObject a = server.signedIn(p);
            if (a == null) return BackendServer.no(AppConfig.sessionExpiredMessage);
            String today = LocalDate.now().toString();
            List<JSONObject> notices = new ArrayList<>();
            for (JSONObject notice : list(a.optJSONArray("notices"))) {
                if (notice.getString("notice_date").compareTo(today) <= 0) notices.add(notice);
            }
            notices.sort((x, y) -> y.optString("notice_date").compareTo(x.optString("notice_date")));
            return BackendServer.yes().put("notice_array", new JSONArray(notices));
        });

        routes.put("/" + AppConfig.galleryEndpoint, p -> {
            JSONObject a = server.signedIn(p);
            if (a == null) return BackendServer.no(AppConfig.sessionExpiredMessage);
            JSONObject byYear = new JSONObject();
            for (JSONObject album : list(a.optJSONArray("gallery"))) {
                String year = album.getString("year");
                if (!byYear.has(year)) byYear.put(year, new JSONArray());
                for (JSONObject image : list(album.optJSONArray("images"))) {
                    byYear.getJSONArray(year).put(new JSONObject()
                            .put("album_name", album.getString("album_name"))
                            .put("album_id", album.getString("album_id"))
                            .put("gallery_image_link", image.getString("link"))
                            .put("image_id", image.getString("image_id"))
                            .put("gallery_year", year));
                }
            }
            return BackendServer.yes().put("gallery_details", byYear);
        });

        routes.put("/" + AppConfig.feedbackCategoriesEndpoint, p -> {
            JSONObject a = server.signedIn(p);
            if (a == null) return BackendServer.no(AppConfig.sessionExpiredMessage);
            return BackendServer.yes().put("feedback_category", new JSONArray(list(a.optJSONArray("feedback_categories"))));
        });

        // Kept when the session names the member and the category is one of the association's.
        routes.put("/" + AppConfig.feedbackEndpoint, p -> {
            JSONObject a = server.association(p.get("association_code"));
            JSONObject s = server.session(p);
            if (a == null || s == null || !p.containsKey("member_id")) return BackendServer.no(AppConfig.sessionExpiredMessage);
            JSONObject category = find(a.optJSONArray("feedback_categories"), "fcid", p.get("fcid"));
            if (category == null) return BackendServer.no("Please select a category");
            String comments = p.getOrDefault("comments", "").trim();
            if (comments.isEmpty()) return BackendServer.no("Please write feedback.");
            received.add(new JSONObject().put("association_code", s.getString("association_code"))
                    .put("member_id", s.getString("memberid")).put("fcid", category.getString("fcid"))
                    .put("category_name", category.getString("category_name")).put("comments", comments));
            return BackendServer.yes("Thank you. Your feedback on " + category.getString("category_name") + " has been sent.");
        });

        routes.put("/" + AppConfig.aboutPath, p -> {
            JSONObject a = server.signedIn(p);
            if (a == null) return BackendServer.no(AppConfig.sessionExpiredMessage);
            JSONArray slNo = new JSONArray();
            JSONArray buttonText = new JSONArray();
            JSONArray information = new JSONArray();
            JSONArray type = new JSONArray();
            for (JSONObject row : list(a.optJSONArray("about"))) {
                slNo.put(row.getString("sl_no"));
                buttonText.put(row.getString("button_text"));
                information.put(row.getString("information"));
                type.put(row.getString("type"));
            }
            return BackendServer.yes().put("information_details", new JSONArray()
                    .put(new JSONObject().put("sl_no", slNo))
                    .put(new JSONObject().put("button_text", buttonText))
                    .put(new JSONObject().put("information", information))
                    .put(new JSONObject().put("type", type)));
        });

        routes.put("/" + AppConfig.leadershipPath, p -> {
            JSONObject a = server.signedIn(p);
            if (a == null) return BackendServer.no(AppConfig.sessionExpiredMessage);
            JSONArray byCategory = new JSONArray();
            for (JSONObject leader : list(a.optJSONArray("leadership"))) {
                JSONObject group = find(byCategory, "category_key", leader.getString("category"));
                if (group == null) {
                    group = new JSONObject().put("category_key", leader.getString("category"))
                            .put("leaderboard_list_array", new JSONArray());
                    byCategory.put(group);
                }
                group.getJSONArray("leaderboard_list_array").put(leader);
            }
            return BackendServer.yes("Leadership of " + a.getString("association_name")).put("leaderboard_list", byCategory);
        });
    }
}
