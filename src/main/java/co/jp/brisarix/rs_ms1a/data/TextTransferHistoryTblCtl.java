/*
 * Reads and writes the TextTransferHistory table, mapping each row onto a SlowDataText. typeCode,
 * encodedText, textPart, headerPart, footerPart and index carry transfer_flg, transfer_date,
 * message, callercallsign, destcallsign and picture_no. loadHistory and findHistory read rows
 * back, and saveHistory inserts a batch in one transaction while trimming the table near 10,000
 * rows. The remaining methods reset picture numbers or empty the table. Each method gets the
 * database through AppDatabaseHelper.getInstance and stores that helper in dbHelper. loadHistory,
 * saveHistory and findHistory use the context field, while the other methods use the Context
 * passed to them.
 */
package co.jp.brisarix.rs_ms1a.data;

import app.radio.SlowDataText;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.annotation.Keep;

import co.jp.brisarix.rs_ms1a.app.AppDatabaseHelper;

import java.util.ArrayList;

public class TextTransferHistoryTblCtl {
    public Context         context         = null;
    public AppDatabaseHelper   dbHelper        = null;

    public TextTransferHistoryTblCtl(Context ctx) {
        this.context = ctx;
    }

    /**
     * Builds an optional WHERE clause from the two callsigns and a cutoff date, reads matching
     * rows sorted by transfer_date ascending, and returns at most the last 500 of them, oldest
     * first. A null argument drops its condition; with all three null the selection stays empty
     * and every row is read. A null context yields an empty list, and any exception stops the read
     * and returns the rows collected so far.
     */
    public final ArrayList<SlowDataText> loadHistory(String myCallsign, String ySignCall, String strTransferDate) {
        ArrayList<SlowDataText> lstTextTransfer = new ArrayList<>();
        Cursor           csTextTransfer = null;
        int                 nRecCnt     = 0;

        try {
            // 送信履歴Table読込
            if (null != this.context) {
                this.dbHelper = AppDatabaseHelper.getInstance(this.context);
                SQLiteDatabase db = this.dbHelper.getReadableDatabase();

                StringBuilder where = new StringBuilder();
                ArrayList<String> whereArgs = new ArrayList<>();
                // With one callsign, rows where that station is either caller or destination
                // match. With both, caller and destination must each be one of the two, which
                // covers both directions between them.
                if (myCallsign != null || ySignCall != null) {
                    if (myCallsign != null && ySignCall == null) {
                        // 自局コール指定あり
                        where.append("(");
                        where.append("callercallsign = ?");
                        where.append(" or ");
                        where.append("destcallsign = ?)");
                        where.append(" ");
                        whereArgs.add(myCallsign);
                        whereArgs.add(myCallsign);
                    } else if (myCallsign == null && ySignCall != null) {
                        // 相手局コール指定あり
                        where.append("(");
                        where.append("callercallsign = ?");
                        where.append(" or ");
                        where.append("destcallsign = ?)");
                        where.append(" ");
                        whereArgs.add(ySignCall);
                        whereArgs.add(ySignCall);
                    } else {
                        // 自局・相手局コール指定あり
                        where.append("(callercallsign in (?,?)");
                        where.append(" and ");
                        where.append("destcallsign in (?,?))");
                        where.append(" ");
                        whereArgs.add(myCallsign);
                        whereArgs.add(ySignCall);
                        whereArgs.add(myCallsign);
                        whereArgs.add(ySignCall);
                    }
                }

                // The "and " joiner is written only when a callsign clause precedes it, so a
                // date-only filter starts directly with transfer_date. Only rows strictly before
                // strTransferDate match, and the date is bound as text.
                if (strTransferDate != null) {
                    // 送信日付指定あり
                    if (myCallsign != null || ySignCall != null) {
                        where.append("and ");
                    }
                    where.append("transfer_date < ? ");
                    whereArgs.add(strTransferDate);
                }

                csTextTransfer = db.query(
                        "TextTransferHistory",	//  テーブル名
                        null, 					//	取得対象カラム名
                        where.toString(), 		//	選択条件
                        whereArgs.toArray(new String[0]), 	//	選択条件引数
                        null, 					//	グルーピング
                        null, 					//	選択条件グルーピング
                        "transfer_date"); 		//	ソート順序カラム名

                if (csTextTransfer.getCount() == 0)
                {
                    return lstTextTransfer;
                }

                // 最新の500件のみ取得
                if (csTextTransfer.getCount() > 500) {
                    csTextTransfer.moveToPosition(csTextTransfer.getCount() - 500);
                    nRecCnt = 500;
                } else {
                    csTextTransfer.moveToFirst();
                    nRecCnt = csTextTransfer.getCount();
                }

                // nRecCnt is fixed from the starting position, so the loop stops at the last row
                // without checking the result of moveToNext.
                for (int nCnt = 0; nCnt < nRecCnt; nCnt++) {
                    SlowDataText data = new SlowDataText();
                    csTextTransfer.getInt(csTextTransfer.getColumnIndex("_id"));

                    // 送信フラグ
                    data.typeCode = csTextTransfer.getInt(csTextTransfer.getColumnIndex("transfer_flg"));
                    // 送信日付
                    data.encodedText = csTextTransfer.getString(csTextTransfer.getColumnIndex("transfer_date"));

                    // 電文
                    data.textPart = csTextTransfer.getString(csTextTransfer.getColumnIndex("message"));

                    // 自局コール・相手局コール
                    data.headerPart = csTextTransfer.getString(csTextTransfer.getColumnIndex("callercallsign"));
                    data.footerPart = csTextTransfer.getString(csTextTransfer.getColumnIndex("destcallsign"));

                    // 画像番号
                    data.index = csTextTransfer.getInt(csTextTransfer.getColumnIndex("picture_no"));

                    // 配列に設定
                    lstTextTransfer.add(data);

                    //次レコード取得
                    csTextTransfer.moveToNext();
                }

            }
        } catch (Exception ex) {
            // 取得済みの分を返す
        } finally {
            if (csTextTransfer != null) {
                csTextTransfer.close();
            }
        }
        return lstTextTransfer;
    }


