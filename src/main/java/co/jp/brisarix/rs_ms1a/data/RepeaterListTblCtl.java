/*
 * Stores and reads radio repeater records in the SQLite table "RepeaterList", mapping each row's
 * columns to the public fields of a RepeaterEntry and back. Every method gets its database from
 * the AppDatabaseHelper singleton, and most keep that helper in the shared dbHelper field. Readers
 * open a cursor, copy the columns of the first or every matching row, and close the cursor in a
 * finally block. Exceptions do not propagate: most are caught and turned into null, false or no
 * change. saveRepeaters and delAllData run their writes inside one transaction, and the static
 * normalizeUtcOffsets rewrites stored UTC offsets in place.
 */
package co.jp.brisarix.rs_ms1a.data;

import app.radio.ChannelSettings;
import app.radio.RepeaterEntry;
import app.callbacks.RadioDataUtils;
import constants.Constants;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.annotation.Keep;
import androidx.fragment.app.FragmentActivity;

import co.jp.brisarix.rs_ms1a.app.AppDatabaseHelper;
import co.jp.brisarix.rs_ms1a.app.AppSupport;
import co.jp.brisarix.rs_ms1a.app.RsMs1aApplication;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Locale;

public class RepeaterListTblCtl
{
	/**
	 * Set from AppDatabaseHelper.getInstance at the start of each instance method that touches the
	 * database, so its value is whatever the last call stored; callers should not expect it to be
	 * set before one of those methods has run.
	 */
	public AppDatabaseHelper dbHelper;

	/**
	 * Neither constructor sets up any state; dbHelper stays null until a database method is
	 * called.
	 */
	public RepeaterListTblCtl()
	{
	}

	public RepeaterListTblCtl(int i)
	{
	}

//	----------------------------------------------------------------------------------------------------------------
//! リピータリストを全て取得
/*!
    @param [in]	(context) アクティビティのコンテキスト
*/
	public final RepeaterEntry[] getAllRepeaters(final Context context)
    {
        // Returns every row, or null in three cases: a null context, an empty table (moveToFirst
        // fails and repEntries is never allocated), or any exception while reading.
        Cursor cursor = null;
        RepeaterEntry[] repEntries = null;
        try
        {
            if (null != context)
            {
                //	DB取得
                dbHelper = AppDatabaseHelper.getInstance(context);
	            SQLiteDatabase db = dbHelper.getReadableDatabase();
        		// A null projection selects all columns, and sorting by group_no means the
        		// returned array follows group order; rows that share a group_no have no further
        		// ordering.
        		cursor = db.query("RepeaterList", null, null, null, null, null, "group_no");
        		if (cursor.moveToFirst())
        		{
        			// The array is sized from the row count up front, and the loop then fills
        			// exactly one slot per row, so no slot is left null when the method succeeds.
        			repEntries = new RepeaterEntry[cursor.getCount()];
                    for (int i = 0; i < cursor.getCount(); i++)
                    {
                        RepeaterEntry rep = new RepeaterEntry();
                        rep.id = cursor.getInt(cursor.getColumnIndex("_id"));
                        rep.groupNo = cursor.getInt(cursor.getColumnIndex("group_no"));
                        rep.groupName = cursor.getString(cursor.getColumnIndex("group_name"));
                        rep.repeaterName = cursor.getString(cursor.getColumnIndex("repeater_name"));
                        rep.repeaterSubName = cursor.getString(cursor.getColumnIndex("repeater_sub_name"));
                        rep.mode = cursor.getString(cursor.getColumnIndex("mode"));
                        rep.repeaterCallSign = cursor.getString(cursor.getColumnIndex("repeater_call_sign"));
                        rep.gatewayCallSign = cursor.getString(cursor.getColumnIndex("gateway_call_sign"));
                        rep.frequency = cursor.getString(cursor.getColumnIndex("frequency"));
                        rep.duplicate = cursor.getString(cursor.getColumnIndex("duplicate"));
                        rep.tone = cursor.getString(cursor.getColumnIndex("tone"));
                        rep.repeaterTone = cursor.getString(cursor.getColumnIndex("repeater_tone"));
                        rep.offset = cursor.getString(cursor.getColumnIndex("offset"));
                        rep.rpt1use = cursor.getInt(cursor.getColumnIndex("rpt1use"));
                        rep.position = cursor.getString(cursor.getColumnIndex("position"));
                        rep.latitude = cursor.getString(cursor.getColumnIndex("latitude"));
                        rep.longitude = cursor.getString(cursor.getColumnIndex("longitude"));
                        rep.utcOffset = cursor.getString(cursor.getColumnIndex("utc_offset"));
                        rep.band = cursor.getString(cursor.getColumnIndex("band"));
                        repEntries[i] = rep;
                        // The cursor moves forward only after the current row is copied. On the
                        // last pass this goes past the end, which is harmless because the loop
                        // stops on the count.
                        cursor.moveToNext();
                    }
        		}
            }
        }
        catch (Exception e)
        {
            // Any failure, such as a missing column making getColumnIndex return -1 and the getter
            // throw, discards the partial array, so callers never get a half-filled result.
            return null;
        }
        finally
        {
            if (null != cursor)
            {
                // The cursor is closed on every path, including the early return in the catch
                // block, because finally runs before that return completes.
                cursor.close();
            }
        }

        return repEntries;
    }

