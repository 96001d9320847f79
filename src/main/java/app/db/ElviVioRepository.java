/*
 * Reads and deletes the stored receive history, received pictures and texts, offline map records
 * and picture queue entries, and keeps app-wide preferences in static fields. getInstance must run
 * first, because it opens the preferences and the editor that the static getters and setters use.
 * History queries all go through query, which maps each row with fromCursor, so every view read
 * here must offer all the columns fromCursor asks for. The search and map queries build their
 * WHERE text only from fixed pieces and pass every caller value as a ? argument, in the same order
 * as the placeholders.
 */
package app.db;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.radio.FrameBuilder;
import app.radio.HistoryEntry;
import app.radio.MapTile;
import app.radio.PacketRecord;
import app.radio.SlowDataText;
import co.jp.brisarix.rs_ms1a.app.AppDatabaseHelper;
import co.jp.brisarix.rs_ms1a.app.AppSupport;
import com.google.android.gms.maps.model.LatLng;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import kotlin.Pair;

/**
 * Receive history (table ElviVio through the views V_ElviVio_All / V_ElviVio_List) and the app's
 * shared preferences (log switches, CI-V radio address, app version).
 */
public final class ElviVioRepository {
    /**
     * After getInstance, prefs and preferences point to the same object. editor is one shared
     * editor, and each setter applies its change at once.
     */
    public static SharedPreferences prefs;
    public static SharedPreferences preferences;
    public static SharedPreferences.Editor editor;
    public static ElviVioRepository instance;
    /**
     * Stays -1 until getInstance runs, and also when the package info could not be read.
     */
    public static int appVersionCode = -1;

    public final int kind;

    public ElviVioRepository() {
        this(8);
    }

    public ElviVioRepository(int kind) {
        this.kind = kind;
    }

    /** Opens the app's shared preferences once; the static fields are usable after this call. */
    public static synchronized ElviVioRepository getInstance(Context context) {
        // synchronized, so two threads cannot both build the instance. Later calls return the
        // first instance whatever context they pass.
        if (instance == null) {
            // The application context is used so the stored preferences hold no activity.
            Context app = context.getApplicationContext();
            prefs = app.getSharedPreferences(app.getPackageName() + "_preferences", Context.MODE_PRIVATE);
            preferences = prefs;
            editor = prefs.edit();
            try {
                // The long version code is narrowed to int; saveAppVersion stores this value.
                appVersionCode = (int) androidx.core.content.pm.PackageInfoCompat.getLongVersionCode(
                        app.getPackageManager().getPackageInfo(app.getPackageName(), 0));
            } catch (Exception e) {
                appVersionCode = -1;
            }
            instance = new ElviVioRepository();
        }
        return instance;
    }

    /** The receive history log setting: while it is off, ElviVioRecorder records no call. */
    public static boolean isElviVioLogEnabled() {
        // Reads true when the setting was never stored.
        return prefs.getBoolean("pref_key_rx_history_log", true);
    }

    public static void setElviVioLogEnabled(boolean enabled) {
        editor.putBoolean("pref_key_rx_history_log", enabled);
        // apply writes to disk in the background, but the in-memory value changes at once, so a
        // following read sees it.
        editor.apply();
    }

    /** The same setting under the name the settings screen's check box uses. */
    public static boolean isSaveToStorageEnabled() {
        return isElviVioLogEnabled();
    }

    public static void setSaveToStorageEnabled(boolean enabled) {
        setElviVioLogEnabled(enabled);
    }

    /** Stores the running app's version code; SplashRunnable compares it on the next start. */
    public static void saveAppVersion() {
        editor.putInt("pref_key_app_version", appVersionCode);
        editor.apply();
    }

    /**
     * CI-V address of the radio as two hex characters, stored per baud rate (same key as
     * RadioAddressClickListener writes); the selected radio model's address when none is stored.
     */
    public static String getRadioAddressHex() {
        // The key is zero-padded to three digits; for example, baudRate.value 5 gives
        // pref_key_radio_addr_005. Locale.JAPAN keeps the digits ASCII.
        String key = String.format(Locale.JAPAN, "pref_key_radio_addr_%03d",
                AppSupport.getApplicationInstance().getAppSettingsMgr().baudRate.value);
        String value = prefs.getString(key, null);
        // A missing or empty stored value falls back to the selected model's address.
        if (value == null || value.isEmpty()) {
            // Masking with 0xFF keeps the low eight bits, so the text is always two hex digits;
            // for example, -92 becomes 164, then "A4".
            value = String.format(Locale.JAPAN, "%02X",
                    AppSupport.getApplicationInstance().getAppSettingsMgr().getRadioInfo().civAddress & 0xFF);
        }
        return value;
    }

