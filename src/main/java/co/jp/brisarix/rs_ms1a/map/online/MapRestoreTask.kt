/*
 * Sets the fragment's update flag to UPDATE_IMG_TXT through setUpdateFlag.
 */
package co.jp.brisarix.rs_ms1a.map.online

import map.ui.MapFragmentBase

class MapRestoreTask(private val fragment: MapMainFragment) {

    suspend fun run() {
        val t = MapFragmentBase.UPDATE_IMG_TXT
        fragment.setUpdateFlag(t)
    }
}
