/*
 * Handles taps on the fragment's setting controls and its add-message control, chosen by the kind
 * given at construction. For kind 0 the tapped view's id picks the action. Most ids open a
 * selection dialog and then refresh the matching label from the fragment's ChannelSettings. One
 * pair of ids flips the isSetup flag and, when connected, reads the fast-data setting on a
 * background thread. Any other kind opens the new-message editor unless the fragment already holds
 * ten messages.
 */
package aldenor;

import androidx.appcompat.app.AlertDialog;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import app.callbacks.RadioDataUtils;
import app.dialog.AlertDialogBuilder;
import app.radio.ChannelSettings;
import app.settings.TaskRunnable;
import app.ui.handlers.ResultHandler;

import co.jp.brisarix.rs_ms1a.CommonEnum;
import co.jp.brisarix.rs_ms1a.app.AppSupport;

public final class ButtonClickListener implements View.OnClickListener {
    public final int kind;
    public final AldeNorFragment fragment;

    public ButtonClickListener(AldeNorFragment fragment, int n2) {
        this.kind = n2;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        AldeNorFragment fragment = this.fragment;
        switch (kind) {
            case 0:
                switch (view.getId()) {
                    // The label is set from the settings as they stand when this line runs. A null
                    // dvDataTx leaves the text unchanged.
                    case 2131296587: {
                        AldeNorFragment.showTxModeDialog(fragment);
                        CommonEnum.DvDataTx dvDataTx = fragment.settings.dvDataTx;
                        if (dvDataTx != null) {
                            fragment.txMode.setText(dvDataTx.labelResId);
                        }
                        break;
                    }
                    case 2131296590:
                        AldeNorFragment.showMessageListDialog(fragment);
                        break;
                    case 2131296619:
                    // Both view ids share this branch and behave identically.
                    case 2131296620: {
                        ChannelSettings settings = fragment.settings;
                        // isSetup is inverted first and the check box mirrors the new value. This
                        // happens even when the device turns out to be offline and no request is
                        // sent.
                        boolean checked = settings.isSetup = !settings.isSetup;
                        fragment.autoCheck.setChecked(checked);
                        if (AppSupport.getConnection().isConnected()) {
                            if (fragment.progressDialog == null) {
                                fragment.progressDialog = fragment.createProgressDialog();
                            }
                            fragment.progressDialog.show();
                            ResultHandler handler = new ResultHandler(5, this);
                            // Task 11 runs off the UI thread, and kind-5 ResultHandler is given
                            // the outcome. The break skips the offline message below.
                            new Thread(new TaskRunnable(this, 11, handler), "AldeNorFrag(getFastDataSetting)").start();
                            break;
                        }
                        // Offline path: the flag stays toggled and a message dialog is shown with
                        // index -1 and final code 7.
                        AldeNorFragment.showMessageDialog(fragment, null, -1, fragment.getString(RadioDataUtils.getAltThemeId()), 7);
                        break;
                    }
                    case 2131296657: {
                        AldeNorFragment.showTxPowerDialog(fragment);
                        // rawMemory holds the bytes that findGpsTxMode turns into label text. A
                        // null array leaves the label as it is.
                        byte[] txMode = fragment.settings.rawMemory;
                        if (txMode != null) {
                            fragment.txPower.setText(ChannelSettings.findGpsTxMode(txMode));
                        }
                        break;
                    }
                    case 2131297076: {
                        AldeNorFragment.showGpsSelectDialog(fragment);
                        // rawSettings holds the GPS select bytes that findGpsSelect turns into
                        // label text. A null array leaves the label unchanged.
                        byte[] gpsSelect = fragment.settings.rawSettings;
                        if (gpsSelect != null) {
                            fragment.gpsMode.setText(ChannelSettings.findGpsSelect(gpsSelect));
                        }
                        break;
                    }
                    case 2131297086: {
                        // The header text is redrawn from txPower and dataBytes through
                        // updateViewAsync. This is the same call the kind-0 TransportResultHandler
                        // makes after a successful write.
                        AldeNorFragment.showSendOutputDialog(fragment);
                        FragmentActivity activity = fragment.activity;
                        TextView headerView = fragment.headerView;
                        ChannelSettings settings = fragment.settings;
                        byte[] dataBytes = settings.dataBytes;
                        ChannelSettings.updateViewAsync(settings.txPower, activity, headerView, true, dataBytes);
                        break;
                    }
                    default:
                        break;
                }
                return;
            default:
                // Ten stored messages is the limit. With 0 to 9 messages, the editor opens in
                // new-message mode (index -1, no text, mode 0) and the fragment's choice dialog is
                // dismissed. With 10 or more, an alert built from two string resources is shown
                // instead.
                if (fragment.messageCount < 10) {
                    AldeNorFragment.showEditDialog(fragment, -1, null, 0);
                    AlertDialog choiceDialog = fragment.dialog;
                    if (choiceDialog != null) {
                        choiceDialog.dismiss();
                    }
                } else {
                    new AlertDialogBuilder(fragment.getActivity())
                            .createMessageDialog(fragment.getString(2131886331), fragment.getString(2131886815), false)
                            .show();
                }
                return;
        }
    }
}
