/*
 * Handles dialog button presses, with kind choosing the action. Kind 0 saves the checkbox state,
 * dismisses checkDialog and starts sendSlowData. Every other kind reloads the history filtered by
 * the two buttons' labels, swaps in a fresh adapter and stores the filters on the fragment for
 * later loads.
 */
package co.jp.brisarix.rs_ms1a.texttransfer;

import androidx.appcompat.app.AlertDialog;

import android.content.DialogInterface;

// Referenced classes of package co.jp.brisarix.rs_ms1a.texttransfer:
//            TextTransferFragment, TextTransferAdapter

public final class TextTransferDialogListener
    implements android.content.DialogInterface.OnClickListener
{

    public final TextTransferFragment fragment;
    public final int kind;

    public TextTransferDialogListener(TextTransferFragment fragment, int kind)
    {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        switch(kind)
        {
        default:
            String callsign;
            String destination;
            // Each label maps to a filter value: text equal to that string resource gives null,
            // "----" gives an empty string, and anything else is used as is.
            if(fragment.firstButton.getText().toString().equals(fragment.getString(0x7f1203ac)))
                callsign = null;
            else
            if(fragment.firstButton.getText().toString().equals("----"))
                callsign = "";
            else
                callsign = fragment.firstButton.getText().toString();
            if(fragment.secondButton.getText().toString().equals(fragment.getString(0x7f1203ac)))
                destination = null;
            else
            if(fragment.secondButton.getText().toString().equals("----"))
                destination = "";
            else
                destination = fragment.secondButton.getText().toString();
            // Passes null as the third argument. TextTransferTask instead passes the encodedText
            // of the item at position 1 when loading older entries.
            fragment.items = fragment.historyTbl.loadHistory(callsign, destination, null);
            // Clears the previous adapter before it is replaced; fragment.items already refers to
            // the newly loaded list.
            fragment.adapter.clear();
            fragment.adapter = new TextTransferAdapter(fragment.getActivity(), fragment.items, fragment.scale);
            fragment.listView.setAdapter(fragment.adapter);
            fragment.listView.invalidateViews();
            fragment.updateEmptyView();
            // Saved so that TextTransferTask reloads with the same two filters.
            fragment.firstName = callsign;
            fragment.secondName = destination;
            break;

        case 0: // '\0'
            fragment.prefs.edit().putBoolean("txt_checkbox_status", fragment.checkboxChecked).apply();
            AlertDialog alertDialog = fragment.checkDialog;
            // sendSlowData runs only when checkDialog exists. The preference is saved either way.
            if(alertDialog != null)
            {
                alertDialog.dismiss();
                fragment.sendSlowData();
            }
            break;
        }
    }
}
