/*
 * Handles a button on a dialog held by a StringPair, with the kind fixed at construction choosing
 * the action. Kind 0 closes that dialog, refreshes the MainActivity menu, closes its init dialog
 * if it is showing, and clears the pending dialog. Any other kind shows the same dialog again.
 */
package app.ui.handlers;

import app.picture.StringPair;

import android.app.Dialog;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import co.jp.brisarix.rs_ms1a.approot.MainActivity;

public final class DialogButtonListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final StringPair owner;

    public DialogButtonListener(StringPair owner, int kind)
    {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i)
    {
        switch (this.kind) {
            case 0:
            {
                ((AlertDialog) ((StringPair) this.owner).dialog).dismiss();
                MainActivity mainActivity = (MainActivity) ((StringPair) this.owner).callback;
                mainActivity.refreshMenu();
                if (mainActivity.initDialog != null && mainActivity.initDialog.isShowing()) {
                    Dialog dialog = mainActivity.initDialog;
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                }
                // Cleared last, after both dialogs are closed, so MainActivity no longer keeps the
                // finished dialog.
                mainActivity.pendingDialog = null;
                return;
            }
            default:
            {
                // Reopens the input dialog with the soft keyboard shown
                ((AlertDialog) ((StringPair) this.owner).dialog).getWindow().setSoftInputMode(5);
                ((AlertDialog) ((StringPair) this.owner).dialog).show();
                return;
            }
        }
    }
}
