/*
 * Holds a dialog reference and closes it through the DialogInterface calls, where cancel and
 * dismiss act the same way.
 */
package app.radio.sync;

import app.settings.DialogDismissListener;
import app.approot.tasks.ItemClickListener;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;

import co.jp.brisarix.rs_ms1a.approot.MainActivity;

import java.util.ArrayList;

public final class DialogDismissDelegate implements DialogInterface {
    public AlertDialog alertDialog;
    public ItemClickListener clickListener;
    public DialogDismissListener dismissListener;
    public MainActivity activity;
    public ArrayList channelItems;
    public ArrayList channelNames;

    @Override // android.content.DialogInterface
    public final void cancel() {
        Dialog dialog = this.alertDialog;
        // Only a showing dialog is closed and dropped; a hidden one keeps its reference, and a
        // later call after closing does nothing.
        if (dialog != null && dialog.isShowing()) {
            this.alertDialog.dismiss();
            this.alertDialog = null;
        }
    }

    @Override // android.content.DialogInterface
    public final void dismiss() {
        Dialog dialog = this.alertDialog;
        if (dialog != null && dialog.isShowing()) {
            this.alertDialog.dismiss();
            this.alertDialog = null;
        }
    }
}
