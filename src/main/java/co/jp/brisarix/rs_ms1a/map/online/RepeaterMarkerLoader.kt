/*
 * Builds repeater map markers. It reads every stored repeater and merges entries whose latitude
 * and longitude strings match exactly into one RepeaterMarkerData, keeping only the kinds the
 * requested ViewUpdate asks for. It then adds one marker per group on the main thread. The new
 * group list is kept in fragment.rptMarkerTempList, and each added marker is registered in
 * fragment.repeaterMarkers. Afterwards it saves which repeater kinds are shown, reloads and
 * refreshes the map, and posts a MapActionRunnable to the main looper after 100 ms, even when no
 * data was read.
 */
package co.jp.brisarix.rs_ms1a.map.online

import android.os.Handler
import android.os.Looper
import co.jp.brisarix.rs_ms1a.R
import co.jp.brisarix.rs_ms1a.data.RepeaterListTblCtl
import co.jp.brisarix.rs_ms1a.map.online.MapMainFragment.ViewUpdate
import app.callbacks.RadioDataUtils
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.MarkerOptions
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import map.ui.MapFragmentBase
import constants.Constants
import java.util.ArrayList

/**
 * Holds the fragment whose map, marker list and preferences it changes, and the ViewUpdate that
 * decides which repeaters are kept; load needs the fragment attached, since requireActivity throws
 * otherwise.
 */
