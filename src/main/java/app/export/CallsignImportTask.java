/*
 * Imports the your-callsign list from the data held by an import dialog, then reports the outcome
 * through that dialog and dismisses it. Mode 0 overwrites the stored list and any other mode adds
 * to it. invoke builds a fresh instance bound to the given continuation and runs invokeSuspend at
 * once; there is no suspension point, so the whole import finishes on whichever thread calls it.
 */
package app.export;

import kotlin.coroutines.Continuation;

import co.jp.brisarix.rs_ms1a.approot.dialog.file.Constant$FileInOutState;
import co.jp.brisarix.rs_ms1a.approot.dialog.file.Constant$YourCallsignFileImportState;
import co.jp.brisarix.rs_ms1a.approot.dialog.file.ImportYourCallsignList$Option;

import androidx.fragment.app.FragmentActivity;


import kotlin.Pair;
import kotlin.Unit;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function1;
import kotlin.ResultKt;

public final class CallsignImportTask extends SuspendLambda implements Function1<Object, Object> {
    public final int mode;
    public final ImportDialogFragment dialog;

    public final FragmentActivity activity;

    public CallsignImportTask(FragmentActivity activity, ImportDialogFragment dialog, Continuation completion, int mode) {
        super(1, completion);
        this.mode = mode;
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final Object invoke(Object completion) {
        // Any nonzero mode becomes 1 in the copy, which invokeSuspend treats the same as every
        // other non-zero value.
        switch(mode) {

            case 0:
            {
                return new CallsignImportTask(this.activity, this.dialog, ((Continuation) completion), 0).invokeSuspend(Unit.INSTANCE);
            }
            default:
            {
                return new CallsignImportTask(this.activity, this.dialog, ((Continuation) completion), 1).invokeSuspend(Unit.INSTANCE);

            }
        }
    }

    @Override
    final public Object invokeSuspend(Object object) {
        switch(mode) {

            case 0: {
                // Rethrows if the coroutine was resumed with a failure, so no import starts after
                // an error.
                ResultKt.throwOnFailure(object);
                AppDataStore store = new AppDataStore(this.activity, (byte) 0);
                ImportDialogFragment dialog0 = this.dialog;
                // The pair carries the file state first and the import state second; the casts
                // below require exactly those types.
                Pair importResult = store.importYourCallsigns(dialog0.data, ImportYourCallsignList$Option.OVERWRITE);
                ImportDialogFragment.showYourCallsignImportResult(dialog0, (Constant$FileInOutState) importResult.getFirst(), (Constant$YourCallsignFileImportState) importResult.getSecond());
                // Dismissal happens only after the result has been shown, so if the import or the
                // message throws, the dialog stays open.
                dialog0.dismiss();
                return Unit.INSTANCE;
            }

            default: {
                ResultKt.throwOnFailure(object);
                AppDataStore store = new AppDataStore(this.activity, (byte) 0);
                ImportDialogFragment dialog0 = this.dialog;
                Pair importResult = store.importYourCallsigns(dialog0.data, ImportYourCallsignList$Option.ADD);
                ImportDialogFragment.showYourCallsignImportResult(dialog0, (Constant$FileInOutState) importResult.getFirst(), (Constant$YourCallsignFileImportState) importResult.getSecond());
                dialog0.dismiss();
                return Unit.INSTANCE;
            }
        }
    }
}