	//	----------------------------------------------------------------------------------------------------------------
	//! リピータリストを保存
	/*!
		@param [in]	(context) アクティビティのコンテキスト
	*/
	public final void saveRepeaters(final Context context, RepeaterEntry[] repEntries)
    {
        // Declared outside the try so the finally block can end the transaction; it stays null if
        // getWritableDatabase throws, and in that case endTransaction is skipped.
        SQLiteDatabase db = null;
        //	DB取得
        if (null != context)
        {
            try
            {
	            dbHelper = AppDatabaseHelper.getInstance(context);
                db = dbHelper.getWritableDatabase();

				// All deletes and inserts share this one transaction, so if any entry fails the
				// earlier rows in the batch are rolled back as well.
				db.beginTransaction();
				// A null repEntries throws here inside the try, the exception is swallowed, and
				// since the transaction was never marked successful nothing is written.
				for (int i = 0; i < repEntries.length; i++)
				{
					// Null slots in the array are skipped without error, so a partly filled array
					// can be passed in.
					if (null != repEntries[i])
					{
						// An entry with a non-zero id is treated as an edit: its old row is
						// deleted first and then re-inserted below. An entry with id 0 is a new
						// row and is only inserted.
						if (0 != repEntries[i].id)
						{
	                        db.delete("RepeaterList", "_id=" + repEntries[i].id, null);
						}
                        // _id is not put into the values, so the inserted row gets its _id from
                        // the database and not from the entry; after an edit the stored row's _id
                        // can differ from the id the caller holds.
                        ContentValues values = new ContentValues();
                        values.put("group_no", repEntries[i].groupNo);
                        values.put("group_name", repEntries[i].groupName);
                        values.put("repeater_name", repEntries[i].repeaterName);
                        values.put("repeater_sub_name", repEntries[i].repeaterSubName);
                        values.put("mode", repEntries[i].mode);
                        values.put("repeater_call_sign", repEntries[i].repeaterCallSign);
                        values.put("gateway_call_sign", repEntries[i].gatewayCallSign);
                        values.put("frequency", repEntries[i].frequency);
                        values.put("duplicate", repEntries[i].duplicate);
                        values.put("tone", repEntries[i].tone);
                        values.put("repeater_tone", repEntries[i].repeaterTone);
                        values.put("offset", repEntries[i].offset);
                        values.put("rpt1use", repEntries[i].rpt1use);
						values.put("position", repEntries[i].position);
                        values.put("latitude", repEntries[i].latitude);
                        values.put("longitude", repEntries[i].longitude);
                        values.put("utc_offset", repEntries[i].utcOffset);
                        values.put("band", repEntries[i].band);
                        // insertOrThrow is used instead of insert so that a failed insert raises
                        // an exception, which skips setTransactionSuccessful and rolls back the
                        // batch.
                        db.insertOrThrow("RepeaterList", null, values);
                        values.clear();
					}
				}
				// Reached only after every entry is written; endTransaction in finally then
				// commits. If this line is not reached, endTransaction rolls back.
				db.setTransactionSuccessful();
            }
            catch (Exception e)
            {
            }
            finally
            {
            	if (null != db)
                {
            		db.endTransaction();
            	}
            }
        }
    }

//	----------------------------------------------------------------------------------------------------------------
//! リピータリストを全て削除
/*!
    @param [in]	(context) アクティビティのコンテキスト
*/
@Keep
public boolean delAllData(final Context context)
{
    // The result only shows that a context was given: it becomes true before the delete runs and
    // stays true even if the delete throws and is rolled back.
    boolean bDelete = false;

    if (null != context)
    {
        bDelete = true;

        //	DB取得
        dbHelper = AppDatabaseHelper.getInstance(context);
        // This call is outside the try block, so an exception from opening the database reaches
        // the caller, unlike failures during the delete itself.
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        try
        {
            //	削除実行
            db.beginTransaction();
            // Deletes every row in one statement with no WHERE clause.
            db.execSQL("Delete From RepeaterList");
            db.setTransactionSuccessful();
        }
        catch (Exception e)
        {
        }
        finally
        {
            if (null != db)
            {
                // The transaction must end before VACUUM, because SQLite does not allow VACUUM
                // inside an open transaction. VACUUM then rebuilds the file to reclaim the space
                // freed by the delete.
                db.endTransaction();
                // VACUUM runs after both commit and rollback, and it is outside the try block, so
                // an error here is thrown to the caller.
                db.execSQL("VACUUM");
            }
        }
    }

    return bDelete;
}

