package co.jp.brisarix.rs_ms1a.map.online

import com.google.android.gms.maps.model.Marker

/**
 * One repeater marker of the online map. Repeaters at the same position share one marker, so the
 * lists hold every grouped repeater in the order of detail ("name|subName|" per repeater).
 */
class RepeaterMarkerData(
    @JvmField val id: ArrayList<Int>,
    @JvmField val callsigns: ArrayList<String>,
    @JvmField val modeFlags: Int,
    @JvmField val bandFlags: Int,
    @JvmField val detail: String?,
    @JvmField val latitude: String,
    @JvmField val longitude: String
) {
    /** The marker on the map; null until it has been added. */
    @JvmField var marker: Marker? = null
}

/** The name the repeater menu uses for the same marker data. */
typealias RepeaterMarkerItem = RepeaterMarkerData
