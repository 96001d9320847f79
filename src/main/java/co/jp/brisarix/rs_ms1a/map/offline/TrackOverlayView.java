/*
 * Draws every track as a polyline. Each TrackView's points are projected to pixels with the shared
 * corners and mapSize, then joined by straight segments that use that track's own Paint.
 */
package co.jp.brisarix.rs_ms1a.map.offline;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.View;
import android.view.ViewGroup;

import app.callbacks.RadioDataUtils;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;

public final class TrackOverlayView extends View {

  public ArrayList trackList;
  public LatLng leftTop;
  public LatLng rightBottom;
  public Integer[] mapSize;

  @Override public final void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    // Clears the canvas to fully transparent so that only the lines show over the map beneath.
    canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

    final java.util.Iterator<TrackView> trackListIterator = this.trackList.iterator();
    while (trackListIterator.hasNext()) {
      final TrackView track = trackListIterator.next();

      final ArrayList<LatLng> trackingList = track.getTrackingList();
      for (int i = 0; i < trackingList.size(); ++i) {

        // From the second point on, each point is joined to the one before it. A list with one
        // point or none draws nothing, n points give n-1 segments, and each inner point is
        // projected twice.
        if (i > 0) {
          LatLng latlng2 = trackingList.get(i);
          int[] pixel = RadioDataUtils.computePixelOffsets(this.mapSize, leftTop, rightBottom, latlng2);
          final int x = pixel[0];
          final int y = pixel[1];

          LatLng latLng1 = trackingList.get(i - 1);
          int[] pixel1 = RadioDataUtils.computePixelOffsets(this.mapSize, leftTop, rightBottom, latLng1);
          final int x1 = pixel1[0];
          final int y1 = pixel1[1];
          canvas.drawLine(x1, y1, x, y, track.getLineOpt());
        }
      }
    }
  }

  @Override public void setLayoutParams(ViewGroup.LayoutParams params) {
    super.setLayoutParams(params);
  }

  public TrackOverlayView(Context context) {
    super(context);
  }
}