    //	----------------------------------------------------------------------------------------------------------------
//! 任意のリピータIDのデータを取得
/*!
    @param [in]	(activity) アクティビティインスタンス
    @param [in]	(id) リピータID
*/
	public final RepeaterEntry getRepeaterById(final FragmentActivity activity, final int id)
    {
		Cursor cursor = null;
		// Result rules: null for a null activity or any exception. Otherwise a RepeaterEntry that
		// is filled only if a row with this _id exists, and left as newly constructed if none
		// matches.
		RepeaterEntry rep = null;
		if (null != activity)
		{
            rep = new RepeaterEntry();
            try
            {
                dbHelper = AppDatabaseHelper.getInstance(activity);
                SQLiteDatabase db = dbHelper.getReadableDatabase();
                // The integer id is written into the selection as a quoted literal, for example id
                // 12 gives the clause _id = '12'.
                cursor = db.query("RepeaterList", null, "_id = '" + id + "'", null,
                null, null, null);
                // Only the first matching row is copied. Since _id identifies a row, there is at
                // most one.
                if (cursor.moveToFirst())
                {
                    rep.id = cursor.getInt(cursor.getColumnIndex("_id"));
                    rep.groupNo = cursor.getInt(cursor.getColumnIndex("group_no"));
                    rep.groupName = cursor.getString(cursor.getColumnIndex("group_name"));
                    rep.repeaterName = cursor.getString(cursor.getColumnIndex("repeater_name"));
                    rep.repeaterSubName = cursor.getString(cursor.getColumnIndex("repeater_sub_name"));
                    rep.mode = cursor.getString(cursor.getColumnIndex("mode"));
                    rep.repeaterCallSign = cursor.getString(cursor.getColumnIndex("repeater_call_sign"));
                    rep.gatewayCallSign = cursor.getString(cursor.getColumnIndex("gateway_call_sign"));
                    rep.frequency = cursor.getString(cursor.getColumnIndex("frequency"));
                    rep.duplicate = cursor.getString(cursor.getColumnIndex("duplicate"));
                    rep.tone = cursor.getString(cursor.getColumnIndex("tone"));
                    rep.repeaterTone = cursor.getString(cursor.getColumnIndex("repeater_tone"));
                    rep.offset = cursor.getString(cursor.getColumnIndex("offset"));
                    rep.rpt1use = cursor.getInt(cursor.getColumnIndex("rpt1use"));
                    rep.position = cursor.getString(cursor.getColumnIndex("position"));
                    rep.latitude = cursor.getString(cursor.getColumnIndex("latitude"));
                    rep.longitude = cursor.getString(cursor.getColumnIndex("longitude"));
                    rep.utcOffset = cursor.getString(cursor.getColumnIndex("utc_offset"));
                    rep.band = cursor.getString(cursor.getColumnIndex("band"));
            	}
            }
            catch (Exception e)
            {
                // On failure any partly filled entry is replaced by null, so a caller never sees
                // mixed values.
                rep = null;
            }
            finally
            {
                if (null != cursor)
                {
                    cursor.close();
                }
            }
		}
		return rep;
	}

    //	----------------------------------------------------------------------------------------------------------------
//! 任意のリピータコールのデータを取得
/*!
    @param [in]	(activity) アクティビティインスタンス
    @param [in]	(callSign) リピータコール
*/
	/** The receive-history detail pages' name for getRepeaterByCallSign. */
	public final RepeaterEntry getRepeater(final FragmentActivity activity, final String callSign)
    {
		return getRepeaterByCallSign(activity, callSign);
    }

