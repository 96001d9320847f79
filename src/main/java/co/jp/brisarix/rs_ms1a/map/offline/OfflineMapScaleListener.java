/*
 * Gives live pinch-zoom feedback and commits the zoom when the gesture ends. While the fingers
 * move, onScale draws a scaled copy of the surface view's last frame and scales the overlay views
 * as plain views, without recomputing anything. onScaleEnd clamps the shared fragment.scale to
 * 0.5..2.0, re-renders the map bitmap at that zoom, resets the overlays' view scale to 1 and lays
 * them out again from the surface view's new corner positions. currentScale carries the last
 * computed zoom from onScale to onScaleEnd. Both steps skip their work while mapSurfaceView is
 * null or mapLoadProgress is set.
 */
package co.jp.brisarix.rs_ms1a.map.offline;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.view.ScaleGestureDetector;
import android.view.SurfaceHolder;
import android.view.View;

import com.google.android.gms.maps.model.LatLng;

/**
 * A ScaleGestureDetector.OnScaleGestureListener to implement scaling the map by using pinch gesture.
 */
public final class OfflineMapScaleListener implements ScaleGestureDetector.OnScaleGestureListener {

    public final OfflineMapFragment fragment;

    /**
     * The zoom the gesture would give: fragment.scale times the detector factor. It is reset to
     * 1.0 when a gesture begins.
     */
    public float currentScale;

