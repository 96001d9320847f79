/*
 * Reads and resets the PictureSave table through the shared AppDatabaseHelper instance and maps
 * each row into a FrameBuilder. queryPictures returns one page of up to ten pictures, and
 * countPictures returns the number of rows that match the same condition text. findPicture returns
 * a single row by its three-part key, and delAllData drops and recreates the table. condition and
 * sortColumun are spliced into the SQL as raw text, so they must be valid SQL fragments over
 * PictureSave's columns. Read failures return null or 0 instead of throwing, so callers cannot
 * tell an error from having no data.
 */
package co.jp.brisarix.rs_ms1a.data;

import app.radio.FrameBuilder;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.annotation.Keep;

import co.jp.brisarix.rs_ms1a.app.AppDatabaseHelper;

/**
 * PictureSave テーブル コントロール
 */
public class PictureSaveTblCtl {

    /**
     * テーブルデータ 取得
     *
     * @param context     context
     * @param is_data     画像データも取得するか
     * @param sortColumun カラム
     * @param condition   条件
     * @param page        Page
     * @return FrameBuilder
     */
    public final FrameBuilder[] queryPictures(Context context, boolean is_data, String sortColumun, String condition, int page) {
        // Stays null when context is null or any step throws; a page with no rows gives a
        // zero-length array instead.
        FrameBuilder[] tbl_upd_list = null;
        StringBuffer sbSql;
        FrameBuilder tbl_upd;
        Cursor cur = null;
        int iCount;
        boolean bOk;

        if (context == null) {
            return tbl_upd_list;
        }

        try {
            AppDatabaseHelper oDb = AppDatabaseHelper.getInstance(context);
            SQLiteDatabase sdb = oDb.getReadableDatabase();
            sbSql = new StringBuffer();

            // The inner query picks one page of key triples, and the outer query re-reads the full
            // rows for those keys and sorts them again by the same column.
            sbSql.append("select * from PictureSave as a where exists (select * from (");

            sbSql.append("select callercallsign,destcallsign,picture_no from PictureSave");
            if (condition != null && !"".equals(condition)) {
                sbSql.append(" where ");
                sbSql.append(condition);
            }
            sbSql.append(" order by ").append(sortColumun);
            // The offset is ten rows per page with page counted from 0, so page 2 gives "limit
            // 20,10", which is rows 21 to 30.
            sbSql.append(" limit ").append(10 * page);
            sbSql.append(",10");
            sbSql.append(") as b");
            sbSql.append(" where a.callercallsign = b.callercallsign");
            sbSql.append(" and a.destcallsign = b.destcallsign");
            sbSql.append(" and a.picture_no = b.picture_no)");
            sbSql.append(" order by ").append(sortColumun);

            cur = sdb.rawQuery(sbSql.toString(), null);
            bOk = cur.moveToFirst();
            // Sized from the cursor before the loop, so the array length always equals the number
            // of rows returned.
            tbl_upd_list = new FrameBuilder[cur.getCount()];
            if (bOk) {
                for (iCount = 0; iCount < cur.getCount(); iCount++) {
                    tbl_upd = new FrameBuilder();
                    tbl_upd.callerCallsign = cur.getString(cur.getColumnIndex("callercallsign"));
                    tbl_upd.destCallsign = cur.getString(cur.getColumnIndex("destcallsign"));
                    tbl_upd.receiveDay = cur.getString(cur.getColumnIndex("receiveDay"));
                    tbl_upd.pictureNo = cur.getInt(cur.getColumnIndex("picture_no"));
                    tbl_upd.size = cur.getInt(cur.getColumnIndex("size"));
                    tbl_upd.quality = cur.getInt(cur.getColumnIndex("quality"));
                    tbl_upd.positionX = cur.getInt(cur.getColumnIndex("position_x"));
                    tbl_upd.positionY = cur.getInt(cur.getColumnIndex("position_y"));
                    // Without is_data the BLOB column is not read and pictureData stays null,
                    // although select * still fetches it.
                    if (is_data) {
                        tbl_upd.pictureData = cur.getBlob(cur.getColumnIndex("picture_data"));
                    } else {
                        tbl_upd.pictureData = null;
                    }
                    tbl_upd.latitude = cur.getString(cur.getColumnIndex("latitude"));
                    tbl_upd.longitude = cur.getString(cur.getColumnIndex("longitude"));
                    tbl_upd_list[iCount] = tbl_upd;
                    // The loop is bounded by the row count, so the return value of moveToNext is
                    // not needed.
                    cur.moveToNext();
                }
            }
        } catch (Exception e) {
            // Any SQL or column-lookup failure, such as an invalid condition or sort column,
            // discards the partial results.
            tbl_upd_list = null;
        } finally {
            // The cursor is closed on every path, including after an exception.
            if (cur != null) {
                cur.close();
            }
        }
        return tbl_upd_list;
    }

