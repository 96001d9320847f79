/*
 * Suspending extension that sets UPDATE_TRACK through setUpdateFlag and does nothing more.
 */
package co.jp.brisarix.rs_ms1a.map.online

import map.ui.MapFragmentBase

internal suspend fun MapMainFragment.mapRetryCoroutine() {
    setUpdateFlag(MapFragmentBase.UPDATE_TRACK)
}
