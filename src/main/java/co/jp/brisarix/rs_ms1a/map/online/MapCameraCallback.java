/*
 * Map animation callback that resets the fragment's animateCameraJob to null when an animation
 * completes. onCancel is empty, so a cancelled animation leaves the field unchanged.
 */
package co.jp.brisarix.rs_ms1a.map.online;

import com.google.android.gms.maps.GoogleMap;

/**
 * Clears the running camera animation once it has finished.
 */
public final class MapCameraCallback implements GoogleMap.CancelableCallback {
    public final MapMainFragment fragment;

    public MapCameraCallback(MapMainFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onCancel() {
    }

    @Override
    public final void onFinish() {
        this.fragment.animateCameraJob = null;
    }
}
