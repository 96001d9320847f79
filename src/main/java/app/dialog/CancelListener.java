/*
 * Turns a dialog cancellation into a negative-button click on the wrapped click listener, so one
 * listener handles both the negative button and the dialog being cancelled.
 */
package app.dialog;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

public final class CancelListener implements DialogInterface.OnCancelListener {
    public final AlertDialog dialog;
    public final DialogInterface.OnClickListener listener;

    public CancelListener(DialogInterface.OnClickListener listener2, AlertDialog alertDialog) {
        listener = listener2;
        dialog = alertDialog;
    }

    // A cancelled dialog is reported to the listener as a negative-button click.
    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        listener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
    }
}