	/** The receive-history list's name for getRepeaterByCallSign. */
	public final RepeaterEntry findByCallsign(final FragmentActivity activity, final String callSign)
    {
		return getRepeaterByCallSign(activity, callSign);
    }

	public final RepeaterEntry getRepeaterByCallSign(final FragmentActivity activity, final String callSign)
    {
		Cursor cursor = null;
		// Same result rules as getRepeaterById: null for a null activity or an exception, an
		// unfilled new entry when nothing matches, and the first matching row otherwise.
		RepeaterEntry rep = null;
		if (null != activity)
		{
            rep = new RepeaterEntry();
            try
            {
                dbHelper = AppDatabaseHelper.getInstance(activity);
                SQLiteDatabase db = dbHelper.getReadableDatabase();
                if (null != callSign)
                {
                    callSign.equals("");
                }
                // Matching is exact and case-sensitive on repeater_call_sign, and the value is
                // bound as a parameter instead of pasted into the SQL. With no ORDER BY, which row
                // comes first among duplicates is up to the database.
                cursor = db.query("RepeaterList", null, "repeater_call_sign = ?",
                new String[] {String.valueOf(callSign)}, null, null, null);
                if (cursor.moveToFirst())
                {
                    rep.id = cursor.getInt(cursor.getColumnIndex("_id"));
                    rep.groupNo = cursor.getInt(cursor.getColumnIndex("group_no"));
                    rep.groupName = cursor.getString(cursor.getColumnIndex("group_name"));
                    rep.repeaterName = cursor.getString(cursor.getColumnIndex("repeater_name"));
                    rep.repeaterSubName = cursor.getString(cursor.getColumnIndex("repeater_sub_name"));
                    rep.mode = cursor.getString(cursor.getColumnIndex("mode"));
                    rep.repeaterCallSign = cursor.getString(cursor.getColumnIndex("repeater_call_sign"));
                    rep.gatewayCallSign = cursor.getString(cursor.getColumnIndex("gateway_call_sign"));
                    rep.frequency = cursor.getString(cursor.getColumnIndex("frequency"));
                    rep.duplicate = cursor.getString(cursor.getColumnIndex("duplicate"));
                    rep.tone = cursor.getString(cursor.getColumnIndex("tone"));
                    rep.repeaterTone = cursor.getString(cursor.getColumnIndex("repeater_tone"));
                    rep.offset = cursor.getString(cursor.getColumnIndex("offset"));
                    rep.rpt1use = cursor.getInt(cursor.getColumnIndex("rpt1use"));
                    rep.position = cursor.getString(cursor.getColumnIndex("position"));
                    rep.latitude = cursor.getString(cursor.getColumnIndex("latitude"));
                    rep.longitude = cursor.getString(cursor.getColumnIndex("longitude"));
                    rep.utcOffset = cursor.getString(cursor.getColumnIndex("utc_offset"));
                    rep.band = cursor.getString(cursor.getColumnIndex("band"));
            	}
            }
            catch (Exception e)
            {
                rep = null;
            }
            finally
            {
                if (null != cursor)
                {
                    cursor.close();
                }
            }
		}
		return rep;
	}

