/*
 * Mutable holder passed along a dialog chain. Only kind is fixed; the activity, listener and
 * dialog are filled in by the steps.
 */
package app.radio.sync;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;

/** What a dialog chain passes on: the activity, the listener to call back and the open dialog. */
public final class DialogInfo {
    public final int kind;
    public Activity activity;
    public DialogInterface.OnClickListener listener;
    public Dialog dialog;

    public DialogInfo(int kind) {
        this.kind = kind;
    }
}
