/*
 * Suspends until a location result arrives, but only when a GPS or network provider was both
 * started and is enabled; otherwise it marks the shared done flag and returns at once. The
 * suspended continuation is published in listenerHolder for other code to resume, and the resumed
 * pair is copied into the address and detail holders.
 */
package co.jp.brisarix.rs_ms1a.picturetransfer

import kotlinx.coroutines.Job
import android.location.LocationManager
import kotlin.jvm.internal.Ref.BooleanRef
import kotlin.jvm.internal.Ref.ObjectRef
import kotlinx.coroutines.suspendCancellableCoroutine

class LocationFetcher(
    private val gpsEnabledFlag: BooleanRef,
    private val locationManager: LocationManager,
    private val networkEnabledFlag: BooleanRef,
    private val listenerHolder: ObjectRef<Any?>,
    private val addressHolder: ObjectRef<String?>,
    private val detailHolder: ObjectRef<String?>,
    private val doneFlag: BooleanRef,
    private val continuationHolder: Job,
) {
    suspend fun fetch() {
        // The provider is queried only if its started flag is set.
        val gpsEnabled = gpsEnabledFlag.element &&
                locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
        val first = if (gpsEnabled) LocationManager.GPS_PROVIDER else null
        if (first == null) {
            val altEnabled = networkEnabledFlag.element &&
                    locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
            if (!altEnabled) {
                doneFlag.element = true
                return
            }
        }
        val j = continuationHolder
        val result = suspendCancellableCoroutine<Pair<String, String>?> { cont ->
            listenerHolder.element = cont
            // Cancelling this wait also cancels the given job.
            cont.invokeOnCancellation { j.cancel() }
        }
        // A null result leaves both holders null.
        listenerHolder.element = null
        addressHolder.element = result?.first
        detailHolder.element = result?.second
    }
}