    /** Latest row per caller, called, RX RPT1 and RX RPT2, newest first. */
    public HistoryEntry[] getElviVioList(Context context) {
        // _id desc breaks ties between rows that share the same recvtime.
        return query(context, "select * from V_ElviVio_List order by recvtime desc, _id desc", new String[0]);
    }

    /** Every stored row, oldest first. */
    public HistoryEntry[] getAllElviVio(Context context) {
        return query(context, "select * from V_ElviVio_All order by recvtime, _id", new String[0]);
    }

    /** Every row that matches the search condition, newest first. */
    public HistoryEntry[] queryElviVio(Context context, String callsign, boolean caller, boolean called, String start, String end) {
        return search(context, "V_ElviVio_All", callsign, caller, called, start, end);
    }

    /** The latest row per station that matches the search condition, newest first. */
    public HistoryEntry[] queryLatestElviVio(Context context, String callsign, boolean caller, boolean called, String start, String end) {
        return search(context, "V_ElviVio_List", callsign, caller, called, start, end);
    }

    /** One row per caller, the most recently heard caller first. */
    public HistoryEntry[] getRecentCallers(Context context) {
        // For each non-empty caller the subquery keeps the row with the highest _id. Rows with an
        // empty caller never appear.
        return query(context, "select * from V_ElviVio_All where _id in (select max(_id) from ElviVio where caller <> '' group by caller) order by recvtime desc, _id desc", new String[0]);
    }

    public boolean deleteElviVio(Context context, int id) {
        SQLiteDatabase db = AppDatabaseHelper.getInstance(context).getWritableDatabase();
        // True when a row was deleted; false when no row had that id.
        return db.delete("ElviVio", "_id = ?", new String[]{String.valueOf(id)}) > 0;
    }

    /** One row of ElviVio by _id; null when there is none. */
    public HistoryEntry getElviVio(Context context, int id) {
        HistoryEntry[] rows = query(context, "select * from V_ElviVio_All where _id = ?", new String[]{String.valueOf(id)});
        // _id matches at most one row, so the first element or null is returned.
        return rows.length == 0 ? null : rows[0];
    }

    /** The newest row with the same caller and RX repeaters; null when there is none. */
    public HistoryEntry getLatest(Context context, String caller, String rxRpt1, String rxRpt2) {
        // Every bind argument must be non-null, because Android's rawQuery rejects a null bind
        // value with IllegalArgumentException. The same holds for the other queries that bind
        // caller values.
        HistoryEntry[] rows = query(context, "select * from V_ElviVio_All where caller = ? and rxrpt1 = ? and rxrpt2 = ? order by recvtime desc, _id desc limit 1",
                new String[]{caller, rxRpt1, rxRpt2});
        return rows.length == 0 ? null : rows[0];
    }

    /**
     * The rows of one tracked station (caller, SSID and symbol as in ElviVioTracking) received since
     * the given time (all rows when it is null), oldest first.
     */
    public HistoryEntry[] getElviVioForCall(Context context, String caller, String ssid, String symbol, Calendar since) {
        if (since == null) {
            // Without since, every stored row of the station is returned.
            return query(context, "select * from V_ElviVio_All where caller = ? and ssid = ? and gps_symbol = ? order by recvtime, _id",
                    new String[]{caller, ssid, symbol});
        }
        // recvtime is compared as text; the fixed-width, zero-padded recvTime form makes text
        // order match time order.
        return query(context, "select * from V_ElviVio_All where caller = ? and ssid = ? and gps_symbol = ? and recvtime >= ? order by recvtime, _id",
                new String[]{caller, ssid, symbol, recvTime(since)});
    }

    /** The rows with a position received since the given time, newest first. */
    public HistoryEntry[] getMapEntries(Context context, Calendar since) {
        // since must not be null here, because recvTime dereferences it.
        return query(context, "select * from V_ElviVio_All where latitude <> '' and longitude <> '' and recvtime >= ? order by recvtime desc, _id desc",
                new String[]{recvTime(since)});
    }

