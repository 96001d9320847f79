/*
 * Enlarges the negative button's text when a dialog appears. Mode 0 expects an androidx
 * AlertDialog and any other mode expects a platform AlertDialog. In both cases the size is 20
 * times textSize, so a textSize of 1.5 gives 30.
 */
package co.jp.brisarix.rs_ms1a.picturetransfer;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.TextView;

public final class DialogTextSizeListener implements DialogInterface.OnShowListener {
    public final int mode;
    /**
     * Scale factor applied to the base size of 20.
     */
    public final float textSize;

    public DialogTextSizeListener(int mode, float textSize) {
        this.mode = mode;
        this.textSize = textSize;
    }

    @Override
    public final void onShow(DialogInterface dialogInterface) {
        switch (mode) {
            case 0: {
                // If the dialog is a different type, the reference stays null and the button is
                // left untouched.
                androidx.appcompat.app.AlertDialog compatDialog = dialogInterface instanceof androidx.appcompat.app.AlertDialog ? (androidx.appcompat.app.AlertDialog) dialogInterface : null;
                // -2 is the value of DialogInterface.BUTTON_NEGATIVE. The button can be null if
                // the dialog has none.
                TextView button = compatDialog != null ? compatDialog.getButton(-2) : null;
                if (button != null) {
                    button.setTextSize(20.0f * textSize);
                }
                return;
            }
            default: {
                // Same check as mode 0, but against the platform dialog class, since the two
                // AlertDialog types are unrelated.
                AlertDialog alertDialog = dialogInterface instanceof AlertDialog ? (AlertDialog) dialogInterface : null;
                TextView negativeButton = alertDialog != null ? alertDialog.getButton(-2) : null;
                if (negativeButton != null) {
                    negativeButton.setTextSize(20.0f * textSize);
                }
                return;
            }
        }
    }
}
