/*
 * Button handler for RepeaterListDialog that opens an ImportTargetDialogFragment under the tag
 * RepeaterListSelectDialog and then dismisses the list dialog. Both values of which run identical
 * steps, and the button index passed to onClick is not consulted.
 */
package app.export;

import android.content.DialogInterface;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import kotlin.jvm.internal.Intrinsics;

public final class RepeaterSelectClickListener implements DialogInterface.OnClickListener {
    public final int which;
    public final RepeaterListDialog dialog;

    public RepeaterSelectClickListener(RepeaterListDialog dialog, int which) {
        this.which = which;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int button) {
        switch (which) {
            case 0:
            {
                RepeaterListDialog instance = dialog;
                Intrinsics.checkNotNullParameter(instance, "this$0");
                DialogFragment selectDialog = new ImportTargetDialogFragment();
                // The parent fragment manager is used so the new dialog belongs to the host rather
                // than to the dialog being dismissed.
                FragmentManager fragmentManager = instance.getParentFragmentManager();
                Intrinsics.checkNotNullExpressionValue(fragmentManager, "parentFragmentManager");
                selectDialog.show(fragmentManager, "RepeaterListSelectDialog");
                // Dismissal comes after show so the fragment is still attached when
                // getParentFragmentManager runs; that call throws on a detached fragment.
                instance.dismiss();
                break;
            }
            case 1:
            default:
            {
                RepeaterListDialog instance = dialog;
                Intrinsics.checkNotNullParameter(instance, "this$0");
                DialogFragment selectDialog = new ImportTargetDialogFragment();
                FragmentManager fragmentManager = instance.getParentFragmentManager();
                Intrinsics.checkNotNullExpressionValue(fragmentManager, "parentFragmentManager");
                selectDialog.show(fragmentManager, "RepeaterListSelectDialog");
                instance.dismiss();
                break;
            }
        }
    }
}
