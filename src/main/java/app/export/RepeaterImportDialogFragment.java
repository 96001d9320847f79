package app.export;

import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.Y_2;

import app.callbacks.ResultHandler;
import app.dialog.AlertDialogBuilder;
import app.dialogs.SelectableEntryAdapter;
import co.jp.brisarix.rs_ms1a.R;
import result.ResultLauncher;

public final class RepeaterImportDialogFragment extends DialogFragment {

    public final ResultLauncher importLauncher;

    public RepeaterImportDialogFragment() {
        // The launcher must be registered at construction, before the fragment is created, since
        // registration is not allowed once it has started.
        ResultLauncher registerForActivityResult = registerForActivityResult(new Y_2(4), new ResultHandler(1, this));
        this.importLauncher = registerForActivityResult;
    }

    @Override
    public final Dialog onCreateDialog(Bundle bundle) {
        // The base dialog is discarded; the returned dialog is built from the import_list items
        // with import_dlg_title as title.
        super.onCreateDialog(bundle);
        FragmentActivity requireActivity = requireActivity();
        AlertDialogBuilder alertDialogBuilder = new AlertDialogBuilder(requireActivity);
        ImportMenuClickListener clickListener = new ImportMenuClickListener(this, 1);
        alertDialogBuilder.clickListener = clickListener;
        String[] stringArray = getResources().getStringArray(R.array.import_list);
        SelectableEntryAdapter selectableEntryAdapterCreateAdapter = ViewFinder.createAdapter(requireActivity, stringArray);
        String string = getString(R.string.import_dlg_title);
        return alertDialogBuilder.create(string, selectableEntryAdapterCreateAdapter, false, null, null);
    }
}