    public OfflineMapScaleListener(OfflineMapFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onScale(ScaleGestureDetector detector) {
        final OfflineMapFragment fragment = this.fragment;
        // Set before any check, so it is true even when the map is not ready; nothing in this
        // class sets it back to false.
        fragment.isScaling = true;

        if (fragment.mapSurfaceView != null && fragment.mapLoadProgress == null) {
            // onScale always returns false, so the detector treats no event as handled and keeps
            // accumulating. getScaleFactor is therefore the factor since the gesture began. With
            // fragment.scale 1.0 and fingers spread to 1.5 times, currentScale is 1.5.
            currentScale = fragment.scale * detector.getScaleFactor();
            if (Float.isNaN(currentScale)
                    || Float.isInfinite(currentScale)) {
                return false;
            }
            // The preview is updated only strictly between 0.5 and 2.0. A factor that goes past a
            // limit, such as 2.5 from scale 1.0, leaves the last in-range preview on screen.
            if (currentScale > 0.5F) {
                if (currentScale < 2.0F) {
                    OfflineMapSurfaceView surfaceView = fragment.mapSurfaceView;
                    if (surfaceView != null) {
                        Thread thread = surfaceView.drawThread;
                        // The preview draws only when no draw thread is running, so it never
                        // competes with that thread for the surface canvas.
                        if (thread == null || !thread.isAlive()) {
                            float scale = detector.getScaleFactor();
                            SurfaceHolder holder = surfaceView.holder;
                            // lockCanvas can return null when the surface is not ready; in that
                            // case this preview step is skipped.
                            Canvas canvas = holder.lockCanvas();
                            if (canvas != null) {
                                try {
                                    Bitmap bitmap = surfaceView.frameBitmap;
                                    if (bitmap != null) {
                                        canvas.drawColor(Color.BLACK);
                                        Matrix matrix = new Matrix();
                                        // Scales the last composed frame about its own center; the
                                        // black fill covers the edges that a shrinking frame
                                        // leaves bare.
                                        matrix.postScale(scale, scale,
                                                bitmap.getWidth() / 2,
                                                bitmap.getHeight() / 2);
                                        canvas.drawBitmap(bitmap, matrix, null);
                                    }
                                } finally {
                                    // Posted in finally so that the surface is unlocked even if
                                    // drawing throws.
                                    SurfaceHolder holder2 = surfaceView.holder;
                                    holder2.unlockCanvasAndPost(canvas);
                                }
                            }
                        }
                    }

                    // Each overlay is scaled as a whole view about its default center pivot. Which
                    // overlays take part depends on counter, frame and retryCount, while
                    // myPositionView always does.
                    if (fragment.counter == 1) {
                        View view = fragment.elviVioLayer;
                        if (view != null) {
                            float scale = detector.getScaleFactor();
                            view.setScaleX(scale);
                            view.setScaleY(scale);
                        }
                    }

                    if (fragment.frame == 1) {
                        View view = fragment.trackingView;
                        if (view != null) {
                            float scale = detector.getScaleFactor();
                            view.setScaleX(scale);
                            view.setScaleY(scale);
                        }
                    }

                    View view = fragment.myPositionView;
                    if (view != null) {
                        float scale = detector.getScaleFactor();
                        view.setScaleX(scale);
                        view.setScaleY(scale);
                    }

                    View view2 = fragment.overlayGroup;
                    if (view2 != null && fragment.retryCount == 1) {
                        float scale = detector.getScaleFactor();
                        view2.setScaleX(scale);
                        view2.setScaleY(scale);
                    }
                }
            }
            // Returning false is what keeps the scale factor cumulative for the next call.
            return false;
        }
        return false;
    }

    @Override
    public final boolean onScaleBegin(ScaleGestureDetector detector) {
        // Returning true lets the detector go on to send onScale and onScaleEnd for this gesture.
        currentScale = 1.0f;
        return true;
    }

    @Override
    public final void onScaleEnd(ScaleGestureDetector detector) {
        final OfflineMapFragment fragment = this.fragment;

        OfflineMapSurfaceView surfaceView = fragment.mapSurfaceView;
        if (surfaceView != null && fragment.mapLoadProgress == null) {
            if (!Float.isNaN(currentScale) && !Float.isInfinite(currentScale)) {
                if ((!Float.isNaN(detector.getScaleFactor())) && (!Float.isInfinite(detector.getScaleFactor()))) {
                    // currentScale comes from the last onScale call. When it is in range, the
                    // committed scale is fragment.scale times the final factor, so 1.0 and 1.2
                    // give 1.2. A currentScale of 3.0 is clamped to 2.0.
                    if (currentScale <= 0.5F) {
                        fragment.scale = 0.5F;
                    } else if (currentScale >= 2.0F) {
                        fragment.scale = 2.0F;
                    } else {
                        fragment.scale *= detector.getScaleFactor();
                    }
                }

                // The map is rendered even when the factor was NaN or infinite, using the
                // unchanged scale.
                float zoomLevel = fragment.scale;
                if (surfaceView != null) {
                    Thread thread = surfaceView.drawThread;
                    // While a draw thread is alive, neither surfaceView.scale nor the frame is
                    // updated here, but the overlays below are still laid out again.
                    if (thread == null || !thread.isAlive()) {
                        surfaceView.scale = zoomLevel;
                        if (surfaceView != null) {

                            SurfaceHolder holder = surfaceView.holder;
                            Canvas canvas = holder.lockCanvas();
                            try {
                                if (canvas != null) {
                                    Bitmap outBitmap = surfaceView.frameBitmap;
                                    Bitmap mapBitmap = surfaceView.mapBitmap;
                                    if (outBitmap != null && mapBitmap != null) {
                                        canvas.drawColor(Color.BLACK);
                                        // The map is drawn into frameBitmap first, so that bitmap
                                        // holds the new frame and the next pinch preview starts
                                        // from it.
                                        Canvas drawCanvas = new Canvas(outBitmap);
                                        drawCanvas.drawColor(Color.BLACK);
                                        Matrix matrix = new Matrix();
                                        // The pivot is the screen center expressed in map-bitmap
                                        // coordinates, and the translate moves it back to the
                                        // center. For a 1000x800 view with topX -200 and topY
                                        // -100, the pivot is (700,500) and lands at (500,400), so
                                        // the map point under the screen center stays in place.
                                        float centerX = surfaceView.getWidth() / 2 - surfaceView.topX;
                                        float centerY = surfaceView.getHeight() / 2 - surfaceView.topY;
                                        matrix.postScale(zoomLevel, zoomLevel, centerX, centerY);
                                        matrix.postTranslate(surfaceView.topX, surfaceView.topY);
                                        drawCanvas.drawBitmap(mapBitmap, matrix, null);
                                        canvas.drawBitmap(outBitmap, 0f, 0f, null);
                                    }
                                }
                            } finally {
                                if (canvas != null) {
                                    SurfaceHolder holder3 = surfaceView.holder;
                                    holder3.unlockCanvasAndPost(canvas);
                                }
                            }
                            // Runs after the canvas is posted and before the overlay blocks below,
                            // which read the corner positions from the surface view.
                            surfaceView.updateLatLng(zoomLevel);
                        }
                    }
                }

                if (fragment.counter == 1) {
                    if (surfaceView != null) {
                        TrackLayer burstLayer = fragment.elviVioLayer;
                        if (burstLayer != null) {
                            // The bounds are copied to the layer before layoutTracks, which
                            // projects each track's position with them.
                            LatLng topLeft = surfaceView.getLeftTopPosition();
                            LatLng bottomRight = surfaceView.getRightBottomPosition();
                            burstLayer.leftTop = topLeft;
                            burstLayer.rightBottom = bottomRight;
                        }
                        TrackLayer trackLayer = fragment.elviVioLayer;
                        if (trackLayer != null) {
                            surfaceView.getTopX();
                            surfaceView.getTopY();
                            float scale = detector.getScaleFactor();
                            // Undoes the preview scaling so that the layer is laid out at true
                            // size for the new bounds.
                            trackLayer.setScaleX(1f);
                            trackLayer.setScaleY(1f);
                            trackLayer.layoutTracks();
                        }
                    }
                }

                if (fragment.frame == 1) {
                    View trackingLayer2 = fragment.trackingView;
                    if (trackingLayer2 != null) {
                        float scale = detector.getScaleFactor();
                        trackingLayer2.setScaleX(1f);
                        trackingLayer2.setScaleY(1f);
                    }
                    OfflineMapFragment.updateTrackingBounds(fragment);
                }

                View boundsOverlay = fragment.myPositionView;
                if (boundsOverlay != null) {
                    if (surfaceView != null) {
                        surfaceView.getTopX();
                        surfaceView.getTopY();
                        float scale = detector.getScaleFactor();
                        boundsOverlay.setScaleX(1f);
                        boundsOverlay.setScaleY(1f);
                    }
                    OfflineMapFragment.updateMyPositionBounds(fragment);
                }

                if (fragment.retryCount == 1) {
                    if (surfaceView != null) {
                        MapOverlayGroup overlayLayer = fragment.overlayGroup;
                        if (overlayLayer != null) {
                            // The marker group follows the same order: new corners first, then
                            // layoutChildren places the markers from them.
                            LatLng topLeft = surfaceView.getLeftTopPosition();
                            LatLng bottomRight = surfaceView.getRightBottomPosition();
                            overlayLayer.topLeft = topLeft;
                            overlayLayer.bottomRight = bottomRight;
                        }
                        MapOverlayGroup overlayGroup = fragment.overlayGroup;
                        if (overlayGroup != null) {
                            surfaceView.getTopX();
                            surfaceView.getTopY();
                            float scale = detector.getScaleFactor();
                            overlayGroup.setScaleX(1f);
                            overlayGroup.setScaleY(1f);
                            overlayGroup.layoutChildren();
                        }
                    }
                }
            }
        }
    }
}
