/*
 * Adapts the geocoder's listener to a coroutine: the address list it receives becomes the
 * successful result of the continuation passed in.
 */
package co.jp.brisarix.rs_ms1a.map.online;

import android.location.Geocoder;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.CancellableContinuation;

/**
 * Forwards geocoder results to the waiting continuation.
 */
public final class GeocodeCallback implements Geocoder.GeocodeListener {
    public final CancellableContinuation owner;

    public GeocodeCallback(CancellableContinuation owner) {
        this.owner = owner;
    }

    @Override
    public final void onGeocode(List list) {
        // A null list throws here, before the continuation is touched.
        Intrinsics.checkNotNullParameter(list, "list");
        this.owner.resumeWith(list);
    }
}
