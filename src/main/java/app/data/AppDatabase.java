/*
 * Keeps the app's content in one SQLite database and provides read, insert, update and clear
 * operations over its tables. The constructor must run first: it stores the Context in a static
 * field that the nested open helper reads when it builds the schema from a raw SQL script, and
 * then it opens the writable handle that the query and write methods share. Readers run a query,
 * walk the cursor and copy columns by numeric index into MemberProfile, FacilityInfo, OfferItem,
 * ProductItem or FilterItem objects, so each mapping depends on the column order the script
 * defines. Writers build one ContentValues per row, and the row-check and clearing methods let
 * callers test for stored data or drop it before loading fresh data.
 */
package app.data;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import prirenia.apps.Offer.OfferItem;
import model.FilterItem;
import app.data.Choice;
import product.ProductItem;
import prirenia.apps.HIC.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/*
 * Local SQLite store for the member directory, events, gallery, notices,
 * offers, products and the other app content. The schema is created from a
 * raw SQL resource by the open helper below.
 */
public class AppDatabase {

    /**
     * Static, so every AppDatabase shares one Context and each constructor call replaces it; the
     * helper's onCreate reads it to reach the raw resources, which is why the constructor sets it
     * before opening the database.
     */
    private static Context context;
    /**
     * Computed once when the class loads, from AppConfig.appName lower-cased plus ".db"; for
     * example an appName of "Club" gives "club.db". The helper prepends AppConfig.databasePrefix
     * to form the name it opens.
     */
    private static final String databaseName = AppConfig.appName.toLowerCase() + ".db";
    /**
     * Writable handle opened by the constructor and used by every query, insert, update and delete
     * here; close() releases it.
     */
    private SQLiteDatabase database;

    /**
     * Inner (non-static) open helper that creates the schema from the raw SQL script and re-runs
     * that script when the stored schema version is lower than the one passed to super.
     */
    private class DatabaseOpenHelper extends SQLiteOpenHelper {

        @SuppressLint("SdCardPath")
        DatabaseOpenHelper(Context aContext) {
            // Schema version 17: when a database on the device carries a lower version,
            // SQLiteOpenHelper calls onUpgrade when the database is opened, so raising this number
            // is what makes existing installs re-run the install script.
            super(aContext, AppConfig.databasePrefix + databaseName, null, 17);
        }

        /**
         * Reads a whole raw resource into a String: it sizes one buffer from available(), fills it
         * with a single read, closes the stream and decodes the bytes as UTF-8. The caller passes
         * in the Resources, here taken from the shared static context.
         */
        public String readRawText(Resources resources, int rid) throws IOException {
            InputStream inputStream = resources.openRawResource(rid);
            byte[] b = new byte[inputStream.available()];
            inputStream.read(b);
            inputStream.close();
            return new String(b, "UTF-8");
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // The whole script runs inside one transaction, so the schema is applied as a unit: if
            // any statement throws, setTransactionSuccessful is skipped and endTransaction rolls
            // back what this script wrote.
            db.beginTransaction();
            try {
                AppConfig.log("OLD_Print_Data", "in onCreate of OpenHelper");
                // context is the static field set by the AppDatabase constructor; this call
                // happens during getWritableDatabase, after that assignment.
                String installSql = readRawText(context.getResources(), R.raw.bayleys);
                // Statements are split on a semicolon followed by a line feed, so the script must
                // end each statement with ";" and a newline; a statement ending in ";\r\n" or in
                // ";" plus trailing spaces stays glued to the next one and runs as a single
                // execSQL call.
                String[] queries = installSql.split(";\n");
                for (String query : queries) {
                    db.execSQL(query);
                }
                // Only reached when every statement ran without an exception; marking success here
                // is what lets endTransaction commit instead of rolling back.
                db.setTransactionSuccessful();
            } catch (IOException e) {
                // Errors from reading the script or running a statement are logged and swallowed,
                // so a failed schema build does not throw out of onCreate; callers only notice
                // later, when queries hit missing tables.
                AppConfig.log("Error", e.getMessage());
            } catch (SQLException e) {
                AppConfig.log("Error", e.getMessage());
            } finally {
                // Runs on success and failure alike, ending the transaction opened above and
                // committing or rolling back depending on whether it was marked successful.
                db.endTransaction();
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // An upgrade re-runs the same install script against the database that already holds
            // the older schema and its data; oldVersion and newVersion are not consulted, so
            // whatever the script does applies to every upgrade path alike.
            onCreate(db);
        }

    }

    /**
     * Sets the shared static context, then opens the database. The order matters because
     * getWritableDatabase may call onCreate synchronously, and onCreate reads the static context
     * to load the SQL script.
     */
    public AppDatabase(Context aContext) {
        context = aContext;
        DatabaseOpenHelper helper = new DatabaseOpenHelper(context);
        // On the first open this triggers onCreate; on an open with an older stored version it
        // triggers onUpgrade, both before the constructor returns.
        database = helper.getWritableDatabase();
    }

    /**
     * Returns directory rows whose industryname is exactly 'Associate Member', sorted ascending by
     * orderBy. orderBy is inserted as text into the SQL, so it must be a valid column name or
     * expression; otherwise the query throws, the error is printed, and an empty list comes back.
     * Each row is read by column index (2, 27, 42, 21, 22, 32), so the setters hold whatever those
     * positions contain in the directory table.
     */
    public List<MemberProfile> getAssociateMembers(String orderBy) {
        List<MemberProfile> memberList = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = database.rawQuery("select * from directory where industryname = 'Associate Member' ORDER BY "
                    + orderBy + " ASC", new String[]{});
            if (cursor.moveToFirst()) {
                do {
                    MemberProfile member = new MemberProfile();
                    member.setCity(cursor.getString(2));
                    member.setState(cursor.getString(27));
                    member.setPhoneNumber(cursor.getString(42));
                    member.setFacebookUrl(cursor.getString(21));
                    member.setTwitterUrl(cursor.getString(22));
                    member.setAddress(cursor.getString(32));
                    memberList.add(member);
                } while (cursor.moveToNext());
            }
        } catch (Exception ex) {
            // Any failure, including a bad orderBy or an index beyond the row's column count, is
            // printed and the method returns the rows collected up to that point.
            ex.printStackTrace();
        } finally {
            // Cursor is null only when rawQuery itself threw, so the close runs for every query
            // that produced a cursor.
            if (cursor != null) {
                cursor.close();
            }
        }
        return memberList;
    }