    /**
     * Inserts every element of value inside one transaction and returns false if anything throws.
     * In that case endTransaction runs without setTransactionSuccessful, so every insert from this
     * call is rolled back. A null list also throws inside the try and yields false.
     */
    public final boolean saveHistory(ArrayList<SlowDataText> value) {
        boolean rc       = true;
        SQLiteDatabase  db       = null;
        Cursor          cursor   = null;

        try {
            dbHelper = AppDatabaseHelper.getInstance(this.context);
            db       = dbHelper.getWritableDatabase();

            // トランザクション開始
            db.beginTransaction();

            // 配列に格納されている分の行追加
            for(int i = 0; i < value.size(); i++) {
                ContentValues content = new ContentValues();
                content.put("transfer_flg", 	value.get(i).typeCode);
                content.put("transfer_date",	value.get(i).encodedText);
                content.put("message",		    value.get(i).textPart);
                content.put("callercallsign",   value.get(i).headerPart);
                content.put("destcallsign",     value.get(i).footerPart);
                content.put("picture_no",		value.get(i).index);

                // insertOrThrow makes a failed row raise an exception, which aborts the whole
                // batch instead of skipping that row.
                db.insertOrThrow(
                        "TextTransferHistory",
                        null,
                        content);
                content.clear();

                // 全件数確認
                cursor = db.rawQuery("select count(*) as cnt from TextTransferHistory", null);
                if (cursor.getCount() != 0) {

                    // カレントの行を先頭へ
                    cursor.moveToFirst();

                    // 目的のカラムの内容を取り出す
                    int nRows = cursor.getInt(cursor.getColumnIndex("cnt"));

                    // 全件数が10,000件を超えた場合、最古の送信日付のレコードを削除
                    if (nRows > 10000) {
                        String strSql = "delete from TextTransferHistory where transfer_date = (select min(transfer_date) as date from TextTransferHistory)";
                        db.execSQL(strSql);
                    }
                }

            }
            // Only marks the batch for commit; the commit itself happens in endTransaction in
            // finally.
            db.setTransactionSuccessful();

        } catch (Exception e) {
            rc = false;
        } finally {
            if (cursor != null ) {
                cursor.close();
            }
            if (db != null) {
                db.endTransaction();
            }
        }
        return rc;
    }


