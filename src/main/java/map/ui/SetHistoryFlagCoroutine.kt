/*
 * Marks the history layer as free to update by setting UPDATE_HISTORY in the fragment's flags.
 */
package map.ui

class SetHistoryFlagCoroutine(private val fragment : MapFragmentBase) {
    suspend fun run() {
        fragment.setUpdateFlag(MapFragmentBase.UPDATE_HISTORY)
    }
}
