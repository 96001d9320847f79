/*
 * A base fragment for map screens. It keeps the lookback intervals for tracks, received history
 * and image/text items, and offers dialogs to choose them. Database rows are loaded on
 * Dispatchers.Default and drawn on the UI thread through the abstract show methods. Layer redraws
 * are coordinated through a mutex-guarded bit set, flags. onCreate must run before hostActivity is
 * read, and mPref must be assigned before the preference writers run.
 */
package map.ui

import android.content.SharedPreferences
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import app.callbacks.RadioDataUtils
import app.connection.ConnectRunnable
import app.db.ElviVioRepository
import app.dialog.DialogDelegate
import app.dialogs.TimeoutArray
import app.dialogs.TimeoutDialogBuilder
import app.radio.FrameBuilder
import app.radio.HistoryEntry
import app.radio.SlowDataText
import co.jp.brisarix.rs_ms1a.R
import co.jp.brisarix.rs_ms1a.map.online.MarkerItem
import com.google.android.gms.maps.model.LatLng
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

abstract class MapFragmentBase : Fragment() {

    /**
     * Set in onCreate. Reading hostActivity earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var activity: FragmentActivity
    /**
     * Not assigned here. It must be set before the interval listeners or putPrefInt use it.
     */
    lateinit var mPref: SharedPreferences
    @JvmField var counter = 0
    @JvmField var frame = 0
    @JvmField var retryCount = 0
    @JvmField var index = 0
    @JvmField var mTrackOverlay: DialogDelegate? = null
    @JvmField var mReceiveOverlay: DialogDelegate? = null
    @JvmField var dialog: AlertDialog? = null
    @JvmField var items: ArrayList<*>? = null

    /**
     * Lookback windows in minutes, as chosen in the interval dialogs. They are passed to
     * calendarMinutesAgo, where 0 means no limit. Each field holds -1 until it is set.
     */
    @JvmField var elviVioTime = -1
    @JvmField var trackTime = -1
    @JvmField var imgTxtTime = -1

    val hostActivity: FragmentActivity
        get() = activity

    abstract fun showTrackInfo(withZoom: Boolean, ago: Calendar?)

    abstract fun showReceiveInfo(withZoom: Boolean, ago: Calendar?)

    abstract fun showMarkerInfo(
        point: LatLng, call: String, date: String,
        freq: String, mode: String
    )

    fun updateImgTxtInfo(sender: LatLng, location: LatLng, withZoom: Boolean) {
        // Runs in lifecycleScope, so the work is cancelled with the fragment's lifecycle. sender
        // becomes leftTop and location becomes rightBottom of the searched area.
        lifecycleScope.launch(Dispatchers.Default + CoroutineName("MapFragmentBase(updateImgTxtInfoSub)")) {
            updateImgTxtInfoSub(withZoom, sender, location)
            }
        }

    /**
     * Loads the received pictures and texts that carry a position inside the area from leftTop to
     * rightBottom and were received since imgTxtTime, then draws them on the UI thread.
     */
    private fun updateImgTxtInfoSub(withZoom: Boolean, leftTop: LatLng, rightBottom: LatLng) {
        val repository = ElviVioRepository(8)
        val since = calendarMinutesAgo(imgTxtTime)
        val pictures = repository.getMapPictures(hostActivity, leftTop, rightBottom, since)
        val texts = repository.getMapTexts(hostActivity, leftTop, rightBottom, since)
        // The queries ran on the background dispatcher, and the drawing must happen on the UI
        // thread, so the results are posted there.
        hostActivity.runOnUiThread {
            for (picture in pictures) {
                showItem(picture)
            }
            for (text in texts) {
                showStationAt(text.first, text.second)
            }
        }
    }

    abstract fun applyImgTxtTime(withZoom: Boolean)

    abstract fun reload()

    abstract fun applyElviVioTime(withZoom: Boolean)

    fun updateReceiveInfo(withZoom: Boolean) {
        lifecycleScope.launch(Dispatchers.Default + CoroutineName("MapFragmentBase(updateReceiveInfoSub)")) {
            updateReceiveInfoSub(withZoom)
        }
    }

