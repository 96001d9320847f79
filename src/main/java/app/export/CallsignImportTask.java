package app.export;

import coroutine.context.Continuation;

import co.jp.brisarix.rs_ms1a.approot.dialog.file.Constant$FileInOutState;
import co.jp.brisarix.rs_ms1a.approot.dialog.file.Constant$YourCallsignFileImportState;
import co.jp.brisarix.rs_ms1a.approot.dialog.file.ImportYourCallsignList$Option;

import androidx.fragment.app.FragmentActivity;

import android.support.v4.media.session.a_2;

import base.ImportResult;
import base.Unit;
import continuations.SuspendLambda;
import functions.Function1;

/**
 * Imports "your callsign" data from the dialog. Mode 0 overwrites the existing list and any other
 * mode adds to it.
 */
public final class CallsignImportTask extends SuspendLambda implements Function1 {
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
        switch(mode) {

            case 0:
            {
                // The mode is carried into the fresh instance, so invoke always runs the same
                // branch as this object.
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
                a_2.f0(object);
                AppDataStore store = new AppDataStore(this.activity, (byte) 0);
                ImportDialogFragment dialog0 = this.dialog;
                // The result pair is assumed to hold a file state first and an import state
                // second. The casts throw otherwise.
                ImportResult importResult = store.importYourCallsigns(dialog0.data, ImportYourCallsignList$Option.OVERWRITE);
                ImportDialogFragment.showYourCallsignImportResult(dialog0, (Constant$FileInOutState) importResult.first, (Constant$YourCallsignFileImportState) importResult.second);
                // The result is shown before the dialog is dismissed, so the result display still
                // has a live fragment.
                dialog0.dismiss();
                return Unit.INSTANCE;
            }

            default: {
                a_2.f0(object);
                AppDataStore store = new AppDataStore(this.activity, (byte) 0);
                ImportDialogFragment dialog0 = this.dialog;
                // Same steps as mode 0 except that entries are added instead of overwriting.
                ImportResult importResult = store.importYourCallsigns(dialog0.data, ImportYourCallsignList$Option.ADD);
                ImportDialogFragment.showYourCallsignImportResult(dialog0, (Constant$FileInOutState) importResult.first, (Constant$YourCallsignFileImportState) importResult.second);
                dialog0.dismiss();
                return Unit.INSTANCE;
            }
        }
    }
}
