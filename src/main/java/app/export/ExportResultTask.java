/*
 * Coroutine body that turns a finished import or export state into a dialog for the user. It
 * switches on the state's ordinal: some ordinals show a completion message, one shows a no-data
 * error, one shows a generic export error, one does nothing, and every other ordinal only logs an
 * error. ExportDialog.runExport runs it on the main dispatcher, where creating and showing dialogs
 * is allowed.
 */
package app.export;

import android.util.Log;

import androidx.fragment.app.FragmentActivity;

import co.jp.brisarix.rs_ms1a.approot.dialog.file.Constant$FileInOutState;

import kotlin.coroutines.Continuation;


import app.dialog.AlertDialogBuilder;
import kotlin.Unit;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ResultKt;

public final class ExportResultTask extends SuspendLambda implements Function2<Object, Object, Object> {
    public final Constant$FileInOutState state;

    public final ExportDialog dialog;

    public ExportResultTask(Constant$FileInOutState state, ExportDialog dialog, Continuation completion) {
        super(2, completion);
        this.state = state;
        this.dialog = dialog;
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        // create makes a fresh copy tied to the caller's continuation, and invokeSuspend then runs
        // straight through because it has no suspension point.
        return ((ExportResultTask) create(scope, ((Continuation) completion))).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        return new ExportResultTask(this.state, this.dialog, completion);
    }

    // Shows the message that matches the finished import/export state.
    @Override
    final public Object invokeSuspend(Object object) {
        ResultKt.throwOnFailure(object);
        // Keyed on enum ordinal rather than constant, so reordering the Constant$FileInOutState
        // values changes which message appears.
        int ordinal = this.state.ordinal();
        Object result = Unit.INSTANCE;
        ExportDialog exportDialog = this.dialog;
        // Ordinals 0, 1 and 4 show completion messages with different string resources, 2 shows
        // the no-data error, 8 a generic error dialog, and 9 leaves result as Unit with no dialog.
        if(ordinal != 0) {
            if (ordinal != 1) {
                if (ordinal != 2) {
                    if (ordinal != 4) {
                        if (ordinal != 8) {
                            if (ordinal != 9) {
                                // Reached for ordinals 3, 5, 6, 7 and any above 9; the Log.e
                                // return value is boxed and returned instead of Unit.
                                int logged = Log.e("ExportDialog",
                                        "CSV\u30a4\u30f3\u30dd\u30fc\u30c8\u30fb\u30a8\u30af\u30b9\u30dd\u30fc\u30c8\u51e6\u7406\u306e\u901a\u77e5\u3092\u53d7\u4ed8 : \u4e0d\u6b63\u306a\u30d1\u30e9\u30e1\u30fc\u30bf");
                                result = new Integer(logged);
                            }
                        } else {
                            FragmentActivity activity = exportDialog.activity;
                            // Throws if onCreateDialog never cached the activity.
                            if (activity == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("activity");
                            } else {
                                AlertDialogBuilder builder = new AlertDialogBuilder(activity);
                                String title = exportDialog.getString(2131886331);
                                Intrinsics.checkNotNullExpressionValue(title, "getString(R.string.common_dlg_title_err)");
                                String message = exportDialog.getString(2131886447);
                                Intrinsics.checkNotNullExpressionValue(message, "getString(R.string.export_dlg_message_error)");
                                builder.createDialog(title, message, false, true  , false, null, null).show();
                            }
                        }
                    } else {
                        exportDialog.showExportComplete(2131886455);
                    }
                } else {
                    exportDialog.showNoDataError();
                }
            } else {
                exportDialog.showExportComplete(2131886457);
            }
        } else {
            exportDialog.showExportComplete(2131886456);
        }

        return result;
    }
}
