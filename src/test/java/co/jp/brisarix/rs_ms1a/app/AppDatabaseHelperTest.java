/*
 * Checks the app's SQLite helper in two cases: opening when no database file exists, and opening
 * over a file built by hand with an older schema. Each test first clears the helper's shared
 * instance, so getInstance builds a new helper whose state and version fields record what this one
 * open did. The names and columns helpers read sqlite_master and table_info. The tests compare
 * those sets with the expected tables, views and columns, then query rows that show joined or
 * migrated data.
 */
package co.jp.brisarix.rs_ms1a.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The database rs_ms1a.db: created at version 11, and upgraded from an older schema as onUpgrade says. */
@RunWith(RobolectricTestRunner.class)
public class AppDatabaseHelperTest {

    /**
     * Both getInstance and getDatabasePath take this application context, so both tests reach the
     * same database file.
     */
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // Clears the cached helper. Without this, a test could get a helper already opened by an
        // earlier one, and its state and version would describe that open instead.
        AppDatabaseHelper.instance = null;
    }

    /**
     * Collects the names of all schema objects of one type, such as table or view, bound as a
     * parameter; the set drops order, which suits the containsAll checks.
     */
    private static Set<String> names(SQLiteDatabase db, String type) {
        Set<String> out = new HashSet<>();
        try (Cursor c = db.rawQuery("select name from sqlite_master where type = ?", new String[]{type})) {
            while (c.moveToNext()) out.add(c.getString(0));
        }
        return out;
    }

    private static Set<String> columns(SQLiteDatabase db, String table) {
        Set<String> out = new HashSet<>();
        // Column 1 of each table_info row is the column name. The table name is pasted into the
        // SQL text, so it must be a plain identifier. An unknown table gives no rows and an empty
        // set.
        try (Cursor c = db.rawQuery("pragma table_info(" + table + ")", null)) {
            while (c.moveToNext()) out.add(c.getString(1));
        }
        return out;
    }

    @Test
    public void freshDatabaseIsCreatedAtVersion11WithItsTablesAndViews() {
        AppDatabaseHelper helper = AppDatabaseHelper.getInstance(context);
        // getWritableDatabase is what runs the create or upgrade path, so state and version are
        // only meaningful after this call.
        SQLiteDatabase db = helper.getWritableDatabase();

        assertEquals(11, db.getVersion());
        assertEquals(DatabaseController.DB_STATE.CREATE, helper.state);
        // containsAll lets the file hold further tables, such as SQLite's own sqlite_sequence that
        // autoincrement creates.
        assertTrue(names(db, "table").containsAll(java.util.Arrays.asList("PictureQueue", "PictureSave", "RepeaterList",
                "YourCallsign", "ElviVio", "ElviVioTracking", "TextTransferHistory", "ApplicationSettings",
                "EditUrlHistory", "TXMessageHistory", "OfflineMap", "RepeaterListUrl")));
        assertTrue(names(db, "view").containsAll(java.util.Arrays.asList("V_ElviVio_All", "V_ElviVio_List", "V_ElviVio_Map")));
        // the views work: a received DV call from a known your-call-sign entry is listed with its name
        db.execSQL("insert into YourCallsign (personal_name, personal_call_sign, create_date) values (?, ?, ?)",
                new Object[]{"Taro", "JA1AAA", "2026/01/01"});
        // The caller inserted here equals the personal call sign stored just above, so the list
        // view can pair the two rows.
        db.execSQL("insert into ElviVio (caller, called, rxrpt1, rxrpt2, frequency, recvtime, gps_symbol, ssid) values (?, ?, ?, ?, ?, ?, ?, ?)",
                new Object[]{"JA1AAA", "CQCQCQ", "", "", "145.000", "2026/01/01 10:00:00", "", ""});
        try (Cursor c = db.rawQuery("select caller_name, caller_category from V_ElviVio_List", null)) {
            assertTrue(c.moveToFirst());
            assertEquals("Taro", c.getString(0));
            // For this caller the view reports the personal name from YourCallsign and the
            // category 'your'.
            assertEquals("your", c.getString(1));
        }
    }

    @Test
    public void version6DatabaseIsUpgradedStepByStep() {
        // The old file goes exactly where the helper looks for rs_ms1a.db, so the helper opens it
        // instead of creating a new one.
        File file = context.getDatabasePath("rs_ms1a.db");
        // The databases directory may not exist yet in a fresh app, and openOrCreateDatabase needs
        // it.
        file.getParentFile().mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
        // Builds the version 6 tables by hand. Later additions, such as PictureQueue's latitude
        // and longitude and the OfflineMap and RepeaterListUrl tables, are left out, so the
        // upgrade has to add them.
        old.execSQL("CREATE TABLE PictureQueue (callercallsign TEXT,destcallsign TEXT,date TEXT,picture_no INTEGER not null default 0,binary_data BLOB not null default 0,picture_size INTEGER not null default 0,picture_quality INTEGER not null default 0,sent INTEGER not null default 0,primary key(callercallsign, destcallsign,picture_no))");
        old.execSQL("CREATE TABLE PictureSave (callercallsign TEXT,destcallsign TEXT,picture_no INTEGER not null default 0,receiveDay TEXT, size INTEGER not null default 0,quality INTEGER not null default 0,position_x integer not null default 0,position_y integer not null default 0,picture_data BLOB not null default 0,primary key(callercallsign, destcallsign, picture_no))");
        old.execSQL("CREATE TABLE RepeaterList (_id integer primary key autoincrement not null,group_no INTEGER not null default 0,group_name TEXT,repeater_name TEXT,repeater_sub_name TEXT,mode TEXT,repeater_call_sign TEXT,gateway_call_sign TEXT,frequency TEXT,duplicate TEXT,tone TEXT,repeater_tone TEXT,offset TEXT,rpt1use INTEGER not null default 0,position INTEGER not null default 0,latitude TEXT,longitude TEXT,utc_offset TEXT,band TEXT)");
        old.execSQL("CREATE TABLE YourCallsign (_id integer primary key autoincrement not null,personal_name TEXT,personal_call_sign TEXT,create_date TEXT)");
        old.execSQL("CREATE TABLE ElviVio (_id integer primary key autoincrement not null,caller TEXT,caller_memo TEXT,called TEXT,rxrpt1 TEXT,rxrpt2 TEXT,frequency TEXT,ur_rpt TEXT,linkdirect TEXT,bk_emr TEXT,recvtime TEXT,message TEXT,gps_callsign TEXT,latitude TEXT,longitude TEXT,gridlocator TEXT,altitude TEXT,course TEXT,speed TEXT,dircttime TEXT,ssid TEXT,gps_symbol TEXT,gps_comment TEXT,power TEXT,height TEXT,gain TEXT,dir TEXT,object_name TEXT,item_name TEXT,gps_type TEXT,winddir TEXT,windspd TEXT,instwindspd TEXT,temp TEXT,rain1h TEXT,rain24h TEXT,rainmid TEXT,humi TEXT,baro TEXT,gps_format TEXT,pic_flg TEXT,text_flg TEXT)");
        old.execSQL("CREATE TABLE TextTransferHistory (_id integer primary key autoincrement not null,transfer_flg INTEGER not null,transfer_date TEXT not null,message TEXT,callercallsign TEXT not null,destcallsign TEXT)");
        old.execSQL("CREATE TABLE ApplicationSettings (_id integer primary key autoincrement not null,display_auto_off_flg INTEGER not null,lat_lon_unit TEXT not null,height_distance_unit TEXT not null,speed_unit TEXT not null,atm_temp_unit TEXT not null,atm_press_unit TEXT not null,rain_fall_unit TEXT not null,wind_speed_unit TEXT not null,text_received_message_flg INTEGER not null,picture_received_status_flg INTEGER not null,position_received_status_flg INTEGER not null,file_type TEXT not null,delimiter_type TEXT not null,decimal_point_type TEXT not null,day_type TEXT not null,civ_receive_address TEXT not null,civ_send_address TEXT not null,home_icon_type TEXT not null)");
        // Existing rows give the upgrade data to convert: this history row has no picture_no, and
        // the repeater row's offset has a leading zero.
        old.execSQL("insert into TextTransferHistory (transfer_flg, transfer_date, message, callercallsign, destcallsign) values (0, '2020/01/01', 'hi', 'JA1AAA', 'JA1BBB')");
        old.execSQL("insert into RepeaterList (repeater_name, mode, utc_offset) values ('Tokyo', 'DV', '+09:00')");
        // The helper compares this user_version with its own version 11 to choose onUpgrade from
        // 6.
        old.setVersion(6);
        old.close();

        AppDatabaseHelper helper = AppDatabaseHelper.getInstance(context);
        SQLiteDatabase db = helper.getWritableDatabase();

        assertEquals(11, db.getVersion());
        assertEquals(DatabaseController.DB_STATE.UPGRADE, helper.state);
        // helper.version keeps the version found on disk before the upgrade, not the new one.
        assertEquals(6, helper.version);
        assertTrue(columns(db, "ApplicationSettings").containsAll(java.util.Arrays.asList("radio_type", "baudrate",
                "civ_receive_address_id51", "ssid", "civ_unproto_address", "dv_unproto_address", "symbol_direct2")));
        assertTrue(columns(db, "PictureQueue").containsAll(java.util.Arrays.asList("latitude", "longitude")));
        assertTrue(names(db, "table").containsAll(java.util.Arrays.asList("OfflineMap", "RepeaterListUrl")));
        assertTrue(names(db, "view").containsAll(java.util.Arrays.asList("V_ElviVio_All", "V_ElviVio_List")));
        try (Cursor c = db.rawQuery("select picture_no from TextTransferHistory", null)) {
            assertTrue(c.moveToFirst());
            // The history row inserted before the upgrade holds -1 in its new picture_no column.
            assertEquals(-1, c.getInt(0));
        }
        try (Cursor c = db.rawQuery("select utc_offset from RepeaterList", null)) {
            assertTrue(c.moveToFirst());
            // The offset '+09:00' stored at version 6 reads back as '+9:00', with the hour's
            // leading zero dropped.
            assertEquals("+9:00", c.getString(0));
        }
    }
}
