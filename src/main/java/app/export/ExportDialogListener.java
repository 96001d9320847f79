package app.export;

import android.app.Dialog;

import androidx.activity.result.ActivityResult;
import androidx.fragment.app.f_2;
import androidx.lifecycle.O_2;

import java.nio.charset.Charset;

import cancellation.PendingOperation;
import compat.OnCancelListener;
import continuations.SuspendLambda;
import coroutines.Builders;
import coroutines.Dispatchers;
import functions.Function2;
import jvm.Intrinsics;
import results.ResultCallback;

/**
 * One class serving two roles: an activity result callback for ExportDialog and a cancel listener
 * for PendingOperation. The constructor used decides which methods are valid.
 */
public final class ExportDialogListener implements ResultCallback, OnCancelListener {

    public final Object owner;
    public final Object callback;

    public ExportDialogListener(ExportDialog owner, Function2 callback) {
        super();
        this.owner = owner;
        // The cast throws unless the callback is a SuspendLambda. onActivityResult relies on that
        // type.
        this.callback = (SuspendLambda) callback;
    }

    public ExportDialogListener(PendingOperation owner, f_2 callback) {
        super();
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void onActivityResult(Object resultObject) {
        ActivityResult result = (ActivityResult) resultObject;
        Charset charset = ExportDialog.CHARSET;

        ExportDialog dialogOwner = (ExportDialog) this.owner;
        Intrinsics.checkNotNullParameter(dialogOwner, "this$0");
        SuspendLambda handler = (SuspendLambda)this.callback;
        Intrinsics.checkNotNullParameter(result, "result");
        // -1 is Activity.RESULT_OK. Any other result code just dismisses the dialog.
        if(result.getResultCode() == -1) {
            Dialog dialog = dialogOwner.getDialog();
            if(dialog != null) {
                // The dialog is hidden rather than dismissed so that its lifecycle scope stays
                // alive for the launched coroutine.
                dialog.hide();
            }
            // The work runs on Dispatchers.Default within the dialog's lifecycle scope.
            Builders.launch(O_2.e(dialogOwner), Dispatchers.Default, new ActivityResultHandler(result, dialogOwner, (Function2) handler, null), 2);
            return;
        }

        dialogOwner.dismiss();
    }

    @Override
    public void onCancel() {
        ((PendingOperation)owner).cancel();
        ((f_2)callback).run();
    }
}