    /**
     * カウント データ取得
     *
     * @param context   context
     * @param condition 条件
     * @return cnt データ
     */
    public final int countPictures(Context context, String condition) {
        Cursor cur = null;
        StringBuffer sbSql;
        int cnt = 0;

        if (context == null) {
            return cnt;
        }

        try {
            AppDatabaseHelper oDb = AppDatabaseHelper.getInstance(context);
            SQLiteDatabase sdb = oDb.getReadableDatabase();
            sbSql = new StringBuffer();

            // Uses the same condition text as queryPictures, so a caller can derive the number of
            // pages: for example, 25 matches give pages 0 to 2.
            sbSql.append("select count(*) as cnt from PictureSave");
            if (condition != null && !"".equals(condition)) {
                sbSql.append(" where ");
                sbSql.append(condition);
            }
            cur = sdb.rawQuery(sbSql.toString(), null);
            // count(*) returns one row, so this guard only protects against an empty cursor.
            if (cur.getCount() != 0) {
                cur.moveToFirst();
                cnt = cur.getInt(cur.getColumnIndex("cnt"));
            }
        } catch (Exception e) {
            // Errors are reported as zero, the same value returned for a null context or for no
            // matches.
            cnt = 0;
        } finally {
            if (cur != null) {
                cur.close();
            }
        }
        return cnt;
    }

    /**
     * 情報取得
     *
     * @param context   context
     * @param caller_id 発信元コールサイン
     * @param dest_id   宛先コールサイン
     * @param pic_no    ピクチャNO.
     * @return Frame Builder
     */
    public final FrameBuilder findPicture(Context context, String caller_id, String dest_id, int pic_no) {
        Cursor cur = null;
        FrameBuilder tbl_upd = null;

        // Unlike the other methods, this one does not check context and opens the database outside
        // the try, so a failure here reaches the caller.
        AppDatabaseHelper oDb = AppDatabaseHelper.getInstance(context);
        SQLiteDatabase sdb = oDb.getReadableDatabase();
        try {
            String sql = "select *  from PictureSave where (callercallsign=?) and" +
                    " (destcallsign=?" +
                    ") and (picture_no=?)";

            // The three key values are bound as parameters, and pic_no is passed as its decimal
            // string.
            cur = sdb.rawQuery(sql, new String[]{caller_id, dest_id, String.valueOf(pic_no)});
            // Only the first row is mapped; the table definition in delAllData makes these three
            // columns the primary key, which allows at most one match.
            if (cur.moveToFirst()) {
                tbl_upd = new FrameBuilder();

                tbl_upd.callerCallsign = cur.getString(cur.getColumnIndex("callercallsign"));
                tbl_upd.destCallsign = cur.getString(cur.getColumnIndex("destcallsign"));
                tbl_upd.receiveDay = cur.getString(cur.getColumnIndex("receiveDay"));
                tbl_upd.pictureNo = cur.getInt(cur.getColumnIndex("picture_no"));
                tbl_upd.size = cur.getInt(cur.getColumnIndex("size"));
                tbl_upd.quality = cur.getInt(cur.getColumnIndex("quality"));
                tbl_upd.positionX = cur.getInt(cur.getColumnIndex("position_x"));
                tbl_upd.positionY = cur.getInt(cur.getColumnIndex("position_y"));
                // pictureData is always read here, unlike in queryPictures.
                tbl_upd.pictureData = cur.getBlob(cur.getColumnIndex("picture_data"));
                tbl_upd.latitude = cur.getString(cur.getColumnIndex("latitude"));
                tbl_upd.longitude = cur.getString(cur.getColumnIndex("longitude"));
            }
        } catch (Exception e) {
            // A query error returns null, the same as no matching row.
            tbl_upd = null;
        } finally {
            if (cur != null) {
                cur.close();
            }
        }

        return tbl_upd;
    }

    /**
     * 全データ削除
     *
     * @param context context
     * @return true:正常終了
     */
    @Keep
    public boolean delAllData(Context context) {
        // Starts as false, so a null context or any failure reports false.
        boolean is_success = false;

        if (context == null) {
            return is_success;
        }
        try {
            AppDatabaseHelper oDb = AppDatabaseHelper.getInstance(context);
            SQLiteDatabase sdb;

            sdb = oDb.getWritableDatabase();

            String sql;
            // Dropping and recreating the table removes every row; if the table does not exist,
            // DROP throws and the method returns false without creating it.
            sql = "DROP TABLE PictureSave";
            sdb.execSQL(sql);
            // Every column except the key columns and receiveDay has a non-null default, so an
            // insert may leave them out.
            sql = "CREATE TABLE PictureSave (" +
                    "callercallsign TEXT," +
                    "destcallsign TEXT," +
                    "picture_no INTEGER not null default 0," +
                    "receiveDay TEXT, " +
                    "size INTEGER not null default 0," +
                    "quality INTEGER not null default 0," +
                    "position_x integer not null default 0," +
                    "position_y integer not null default 0," +
                    "picture_data BLOB not null default 0," +
                    "latitude TEXT not null default ''," +
                    "longitude TEXT not null default ''," +
                    "primary key(callercallsign, destcallsign, picture_no)" +
                    ")";

            // Runs only after DROP has succeeded, and is_success becomes true only when both
            // statements complete.
            sdb.execSQL(sql);

            is_success = true;

        } catch (Exception e) {
            is_success = false;
        }
        return is_success;
    }
}
