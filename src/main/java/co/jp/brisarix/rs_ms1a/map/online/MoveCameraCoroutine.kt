/*
 * After a 100 ms pause, builds a camera update centred on the given coordinates at zoom 16 and
 * launches AnimateCameraCoroutine on the main thread, keeping its job in
 * fragment.animateCameraJob.
 */
package co.jp.brisarix.rs_ms1a.map.online

import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

internal class MoveCameraCoroutine(
    private val latitude: Double,
    private val longitude: Double,
    private val fragment: MapMainFragment
) {
    suspend fun run() {
        delay(100L)
        val latLng = LatLng(latitude, longitude)
        val cameraUpdate = CameraUpdateFactory.newCameraPosition(
            CameraPosition.Builder().target(latLng).zoom(16.0f).build()
        )
        // The launched job is a child of this withContext block, so run returns only after that
        // coroutine completes.
        withContext(Dispatchers.Main) {
            @Suppress("UNCHECKED_CAST")
            fragment.animateCameraJob = launch(block = AnimateCameraCoroutine(fragment, cameraUpdate, null) as suspend CoroutineScope.() -> Unit)
        }
    }
}
