/*
 * Part of the stand-in for the association's server (see BackendServer): the requests of
 * facilities, affiliated clubs, offers and products, answered from data.json.
 */
package backend;

import static backend.BackendServer.list;

import app.data.AppConfig;
import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;
import java.util.Map;

/**
 * Data, in the association object: "facilities" [{id, order, facility_name, image, website,
 * contact_no, contact_name, description, facility_time, phone, email}], sent in their order;
 * "affiliated_clubs" [{club_name, address, image, link, phone, email}] (several phones or
 * e-mails comma-separated); "offers" {show_below_button, below_button_text, below_button_link,
 * list: [{id, category, name, description, location, image, datetime ("yyyy-MM-dd HH:mm:ss"),
 * phone, phone_text, priority, email, sl_no}]}, grouped by category for the reply;
 * "products" {enquiry_link, catalogue_pdf_link, list: [{id, category, subcategory,
 * description}]}, grouped by category, the two links naming the asking member.
 */
final class ClubRoutes {

    private ClubRoutes() {
    }

    static void add(BackendServer server, Map<String, BackendServer.Route> routes) {
        routes.put("/" + AppConfig.facilitiesEndpoint, p -> {
            JSONObject a = server.signedIn(p);
            if (a == null) return BackendServer.no(AppConfig.sessionExpiredMessage);
            List<JSONObject> facilities = list(a.optJSONArray("facilities"));
            facilities.sort((x, y) -> Integer.compare(x.optInt("order", Integer.MAX_VALUE), y.optInt("order", Integer.MAX_VALUE)));
            return BackendServer.yes().put("sponsor_list", new JSONArray(facilities));
        });

        routes.put("/" + AppConfig.affiliatedClubsPath, p -> {
            JSONObject a = server.signedIn(p);
            if (a == null) return BackendServer.no(AppConfig.sessionExpiredMessage);
            return BackendServer.yes().put("affilated_club_list", new JSONArray(list(a.optJSONArray("affiliated_clubs"))));
        });

        // Offers posted after last_updated_datetime (all when it is empty), one array per category.
        routes.put("/" + AppConfig.offersEndpoint, p -> {
            JSONObject a = server.signedIn(p);
            if (a == null) return BackendServer.no(AppConfig.sessionExpiredMessage);
            JSONObject offers = a.optJSONObject("offers");
            if (offers == null) return BackendServer.no("No offers.");
            String since = p.getOrDefault("last_updated_datetime", "").trim();
            JSONObject byCategory = new JSONObject();
            for (JSONObject offer : list(offers.optJSONArray("list"))) {
                if (!since.isEmpty() && offer.getString("datetime").compareTo(since) <= 0) continue;
                group(byCategory, offer);
            }
            return BackendServer.yes().put("offers_details", byCategory)
                    .put("show_below_button", offers.optString("show_below_button"))
                    .put("below_button_text", offers.optString("below_button_text"))
                    .put("below_button_link", offers.optString("below_button_link"));
        });

        routes.put("/" + AppConfig.productListPath, p -> {
            JSONObject a = server.association(p.get("association_code"));
            JSONObject s = server.session(p);
            if (a == null || s == null || !p.containsKey("member_id")) return BackendServer.no(AppConfig.sessionExpiredMessage);
            JSONObject products = a.optJSONObject("products");
            if (products == null) return BackendServer.no("No products.");
            JSONObject byCategory = new JSONObject();
            for (JSONObject product : list(products.optJSONArray("list"))) {
                group(byCategory, product);
            }
            String who = "?association_code=" + s.getString("association_code") + "&memberid=" + s.getString("memberid");
            return BackendServer.yes().put("product_data", byCategory)
                    .put("enquiry_link", products.optString("enquiry_link") + who)
                    .put("catalogue_pdf_link", products.optString("catalogue_pdf_link"));
        });
    }

    /** Adds the item to the array kept under its category. */
    private static void group(JSONObject byCategory, JSONObject item) throws Exception {
        String category = item.getString("category");
        if (!byCategory.has(category)) byCategory.put(category, new JSONArray());
        byCategory.getJSONArray(category).put(item);
    }
}
