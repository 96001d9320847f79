/*
 * Registers the listener in listenerHolder for GPS and network updates, each only when it is
 * allowed and listed in providers, and records which ones started. It then runs a LocationFetcher
 * on the default dispatcher and suspends until that returns. The fetcher reads these same started
 * flags, so a provider skipped here is skipped there too. If neither provider started, the fetcher
 * only sets the done flag. Results come back through the shared address and detail holders.
 */
package co.jp.brisarix.rs_ms1a.picturetransfer

import kotlinx.coroutines.Job
import android.location.LocationListener
import android.location.LocationManager
import kotlin.jvm.internal.Ref.BooleanRef
import kotlin.jvm.internal.Ref.ObjectRef
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class LocationUpdateStarter(
    private val gpsAllowed: Boolean,
    private val providers: List<String>,
    private val locationManager: LocationManager,
    private val listenerHolder: ObjectRef<Any?>,
    private val gpsStartedFlag: BooleanRef,
    private val networkAllowed: Boolean,
    private val networkStartedFlag: BooleanRef,
    private val fetcherListenerHolder: ObjectRef<Any?>,
    private val addressHolder: ObjectRef<String?>,
    private val detailHolder: ObjectRef<String?>,
    private val doneFlag: BooleanRef,
    private val job: Job,
) {
    suspend fun start() {
        if (gpsAllowed && LocationManager.GPS_PROVIDER in providers) {
            // A minimum time of 0 ms and a minimum distance of 0 m ask for every update the
            // provider delivers. The cast throws if the holder is empty or holds something other
            // than a LocationListener.
            locationManager.requestLocationUpdates(
                LocationManager.GPS_PROVIDER,
                0L, 0f,
                listenerHolder.element as LocationListener
            )
            gpsStartedFlag.element = true
        }
        if (networkAllowed && LocationManager.NETWORK_PROVIDER in providers) {
            locationManager.requestLocationUpdates(
                LocationManager.NETWORK_PROVIDER,
                0L, 0f,
                listenerHolder.element as LocationListener
            )
            networkStartedFlag.element = true
        }
        withContext(Dispatchers.Default) {
            LocationFetcher(
                gpsEnabledFlag = gpsStartedFlag,
                locationManager = locationManager,
                networkEnabledFlag = networkStartedFlag,
                listenerHolder = fetcherListenerHolder,
                addressHolder = addressHolder,
                detailHolder = detailHolder,
                doneFlag = doneFlag,
                continuationHolder = job,
            ).fetch()
        }
    }
}
