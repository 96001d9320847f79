/*
 * Releases the screen's busy flag and asks for an immediate poll when a dialog button is pressed;
 * kind is stored but onClick does the same for every kind.
 */
package app.radio.sync;

import android.content.DialogInterface;

import app.approot.tasks.ControllerRef;

/**
 * Closing button of the DR screen's TX power dialogs (kind 0 list dialog, kind 1 seek bar
 * dialog): the dialog is done, so the screen takes taps again and polling restarts.
 */
public final class RetryClickListener implements DialogInterface.OnClickListener {
    public final ControllerRef ref;
    public final int kind;

    public RetryClickListener(ControllerRef ref, int kind) {
        this.ref = ref;
        this.kind = kind;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // ref.payload must be the TaskRunnable that opened the dialog, since its owner is the
        // screen that gets released.
        DrMainFragment owner = ((TaskRunnable) ref.payload).owner;
        owner.busy = false;
        owner.schedulePoll(0);
    }
}
