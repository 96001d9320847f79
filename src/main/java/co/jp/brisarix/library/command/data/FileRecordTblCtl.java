/*
 * Writes PictureQueue rows through the app's shared AppDatabaseHelper. toValues maps one
 * PacketRecord onto all ten columns, update rewrites the row keyed by caller, destination and
 * picture number, and insert adds a new row. Both return false instead of throwing on any database
 * error.
 */
package co.jp.brisarix.library.command.data;

import android.content.ContentValues;
import android.content.Context;

import app.radio.PacketRecord;

import co.jp.brisarix.rs_ms1a.app.AppDatabaseHelper;

/**
 * 送信写真(PictureQueue)の書き込み.
 * PacketRecord の項目は PictureLoader の読み出しと同じ列に当たる.
 */
public final class FileRecordTblCtl {

	private static ContentValues toValues(PacketRecord record) {
		ContentValues values = new ContentValues();
		values.put("callercallsign", record.label);
		values.put("destcallsign", record.address);
		values.put("date", record.text);
		values.put("picture_no", record.type);
		values.put("binary_data", record.data);
		values.put("picture_size", record.start);
		values.put("picture_quality", record.length);
		values.put("sent", record.index);
		values.put("latitude", record.description);
		values.put("longitude", record.name);
		return values;
	}

	/** @return 行を更新できたとき true */
	public boolean update(Context context, PacketRecord record) {
		try {
			// update returns the affected row count, so no matching row gives false; the key
			// columns are also written, with the same values they are matched on.
			return AppDatabaseHelper.getInstance(context).getWritableDatabase().update("PictureQueue", toValues(record),
					"callercallsign = ? and destcallsign = ? and picture_no = ?",
					new String[]{record.label, record.address, String.valueOf(record.type)}) > 0;
		} catch (Exception e) {
			return false;
		}
	}

	/** @return 行を追加できたとき true */
	public boolean insert(Context context, PacketRecord record) {
		try {
			// SQLiteDatabase.insert returns -1 on failure, for example a constraint conflict, and
			// the new row id otherwise.
			return AppDatabaseHelper.getInstance(context).getWritableDatabase().insert("PictureQueue", null, toValues(record)) != -1;
		} catch (Exception e) {
			return false;
		}
	}
}
