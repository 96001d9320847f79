package app.ui.handlers;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;

/**
 * Holds the dialog shown for a running task and closes it when the task is done.
 */
public final class DialogDismisser {
    public final Activity activity;
    public final boolean cancelable;
    public final DialogInterface.OnClickListener cancelListener;
    public Dialog dialog;

    public DialogDismisser(Activity activity, boolean cancelable, DialogInterface.OnClickListener cancelListener) {
        this.activity = activity;
        this.cancelable = cancelable;
        this.cancelListener = cancelListener;
    }

    /**
     * Closes the dialog if one is showing; a second call does nothing.
     */
    public final void dismiss() {
        Dialog shown = this.dialog;
        if (shown != null && shown.isShowing()) {
            shown.dismiss();
        }
        this.dialog = null;
    }
}
