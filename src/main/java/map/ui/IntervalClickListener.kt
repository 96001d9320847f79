/*
 * Handles a tap in an interval list dialog. Mode 0 sets the image/text interval and any other mode
 * sets the received-history interval. In both cases the choice is applied to the fragment, stored
 * in its preferences and the fragment's current dialog is closed.
 */
package map.ui

import android.view.View
import android.widget.AdapterView
import app.dialogs.LabeledItem

class IntervalClickListener(
    private val fragment : MapFragmentBase,
    private val mode : Int
    ) : AdapterView.OnItemClickListener {

    override fun onItemClick(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
        when (mode){
            0 -> {
                // Image/text
                val labeledItem = parent.getItemAtPosition(position) as LabeledItem
                // The subtitle must parse as an integer or toInt throws NumberFormatException. It
                // becomes the lookback in minutes that calendarMinutesAgo uses, where 0 means no
                // limit.
                fragment.imgTxtTime = labeledItem.subtitle.toInt()
                fragment.applyImgTxtTime(true)
                // Save Image/text interval preference
                val editor = fragment.mPref.edit()
                editor.putInt("pref_key_img_txt_time", fragment.imgTxtTime)
                editor.apply()
                fragment.dialog?.dismiss()
            }

            else -> {
                // All except Image/text
                val labeledItem = parent.getItemAtPosition(position) as LabeledItem
                fragment.elviVioTime = labeledItem.subtitle.toInt()
                fragment.applyElviVioTime(true)
                // Save received history interval preference
                val editor = fragment.mPref.edit()
                editor.putInt("pref_key_rxhis_time", fragment.elviVioTime)
                editor.apply()
                fragment.dialog?.dismiss()
            }
        }
    }
}
