/*
 * A stand-in for the association's server, which cannot be had here. It answers the app's
 * requests for the start and signing in (prelaunch, login with an OTP sent by "SMS", OTP check
 * with the NRAIK build's brands, menu, the ALL build's association list, registration form and
 * submit, change of mobile or e-mail) from the association data in data.json. The SMS channel is
 * this server's console; OTPs, access codes, registrations and change requests are kept in
 * memory.
 * Only the JDK's HttpServer and org.json; it listens on 127.0.0.1.
 */
package backend;

import app.data.AppConfig;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BackendServer {

    /** Answers one request from its form parameters. */
    interface Route {
        JSONObject answer(Map<String, String> params) throws Exception;
    }

    private final HttpServer http;
    private final JSONArray associations;
    private final Map<String, Route> routes = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    // association_code|login -> OTP not yet confirmed
    private final Map<String, String> otps = new ConcurrentHashMap<>();
    // login -> last SMS text
    private final Map<String, String> sms = new ConcurrentHashMap<>();
    // access code -> {association_code, memberid, user_name}
    private final Map<String, JSONObject> sessions = new ConcurrentHashMap<>();
    private final List<JSONObject> registrations = new CopyOnWriteArrayList<>();
    private final List<JSONObject> contactChanges = new CopyOnWriteArrayList<>();
    // name -> bytes of a file posted in a multipart request (a profile photo), given out at /uploads/NAME
    private final Map<String, byte[]> uploads = new ConcurrentHashMap<>();

    private BackendServer(int port, File dataFile) throws Exception {
        associations = new JSONObject(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8))
                .getJSONArray("associations");
        routes.put("/" + AppConfig.prelaunchUrl, this::prelaunch);
        routes.put("/" + AppConfig.loginUrl, this::login);
        routes.put("/" + AppConfig.confirmOtpPath, this::confirmOtp);
        routes.put("/" + AppConfig.menuEndpoint, this::showMenu);
        routes.put("/" + AppConfig.myAssociationsEndpoint, this::myAssociations);
        routes.put("/" + AppConfig.REGISTRATION_FORM_PATH, this::registrationForm);
        routes.put("/" + AppConfig.submitUrl, this::registrationSubmit);
        routes.put("/" + AppConfig.changeContactPath, this::changeContact);
        HomeRoutes.add(this, routes);
        DirectoryRoutes.add(this, routes);
        EventRoutes.add(this, routes);
        ContentRoutes.add(this, routes);
        ClubRoutes.add(this, routes);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public static BackendServer start(int port, File dataFile) throws Exception {
        return new BackendServer(port, dataFile);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** The registrations submitted so far: {association_code, fields}. */
    public List<JSONObject> registrations() {
        return registrations;
    }

    /** The members' requests to change their mobile number or e-mail so far. */
    public List<JSONObject> contactChanges() {
        return contactChanges;
    }

    /** The text of the last SMS sent for this login (mobile number or e-mail), or null. */
    public String lastSms(String mobileOrEmail) {
        return sms.get(mobileOrEmail.trim().toLowerCase());
    }

    public static void main(String[] args) throws Exception {
        BackendServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080,
                new File(args.length > 1 ? args[1] : "stubs/backend/data.json"));
        System.out.println("Backend listening on http://127.0.0.1:" + server.port() + "/");
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.startsWith("/uploads/") && uploads.containsKey(path.substring(9))) {
            serveUpload(exchange, uploads.get(path.substring(9)));
            return;
        }
        Route route = routes.get(path);
        byte[] reply = new byte[0];
        int status = 404;
        if (route != null) {
            try {
                byte[] body = exchange.getRequestBody().readAllBytes();
                String type = exchange.getRequestHeaders().getFirst("Content-Type");
                reply = route.answer(type != null && type.startsWith("multipart/form-data") ? multipart(body, type)
                                : form(new String(body, StandardCharsets.UTF_8)))
                        .toString().getBytes(StandardCharsets.UTF_8);
                status = 200;
            } catch (Exception e) {
                e.printStackTrace();
                status = 500;
            }
        }
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, reply.length == 0 ? -1 : reply.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply);
        }
    }

    /**
     * Parses a multipart/form-data body (the profile updates with a photo). Text parts become
     * parameters; a file part is kept in uploads and its parameter is the path the server gives it
     * out at, "uploads/NAME", relative to the base URL.
     */
    private Map<String, String> multipart(byte[] body, String contentType) {
        Map<String, String> params = new HashMap<>();
        Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)").matcher(contentType);
        if (!boundary.find()) return params;
        // ISO-8859-1 keeps every byte as one char, so file bytes survive the split.
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split(Pattern.quote("--" + boundary.group(1)))) {
            int headersEnd = part.indexOf("\r\n\r\n");
            if (headersEnd < 0) continue;
            String headers = part.substring(0, headersEnd);
            String value = part.substring(headersEnd + 4);
            if (value.endsWith("\r\n")) value = value.substring(0, value.length() - 2);
            Matcher name = Pattern.compile("(?:^|[;\\s])name=\"([^\"]*)\"").matcher(headers);
            if (!name.find()) continue;
            Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
            if (!file.find()) {
                params.put(name.group(1), new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            } else if (!value.isEmpty()) {
                String stored = Long.toHexString(random.nextLong() & Long.MAX_VALUE) + "_" + file.group(1).replaceAll("[^A-Za-z0-9._-]", "");
                uploads.put(stored, value.getBytes(StandardCharsets.ISO_8859_1));
                params.put(name.group(1), "uploads/" + stored);
            }
        }
        return params;
    }

    /** Gives out a file posted earlier, as an image. */
    private static void serveUpload(HttpExchange exchange, byte[] file) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "image/jpeg");
        exchange.sendResponseHeaders(200, file.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(file);
        }
    }

    /** Parses an application/x-www-form-urlencoded body. */
    private static Map<String, String> form(String body) {
        Map<String, String> params = new HashMap<>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return params;
    }

    static JSONObject yes() throws Exception {
        return new JSONObject().put("process_status", "YES");
    }

    static JSONObject yes(String message) throws Exception {
        return yes().put("process_message", message);
    }

    static JSONObject no(String message) throws Exception {
        return new JSONObject().put("process_status", "NO").put("process_message", message);
    }

    JSONObject association(String code) throws Exception {
        return find(associations, "association_code", code);
    }

    /** The element of the array whose key has this value, or null. */
    static JSONObject find(JSONArray array, String key, String value) throws Exception {
        for (int i = 0; array != null && value != null && i < array.length(); i++) {
            if (array.getJSONObject(i).optString(key).equals(value)) return array.getJSONObject(i);
        }
        return null;
    }

    /** The objects of the array, none when it is absent. */
    static List<JSONObject> list(JSONArray array) throws Exception {
        List<JSONObject> out = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) out.add(array.getJSONObject(i));
        return out;
    }

    /** The member whose mobile number or e-mail is the login, or null. */
    private static JSONObject member(JSONObject association, String login) throws Exception {
        JSONArray members = association.getJSONArray("members");
        for (int i = 0; i < members.length(); i++) {
            JSONObject m = members.getJSONObject(i);
            if (m.optString("mobilephone").equals(login) || m.optString("emailaddress").equalsIgnoreCase(login)) {
                return m;
            }
        }
        return null;
    }

    /** The member for the login in the association of the code, or in any association for "ALL". */
    JSONObject member(String code, String login) throws Exception {
        for (int i = 0; i < associations.length(); i++) {
            JSONObject a = associations.getJSONObject(i);
            JSONObject m = "ALL".equals(code) || a.getString("association_code").equals(code) ? member(a, login) : null;
            if (m != null) return m;
        }
        return null;
    }

    private String issueAccessCode(String code, String memberId, String login) throws Exception {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        StringBuilder accessCode = new StringBuilder();
        for (byte b : bytes) accessCode.append(String.format("%02x", b));
        sessions.put(accessCode.toString(), new JSONObject().put("association_code", code)
                .put("memberid", memberId).put("user_name", login));
        return accessCode.toString();
    }

    /** The association code this access code was issued for, or null. */
    String issuedFor(String accessCode) throws Exception {
        JSONObject s = sessions.get(accessCode == null ? "" : accessCode);
        return s == null ? null : s.getString("association_code");
    }

    /**
     * The session of the request's access code, if it was issued for the request's association
     * code and, where the request names a member (memberid or member_id), for that member.
     */
    JSONObject session(Map<String, String> p) throws Exception {
        JSONObject s = sessions.get(p.getOrDefault("theaccesscode", ""));
        String memberId = p.containsKey("memberid") ? p.get("memberid") : p.get("member_id");
        if (s == null || !s.getString("association_code").equals(p.get("association_code"))
                || (memberId != null && !memberId.equals(s.getString("memberid")))) {
            return null;
        }
        return s;
    }

    /** The request's association when its session is valid (see session), else null. */
    JSONObject signedIn(Map<String, String> p) throws Exception {
        JSONObject a = association(p.get("association_code"));
        return a != null && session(p) != null ? a : null;
    }

    private JSONObject prelaunch(Map<String, String> p) throws Exception {
        JSONObject a = association(p.get("association_code"));
        if (a == null) return no("Unknown association.");
        return yes().put("association_name", a.getString("association_name"))
                .put("header_colour", a.getString("header_colour"))
                .put("status_bar_colour", a.getString("status_bar_colour"))
                .put("prelaunch_details", a.getJSONObject("prelaunch_details"));
    }

    private JSONObject login(Map<String, String> p) throws Exception {
        String code = p.get("association_code");
        String login = p.getOrDefault("user_name", "").trim();
        JSONObject m = member(code, login);
        if (m == null) return no("This mobile number or e-mail is not registered with the association.");
        String otp = String.format("%04d", random.nextInt(10000));
        otps.put(code + "|" + login.toLowerCase(), otp);
        String text = "your OTP is " + otp;
        sms.put(login.toLowerCase(), text);
        System.out.println("SMS to " + m.optString("mobilephone") + ": " + text);
        return yes("An OTP has been sent to your registered mobile number.");
    }

    private JSONObject confirmOtp(Map<String, String> p) throws Exception {
        String code = p.get("association_code");
        String login = p.getOrDefault("user_name", "").trim();
        String kept = otps.get(code + "|" + login.toLowerCase());
        JSONObject m = member(code, login);
        if (kept == null || m == null || !kept.equals(p.get("the_otp"))) return no("Invalid OTP.");
        otps.remove(code + "|" + login.toLowerCase());
        JSONObject reply = yes().put("theaccesscode", issueAccessCode(code, m.getString("memberid"), login))
                .put("memberid", m.getString("memberid"))
                .put("firstname", m.optString("firstname")).put("lastname", m.optString("lastname"))
                .put("mobile", m.optString("mobilephone")).put("email", m.optString("emailaddress"));
        return "NRAIK".equals(code) ? reply.put("franchise_data", franchises(code, login)) : reply;
    }

    /** The NRAIK build's brands: every member record of the login, each with its own access code. */
    private JSONArray franchises(String code, String login) throws Exception {
        JSONArray members = association(code).getJSONArray("members");
        JSONArray list = new JSONArray();
        for (int i = 0; i < members.length(); i++) {
            JSONObject m = members.getJSONObject(i);
            if (!m.optString("mobilephone").equals(login) && !m.optString("emailaddress").equalsIgnoreCase(login)) continue;
            list.put(new JSONObject().put("franchise", m.optString("franchise"))
                    .put("theaccesscode", issueAccessCode(code, m.getString("memberid"), login))
                    .put("memberid", m.getString("memberid"))
                    .put("firstname", m.optString("firstname")).put("lastname", m.optString("lastname"))
                    .put("mobile", m.optString("mobilephone")).put("email", m.optString("emailaddress"))
                    .put("image", m.optString("image")));
        }
        return list;
    }

    private JSONObject showMenu(Map<String, String> p) throws Exception {
        JSONObject a = signedIn(p);
        if (a == null) return no(AppConfig.sessionExpiredMessage);
        JSONObject reply = yes().put("association_name", a.getString("association_name"))
                .put("header_colour", a.getString("header_colour"))
                .put("status_bar_colour", a.getString("status_bar_colour"));
        JSONObject menu = a.getJSONObject("menu");
        for (java.util.Iterator<String> keys = menu.keys(); keys.hasNext(); ) {
            String key = keys.next();
            reply.put(key, menu.get(key));
        }
        return reply;
    }

    /** The ALL build's list: every association the login is a member of, each with its own access code. */
    private JSONObject myAssociations(Map<String, String> p) throws Exception {
        JSONObject s = session(p);
        String login = p.getOrDefault("user_name", "").trim();
        if (s == null || !"ALL".equals(p.get("association_code")) || !s.getString("user_name").equalsIgnoreCase(login)) {
            return no(AppConfig.sessionExpiredMessage);
        }
        JSONArray list = new JSONArray();
        for (int i = 0; i < associations.length(); i++) {
            JSONObject a = associations.getJSONObject(i);
            JSONObject m = member(a, login);
            if (m == null) continue;
            list.put(new JSONObject().put("the_association_code", a.getString("association_code"))
                    .put("the_association_name", a.getString("association_name"))
                    .put("theaccesscode", issueAccessCode(a.getString("association_code"), m.getString("memberid"), login))
                    .put("memberid", m.getString("memberid"))
                    .put("firstname", m.optString("firstname")).put("lastname", m.optString("lastname"))
                    .put("mobile", m.optString("mobilephone")).put("email", m.optString("emailaddress")));
        }
        return yes().put("association_data", list);
    }

    private JSONObject registrationForm(Map<String, String> p) throws Exception {
        JSONObject a = association(p.get("association_code"));
        if (a == null) return no("Unknown association.");
        return yes().put("the_form", a.getJSONArray("registration_form"));
    }

    /** Keeps a submitted registration once every mandatory field of the form has a value. */
    private JSONObject registrationSubmit(Map<String, String> p) throws Exception {
        JSONObject a = association(p.get("association_code"));
        if (a == null || p.get("submitted_json_data") == null) return no("Unknown association.");
        JSONArray submitted = new JSONArray(p.get("submitted_json_data"));
        JSONArray form = a.getJSONArray("registration_form");
        for (int i = 0; i < form.length(); i++) {
            JSONObject field = form.getJSONObject(i);
            if (!field.optString("mandatory").equalsIgnoreCase("yes")) continue;
            boolean given = false;
            for (int j = 0; j < submitted.length(); j++) {
                JSONObject answer = submitted.getJSONObject(j);
                given |= answer.optString("column_name").equals(field.getString("column_name"))
                        && !answer.optString("selected_value").trim().isEmpty();
            }
            if (!given) return no("Please enter " + field.optString("title"));
        }
        registrations.add(new JSONObject().put("association_code", a.getString("association_code")).put("fields", submitted));
        return yes("Thank you for registering. The association will contact you.");
    }

    /** Keeps a member's request to change the mobile number or e-mail. */
    private JSONObject changeContact(Map<String, String> p) throws Exception {
        JSONObject s = session(p);
        if (s == null) return no(AppConfig.sessionExpiredMessage);
        String field = p.containsKey("mobilephone") ? "mobilephone" : "emailaddress";
        String value = p.getOrDefault(field, "").trim();
        if (value.isEmpty()) return no("Please enter the new value.");
        contactChanges.add(new JSONObject().put("association_code", s.getString("association_code"))
                .put("memberid", s.getString("memberid")).put(field, value));
        return yes("Your request has been sent to the association.");
    }
}
