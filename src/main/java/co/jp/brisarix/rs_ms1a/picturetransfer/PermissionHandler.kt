/*
 * Fetches the device position once location access is granted and passes it to the send tab's
 * saving step. onGranted shares Ref holders among three parts: a listener that records GPS and
 * network fixes, a waiter coroutine, and the fetch. The waiter polls until the fetch publishes its
 * continuation, then resumes it with the fix. The fetch is bounded by FETCH_TIMEOUT_MS. Afterwards
 * the waiter is cancelled, the listener removed and the dialog closed, and then SavePositionTask
 * runs.
 */
package co.jp.brisarix.rs_ms1a.picturetransfer

import android.content.Context
import android.location.LocationListener
import android.location.LocationManager
import androidx.lifecycle.lifecycleScope
import app.callbacks.RxSearchFilter
import kotlin.jvm.internal.Ref.BooleanRef
import kotlin.jvm.internal.Ref.ObjectRef
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull

/**
 * Answer to the location permission request of the send tab (kind 3). Once granted, the position
 * is taken from the GPS provider, or from the network provider when only that one answers, and
 * SavePositionTask stores it. With showFailure a fetch that brings no position re-opens the
 * location dialog.
 */
class PermissionHandler(
    private val fragment: SendPictureFragment,
    private val showFailure: Boolean,
    private val kind: Int,
) : RxSearchFilter {

    override fun onGranted() {
        val activity = fragment.activity
        val locationManager = activity.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // Ref holders let the listener, the waiter and the fetch read and write the same values
        // from different lambdas and threads.
        val gpsLatitude = ObjectRef<String?>()
        val gpsLongitude = ObjectRef<String?>()
        val gpsReady = BooleanRef()
        val networkLatitude = ObjectRef<String?>()
        val networkLongitude = ObjectRef<String?>()
        val networkReady = BooleanRef()
        val listener = ObjectRef<Any?>()
        listener.element = GpsLocationListener(gpsLatitude, gpsLongitude, gpsReady, networkLatitude, networkLongitude, networkReady)
        // Null until the fetch publishes its continuation, and that is what the waiter polls for.
        val continuation = ObjectRef<Any?>()
        val latitude = ObjectRef<String?>()
        val longitude = ObjectRef<String?>()
        val noProvider = BooleanRef()
        fragment.showProgressDialog()
        fragment.lifecycleScope.launch(Dispatchers.Main) {
            // A standalone Job, so cancelling it stops the waiter without cancelling this
            // coroutine.
            val waitJob = Job()
            // The waiter hands the fix (or the network fix 1.5 s after it came) to the fetch.
            launch(Dispatchers.Default + waitJob) {
                while (continuation.element == null) delay(10L)
                @Suppress("UNCHECKED_CAST")
                LocationWaiter(
                    gpsReady, gpsLatitude, gpsLongitude, networkReady, networkLatitude, networkLongitude,
                    continuation as ObjectRef<CancellableContinuation<Pair<String, String>?>?>, this,
                ).await()
            }
            try {
                // On timeout this yields null, and flow continues with whatever latitude and
                // longitude hold.
                withTimeoutOrNull(FETCH_TIMEOUT_MS) {
                    LocationUpdateStarter(
                        true, locationManager.getProviders(true), locationManager, listener, BooleanRef(),
                        true, BooleanRef(), continuation, latitude, longitude, noProvider, waitJob,
                    ).start()
                }
            } finally {
                // In finally, so a timeout, cancellation or exception still stops the waiter and
                // unregisters the listener.
                waitJob.cancel()
                locationManager.removeUpdates(listener.element as LocationListener)
            }
            fragment.progressDialog?.dismiss()
            SavePositionTask(noProvider, fragment, latitude, longitude, showFailure).invoke()
        }
    }

    override fun onDenied() {
    }

    companion object {
        /** Longest wait for a first fix. */
        const val FETCH_TIMEOUT_MS = 30_000L
    }
}