internal class RepeaterMarkerLoader(
    private val fragment: MapMainFragment,
    private val update: ViewUpdate
) {
    /**
     * Only the addMarker calls are moved to Dispatchers.Main; the grouping, preference writes and
     * reload run on whatever dispatcher the caller uses.
     */
    suspend fun load() {
        // Stays false when getAllRepeaters returns null. That skips marker creation, preference
        // writes and the reload, while the progress message and the delayed runnable still happen.
        var loaded = false
        val controller = RepeaterListTblCtl(0)
        val rptData = controller.getAllRepeaters(fragment.requireActivity().applicationContext)
        if (rptData != null) {
            val builder = StringBuilder()
            val iLength = rptData.size
            // Per-entry state: 0 means the entry may still anchor a group, and 1 means it was
            // already merged into an earlier entry's marker, so it is skipped as an anchor.
            val flags = IntArray(iLength)
            // Replaced on every load, so groups from an earlier load are not carried into the
            // marker loop below.
            fragment.rptMarkerTempList = ArrayList()

            for (k in 0 until iLength) {
                flags[k] = 0
            }

            // The outer loop stops before this index because an anchor needs later entries to
            // compare with.
            val lastIndex = iLength - 1

            // Repeaters at the same position are grouped into a single marker
            for (i in 0 until lastIndex) {
                // Only entries not yet merged start a group; entry i becomes the anchor whose
                // coordinates the marker uses.
                if (flags[i] == 0) {
                    // Entries with an empty latitude or longitude never get a marker. Positions
                    // are compared as strings, so "35.0" and "35.00" count as different places.
                    if (rptData[i].latitude != "") {
                        if (rptData[i].longitude != "") {
                            val positionLabels = RadioDataUtils.positionLabels
                            // Entries whose position equals the first label in
                            // RadioDataUtils.positionLabels are left off the map.
                            if (rptData[i].position != positionLabels[0]) {
                                // View filter: MODE_BOTH_RP_LST keeps every entry, MODE_DV_RP_LST
                                // keeps only entries whose modeFlag equals dvModeFlag, and
                                // MODE_FM_RP_LST keeps only those equal to fmModeFlag. Any other
                                // ViewUpdate value keeps every entry too. The same filter is
                                // applied to partners in the inner loop and to the last entry.
                                if (update != ViewUpdate.MODE_BOTH_RP_LST) {
                                    if (update == ViewUpdate.MODE_DV_RP_LST) {
                                        val modeFlag = fragment.modeFlag(rptData[i].mode)
                                        if (modeFlag != MapMainFragment.dvModeFlag) {
                                            continue
                                        }
                                    } else {
                                        if (update == ViewUpdate.MODE_FM_RP_LST) {
                                            val modeFlag = fragment.modeFlag(rptData[i].mode)
                                            if (modeFlag != MapMainFragment.fmModeFlag) {
                                                continue
                                            }
                                        }
                                    }
                                }

                                // The builder is shared by all groups, so it is cleared here; an
                                // empty builder further on means no partner has been found yet.
                                builder.setLength(0)
                                val idList = ArrayList<Int>()
                                val callsignList = ArrayList<String>()
                                // Band and mode bitmasks of every member are OR-ed together, so a
                                // group's flags are the union of its members' flags.
                                var bandFlags = 0
                                var modeFlags = 0

                                // Scans every later entry with the same emptiness, position-label
                                // and view checks. It does not check flags[j]: a merged entry has
                                // its anchor's exact coordinates, so it could only match a later
                                // anchor that would itself have been merged.
                                for (j in i + 1 until iLength) {
                                    if (rptData[j].latitude != "") {
                                        if (rptData[j].longitude != "") {
                                            val positionLabelsLocal =
                                                RadioDataUtils.positionLabels
                                            if (rptData[j].position != positionLabelsLocal[0]) {
                                                if (update != ViewUpdate.MODE_BOTH_RP_LST) {
                                                    if (update == ViewUpdate.MODE_DV_RP_LST) {
                                                        val modeFlagLocal =
                                                            fragment.modeFlag(rptData[j].mode)
                                                        if (modeFlagLocal != MapMainFragment.dvModeFlag) {
                                                            continue
                                                        }
                                                    } else {
                                                        if (update == ViewUpdate.MODE_FM_RP_LST) {
                                                            val modeFlagLocal =
                                                                fragment.modeFlag(rptData[j].mode)
                                                            if (modeFlagLocal != MapMainFragment.fmModeFlag) {
                                                                continue
                                                            }
                                                        }
                                                    }
                                                }

                                                // Exact string equality on both latitude and
                                                // longitude decides membership.
                                                if (rptData[i].latitude == rptData[j].latitude) {
                                                    if (rptData[i].longitude == rptData[j].longitude) {
                                                        // The anchor is added lazily, on the first match, so
                                                        // it comes first and only once. Example: anchor A
                                                        // with partners B and C gives detail A-name, A-sub,
                                                        // B-name, B-sub, C-name, C-sub, each followed by
                                                        // Constants.separator, with ids and callsigns in
                                                        // that same A, B, C order.
                                                        if (builder.isEmpty()) {
                                                            // append returns the same builder, so ic and builder
                                                            // are one object; empty names, sub-names and
                                                            // callsigns are written as "----".
                                                            val ic = builder.append(
                                                                if (rptData[i].repeaterName == "")
                                                                    "----"
                                                                else
                                                                    rptData[i].repeaterName
                                                            )
                                                            val sep = Constants.separator
                                                            ic.append(sep)
                                                            builder.append(
                                                                if (rptData[i].repeaterSubName == "")
                                                                    "----"
                                                                else
                                                                    rptData[i].repeaterSubName
                                                            )
                                                            builder.append(sep)
                                                            bandFlags = bandFlags or MapMainFragment.bandFlag(
                                                                rptData[i].band
                                                            )
                                                            val modeFlagValue = fragment.modeFlag(
                                                                rptData[i].mode
                                                            )
                                                            modeFlags = modeFlags or modeFlagValue
                                                            callsignList.add(
                                                                if (rptData[i].repeaterCallSign == "")
                                                                    "----"
                                                                else
                                                                    rptData[i].repeaterCallSign
                                                            )
                                                            idList.add(rptData[i].id)
                                                        }

                                                        builder.append(
                                                            if (rptData[j].repeaterName == "")
                                                                "----"
                                                            else
                                                                rptData[j].repeaterName
                                                        )
                                                        builder.append(Constants.separator)
                                                        builder.append(
                                                            if (rptData[j].repeaterSubName == "")
                                                                "----"
                                                            else
                                                                rptData[j].repeaterSubName
                                                        )
                                                        builder.append(Constants.separator)
                                                        bandFlags = bandFlags or MapMainFragment.bandFlag(
                                                            rptData[j].band
                                                        )
                                                        modeFlags = modeFlags or fragment.modeFlag(
                                                            rptData[j].mode
                                                        )
                                                        callsignList.add(
                                                            if (rptData[j].repeaterCallSign == "")
                                                                "----"
                                                            else
                                                                rptData[j].repeaterCallSign
                                                        )
                                                        idList.add(rptData[j].id)
                                                        // Marks the partner as merged so it will not start
                                                        // its own marker later.
                                                        flags[j] = 1
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }

                                // Still empty means no later entry shared the anchor's
                                // coordinates, so the marker holds the anchor alone.
                                if (builder.isEmpty()) {
                                    builder.append(
                                        if (rptData[i].repeaterName == "")
                                            "----"
                                        else
                                            rptData[i].repeaterName
                                    )
                                    builder.append(Constants.separator)
                                    builder.append(
                                        if (rptData[i].repeaterSubName == "")
                                            "----"
                                        else
                                            rptData[i].repeaterSubName
                                    )
                                    builder.append(Constants.separator)
                                    bandFlags = bandFlags or MapMainFragment.bandFlag(rptData[i].band)
                                    modeFlags = modeFlags or fragment.modeFlag(rptData[i].mode)
                                    callsignList.add(
                                        if (rptData[i].repeaterCallSign == "")
                                            "----"
                                        else
                                            rptData[i].repeaterCallSign
                                    )
                                    idList.add(rptData[i].id)
                                }

                                // One record per anchor, placed at the anchor's coordinate
                                // strings; the id, callsign and detail orders all follow member
                                // order.
                                fragment.rptMarkerTempList.add(
                                    RepeaterMarkerData(
                                        idList,
                                        callsignList,
                                        modeFlags,
                                        bandFlags,
                                        builder.toString(),
                                        rptData[i].latitude,
                                        rptData[i].longitude
                                    )
                                )
                            }
                        }
                    }
                }
            }

            // The last entry has no later entries to group with
            if (flags[lastIndex] == 0) {
                if (rptData[lastIndex].latitude != "") {
                    if (rptData[lastIndex].longitude != "") {
                        val positionLabels = RadioDataUtils.positionLabels
                        if (rptData[lastIndex].position != positionLabels[0]) {
                            // True only for the DV or FM view when the entry's mode flag is not
                            // the matching one, mirroring the nested filter above; other views
                            // never skip.
                            val skip = (update == ViewUpdate.MODE_DV_RP_LST &&
                                    fragment.modeFlag(rptData[lastIndex].mode) != MapMainFragment.dvModeFlag) ||
                                    (update == ViewUpdate.MODE_FM_RP_LST &&
                                            fragment.modeFlag(rptData[lastIndex].mode) != MapMainFragment.fmModeFlag)
                            if (!skip) {
                                builder.setLength(0)
                                val idList = ArrayList<Int>()
                                val callsignList = ArrayList<String>()
                                builder.append(
                                    if (rptData[lastIndex].repeaterName == "")
                                        "----"
                                    else
                                        rptData[lastIndex].repeaterName
                                )
                                val sep = Constants.separator
                                builder.append(sep)
                                builder.append(
                                    if (rptData[lastIndex].repeaterSubName == "")
                                        "----"
                                    else
                                        rptData[lastIndex].repeaterSubName
                                ).append(sep)
                                // A lone entry's flags are its own, with nothing to OR in.
                                val bandFlagsLocal =
                                    MapMainFragment.bandFlag(rptData[lastIndex].band)
                                val modeFlagsLocal =
                                    fragment.modeFlag(rptData[lastIndex].mode)
                                callsignList.add(
                                    if (rptData[lastIndex].repeaterCallSign == "")
                                        "----"
                                    else
                                        rptData[lastIndex].repeaterCallSign
                                )
                                idList.add(rptData[lastIndex].id)
                                fragment.rptMarkerTempList.add(
                                    RepeaterMarkerData(
                                        idList,
                                        callsignList,
                                        modeFlagsLocal,
                                        bandFlagsLocal,
                                        builder.toString(),
                                        rptData[lastIndex].latitude,
                                        rptData[lastIndex].longitude
                                    )
                                )
                            }
                        }
                    }
                }
            }
            // Set whenever repeater data was read, even if every entry was filtered out and the
            // list is empty.
            loaded = true
        }

        // Shown before marker creation starts, whether or not any data was read.
        fragment.dlgMarkerProgress.setProgressMessage(fragment.getString(R.string.map_dlg_msg_rep_showing))
        if (loaded) {
            // Without a map no markers are added, but the preference writes and the reload below
            // still run.
            if (fragment.googleMap != null) {
                val size = fragment.rptMarkerTempList.size
                for (i in 0 until size) {
                    val markerData = fragment.rptMarkerTempList[i]
                    // Groups whose coordinate strings do not parse to a position are skipped.
                    val position = RadioDataUtils.parseLatLng(markerData.latitude, markerData.longitude)
                        ?: continue
                    val markerOptions = MarkerOptions()
                    markerOptions.position(position)
                    val title = fragment.requireActivity().getText(R.string.map_marker_title_repeater).toString()
                    markerOptions.title(title)
                    // The snippet is the text before the first separator; for details built as
                    // above, that is the first member's repeater name or "----".
                    val callsigns = markerData.detail
                    if (callsigns != null) {
                        val snippet = callsigns.substring(
                            0,
                            callsigns.indexOf(Constants.separator)
                        )
                        markerOptions.snippet(snippet)
                    }

                    val bandFlag = markerData.bandFlags
                    val modeFlag = markerData.modeFlags
                    // A marker is added only when both the band and the mode bitmask are non-zero.
                    if (bandFlag > 0) {
                        if (modeFlag > 0) {
                            try {
                                // The icon key is the combined band and mode bits. A lookup result
                                // of 0 means no icon exists for that combination, so the group
                                // gets no marker; a failure while loading the icon also skips it.
                                val flags = bandFlag or modeFlag
                                val iconResId = MapMainFragment.iconMap.get(flags, 0).takeIf { it != 0 } ?: continue
                                val icon = BitmapDescriptorFactory.fromResource(iconResId)
                                markerOptions.icon(icon)
                            } catch (exception: Exception) {
                                continue
                            }
                            if (markerOptions.icon != null) {
                                // Google Maps objects must be used on the main thread, so each
                                // marker is added there and then linked back to its group.
                                withContext(Dispatchers.Main) {
                                    val marker =
                                        fragment.googleMap!!.addMarker(markerOptions)
                                    markerData.marker = marker
                                    // Registered by marker id, so the info window finds the group.
                                    if (marker != null) fragment.repeaterMarkers[marker.id] = markerData
                                }
                            }
                        }
                    }
                }
            }

            // Records as shown, both in preferences and on the fragment, the repeater kinds this
            // view covers; other ViewUpdate values change nothing.
            when (update) {
                ViewUpdate.MODE_DV_RP_LST -> {
                    fragment.putPrefInt(
                        1,
                        "pref_key_dv_rep_disp"
                    )
                    fragment.dvRepDisp = 1
                }

                ViewUpdate.MODE_FM_RP_LST -> {
                    fragment.putPrefInt(
                        1,
                        "pref_key_fm_rep_disp"
                    )
                    fragment.fmRepDisp = 1
                }

                ViewUpdate.MODE_BOTH_RP_LST -> {
                    fragment.putPrefInt(
                        1,
                        "pref_key_dv_rep_disp"
                    )
                    fragment.dvRepDisp = 1
                    fragment.putPrefInt(
                        1,
                        "pref_key_fm_rep_disp"
                    )
                    fragment.fmRepDisp = 1
                }

                else -> {}
            }

            // Runs only when data was read, after every marker for this load has been added.
            fragment.reload()
            val updateFlag = MapFragmentBase.UPDATE_TRACK
            fragment.setUpdateFlag(updateFlag)
            fragment.updateMapState(true, true)
        }
        // Posted to the main looper 100 ms later on every call, including when no data was read.
        Handler(Looper.getMainLooper()).postDelayed(MapActionRunnable(fragment, 4), 100L)
    }
}
