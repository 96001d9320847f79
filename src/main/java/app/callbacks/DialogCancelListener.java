package app.callbacks;

import android.content.DialogInterface;

/**
 * Click listener for dialog buttons that only close the dialog
 * without modifying values or state.
 */
public final class DialogCancelListener implements DialogInterface.OnClickListener {

    /**
     * Stored but never read; onClick ignores it.
     */
    public final int action;

    public DialogCancelListener(int action) {
        this.action = action;
    }

    private final void doNothing(DialogInterface dialog, int which) {}

    /**
     * The button closes the dialog on its own.
     */
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The dialog closes itself; no further action is taken.
    }
}
