/*
 * Handles a tap in the track interval dialog. It stores the chosen minutes in trackTime and turns
 * them into a start time with calendarMinutesAgo, where 0 gives null. It then either redraws the
 * track and saves the preference, or redraws the given marker with clear set. The dialog is closed
 * in both cases, but only the track mode saves the preference.
 */
package map.ui

import android.view.View
import android.widget.AdapterView
import app.dialogs.LabeledItem
import co.jp.brisarix.rs_ms1a.map.online.MarkerItem

class TrackTimeClickListener(private val fragment : MapFragmentBase,
                             private val trackMode : Boolean,
                             private val marker : MarkerItem?) : AdapterView.OnItemClickListener {

    override fun onItemClick(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
        val labeledItem = parent.getItemAtPosition(position) as LabeledItem
        fragment.trackTime = labeledItem.subtitle.toInt()
        val cal = MapFragmentBase.calendarMinutesAgo(fragment.trackTime)
        if (trackMode) {
            fragment.showTrackInfo(true, cal)
            // Save track time preference
            val editor = fragment.mPref.edit()
            editor.putInt("pref_key_track_time", fragment.trackTime)
            editor.apply()
        } else {
            // With a null marker nothing is redrawn, but trackTime has already changed and the
            // dialog still closes.
            if (null != marker)
                fragment.showMarker(marker, true, true, cal)
        }
        fragment.dialog?.dismiss()
    }
}