    /**
     * Loads the received-history rows with a position since elviVioTime and hands them to
     * ConnectRunnable on the UI thread, which shows them and turns the history display on.
     */
    private fun updateReceiveInfoSub(withZoom: Boolean) {
        val entries = ElviVioRepository(8).getMapEntries(hostActivity, calendarMinutesAgo(elviVioTime))
        hostActivity.runOnUiThread(ConnectRunnable(entries, this, withZoom))
    }

    /**
     * An open no-op by default; only subclasses that show markers override it.
     */
    open fun showMarker(
        mrk: MarkerItem, clear: Boolean,
        withZoom: Boolean, ago: Calendar?
    ) {
    }

    abstract fun showDetails(
        key: LatLng, station: String, date: String,
        frequency: String, mode: String, label: String
    )

    abstract fun showItem(item: FrameBuilder)

    abstract fun showList(list: List<HistoryEntry?>)

    abstract fun showStationAt(data: SlowDataText, point: LatLng)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activity = requireActivity()
    }

    /**
     * Fetches the rows for this call, frequency and mode, then deletes rows until one has moved.
     * Example: for rows 5, 6 and 7 with index 5, where row 6 is near the position and row 7 is far
     * off, row 6 is deleted, the loop stops at row 7, and then row 5 is deleted.
     */
    fun hideNearbyMarkers(index: Int, latLng: LatLng, callSign: String, frequency: String, modeStr: String) {
        val db = ElviVioRepository(8)
        val rows = db.getElviVioForCall(hostActivity, callSign, frequency, modeStr, null)
        var skip = true

        // Delete the rows following the given one until one lies away from the position
        for (row in rows) {
            // Rows before the given id are skipped. If the id is absent, skip stays true and no
            // following row is deleted.
            if (index == row.id) {
                skip = false
                continue
            }

            if (skip)
                continue

            // A row whose position cannot be parsed is passed over without being deleted and
            // without ending the loop.
            val rowLatLng = RadioDataUtils.parseLatLng(row.latitude, row.longitude) ?: continue
            // The loop stops only if both tests say the row moved. Otherwise the row counts as a
            // duplicate of the position and is deleted.
            if (isPositionChanged(rowLatLng, latLng) && RadioDataUtils.calculateDistance(rowLatLng.latitude, rowLatLng.longitude, latLng.latitude, latLng.longitude) > 0.001) {
                break
            }
            db.deleteElviVio(hostActivity, row.id)
        }
        // The given row itself is deleted last, whether or not it appeared in rows.
        db.deleteElviVio(hostActivity, index)

    }

    fun putPrefInt(value: Int, key: String) {
        val editor = mPref.edit()
        // SharedPreferences.apply commits the change in memory at once and writes it to disk
        // asynchronously.
        editor.putInt(key, value)
        editor.apply()
    }

    fun showTrackIntervalDialog(withZoom: Boolean, trackMode : Boolean, marker: MarkerItem?) {
        val timeoutDialogBuilder = TimeoutDialogBuilder(
            hostActivity, hostActivity.windowManager,
            hostActivity.getString(R.string.settings_title_track), withZoom
        )
        // Only this dialog is given intervalOptions. The other two dialogs keep whatever options
        // the builder sets itself.
        timeoutDialogBuilder.timeoutOptions = intervalOptions
        timeoutDialogBuilder.itemClickListener =
            TrackTimeClickListener(this,
            trackMode, marker )
        // The dialog is kept in a field so that the click listener can dismiss it. Each new dialog
        // replaces the reference to the previous one.
        dialog = timeoutDialogBuilder.createDialog()
        dialog?.show()
    }

    fun showImgTxtIntervalDialog(withZoom: Boolean) {
        val timeoutDialogBuilder = TimeoutDialogBuilder(
            hostActivity, hostActivity.windowManager,
            hostActivity.getString(R.string.settings_download_image), withZoom
        )
        timeoutDialogBuilder.itemClickListener = IntervalClickListener(this, 0)
        dialog = timeoutDialogBuilder.createDialog()
        dialog?.show()
    }

    fun showElviVioIntervalDialog(withZoom: Boolean) {
        val timeoutDialogBuilder = TimeoutDialogBuilder(
            hostActivity, hostActivity.windowManager,
            hostActivity.getString(R.string.settings_title_elvivio), withZoom
        )
        timeoutDialogBuilder.itemClickListener = IntervalClickListener(this, 1)
        dialog = timeoutDialogBuilder.createDialog()
        dialog?.show()
    }

    val mutex = Mutex()
    /**
     * A set bit means that the layer is free to update. Starting at UPDATE_ALL lets the first
     * awaitUpdate for any layer return at once.
     */
    @JvmField var flags = UPDATE_ALL

    suspend fun setUpdateFlag(newFlag: Int) {
        mutex.withLock {
            // OR sets the bits without touching the others, and setting a bit that is already set
            // changes nothing.
            flags = newFlag or flags
        }
    }

    suspend fun toggleUpdateFlag(newFlag: Int) {
        mutex.withLock {
            // XOR flips the given bits, so two calls with the same value restore the previous
            // state.
            flags = newFlag xor flags
        }
    }

    /**
     * Waits until no update of the given layer is running (its bit is set), then clears the bit;
     * the layer's redraw sets it again with setUpdateFlag when it is done.
     */
    suspend fun awaitUpdate(flag: Int) {
        // Polls every 10 ms. withLock releases the mutex before the delay so that setUpdateFlag
        // can get in. Example: with flags 4, awaitUpdate(UPDATE_RECEIVE) clears the bit to 0 and
        // returns, and a second call waits until the bit is set again.
        while (true) {
            mutex.withLock {
                // For a multi-bit flag, every one of its bits must be set before any of them is
                // cleared.
                if (flags and flag == flag) {
                    flags = flags and flag.inv()
                    return
                }
            }
            delay(10L)
        }
    }

    companion object {
        /**
         * There are eight independent bits, with the route as the highest bit (128) and history as
         * the lowest (1). UPDATE_ALL is 255.
         */
        val UPDATE_ALL = "11111111".toInt(2)
        /**
         * These are 16, 8, 4, 2 and 1. The online-map layers below take 32, 64 and 128.
         */
        val UPDATE_MAP = "10000".toInt(2)
        val UPDATE_TRACK = "01000".toInt(2)
        val UPDATE_RECEIVE = "00100".toInt(2)
        val UPDATE_IMG_TXT = "00010".toInt(2)
        val UPDATE_HISTORY = "00001".toInt(2)
        // Layers of the online map: received-history markers, own position and tracked route.
        @JvmField val UPDATE_MARKER = "00100000".toInt(2)
        @JvmField val UPDATE_POSITION = "01000000".toInt(2)
        @JvmField val UPDATE_ROUTE = "10000000".toInt(2)
        /**
         * Maps each label resource to a lookback in minutes. The last entry, 0, becomes a null
         * start time in calendarMinutesAgo.
         */
        val intervalOptions: TimeoutArray = run {
                val out = TimeoutArray()
                out.put(R.string.time_location_15_min, 15)
                out.put(R.string.time_location_30_min, 30)
                out.put(R.string.time_location_1_hour, 60)
                out.put(R.string.time_location_3_hour, 180)
                out.put(R.string.time_location_6_hour, 360)
                out.put(R.string.time_location_12_hour, 720)
                out.put(R.string.time_location_24_hour, 1440)
                out.put(R.string.time_location_no_limit, 0)
                out
            }

        @JvmStatic
        fun calendarMinutesAgo(minutes: Int): Calendar? {
            // Example: 60 gives the current time minus one hour in the default zone. A null result
            // stands for no time limit.
            var cal: Calendar? = Calendar.getInstance(TimeZone.getDefault(), Locale.getDefault())
            if (0 == minutes) {
                cal = null // "No limit"
            } else if (null != cal) {
                cal.add(Calendar.MINUTE, -minutes)
            }
            return cal
        }

        /** The positions of the given history rows, in their order; rows without a valid position are left out. */
        @JvmStatic
        fun convertRoute(rows: Array<HistoryEntry>?): List<LatLng> {
            val points = ArrayList<LatLng>()
            // A null array yields an empty list. Null coordinates are passed to the parser as
            // empty strings.
            for (row in rows ?: return points) {
                RadioDataUtils.parseLatLng(row.latitude ?: "", row.longitude ?: "")?.let { points.add(it) }
            }
            return points
        }

        @JvmStatic
        fun isPositionChanged(oldPos: LatLng, newPos: LatLng): Boolean {
            // Changed if latitude or longitude differs by more than 0.001 degree
            return (Math.abs(oldPos.latitude - newPos.latitude) > 0.001
                    || Math.abs(oldPos.longitude - newPos.longitude) > 0.001)
        }
    }
}
