package co.jp.brisarix.rs_ms1a.map.online;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.GoogleMap;

/**
 * Animates the map camera to the given update.
 */
public final class AnimateCameraCoroutine extends G1.h_2 implements N1.p_2 {
    public final MapMainFragment fragment;
    public final CameraUpdate update;

    public AnimateCameraCoroutine(MapMainFragment fragment, CameraUpdate update, E1.d_2 completion) {
        super(2, completion);
        this.fragment = fragment;
        this.update = update;
    }

    @Override
    public final Object c(Object scope, Object completion) {
        Y1.z_2 coroutineScope = (Y1.z_2) scope;
        // Runs on a new instance tied to the supplied completion.
        AnimateCameraCoroutine coroutine = (AnimateCameraCoroutine) f((E1.d_2) completion, coroutineScope);
        C1.h_2 unit = C1.h_2.c;
        coroutine.g(unit);
        return unit;
    }

    @Override
    public final E1.d_2 f(E1.d_2 completion, Object value) {
        return new AnimateCameraCoroutine(this.fragment, this.update, completion);
    }

    @Override
    public final Object g(Object result) {
        android.support.v4.media.session.a_2.f0(result);
        MapMainFragment fragment = this.fragment;
        // The map may not be ready yet; then the update is dropped and no callback fires, so
        // animateCameraJob is not cleared here.
        GoogleMap map = fragment.googleMap;
        if (map != null) {
            MapCameraCallback callback = new MapCameraCallback(fragment);
            // The animation lasts 100 ms.
            map.animateCamera(this.update, 100, callback);
        }
        return C1.h_2.c;
    }
}
