/*
 * Show listener that scales the text of the positive, negative and neutral buttons, then detaches
 * itself.
 */
package app.dialog

import android.content.DialogInterface
import android.widget.TextView
import androidx.appcompat.app.AlertDialog

class DialogTextSizer(
    val owner: AlertDialogBuilder,
) : DialogInterface.OnShowListener {
    override fun onShow(di: DialogInterface) {
        val dialog = di as AlertDialog
        var button_text: TextView?
        button_text = dialog.getButton(DialogInterface.BUTTON_POSITIVE)
        if (button_text != null) {
            // The size is 20 times textScale, so a scale of 2 gives 40, and the one-argument
            // setTextSize uses sp units.
            button_text.setTextSize(((0x14 * owner.textScale).toFloat()))
            // Only the positive button's color is checked, and it is swapped only on an exact
            // match of that one value.
            if (button_text.getCurrentTextColor() == -0x1000000) {
                button_text.setTextColor(-0x1)
            }
        }
        button_text = dialog.getButton(DialogInterface.BUTTON_NEGATIVE)
        if (button_text != null) {
            button_text.setTextSize(((0x14 * owner.textScale).toFloat()))
        }
        button_text = dialog.getButton(DialogInterface.BUTTON_NEUTRAL)
        if (button_text != null) {
            button_text.setTextSize(((0x14 * owner.textScale).toFloat()))
        }
        // Removing the listener means later shows of the same dialog do not rerun this resizing.
        dialog.setOnShowListener(null)
    }
}
