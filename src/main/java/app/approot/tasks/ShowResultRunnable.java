/*
 * Runs on the UI thread to report a channel-write outcome. A Message.what of 1 goes to the
 * callback's onUpdate. Any other value is shown in an error dialog whose text is getString(what),
 * and then goes to onSave. In both cases the activity's loading dialog is dismissed and cleared
 * afterwards.
 */
package app.approot.tasks;

import android.app.Dialog;
import android.os.Message;

import app.dialog.AlertDialogBuilder;
import app.dialogs.CallsignActionListener;
import co.jp.brisarix.rs_ms1a.R;
import co.jp.brisarix.rs_ms1a.approot.MainActivity;
import kotlin.jvm.internal.Intrinsics;

public final class ShowResultRunnable implements Runnable {
    public final Message $msg;
    public final CallsignActionListener $callback;
    public final String $rpt2Cs;
    public final String $rpt1Cs;
    public final boolean $rdoWorkRptFlg;
    public final MainActivity $context;

    public ShowResultRunnable(Message msg, CallsignActionListener callback, String rpt2Cs, String rpt1Cs, boolean rdoWorkRptFlg, MainActivity context) {
        this.$msg = msg;
        this.$callback = callback;
        this.$rpt2Cs = rpt2Cs;
        this.$rpt1Cs = rpt1Cs;
        this.$rdoWorkRptFlg = rdoWorkRptFlg;
        this.$context = context;
    }

    @Override
    public final void run() {
        Message message = this.$msg;
        // Any value other than 1 must be a valid string resource id, because it becomes the dialog
        // text.
        int what = message.what;
        CallsignActionListener callback = this.$callback;
        String rpt2Cs = this.$rpt2Cs;
        String rpt1Cs = this.$rpt1Cs;
        boolean rdoWorkRptFlg = this.$rdoWorkRptFlg;
        MainActivity context = this.$context;
        if (what == 1) {
            callback.onUpdate(rpt2Cs, rpt1Cs, rdoWorkRptFlg);
        } else {
            AlertDialogBuilder alertDialogBuilder = new AlertDialogBuilder(context);
            String string = context.getString(R.string.common_dlg_title_err);
            Intrinsics.checkNotNullExpressionValue(string, "getString(R.string.common_dlg_title_err)");
            String string2 = context.getString(message.what);
            Intrinsics.checkNotNullExpressionValue(string2, "getString(msg.what)");
            alertDialogBuilder.createDialog(string, string2, false, true, false, null, null).show();
            // onSave runs as soon as show() returns, without waiting for the user to close the
            // dialog.
            callback.onSave(rpt2Cs, rpt1Cs, rdoWorkRptFlg);
        }
        Dialog dialog = context.loadingDialog;
        if (dialog != null) {
            dialog.dismiss();
        }
        // The field is cleared even when it was already null, so a later run finds no dialog to
        // dismiss.
        context.loadingDialog = null;
    }
}
