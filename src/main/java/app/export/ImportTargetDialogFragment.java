/*
 * Offers a list of import targets. Item clicks go to ListItemClickHandler and the negative button
 * to ConfirmClickListener. An activity result launcher is registered when the fragment is
 * constructed, and ResultHandler receives whatever result comes back through it.
 */
package app.export;

import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import app.callbacks.ConfirmClickListener;
import app.callbacks.ResultHandler;
import app.dialog.AlertDialogBuilder;
import app.dialogs.SelectableEntryAdapter;

import kotlin.jvm.internal.Intrinsics;

public final class ImportTargetDialogFragment extends DialogFragment {
    public final ActivityResultLauncher launcher;

    public ImportTargetDialogFragment() {
        // AndroidX requires registerForActivityResult to be called before the fragment is created.
        // Registering in the constructor meets that rule, while registering later would throw an
        // IllegalStateException.
        ActivityResultLauncher registerForActivityResult = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ResultHandler(2, this));
        Intrinsics.checkNotNullExpressionValue(registerForActivityResult, "registerForActivityResul…ectDialog.dismiss()\n    }");
        this.launcher = registerForActivityResult;
    }

    @Override
    public final Dialog onCreateDialog(Bundle bundle) {
        // The superclass dialog is discarded in favour of the list dialog built below.
        super.onCreateDialog(bundle);
        FragmentActivity activity = requireActivity();
        Intrinsics.checkNotNullExpressionValue(activity, "requireActivity()");
        AlertDialogBuilder dialog = new AlertDialogBuilder(activity);
        dialog.itemClickListener = new ListItemClickHandler(this, 2);
        dialog.negativeListener = new ConfirmClickListener(2, this);
        String[] stringArray = getResources().getStringArray(2130903061);
        Intrinsics.checkNotNullExpressionValue(stringArray, "resources.getStringArray…ray.import_target_select)");
        SelectableEntryAdapter adapter = ViewFinder.createAdapter(activity, stringArray);
        String string = getString(2131886491);
        Intrinsics.checkNotNullExpressionValue(string, "getString(R.string.impor…_target_select_dlg_title)");
        return dialog.createListDialog(string, adapter, false, null, null);
    }
}