	//	----------------------------------------------------------------------------------------------------------------
//! リピータ検索
/*!
    @param [in]	(activity) アクティビティインスタンス
    @param [in]	(keyString) キーワード
*/
	public final RepeaterEntry[] searchRepeaters(final FragmentActivity activity, final String keyString)
    {
		Cursor cursor = null;
		RepeaterEntry[] repEntries = null;
		// Unlike the other readers, activity is not checked for null here; whatever getInstance
		// does with it decides the outcome.
		RepeaterEntry rep = null;
        try
        {
            dbHelper = AppDatabaseHelper.getInstance(activity);
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            // Each bound value is wrapped in % on both sides, so this is a substring search. The
            // repeater name is compared with the keyword as given, while both call sign columns
            // are uppercased and compared with an uppercased keyword, for example "abc" finds a
            // repeater_call_sign holding "JABC".
            cursor = db.rawQuery("select *   from RepeaterList where (repeater_name like '%' || ? || '%')  OR  (upper(repeater_call_sign) like '%' || ? || '%')  OR  (upper(gateway_call_sign) like '%' || ? || '%') ",
                new String[] {String.valueOf(keyString), String.valueOf(RadioDataUtils.toUpperOrEmpty(keyString)), String.valueOf(RadioDataUtils.toUpperOrEmpty(keyString))});
            if (cursor.moveToFirst())
            {
                // As in getAllRepeaters, no match leaves repEntries null, so callers must handle
                // null as an empty result.
                repEntries = new RepeaterEntry[cursor.getCount()];
                for (int i = 0; i < cursor.getCount(); i++)
                {
                    rep = new RepeaterEntry();
                    rep.id = cursor.getInt(cursor.getColumnIndex("_id"));
                    rep.groupNo = cursor.getInt(cursor.getColumnIndex("group_no"));
                    rep.groupName = cursor.getString(cursor.getColumnIndex("group_name"));
                    rep.repeaterName = cursor.getString(cursor.getColumnIndex("repeater_name"));
                    rep.repeaterSubName = cursor.getString(cursor.getColumnIndex("repeater_sub_name"));
                    rep.mode = cursor.getString(cursor.getColumnIndex("mode"));
                    rep.repeaterCallSign = cursor.getString(cursor.getColumnIndex("repeater_call_sign"));
                    rep.gatewayCallSign = cursor.getString(cursor.getColumnIndex("gateway_call_sign"));
                    rep.frequency = cursor.getString(cursor.getColumnIndex("frequency"));
                    rep.duplicate = cursor.getString(cursor.getColumnIndex("duplicate"));
                    rep.tone = cursor.getString(cursor.getColumnIndex("tone"));
                    rep.repeaterTone = cursor.getString(cursor.getColumnIndex("repeater_tone"));
                    rep.offset = cursor.getString(cursor.getColumnIndex("offset"));
                    rep.rpt1use = cursor.getInt(cursor.getColumnIndex("rpt1use"));
					rep.position = cursor.getString(cursor.getColumnIndex("position"));
                    rep.latitude = cursor.getString(cursor.getColumnIndex("latitude"));
                    rep.longitude = cursor.getString(cursor.getColumnIndex("longitude"));
                    rep.utcOffset = cursor.getString(cursor.getColumnIndex("utc_offset"));
                    rep.band = cursor.getString(cursor.getColumnIndex("band"));
                    repEntries[i] = rep;
                    cursor.moveToNext();
                }
            }
        }
        catch (Exception e)
        {
            // Any failure returns null, the same value as "no match", so callers cannot tell the
            // two apart.
            return null;
        }
        finally
        {
            if (null != cursor)
            {
                cursor.close();
            }
        }
		return repEntries;
	}
	// ----------------------------------------------------------------------------------------------------------------
	//! 設定内容に合致したリピータが存在するか否か
	//		[in]repCall	リピータコール
	public final boolean hasRepeater(final FragmentActivity activity, String repCall)
    {
		// False for a null activity, for no match, and for any exception. True as soon as at least
		// one row matches.
		boolean ret = false;
		if (null != activity)
        {
            Cursor cursor = null;
            try
            {
                dbHelper = AppDatabaseHelper.getInstance(activity);
                SQLiteDatabase db = dbHelper.getReadableDatabase();
                // The call sign is normalized before the lookup so it is compared in the same form
                // as the stored values; the result also replaces the parameter, so later lines
                // only see the normalized text.
                repCall = ChannelSettings.normalizeCallsign(repCall);
                // Exact match, not substring: the uppercased normalized call sign must equal
                // either the uppercased repeater call sign or the uppercased gateway call sign of
                // some row.
                cursor = db.rawQuery("select *   from RepeaterList where (upper(repeater_call_sign) = ?) OR  (upper(gateway_call_sign) = ?)",
                    new String[] {String.valueOf(RadioDataUtils.toUpperOrEmpty(repCall)), String.valueOf(RadioDataUtils.toUpperOrEmpty(repCall))});
                // Only whether a first row exists matters; no column is read.
                if (cursor.moveToFirst())
                {
                    ret = true;
                }
            }
            catch (Exception e)
            {
                ret = false;
            }
            finally
            {
                if (null != cursor)
                {
                    cursor.close();
                }
            }
        }

		return ret;
	}

//	----------------------------------------------------------------------------------------------------------------
// @param [in]	(repCall) リピータコール
// @param [in]	(freq)    周波数
// @param [in]	(mode)    運用モード
// @param [in]	(tone)    トーン
// @param [in]	(shift)   シフト
// @param [in]	(repFreq) リピータトーン
/** The TO-setting task's name for findRepeater. */
public final RepeaterEntry getRepeater(final Context context, final String repCall, final String freq, final String mode,
		final String tone, final String shift, final String repFreq)
{
	return findRepeater(context, repCall, freq, mode, tone, shift, repFreq);
}

/** The map search's name for searchRepeaters. */
public final RepeaterEntry[] search(final FragmentActivity activity, final String keyString)
{
	return searchRepeaters(activity, keyString);
}

public final RepeaterEntry findRepeater(final Context context, final String repCall,
	final String freq, final String mode, final String tone, final String shift, final String repFreq)
{
	Cursor cursor = null;
	// Result rules: null for a null context or any exception, including a null repCall, which
	// throws at the first equals call. Otherwise a new entry, filled from the first row that meets
	// every condition built below.
	RepeaterEntry rep = null;
	if (null != context)
	{
        rep = new RepeaterEntry();
        try
        {
    		dbHelper = AppDatabaseHelper.getInstance(context);
    		StringBuilder sqlStr = new StringBuilder();
    		ArrayList<String> args = new ArrayList<>();
            // The WHERE clause is built as text while the values go into args in the same order as
            // their placeholders. Each later block that adds a ? must add its value, or the
            // bindings shift.
            sqlStr.append("repeater_call_sign = ?");
            // An empty call sign is bound as is, so it matches only rows whose repeater_call_sign
            // is the empty string.
            if (repCall.equals(""))
            {
                args.add(repCall);
            }
            else if (repCall.substring(0, 1).equals("/"))
            {
                if (8 == repCall.length() )
                {
            		args.add(repCall.substring(1, 7) + " " + repCall.substring(7, repCall.length()));
            	}
            	else
                {
                    args.add(repCall.substring(1));
            	}
            }
            else
            {
                args.add(repCall);
            }
            if (null != freq)
    		{
                RsMs1aApplication application = RsMs1aApplication.instance;
    			// The radio model is looked up from the index in the app settings, with NONE as
    			// the fallback for an index that does not resolve. Models with the hasAm flag get
    			// a range match on frequency, and all others get an exact match.
    			if (RadioInformation.RADIO_INFO.fromIndexOrDefault(AppSupport.getApplicationInstance().getAppSettingsMgr().radioInfoIndex, RadioInformation.RADIO_INFO.NONE).hasAm)
                {
            		//周波数のズレに対応する為、範囲で検索
    				BigDecimal targetBF = new BigDecimal(freq);
                    BigDecimal tolerance = Constants.frequencyTolerance;
    				// The bounds are the frequency minus and plus Constants.frequencyTolerance,
    				// and both bounds are exclusive. If freq is not a valid decimal, the
    				// BigDecimal constructor throws and the method returns null.
    				BigDecimal min = targetBF.subtract(tolerance);
    				BigDecimal max = new BigDecimal(freq).add(tolerance);

    				sqlStr.append(" and ");
    				// The bounds are written into the SQL as quoted literals, not as placeholders,
    				// so nothing is added to args in this branch.
    				sqlStr.append(" '"+min.toString()+"' < frequency and frequency < '"+ max.toString()); //下限 < frequency and frequency < 上限
    				sqlStr.append("'");
    	        }
    	        else
                {
    	            // Exact branch: the frequency text must equal the stored value character for
    	            // character.
    	            sqlStr.append(" and frequency = ?");
    	            args.add(freq);
    	        }
            }
            // Each remaining filter is added only when its argument is non-null, so passing null
            // for a field leaves it out of the match.
            if (null != mode)
    		{
                sqlStr.append(" and mode = ?");
                args.add(mode);
            }
            // No tone condition is added when the tone is null or equals either of the two string
            // resources compared here; those two values act as "match any tone".
            if ( (null != tone) &&
            	!tone.equals(context.getString(2131886424)) &&
            	!tone.equals(context.getString(2131886423)))
    		{
                sqlStr.append(" and tone = ?");
                // When the tone equals this third string resource, the stored value "OFF" is
                // searched for instead of the displayed text.
                if (tone.equals(context.getString(2131886427)))
                {
                    args.add("OFF");
                }
                else
                {
                	args.add(tone);
                }
            }
            if (null != repFreq)
    		{
                sqlStr.append(" and repeater_tone = ?");
                args.add(repFreq);
            }
            if (null != shift)
    		{
                sqlStr.append(" and duplicate = ?");
                args.add(shift);
            }
    		SQLiteDatabase db = dbHelper.getReadableDatabase();
        	// The selection always starts with the call sign condition, so at least one
        	// placeholder is bound. Only the first row of the result is used, and with no ORDER BY
        	// it is not defined which one that is when several rows match.
        	cursor = db.query("RepeaterList", null, sqlStr.toString(), args.toArray(new String[0]), null, null, null);
            if (cursor.moveToFirst())
            {
                rep.id = cursor.getInt(cursor.getColumnIndex("_id"));
                rep.groupNo = cursor.getInt(cursor.getColumnIndex("group_no"));
                rep.groupName = cursor.getString(cursor.getColumnIndex("group_name"));
                rep.repeaterName = cursor.getString(cursor.getColumnIndex("repeater_name"));
                rep.repeaterSubName = cursor.getString(cursor.getColumnIndex("repeater_sub_name"));
                rep.mode = cursor.getString(cursor.getColumnIndex("mode"));
                rep.repeaterCallSign = cursor.getString(cursor.getColumnIndex("repeater_call_sign"));
                rep.gatewayCallSign = cursor.getString(cursor.getColumnIndex("gateway_call_sign"));
                rep.frequency = cursor.getString(cursor.getColumnIndex("frequency"));
                rep.duplicate = cursor.getString(cursor.getColumnIndex("duplicate"));
                rep.tone = cursor.getString(cursor.getColumnIndex("tone"));
                rep.repeaterTone = cursor.getString(cursor.getColumnIndex("repeater_tone"));
                rep.offset = cursor.getString(cursor.getColumnIndex("offset"));
                rep.rpt1use = cursor.getInt(cursor.getColumnIndex("rpt1use"));
				rep.position = cursor.getString(cursor.getColumnIndex("position"));
                rep.latitude = cursor.getString(cursor.getColumnIndex("latitude"));
                rep.longitude = cursor.getString(cursor.getColumnIndex("longitude"));
                rep.utcOffset = cursor.getString(cursor.getColumnIndex("utc_offset"));
                rep.band = cursor.getString(cursor.getColumnIndex("band"));
            }
        }
        catch (Exception e)
        {
            // Any failure, including a bad frequency or a resource lookup error, gives null rather
            // than a partly filled entry.
            rep = null;
        }
        finally
        {
            if (null != cursor)
            {
                cursor.close();
            }
        }

	}
	return rep;
}

//----------------------------------------------------------------------------------------------------------------
// @param [in]	(repeat) リピータデータ
public final boolean loadMatchingRepeater(Context context, RepeaterEntry repeat)
{
	// Returns true only when a row matched and its values were copied into repeat. False for null
	// arguments, no match, or any exception; in those cases repeat keeps its old fields.
	boolean result = false;
	Cursor cursor = null;
    try
    {
        if ((null != repeat) && (null != context))
        {
	        	dbHelper = AppDatabaseHelper.getInstance(context);
	            SQLiteDatabase db = dbHelper.getReadableDatabase();

                String freq = repeat.frequency;

                //周波数が数値の場合の処理（下6桁の前に小数点を挿入）
                if ( (null != freq) && !freq.equals("") && ( -1 == freq.indexOf(".")) && freq.length() > 1 && !freq.equals("0000.000000"))
                {
                    // A digit string of two to five characters gives a negative substring end,
                    // which throws and is turned into false by the catch below.
                    freq = freq.substring(0, freq.length() - 6) + "." + freq.substring(freq.length() - 6, freq.length());
                }

	            // All three of call sign, mode and converted frequency must match exactly and
	            // case-sensitively.
	            cursor = db.rawQuery("select * from RepeaterList where repeater_call_sign =? and mode=? and frequency=?",
	                new String[] {String.valueOf(repeat.repeaterCallSign), String.valueOf(repeat.mode), String.valueOf(freq)});
			
	            if (cursor.moveToFirst())
	            {
	                // The matching row overwrites repeat in place, including its id and the three
	                // fields used as the key, so the caller's object then mirrors the stored row.
	                repeat.id = cursor.getInt(cursor.getColumnIndex("_id"));
                    repeat.groupNo = cursor.getInt(cursor.getColumnIndex("group_no"));
                    repeat.groupName = cursor.getString(cursor.getColumnIndex("group_name"));
                    repeat.repeaterName = cursor.getString(cursor.getColumnIndex("repeater_name"));
                    repeat.repeaterSubName = cursor.getString(cursor.getColumnIndex("repeater_sub_name"));
                    repeat.mode = cursor.getString(cursor.getColumnIndex("mode"));
                    repeat.repeaterCallSign = cursor.getString(cursor.getColumnIndex("repeater_call_sign"));
                    repeat.gatewayCallSign = cursor.getString(cursor.getColumnIndex("gateway_call_sign"));
                    repeat.frequency = cursor.getString(cursor.getColumnIndex("frequency"));
                    repeat.duplicate = cursor.getString(cursor.getColumnIndex("duplicate"));
                    repeat.tone = cursor.getString(cursor.getColumnIndex("tone"));
                    repeat.repeaterTone = cursor.getString(cursor.getColumnIndex("repeater_tone"));
                    repeat.offset = cursor.getString(cursor.getColumnIndex("offset"));
                    repeat.rpt1use = cursor.getInt(cursor.getColumnIndex("rpt1use"));
					repeat.position = cursor.getString(cursor.getColumnIndex("position"));
                    repeat.latitude = cursor.getString(cursor.getColumnIndex("latitude"));
                    repeat.longitude = cursor.getString(cursor.getColumnIndex("longitude"));
                    repeat.utcOffset = cursor.getString(cursor.getColumnIndex("utc_offset"));
                    repeat.band = cursor.getString(cursor.getColumnIndex("band"));
	                result = true;
	            }
	    	}
    }
    catch (Exception e)
    {
        result = false;
    }
    finally
    {
        if (null != cursor)
        {
            cursor.close();
        }
    }

	return result;
}