    /**
     * The received pictures (PictureSave) with a position inside the area from leftTop to
     * rightBottom, received since the given time (null: no limit), oldest first, read as
     * PictureSaveTblCtl reads a row.
     */
    public FrameBuilder[] getMapPictures(Context context, LatLng leftTop, LatLng rightBottom, Calendar since) {
        ArrayList<String> args = new ArrayList<>();
        // inArea adds its four bounds to args first, matching the placeholders that come first in
        // where.
        String where = inArea("", leftTop, rightBottom, args);
        // receiveDay is compared as text against the recvTime form of since.
        if (since != null) {
            where += " and receiveDay >= ?";
            args.add(recvTime(since));
        }
        SQLiteDatabase db = AppDatabaseHelper.getInstance(context).getReadableDatabase();
        ArrayList<FrameBuilder> list = new ArrayList<>();
        // Only fixed SQL pieces are joined into the statement; every value goes in as a bound
        // argument.
        Cursor c = db.rawQuery("select * from PictureSave where " + where + " order by receiveDay", args.toArray(new String[0]));
        try {
            while (c.moveToNext()) {
                FrameBuilder picture = new FrameBuilder();
                picture.callerCallsign = text(c, "callercallsign");
                picture.destCallsign = text(c, "destcallsign");
                picture.receiveDay = text(c, "receiveDay");
                // getColumnIndexOrThrow throws IllegalArgumentException if PictureSave lacks one
                // of these columns.
                picture.pictureNo = c.getInt(c.getColumnIndexOrThrow("picture_no"));
                picture.size = c.getInt(c.getColumnIndexOrThrow("size"));
                picture.quality = c.getInt(c.getColumnIndexOrThrow("quality"));
                picture.positionX = c.getInt(c.getColumnIndexOrThrow("position_x"));
                picture.positionY = c.getInt(c.getColumnIndexOrThrow("position_y"));
                picture.pictureData = c.getBlob(c.getColumnIndexOrThrow("picture_data"));
                picture.latitude = text(c, "latitude");
                picture.longitude = text(c, "longitude");
                list.add(picture);
            }
        } finally {
            // The cursor is closed even when reading a row throws.
            c.close();
        }
        return list.toArray(new FrameBuilder[0]);
    }

    /**
     * The received texts (TextTransferHistory, transfer_flg 1) that belong to a received picture
     * with a position inside the area, each with that picture's position (a text carries none of
     * its own); since as in getMapPictures, by transfer_date.
     */
    public List<Pair<SlowDataText, LatLng>> getMapTexts(Context context, LatLng leftTop, LatLng rightBottom, Calendar since) {
        ArrayList<String> args = new ArrayList<>();
        // The "p." prefix makes the area test apply to the picture's position, not the text row.
        String where = inArea("p.", leftTop, rightBottom, args);
        // The time limit here uses the text's own transfer_date, not the picture's receiveDay.
        if (since != null) {
            where += " and t.transfer_date >= ?";
            args.add(recvTime(since));
        }
        SQLiteDatabase db = AppDatabaseHelper.getInstance(context).getReadableDatabase();
        ArrayList<Pair<SlowDataText, LatLng>> list = new ArrayList<>();
        // The join matches caller, destination and picture number. A text with no matching picture
        // is not returned, and a text that matches several picture rows appears once for each.
        Cursor c = db.rawQuery("select t.*, p.latitude as p_latitude, p.longitude as p_longitude from TextTransferHistory as t, PictureSave as p"
                + " where t.transfer_flg = 1 and t.callercallsign = p.callercallsign and t.destcallsign = p.destcallsign and t.picture_no = p.picture_no and "
                + where + " order by t.transfer_date", args.toArray(new String[0]));
        try {
            while (c.moveToNext()) {
                SlowDataText data = new SlowDataText();
                data.typeCode = c.getInt(c.getColumnIndexOrThrow("transfer_flg"));
                data.encodedText = text(c, "transfer_date");
                data.textPart = text(c, "message");
                data.headerPart = text(c, "callercallsign");
                data.footerPart = text(c, "destcallsign");
                data.index = c.getInt(c.getColumnIndexOrThrow("picture_no"));
                LatLng position;
                // If the picture's position text does not parse as a number, that text is skipped
                // instead of failing the whole query.
                try {
                    position = new LatLng(Double.parseDouble(text(c, "p_latitude")), Double.parseDouble(text(c, "p_longitude")));
                } catch (NumberFormatException e) {
                    continue;
                }
                list.add(new Pair<>(data, position));
            }
        } finally {
            c.close();
        }
        return list;
    }

