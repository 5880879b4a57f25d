/*
 * Persists small session and configuration values in the app's default SharedPreferences, with one
 * static setter and usually a matching getter per value, each keyed by a fixed string literal.
 * Every setter opens an editor, puts one value and calls apply(). That updates the in-memory map
 * at once and writes to disk in the background, so a getter called right afterwards sees the new
 * value. When nothing was stored, getters return a per-key default: usually an empty string or
 * false, but some keys use -1, "Guest" or a built-in base address. A getter and its setter must
 * use the same key literal, or stored data becomes unreadable.
 */
package app.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Keeps no state of its own. Every call looks the store up again through getPreferences, so any
 * Context from the same app reaches the same values.
 */
public class SessionPrefs {
    /**
     * The version string is stored unchanged. The getter's empty default lets callers tell "never
     * stored" apart from any non-empty version.
     */
    public static void setEmployeeDataVersion(Context context, String EmployeeDataV) {
        final SharedPreferences.Editor editor = getPreferences(context).edit();
        editor.putString("EMPLOYEE_DataVersion", EmployeeDataV);
        editor.apply();
    }

    public static String getEmployeeDataVersion(Context context) {

        return (getPreferences(context).getString("EMPLOYEE_DataVersion", ""));
    }

    public static void setDeviceId(Context context, String DeviceId) {

        final SharedPreferences.Editor editor = getPreferences(context).edit();
        editor.putString("KEY_SET_DeviceID", DeviceId);
        editor.apply();
    }


    /**
     * Returns "" until setDeviceId has run at least once on this install.
     */
    public static String getDeviceId(Context context) {

        return (getPreferences(context).getString("KEY_SET_DeviceID", ""));
    }

    /**
     * Stored with putInt, so the key holds an int. Writing a string under the same key later would
     * make getInt throw ClassCastException on read.
     */
    public static void setTotalMemberCount(Context context, int totalMemberCount) {

        final SharedPreferences.Editor editor = getPreferences(context).edit();
        editor.putInt("SET_getPriVersion", totalMemberCount);

        editor.apply();


    }

    /**
     * The server's count of the directory's members. The -1 default marks "never set", so it
     * matches no count of stored rows.
     */
    public static int getTotalMemberCount(Context context) {
        return (getPreferences(context).getInt("SET_getPriVersion", -1));

    }

    /**
     * The date-time is kept as a raw string with no parsing or format check; the getter returns ""
     * until one is stored.
     */
    public static void setCurrentDateTime(Context context, String currentDate) {

        final SharedPreferences.Editor editor = getPreferences(context).edit();
        editor.putString("SET_curent_date_time", currentDate);

        editor.apply();


    }

    public static String getCurrentDateTime(Context context) {
        return (getPreferences(context).getString("SET_curent_date_time", ""));

    }

    public static void setDobNotifications(Context context, boolean IsDob) {

        final SharedPreferences.Editor editor = getPreferences(context).edit();
        editor.putBoolean("KEY_DobNotifications", IsDob);

        editor.apply();


    }

    /**
     * Defaults to false, so birthday notifications stay off until they are enabled explicitly.
     */
    public static boolean getDobNotifications(Context context) {
        return (getPreferences(context).getBoolean("KEY_DobNotifications", false));

    }

    public static void setLoginStatus(Context context, boolean LoginStatus) {
        final SharedPreferences.Editor editor = getPreferences(context).edit();
        editor.putBoolean("EMPLOYEE_login_status", LoginStatus);
        editor.apply();
    }

    public static boolean getLoginStatus(Context context) {

        // Defaults to false, so a fresh install or cleared app data reads as signed out.
        return (getPreferences(context).getBoolean("EMPLOYEE_login_status", false));
    }

    public static void setMemberEmail(Context context, String theemail) {
        final SharedPreferences.Editor editor = getPreferences(context).edit();
        editor.putString("KEY_MemberEmail", theemail);
        editor.apply();
    }

    /**
     * Reads the key that setAccessCode writes further down; the two methods are linked only by the
     * shared literal.
     */
    public static String getAccessCode(Context context) {

        return (getPreferences(context).getString("KEY_theaccesscode", ""));
    }

