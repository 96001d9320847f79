/*
 * Runs one of four jobs chosen by the kind fixed at construction, reusing three untyped references
 * whose meaning depends on that kind. Kind 0 calls a ResultSupplier and posts its result to a
 * handler. Kind 1 dispatches a picker to a view, then starts an animator. Kind 2 reads the
 * PictureQueue table in pages of ten into thumbnail history items on a PictureHistoryFragment,
 * then posts a follow-up task. Any other kind steps a header fling and reposts itself each
 * animation frame until the scroller stops. Every throwable, checked or not, leaves run unchanged
 * through sneakyThrow.
 */
package app.picture;

import app.settings.TaskRunnable;

import app.view.Dispatchers;
import app.view.AnimatedItem;

import android.animation.ValueAnimator;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Handler;
import android.view.View;
import android.widget.OverScroller;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.FragmentActivity;

import app.approot.tasks.ControllerRef;
import app.behavior.HeaderScrollBehavior;
import app.radio.PacketRecord;
import app.tasks.PairedDevicePicker;
import co.jp.brisarix.library.command.data.PictureManager;

import co.jp.brisarix.rs_ms1a.app.AppDatabaseHelper;
import co.jp.brisarix.rs_ms1a.picturetransfer.HistoryItem;
import co.jp.brisarix.rs_ms1a.picturetransfer.PictureHistoryFragment;

import com.google.android.material.appbar.AppBarLayout;

import java.util.ArrayList;

public final class PictureLoader implements Runnable
{
    /**
     * Selects the branch in run: 0, 1 and 2 have their own cases, and every other value falls to
     * the header-fling case.
     */
    public final int kind;
    /**
     * Cast per kind. For 0, owner is the ResultSupplier, target the TextHistoryAdapter and extra
     * the Handler. For 1, owner is the View, target the PairedDevicePicker and extra the
     * ValueAnimator. For 2, extra is the PictureHistoryFragment and owner plus target are the
     * strings joined into the ORDER BY clause. Otherwise owner is the CoordinatorLayout, target
     * the AppBarLayout and extra the HeaderScrollBehavior.
     */
    public Object extra;
    public Object owner;
    public Object target;

    /**
     * Kind 0 with every reference null, so owner, target and extra must be assigned before run,
     * because that case casts and calls through each of them.
     */
    public PictureLoader() { kind = 0; }
    public PictureLoader(Object extra, Object owner, Object target, int kind)
    {
        this.kind = kind;
        this.extra = extra;
        this.owner = owner;
        this.target = target;
    }

    public PictureLoader(View view, AnimatedItem item, PairedDevicePicker picker, ValueAnimator animator)
    {
        this.kind = 1;
        owner = view;
        target = picker;
        extra = animator;
    }

