/*
 * Shows one icon per TrackView, centered on the track's first stored point as projected onto the
 * map with leftTop, rightBottom and mapSize. invalidate rebuilds every child from trackViews and
 * decodes each icon again. layoutTracks only moves the existing children after the bounds change.
 * Because onLayout is empty, positions come only from these two methods, and the corner fields and
 * mapSize must be set before either one runs.
 */
package co.jp.brisarix.rs_ms1a.map.offline;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.maps.model.LatLng;

import app.callbacks.RadioDataUtils;

import java.util.ArrayList;

public final class TrackLayer extends ViewGroup {

    /**
     * Raw list whose elements are cast to TrackView when it is iterated.
     */
    public ArrayList trackViews;
    public LatLng leftTop;
    public LatLng rightBottom;
    public Integer[] mapSize;
    public FragmentActivity fragment;

    public final void addTrackView(final TrackView trackView) {
        final String symbol = trackView.getSymbol();
        // The icon is chosen from the track's symbol string.
        int resID = RadioDataUtils.getIconResId(getContext(), symbol);
        // results 1 and 2 are replaced by a fixed drawable resource
        if (resID == 2 || resID == 1) {
            final int xxx = 2131231983;
            resID = xxx;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inScreenDensity = 0;
        trackView.setImageBitmap(BitmapFactory.decodeResource(this.fragment.getResources(), resID, options));
        // The decode fills outWidth and outHeight, so the size is known before the view is
        // measured. An outWidth and outHeight of 48 with the point at pixel (300,200) give a
        // layout of 276,176 to 324,224.
        int outWidth = options.outWidth;
        int outHeight = options.outHeight;
        LatLng lastPosition = null;

        lastPosition = trackView.getLastPosition();

        int[] iArr = RadioDataUtils.computePixelOffsets(mapSize,
                this.leftTop,
                this.rightBottom,
                lastPosition);

        int left = iArr[0] - outWidth / 2;
        int top = iArr[1] - outHeight / 2;
        trackView.layout(left, top, left + outWidth, top + outHeight);
        addView(trackView);
    }

    @Override public final void invalidate() {
        // The children are removed first so that adding the same TrackView again does not fail
        // because it already has a parent.
        removeAllViews();
        java.util.Iterator<TrackView> iterator = this.trackViews.iterator();
        while (iterator.hasNext()) {
            addTrackView(iterator.next());
        }
        super.invalidate();
    }

    /**
     * Uses each child's current width and height instead of decoding again, and centers the child
     * on its first point under the new bounds.
     */
    public final void layoutTracks() {
        java.util.Iterator<TrackView> iterator = this.trackViews.iterator();
        while (iterator.hasNext()) {
            int[] loc = new int[2];
            int w;
            int h;
            TrackView next = iterator.next();
            LatLng lastPosition = null;

            lastPosition = next.getLastPosition();

            int[] iArr = RadioDataUtils.computePixelOffsets(mapSize,
                    this.leftTop,
                    this.rightBottom,
                    lastPosition);

            w = next.getWidth();
            h = next.getHeight();

            loc[0] = iArr[0] - w / 2;
            loc[1] = iArr[1] - h / 2;

            next.layout(loc[0],
                    loc[1],
                    loc[0] + next.getWidth(),
                    loc[1] + next.getHeight());
        }
    }

    @Override public final void onLayout(boolean changed, int l, int t, int r, int b) {
    }

    @Override public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
    }

    public TrackLayer(Context context) {
        super(context);
    }
}
