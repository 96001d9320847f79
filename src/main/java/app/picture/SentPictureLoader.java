/*
 * Counts the PictureQueue rows, then fetches them one page of ten at a time and decodes each
 * stored picture into a thumbnail for the fragment's items list. State is shared through the
 * fragment's fields. items receives the HistoryItems, entries holds the current page's records,
 * and the handler's empty message tells the fragment the list is ready.
 */
package app.picture;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import androidx.fragment.app.FragmentActivity;

import app.radio.PacketRecord;
import co.jp.brisarix.library.command.data.PictureManager;

import co.jp.brisarix.rs_ms1a.app.AppDatabaseHelper;
import co.jp.brisarix.rs_ms1a.picturetransfer.HistoryItem;
import co.jp.brisarix.rs_ms1a.picturetransfer.PictureHistoryFragment;

import java.util.ArrayList;

/**
 * Loads the sent pictures (table PictureQueue) for the sent list, ten rows a page, builds one
 * HistoryItem with an 80-pixel-wide thumbnail per row and hands the list to the fragment's handler.
 * This is the sent-list branch (kind 2) of PictureLoader, whose other kinds are library code.
 */
public final class SentPictureLoader implements Runnable
{
    public final PictureHistoryFragment fragment;
    /**
     * For example, "date" and " desc" give "date desc", so any separating space must already be
     * part of one of the two strings.
     */
    public final String orderColumn;
    public final String orderDirection;

    public SentPictureLoader(PictureHistoryFragment fragment, String orderColumn, String orderDirection)
    {
        this.fragment = fragment;
        this.orderColumn = orderColumn;
        this.orderDirection = orderDirection;
    }

