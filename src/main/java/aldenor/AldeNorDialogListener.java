/*
 * Routes a dialog button press according to the kind fixed at construction. Kind 0 ignores the
 * pressed item and reopens the type-select dialog for the stored position and index. Any other
 * kind treats the pressed item as one of three actions on the fragment's
 * selectedTxMessageForTextSend. Item 0 sends that message on a background thread while a progress
 * dialog is shown. Item 1 opens the edit dialog. Item 2 opens an info dialog whose buttons are
 * wired to further listeners.
 */
package aldenor;

import androidx.appcompat.app.AlertDialog;

import android.app.Dialog;
import android.content.DialogInterface;

import app.callbacks.RadioDataUtils;
import app.dialog.AlertDialogBuilder;
import app.settings.HistoryItemClickListener;
import app.settings.TaskRunnable;
import app.ui.handlers.ResultHandler;

import co.jp.brisarix.rs_ms1a.app.AppSupport;

public final class AldeNorDialogListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final AldeNorFragment fragment;
    public final int position;
    public final int index;

    public AldeNorDialogListener(AldeNorFragment owner, int position, int index, int kind) {
        this.kind = kind;
        this.fragment = owner;
        this.position = position;
        this.index = index;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        int position = this.position;
        AldeNorFragment fragment = this.fragment;
        int index = this.index;
        // Only the non-zero kinds read which, as the index of the list item picked.
        switch (this.kind) {
            case 0:
                AldeNorFragment.showTypeSelectDialog(fragment, position, index);
                return;
            default:
                if (which == 0) {
                    if (AppSupport.getConnection().isConnected()) {
                        // The progress dialog is created on demand and then reused. Result
                        // handlers such as TransportResultHandler dismiss it and set the field
                        // back to null, so a later send builds a fresh one.
                        if (fragment.progressDialog == null) {
                            fragment.progressDialog = fragment.createProgressDialog();
                        }

                        fragment.progressDialog.show();
                        // The send runs on its own named thread so the click returns at once. The
                        // handler is given to the task to carry back the outcome.
                        ResultHandler handler = new ResultHandler(6, this);
                        new Thread(new TaskRunnable(this, 16, handler), "AldeNorFrag(writeCmd_DvTxMessage)").start();
                    } else {
                        // When offline, no command is attempted. A message dialog with the
                        // alternate-theme string is shown for the stored index instead.
                        AldeNorFragment.showMessageDialog(fragment, null, index, fragment.getString(RadioDataUtils.getAltThemeId()), 2);
                    }
                } else if (which == 1) {
                    AldeNorFragment.showEditDialog(fragment, index, fragment.selectedTxMessageForTextSend, 1);
                } else if (which == 2) {
                    String message = fragment.selectedTxMessageForTextSend;
                    AlertDialogBuilder builder = new AlertDialogBuilder(fragment.activity);
                    // The positive button goes to a kind-6 HistoryItemClickListener. The negative
                    // button gets a kind-0 listener of this class, which reopens the type-select
                    // dialog; it receives index and position in that argument order.
                    builder.positiveListener = new HistoryItemClickListener(fragment, index, 6);
                    builder.negativeListener = new AldeNorDialogListener(fragment, index, position, 0);
                    Dialog infoDialog = fragment.infoDialog;
                    // Only open the info dialog when it is not already on screen
                    if (infoDialog == null || !infoDialog.isShowing()) {
                        (fragment.infoDialog = builder.createDialog(message, fragment.activity.getString(2131886812), false, true, true, null, null)).show();
                    }
                    // Any open message dialog is dismissed after the info dialog is requested, so
                    // the info dialog is left on screen.
                    AlertDialog messageDialog = fragment.messageDialog;
                    if (messageDialog != null) {
                        messageDialog.dismiss();
                    }
                }
                return;
        }
    }
}
