/*
 * Manages the YourCallsign table, mapping each row onto a TextFieldsB whose code, first and second
 * hold _id, personal_call_sign and personal_name. loadAll and findByCallsign read rows into those
 * objects. saveAll writes an array back by deleting each row that has a code and inserting a fresh
 * one stamped with the current date, and delAllData empties the table. Every method reaches the
 * database through AppDatabaseHelper.getInstance, and the class keeps no state between calls.
 */
package co.jp.brisarix.rs_ms1a.data;

import app.radio.TextFieldsB;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.annotation.Keep;

import co.jp.brisarix.rs_ms1a.app.AppDatabaseHelper;

import app.callbacks.RadioDataUtils;

import java.util.Date;

public class YourCallsignTblCtl {
    public YourCallsignTblCtl() {
    }

    /**
     * Returns one TextFieldsB per row, in the order the unsorted query yields them. It returns
     * null when ctx is null, the table is empty or any read throws.
     */
    public final TextFieldsB[] loadAll(Context ctx) {
        Cursor         cursor      = null;

        TextFieldsB[] rtnYourCall = null;
        do {
            try {
                // データベース接続を確立
                if ( ctx != null ) {
                    SQLiteDatabase db = AppDatabaseHelper.getInstance(ctx).getReadableDatabase();
                    cursor = db.query(
                            "YourCallsign", //  テーブル名
                            null, 					//	取得対象カラム名
                            null, 				//	選択条件
                            null, 					//	選択条件引数
                            null, 					//	グルーピング
                            null, 					//	選択条件グルーピング
                            null);               //	ソート順序カラム名

                    if (cursor.moveToFirst()) {

                        // 保有する相手局データ数設定
                        rtnYourCall = new TextFieldsB[cursor.getCount()];

                        // 対象データ数分取得
                        for (int nCounter = 0; nCounter < cursor.getCount(); nCounter++) {
                            // 相手局データ生成
                            rtnYourCall[nCounter] = new TextFieldsB();

                            // コード(自動採番)
                            rtnYourCall[nCounter].code = Integer.parseInt(cursor.getString(cursor.getColumnIndex("_id")));

                            // 相手局名称
                            rtnYourCall[nCounter].second = cursor.getString(cursor.getColumnIndex("personal_name"));

                            // 相手局コール
                            rtnYourCall[nCounter].first = cursor.getString(cursor.getColumnIndex("personal_call_sign"));

                            //  作成日付
                            cursor.getString(cursor.getColumnIndex("create_date"));

                            cursor.moveToNext();
                        }
                    }
                }
            } catch (Exception ex) {
                rtnYourCall = null;
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }

        } while(false);
        return rtnYourCall;
    }

    /**
     * Looks up the first row whose personal_call_sign equals strCallsign. It returns null when
     * strCallsign or activity is null or the query throws. When no row matches it returns a new
     * TextFieldsB whose fields were never set, so a null check alone cannot detect a missing
     * callsign.
     */
    public final TextFieldsB findByCallsign(Activity activity, String strCallsign) {
        Cursor         cursor       = null;
        TextFieldsB rtnYourCall = null;
        do {
            try {
                // 相手局コール指定確認
                if (strCallsign != null) {
                    if (activity != null) {
                        rtnYourCall = new TextFieldsB();

                        // 相手局データ取得
                        SQLiteDatabase db = AppDatabaseHelper.getInstance(activity).getReadableDatabase();

                        String selection    = "personal_call_sign = ?";

                        cursor = db.query(
                                "YourCallsign", //  テーブル名
                                null, 					//	取得対象カラム名
                                selection, 				//	選択条件
                                new String[]{strCallsign}, 	//	選択条件引数
                                null, 					//	グルーピング
                                null, 					//	選択条件グルーピング
                                null, 				  //	ソート順序カラム名
                                null);                  //  取得件数

                        // カーソルの位置を先頭に移動
                        if (cursor.moveToFirst()) {

                            // コード(自動採番)
                            rtnYourCall.code = cursor.getInt(cursor.getColumnIndex("_id"));

                            // 相手局名称
                            rtnYourCall.second = cursor.getString(cursor.getColumnIndex("personal_name"));

                            // 相手局コール
                            rtnYourCall.first = cursor.getString(cursor.getColumnIndex("personal_call_sign"));

                            //  作成日付
                            cursor.getString(cursor.getColumnIndex("create_date"));

                        }
                    }
                }
            } catch (Exception ex) {
                rtnYourCall = null;
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }

        } while(false);
        return rtnYourCall;
    }

    /**
     * An element with a non-zero code replaces the row with that _id, and an element with code 0
     * becomes a new row. The insert does not supply _id, so the database assigns one and the codes
     * in data need not match the stored rows afterwards.
     */
    public final void saveAll(Context ctx, TextFieldsB[] data) {
        SQLiteDatabase db = null;
        do {
            // 初期化済み？
            if (data == null) {
                break;
            }
            try {
                // データベース接続を確立
                db = AppDatabaseHelper.getInstance(ctx).getWritableDatabase();

                // トランザクション開始
                db.beginTransaction();

                // The timestamp is taken once before the loop, so every row written in this call
                // gets the same create_date.
                String strNow = RadioDataUtils.formatJapaneseDate(new Date());

                // 設定された数分ループ
                for(int i = 0; i < data.length; i++) {

                    // コード(自動採番)が設定されている場合
                    if (data[i].code != 0 ) {
                        String strSql = "_id=" + data[i].code;
                        db.delete("YourCallsign", strSql, null);
                    }

                    // 設定内容をDBに送信
                    ContentValues content = new ContentValues();
                    content.put("personal_call_sign",   data[i].first);
                    content.put("personal_name",	    data[i].second);
                    content.put("create_date", 	        strNow);

                    db.insertOrThrow("YourCallsign", null, content);
                    content.clear();
                }
                // 送信したデータを確定
                db.setTransactionSuccessful();

            } catch (Exception e) {

            } finally {
                if (db != null) {
                    db.endTransaction();
                }
            }

        } while (false);
    }


    @Keep
    public boolean delAllData(Context ctx) {
        boolean     bRslt   = false;

        do {
            // Context未設定
            if (ctx == null) {
                break;
            }

            // Context設定時は例外発生時もtrueを返す
            bRslt = true;

            SQLiteDatabase db = null;
            try {

                // 相手局データを全て削除する
                db = AppDatabaseHelper.getInstance(ctx).getWritableDatabase();

                db.beginTransaction();
                String strSql = "Delete From YourCallsign";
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
        return  bRslt;
    }

    /**
     * Ignores its argument and builds the same object as the no-argument constructor.
     */
    public YourCallsignTblCtl(int unused) {
    }

}
