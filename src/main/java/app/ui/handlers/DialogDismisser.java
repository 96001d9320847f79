/*
 * Keeps one task dialog per instance and drops the reference on dismiss. The radio-model list
 * fields are plain state that listeners read and write; for example, ToggleClickListener kind 0
 * copies the check box into rememberSelection.
 */
package app.ui.handlers;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.WindowManager;

/**
 * Holds the dialog shown for a running task and closes it when the task is done. Also holds the
 * state of the start-up radio-model list dialog: the tapped row and the "remember" check box.
 */
public final class DialogDismisser {
    public final Activity activity;
    public final boolean cancelable;
    public final DialogInterface.OnClickListener cancelListener;
    public Dialog dialog;
    public WindowManager windowManager;
    /** Positive-button listener of the radio-model list dialog. */
    public DialogInterface.OnClickListener callback;
    /** Row tapped in the radio-model list (the first row is preselected). */
    public int position;
    /** Whether the chosen radio model is to be remembered. */
    public boolean rememberSelection;

    /**
     * Window-manager variant: not cancelable and with no cancel listener.
     */
    public DialogDismisser(Activity activity, WindowManager windowManager) {
        this(activity, false, null);
        this.windowManager = windowManager;
    }

    public DialogDismisser(Activity activity, boolean cancelable, DialogInterface.OnClickListener cancelListener) {
        this.activity = activity;
        this.cancelable = cancelable;
        this.cancelListener = cancelListener;
    }

    /**
     * Closes the dialog if one is showing; a second call does nothing.
     */
    public final void dismiss() {
        // The field is read into a local once, and it is nulled even when the dialog was already
        // hidden, so later calls skip the dismiss.
        Dialog shown = this.dialog;
        if (shown != null && shown.isShowing()) {
            shown.dismiss();
        }
        this.dialog = null;
    }
}
