/*
 * Polls every 10 ms under the fragment's mutex until the fragment's flags equal UPDATE_ALL, then
 * posts a MapActionRunnable for the fragment to the UI thread.
 */
package co.jp.brisarix.rs_ms1a.map.online

import kotlinx.coroutines.delay
import map.ui.MapFragmentBase

class MapRefreshJob(private val fragment: MapMainFragment) {

    suspend fun run() {
        var shouldContinue = true
        while (shouldContinue) {
            try {
                delay(10L)
            } catch (e: InterruptedException) {
                shouldContinue = false
            }
            val lock = fragment.mutex
            // The lock covers only the flag read, and finally releases it even if that read
            // throws.
            lock.lock()
            try {
                if (fragment.flags == MapFragmentBase.UPDATE_ALL) {
                    shouldContinue = false
                }
            } finally {
                lock.unlock()
            }
        }
        fragment.requireActivity().runOnUiThread(MapActionRunnable(fragment, 3))
    }
}
