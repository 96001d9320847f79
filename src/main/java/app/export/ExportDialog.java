/*
 * Dialog fragment offering a list of export choices and reporting how an export finished. Three
 * activity-result launchers are registered while the fragment is constructed, each wrapping a
 * different export coroutine in an ExportDialogListener. onCreateDialog must run before the
 * message helpers, because it caches the context and activity they use. runExport switches to the
 * main dispatcher to run ExportResultTask, which picks the message for the finished state.
 */
package app.export;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import co.jp.brisarix.rs_ms1a.approot.dialog.file.Constant$FileInOutState;

import java.nio.charset.Charset;

import kotlin.coroutines.intrinsics.CoroutineSingletons;

import app.dialog.AlertDialogBuilder;
import app.dialogs.SelectableEntryAdapter;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.Dispatchers;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

public final class ExportDialog extends DialogFragment {
    /**
     * The launchers are registered in field initializers because AndroidX requires
     * registerForActivityResult to be called before the fragment is created.
     */
    public final ActivityResultLauncher exportLauncher = registerExportLauncher(new RepeaterListExporter(this));
    public final ActivityResultLauncher importLauncher = registerExportLauncher(new YourCallsignExportCoroutine(this));
    public final ActivityResultLauncher saveLauncher = registerExportLauncher(new ElviVioExportCoroutine(this));
    public Context context;
    public FragmentActivity activity;
    /**
     * Shift JIS charset looked up by its SJIS alias; Charset.forName throws if the platform lacks
     * it, which would make class initialization fail.
     */
    public static final Charset CHARSET;

    static {
        Charset charset = Charset.forName("SJIS");
        Intrinsics.checkNotNullExpressionValue(charset, "forName(\"SJIS\")");
        CHARSET = charset;
    }

    public ExportDialog() {
    }

    /**
     * Every launcher goes through here, so all use the StartActivityForResult contract and the
     * same result handling in ExportDialogListener.
     */
    public final ActivityResultLauncher registerExportLauncher(Function2 callback) {
        ActivityResultLauncher resultLauncher = this.registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ExportDialogListener(this, callback));
        Intrinsics.checkNotNullExpressionValue(resultLauncher, "registerForActivityResul\u2026)\n            }\n        }");
        return resultLauncher;
    }

    /**
     * id selects the message body while the title is fixed; calling this before onCreateDialog has
     * set activity throws an uninitialized-property exception instead of showing anything.
     */
    public final void showExportComplete(int id) {
        FragmentActivity activity = this.activity;
        if(activity == null) {
            Intrinsics.throwUninitializedPropertyAccessException("activity");
        }else {
            AlertDialogBuilder builder = new AlertDialogBuilder(activity);
            String title = this.getString(2131886451);
            Intrinsics.checkNotNullExpressionValue(title, "getString(R.string.expor\u2026lg_title_export_complete)");
            String message = this.getString(id);
            Intrinsics.checkNotNullExpressionValue(message, "getString(id)");
            builder.createDialog(title, message, false, true, false, null, null).show();
        }
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedState) {
        super.onCreateDialog(savedState);
        Context requiredContext = this.requireContext();
        Intrinsics.checkNotNullExpressionValue(requiredContext, "requireContext()");
        // Cached so the message helpers and ExportResultTask can build alert dialogs later without
        // calling requireActivity again.
        this.context = requiredContext;
        FragmentActivity requiredActivity = this.requireActivity();
        Intrinsics.checkNotNullExpressionValue(requiredActivity, "requireActivity()");
        this.activity = requiredActivity;
        AlertDialogBuilder builder = new AlertDialogBuilder(requiredActivity);
        builder.itemClickListener = new ListItemClickHandler(this, 0);
        FragmentActivity currentActivity = this.activity;
        if(currentActivity == null) {
            Intrinsics.throwUninitializedPropertyAccessException("activity");
            return null;
        }

        String[] exportItems = this.getResources().getStringArray(2130903057);
        Intrinsics.checkNotNullExpressionValue(exportItems, "resources.getStringArray(R.array.export_list)");
        SelectableEntryAdapter adapter = ViewFinder.createAdapter(currentActivity, exportItems);
        String title = this.getString(2131886450);
        Intrinsics.checkNotNullExpressionValue(title, "getString(R.string.export_dlg_title)");
        return builder.createListDialog(title, adapter, false, null, null);
    }

    public final void showNoDataError() {
        FragmentActivity activity = this.activity;
        if(activity == null) {
            Intrinsics.throwUninitializedPropertyAccessException("activity");
        }
        else {
            AlertDialogBuilder builder = new AlertDialogBuilder(activity);
            String title = this.getString(2131886331);
            Intrinsics.checkNotNullExpressionValue(title, "getString(R.string.common_dlg_title_err)");
            String message = this.getString(2131886449);
            Intrinsics.checkNotNullExpressionValue(message, "getString(R.string.export_dlg_no_data_message)");
            builder.createDialog(title, message, false, true, false, null, null).show();
        }
    }

    /**
     * Returns Unit when withContext finished without suspending, otherwise passes the suspension
     * marker back so the caller suspends; either way the message dialog is built on the main
     * thread.
     */
    public final Object runExport(Constant$FileInOutState state, Continuation completion) {
        CoroutineDispatcher defaultScheduler = Dispatchers.getDefault();
        Object outcome = BuildersKt.withContext(Dispatchers.getMain(), new ExportResultTask(state, this, null), completion);
        return outcome != CoroutineSingletons.COROUTINE_SUSPENDED ? Unit.INSTANCE : outcome;
    }
}
