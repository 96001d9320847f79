package co.jp.brisarix.rs_ms1a.map.online;

import android.location.Geocoder;

import app.callbacks.ApiCompat;

/**
 * Looks up a location name with the asynchronous geocoder API.
 */
public final class GeocodeCoroutine extends G1.h_2 implements N1.p_2 {
    public final Geocoder geocoder;
    public final String address;
    public final Y1.k_2 callback;

    /**
     * The two in the super call is the arity of the coroutine body, scope and completion.
     */
    public GeocodeCoroutine(Geocoder geocoder, String addressName, Y1.k_2 callback, E1.d_2 completion) {
        super(2, completion);
        this.geocoder = geocoder;
        this.address = addressName;
        this.callback = callback;
    }

    @Override
    public final Object c(Object scope, Object completion) {
        Y1.z_2 coroutineScope = (Y1.z_2) scope;
        // Runs the body on a fresh copy bound to the given completion, so this instance stays
        // reusable.
        GeocodeCoroutine coroutine = (GeocodeCoroutine) f((E1.d_2) completion, coroutineScope);
        C1.h_2 unit = C1.h_2.c;
        coroutine.g(unit);
        return unit;
    }

    @Override
    public final E1.d_2 f(E1.d_2 completion, Object value) {
        return new GeocodeCoroutine(this.geocoder, this.address, this.callback, completion);
    }

    @Override
    public final Object g(Object result) {
        // Rethrows if the resumed result carries a failure before any work starts.
        android.support.v4.media.session.a_2.f0(result);
        GeocodeCallback listener = new GeocodeCallback(this.callback);
        // Returns at once; the result arrives later through GeocodeCallback.
        ApiCompat.geocodeLocationName(this.geocoder, this.address, listener);
        return C1.h_2.c;
    }
}