    /**
     * Returns the newest row, by descending transfer_date, whose flag, caller, destination and
     * picture number all equal the arguments. It returns null when nothing matches or the query
     * throws. The database is opened before the try, so a failure there reaches the caller instead
     * of yielding null.
     */
    public final SlowDataText findHistory(String myCallsign, String ySignCall, int nPictureNo, int nTransferFlg) {
        SlowDataText data = null;

        // 履歴データ取得
        dbHelper = AppDatabaseHelper.getInstance(this.context);
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = null;
        try {
            cursor = db.query(
                    "TextTransferHistory",  //  テーブル名
                    new String[]{
                            "_id",
                            "transfer_flg",    	// 送信フラグ
                            "transfer_date",	// 送信日付
                            "message",			// 電文
                            "callercallsign",	// 自局コール
                            "destcallsign",		// 相手局コール
                            "picture_no"		// 画像No.
                    },
                    "transfer_flg = ? and callercallsign = ? and destcallsign =? and picture_no =?",
                    new String[]{
                            String.valueOf(nTransferFlg),
                            myCallsign,
                            ySignCall,
                            String.valueOf(nPictureNo)
                    },
                    null, 				//	グルーピング
                    null,               //	選択条件グルーピング
                    "transfer_date desc");	//	ソート順序カラム名:  送信日付 降順

            // カーソルの位置を先頭に移動
            if (cursor.moveToFirst()) {
                // 送信履歴準備
                data = new SlowDataText();

                cursor.getInt(cursor.getColumnIndex("_id"));

                // 送信フラグ
                data.typeCode = cursor.getInt(cursor.getColumnIndex("transfer_flg"));

                // 送信日付
                data.encodedText = cursor.getString(cursor.getColumnIndex("transfer_date"));

                // 電文
                data.textPart = cursor.getString(cursor.getColumnIndex("message"));

                // 自局コール・相手局コール
                data.headerPart = cursor.getString(cursor.getColumnIndex("callercallsign"));
                data.footerPart = cursor.getString(cursor.getColumnIndex("destcallsign"));

                // 画像No.
                data.index = cursor.getInt(cursor.getColumnIndex("picture_no"));
            }
        } catch (Exception ex) {
            data = null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return data;
    }

    /**
     * Sets picture_no to -1 on every row numbered 0 or more, then compacts the database. It
     * returns false only when ctx is null; with a context it returns true even if the update
     * fails.
     */
    public final boolean clearPictureNumbers(Context ctx) {
        SQLiteDatabase db = null;
        boolean bRslt = false;

        // The do/while(false) lets the null check break straight to the return.
        do {
            // Context未設定
            if (ctx == null) {
                break;
            }

            // Context設定時は例外発生時もtrueを返す
            bRslt = true;

            try {
                // 画像番号を-1とする
                this.dbHelper = AppDatabaseHelper.getInstance(ctx);
                db = this.dbHelper.getWritableDatabase();

                db.beginTransaction();

                String strSql = "Update TextTransferHistory Set picture_no = -1 Where picture_no > -1";
                db.execSQL(strSql);

                // コミット
                db.setTransactionSuccessful();

            } catch(Exception e) {
            } finally {
                if (db != null) {
                    db.endTransaction();
                    // VACUUM comes after endTransaction because SQLite cannot vacuum inside an
                    // open transaction. Being in finally, it also runs after a rolled-back update,
                    // and an exception it raises leaves the method.
                    db.execSQL("VACUUM");
                }
            }

        } while(false);

        return bRslt;
    }

    @Keep
    public boolean delAllData(Context ctx) {
        SQLiteDatabase db = null;
        boolean bRslt = false;

        do {
            // Context未設定
            if (ctx == null) {
                break;
            }

            // Context設定時は例外発生時もtrueを返す
            bRslt = true;

            try {
                // 送信履歴データを全て削除する
                this.dbHelper = AppDatabaseHelper.getInstance(ctx);
                db = this.dbHelper.getWritableDatabase();

                db.beginTransaction();
                String strSql = "Delete From TextTransferHistory";
                db.execSQL(strSql);

                // コミット
                db.setTransactionSuccessful();

            } catch(Exception e) {
            } finally {
                if (db != null) {
                    db.endTransaction();
                    db.execSQL("VACUUM");
                }
            }

        } while(false);

        return bRslt;
    }

    /**
     * Sets picture_no to -1 on rows matching the flag, both callsigns and the picture number, with
     * the same directional match as findHistory. update returns the count of changed rows, so the
     * result is true whenever it completes, even when nothing matched. The result is false for a
     * null ctx or an exception.
     */
    public final Boolean resetPictureNo(Context ctx, String strMyCallsign, String callsign, int nPictureNo, int nTransferFlg){
        Boolean rtn = false;

        try {
            if (ctx != null) {
                // 画像番号を-1とする
                this.dbHelper = AppDatabaseHelper.getInstance(ctx);
                SQLiteDatabase db = this.dbHelper.getWritableDatabase();

                int nRslt = 0;

                ContentValues content;
                content = new ContentValues();
                content.put("picture_no", -1);
                nRslt = db.update("TextTransferHistory",
                        content,
                        "transfer_flg = ? and callercallsign = ? and destcallsign = ? and picture_no = ?",
                        new String[]{String.valueOf(nTransferFlg), strMyCallsign, callsign, String.valueOf(nPictureNo)});
                content.clear();

                if ( nRslt >= 0) {
                    rtn = true;
                }
            }
        } catch ( Exception ex ) {
        }
        return rtn;
    }

    /**
     * Leaves context null, so loadHistory returns an empty list until context is assigned.
     */
    public TextTransferHistoryTblCtl() {
    }

}
