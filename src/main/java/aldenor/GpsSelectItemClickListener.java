/*
 * Handles a row tap in one of the fragment's lists, by kind. Kind 0 writes the chosen GPS select
 * option. When connected, it shows the progress dialog and runs a kind-1 CommandRunnable on a
 * named thread, whose result reaches a kind-3 TransportResultHandler for the same position. When
 * offline, it shows a message dialog instead. Any other kind opens the type-select dialog for the
 * tapped stored message.
 */
package aldenor;

import androidx.appcompat.app.AlertDialog;

import android.view.View;
import android.widget.AdapterView;

import app.callbacks.RadioDataUtils;

import co.jp.brisarix.rs_ms1a.app.AppSupport;

public final class GpsSelectItemClickListener implements AdapterView.OnItemClickListener {
    public final int kind;
    public final AldeNorFragment fragment;

    public GpsSelectItemClickListener(AldeNorFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        AldeNorFragment fragment = this.fragment;
        switch (kind) {
            case 0:
                if (AppSupport.getConnection().isConnected()) {
                    if (fragment.progressDialog == null) {
                        fragment.progressDialog = fragment.createProgressDialog();
                    }

                    fragment.progressDialog.show();
                    // The position is stored in both the runnable and the handler, so the handler
                    // can look up the same option again on success.
                    CommandRunnable runner = new CommandRunnable(this, position, new TransportResultHandler(this, position, 3), 1);
                    new Thread(runner, "AldeNorFrag(writeCmd_GpsSelect)").start();
                } else {
                    AldeNorFragment.showMessageDialog(fragment, null, position, fragment.getString(RadioDataUtils.getAltThemeId()), 5);
                    AlertDialog choiceDialog = fragment.dialog;
                    if (choiceDialog != null) {
                        choiceDialog.dismiss();
                    }
                }
                return;
            default:
                // messages must hold TxMessageEntry items in row order, so the tapped position
                // finds its entry and its messageId.
                TxMessageEntry entry = (TxMessageEntry) fragment.messages.get(position);
                AldeNorFragment.showTypeSelectDialog(fragment, position, entry.messageId);
                // The list dialog is closed after the next dialog has been requested.
                AlertDialog choiceDialog = fragment.dialog;
                if (choiceDialog != null) {
                    choiceDialog.dismiss();
                }
                return;
        }
    }
}