    /**
     * Utc offset値を正規化
     */
    public static void normalizeUtcOffsets(SQLiteDatabase sqliteDatabase) {
        // Static and given the database directly, so it needs no Context and does not touch
        // dbHelper. Reading is done first and the cursor is closed before any update runs.
        Cursor cursor = null;
        RepeaterEntry[] repEntries = null;
        try {
            // Only _id and utc_offset are read, which is all the rewrite needs.
            cursor = sqliteDatabase.query("RepeaterList", new String[] {"_id", "utc_offset" },null, null, null, null, null);
            if (cursor.moveToFirst()) {
                repEntries = new RepeaterEntry[cursor.getCount()];
                for (int i = 0; i < cursor.getCount(); i++) {
                    RepeaterEntry rep = new RepeaterEntry();
                    rep.id = cursor.getInt(cursor.getColumnIndex("_id"));
                    rep.utcOffset = cursor.getString(cursor.getColumnIndex("utc_offset"));
                    repEntries[i] = rep;
                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
            // A read failure skips the update phase completely.
            repEntries = null;
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        if (null != repEntries) {
            try {
                // A single ContentValues is reused for every update and cleared after each one, so
                // each update only sets utc_offset.
                ContentValues values = new ContentValues();
                int entryc = repEntries.length;
                for (int i = 0; i < entryc; i++) {
                    RepeaterEntry repeaterEntry = repEntries[i];
                    String utc_offset = repeaterEntry.utcOffset;
                    // "--:--", compared without regard to case, marks an entry with no offset and
                    // is left untouched.
                    if (!utc_offset.equalsIgnoreCase("--:--")) {
                        // DBの値を修正
                        String setting = utc_offset;
                        // A value without a colon, or a null utc_offset, throws inside this try.
                        // The catch ends the loop, so rows after the failing one are not
                        // normalized.
                        String[] hourmin = setting.split(":");
                        String symbol = setting.substring(0, 1);
                        String hour = hourmin[0];
                        // Only a leading "+" or "-" counts as a sign. It is taken off the hour
                        // before parsing and added back afterwards; any other first character
                        // means the value is unsigned.
                        if (symbol.equals("+") || symbol.equals("-")) {
                            hour = hour.substring(1);
                        } else {
                            symbol = "";
                        }
                        // Parsing and reformatting the hour drops leading zeros, and the minutes
                        // are padded to two digits, for example "+09:00" becomes "+9:00" and "9:5"
                        // becomes "9:05".
                        hour = symbol+String.format(Locale.JAPAN, "%d", Integer.parseInt(hour));
                        String min = String.format(Locale.JAPAN, "%02d", Integer.parseInt(hourmin[1]));
                        String adjusted = hour+":"+min;
                        // A row is written only when the normalized text differs from what is
                        // stored, so running this again on values it has already normalized
                        // changes nothing.
                        if (!adjusted.equals(utc_offset)) {
                            values.put("utc_offset", adjusted);
                            // Each row is updated on its own by _id through a bound parameter,
                            // with no transaction here, so rows updated before a failure stay
                            // changed.
                            sqliteDatabase.update("RepeaterList", values, "_id=?", new String[] {String.format(Locale.JAPAN, "%d", repeaterEntry.id)});
                            values.clear();
                        }
                    }
                }
            } catch (Exception e) {
            }
        }
    }

}
