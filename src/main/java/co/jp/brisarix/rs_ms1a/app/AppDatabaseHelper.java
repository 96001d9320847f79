/*
 * Opens the SQLite database rs_ms1a.db, builds its tables and three ElviVio views when the file is
 * first created, migrates older schemas step by step, and reports the outcome. getInstance makes
 * one shared helper at schema version 11. SQLiteOpenHelper then calls onCreate or onUpgrade as
 * needed, and onOpen after them. Those two methods record CREATE, UPGRADE or ERROR in state, and
 * onUpgrade also stores the old version number. onOpen turns a state still at NONE into OPEN and
 * broadcasts the state code and version, so listeners learn what happened on this open.
 */
package co.jp.brisarix.rs_ms1a.app;

import app.export.AppDataStore;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import co.jp.brisarix.library.utils.ApplicationUtils;
import co.jp.brisarix.rs_ms1a.data.RepeaterListTblCtl;

public final class AppDatabaseHelper extends SQLiteOpenHelper
{
    /**
     * Shared helper, filled lazily by getInstance; the constructor is public too, and any helper
     * built that way keeps its own state and version.
     */
    public static AppDatabaseHelper instance;
    /**
     * Outcome of the latest open: NONE until the first open, then CREATE, UPGRADE, ERROR or OPEN.
     * Once it leaves NONE this class only changes it again in onCreate or onUpgrade, so later
     * onOpen calls on the same helper broadcast the same value again.
     */
    public DatabaseController.DB_STATE state;

    /**
     * Version reported in the broadcast: 11 from getInstance, replaced by the old on-disk version
     * whenever onUpgrade runs.
     */
    public int version;

    /**
     * Synchronized so that concurrent first calls build only one helper; the Context is used only
     * on that first call, and later arguments are ignored.
     */
    public static synchronized AppDatabaseHelper getInstance(Context context) {
        if (instance == null) {
            // The version 11 handed to SQLiteOpenHelper picks the callback: a missing file leads
            // to onCreate, a lower stored version to onUpgrade, and a higher one to the inherited
            // onDowngrade.
            AppDatabaseHelper helper = new AppDatabaseHelper(context, "rs_ms1a.db", (SQLiteDatabase.CursorFactory) null, 11);
            helper.state = DatabaseController.DB_STATE.NONE;
            // Kept equal to the schema version passed above, so that a create or a plain open
            // broadcasts 11.
            helper.version = 11;
            instance = helper;
        }
        return instance;
    }

