/*
 * Applies one pending map redraw, chosen by the fragment's viewUpdate mode, and then clears that
 * mode. Before it redraws markers, position, route or repeater lists, each branch calls
 * awaitUpdate with the matching MapFragmentBase flag. The repeater branches pick the DV list, the
 * FM list or both from dvRpLstFlag and fmRpLstFlag, and only the value 1 counts as on. Whichever
 * branch runs, or none, the function ends by setting UPDATE_MAP and resetting viewUpdate to
 * MODE_INIT.
 */
package co.jp.brisarix.rs_ms1a.map.online

import kotlinx.coroutines.runBlocking
import map.ui.MapFragmentBase

internal suspend fun MapMainFragment.mapUpdateCoroutine() {
    when (viewUpdate) {
        MapMainFragment.ViewUpdate.MODE_MARKER -> {
            awaitUpdate(MapFragmentBase.UPDATE_MARKER)
            refreshMarkers(false)
        }

        // When both flags are 1, the old list is reset and the combined list is drawn; for
        // example, dv=1 and fm=1 gives MODE_BOTH_RP_LST. With dv=1 alone, the DV list is redrawn
        // with no reset. With fm=1 alone, the list is reset and the FM list is drawn.
        MapMainFragment.ViewUpdate.MODE_DV_RP_LST -> {
            awaitUpdate(MapFragmentBase.UPDATE_TRACK)
            if (dvRpLstFlag == 1) {
                if (fmRpLstFlag == 1) {
                    resetRepeaterList()
                    updateRepeaterList(MapMainFragment.ViewUpdate.MODE_BOTH_RP_LST)
                } else {
                    updateRepeaterList(MapMainFragment.ViewUpdate.MODE_DV_RP_LST)
                }
            } else if (fmRpLstFlag == 1) {
                resetRepeaterList()
                updateRepeaterList(MapMainFragment.ViewUpdate.MODE_FM_RP_LST)
            } else {
                // No repeater list is shown any more
                resetRepeaterList()
                // With both flags off, the list is cleared and mapRefreshCoroutine runs to
                // completion on the calling thread, which sets UPDATE_TRACK.
                runBlocking { mapRefreshCoroutine() }
            }
        }

        // Mirrors the DV branch with the two flags swapped; when both are off, it runs
        // mapRetryCoroutine, which sets the same flag.
        MapMainFragment.ViewUpdate.MODE_FM_RP_LST -> {
            awaitUpdate(MapFragmentBase.UPDATE_TRACK)
            if (fmRpLstFlag == 1) {
                if (dvRpLstFlag == 1) {
                    resetRepeaterList()
                    updateRepeaterList(MapMainFragment.ViewUpdate.MODE_BOTH_RP_LST)
                } else {
                    updateRepeaterList(MapMainFragment.ViewUpdate.MODE_FM_RP_LST)
                }
            } else if (dvRpLstFlag == 1) {
                resetRepeaterList()
                updateRepeaterList(MapMainFragment.ViewUpdate.MODE_DV_RP_LST)
            } else {
                // No repeater list is shown any more
                resetRepeaterList()
                runBlocking { mapRetryCoroutine() }
            }
        }

        // Nothing is reset here; if neither flag is 1, nothing is awaited or drawn before the
        // final flag update.
        MapMainFragment.ViewUpdate.MODE_BOTH_RP_LST -> {
            if (dvRpLstFlag == 1 && fmRpLstFlag == 1) {
                awaitUpdate(MapFragmentBase.UPDATE_TRACK)
                updateRepeaterList(MapMainFragment.ViewUpdate.MODE_BOTH_RP_LST)
            } else if (dvRpLstFlag == 1) {
                awaitUpdate(MapFragmentBase.UPDATE_TRACK)
                updateRepeaterList(MapMainFragment.ViewUpdate.MODE_DV_RP_LST)
            } else if (fmRpLstFlag == 1) {
                awaitUpdate(MapFragmentBase.UPDATE_TRACK)
                updateRepeaterList(MapMainFragment.ViewUpdate.MODE_FM_RP_LST)
            }
        }

        MapMainFragment.ViewUpdate.MODE_ROUTE -> {
            if (routeFlag == 1) {
                awaitUpdate(MapFragmentBase.UPDATE_ROUTE)
                updateRoute(true, MapFragmentBase.convertRoute(routeData))
            }
        }

        // Each layer is awaited and redrawn separately, in the order markers, position, then
        // repeaters, and each is gated by its own flag being 1.
        MapMainFragment.ViewUpdate.MODE_ALL -> {
            if (markerFlag == 1) {
                awaitUpdate(MapFragmentBase.UPDATE_MARKER)
                refreshMarkers(false)
            }
            if (positionFlag == 1) {
                awaitUpdate(MapFragmentBase.UPDATE_POSITION)
                updatePosition(null, null, false)
            }
            if (dvRpLstFlag == 1 && fmRpLstFlag == 1) {
                awaitUpdate(MapFragmentBase.UPDATE_TRACK)
                updateRepeaterList(MapMainFragment.ViewUpdate.MODE_BOTH_RP_LST)
            } else if (dvRpLstFlag == 1) {
                awaitUpdate(MapFragmentBase.UPDATE_TRACK)
                updateRepeaterList(MapMainFragment.ViewUpdate.MODE_DV_RP_LST)
            } else if (fmRpLstFlag == 1) {
                awaitUpdate(MapFragmentBase.UPDATE_TRACK)
                updateRepeaterList(MapMainFragment.ViewUpdate.MODE_FM_RP_LST)
            }
        }

        MapMainFragment.ViewUpdate.MODE_POSITION -> {
            awaitUpdate(MapFragmentBase.UPDATE_POSITION)
            updatePosition(null, null, false)
        }

        // Same order as MODE_ALL, but boolean enabled fields gate each layer, and the list choice
        // is made only when repeaterListEnabled is true.
        MapMainFragment.ViewUpdate.MODE_RESTORE -> {
            if (markerEnabled) {
                awaitUpdate(MapFragmentBase.UPDATE_MARKER)
                refreshMarkers(false)
            }
            if (positionEnabled) {
                awaitUpdate(MapFragmentBase.UPDATE_POSITION)
                updatePosition(null, null, false)
            }
            if (repeaterListEnabled) {
                if (dvRpLstFlag == 1 && fmRpLstFlag == 1) {
                    awaitUpdate(MapFragmentBase.UPDATE_TRACK)
                    updateRepeaterList(MapMainFragment.ViewUpdate.MODE_BOTH_RP_LST)
                } else if (dvRpLstFlag == 1) {
                    awaitUpdate(MapFragmentBase.UPDATE_TRACK)
                    updateRepeaterList(MapMainFragment.ViewUpdate.MODE_DV_RP_LST)
                } else if (fmRpLstFlag == 1) {
                    awaitUpdate(MapFragmentBase.UPDATE_TRACK)
                    updateRepeaterList(MapMainFragment.ViewUpdate.MODE_FM_RP_LST)
                }
            }
        }

        else -> {
        }
    }
    // This runs after every mode, including MODE_INIT or any unmatched value, which all fall into
    // the empty else branch.
    setUpdateFlag(MapFragmentBase.UPDATE_MAP)
    // After this reset, a later call with no new mode set does no redraw and only sets UPDATE_MAP.
    viewUpdate = MapMainFragment.ViewUpdate.MODE_INIT
}
