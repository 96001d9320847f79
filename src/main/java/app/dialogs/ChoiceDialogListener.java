package app.dialogs;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import app.radio.TextFieldsB;

import co.jp.brisarix.rs_ms1a.R;
import co.jp.brisarix.rs_ms1a.data.YourCallsignTblCtl;

/**
 * Secondary dialog handler for the callsign flows; parent.payload must be a CallsignDialogHolder.
 */
public final class ChoiceDialogListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final DialogClickListener parent;

    public ChoiceDialogListener(DialogClickListener parent, int kind) {
        this.kind = kind;
        this.parent = parent;
    }

    @Override
    public final void onClick(DialogInterface dialog, int position) {
        switch (kind) {
        case 0: {
            InputMethodManager imm_i = (InputMethodManager) ((Activity) ((CallsignDialogHolder) parent.payload).host).getSystemService("input_method");
            CallsignDialogHolder params_i = (CallsignDialogHolder) parent.payload;
            // The keyboard is hidden before cancelling, then the parent list dialog is reshown.
            imm_i.hideSoftInputFromWindow(((LinearLayout) params_i.content).getWindowToken(), 0);
            dialog.cancel();
            ((AlertDialog) params_i.dialog).show();
            break;
        }
        case 1: {
            YourCallsignTblCtl ctl = new YourCallsignTblCtl(0);
            DialogClickListener parent1 = parent;
            Activity a = (Activity) ((CallsignDialogHolder) parent1.payload).host;
            // The table is loaded again and indexed by the tapped position; this assumes it has
            // not changed since the list was built, or the index can go out of range.
            TextFieldsB[] names = ctl.loadAll(a);
            Button b = (Button) ((CallsignDialogHolder) parent1.payload).display;
            b.setText("");
            Button b2 = (Button) ((CallsignDialogHolder) parent1.payload).display;
            Activity a2 = (Activity) ((CallsignDialogHolder) parent1.payload).host;
            // The button text is the "you" prefix followed by the name field.
            String prefix = a2.getResources().getString(R.string.callsign_you) + names[position].first;
            b2.setText(prefix);
            CallsignDialogHolder params1 = (CallsignDialogHolder) parent1.payload;
            params1.getClass();
            break;
        }
        case 2:
            ((AlertDialog) ((CallsignDialogHolder) parent.payload).dialog).show();
            break;
        case 3:
            ((AlertDialog) ((CallsignDialogHolder) parent.payload).dialog).show();
            break;
        case 4: {
            // Reads the item from the dialog's own adapter, so position matches the filtered list
            // that was shown.
            AlertDialog dialog_p = (AlertDialog) dialog;
            ListView list = dialog_p.getListView();
            ListAdapter genericAdapter = list.getAdapter();
            LabeledItem item = (LabeledItem) genericAdapter.getItem(position);
            DialogClickListener parent4 = parent;
            Button b = (Button) ((CallsignDialogHolder) parent4.payload).display;
            Activity a = (Activity) ((CallsignDialogHolder) parent4.payload).host;
            String prefix = a.getResources().getString(R.string.callsign_you) + item.title;
            b.setText(prefix);
            break;
        }
        case 5:
            ((AlertDialog) ((CallsignDialogHolder) parent.payload).dialog).show();
            break;
        default:
            ((AlertDialog) ((CallsignDialogHolder) parent.payload).dialog).show();
            break;
        }
    }
}
