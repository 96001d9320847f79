/*
 * Marks the received-history layer as free to update by setting UPDATE_RECEIVE in flags.
 */
package map.ui

class SetReceiveFlagCoroutine(private val fragment : MapFragmentBase) {

    suspend fun run() {
        fragment.setUpdateFlag(MapFragmentBase.UPDATE_RECEIVE)
    }
}