    @Override
    public final void run()
    {
        // Declared outside the try so the finally can close it whether the query succeeded or
        // threw.
        Cursor cursor = null;
        // Count stays 0 when the fragment has no activity or the query fails, which
        // leaves items empty and skips all paging.
        int count = 0;
        // Without an attached activity no database is opened. The loader then goes straight to an
        // empty list and the handler message.
        FragmentActivity activity = fragment.getActivity();
        if (activity != null) {
            try {
                SQLiteDatabase database = AppDatabaseHelper.getInstance(activity).getReadableDatabase();
                StringBuilder sb = new StringBuilder();
                sb.append("select count(*) as ");
                sb.append("cnt");
                sb.append(" from ");
                sb.append("PictureQueue");
                String string = sb.toString();
                cursor = database.rawQuery(string, null);
                // An empty cursor leaves count at 0 instead of reading a missing row.
                if (cursor.getCount() != 0) {
                    cursor.moveToFirst();
                    // The column is looked up by the alias given in the count query, so the two
                    // strings must stay equal.
                    count = cursor.getInt(cursor.getColumnIndex("cnt"));
                }
            } catch (Exception e) {
                // Any failure of the count query is handled as an empty table.
                count = 0;
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        // Items are replaced rather than appended, so a second run rebuilds the list
        // from scratch.
        fragment.items = new ArrayList();
        // Ceiling division into pages of 10; for example 23 rows give 2 full pages
        // plus 1 partial, so 3 pages.
        int pageCount = count / 10;
        // Exactly 20 rows leave no remainder and give 2 pages. 0 rows give 0 pages, and no page
        // query runs at all.
        if (count % 10 > 0) {
            pageCount++;
        }
        for (int page = 0; page < pageCount; page++) {
            // Reset for each page, so a page that fails or comes back empty cannot reuse the
            // previous page's records.
            PacketRecord[] records = null;
            // The activity is fetched again for each page because the fragment can
            // detach while loading; a detached page yields null records and is
            // skipped.
            FragmentActivity pageActivity = fragment.getActivity();
            // owner and target are joined into the ORDER BY text without any separator
            // or escaping, so together they must form a valid SQLite ordering clause.
            String orderBy = this.orderColumn + this.orderDirection;
            // Declared per page and closed in that page's finally, so at most one page cursor is
            // open at a time.
            Cursor pageCursor = null;
            try {
                if (pageActivity != null) {
                    SQLiteDatabase pageDatabase = AppDatabaseHelper.getInstance(pageActivity).getReadableDatabase();
                    StringBuilder sb2 = new StringBuilder();
                    sb2.append("select * from ");
                    sb2.append("PictureQueue");
                    sb2.append(" as a ");
                    sb2.append("where exists ");
                    // The inner query selects one page of keys by caller, destination
                    // and picture number; the outer EXISTS pulls the full rows for
                    // those keys. The same ordering is used on both sides so the page
                    // keeps the sort order.
                    sb2.append("(select * from (select ");
                    sb2.append("callercallsign");
                    sb2.append(",");
                    sb2.append("destcallsign");
                    sb2.append(",");
                    sb2.append("picture_no");
                    sb2.append(" from ");
                    sb2.append("PictureQueue");
                    sb2.append(" order by ");
                    sb2.append(orderBy);
                    sb2.append(" limit ");
                    // The OFFSET,COUNT form of LIMIT; page 2 becomes "limit 20,10",
                    // which covers rows 21 to 30.
                    sb2.append(page * 10);
                    sb2.append(",");
                    sb2.append(10);
                    sb2.append(")");
                    sb2.append(" as b where a.");
                    sb2.append("callercallsign");
                    sb2.append(" = b.");
                    sb2.append("callercallsign");
                    sb2.append(" and a.");
                    sb2.append("destcallsign");
                    sb2.append(" = b.");
                    sb2.append("destcallsign");
                    sb2.append(" and a.");
                    sb2.append("picture_no");
                    sb2.append(" = b.");
                    sb2.append("picture_no");
                    sb2.append(")");
                    sb2.append(" order by ");
                    sb2.append(orderBy);
                    // Page 0 ends the inner select with "limit 0,10". Outer rows match only when
                    // all three key columns equal a paged key, so several rows sharing one key are
                    // all returned.
                    pageCursor = pageDatabase.rawQuery(sb2.toString(), null);
                    // An empty page leaves records null, and no items are added for
                    // that page.
                    if (pageCursor.moveToFirst()) {
                        // The array is sized by the cursor's row count, which is why the loop
                        // advances with moveToNext without testing its result.
                        records = new PacketRecord[pageCursor.getCount()];
                        for (int row = 0; row < pageCursor.getCount(); row++) {
                            records[row] = new PacketRecord();
                            // Columns land in PacketRecord fields whose names differ from the
                            // column names. date goes into text, picture_no into type, binary_data
                            // into data, picture_size into start and picture_quality into length.
                            // sent goes into index, latitude into description and longitude into
                            // name.
                            records[row].label = pageCursor.getString(pageCursor.getColumnIndex("callercallsign"));
                            records[row].address = pageCursor.getString(pageCursor.getColumnIndex("destcallsign"));
                            records[row].text = pageCursor.getString(pageCursor.getColumnIndex("date"));
                            records[row].type = pageCursor.getInt(pageCursor.getColumnIndex("picture_no"));
                            records[row].data = pageCursor.getBlob(pageCursor.getColumnIndex("binary_data"));
                            records[row].start = pageCursor.getInt(pageCursor.getColumnIndex("picture_size"));
                            records[row].length = pageCursor.getInt(pageCursor.getColumnIndex("picture_quality"));
                            records[row].index = pageCursor.getInt(pageCursor.getColumnIndex("sent"));
                            records[row].description = pageCursor.getString(pageCursor.getColumnIndex("latitude"));
                            records[row].name = pageCursor.getString(pageCursor.getColumnIndex("longitude"));
                            pageCursor.moveToNext();
                        }
                    }
                }
            } catch (Exception e) {
                // A failure part-way through a page drops the whole page, not just the
                // row that failed.
                records = null;
            } finally {
                if (pageCursor != null) {
                    pageCursor.close();
                }
                // Runs after every page, even on failure, because each page holds up
                // to ten full picture blobs.
                System.gc();
            }
            // entries is overwritten by every page, so after the loop it holds only the last
            // page's records. It is null when that page failed or was empty.
            fragment.entries = records;
            // A null page adds nothing but does not stop the loop. Later pages still load, and the
            // handler message at the end is sent regardless.
            if (records != null) {
                for (int i = 0; i < fragment.entries.length; i++) {
                    HistoryItem historyItem = new HistoryItem();
                    byte[] bytes = fragment.entries[i].data;
                    // Assumes every stored blob decodes; a null bitmap from
                    // decodeByteArray would throw on getWidth.
                    Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                    // Thumbnails are scaled to a width of 80 pixels
                    float f = 80.0f / ((float) bitmap.getWidth());
                    Matrix matrix = new Matrix();
                    // One factor on both axes keeps the aspect ratio, so a 320x240 picture gets
                    // 0.25 and becomes 80x60. The createBitmap below passes filter false, so
                    // scaling samples the nearest pixel.
                    matrix.postScale(f, f);
                    // A 160-wide source is cropped to its top 120 rows before scaling,
                    // giving an 80x60 thumbnail. Any other width keeps its full
                    // height.
                    Bitmap thumbnail = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getWidth() == 160 ? 120 : bitmap.getHeight(), matrix, false);
                    // The full-size bitmap is released straight away, so only the
                    // thumbnail stays in memory.
                    bitmap.recycle();
                    String.valueOf(0);
                    historyItem.thumbnail = thumbnail;
                    // The record fields map back out here. type becomes the sequence, and label
                    // and address become the two call signs. text becomes the date, start and
                    // length feed the size and quality labels, description becomes the path and
                    // name becomes the thumbnail path.
                    historyItem.sequence = fragment.entries[i].type;
                    historyItem.callsign = fragment.entries[i].label;
                    historyItem.destCallsign = fragment.entries[i].address;
                    historyItem.dateTime = fragment.entries[i].text;
                    // The label is the size label followed directly by the quality
                    // label, with no separator.
                    historyItem.message = PictureManager.sizeLabel(fragment.getActivity(), fragment.entries[i].start) + PictureManager.qualityLabel(fragment.getActivity(), fragment.entries[i].length);
                    historyItem.path = fragment.entries[i].description;
                    historyItem.thumbnailPath = fragment.entries[i].name;
                    fragment.items.add(historyItem);
                }
            }
        }
        // Sent once, after all pages are done, so the fragment's handler sees the complete
        // items list.
        fragment.handler.sendEmptyMessage(0);
    }
}
