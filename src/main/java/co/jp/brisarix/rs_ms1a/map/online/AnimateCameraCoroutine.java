/*
 * Moves the map camera with a 100 ms animation inside a coroutine. invoke builds a fresh copy
 * through create and runs invokeSuspend straight away; invokeSuspend starts the animation and
 * returns Unit without suspending. The MapCameraCallback it hands to the map resets the fragment's
 * animateCameraJob to null once the animation finishes.
 */
package co.jp.brisarix.rs_ms1a.map.online;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.GoogleMap;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

/**
 * Animates the map camera to the given update.
 */
public final class AnimateCameraCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final MapMainFragment fragment;
    public final CameraUpdate update;

    public AnimateCameraCoroutine(MapMainFragment fragment, CameraUpdate update, Continuation completion) {
        super(2, completion);
        this.fragment = fragment;
        this.update = update;
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        CoroutineScope coroutineScope = (CoroutineScope) scope;
        // create copies fragment and update into a new instance tied to the given completion, so
        // each run has its own continuation.
        AnimateCameraCoroutine coroutine = (AnimateCameraCoroutine) create(coroutineScope, (Continuation) completion);
        Unit unit = Unit.INSTANCE;
        coroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        return new AnimateCameraCoroutine(this.fragment, this.update, completion);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        MapMainFragment fragment = this.fragment;
        GoogleMap map = fragment.googleMap;
        // When the fragment has no map yet, nothing is animated and no callback is registered, so
        // animateCameraJob is not cleared from here.
        if (map != null) {
            MapCameraCallback callback = new MapCameraCallback(fragment);
            map.animateCamera(this.update, 100, callback);
        }
        return Unit.INSTANCE;
    }
}
