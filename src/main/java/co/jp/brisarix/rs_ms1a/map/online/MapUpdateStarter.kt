/*
 * Starts the fragment's map layer refresh on a background thread, and can follow it with the job
 * that closes the marker dialog.
 */
package co.jp.brisarix.rs_ms1a.map.online

import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Runs mapUpdateCoroutine for the fragment's viewUpdate in the background. With wait, the marker
 * progress dialog is dismissed and the update state reset once every layer has finished.
 */
fun MapMainFragment.startMapUpdate(wait: Boolean) {
    // Launched in the fragment's lifecycleScope, so destroying the fragment cancels both steps.
    lifecycleScope.launch(Dispatchers.Default + CoroutineName("MapMainFragment(mapUpdate)")) {
        mapUpdateCoroutine()
        if (wait) {
            // Runs only after mapUpdateCoroutine has returned.
            MapRefreshJob(this@startMapUpdate).run()
        }
    }
}

/** Loads the repeater markers of the given list mode. */
internal suspend fun MapMainFragment.updateRepeaterList(mode: MapMainFragment.ViewUpdate) {
    RepeaterMarkerLoader(this, mode).load()
}
