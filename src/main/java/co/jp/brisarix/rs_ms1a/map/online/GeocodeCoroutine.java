/*
 * Starts a location-name lookup that the geocoder answers later. invokeSuspend wraps the given
 * continuation in a GeocodeCallback and passes it, with the geocoder and the address text, to
 * ApiCompat.geocodeLocationName. It then returns Unit at once. The address list reaches the
 * waiting continuation only when the listener fires. invoke and create follow the same pattern as
 * the other coroutines here: a fresh copy per completion, run directly.
 */
package co.jp.brisarix.rs_ms1a.map.online;

import android.location.Geocoder;

import app.callbacks.ApiCompat;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CancellableContinuation;

/**
 * Looks up a location name with the asynchronous geocoder API.
 */
public final class GeocodeCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final Geocoder geocoder;
    public final String address;
    /**
     * The continuation that GeocodeCallback resumes with the address list. It is separate from
     * this coroutine's own completion, which finishes as soon as the request has been handed over.
     */
    public final CancellableContinuation callback;

    public GeocodeCoroutine(Geocoder geocoder, String addressName, CancellableContinuation callback, Continuation completion) {
        super(2, completion);
        this.geocoder = geocoder;
        this.address = addressName;
        this.callback = callback;
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        CoroutineScope coroutineScope = (CoroutineScope) scope;
        GeocodeCoroutine coroutine = (GeocodeCoroutine) create(coroutineScope, (Continuation) completion);
        Unit unit = Unit.INSTANCE;
        coroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        return new GeocodeCoroutine(this.geocoder, this.address, this.callback, completion);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        GeocodeCallback listener = new GeocodeCallback(this.callback);
        ApiCompat.geocodeLocationName(this.geocoder, this.address, listener);
        return Unit.INSTANCE;
    }
}