    public static void setMemberId(Context context, String mid) {
        final SharedPreferences.Editor editor = getPreferences(context).edit();
        editor.putString("KEY_SET_MEMEBER_ID", mid);
        editor.apply();
    }

    public static String getMemberId(Context context) {

        // Returns "Guest" instead of an empty string when no member id was stored, so callers that
        // compare against "" will not detect a missing id.
        return (getPreferences(context).getString("KEY_SET_MEMEBER_ID", "Guest"));
    }

    public static void setMemberMobile(Context context, String memberMobile) {
        final SharedPreferences.Editor editor = getPreferences(context).edit();
        editor.putString("KEY_MemberMobile", memberMobile);

        editor.apply();

    }

    public static void saveFranchiseMobile(Context context, String franchiseMobile) {
        final SharedPreferences.Editor editor = getPreferences(context).edit();
        editor.putString("KEY_FranchiseMobile", franchiseMobile);

        editor.apply();

    }

    /**
     * The name greetings are signed with: the signed-in member's, or the chosen association's.
     */
    public static void setMemberName(Context context, String memberName) {
        final SharedPreferences.Editor editor = getPreferences(context).edit();
        editor.putString("KEY_DirectoryCount", memberName);

        editor.apply();

    }

    /**
     * Keep this key literal identical to the one in setMemberName, or previously saved names stop
     * being found.
     */
    public static String getMemberName(Context context) {
        return (getPreferences(context).getString("KEY_DirectoryCount", ""));
    }

    /**
     * The offer values (this one, its link and its text) sit under separate keys with separate
     * apply() calls. A reader between those calls may see a mix of old and new values.
     */
    public static void setOfferBelowButton(Context context, String offerbelowbutton) {
        final SharedPreferences.Editor editor = getPreferences(context).edit();
        editor.putString("SET_OfferBelowButton", offerbelowbutton);

        editor.apply();

    }

    public static String getOfferBelowButton(Context context) {
        return (getPreferences(context).getString("SET_OfferBelowButton", ""));
    }

    public static void setOfferBelowButtonLink(Context context, String offerbelowbuttonlink) {
        final SharedPreferences.Editor editor = getPreferences(context).edit();
        editor.putString("SET_OfferBelowButtonLink", offerbelowbuttonlink);

        editor.apply();

    }

    public static String getOfferBelowButtonLink(Context context) {
        return (getPreferences(context).getString("SET_OfferBelowButtonLink", ""));
    }

    public static void setOfferBelowButtonText(Context context, String offerbelowbuttontext) {
        final SharedPreferences.Editor editor = getPreferences(context).edit();
        editor.putString("SET_OfferBelowButtonText", offerbelowbuttontext);

        editor.apply();

    }

    public static String getOfferBelowButtonText(Context context) {
        return (getPreferences(context).getString("SET_OfferBelowButtonText", ""));
    }

    public static void setAccessCode(Context context, String the_access_code) {
        final SharedPreferences.Editor editor = getPreferences(context).edit();
        editor.putString("KEY_theaccesscode", the_access_code);
        editor.apply();
    }

    /**
     * The whole selection is kept as one string; this class stores and returns it unparsed.
     */
    public static void setSelectedDirectoryData(Context context, String selectedDirectoryAlldata) {
        final SharedPreferences.Editor editor = getPreferences(context).edit();
        editor.putString("KEY_setSelectedDirectoryData", selectedDirectoryAlldata);

        editor.apply();

    }

    public static String getSelectedDirectoryData(Context context) {
        return (getPreferences(context).getString("KEY_setSelectedDirectoryData", ""));
    }


    /**
     * Every method goes through here. The default preferences file is shared across the app, so
     * these keys share a namespace with any other code that uses it.
     */
    public static SharedPreferences getPreferences(Context context) {
        return (PreferenceManager.getDefaultSharedPreferences(context));
    }


    /**
     * Stored as an unparsed string. The getter returns "" when absent, so callers that parse it
     * must handle that empty default.
     */
    public static void setHomeJsonData(Context context, String HomeJsonData) {
        final SharedPreferences.Editor editor = getPreferences(context).edit();
        editor.putString("EMPLOYEE_HomeJsonData", HomeJsonData);
        editor.apply();
    }

