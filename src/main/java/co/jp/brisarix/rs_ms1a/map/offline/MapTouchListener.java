/*
 * Routes touch events from a view to one of two targets chosen at construction. Map gestures go to
 * the offline map fragment's detectors, and press feedback goes to the send-picture fragment's
 * send button. The mode decides how target is cast, so mode and target type must agree or the cast
 * throws ClassCastException.
 */
package co.jp.brisarix.rs_ms1a.map.offline;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import co.jp.brisarix.rs_ms1a.R;
import co.jp.brisarix.rs_ms1a.picturetransfer.SendPictureFragment;

/**
 * One touch listener class that casts target by mode: 0 the map fragment, 1 the send-picture
 * fragment; any other value does nothing.
 */
public final class MapTouchListener implements View.OnTouchListener {

    public final int mode;

    @NonNull
    public final Object target;

    @Override
    // android.view.View.OnTouchListener
    public final boolean onTouch(@Nullable View view, @Nullable MotionEvent event) {
        switch (mode) {
            case 0: {
                OfflineMapFragment fragment = (OfflineMapFragment) target;
                ScaleGestureDetector scaleGestureDetector = fragment.scaleGestureDetector;
                // The scale detector sees every event first. While a pinch is in progress the
                // event is consumed here and never reaches the gesture detector, so scrolls and
                // taps are not mixed into a pinch.
                scaleGestureDetector.onTouchEvent(event);
                if (!fragment.scaleGestureDetector.isInProgress()) {
                    GestureDetector gestureDetector = fragment.gestureDetector;
                    return gestureDetector.onTouchEvent(event);
                }
                return true;
            }
            case 1: {
                SendPictureFragment sendPictureFragment = (SendPictureFragment) target;
                if (sendPictureFragment.sendEnabled) {
                    // Masking with 255 drops the pointer-index bits; 0 is ACTION_DOWN, 1 is
                    // ACTION_UP and 3 is ACTION_CANCEL.
                    int action = event.getAction() & 255;
                    if (action != 0) {
                        if (action == 1 || action == 3) {
                            // The pressed flag makes the reset happen once per down, and only if
                            // that down arrived while sending was enabled.
                            if (sendPictureFragment.pressed) {
                                sendPictureFragment.pressed = false;
                                View mSendImageView = sendPictureFragment.mSendImageView;
                                mSendImageView.setBackgroundResource(R.drawable.manual_noselect);
                            }
                        }
                    } else {
                        sendPictureFragment.pressed = true;
                        View mSendImageView = sendPictureFragment.mSendImageView;
                        mSendImageView.setBackgroundResource(R.drawable.manual_select);
                    }
                }
                // Returning false leaves the event unconsumed, so the view's own click handling
                // still runs.
                return false;
            }
            default:
                // The material dropdown-field branch was a copy of library code; nothing creates it.
                return false;
        }
    }

    public MapTouchListener(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }
}
