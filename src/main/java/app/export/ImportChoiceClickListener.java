/*
 * Turns a dialog button press into opening one of three dialog fragments on the activity's support
 * fragment manager, chosen by kind. Each press builds a new fragment and shows it under a fixed
 * tag. The pressed button index is ignored, so the same listener can back any button.
 * ResultDialogSetup uses kind 0 to reopen the import dialog after a failed import, and
 * ErrorDialogSetup uses kind 1.
 */
package app.export;

import android.content.DialogInterface;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import app.offlinemap.OfflineMapDialogFragment;
import kotlin.jvm.internal.Intrinsics;

public final class ImportChoiceClickListener implements DialogInterface.OnClickListener {
    // 0: import dialog, 1: repeater URL selection, otherwise: offline map list
    public final int kind;
    public final FragmentActivity activity;

    public ImportChoiceClickListener(FragmentActivity fragmentActivity, int i) {
        this.kind = i;
        this.activity = fragmentActivity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // Any kind other than 0 or 1, for example 2, opens the offline map list.
        switch (this.kind) {
            case 0:
                FragmentActivity fragmentActivity = this.activity;
                Intrinsics.checkNotNullParameter(fragmentActivity, "$activity");
                RepeaterImportDialogFragment repeaterImportDialogFragment = new RepeaterImportDialogFragment();
                FragmentManager supportFragmentManager = fragmentActivity.getSupportFragmentManager();
                Intrinsics.checkNotNullExpressionValue(supportFragmentManager, "activity.supportFragmentManager");
                // Each branch uses its own tag, so the fragment manager can look up or restore
                // each of the three dialogs separately.
                repeaterImportDialogFragment.show(supportFragmentManager, "ImportDialog");
                return;
            case 1:
                FragmentActivity fragmentActivity2 = this.activity;
                Intrinsics.checkNotNullParameter(fragmentActivity2, "$activity");
                RepeaterListDialog repeaterListDialog = new RepeaterListDialog();
                FragmentManager supportFragmentManager2 = fragmentActivity2.getSupportFragmentManager();
                Intrinsics.checkNotNullExpressionValue(supportFragmentManager2, "activity.supportFragmentManager");
                repeaterListDialog.show(supportFragmentManager2, "RepeaterUrlSelectDialog");
                return;
            default:
                FragmentActivity fragmentActivity3 = this.activity;
                Intrinsics.checkNotNullParameter(fragmentActivity3, "$activity");
                OfflineMapDialogFragment offlineMapDialogFragment = new OfflineMapDialogFragment();
                FragmentManager supportFragmentManager3 = fragmentActivity3.getSupportFragmentManager();
                Intrinsics.checkNotNullExpressionValue(supportFragmentManager3, "activity.supportFragmentManager");
                offlineMapDialogFragment.show(supportFragmentManager3, "OfflineMapListDialog");
                return;
        }
    }
}
