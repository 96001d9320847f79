/*
 * Handles touch gestures on the offline map, where only scrolling does any work: it moves the map
 * surface, then lays out each overlay that is shown again so it matches the surface's new corner
 * coordinates. It reads and writes OfflineMapFragment's fields directly. onDown clears isScaling,
 * so a scroll that follows a new touch is not blocked by an earlier scale gesture. Each accepted
 * scroll also moves the fragment's resumeTime to the current time. Tap, fling, press and
 * long-press events are left unhandled.
 */
package co.jp.brisarix.rs_ms1a.map.offline;

import android.view.GestureDetector;
import android.view.MotionEvent;

import app.dialog.DialogDelegate;

import com.google.android.gms.maps.model.LatLng;

/** Scrolls the offline map and its overlays. */
public final class OfflineMapGestureListener implements android.view.GestureDetector.OnGestureListener {
    public final co.jp.brisarix.rs_ms1a.map.offline.OfflineMapFragment parent;
    
    public OfflineMapGestureListener(@org.jetbrains.annotations.NotNull()
    co.jp.brisarix.rs_ms1a.map.offline.OfflineMapFragment parent) {
        super();
        this.parent = parent;
    }
    
    @java.lang.Override()
    public final boolean onSingleTapUp(@org.jetbrains.annotations.NotNull()
    android.view.MotionEvent e) {
        return false;
    }
    
    @java.lang.Override()
    public final boolean onFling(@org.jetbrains.annotations.Nullable()
    android.view.MotionEvent e1, @org.jetbrains.annotations.NotNull()
    android.view.MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }
    
    /**
     * Returning true marks the down event as consumed, which a touch handler returning the
     * detector's result needs in order to receive the rest of the gesture. isScaling is reset here
     * for each new touch.
     */
    @java.lang.Override()
    public final boolean onDown(@org.jetbrains.annotations.NotNull()
    android.view.MotionEvent e) {
        parent.isScaling = false;
        return true;
    }
    
    @java.lang.Override()
    public final void onShowPress(@org.jetbrains.annotations.NotNull()
    android.view.MotionEvent e) {
    }
    
    @java.lang.Override()
    public final boolean onScroll(@org.jetbrains.annotations.Nullable()
    android.view.MotionEvent e1, @org.jetbrains.annotations.NotNull()
    android.view.MotionEvent e2, float distanceX, float distanceY) {
        long currentTimeMillis = System.currentTimeMillis();
        OfflineMapFragment fragment = parent;
        // elapsed is negative only when resumeTime lies ahead of the clock. For example,
        // resumeTime 1000 and now 1200 gives 200, so the scroll proceeds and resumeTime moves to
        // now.
        long elapsed = currentTimeMillis - fragment.resumeTime;
        if (!fragment.isScaling && elapsed >= 0L) {
            fragment.resumeTime = System.currentTimeMillis();
            OfflineMapSurfaceView mapView = fragment.mapSurfaceView;
            // No scrolling while a dialog is shown
            if (mapView != null && fragment.mapLoadProgress == null) {
                if (mapView != null) {
                    mapView.scrollBy(distanceX, distanceY, fragment.scale, new DialogDelegate(28, fragment));
                }
                // counter carries pref_key_rxhis_disp as set on draw_end. At 1 the
                // received-history layer takes the surface's new corner positions and lays out its
                // tracks again.
                if (fragment.counter == 1) {
                    TrackLayer overlay = fragment.elviVioLayer;
                    OfflineMapSurfaceView view = fragment.mapSurfaceView;
                    if (overlay != null && view != null) {
                        LatLng leftTopPosition = view.getLeftTopPosition();
                        LatLng rightBottomPosition = view.getRightBottomPosition();
                        overlay.leftTop = leftTopPosition;
                        overlay.rightBottom = rightBottomPosition;
                        overlay.layoutTracks();
                    }
                }
                // frame carries pref_key_track_disp; at 1 the tracking view's bounds follow the
                // scroll.
                if (fragment.frame == 1) {
                    OfflineMapFragment.updateTrackingBounds(fragment);
                }
                // The my-position layer exists only after a draw_end broadcast, so its bounds are
                // updated whenever it is present.
                if (fragment.myPositionView != null) {
                    OfflineMapFragment.updateMyPositionBounds(fragment);
                }
                // retryCount carries pref_key_img_txt_disp; at 1 the picture and text overlay
                // group takes the new corners and lays out its children.
                if (fragment.retryCount == 1) {
                    MapOverlayGroup overlay = fragment.overlayGroup;
                    OfflineMapSurfaceView view = fragment.mapSurfaceView;
                    if (overlay != null && view != null) {
                        LatLng leftTopPosition = view.getLeftTopPosition();
                        LatLng rightBottomPosition = view.getRightBottomPosition();
                        overlay.topLeft = leftTopPosition;
                        overlay.bottomRight = rightBottomPosition;
                        overlay.layoutChildren();
                    }
                }
            }
        }
        // Returns false even after scrolling, reporting the scroll as not consumed.
        return false;
    }
    
    @java.lang.Override()
    public final void onLongPress(@org.jetbrains.annotations.NotNull()
    android.view.MotionEvent e) {
    }
}
