/*
 * Part of the stand-in for the association's server (see BackendServer): the requests of
 * the member directory and the profiles (directory sync, profile updates; the change requests are
 * in BackendServer), answered from data.json.
 * The members are kept in memory, so a saved profile is what the next directory sync gives out.
 */
package backend;

import static backend.BackendServer.find;

import app.data.AppConfig;
import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

final class DirectoryRoutes {

    // Profile fields a member may change; the mobile number and e-mail change only through a
    // change request. Request parameter -> directory column.
    private static final String[][] PERSONAL_FIELDS = {
            {"firstname", "firstname"}, {"lastname", "lastname"}, {"homephone", "homephone"}, {"workphone", "workphone"},
            {"birthdate", "birthdate"}, {"bloodgroup", "bloodgroup"}, {"filter1", "filter1"}, {"filter2", "filter2"},
            {"spousesname", "spousesname"}, {"spousepartneremail", "spousepartneremail"},
            {"spousesmobilephone", "spousesmobilephone"}, {"spousesbirthdate", "spousesbirthdate"},
            {"businessaddress", "businessaddress"}, {"businesscity", "businesscity"}, {"homeaddress", "homeaddress"},
            {"homecity", "homecity"}, {"industryname", "industryname"}, {"companyname", "companyname"},
            {"companywebsite", "companywebsite"}, {"designation", "designation"}, {"anniversary", "anniversary"},
            {"children", "children"}};
    private static final String[][] BUSINESS_FIELDS = {
            {"companyname", "companyname"}, {"companywebsite", "companywebsite"}, {"industryname", "industryname"},
            {"designation", "designation"}, {"b_cat", "b_cat"}, {"b_subcat", "b_subcat"}, {"description", "description"},
            {"franchise", "franchise"}, {"repersented_by", "represented_by"}, {"workphone", "workphone"},
            {"type_of_member", "type_of_member"}, {"year_of_estb", "year_of_estb"}, {"company_strength", "company_strength"}};

    private DirectoryRoutes() {
    }

    static void add(BackendServer server, Map<String, BackendServer.Route> routes) {
        BackendServer.Route directory = p -> directory(server, p);
        routes.put("/" + AppConfig.directoryUrlAll, directory);
        routes.put("/" + AppConfig.directoryUrlHic, directory);
        routes.put("/" + AppConfig.directoryUrlDefault, directory);
        routes.put("/" + AppConfig.updateProfileUrl, p -> updateProfile(server, p, PERSONAL_FIELDS, "process_sts", "process_msg"));
        routes.put("/" + AppConfig.profileEditUrl, p -> updateProfile(server, p, BUSINESS_FIELDS, "process_status", "process_message"));
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /**
     * The association's members: all of them when last_updated_datetime is empty or absent, else
     * those changed since that time; member_ids and total_member_count always cover all of them.
     */
    private static JSONObject directory(BackendServer server, Map<String, String> p) throws Exception {
        if (server.session(p) == null) return BackendServer.no(AppConfig.sessionExpiredMessage);
        String since = p.getOrDefault("last_updated_datetime", "").trim();
        JSONArray members = server.association(p.get("association_code")).getJSONArray("members");
        JSONArray details = new JSONArray();
        StringBuilder ids = new StringBuilder();
        for (int i = 0; i < members.length(); i++) {
            JSONObject m = members.getJSONObject(i);
            ids.append(i == 0 ? "" : ",").append(m.getString("memberid"));
            // The times are "yyyy-MM-dd HH:mm:ss", so text order is time order. A change in the
            // same second as the last sync is given again rather than missed.
            if (since.isEmpty() || m.optString("last_update_datetime").compareTo(since) >= 0) {
                details.put(new JSONObject(m.toString()));
            }
        }
        JSONObject reply = BackendServer.yes().put("curent_date_time", now()).put("member_details", details)
                .put("member_ids", ids.toString()).put("total_member_count", members.length());
        if (details.length() == 0) {
            reply.put("process_message", since.isEmpty() ? "No members found." : "The directory is up to date.");
        }
        return reply;
    }

    /**
     * Saves the signed-in member's own profile fields (and the photo posted as memberimage) in the
     * member's record and answers with the record, under the status and message keys the screen
     * reads.
     */
    private static JSONObject updateProfile(BackendServer server, Map<String, String> p, String[][] fields,
                                            String statusKey, String messageKey) throws Exception {
        JSONObject session = server.session(p);
        JSONObject member = session == null ? null : find(server.association(session.getString("association_code"))
                .getJSONArray("members"), "memberid", session.getString("memberid"));
        if (member == null) {
            return new JSONObject().put(statusKey, "NO").put(messageKey, AppConfig.sessionExpiredMessage);
        }
        String required = fields == PERSONAL_FIELDS ? "firstname" : "companyname";
        if (p.getOrDefault(required, "").trim().isEmpty()) {
            return new JSONObject().put(statusKey, "NO")
                    .put(messageKey, fields == PERSONAL_FIELDS ? "Enter first name" : "Enter company name");
        }
        for (String[] field : fields) {
            if (p.containsKey(field[0])) member.put(field[1], p.get(field[0]).trim());
        }
        if (p.containsKey("memberimage")) {
            member.put("memberimage", "http://127.0.0.1:" + server.port() + "/" + p.get("memberimage"));
        }
        String time = now();
        member.put("last_update_datetime", time).put("date_n_time_of_modification", time);
        return new JSONObject().put(statusKey, "YES").put(messageKey, "Your profile has been updated.")
                .put("member_details", new JSONObject(member.toString()));
    }
}