    /**
     * Chooses the event filter from period, compared case-insensitively: "upcoming" keeps events
     * dated today or later, "past" keeps earlier ones, "all" keeps everything, and any other value
     * keeps only today's events. For example "Upcoming" runs the date >= today query. A null
     * period throws inside the try, is printed, and an empty list is returned.
     */
    public List<MemberProfile> getEventsByPeriod(String period) {
        List<MemberProfile> eventsList = new ArrayList<>();
        Cursor cursor = null;
        try {
            String query = "";
            if (period.equalsIgnoreCase("upcoming")) {
                // date('now','localtime') yields today's local date as YYYY-MM-DD text, and the
                // comparison is between text values, so stored dates must use that same format for
                // earlier and later to compare correctly.
                query = "select DISTINCT * from  event_master where date >=  date('now', 'localtime')";
            } else if (period.equalsIgnoreCase("past")) {
                query = "select DISTINCT * from  event_master where date <  date('now', 'localtime')";
            } else if (period.equalsIgnoreCase("all")) {
                query = "select DISTINCT * from  event_master";
            } else {
                // Fallback branch for any unrecognised period, including an empty string: only
                // events whose date text equals today's date are returned.
                query = "select DISTINCT * from  event_master where date ==  date('now', 'localtime')";
            }
            // DISTINCT * drops rows that are identical in every column, which collapses exact
            // duplicates left by inserting the same event more than once.
            cursor = database.rawQuery(query, null);
            if (cursor.moveToFirst()) {
                do {
                    MemberProfile memberProfile = new MemberProfile();
                    // Columns 0 to 5 and 7 to 13 are copied by position into the profile's
                    // setters; column 6 is not read. The positions follow the event_master column
                    // order in the install script.
                    memberProfile.setCity(cursor.getString(0));
                    memberProfile.setState(cursor.getString(1));
                    memberProfile.setPhoneNumber(cursor.getString(2));
                    memberProfile.setEmail(cursor.getString(3));
                    memberProfile.setCompany(cursor.getString(4));
                    memberProfile.setCountry(cursor.getString(5));
                    memberProfile.setDistrict(cursor.getString(7));
                    memberProfile.setStreet(cursor.getString(8));
                    memberProfile.setPostalCode(cursor.getString(9));
                    memberProfile.setLastName(cursor.getString(10));
                    memberProfile.setFirstName(cursor.getString(11));
                    memberProfile.setMiddleName(cursor.getString(12));
                    memberProfile.setNickname(cursor.getString(13));
                    eventsList.add(memberProfile);
                } while (cursor.moveToNext());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return eventsList;
    }

    /**
     * Looks up events whose eventid equals the given value, bound as a parameter, and maps them
     * with the same column positions as getEventsByPeriod. String.valueOf turns a null id into the
     * text "null", so a null argument matches only rows whose eventid is that text. More than one
     * row can come back if the table holds several rows with the same id.
     */
    public List<MemberProfile> getEventById(String eventId) {
        List<MemberProfile> eventDetailsList = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = database.rawQuery("select DISTINCT * from  event_master where eventid = ?",
                    new String[]{String.valueOf(eventId)});
            if (cursor.moveToFirst()) {
                do {
                    MemberProfile memberProfile = new MemberProfile();
                    memberProfile.setCity(cursor.getString(0));
                    memberProfile.setState(cursor.getString(1));
                    memberProfile.setPhoneNumber(cursor.getString(2));
                    memberProfile.setEmail(cursor.getString(3));
                    memberProfile.setCompany(cursor.getString(4));
                    memberProfile.setCountry(cursor.getString(5));
                    memberProfile.setDistrict(cursor.getString(7));
                    memberProfile.setStreet(cursor.getString(8));
                    memberProfile.setPostalCode(cursor.getString(9));
                    memberProfile.setLastName(cursor.getString(10));
                    memberProfile.setFirstName(cursor.getString(11));
                    memberProfile.setMiddleName(cursor.getString(12));
                    memberProfile.setNickname(cursor.getString(13));
                    eventDetailsList.add(memberProfile);
                } while (cursor.moveToNext());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return eventDetailsList;
    }


    /**
     * Returns one directory row per franchise value among rows where the orderBy column is neither
     * NULL nor empty, sorted case-insensitively by that column. Because only franchise is grouped,
     * SQLite takes the other columns from one arbitrary row of each group. orderBy is inserted as
     * text into the SQL three times, so it must be a valid column name.
     */
    public List<MemberProfile> getMembersGroupedByColumn(String orderBy) {
        List<MemberProfile> memberList = new ArrayList<>();
        Cursor cursor = null;
        try {
            String query = "select * from directory WHERE " + orderBy + " IS NOT NULL AND " + orderBy + " !='' "
                    + "group by franchise " + " ORDER BY " + orderBy + " COLLATE NOCASE ASC";
            cursor = database.rawQuery(query, new String[]{});
            if (cursor.moveToFirst()) {
                do {
                    MemberProfile member = new MemberProfile();
                    member.setCity(cursor.getString(2));
                    // Unlike the similar directory readers, this one reads column 44 into state
                    // and leaves the phone field empty.
                    member.setState(cursor.getString(44));
                    member.setPhoneNumber("");
                    member.setFacebookUrl(cursor.getString(21));
                    member.setTwitterUrl(cursor.getString(22));
                    member.setAddress(cursor.getString(32));
                    memberList.add(member);
                } while (cursor.moveToNext());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return memberList;
    }


    /**
     * Returns every about row whose buttontext equals buttonText, copying columns 1 to 3; column 0
     * is not read. Only SQLException is caught, and it is dropped silently, so a failed query
     * yields whatever rows were already added.
     */
    public ArrayList<FilterItem> getAboutByButtonText(String buttonText) {
        ArrayList<FilterItem> itemList = new ArrayList<>();
        try {
            String sql = "SELECT * FROM about WHERE buttontext = ?";
            Cursor cursor = database.rawQuery(sql, new String[]{buttonText});
            if (cursor.moveToFirst()) {
                do {
                    FilterItem item = new FilterItem();
                    item.setSerialNumber(cursor.getString(1));
                    item.setButtonText(cursor.getString(2));
                    item.setInformation(cursor.getString(3));

                    itemList.add(item);
                } while (cursor.moveToNext());
            }
        } catch (SQLException e) {
        }
        return itemList;
    }

    /**
     * Returns leadership rows for one category and one date_time. The arguments are bound in
     * reverse of their order in the signature: type fills the category placeholder and pos fills
     * date_time. For example getLeadership("2023", "Board") matches category 'Board' and date_time
     * '2023'. There is no try block, so query errors propagate to the caller.
     */
    public List<MemberProfile> getLeadership(String pos, String type) {
        List<MemberProfile> leadershipList = new ArrayList<>();
        String query = "select * from leadership where category = ? and date_time = ?";
        Cursor cursor = database.rawQuery(query, new String[]{String.valueOf(type), String.valueOf(pos)});
        if (cursor.moveToFirst()) {
            do {
                MemberProfile memberProfile = new MemberProfile();
                memberProfile.setCity(cursor.getString(0));
                memberProfile.setState(cursor.getString(1));
                memberProfile.setPhoneNumber(cursor.getString(2));
                memberProfile.setEmail(cursor.getString(3));
                memberProfile.setCompany(cursor.getString(4));
                memberProfile.setCountry(cursor.getString(5));
                // Columns 0 to 7 are copied by position, so this mapping follows the leadership
                // table's column order in the install script.
                memberProfile.setRegion(cursor.getString(6));
                memberProfile.setDistrict(cursor.getString(7));
                leadershipList.add(memberProfile);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return leadershipList;
    }

    /**
     * Returns every stored category_key value in table order, duplicates included; errors are
     * printed and the keys read so far are returned.
     */
    public List<String> getCategoryKeys() {
        List<String> keys = new ArrayList<>();
        try {
            Cursor cursor = database.rawQuery("SELECT category_key FROM category_key", null);
            if (cursor.moveToFirst()) {
                do {
                    keys.add(cursor.getString(0));
                } while (cursor.moveToNext());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return keys;
    }

    /**
     * Lists the distinct non-empty values of one directory column, largest first. The test against
     * '' also drops NULL values, because comparing NULL with '' is not true in SQL. columnName is
     * inserted as text into the query, so it must be a valid column name.
     */
    public ArrayList<String> getDistinctValuesDesc(String columnName){
        ArrayList<String> itemList = new ArrayList<String>();
        try {
            Cursor cursor = database.rawQuery("SELECT DISTINCT "+columnName+"  FROM directory WHERE "+columnName+" != '' ORDER BY " + columnName + " DESC", null);
            if (cursor.moveToFirst())
            {
                do {
                    itemList.add(cursor.getString(0));
                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return itemList;
    }

    /**
     * Returns all notices newest first, ordered by the notice_date text, so the ordering is only
     * chronological when every stored date uses one sortable format. Columns 0 to 4 are copied by
     * position into the profile's setters.
     */
    public List<MemberProfile> getNotices() {
        List<MemberProfile> results = new ArrayList<>();
        Cursor cursor = null;
        try {
            String noticesQuery = "select * from  notice order by notice_date desc";
            cursor = database.rawQuery(noticesQuery, null);
            if (cursor.moveToFirst()) {
                do {
                    MemberProfile memberProfile = new MemberProfile();
                    memberProfile.setCity(cursor.getString(0));
                    memberProfile.setState(cursor.getString(1));
                    memberProfile.setPhoneNumber(cursor.getString(2));
                    memberProfile.setEmail(cursor.getString(3));
                    memberProfile.setCompany(cursor.getString(4));
                    results.add(memberProfile);
                } while (cursor.moveToNext());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return results;
    }

    /**
     * Lists each distinct offer category once; a NULL category appears as one null entry. There is
     * no try block, so query errors reach the caller.
     */
    public ArrayList<String> getOfferCategories() {
        ArrayList<String> categories = new ArrayList<String>();
        String query = "SELECT DISTINCT category FROM offers";
        Cursor cursor = database.rawQuery(query, null);
        if (cursor.moveToFirst()) {
            do {
                categories.add(cursor.getString(0));
            } while (cursor.moveToNext());
        }
        return categories;
    }

    /**
     * Returns offers whose category contains cat_name anywhere, because the bound value is wrapped
     * in % on both sides; SQLite's LIKE ignores ASCII case, so "food" also matches "Seafood". Any
     * % or _ inside cat_name acts as a wildcard too. Without braces, the if governs the whole
     * do-while, so an empty result skips the loop and goes straight to close.
     */
    public ArrayList<OfferItem> getOffersByCategory(String cat_name) {
        ArrayList<OfferItem> itemList = new ArrayList<OfferItem>();
        try {
            String query = "SELECT category,name,location,description,logo,phone,phoneText,priority FROM offers WHERE category LIKE ?";
            Cursor cursor = database.rawQuery(query, new String[]{"%" + cat_name + "%"});
            if (cursor.moveToFirst())
                do {
                    OfferItem item = new OfferItem();
                    item.setCategory(cursor.getString(0));
                    item.setName(cursor.getString(1));
                    item.setLocation(cursor.getString(2));
                    item.setDescription(cursor.getString(3));
                    item.setLogo(cursor.getString(4));
                    item.setPhone(cursor.getString(5));
                    item.setPhoneText(cursor.getString(6));
                    // Concatenating with "" turns a NULL priority into the text "null" instead of
                    // a null reference.
                    item.setPriority("" + cursor.getString(7));
                    itemList.add(item);
                } while (cursor.moveToNext());
            cursor.close();
        } catch (Exception mySQLException) {
            mySQLException.printStackTrace();
        }
        return itemList;
    }

    /**
     * Lists each distinct product category once, in whatever order SQLite returns them; no try
     * block, so errors propagate.
     */
    public ArrayList<String> getProductCategories() {
        ArrayList<String> categories = new ArrayList<String>();
        String query = "SELECT DISTINCT category FROM product";
        Cursor cursor = database.rawQuery(query, null);
        if (cursor.moveToFirst()) {
            do {
                categories.add(cursor.getString(0));
            } while (cursor.moveToNext());
        }
        return categories;
    }

    /**
     * Finds products whose category contains cat_name as a case-insensitive LIKE match and returns
     * their category, sub_category and description. The first argument true makes the query
     * DISTINCT, so rows repeating all three values appear once.
     */
    public ArrayList<ProductItem> searchProductCategories(String cat_name) {
        ArrayList<ProductItem> catList = new ArrayList<>();
        try {
            Cursor cursor = database.query(true, "product", new String[]{"category", "sub_category", "description"}, "category LIKE ?", new String[]{"%" + cat_name + "%"}, null, null, null, null);
            if (cursor.moveToFirst()) {
                do {
                    ProductItem item = new ProductItem();
                    item.setCategory(cursor.getString(0));
                    item.setSubCategory(cursor.getString(1));
                    item.setDescription(cursor.getString(2));
                    catList.add(item);
                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return catList;
    }

    /**
     * Returns all directory rows where orderBy is neither NULL nor empty, sorted
     * case-insensitively by that column, with no grouping. orderBy is inserted as text into the
     * SQL, so it must be a valid column name.
     */
    public List<MemberProfile> getMembersSortedByColumn(String orderBy) {
        List<MemberProfile> memberList = new ArrayList<>();
        Cursor cursor = null;
        try {
            String query = "select * from directory WHERE " + orderBy + " IS NOT NULL AND " + orderBy + " !='' "
                    + "ORDER BY " + orderBy + " COLLATE NOCASE ASC";
            cursor = database.rawQuery(query, new String[]{});
            if (cursor.moveToFirst()) {
                do {
                    MemberProfile member = new MemberProfile();
                    member.setCity(cursor.getString(2));
                    // State is columns 6 and 7 joined by a space; Java string concatenation turns
                    // a NULL column into the text "null", so values "A" and NULL give "A null".
                    member.setState(cursor.getString(6) + " " + cursor.getString(7));
                    member.setPhoneNumber(cursor.getString(14));
                    member.setFacebookUrl(cursor.getString(21));
                    member.setTwitterUrl(cursor.getString(22));
                    member.setAddress(cursor.getString(32));
                    memberList.add(member);
                } while (cursor.moveToNext());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return memberList;
    }

    /**
     * Returns one entry per album for a gallery year: grouping by album_id collapses each album to
     * one row, and SQLite takes album_name and image_link from one arbitrary image of that album,
     * which gives a single image link per album. The year is bound as text, and there is no try
     * block, so errors propagate.
     */
    public List<MemberProfile> getGalleryAlbums(String eventYear) {
        List<MemberProfile> galleryList = new ArrayList<>();
        String query = "select DISTINCT album_name, album_id, image_link FROM  gallery WHERE gallery_year = ?"
                + " GROUP BY album_id";
        Cursor cursor = database.rawQuery(query, new String[]{String.valueOf(eventYear)});
        if (cursor.moveToFirst()) {
            do {
                MemberProfile memberProfile = new MemberProfile();
                memberProfile.setCity(cursor.getString(0));
                memberProfile.setState(cursor.getString(1));
                memberProfile.setPhoneNumber(cursor.getString(2));
                galleryList.add(memberProfile);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return galleryList;
    }

    /**
     * Reads the birthdate of the member whose id is held in AppConfig.memberId. If no row matches,
     * the initial empty string is returned; if the row exists but the column is NULL, null is
     * returned instead.
     */
    public String getBirthdate() {
        String birthdate = "";
        try {
            String sql = "SELECT birthdate FROM directory WHERE memberid = ?";
            Cursor cursor = database.rawQuery(sql, new String[]{AppConfig.memberId});

            if (cursor.moveToFirst()) {
                birthdate = cursor.getString(0);
            }

            cursor.close();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return birthdate;
    }

    /**
     * Returns every directory row whose franchise equals franchiseName exactly, mapping about
     * twenty columns by position between 2 and 49. An index past the row's last column throws, is
     * printed, and yields the members collected before that row.
     */
    public List<MemberProfile> getMembersByFranchise(String franchiseName) {
        List<MemberProfile> memberList = new ArrayList<>();
        Cursor cursor = null;
        try {
            String query = "select * from directory WHERE franchise = ?";
            cursor = database.rawQuery(query, new String[]{franchiseName});

            if (cursor.moveToFirst()) {
                do {
                    MemberProfile member = new MemberProfile();
                    member.setPhoneNumber(cursor.getString(2));
                    member.setRegion(cursor.getString(6));
                    member.setDistrict(cursor.getString(7));
                    member.setStreet(cursor.getString(8));
                    member.setLastName(cursor.getString(10));
                    member.setFirstName(cursor.getString(11));
                    member.setJoinDate(cursor.getString(18));
                    member.setExpiryDate(cursor.getString(19));
                    member.setFax(cursor.getString(26));
                    member.setMobileNumber(cursor.getString(27));
                    member.setOfficeNumber(cursor.getString(28));
                    member.setHomeNumber(cursor.getString(29));
                    member.setAddress(cursor.getString(32));
                    member.setOccupation(cursor.getString(42));
                    member.setEmployer(cursor.getString(43));
                    member.setMembershipType(cursor.getString(44));
                    member.setMembershipStatus(cursor.getString(45));
                    member.setMemberSince(cursor.getString(46));
                    member.setRenewalDate(cursor.getString(47));
                    member.setChapter(cursor.getString(48));
                    member.setCommittee(cursor.getString(49));
                    memberList.add(member);
                } while (cursor.moveToNext());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return memberList;
    }

    /**
     * Returns all affiliated clubs sorted by name, copying columns 0 to 6 by position into the
     * profile's setters.
     */
    public List<MemberProfile> getAffiliatedClubs() {
        List<MemberProfile> clubList = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = database.rawQuery("select * from  affiliated_clubs order by name asc", null);
            if (cursor.moveToFirst()) {
                do {
                    MemberProfile club = new MemberProfile();
                    club.setCity(cursor.getString(0));
                    club.setState(cursor.getString(1));
                    club.setPhoneNumber(cursor.getString(2));
                    club.setEmail(cursor.getString(3));
                    club.setCompany(cursor.getString(4));
                    club.setCountry(cursor.getString(5));
                    club.setRegion(cursor.getString(6));
                    clubList.add(club);
                } while (cursor.moveToNext());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return clubList;
    }

    /**
     * Loads the directory rows for one memberid, mapping columns 6 to 49 by position, including
     * approval status from column 33. A list is returned because the query does not itself
     * restrict the result to a single row.
     */
    public List<MemberProfile> getMemberById(String memberId) {
        List<MemberProfile> memberList = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = database.rawQuery("select * from directory WHERE memberid = ?", new String[]{memberId});
            if (cursor.moveToFirst()) {
                do {
                    MemberProfile member = new MemberProfile();
                    member.setRegion(cursor.getString(6));
                    member.setDistrict(cursor.getString(7));
                    member.setStreet(cursor.getString(8));
                    member.setLastName(cursor.getString(10));
                    member.setFirstName(cursor.getString(11));
                    member.setJoinDate(cursor.getString(18));
                    member.setExpiryDate(cursor.getString(19));
                    member.setFax(cursor.getString(26));
                    member.setMobileNumber(cursor.getString(27));
                    member.setOfficeNumber(cursor.getString(28));
                    member.setHomeNumber(cursor.getString(29));
                    member.setAddress(cursor.getString(32));
                    member.setApprovalStatus(cursor.getString(33));
                    member.setOccupation(cursor.getString(42));
                    member.setEmployer(cursor.getString(43));
                    member.setMembershipType(cursor.getString(44));
                    member.setMembershipStatus(cursor.getString(45));
                    member.setMemberSince(cursor.getString(46));
                    member.setRenewalDate(cursor.getString(47));
                    member.setChapter(cursor.getString(48));
                    member.setCommittee(cursor.getString(49));
                    memberList.add(member);
                } while (cursor.moveToNext());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return memberList;
    }

    /**
     * Loads the directory rows for one memberid with the widest mapping here, reading indexes up
     * to 61. The directory table must therefore have at least 62 columns; otherwise the first
     * row's read throws, is printed, and an empty list comes back. Several setters take columns
     * out of sequence, such as photo from 25 and join date from 32.
     */
    public List<MemberProfile> getMemberDetails(String memberId) {
        List<MemberProfile> memberList = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = database.rawQuery("select * from directory WHERE memberid = ?", new String[]{memberId});
            if (cursor.moveToFirst()) {
                do {
                    MemberProfile member = new MemberProfile();
                    member.setCity(cursor.getString(6));
                    member.setZipCode(cursor.getString(7));
                    member.setState(cursor.getString(8));
                    member.setPhoneNumber(cursor.getString(9));
                    member.setEmail(cursor.getString(10));
                    member.setCompany(cursor.getString(11));
                    member.setCountry(cursor.getString(12));
                    member.setRegion(cursor.getString(13));
                    member.setDistrict(cursor.getString(14));
                    member.setStreet(cursor.getString(15));
                    member.setPostalCode(cursor.getString(16));
                    member.setLastName(cursor.getString(17));
                    member.setFirstName(cursor.getString(18));
                    member.setMiddleName(cursor.getString(19));
                    member.setNickname(cursor.getString(20));
                    member.setTitle(cursor.getString(21));
                    member.setGender(cursor.getString(22));
                    member.setBirthDate(cursor.getString(23));
                    member.setNotes(cursor.getString(24));
                    member.setJoinDate(cursor.getString(32));
                    member.setExpiryDate(cursor.getString(33));
                    member.setWebsiteUrl(cursor.getString(26));
                    member.setFacebookUrl(cursor.getString(27));
                    member.setTwitterUrl(cursor.getString(29));
                    member.setLinkedinUrl(cursor.getString(28));
                    member.setPhotoUrl(cursor.getString(25));
                    member.setBio(cursor.getString(30));
                    member.setFax(cursor.getString(31));
                    member.setMobileNumber(cursor.getString(35));
                    member.setOfficeNumber(cursor.getString(34));
                    member.setHomeNumber(cursor.getString(36));
                    member.setAddress(cursor.getString(60));
                    member.setVerificationCode(cursor.getString(50));
                    member.setResetToken(cursor.getString(61));
                    memberList.add(member);
                } while (cursor.moveToNext());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return memberList;
    }

    /**
     * Loads the directory rows for one memberid with a mapping close to getMemberDetails. Some
     * columns feed two fields: 14 goes to city and district, 15 to state and street, 17 to country
     * and last name. Zip code is columns 6 and 7 joined by a space, and column 60 is the highest
     * index read.
     */
    public List<MemberProfile> getMemberProfile(String memberId) {
        List<MemberProfile> memberList = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = database.rawQuery("select * from directory WHERE memberid = ?", new String[]{memberId});
            if (cursor.moveToFirst()) {
                do {
                    MemberProfile member = new MemberProfile();
                    member.setCity(cursor.getString(14));
                    member.setZipCode(cursor.getString(6) + " " + cursor.getString(7));
                    member.setState(cursor.getString(15));
                    member.setPhoneNumber(cursor.getString(9));
                    member.setEmail(cursor.getString(10));
                    member.setCompany(cursor.getString(11));
                    member.setCountry(cursor.getString(17));
                    member.setRegion(cursor.getString(13));
                    member.setDistrict(cursor.getString(14));
                    member.setStreet(cursor.getString(15));
                    member.setPostalCode(cursor.getString(16));
                    member.setLastName(cursor.getString(17));
                    member.setFirstName(cursor.getString(18));
                    member.setMiddleName(cursor.getString(19));
                    member.setNickname(cursor.getString(20));
                    member.setTitle(cursor.getString(21));
                    member.setGender(cursor.getString(22));
                    member.setBirthDate(cursor.getString(23));
                    member.setNotes(cursor.getString(24));
                    member.setJoinDate(cursor.getString(32));
                    member.setExpiryDate(cursor.getString(33));
                    member.setWebsiteUrl(cursor.getString(26));
                    member.setFacebookUrl(cursor.getString(27));
                    member.setTwitterUrl(cursor.getString(29));
                    member.setLinkedinUrl(cursor.getString(28));
                    member.setPhotoUrl(cursor.getString(25));
                    member.setBio(cursor.getString(30));
                    member.setFax(cursor.getString(31));
                    member.setMobileNumber(cursor.getString(35));
                    member.setOfficeNumber(cursor.getString(34));
                    member.setHomeNumber(cursor.getString(36));
                    member.setReferrer(cursor.getString(8));
                    member.setRemarks(cursor.getString(12));
                    member.setAddress(cursor.getString(60));
                    memberList.add(member);
                } while (cursor.moveToNext());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return memberList;
    }

    /**
     * Adds one about row. There is no try block, but SQLiteDatabase.insert reports a failed insert
     * by returning -1, which is ignored here, so a failed row is simply absent from later reads.
     */
    public void insertAbout(String sl_no, String buttontext, String information, String type) {
        ContentValues values = new ContentValues();
        values.put("sl_no", sl_no);
        values.put("buttontext", buttontext);
        values.put("information", information);
        values.put("type", type);
        database.insert("about", null, values);
    }

    /**
     * Adds one category_key row and logs the returned row id, which is -1 when the insert failed.
     */
    public void insertCategoryKey(String keyName) {
        try {
            ContentValues values = new ContentValues();
            values.put("category_key", keyName);
            long id = database.insert("category_key", null, values);
            AppConfig.log("Insert into category_key", id + "----");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Adds one event_master row from the given strings with a plain insert, so storing the same
     * event again adds another row unless the schema's constraints reject it. The readers'
     * DISTINCT * hides rows that repeat every column, and the stored date text is what
     * getEventsByPeriod compares with today.
     */
    public void insertEvent(String date, String day, String time, String duration, String event, String location,
                            String locationId, String description, String image, String eventEmail, String eventMobile, String eventId,
                            String eventButtonArray, String dateForHeading) {
        try {
            ContentValues values = new ContentValues();
            values.put("date", date);
            values.put("day", day);
            values.put("time", time);
            values.put("duration", duration);
            values.put("event", event);
            values.put("location", location);
            values.put("location_id", locationId);
            values.put("description", description);
            values.put("image", image);
            values.put("eventemail", eventEmail);
            values.put("eventmobile", eventMobile);
            values.put("eventid", eventId);
            values.put("event_button_array", eventButtonArray);
            values.put("date_for_heading", dateForHeading);
            long id = database.insert("event_master", null, values);
            AppConfig.log("Insert_event_master", id + "");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Adds one gallery row per image. The three readers depend on these columns: gallery_year
     * selects albums and years, album_id groups and filters images, and image_link supplies each
     * picture.
     */
    public void insertGalleryImage(String albumName, String albumId, String imageLink, String imageId,
                                   String eventYear) {
        try {
            ContentValues values = new ContentValues();
            values.put("album_name", albumName);
            values.put("album_id", albumId);
            values.put("image_link", imageLink);
            values.put("image_id", imageId);
            values.put("gallery_year", eventYear);
            long id = database.insert("gallery", null, values);
            AppConfig.log("Insert into gallery", id + "");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Adds one notice row; getNotices sorts by the notice_date stored here, so the dateTime format
     * decides the display order.
     */
    public void insertNotice(String noticeId, String noticeMsg, String dateTime, String type, String value) {
        try {
            ContentValues values = new ContentValues();
            values.put("notice_id", noticeId);
            values.put("notice_message", noticeMsg);
            values.put("notice_date", dateTime);
            values.put("pw_type", type);
            values.put("pw_value", value);
            long id = database.insert("notice", null, values);
            AppConfig.log("Insert_notice", id + "");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Copies an OfferItem's fields into one offers row; getOffersByCategory and getOfferCategories
     * read the category column written here. A failed insert returns -1, which is not checked.
     */
    public void insertOffer(OfferItem offer) {
        try {
            ContentValues values = new ContentValues();
            values.put("id", offer.getId());
            values.put("category", offer.getCategory());
            values.put("name", offer.getName());
            values.put("description", offer.getDescription());
            values.put("logo", offer.getLogo());
            values.put("date_time", offer.getDateTime());
            values.put("location", offer.getLocation());
            values.put("phone", offer.getPhone());
            values.put("phoneText", offer.getPhoneText());
            values.put("priority", offer.getPriority());
            database.insert("offers", null, values);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Stores one member from a JSON object, logging the JSON before and after the insert.
     * optString returns an empty string for a missing key, so absent fields are written as ''
     * rather than NULL, which the readers' != '' filters then exclude.
     */
    public void insertMember(JSONObject json) {
        AppConfig.log("DEVTAG_144", json.toString());
        try {
            ContentValues values = new ContentValues();
            values.put("memberid", json.optString("memberid"));
            values.put("firstname", json.optString("firstname"));
            values.put("lastname", json.optString("lastname"));
            values.put("emailaddress", json.optString("emailaddress"));
            values.put("homephone", json.optString("homephone"));
            values.put("workphone", json.optString("workphone"));
            values.put("mobilephone", json.optString("mobilephone"));
            values.put("birthdate", json.optString("birthdate"));
            values.put("bloodgroup", json.optString("bloodgroup"));
            values.put("spousesname", json.optString("spousesname"));
            values.put("spousepartneremail", json.optString("spousepartneremail"));
            values.put("spousesmobilephone", json.optString("spousesmobilephone"));
            values.put("spousesbirthdate", json.optString("spousesbirthdate"));
            values.put("businessaddress", json.optString("businessaddress"));
            values.put("businesscity", json.optString("businesscity"));
            values.put("businessstate", json.optString("businessstate"));
            values.put("homeaddress", json.optString("homeaddress"));
            values.put("homecity", json.optString("homecity"));
            values.put("homestate", json.optString("homestate"));
            values.put("memberstatus", json.optString("memberstatus"));
            values.put("forumname", json.optString("forumname"));
            values.put("industryname", json.optString("industryname"));
            values.put("companyname", json.optString("companyname"));
            values.put("companywebsite", json.optString("companywebsite"));
            values.put("designation", json.optString("designation"));
            values.put("anniversary", json.optString("anniversary"));
            values.put("children", json.optString("children"));
            values.put("last_update_datetime", json.optString("last_update_datetime"));
            values.put("memberimage", json.optString("memberimage"));
            values.put("memberspouseimage", json.optString("memberspouseimage"));
            values.put("status", json.optString("status"));
            values.put("filter1", json.optString("filter1"));
            values.put("filter2", json.optString("filter2"));
            values.put("app_version", json.optString("app_version"));
            values.put("b_cat", json.optString("b_cat"));
            values.put("b_subcat", json.optString("b_subcat"));
            values.put("franchise", json.optString("franchise"));
            values.put("type_of_member", json.optString("type_of_member"));
            values.put("represented_by", json.optString("represented_by"));
            values.put("year_of_estb", json.optString("year_of_estb"));
            values.put("company_strength", json.optString("company_strength"));
            values.put("description", json.optString("description"));
            values.put("business_pincode", json.optString("business_pincode"));
            values.put("date_of_update", json.optString("date_of_update"));
            values.put("date_n_time_of_modification", json.optString("date_n_time_of_modification"));
            values.put("billing_address",json.optString("billing_address"));
            values.put("gender",json.optString("gender"));
            values.put("date_of_joining",json.optString("date_of_joining"));
            values.put("resident_fax",json.optString("resident_fax"));
            values.put("business_mobile",json.optString("business_mobile"));
            values.put("business_email",json.optString("business_email"));
            values.put("association_member_status",json.optString("association_member_status"));
            values.put("membership_number",json.optString("membership_number"));
            values.put("home_pincode",json.optString("home_pincode"));

            // With CONFLICT_REPLACE, a row that breaks a uniqueness constraint removes the
            // conflicting row and inserts this one, so a repeated sync replaces rather than
            // duplicates when memberid is constrained as unique. The returned row id, or -1 on
            // failure, is only logged.
            long id = database.insertWithOnConflict("directory", "memberid", values, SQLiteDatabase.CONFLICT_REPLACE);
            AppConfig.log("DEVTAG_member_inserted ", id + "");
            AppConfig.log("DEVTAG_member_inserted ", json+"");
        } catch (Exception ex) {
            AppConfig.log("DEVTAG_165", ex.toString());
            ex.printStackTrace();
        }
    }

    /**
     * Adds one leadership row; getLeadership and getLeadershipDates filter on the category and
     * date_time written here. There is no try block, and a -1 result from a failed insert is not
     * checked.
     */
    public void insertLeadership(Choice leadershipEntry) {
        ContentValues values = new ContentValues();
        values.put("id", leadershipEntry.getId());
        values.put("category", leadershipEntry.getCategory());
        values.put("name", leadershipEntry.getName());
        values.put("description", leadershipEntry.getDescription());
        values.put("image", leadershipEntry.getImage());
        values.put("EmailAddress1", leadershipEntry.getEmailAddress());
        values.put("MobilePhone", leadershipEntry.getMobilePhone());
        values.put("date_time", leadershipEntry.getDateTime());
        database.insert("leadership", null, values);
    }

    /**
     * Adds one facilities row. The order value goes into the order_ column; concatenating with ""
     * turns a null order into the text "null". The returned row id is logged and is -1 on failure.
     */
    public void insertFacility(String contactName, String contactNo, String description, String email, String facilityTime, String id,
                               String image, String order, String phone, String facilityName, String website) {
        try {
            ContentValues values = new ContentValues();
            values.put("id", id);
            values.put("order_", "" + order);
            values.put("facility_name", facilityName);
            values.put("image", image);
            values.put("website", website);
            values.put("contactno", contactNo);
            values.put("description", description);
            values.put("contactname", contactName);
            values.put("facility_time", facilityTime);
            values.put("phone", phone);
            values.put("email", email);
            long insertId = database.insert("facilities", null, values);
            AppConfig.log("Insert into facilities", insertId + "----");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * True when the about table holds at least one row; the count comes from running SELECT * and
     * asking the cursor for its size.
     */
    public boolean hasAboutData() {
        String query = "SELECT * FROM about";
        Cursor cursor = database.rawQuery(query, null);
        return cursor.getCount() > 0;
    }

    /**
     * Adds one product row with id, category, sub_category and description;
     * searchProductCategories reads the last three.
     */
    public void insertProduct(ProductItem item) {
        try {
            ContentValues values = new ContentValues();
            values.put("id", item.getId());
            values.put("category", item.getCategory());
            values.put("sub_category", item.getSubCategory());
            values.put("description", item.getDescription());
            database.insert("product", null, values);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * True when facilities holds at least one row, judged by the size of a SELECT * cursor.
     */
    public boolean hasFacilities() {
        String query = "SELECT * FROM facilities";
        Cursor cursor = database.rawQuery(query, null);
        return cursor.getCount() > 0;
    }


    /**
     * Adds one affiliated_clubs row and logs the row id, which is -1 when the insert failed.
     */
    public void insertAffiliatedClub(String id, String name, String imageUrl, String address, String wsLink, String phone, String email) {
        try {
            ContentValues values = new ContentValues();
            values.put("id", id);
            values.put("name", name);
            values.put("image_url", imageUrl);
            values.put("address", address);
            values.put("ws_link", wsLink);
            values.put("phone", phone);
            values.put("email", email);
            long dbResult = database.insert("affiliated_clubs", null, values);
            AppConfig.log("Insert_affiliated_clubs", dbResult + "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * True when event_master holds at least one row, judged by the size of a SELECT * cursor.
     */
    public boolean hasEvents() {
        String query = "SELECT * FROM event_master";
        Cursor cursor = database.rawQuery(query, null);
        return cursor.getCount() > 0;
    }

    /**
     * Returns every facility sorted by facility_name, copying columns 0 to 10 by position;
     * DISTINCT * collapses rows identical in all columns.
     */
    public List<MemberProfile> getFacilities() {
        List<MemberProfile> list = new ArrayList<>();
        Cursor cursor = null;
        try {
            String query = "select DISTINCT * FROM  facilities ORDER BY facility_name ASC";
            cursor = database.rawQuery(query, null);
            if (cursor.moveToFirst()) {
                do {
                    MemberProfile item = new MemberProfile();
                    item.setCity(cursor.getString(0));
                    item.setState(cursor.getString(1));
                    item.setPhoneNumber(cursor.getString(2));
                    item.setEmail(cursor.getString(3));
                    item.setCompany(cursor.getString(4));
                    item.setCountry(cursor.getString(5));
                    item.setRegion(cursor.getString(6));
                    item.setDistrict(cursor.getString(7));
                    item.setStreet(cursor.getString(8));
                    item.setPostalCode(cursor.getString(9));
                    item.setLastName(cursor.getString(10));
                    list.add(item);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    /**
     * Returns the number of directory rows by running SELECT * and taking the cursor's size; both
     * getCount calls return the same number.
     */
    public int getDirectoryCount() {
        String query = "SELECT * FROM directory";
        Cursor cursor = database.rawQuery(query, null);
        cursor.getCount();
        return cursor.getCount();
    }


    /**
     * Rewrites the directory row selected by the signed-in member's id from the JSON fields. A key
     * missing from the JSON overwrites its column with an empty string, since optString returns
     * ''. membership_number and home_pincode are not listed, so an update leaves them as they
     * were. If no row matches, nothing is written and no row is inserted.
     */
    public void updateMember(JSONObject json) {
        try {
            ContentValues values = new ContentValues();
            values.put("memberid", json.optString("memberid", AppConfig.memberId));
            values.put("firstname", json.optString("firstname"));
            values.put("lastname", json.optString("lastname"));
            values.put("emailaddress", json.optString("emailaddress"));
            values.put("homephone", json.optString("homephone"));
            values.put("workphone", json.optString("workphone"));
            values.put("mobilephone", json.optString("mobilephone"));
            values.put("birthdate", json.optString("birthdate"));
            values.put("bloodgroup", json.optString("bloodgroup"));
            values.put("spousesname", json.optString("spousesname"));
            values.put("spousepartneremail", json.optString("spousepartneremail"));
            values.put("spousesmobilephone", json.optString("spousesmobilephone"));
            values.put("spousesbirthdate", json.optString("spousesbirthdate"));
            values.put("businessaddress", json.optString("businessaddress"));
            values.put("businesscity", json.optString("businesscity"));
            values.put("businessstate", json.optString("businessstate"));
            values.put("homeaddress", json.optString("homeaddress"));
            values.put("homecity", json.optString("homecity"));
            values.put("homestate", json.optString("homestate"));
            values.put("memberstatus", json.optString("memberstatus"));
            values.put("forumname", json.optString("forumname"));
            values.put("industryname", json.optString("industryname"));
            values.put("companyname", json.optString("companyname"));
            values.put("companywebsite", json.optString("companywebsite"));
            values.put("designation", json.optString("designation"));
            values.put("anniversary", json.optString("anniversary"));
            values.put("children", json.optString("children"));
            values.put("last_update_datetime", json.optString("last_update_datetime"));
            values.put("memberimage", json.optString("memberimage"));
            values.put("memberspouseimage", json.optString("memberspouseimage"));
            values.put("status", json.optString("status"));
            values.put("filter1", json.optString("filter1"));
            values.put("filter2", json.optString("filter2"));
            values.put("app_version", json.optString("app_version"));
            values.put("b_cat", json.optString("b_cat"));
            values.put("b_subcat", json.optString("b_subcat"));
            values.put("franchise", json.optString("franchise"));
            values.put("type_of_member", json.optString("type_of_member"));
            values.put("represented_by", json.optString("represented_by"));
            values.put("year_of_estb", json.optString("year_of_estb"));
            values.put("company_strength", json.optString("company_strength"));
            values.put("description", json.optString("description"));
            values.put("business_pincode", json.optString("business_pincode"));
            values.put("date_of_update", json.optString("date_of_update"));
            values.put("date_n_time_of_modification", json.optString("date_n_time_of_modification"));
            values.put("billing_address",json.optString("billing_address"));
            values.put("gender",json.optString("gender"));
            values.put("date_of_joining",json.optString("date_of_joining"));
            values.put("resident_fax",json.optString("resident_fax"));
            values.put("business_mobile",json.optString("business_mobile"));
            values.put("business_email",json.optString("business_email"));
            values.put("association_member_status",json.optString("association_member_status"));
            // The row is chosen by the signed-in member's id from AppConfig, not by the memberid
            // in the JSON; the memberid column takes the JSON value, or keeps the signed-in
            // member's id when the JSON has none (the profile screens drop it).
            String whereClause = "memberid=?";
            String[] whereArgs = { AppConfig.memberId };
            // The count of updated rows that update returns is ignored, so the caller cannot tell
            // whether a row was changed.
            database.update("directory", values, whereClause, whereArgs);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * True when the named table holds at least one row. tableName is inserted as text into the
     * SQL, so it must name an existing table; otherwise rawQuery throws to the caller, as nothing
     * here catches it.
     */
    public boolean hasRows(String tableName) {
        String query = "SELECT * FROM " + tableName;
        Cursor cursor = database.rawQuery(query, null);
        return cursor.getCount() > 0;
    }


    /**
     * Closes the shared handle; any later query or write on this instance runs against a closed
     * database and throws.
     */
    public void close() {
        if (database != null) {
            database.close();
        }
    }

    /**
     * Deletes every row of the named table, since a null where clause matches all rows; the empty
     * argument array binds nothing. Errors such as an unknown table are printed and ignored.
     */
    public void clearTable(String tableName) {
        try {
            database.delete(tableName, null, new String[]{});

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Empties every table listed in sqlite_master, which includes tables created by SQLite or the
     * platform as well as the script's own. The names are collected into a list before any delete
     * runs. The deletes are not wrapped in a transaction, so a failure part-way leaves the earlier
     * tables already emptied.
     */
    public void clearAllTables() {
        try {
            Cursor cursor = database.rawQuery("SELECT name FROM sqlite_master WHERE type='table'", null);
            List<String> tables = new ArrayList<>();
            while (cursor.moveToNext()) {
                tables.add(cursor.getString(0));
            }

            // Loop through tables and delete their data
            for (String table : tables) {
                database.delete(table, null, new String[]{});
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Deletes every directory member whose id is absent from the given comma-separated list,
     * binding each id as its own parameter. For example "'a','b'" becomes ids [a, b] and the
     * statement DELETE FROM directory WHERE memberid NOT IN (?,?). A null or empty input gives no
     * ids, so the statement reads NOT IN (), which SQLite treats as true for every row, and the
     * whole directory is cleared.
     */
    public void deleteMembersNotIn(String newDirectoryMemberIds) {
        try {
            List<String> ids = splitIdList(newDirectoryMemberIds);
            StringBuilder placeholders = new StringBuilder();
            // Builds one "?" per id separated by commas, so three ids give "?,?,?" and the
            // placeholder count always equals the number of bound values.
            for (int i = 0; i < ids.size(); i++) {
                if (i > 0) {
                    placeholders.append(",");
                }
                placeholders.append("?");
            }
            String query = "DELETE FROM directory WHERE memberid NOT IN (" + placeholders + ")";
            database.execSQL(query, ids.toArray(new Object[0]));

            // Logs the statement and the parsed ids so the deletion can be matched with the list
            // it was built from.
            AppConfig.log("delete_checking_directory", query + " " + ids);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Turns a comma-separated id string into plain ids: each piece is trimmed, empty pieces are
     * dropped, and one enclosing pair of single or double quotes is removed with doubled quotes
     * inside undone. For example " 'O''Neil' , \"7\", 12," gives [O'Neil, 7, 12]. Commas are split
     * before quotes are looked at, so "'a,b'" yields "'a" and "b'", each kept with its lone quote.
     */
    private static List<String> splitIdList(String idList) {
        List<String> ids = new ArrayList<>();
        // A null list gives an empty result, which the caller turns into a delete of every
        // directory row.
        if (idList == null) {
            return ids;
        }
        for (String part : idList.split(",")) {
            String id = part.trim();
            if (id.isEmpty()) {
                continue;
            }
            // The length check keeps a lone quote character such as "'" from being treated as an
            // empty quoted id; it is kept as it stands.
            if (id.length() >= 2 && id.startsWith("'") && id.endsWith("'")) {
                id = id.substring(1, id.length() - 1).replace("''", "'");
            } else if (id.length() >= 2 && id.startsWith("\"") && id.endsWith("\"")) {
                id = id.substring(1, id.length() - 1).replace("\"\"", "\"");
            }
            ids.add(id);
        }
        return ids;
    }


    /**
     * Returns directory rows whose given column equals filter, sorted by firstname. The value is
     * bound as a parameter, but columnName is inserted as text into the SQL and must be a valid
     * column name. String.valueOf makes a null filter match the text "null".
     */
    public List<MemberProfile> getMembersByColumn(String columnName, String filter) {
        List<MemberProfile> memberList = new ArrayList<MemberProfile>();
        Cursor cursor = null;
        try {
            String query = "select * from directory where " + columnName + "=? ORDER BY firstname ASC";
            cursor = database.rawQuery(query, new String[]{String.valueOf(filter)});

            if (cursor.moveToFirst()) {
                do {
                    MemberProfile member = new MemberProfile();
                    member.setCity(cursor.getString(2));
                    // Columns 6 and 7 are joined with a space, so a NULL in either shows as the
                    // text "null".
                    member.setState(cursor.getString(6) + " " + cursor.getString(7));
                    member.setPhoneNumber(cursor.getString(14));
                    member.setFacebookUrl(cursor.getString(21));
                    member.setTwitterUrl(cursor.getString(22));
                    member.setAddress(cursor.getString(32));
                    memberList.add(member);
                } while (cursor.moveToNext());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return memberList;
    }

    /**
     * Same query as getMembersByColumn, but each row fills a FacilityInfo, including column 60, so
     * the directory table needs at least 61 columns for a row to be read.
     */
    public List<FacilityInfo> getMemberSummariesByColumn(String columnName, String filter) {
        List<FacilityInfo> summaryList = new ArrayList<FacilityInfo>();
        Cursor cursor = null;
        try {
            String query = "select * from directory where " + columnName + "=? ORDER BY firstname ASC";
            cursor = database.rawQuery(query, new String[]{String.valueOf(filter)});

            if (cursor.moveToFirst()) {
                do {
                    FacilityInfo item = new FacilityInfo();
                    item.setName(cursor.getString(2));
                    item.setCode(cursor.getString(6) + " " + cursor.getString(7));
                    item.setRegion(cursor.getString(14));
                    item.setExtra(cursor.getString(21));
                    item.setDescription(cursor.getString(22));
                    item.setZone(cursor.getString(32));
                    item.setNote(cursor.getString(60));
                    summaryList.add(item);
                } while (cursor.moveToNext());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return summaryList;
    }


    /**
     * Same query as getMembersByColumn, mapped with the column positions used by
     * getAssociateMembers (27 and 42 instead of 6, 7 and 14).
     */
    public List<MemberProfile> getMemberNamesByColumn(String columnName, String filter) {
        List<MemberProfile> profileList = new ArrayList<MemberProfile>();
        Cursor cursor = null;
        try {
            String query = "select * from directory where " + columnName + "=? ORDER BY firstname ASC";
            cursor = database.rawQuery(query, new String[]{String.valueOf(filter)});

            if (cursor.moveToFirst()) {
                do {
                    MemberProfile profile = new MemberProfile();
                    profile.setCity(cursor.getString(2));
                    profile.setState(cursor.getString(27));
                    profile.setPhoneNumber(cursor.getString(42));
                    profile.setFacebookUrl(cursor.getString(21));
                    profile.setTwitterUrl(cursor.getString(22));
                    profile.setAddress(cursor.getString(32));
                    profileList.add(profile);
                } while (cursor.moveToNext());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return profileList;
    }


    /**
     * Returns members with a non-empty spousesname, sorted by it; the != '' test also drops NULL
     * values. Each entry holds memberid, spousesname, and the member's first and last name joined
     * by a space.
     */
    public List<MemberProfile> getSpouseList() {
        List<MemberProfile> spouseList = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = database.rawQuery("select memberid, spousesname, firstname, lastname from directory where spousesname !='' ORDER BY spousesname ASC", new String[]{});
            if (cursor.moveToFirst()) {
                do {
                    MemberProfile spouse = new MemberProfile();
                    spouse.setCity(cursor.getString(0));
                    spouse.setState(cursor.getString(1));
                    spouse.setPhoneNumber(cursor.getString(2) + " " + cursor.getString(3));
                    spouseList.add(spouse);
                } while (cursor.moveToNext());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return spouseList;
    }

    /**
     * Returns the chosen column of the first about row whose buttontext matches. When no row
     * matches or the query fails, buttonText itself comes back as the fallback, so
     * getAboutField("information", "Contact") with no match returns "Contact". A NULL column gives
     * null. field is inserted as text into the SQL and must be a valid column name.
     */
    public String getAboutField(String field, String buttonText) {

        try {
            Cursor cursor = database.rawQuery("SELECT " + field + "  FROM about WHERE buttontext = ?",
                    new String[]{String.valueOf(buttonText)});
            if (cursor.moveToFirst()) {
                buttonText = cursor.getString(0);
                // The empty loop only steps the cursor past the remaining rows; nothing after the
                // first row is used.
                while (cursor.moveToNext()) {
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return buttonText;
    }

    /**
     * Returns every image link of one album, each held in a profile's city field, in the order
     * SQLite returns them.
     */
    public List<MemberProfile> getGalleryImages(String albumId) {
        List<MemberProfile> galleryItems = new ArrayList<MemberProfile>();
        Cursor cursor = null;
        try {
            String query = "select image_link FROM  gallery WHERE album_id = ?";
            cursor = database.rawQuery(query, new String[]{String.valueOf(albumId)});
            if (cursor.moveToFirst()) {
                do {
                    MemberProfile item = new MemberProfile();
                    item.setCity(cursor.getString(0));
                    galleryItems.add(item);
                } while (cursor.moveToNext());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return galleryItems;
    }


    /**
     * Lists distinct values of one directory column in ascending order. Unlike
     * getDistinctValuesDesc, empty strings and NULL are kept, and NULL sorts first because SQLite
     * orders it before every other value. columnName is inserted as text into the SQL.
     */
    public ArrayList<String> getDistinctDirectoryValues(String columnName){
        ArrayList<String> values = new ArrayList<>();
        try{
            Cursor cursor = database.rawQuery("SELECT DISTINCT "+columnName+" FROM directory ORDER BY "+columnName+" ASC", null);
            if(cursor.moveToFirst()){
                do{
                    values.add(cursor.getString(0));
                }while(cursor.moveToNext());
            }
        }catch(Exception ex){
            ex.printStackTrace();
        }
        return values;
    }
    /**
     * Lists each gallery year once, newest first by text order, storing the same year in both city
     * and state. There is no try block, so query errors reach the caller.
     */
    public List<MemberProfile> getGalleryYears() {
        List<MemberProfile> yearList = new ArrayList<MemberProfile>();
        Cursor cursor = database.rawQuery("select DISTINCT gallery_year FROM  gallery order by gallery_year desc", null);
        if (cursor.moveToFirst()) {
            do {
                MemberProfile memberProfile = new MemberProfile();
                memberProfile.setCity(cursor.getString(0));
                memberProfile.setState(cursor.getString(0));
                yearList.add(memberProfile);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return yearList;
    }

    /**
     * Lists the distinct date_time values of one leadership category, newest first by text order,
     * each copied into both city and state; these are the values getLeadership takes as its first
     * argument.
     */
    public List<MemberProfile> getLeadershipDates(String leadershipType) {
        List<MemberProfile> dateList = new ArrayList<MemberProfile>();
        String query = "select distinct date_time from leadership where category = ?"
                + " order by date_time desc";
        Cursor cursor = database.rawQuery(query, new String[]{String.valueOf(leadershipType)});
        if (cursor.moveToFirst()) {
            do {
                MemberProfile memberProfile = new MemberProfile();
                memberProfile.setCity(cursor.getString(0));
                memberProfile.setState(cursor.getString(0));
                dateList.add(memberProfile);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return dateList;
    }

    /**
     * Lists each distinct about button text ordered by sl_no, for building the about menu;
     * getAboutByButtonText and getAboutField then look rows up by these texts.
     */
    public ArrayList<String> getAboutButtonTexts() {

        ArrayList<String> buttonTexts = new ArrayList<>();
        try {
            Cursor cursor = database.rawQuery("SELECT DISTINCT buttontext  FROM about ORDER BY sl_no", null);
            if (cursor.moveToFirst()) {
                do {
                    buttonTexts.add(cursor.getString(0));
                } while (cursor.moveToNext());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return buttonTexts;
    }


    /**
     * Returns every directory row sorted by sortColumn, inserted as text into the SQL, with no
     * filter. It maps the same positions as getMembersSortedByColumn and also puts column 60 into
     * extra info.
     */
    public List<MemberProfile> getMembersSorted(String sortColumn) {
        List<MemberProfile> memberList = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = database.rawQuery("select * from directory ORDER BY " + sortColumn + " ASC", new String[]{});
            if (cursor.moveToFirst()) {
                do {
                    MemberProfile member = new MemberProfile();
                    member.setCity(cursor.getString(2));
                    member.setState(cursor.getString(6) + " " + cursor.getString(7));
                    member.setPhoneNumber(cursor.getString(14));
                    member.setFacebookUrl(cursor.getString(21));
                    member.setTwitterUrl(cursor.getString(22));
                    member.setAddress(cursor.getString(32));
                    member.setExtraInfo(cursor.getString(60));
                    memberList.add(member);
                } while (cursor.moveToNext());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return memberList;
    }


    /**
     * Same query as getMembersSorted, but each row fills a FacilityInfo with the same positions,
     * column 60 going to the note.
     */
    public List<FacilityInfo> getMemberSummariesSorted(String sortColumn) {
        List<FacilityInfo> memberList = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = database.rawQuery("select * from directory ORDER BY " + sortColumn + " ASC", new String[]{});
            if (cursor.moveToFirst()) {
                do {
                    FacilityInfo member = new FacilityInfo();
                    member.setName(cursor.getString(2));
                    member.setCode(cursor.getString(6) + " " + cursor.getString(7));
                    member.setRegion(cursor.getString(14));
                    member.setExtra(cursor.getString(21));
                    member.setDescription(cursor.getString(22));
                    member.setZone(cursor.getString(32));
                    member.setNote(cursor.getString(60));
                    memberList.add(member);
                } while (cursor.moveToNext());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return memberList;
    }


    /**
     * Same query as getMembersSorted, mapped with the positions used by getAssociateMembers (27
     * and 42 in place of 6, 7 and 14).
     */
    public List<MemberProfile> getMemberNamesSorted(String sortColumn) {
        List<MemberProfile> memberList = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = database.rawQuery("select * from directory ORDER BY " + sortColumn + " ASC", new String[]{});
            if (cursor.moveToFirst()) {
                do {
                    MemberProfile member = new MemberProfile();
                    member.setCity(cursor.getString(2));
                    member.setState(cursor.getString(27));
                    member.setPhoneNumber(cursor.getString(42));
                    member.setFacebookUrl(cursor.getString(21));
                    member.setTwitterUrl(cursor.getString(22));
                    member.setAddress(cursor.getString(32));
                    memberList.add(member);
                } while (cursor.moveToNext());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return memberList;
    }

    /**
     * Returns directory rows whose industryname is exactly 'Restaurant', one per firstname and
     * lastname pair, sorted by sortColumn. Grouping on the name pair collapses members who share
     * both names into one entry, whose other columns come from one arbitrary row of that group.
     */
    public List<MemberProfile> getRestaurantMembers(String sortColumn) {
        List<MemberProfile> memberList = new ArrayList<>();
        Cursor cursor = null;
        try {
            String query = "select * from directory where industryname = 'Restaurant'  group by firstname,lastname"
                    + " ORDER BY " + sortColumn + " ASC";
            cursor = database.rawQuery(query, new String[]{});
            if (cursor.moveToFirst()) {
                do {
                    MemberProfile member = new MemberProfile();
                    member.setCity(cursor.getString(2));
                    member.setState(cursor.getString(6) + " " + cursor.getString(7));
                    member.setPhoneNumber(cursor.getString(14));
                    member.setFacebookUrl(cursor.getString(21));
                    member.setTwitterUrl(cursor.getString(22));
                    member.setAddress(cursor.getString(32));
                    memberList.add(member);
                } while (cursor.moveToNext());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return memberList;
    }


}
