/*
 * Handles the result of an activity launched from ExportDialog: on success it hides the dialog and
 * starts the export work on the default dispatcher, otherwise it just dismisses the dialog.
 */
package app.export;

import android.app.Dialog;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.lifecycle.LifecycleOwnerKt;

import java.nio.charset.Charset;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

/**
 * Activity result callback for ExportDialog.
 */
public final class ExportDialogListener implements ActivityResultCallback {

    /**
     * Stored as Object and cast back on each result, so owner must be an ExportDialog and callback
     * a Function2.
     */
    public final Object owner;
    public final Object callback;

    public ExportDialogListener(ExportDialog owner, Function2 callback) {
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
        Function2 handler = (Function2)this.callback;
        Intrinsics.checkNotNullParameter(result, "result");
        // -1 is Activity.RESULT_OK; any other result code closes the dialog without exporting.
        if(result.getResultCode() == -1) {
            Dialog dialog = dialogOwner.getDialog();
            if(dialog != null) {
                // Hidden rather than dismissed so the fragment and its lifecycle scope stay alive
                // while the launched work runs; that scope cancels the work if the fragment is
                // destroyed.
                dialog.hide();
            }
            BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(dialogOwner), Dispatchers.getDefault(), CoroutineStart.DEFAULT, new ActivityResultHandler(result, dialogOwner, handler));
            return;
        }

        dialogOwner.dismiss();
    }

}
