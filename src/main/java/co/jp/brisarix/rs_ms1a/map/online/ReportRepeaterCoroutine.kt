/*
 * Toggles the fragment's UPDATE_MAP flag; run never actually suspends.
 */
package co.jp.brisarix.rs_ms1a.map.online

import map.ui.MapFragmentBase

internal class ReportRepeaterCoroutine(
    private val fragment: MapMainFragment
) {
    suspend fun run() {
        val updateFlag = MapFragmentBase.UPDATE_MAP
        fragment.toggleUpdateFlag(updateFlag)
    }
}