    @Override
    public final void run()
    {
        try
        {
            Cursor cursor = null;
            switch (this.kind)
            {
                case 0:
                {
                    // Runs the supplier and posts its result back on the handler
                    Object result = null;
                    // A failing supplier is swallowed here, so the handler is still posted to,
                    // just with a null result.
                    try
                    {
                        result = ((ResultSupplier) this.owner).call();
                    }
                    catch (Exception e)
                    {
                    }
                    // Posting moves delivery of the result from this worker thread onto the
                    // handler's looper thread.
                    TaskRunnable resultTask = new TaskRunnable(2, (TextHistoryAdapter) this.target, result, false);
                    ((Handler) this.extra).post(resultTask);
                    return;
                }
                case 1:
                {
                    PairedDevicePicker picker = (PairedDevicePicker) this.target;
                    // The picker is dispatched to the view first, and the animator starts only
                    // after that call returns.
                    Dispatchers.dispatch((View)this.owner, picker);
                    ((ValueAnimator) this.extra).start();
                    return;
                }
                case 2:
                {
                    // Loads the queued pictures ten at a time and builds the history items
                    PictureHistoryFragment fragment = (PictureHistoryFragment) this.extra;
                    // Stays 0 if the activity is gone or the count query fails, so no page is read
                    // and items ends up empty, but the completion task is still posted.
                    int count = 0;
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
                            // A count query yields one row; the check only keeps moveToFirst off
                            // an empty cursor.
                            if (cursor.getCount() != 0) {
                                cursor.moveToFirst();
                                count = cursor.getInt(cursor.getColumnIndex("cnt"));
                            }
                        } catch (Exception e) {
                            count = 0;
                        } finally {
                            if (cursor != null) {
                                cursor.close();
                            }
                        }
                    }
                    // Reset once before paging: items then grows across all pages, while entries
                    // is replaced for each page.
                    fragment.items = new ArrayList();
                    // Ceiling division by the page size of 10; for 23 rows, 23 / 10 = 2 plus one
                    // for the remainder 3 gives pages 0, 1 and 2.
                    int pageCount = count / 10;
                    if (count % 10 > 0) {
                        pageCount++;
                    }
                    for (int page = 0; page < pageCount; page++) {
                        PacketRecord[] records = null;
                        FragmentActivity pageActivity = fragment.getActivity();
                        // The two strings are joined with no separator and used verbatim as the
                        // ORDER BY of both the inner and the outer query.
                        String orderBy = (String) this.owner + ((String) this.target);
                        Cursor pageCursor = null;
                        try {
                            // If the activity has gone by this page, records stays null and the
                            // page is skipped, but later pages are still tried.
                            if (pageActivity != null) {
                                SQLiteDatabase pageDatabase = AppDatabaseHelper.getInstance(pageActivity).getReadableDatabase();
                                StringBuilder sb2 = new StringBuilder();
                                // The inner select takes the callercallsign, destcallsign and
                                // picture_no of rows page*10 to page*10+9 in sort order, for page
                                // 2 LIMIT 20,10. The outer select returns every column of rows
                                // matching one of those triples, re-sorted since EXISTS keeps no
                                // order.
                                sb2.append("select * from ");
                                sb2.append("PictureQueue");
                                sb2.append(" as a ");
                                sb2.append("where exists ");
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
                                pageCursor = pageDatabase.rawQuery(sb2.toString(), null);
                                if (pageCursor.moveToFirst()) {
                                    // Sized by the cursor's row count: up to 10, or more when
                                    // several rows share one key triple.
                                    records = new PacketRecord[pageCursor.getCount()];
                                    for (int row = 0; row < pageCursor.getCount(); row++) {
                                        records[row] = new PacketRecord();
                                        // Field names differ from the columns: label takes
                                        // callercallsign, address destcallsign, text date, type
                                        // picture_no, data the blob, start picture_size, length
                                        // picture_quality, index sent, description latitude and
                                        // name longitude.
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
                            // Any failing read discards the whole page, including rows already
                            // copied.
                            records = null;
                        } finally {
                            if (pageCursor != null) {
                                pageCursor.close();
                            }
                            System.gc();
                        }
                        fragment.entries = records;
                        if (records != null) {
                            for (int i = 0; i < fragment.entries.length; i++) {
                                HistoryItem historyItem = new HistoryItem();
                                byte[] bytes = fragment.entries[i].data;
                                // A stored blob that is missing or does not decode is skipped.
                                Bitmap bitmap = bytes == null ? null : BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                                if (bitmap == null) {
                                    continue;
                                }
                                // Thumbnails are scaled to a width of 80 pixels
                                float f = 80.0f / ((float) bitmap.getWidth());
                                Matrix matrix = new Matrix();
                                matrix.postScale(f, f);
                                // A 160-pixel-wide picture is cut to its top 120 rows, so with f =
                                // 80 / 160 = 0.5 the thumbnail is 80 by 60. Other widths keep
                                // their full height; 320 by 240 with f = 0.25 also gives 80 by 60.
                                Bitmap thumbnail = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getWidth() == 160 ? 120 : bitmap.getHeight(), matrix, false);
                                // The full-size bitmap is released straight away, unless it is
                                // itself the thumbnail, so only the thumbnail stays in memory.
                                if (thumbnail != bitmap) {
                                    bitmap.recycle();
                                }
                                String.valueOf(0);
                                historyItem.thumbnail = thumbnail;
                                historyItem.sequence = fragment.entries[i].type;
                                historyItem.callsign = fragment.entries[i].label;
                                historyItem.destCallsign = fragment.entries[i].address;
                                historyItem.dateTime = fragment.entries[i].text;
                                // The size label and quality label are joined with nothing between
                                // them, each looked up from its stored code through
                                // PictureManager.
                                historyItem.message = PictureManager.sizeLabel(fragment.getActivity(), fragment.entries[i].start) + PictureManager.qualityLabel(fragment.getActivity(), fragment.entries[i].length);
                                historyItem.path = fragment.entries[i].description;
                                historyItem.thumbnailPath = fragment.entries[i].name;
                                fragment.items.add(historyItem);
                            }
                        }
                    }
                    // Posted once, after every page has been added, so the fragment's handler sees
                    // the finished items list.
                    fragment.handler.post(new ControllerRef(19, this));
                    return;
                }
                default:
                {
                    View view = (View)this.target;
                    if (view != null)
                    {
                        HeaderScrollBehavior scrollBehavior = (HeaderScrollBehavior) this.extra;
                        OverScroller overScroller = scrollBehavior.scroller;
                        // A null view or scroller ends the task without reposting, so the fling
                        // stops there.
                        if (overScroller != null)
                        {
                            // computeScrollOffset advances the fling to the current time and
                            // returns true while it is still moving.
                            boolean computeScrollOffset = overScroller.computeScrollOffset();
                            CoordinatorLayout coordinatorLayout = (CoordinatorLayout) this.owner;
                            if (computeScrollOffset)
                            {
                                scrollBehavior.applyScrollOffset(coordinatorLayout, view, scrollBehavior.scroller.getCurrY());
                                view.postOnAnimation(this);
                            } else
                            {
                                // After the fling ends the behavior and view are cast to
                                // AppBarLayout.BaseBehavior and AppBarLayout for the closing
                                // calls, so this case needs those types.
                                AppBarLayout.BaseBehavior behavior = (AppBarLayout.BaseBehavior) scrollBehavior;
                                AppBarLayout layout = (AppBarLayout)view;
                                behavior.C(coordinatorLayout, layout);
                                if (layout.k)
                                {
                                    layout.e(layout.f(AppBarLayout.BaseBehavior.z(coordinatorLayout)));
                                }
                            }
                        }
                    }
                    return;
                }
            }
        }
        catch (Throwable thrown)
        {
            // The throw keeps the compiler's flow analysis satisfied; sneakyThrow never returns,
            // and the original throwable propagates without wrapping.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * The cast to T is erased at run time and T is inferred as RuntimeException at the call site,
     * so a checked exception passes the compiler undeclared.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
    {
        throw (T) thrown;
    }
}
