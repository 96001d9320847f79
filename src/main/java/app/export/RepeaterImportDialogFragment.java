/*
 * Shows a dialog listing the import choices from the import_list array. A tap on an item goes to
 * ListItemClickHandler, and results from any activity started through importLauncher go to a
 * ResultHandler bound to this fragment.
 */
package app.export;

import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import app.callbacks.ResultHandler;
import app.dialog.AlertDialogBuilder;
import app.dialogs.SelectableEntryAdapter;
import co.jp.brisarix.rs_ms1a.R;

public final class RepeaterImportDialogFragment extends DialogFragment {

    public final ActivityResultLauncher importLauncher;

    public RepeaterImportDialogFragment() {
        // The AndroidX result API requires registering before the fragment is started, which is
        // why this runs in the constructor and not when the dialog is built.
        ActivityResultLauncher registerForActivityResult = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ResultHandler(1, this));
        this.importLauncher = registerForActivityResult;
    }

    @Override
    public final Dialog onCreateDialog(Bundle bundle) {
        // The base dialog is not used; the list dialog built below is returned in its place.
        super.onCreateDialog(bundle);
        FragmentActivity requireActivity = requireActivity();
        AlertDialogBuilder alertDialogBuilder = new AlertDialogBuilder(requireActivity);
        ListItemClickHandler clickListener = new ListItemClickHandler(this, 1);
        alertDialogBuilder.itemClickListener = clickListener;
        String[] stringArray = getResources().getStringArray(R.array.import_list);
        // The list entries come from the import_list resource, so the order of that array is the
        // order in which the choices appear.
        SelectableEntryAdapter selectableEntryAdapterCreateAdapter = ViewFinder.createAdapter(requireActivity, stringArray);
        String string = getString(R.string.import_dlg_title);
        return alertDialogBuilder.createListDialog(string, selectableEntryAdapterCreateAdapter, false, null, null);
    }
}
