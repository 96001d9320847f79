/*
 * Loads every saved picture for one caller, shrinks each one to a thumbnail and hands the list to
 * the UI thread. create copies the four fields into a fresh instance bound to a new continuation.
 * invoke builds such an instance and runs invokeSuspend to completion without suspending, then
 * returns Unit. invokeSuspend counts the rows, reads them page by page, fetches each picture's
 * bytes separately, and posts the finished PictureItem list through a DispatchTask.
 */
package co.jp.brisarix.rs_ms1a.picturetransfer;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import app.radio.FrameBuilder;
import app.tasks.DispatchTask;
import co.jp.brisarix.library.command.data.PictureManager;
import kotlin.Unit;

import co.jp.brisarix.rs_ms1a.data.PictureSaveTblCtl;

import java.util.ArrayList;

public final class LoadPicturesCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final PictureTransferFragment m_fragment;
    public final String m_from;
    /**
     * Concatenated with m_sort with no separator in between, so any space must already be part of
     * the values.
     */
    public final String m_keyword;
    public final String m_sort;

    public LoadPicturesCoroutine(PictureTransferFragment fragment, String callerCallsign,
                                 String prefix, String suffix, Continuation continuation) {
        super(2, continuation);
        this.m_fragment = fragment;
        this.m_from = callerCallsign;
        this.m_keyword = prefix;
        this.m_sort = suffix;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Any result of invokeSuspend is dropped and Unit is always returned.
        LoadPicturesCoroutine coroutine = (LoadPicturesCoroutine) create(obj, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        coroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new LoadPicturesCoroutine(this.m_fragment, this.m_from, this.m_keyword, this.m_sort, continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        PictureSaveTblCtl pictureSaveTblCtl = new PictureSaveTblCtl();
        PictureTransferFragment pictureTransferFragment = this.m_fragment;
        // The row count for this caller sets how many pages are read.
        int countPictures = pictureSaveTblCtl.countPictures(pictureTransferFragment.activity, this.m_from);
        ArrayList arrayList = new ArrayList<>();
        // records are read in pages of 10
        int i3 = countPictures / 10;
        // Rounds the page count up. For example, 25 rows give 2 pages plus 1 for the remainder, so
        // 3 pages, while 20 rows give exactly 2. With 0 rows the loop never runs and an empty list
        // is still dispatched.
        int pages = countPictures % 10 > 0 ? i3 + 1 : i3;
        for (int i4 = 0; i4 < pages; i4++) {
            FrameBuilder[] queryPictures = pictureSaveTblCtl.queryPictures(pictureTransferFragment.activity, false,
                    m_keyword + m_sort, this.m_from, i4);
            if (queryPictures != null) {
                int length = queryPictures.length;
                for (int i5 = 0; i5 < length; i5++) {
                    FrameBuilder frame = queryPictures[i5];
                    // Each row's data is replaced with the bytes from a per-row lookup by caller,
                    // destination and number. The lookup result is dereferenced directly.
                    frame.pictureData = pictureSaveTblCtl.findPicture(pictureTransferFragment.activity,
                            frame.callerCallsign, frame.destCallsign, frame.pictureNo).pictureData;
                    byte[] payloadBytes = queryPictures[i5].pictureData;
                    // Rows with null or empty data get no list item, but their data is still
                    // cleared below.
                    if (payloadBytes != null && payloadBytes.length != 0) {
                        PictureItem pictureItem = new PictureItem();
                        Bitmap decodeByteArray = BitmapFactory.decodeByteArray(payloadBytes, 0, payloadBytes.length);
                        // thumbnail fits into 80 x 60
                        float width = 80.0f / decodeByteArray.getWidth();
                        float height = 60.0f / decodeByteArray.getHeight();
                        if (width > height) {
                            width = height;
                        }
                        Matrix matrix = new Matrix();
                        matrix.postScale(width, width);
                        Bitmap createBitmap = Bitmap.createBitmap(decodeByteArray, 0, 0, decodeByteArray.getWidth(),
                                decodeByteArray.getHeight(), matrix, false);
                        decodeByteArray.recycle();
                        FrameBuilder picture = queryPictures[i5];
                        pictureItem.pictureNo = picture.pictureNo;
                        pictureItem.thumbnail = createBitmap;
                        pictureItem.callerCallsign = picture.callerCallsign;
                        pictureItem.destCallsign = picture.destCallsign;
                        String sizeLabel = PictureManager.sizeLabel(pictureTransferFragment.activity, picture.size);
                        // The size label and quality label are joined with no separator.
                        pictureItem.comment = sizeLabel
                                + PictureManager.qualityLabel(pictureTransferFragment.activity, queryPictures[i5].quality);
                        FrameBuilder saved = queryPictures[i5];
                        pictureItem.dateTime = saved.receiveDay;
                        // The frame's latitude and longitude strings become the image and
                        // thumbnail file names. DeletePictureClickListener later tests both for
                        // being empty.
                        pictureItem.imageFileName = saved.latitude;
                        pictureItem.thumbnailFileName = saved.longitude;
                        arrayList.add(pictureItem);
                    }
                    // Drops the raw bytes after each row, so only thumbnails stay referenced once
                    // the loop ends.
                    queryPictures[i5].pictureData = null;
                }
            }
        }
        // The list is passed to the fragment on the UI thread under code 17.
        pictureTransferFragment.activity.runOnUiThread(new DispatchTask(pictureTransferFragment, 17, arrayList));
        return Unit.INSTANCE;
    }
}