    /** latitude/longitude (decimal degrees as text) between the corners; the bounds go into args. */
    private static String inArea(String table, LatLng leftTop, LatLng rightBottom, ArrayList<String> args) {
        // The argument order must follow the placeholders: latitude runs from rightBottom up to
        // leftTop, and longitude from leftTop to rightBottom. For example, leftTop (35.7, 139.6)
        // and rightBottom (35.6, 139.8) give latitude 35.6 to 35.7 and longitude 139.6 to 139.8.
        // BETWEEN needs the low bound first, so swapped corners, or a left longitude east of the
        // right one, match nothing.
        args.add(String.valueOf(rightBottom.latitude));
        args.add(String.valueOf(leftTop.latitude));
        args.add(String.valueOf(leftTop.longitude));
        args.add(String.valueOf(rightBottom.longitude));
        String lat = table + "latitude", lon = table + "longitude";
        // The casts make the comparison numeric; as text, "9" would sort after "10". The <> ''
        // checks drop rows without a position before casting.
        return lat + " <> '' and " + lon + " <> '' and cast(" + lat + " as real) between cast(? as real) and cast(? as real)"
                + " and cast(" + lon + " as real) between cast(? as real) and cast(? as real)";
    }

    /** The latest position rows (V_ElviVio_Map) whose call sign or caller name contains word. */
    public HistoryEntry[] searchMapEntries(Context context, String word) {
        // For example, word " AB " becomes "%AB%". A null or blank word gives "%%", which matches
        // every row whose caller or caller_name is not NULL. Any % or _ inside word works as a
        // wildcard.
        String like = "%" + (word == null ? "" : word.trim()) + "%";
        return query(context, "select * from V_ElviVio_Map where latitude <> '' and longitude <> '' and (caller like ? or caller_name like ?) order by recvtime desc, _id desc",
                new String[]{like, like});
    }

