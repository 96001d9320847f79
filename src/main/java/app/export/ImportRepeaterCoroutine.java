/*
 * Runs one repeater list import and reports the result. invoke builds a new instance bound to the
 * same activity and argument and calls invokeSuspend with Unit at once, so the whole import
 * finishes on the calling thread before invoke returns. Kinds 0 and 1 import the bytes held by an
 * ImportDialogFragment, with overwrite or add. They then show the outcome through showImportResult
 * and dismiss the fragment. Any other kind reads a named file from the app's assets under
 * repeaterlist/ and adds it without showing any dialog.
 */
package app.export;

import androidx.fragment.app.FragmentActivity;

import co.jp.brisarix.rs_ms1a.approot.MainActivity;
import co.jp.brisarix.rs_ms1a.approot.dialog.file.Constant$FileInOutState;
import co.jp.brisarix.rs_ms1a.approot.dialog.file.Constant$RptListFileImportState;
import co.jp.brisarix.rs_ms1a.approot.dialog.file.ImportRepeaterList$Option;

import java.io.InputStream;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ResultKt;
import kotlin.io.CloseableKt;
import kotlin.io.ByteStreamsKt;
import kotlin.Pair;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function1;

public final class ImportRepeaterCoroutine extends SuspendLambda implements Function1<Object, Object> {
    // 0: overwrite from dialog data, 1: add from dialog data, otherwise: add from a bundled asset file
    public final int kind;
    public final FragmentActivity activity;
    public final Object argument;

    /**
     * The argument must be an ImportDialogFragment for kinds 0 and 1, and an asset file name
     * String for every other kind; the casts in invoke and invokeSuspend depend on this.
     */
    public ImportRepeaterCoroutine(FragmentActivity fragmentActivity, Object obj, Continuation continuation, int i) {
        super(1, continuation);
        this.kind = i;
        this.activity = fragmentActivity;
        this.argument = obj;
    }

    @Override
    public final Object invoke(Object obj) {
        Continuation continuation = (Continuation) obj;
        // Every kind other than 0 and 1 becomes kind 2, and the activity must then be a
        // MainActivity or the cast fails.
        switch (this.kind) {
            case 0:
                ImportRepeaterCoroutine coroutine = new ImportRepeaterCoroutine(this.activity, (ImportDialogFragment) this.argument, continuation, 0);
                Unit unit = Unit.INSTANCE;
                // Whatever invokeSuspend returns is ignored; invoke always returns Unit.
                coroutine.invokeSuspend(unit);
                return unit;
            case 1:
                ImportRepeaterCoroutine coroutine2 = new ImportRepeaterCoroutine(this.activity, (ImportDialogFragment) this.argument, continuation, 1);
                Unit unit2 = Unit.INSTANCE;
                coroutine2.invokeSuspend(unit2);
                return unit2;
            default:
                ImportRepeaterCoroutine coroutine3 = new ImportRepeaterCoroutine((MainActivity) this.activity, (String) this.argument, continuation, 2);
                Unit unit3 = Unit.INSTANCE;
                coroutine3.invokeSuspend(unit3);
                return unit3;
        }
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        try {
            int i = this.kind;
            if (i == 0) {
                // Rethrows if the value passed in is a failure result; a plain Unit passes
                // through.
                ResultKt.throwOnFailure(obj);
                AppDataStore appDataStore = new AppDataStore(this.activity, 0);
                ImportDialogFragment importDialogFragment = (ImportDialogFragment) this.argument;
                byte[] data = importDialogFragment.data;
                ImportRepeaterList$Option option = ImportRepeaterList$Option.OVERWRITE;
                // A null array, possible only for an ImportDialogFragment built with kind 1, fails
                // here before the import starts.
                Intrinsics.checkNotNullParameter(data, "data");
                // The pair holds the outer file state and the repeater list sub-state that
                // showImportResult turns into a dialog.
                Pair importRepeaterList = appDataStore.importRepeaterList(data, option, false);
                ImportDialogFragment.showImportResult(importDialogFragment, (Constant$FileInOutState) importRepeaterList.getFirst(), (Constant$RptListFileImportState) importRepeaterList.getSecond());
                // Dismissed only after the result is shown, so the fragment is still attached
                // while showImportResult uses its parent manager and context.
                importDialogFragment.dismiss();
                return Unit.INSTANCE;
            } else if (i == 1) {
                ResultKt.throwOnFailure(obj);
                AppDataStore appDataStore2 = new AppDataStore(this.activity, 0);
                ImportDialogFragment importDialogFragment2 = (ImportDialogFragment) this.argument;
                byte[] data2 = importDialogFragment2.data;
                ImportRepeaterList$Option option2 = ImportRepeaterList$Option.ADD;
                Intrinsics.checkNotNullParameter(data2, "data");
                Pair importRepeaterList2 = appDataStore2.importRepeaterList(data2, option2, false);
                ImportDialogFragment.showImportResult(importDialogFragment2, (Constant$FileInOutState) importRepeaterList2.getFirst(), (Constant$RptListFileImportState) importRepeaterList2.getSecond());
                importDialogFragment2.dismiss();
                return Unit.INSTANCE;
            } else {
                ResultKt.throwOnFailure(obj);
                MainActivity mainActivity = (MainActivity) this.activity;
                AppDataStore appDataStore3 = new AppDataStore(mainActivity, 0);
                // For example, an argument of "a.csv" opens the asset path "repeaterlist/a.csv".
                String str = "repeaterlist/" + ((String) this.argument);
                ImportRepeaterList$Option option3 = ImportRepeaterList$Option.ADD;
                Intrinsics.checkNotNullParameter(str, "fileName");
                InputStream open = mainActivity.getAssets().open(str);
                byte[] bytes;
                // The stream is closed on both paths. On failure, closeFinally closes it with the
                // thrown error as the cause, so a failure while closing is added as suppressed
                // instead of replacing the original. On success, the call after this block closes
                // it.
                try {
                    Intrinsics.checkNotNullExpressionValue(open, "it");
                    bytes = ByteStreamsKt.readBytes(open);
                } catch (Throwable th) {
                    try {
                        throw th;
                    } finally {
                        CloseableKt.closeFinally(open, th);
                    }
                }
                CloseableKt.closeFinally(open, null);
                // The result pair is dropped, and no dialog is shown for an asset import; only
                // this path passes true as the last argument.
                appDataStore3.importRepeaterList(bytes, option3, true);
                return Unit.INSTANCE;
            }
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    // Rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
