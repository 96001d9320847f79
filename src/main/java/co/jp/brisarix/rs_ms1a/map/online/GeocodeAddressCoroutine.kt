/*
 * Turns a geocoding lookup launched in the given scope into a suspend call that returns the
 * address list once the continuation handed to GeocodeCoroutine is resumed; cancelling the caller
 * cancels the wait.
 */
package co.jp.brisarix.rs_ms1a.map.online

import android.location.Address
import android.location.Geocoder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine

internal suspend fun geocodeAddressCoroutine(
    scope: CoroutineScope,
    geocoder: Geocoder,
    locationName: String
): List<Address>? {
    return suspendCancellableCoroutine<List<Address>> {
        // The Java coroutine body starts the lookup; its listener resumes the continuation.
        @Suppress("UNCHECKED_CAST")
        scope.launch(block = GeocodeCoroutine(geocoder, locationName, it, null) as suspend CoroutineScope.() -> Unit)
    }
}