    /** recvtime is stored as "yyyy/MM/dd HH:mm:ss". */
    public static String recvTime(Calendar calendar) {
        // A new formatter is made on each call, so none is shared between threads. It uses the
        // default time zone.
        return new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.JAPAN).format(calendar.getTime());
    }

    /**
     * The registered offline maps (table OfflineMap), in the columns OfflineMapTaskCoroutine
     * writes: name = path, filepath = url, the corner coordinates in fileName, version, hash and
     * date, create_date = region.
     */
    public MapTile[] getOfflineMaps(Context context) {
        SQLiteDatabase db = AppDatabaseHelper.getInstance(context).getReadableDatabase();
        ArrayList<MapTile> list = new ArrayList<>();
        // Ordered by _id, so the list follows the order the maps were registered.
        Cursor c = db.query("OfflineMap", null, null, null, null, null, "_id");
        try {
            while (c.moveToNext()) {
                MapTile tile = new MapTile();
                tile.setIndex(c.getInt(c.getColumnIndexOrThrow("_id")));
                tile.setPath(text(c, "name"));
                tile.setUrl(text(c, "filepath"));
                tile.setFileName(text(c, "left_top_latitude"));
                tile.setVersion(text(c, "left_top_longitude"));
                tile.setHash(text(c, "right_bottom_latitude"));
                tile.setDate(text(c, "right_bottom_longitude"));
                tile.setRegion(text(c, "create_date"));
                list.add(tile);
            }
        } finally {
            c.close();
        }
        return list.toArray(new MapTile[0]);
    }

    public boolean deleteOfflineMap(Context context, int index) {
        SQLiteDatabase db = AppDatabaseHelper.getInstance(context).getWritableDatabase();
        // True when a row was deleted; false when no row had that _id.
        return db.delete("OfflineMap", "_id = ?", new String[]{String.valueOf(index)}) > 0;
    }

    /** The queued picture of PictureQueue with the given key; data = binary_data. Null when there is none. */
    public PacketRecord getPictureQueueEntry(Context context, String caller, String dest, int pictureNo) {
        SQLiteDatabase db = AppDatabaseHelper.getInstance(context).getReadableDatabase();
        // Only the first matching row is read; any further matches are ignored.
        Cursor c = db.query("PictureQueue", null, "callercallsign = ? and destcallsign = ? and picture_no = ?",
                new String[]{caller, dest, String.valueOf(pictureNo)}, null, null, null);
        try {
            if (!c.moveToFirst()) {
                return null;
            }
            PacketRecord record = new PacketRecord();
            record.data = c.getBlob(c.getColumnIndexOrThrow("binary_data"));
            // index comes from the argument, not from a column.
            record.index = pictureNo;
            return record;
        } finally {
            c.close();
        }
    }

    public HistoryEntry[] search(Context context, String view, String callsign, boolean caller, boolean called, String start, String end) {
        StringBuilder where = new StringBuilder();
        ArrayList<String> args = new ArrayList<>();
        // A null call sign is treated as empty, and surrounding spaces are trimmed.
        String cs = callsign == null ? "" : callsign.trim();
        // For example, "AB1" with both flags adds " and (caller like ? or called like ?)" with
        // args "AB1%" and "AB1%", which is a prefix match. An empty call sign, or neither flag
        // set, adds no call-sign condition.
        if (!cs.isEmpty() && (caller || called)) {
            where.append(" and (");
            if (caller) {
                where.append("caller like ?");
                args.add(cs + "%");
            }
            if (called) {
                if (caller) {
                    where.append(" or ");
                }
                where.append("called like ?");
                args.add(cs + "%");
            }
            where.append(")");
        }
        // start and end are compared as text with recvtime, so they must use the same "yyyy/MM/dd
        // HH:mm:ss" form that recvTime produces. An empty or null bound is simply left out.
        if (start != null && !start.isEmpty()) {
            where.append(" and recvtime >= ?");
            args.add(start);
        }
        if (end != null && !end.isEmpty()) {
            where.append(" and recvtime <= ?");
            args.add(end);
        }
        // "where 1 = 1" lets every optional condition start with " and". view is joined into the
        // SQL as written, so only the fixed view names from the public methods are passed here.
        return query(context, "select * from " + view + " where 1 = 1" + where + " order by recvtime desc, _id desc", args.toArray(new String[0]));
    }

    public HistoryEntry[] query(Context context, String sql, String[] args) {
        SQLiteDatabase db = AppDatabaseHelper.getInstance(context).getReadableDatabase();
        ArrayList<HistoryEntry> list = new ArrayList<>();
        // All rows are read into memory before returning, and the cursor is closed in finally.
        Cursor c = db.rawQuery(sql, args);
        try {
            while (c.moveToNext()) {
                list.add(fromCursor(c));
            }
        } finally {
            c.close();
        }
        return list.toArray(new HistoryEntry[0]);
    }

    public static HistoryEntry fromCursor(Cursor c) {
        HistoryEntry h = new HistoryEntry();
        // getColumnIndexOrThrow throws IllegalArgumentException when a column is missing, so every
        // view passed to query must supply all the columns read below.
        h.id = c.getInt(c.getColumnIndexOrThrow("_id"));
        h.caller = text(c, "caller");
        h.callerSuffix = text(c, "caller_memo");
        h.called = text(c, "called");
        h.rxRpt1 = text(c, "rxrpt1");
        h.rxRpt2 = text(c, "rxrpt2");
        h.frequency = text(c, "frequency");
        h.statusText = text(c, "ur_rpt");
        h.uplink = text(c, "linkdirect");
        h.bkEmr = text(c, "bk_emr");
        h.receivedDate = text(c, "recvtime");
        h.message = text(c, "message");
        h.address = text(c, "gps_callsign");
        h.latitude = text(c, "latitude");
        h.longitude = text(c, "longitude");
        h.mobileFlag = text(c, "gridlocator");
        h.altitude = text(c, "altitude");
        h.course = text(c, "course");
        h.speed = text(c, "speed");
        h.gpsTimeStamp = text(c, "dircttime");
        h.ssid = text(c, "ssid");
        h.symbol = text(c, "gps_symbol");
        h.gpsMessage = text(c, "gps_comment");
        h.power = text(c, "power");
        h.height = text(c, "height");
        h.gain = text(c, "gain");
        h.directivity = text(c, "dir");
        h.objectName = text(c, "object_name");
        h.itemName = text(c, "item_name");
        h.dataType = text(c, "gps_type");
        h.windDirection = text(c, "winddir");
        h.windSpeed = text(c, "windspd");
        h.gustSpeed = text(c, "instwindspd");
        h.temperature = text(c, "temp");
        h.rainfall = text(c, "rain1h");
        h.rainfall24Hours = text(c, "rain24h");
        h.rainfallMidnight = text(c, "rainmid");
        h.humidity = text(c, "humi");
        h.barometric = text(c, "baro");
        h.format = text(c, "gps_format");
        h.pinCode = text(c, "pic_flg");
        h.version = text(c, "text_flg");
        // From the joins of the view; "" where the join found nothing.
        h.callerType = text(c, "caller_name");
        h.calledType = text(c, "called_name");
        h.rxRpt1Type = text(c, "rxrpt_name");
        h.details = text(c, "caller_category");
        h.referenceFrequency = text(c, "rxrpt_frequency");
        return h;
    }

    /** A text column, with NULL read as "". */
    public static String text(Cursor c, String column) {
        // getString gives null for a SQL NULL, and that is turned into "".
        String s = c.getString(c.getColumnIndexOrThrow(column));
        return s == null ? "" : s;
    }
}