    /**
     * Sets nothing beyond the superclass, so state starts null and version 0. A caller other than
     * getInstance must set state before a plain open, because onOpen reads state.code.
     */
    public AppDatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version)
    {
        super(context, name, factory, version);
    }

    @Override // android.database.sqlite.SQLiteOpenHelper
    public final void onCreate(SQLiteDatabase db) {
        // A failing statement stops the ones after it, and the exception is caught here, so the
        // open goes on. Only state becomes ERROR, and onOpen broadcasts that.
        try {
            // Caller, destination and picture_no together form the key, so a second row with the
            // same three values conflicts with the primary key.
            db.execSQL("CREATE TABLE PictureQueue (callercallsign TEXT,destcallsign TEXT,date TEXT,picture_no INTEGER not null default 0,binary_data BLOB not null default 0,picture_size INTEGER not null default 0,picture_quality INTEGER not null default 0,sent INTEGER not null default 0,latitude TEXT not null default '',longitude TEXT not null default '',primary key(callercallsign, destcallsign,picture_no))");
            db.execSQL("CREATE TABLE PictureSave (callercallsign TEXT,destcallsign TEXT,picture_no INTEGER not null default 0,receiveDay TEXT, size INTEGER not null default 0,quality INTEGER not null default 0,position_x integer not null default 0,position_y integer not null default 0,picture_data BLOB not null default 0,latitude TEXT not null default '',longitude TEXT not null default '',primary key(callercallsign, destcallsign, picture_no))");
            // Every table referenced by the views below must be created before them. This includes
            // RepeaterList, YourCallsign and ElviVio.
            db.execSQL("CREATE TABLE RepeaterList (_id integer primary key autoincrement not null,group_no INTEGER not null default 0,group_name TEXT,repeater_name TEXT,repeater_sub_name TEXT,mode TEXT,repeater_call_sign TEXT,gateway_call_sign TEXT,frequency TEXT,duplicate TEXT,tone TEXT,repeater_tone TEXT,offset TEXT,rpt1use INTEGER not null default 0,position INTEGER not null default 0,latitude TEXT,longitude TEXT,utc_offset TEXT,band TEXT)");
            db.execSQL("CREATE TABLE YourCallsign (_id integer primary key autoincrement not null,personal_name TEXT,personal_call_sign TEXT,create_date TEXT)");
            db.execSQL("CREATE TABLE ElviVio (_id integer primary key autoincrement not null,caller TEXT,caller_memo TEXT,called TEXT,rxrpt1 TEXT,rxrpt2 TEXT,frequency TEXT,ur_rpt TEXT,linkdirect TEXT,bk_emr TEXT,recvtime TEXT,message TEXT,gps_callsign TEXT,latitude TEXT,longitude TEXT,gridlocator TEXT,altitude TEXT,course TEXT,speed TEXT,dircttime TEXT,ssid TEXT,gps_symbol TEXT,gps_comment TEXT,power TEXT,height TEXT,gain TEXT,dir TEXT,object_name TEXT,item_name TEXT,gps_type TEXT,winddir TEXT,windspd TEXT,instwindspd TEXT,temp TEXT,rain1h TEXT,rain24h TEXT,rainmid TEXT,humi TEXT,baro TEXT,gps_format TEXT,pic_flg TEXT,text_flg TEXT)");
            // display_visible becomes 1 when an insert leaves it out.
            db.execSQL("CREATE TABLE ElviVioTracking (_id integer primary key autoincrement not null,caller TEXT,ssid TEXT,gps_symbol TEXT,display_visible INTEGER default 1 )");
            // picture_no is not null and has no default here, so every insert must supply it;
            // upgraded databases get it with default -1 instead.
            db.execSQL("CREATE TABLE TextTransferHistory (_id integer primary key autoincrement not null,transfer_flg INTEGER not null,transfer_date TEXT not null,message TEXT,callercallsign TEXT not null,destcallsign TEXT,picture_no INTEGER not null)");
            // Every settings column is not null with no default, so an insert must supply all of
            // them. The upgrade steps add the later columns with defaults, which SQLite requires
            // for a not-null column added by ALTER TABLE.
            db.execSQL("CREATE TABLE ApplicationSettings (_id integer primary key autoincrement not null,display_auto_off_flg INTEGER not null,lat_lon_unit TEXT not null,height_distance_unit TEXT not null,speed_unit TEXT not null,atm_temp_unit TEXT not null,atm_press_unit TEXT not null,rain_fall_unit TEXT not null,wind_speed_unit TEXT not null,text_received_message_flg INTEGER not null,picture_received_status_flg INTEGER not null,position_received_status_flg INTEGER not null,file_type TEXT not null,delimiter_type TEXT not null,decimal_point_type TEXT not null,day_type TEXT not null,civ_receive_address TEXT not null,civ_send_address TEXT not null,home_icon_type TEXT not null,radio_type INTEGER not null,baudrate INTEGER not null,civ_receive_address_id51 TEXT not null,ssid INTEGER not null,civ_unproto_address INTEGER not null,civ_unproto_address_direct TEXT not null,dv_unproto_address INTEGER not null,dv_unproto_address_direct TEXT not null,symbol INTEGER not null,symbol_direct1 INTEGER not null,symbol_direct2 INTEGER not null)");
            db.execSQL("CREATE TABLE EditUrlHistory (_id INTEGER primary key autoincrement not null,url_edit_site_name TEXT not null,url_edit_link TEXT not null,url_edit_target_kind default 0 not null,url_edit_datetime TEXT not null)");
            db.execSQL("CREATE TABLE TXMessageHistory (_id INTEGER primary key autoincrement not null,dv_send_message TEXT not null,make_message_datetime TEXT not null,select_message INTEGER not null)");
            // rxrpt is rxrpt2 when that is not empty, else frequency, and it joins to DV repeaters
            // keyed the same way by repeater_call_sign or frequency. ur gives caller a name from
            // YourCallsign or from DV repeater and gateway call signs. min picks 'RPT' over 'your'
            // because 'R' sorts before 'y', and ifnull gives '' when nothing matches. Example:
            // rxrpt2 '' and frequency '439.000' join a DV repeater with an empty call sign and
            // frequency '439.000'. The left joins keep every ElviVio row, but two DV repeaters
            // with the same rxrpt yield two rows.
            db.execSQL("CREATE VIEW V_ElviVio_All as select base.*, ur.name as caller_name, ifnull(ur.caller_category,'') as caller_category, urp.name as called_name, rp.repeater_name as rxrpt_name, rp.frequency as rxrpt_frequency from (( (select *, case when rxrpt2 <> '' then rxrpt2 else frequency end as rxrpt from ElviVio)  as base left outer join  ( select callsign, max(name) as name, min(caller_category) as caller_category from ( select personal_call_sign as callsign, personal_name as name, 'your' as caller_category from YourCallsign union all select repeater_call_sign as callsign, repeater_name as name, 'RPT' as caller_category from RepeaterList where repeater_call_sign <> '' and mode='DV' union all select gateway_call_sign as callsign, repeater_name as name, 'RPT' as caller_category from RepeaterList where gateway_call_sign <> '' and mode='DV' ) group by callsign ) as ur on base.caller = ur.callsign) left outer join  (select *, case when repeater_call_sign <> '' then repeater_call_sign else frequency end as rxrpt, case when gateway_call_sign <> '' then gateway_call_sign else '123456789' end as gw from RepeaterList where mode='DV' ) as rp  on (base.rxrpt = rp.rxrpt)) left outer join  ( select callsign, max(name) as name from ( select personal_call_sign as callsign, personal_name as name from YourCallsign union all select repeater_call_sign as callsign, repeater_name as name from RepeaterList where repeater_call_sign <> '' and mode='DV' ) group by callsign ) as urp on base.called = urp.callsign");
            // Keeps one row for each combination of caller, called, rxrpt1 and rxrpt2: the one
            // with the greatest recvtime, compared as text, and among ties the greatest _id. Rows
            // where any of those four columns is NULL fail the equality tests and never appear.
            db.execSQL("CREATE VIEW V_ElviVio_List as select base.* from V_ElviVio_All as base where _id in ( select max(tmpbase._id) from V_ElviVio_All as tmpbase, ( select  caller, called, rxrpt1, rxrpt2, max(recvtime) as max_recvtime from ElviVio group by  caller, called, rxrpt1, rxrpt2 ) as max where tmpbase.caller = max.caller and tmpbase.called = max.called and tmpbase.rxrpt1 = max.rxrpt1 and tmpbase.rxrpt2 = max.rxrpt2 and tmpbase.recvtime = max.max_recvtime group by  tmpbase.caller, tmpbase.called, tmpbase.rxrpt1, tmpbase.rxrpt2)");
            // For each caller, gps_symbol and ssid, keeps every row with the latest recvtime, so
            // ties are not reduced to one row. Callers categorised 'RPT' are left out, while
            // unknown callers, whose category is '', stay in.
            db.execSQL("CREATE VIEW V_ElviVio_Map as select base.* from V_ElviVio_All as base, ( select  caller, gps_symbol, ssid, max(recvtime) as max_recvtime from ElviVio group by  caller, gps_symbol, ssid ) as max where base.caller_category <> 'RPT' and base.caller = max.caller and base.gps_symbol = max.gps_symbol and base.ssid = max.ssid and base.recvtime = max.max_recvtime");
            db.execSQL("CREATE TABLE OfflineMap(_id INTEGER primary key autoincrement not null, name TEXT not null default '',filepath TEXT not null default '',left_top_latitude TEXT not null default '',left_top_longitude TEXT not null default '',right_bottom_latitude TEXT not null default '',right_bottom_longitude TEXT not null default '',create_date TEXT not null default '')");
            db.execSQL("CREATE TABLE RepeaterListUrl (_id INTEGER primary key autoincrement not null,url_site_name TEXT not null,url_link TEXT not null,url_datetime TEXT not null)");
            // Reached only when every statement above succeeded.
            state = DatabaseController.DB_STATE.CREATE;
        } catch (Exception e) {
            state = DatabaseController.DB_STATE.ERROR;
        }
    }

    @Override // android.database.sqlite.SQLiteOpenHelper
    public final void onOpen(SQLiteDatabase db) {
        // CREATE, UPGRADE or ERROR set just before by onCreate or onUpgrade is kept so that the
        // broadcast reports it; only a helper still at NONE reports OPEN.
        if (state == DatabaseController.DB_STATE.NONE) {
            state = DatabaseController.DB_STATE.OPEN;
        }

        // The broadcast carries the enum's code, not the enum itself, under the key State, plus
        // the Version field.
        Intent intent = new Intent("DATABASE_CONTROLLER_EVENT");
        intent.putExtra("State", state.code);
        intent.putExtra("Version", version);
        ApplicationUtils.broadcastIntent(intent);
    }

    /**
     * Runs when the stored version is below 11, inside SQLiteOpenHelper's transaction. ver is the
     * stored version and picks the first step, and every later case runs after it. Example: a
     * version 6 database adds radio_type, baudrate and civ_receive_address_id51, rebuilds both
     * views, then runs the steps for 7, 8 and 9 and stops at break.
     */
    @Override // android.database.sqlite.SQLiteOpenHelper
    public final void onUpgrade(SQLiteDatabase db, int ver, int newVersion) {
        // Stored before any step, so the broadcast reports the version the upgrade started from,
        // even if a step fails.
        this.version = ver;
        // As in onCreate, a failure skips the remaining steps and leaves state at ERROR instead of
        // throwing.
        try {
        // Cases fall through so that every later migration step runs as well.
        switch (ver) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
                // V_ElviVio_All is dropped and recreated instead of altered, because SQLite
                // views cannot be modified in place.
                db.execSQL("DROP View IF EXISTS V_ElviVio_All");
                db.execSQL("CREATE VIEW V_ElviVio_All as select base.*, ur.name as caller_name, ifnull(ur.caller_category,'') as caller_category, urp.name as called_name, rp.repeater_name as rxrpt_name, rp.frequency as rxrpt_frequency from (( (select *, case when rxrpt2 <> '' then rxrpt2 else frequency end as rxrpt from ElviVio)  as base left outer join  ( select callsign, max(name) as name, min(caller_category) as caller_category from ( select personal_call_sign as callsign, personal_name as name, 'your' as caller_category from YourCallsign union all select repeater_call_sign as callsign, repeater_name as name, 'RPT' as caller_category from RepeaterList where repeater_call_sign <> '' and mode='DV' union all select gateway_call_sign as callsign, repeater_name as name, 'RPT' as caller_category from RepeaterList where gateway_call_sign <> '' and mode='DV' ) group by callsign ) as ur on base.caller = ur.callsign) left outer join  (select *, case when repeater_call_sign <> '' then repeater_call_sign else frequency end as rxrpt, case when gateway_call_sign <> '' then gateway_call_sign else '123456789' end as gw from RepeaterList where mode='DV' ) as rp  on (base.rxrpt = rp.rxrpt)) left outer join  ( select callsign, max(name) as name from ( select personal_call_sign as callsign, personal_name as name from YourCallsign union all select repeater_call_sign as callsign, repeater_name as name from RepeaterList where repeater_call_sign <> '' and mode='DV' ) group by callsign ) as urp on base.called = urp.callsign");
                // Gets the same open database, so its changes belong to this upgrade transaction.
                AppDataStore.migrateEditUrlHistory(db);
                // A NOT NULL column added by ALTER TABLE needs a default to fill the existing
                // rows, which is why this column and every one added below has one.
                db.execSQL("ALTER TABLE ApplicationSettings ADD home_icon_type TEXT not null default 0");
            case 6:
                db.execSQL("ALTER TABLE ApplicationSettings ADD radio_type INTEGER not null default 0");
                db.execSQL("ALTER TABLE ApplicationSettings ADD baudrate INTEGER not null default 1");
                db.execSQL("ALTER TABLE ApplicationSettings ADD civ_receive_address_id51 TEXT not null default 86");
                // V_ElviVio_List reads from V_ElviVio_All. Both are rebuilt here so that the
                // list view is recreated together with the current definition of V_ElviVio_All.
                db.execSQL("DROP View IF EXISTS V_ElviVio_List");
                db.execSQL("CREATE VIEW V_ElviVio_List as select base.* from V_ElviVio_All as base where _id in ( select max(tmpbase._id) from V_ElviVio_All as tmpbase, ( select  caller, called, rxrpt1, rxrpt2, max(recvtime) as max_recvtime from ElviVio group by  caller, called, rxrpt1, rxrpt2 ) as max where tmpbase.caller = max.caller and tmpbase.called = max.called and tmpbase.rxrpt1 = max.rxrpt1 and tmpbase.rxrpt2 = max.rxrpt2 and tmpbase.recvtime = max.max_recvtime group by  tmpbase.caller, tmpbase.called, tmpbase.rxrpt1, tmpbase.rxrpt2)");
                db.execSQL("DROP View IF EXISTS V_ElviVio_All");
                db.execSQL("CREATE VIEW V_ElviVio_All as select base.*, ur.name as caller_name, ifnull(ur.caller_category,'') as caller_category, urp.name as called_name, rp.repeater_name as rxrpt_name, rp.frequency as rxrpt_frequency from (( (select *, case when rxrpt2 <> '' then rxrpt2 else frequency end as rxrpt from ElviVio)  as base left outer join  ( select callsign, max(name) as name, min(caller_category) as caller_category from ( select personal_call_sign as callsign, personal_name as name, 'your' as caller_category from YourCallsign union all select repeater_call_sign as callsign, repeater_name as name, 'RPT' as caller_category from RepeaterList where repeater_call_sign <> '' and mode='DV' union all select gateway_call_sign as callsign, repeater_name as name, 'RPT' as caller_category from RepeaterList where gateway_call_sign <> '' and mode='DV' ) group by callsign ) as ur on base.caller = ur.callsign) left outer join  (select *, case when repeater_call_sign <> '' then repeater_call_sign else frequency end as rxrpt, case when gateway_call_sign <> '' then gateway_call_sign else '123456789' end as gw from RepeaterList where mode='DV' ) as rp  on (base.rxrpt = rp.rxrpt)) left outer join  ( select callsign, max(name) as name from ( select personal_call_sign as callsign, personal_name as name from YourCallsign union all select repeater_call_sign as callsign, repeater_name as name from RepeaterList where repeater_call_sign <> '' and mode='DV' ) group by callsign ) as urp on base.called = urp.callsign");
            case 7:
                // Rows already in the history get picture_no -1.
                db.execSQL("ALTER TABLE TextTransferHistory ADD picture_no INTEGER not null default -1");
                db.execSQL("CREATE TABLE OfflineMap(_id INTEGER primary key autoincrement not null, name TEXT not null default '',filepath TEXT not null default '',left_top_latitude TEXT not null default '',left_top_longitude TEXT not null default '',right_bottom_latitude TEXT not null default '',right_bottom_longitude TEXT not null default '',create_date TEXT not null default '')");
                // Existing settings rows get ssid 16, and the two unproto address texts get
                // 'API31,DSTAR*', from these defaults.
                db.execSQL("ALTER TABLE ApplicationSettings ADD ssid INTEGER not null default 16");
                db.execSQL("ALTER TABLE ApplicationSettings ADD civ_unproto_address INTEGER not null default 0");
                db.execSQL("ALTER TABLE ApplicationSettings ADD civ_unproto_address_direct TEXT not null default 'API31,DSTAR*'");
                db.execSQL("ALTER TABLE ApplicationSettings ADD dv_unproto_address INTEGER not null default 0");
                db.execSQL("ALTER TABLE ApplicationSettings ADD dv_unproto_address_direct TEXT not null default 'API31,DSTAR*'");
                db.execSQL("ALTER TABLE ApplicationSettings ADD symbol INTEGER not null default 0");
                db.execSQL("ALTER TABLE ApplicationSettings ADD symbol_direct1 INTEGER not null default 0");
                db.execSQL("ALTER TABLE ApplicationSettings ADD symbol_direct2 INTEGER not null default 0");
                // Adds to both picture tables the position columns that onCreate declares for
                // them, with '' as the default.
                db.execSQL("ALTER TABLE PictureQueue ADD latitude TEXT not null default ''");
                db.execSQL("ALTER TABLE PictureQueue ADD longitude TEXT not null default ''");
                db.execSQL("ALTER TABLE PictureSave ADD latitude TEXT not null default ''");
                db.execSQL("ALTER TABLE PictureSave ADD longitude TEXT not null default ''");
                db.execSQL("DROP View IF EXISTS V_ElviVio_All");
                db.execSQL("CREATE VIEW V_ElviVio_All as select base.*, ur.name as caller_name, ifnull(ur.caller_category,'') as caller_category, urp.name as called_name, rp.repeater_name as rxrpt_name, rp.frequency as rxrpt_frequency from (( (select *, case when rxrpt2 <> '' then rxrpt2 else frequency end as rxrpt from ElviVio)  as base left outer join  ( select callsign, max(name) as name, min(caller_category) as caller_category from ( select personal_call_sign as callsign, personal_name as name, 'your' as caller_category from YourCallsign union all select repeater_call_sign as callsign, repeater_name as name, 'RPT' as caller_category from RepeaterList where repeater_call_sign <> '' and mode='DV' union all select gateway_call_sign as callsign, repeater_name as name, 'RPT' as caller_category from RepeaterList where gateway_call_sign <> '' and mode='DV' ) group by callsign ) as ur on base.caller = ur.callsign) left outer join  (select *, case when repeater_call_sign <> '' then repeater_call_sign else frequency end as rxrpt, case when gateway_call_sign <> '' then gateway_call_sign else '123456789' end as gw from RepeaterList where mode='DV' ) as rp  on (base.rxrpt = rp.rxrpt)) left outer join  ( select callsign, max(name) as name from ( select personal_call_sign as callsign, personal_name as name from YourCallsign union all select repeater_call_sign as callsign, repeater_name as name from RepeaterList where repeater_call_sign <> '' and mode='DV' ) group by callsign ) as urp on base.called = urp.callsign");
                db.execSQL("CREATE TABLE RepeaterListUrl (_id INTEGER primary key autoincrement not null,url_site_name TEXT not null,url_link TEXT not null,url_datetime TEXT not null)");
            case 8:
                // Runs for every starting version up to 8, on the same database and transaction.
                RepeaterListTblCtl.normalizeUtcOffsets(db);
            case 9:
                // Every path ends by rebuilding V_ElviVio_All. A new migration step belongs
                // before this case's break, together with a raised version number. Starting from
                // version 10, no case matches, so only the state changes.
                db.execSQL("DROP View IF EXISTS V_ElviVio_All");
                db.execSQL("CREATE VIEW V_ElviVio_All as select base.*, ur.name as caller_name, ifnull(ur.caller_category,'') as caller_category, urp.name as called_name, rp.repeater_name as rxrpt_name, rp.frequency as rxrpt_frequency from (( (select *, case when rxrpt2 <> '' then rxrpt2 else frequency end as rxrpt from ElviVio)  as base left outer join  ( select callsign, max(name) as name, min(caller_category) as caller_category from ( select personal_call_sign as callsign, personal_name as name, 'your' as caller_category from YourCallsign union all select repeater_call_sign as callsign, repeater_name as name, 'RPT' as caller_category from RepeaterList where repeater_call_sign <> '' and mode='DV' union all select gateway_call_sign as callsign, repeater_name as name, 'RPT' as caller_category from RepeaterList where gateway_call_sign <> '' and mode='DV' ) group by callsign ) as ur on base.caller = ur.callsign) left outer join  (select *, case when repeater_call_sign <> '' then repeater_call_sign else frequency end as rxrpt, case when gateway_call_sign <> '' then gateway_call_sign else '123456789' end as gw from RepeaterList where mode='DV' ) as rp  on (base.rxrpt = rp.rxrpt)) left outer join  ( select callsign, max(name) as name from ( select personal_call_sign as callsign, personal_name as name from YourCallsign union all select repeater_call_sign as callsign, repeater_name as name from RepeaterList where repeater_call_sign <> '' and mode='DV' ) group by callsign ) as urp on base.called = urp.callsign");
                break;
        }

        // Reached only when no step threw.
        state = DatabaseController.DB_STATE.UPGRADE;
        } catch (Exception e) {
            state = DatabaseController.DB_STATE.ERROR;
        }
    }
}