    public static String getHomeJsonData(Context context) {

        return (getPreferences(context).getString("EMPLOYEE_HomeJsonData", ""));
    }

    /**
     * Kept under a different key from setAccessCode, so the two access-code values are independent
     * and can disagree.
     */
    public static void setAllAccessCode(Context context, String AccessCode) {
        final SharedPreferences.Editor editor = getPreferences(context).edit();
        editor.putString("KEY__all_access_code", AccessCode);

        editor.apply();

    }

    public static String getAllAccessCode(Context context) {
        return (getPreferences(context).getString("KEY__all_access_code", ""));
    }

    public static void setAssociationKey(Context context, String association_key) {
        final SharedPreferences.Editor editor = getPreferences(context).edit();
        editor.putString("SET_association_Key", association_key);

        editor.apply();

    }


    public static void setBaseUrl(Context context, String base_url) {
        final SharedPreferences.Editor editor = getPreferences(context).edit();
        editor.putString("KEY__base_url", base_url);

        editor.apply();

    }

    public static String getBaseUrl(Context context) {
        // Falls back to a built-in address when no base URL is stored. Because putString with null
        // removes the key, the result is empty only if an empty string was explicitly saved.
        return (getPreferences(context).getString("KEY__base_url", "http://backend.example/"));
    }

    public static void setCataloguePdfLink(Context context, String catalogue_pdf_link) {
        final SharedPreferences.Editor editor = getPreferences(context).edit();
        editor.putString("KEY_catalogue_pdf_link", catalogue_pdf_link);

        editor.apply();

    }

    public static String getCataloguePdfLink(Context context) {
        return (getPreferences(context).getString("KEY_catalogue_pdf_link", ""));
    }

    public static void setEnquiryLink(Context context, String enquiry_link) {
        final SharedPreferences.Editor editor = getPreferences(context).edit();
        editor.putString("KEY_enquiry_link", enquiry_link);

        editor.apply();

    }

    public static String getEnquiryLink(Context context) {
        return (getPreferences(context).getString("KEY_enquiry_link", ""));
    }

    public static void setFirebaseToken(Context context, String firebase_token) {
        final SharedPreferences.Editor editor = getPreferences(context).edit();
        editor.putString("KEY_firebase_token", firebase_token);

        editor.apply();

    }

    public static String getFirebaseToken(Context context) {
        // Returns a fixed non-empty default when no token is stored, so an emptiness check cannot
        // reveal a missing token.
        return (getPreferences(context).getString("KEY_firebase_token", "dummy"));
    }

    public static void setFranchiseData(Context context, String franchise_data) {
        final SharedPreferences.Editor editor = getPreferences(context).edit();
        editor.putString("SET_franchise_data", franchise_data);

        editor.apply();

    }

    public static String getFranchiseData(Context context) {
        return (getPreferences(context).getString("SET_franchise_data", ""));
    }

    /**
     * The selected key and the selected franchise are written independently; nothing here keeps
     * them consistent with each other.
     */
    public static void setSelectedAssKey(Context context, String selected_ass_key) {
        final SharedPreferences.Editor editor = getPreferences(context).edit();
        editor.putString("KEY_selected_ass_key", selected_ass_key);

        editor.apply();

    }

    public static String getSelectedAssKey(Context context) {
        return (getPreferences(context).getString("KEY_selected_ass_key", ""));
    }

    public static void setSelectedFranchise(Context context, String selected_franchise) {
        final SharedPreferences.Editor editor = getPreferences(context).edit();
        editor.putString("KEY_selected_franchise", selected_franchise);

        editor.apply();

    }

    public static String getSelectedFranchise(Context context) {
        return (getPreferences(context).getString("KEY_selected_franchise", ""));
    }

    public static void setUserName(Context context, String userName) {
        final SharedPreferences.Editor editor = getPreferences(context).edit();
        editor.putString("KEY_userName", userName);

        editor.apply();

    }

    /**
     * Returns "" when unset, unlike getMemberId, which falls back to "Guest".
     */
    public static String getUserName(Context context) {
        return (getPreferences(context).getString("KEY_userName", ""));
    }

}
