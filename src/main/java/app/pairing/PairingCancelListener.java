/*
 * Routes a cancel of the dialog to the given click listener as if its negative button were
 * pressed, so both paths share one handler.
 */
package app.pairing;

import android.content.DialogInterface;

/**
 * A cancelled paired-device dialog (back press or a touch outside) is reported to the listener as
 * a click of its negative button.
 */
public final class PairingCancelListener implements DialogInterface.OnCancelListener {
    public final DialogInterface.OnClickListener listener;

    public PairingCancelListener(DialogInterface.OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        listener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
    }
}
