/*
 * Suspending extension on MapMainFragment that only sets the UPDATE_TRACK flag.
 */
package co.jp.brisarix.rs_ms1a.map.online

import map.ui.MapFragmentBase

internal suspend fun MapMainFragment.mapRefreshCoroutine() {
    setUpdateFlag(MapFragmentBase.UPDATE_TRACK)
}
