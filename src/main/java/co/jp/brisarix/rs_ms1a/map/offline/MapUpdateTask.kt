/*
 * Handles one position result as a Runnable. It maps message.what to a SendCmdResult and takes the
 * LatLng from the message on SUCCESS. Otherwise it falls back to the position saved in
 * preferences, and stops after a message when none is saved. A position inside the map area is
 * drawn and, with followPosition, scrolled to the view center, and then the layers are refreshed.
 * Outside the area, the drawn marker may be removed. At the end a message is shown unless silent
 * or resId is -1, and the progress indicator is dismissed.
 */
package co.jp.brisarix.rs_ms1a.map.offline

import android.content.SharedPreferences
import android.os.Message
import co.jp.brisarix.library.communication.TransportManager.SEND_CMD_RESULT as SendCmdResult
import com.google.android.gms.maps.model.LatLng
import java.math.BigDecimal
import java.math.RoundingMode

class MapUpdateTask internal constructor(
    private val message: Message,
    private val prefs: SharedPreferences,
    private val silent: Boolean,
    private val fragment: OfflineMapFragment,
    private val followPosition: Boolean
) : Runnable {
    override fun run() {
        var dialogShowing = true
        val what = message.what
        val sendCmdResult: SendCmdResult? =
            try {
                // When no constant matches, first throws and the result is null, which takes the
                // saved-position path.
                SendCmdResult.values().first { item: SendCmdResult -> item.value == what }
            } catch (e: Exception) {
                null
            }
        // Message shown when the position cannot be obtained.
        var resId = 2131886561
        val latitude: Double
        val longitude: Double
        val positionResId: Int
        when (sendCmdResult) {
            SendCmdResult.SUCCESS -> {
                latitude = (message.obj as LatLng).latitude
                longitude = (message.obj as LatLng).longitude
                // -1 means a live position produces no final message when it lands inside the map.
                positionResId = -1
            }

            else -> {
                val lat = prefs.getString("pref_key_my_position_lat", "")
                val lng = prefs.getString("pref_key_my_position_lng", "")
                // The empty defaults make missing keys count as blank.
                if (lat.isNullOrBlank() || lng.isNullOrBlank()) {
                    if (!silent) {
                        val title = fragment.getString(2131886561)
                        OfflineMapFragment.showMessageDialog(
                            fragment,
                            title,
                            false
                        )
                    }
                    fragment.myPositionProgress?.let {
                        it.dismissProgress()
                        fragment.myPositionProgress = null
                    }
                    return
                }
                latitude = lat.toDouble()
                longitude = lng.toDouble()
                // A saved position still yields this message after it is drawn.
                positionResId = 2131886562
            }
        }
        val position = LatLng(latitude, longitude)
        if (fragment.isInMapArea(position)) {
            val myPosition = LatLng(latitude, longitude)
            fragment.myPositionView?.placeMyPosition(myPosition)

            // Scroll the map so that the position comes to the center.
            if (followPosition) {
                val mapView = fragment.mapSurfaceView
                val from: LatLng? = mapView?.leftTopPosition
                val to: LatLng? = mapView?.rightBottomPosition
                val size = fragment.displaySize

                // If any of these is null, the marker is still placed but no scroll happens.
                if (mapView != null && from != null && to != null && size != null) {
                    val top = BigDecimal(from.latitude)
                    val bottom = BigDecimal(to.latitude)
                    val left = BigDecimal(from.longitude)
                    val right = BigDecimal(to.longitude)
                    val mode = RoundingMode.HALF_UP
                    // Center of the visible area, averaged from the corners to 6 decimals. For
                    // corners (35.70, 139.70) and (35.60, 139.80), the center is (35.65, 139.75).
                    val centerLat = top.add(bottom).divide(BigDecimal(2), 6, mode)
                    val centerLng = left.add(right).divide(BigDecimal(2), 6, mode)
                    val diffLng = BigDecimal(myPosition.longitude).subtract(centerLng).setScale(6, mode)
                    val diffLat = BigDecimal(myPosition.latitude).subtract(centerLat).setScale(6, mode)
                    // Degrees per pixel, with size[0] as the horizontal extent and size[1] as the
                    // vertical one. With size [1000, 800], that is 0.0001 in longitude and
                    // 0.000125 in latitude.
                    val lngPerPixel = right.subtract(left).divide(BigDecimal(size[0]), 10, mode)
                    val latPerPixel = top.subtract(bottom).divide(BigDecimal(size[1]), 10, mode)
                    val dx = diffLng.divide(lngPerPixel, 6, mode).toFloat()
                    // Negated because latitude falls from top to bottom while pixel y grows. The
                    // position (35.66, 139.76) in the example above gives dx 100 and dy -80.
                    val dy = -diffLat.divide(latPerPixel, 6, mode).toFloat()

                    val view = fragment.mapSurfaceView
                    if (view != null) {
                        view.scrollBy(dx, dy, fragment.scale, null)

                        // Corners are re-read from the view after the scroll, so the layer matches
                        // the new viewport.
                        if (fragment.counter == 1) {
                            val layer = fragment.elviVioLayer
                            val currentView = fragment.mapSurfaceView
                            if (layer != null && currentView != null) {
                                layer.leftTop = currentView.leftTopPosition
                                layer.rightBottom = currentView.rightBottomPosition
                                layer.invalidate()
                            }
                        }

                        if (fragment.frame == 1)
                            OfflineMapFragment.updateTrackingBounds(fragment)

                        OfflineMapFragment.updateMyPositionBounds(fragment)

                        if (fragment.retryCount == 1) {
                            val layer = fragment.overlayGroup
                            val currentView = fragment.mapSurfaceView
                            if (layer != null && currentView != null) {
                                layer.topLeft = currentView.leftTopPosition
                                layer.bottomRight = currentView.rightBottomPosition
                                layer.layoutChildren()
                            }
                        }
                    }
                }
            }
            // A live position clears resId and shows nothing. A saved one shows its message
            // without dialogShowing.
            resId = positionResId
            dialogShowing = false
        } else if (message.what != 0) {
            dialogShowing = false
        } else {
            // The position is outside the map: remove the drawn marker.
            fragment.myPositionView?.let { overlay ->
                overlay.myPosition?.let { view ->
                    overlay.removeView(view)
                    overlay.myPosition = null
                }
            }
            if (followPosition) {
                // Only this path keeps dialogShowing true.
                resId = 2131886564
            } else {
                resId = positionResId
                dialogShowing = false
            }
        }
        // Notify result
        if (resId != -1 && !silent) {
            val message = fragment.getString(resId)
            OfflineMapFragment.showMessageDialog(
                fragment,
                message,
                dialogShowing
            )
        }

        // Dismissed on every path that reaches the end, as in the early return above.
        fragment.myPositionProgress?.let {
            it.dismissProgress()
            fragment.myPositionProgress = null
        }
    }
}
