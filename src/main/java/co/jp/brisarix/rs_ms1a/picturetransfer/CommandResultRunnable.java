/*
 * Applies the radio's answer to a DV data TX command to the send tab's settings and closes its
 * progress dialog.
 */
package co.jp.brisarix.rs_ms1a.picturetransfer;

import android.app.ProgressDialog;
import android.os.Message;

import app.radio.ChannelSettings;

import co.jp.brisarix.library.communication.TransportManager;
import co.jp.brisarix.rs_ms1a.CommonEnum;

/**
 * Result of the DV data TX query (kind 0) or setting (kind 1) of the send tab, run on the UI
 * thread: what carries the SEND_CMD_RESULT value, obj the DvDataTx the radio reported. On success
 * the channel settings take that value, otherwise the tab shows the command error; the progress
 * dialog closes either way.
 */
public final class CommandResultRunnable implements Runnable {
    public final Message message;
    public final SendPictureFragment fragment;
    public final int kind;

    public CommandResultRunnable(Message message, SendPictureFragment fragment, int kind) {
        this.message = message;
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public final void run() {
        // Every result other than SUCCESS takes the error branch.
        TransportManager.SEND_CMD_RESULT result = TransportManager.SEND_CMD_RESULT.fromValue(message.what);
        if (result == TransportManager.SEND_CMD_RESULT.SUCCESS) {
            // A success without obj leaves the current dvDataTx as it was.
            if (message.obj != null) {
                // The cast assumes obj is a DvDataTx; any other type throws ClassCastException
                // here.
                ChannelSettings.getInstance().dvDataTx = (CommonEnum.DvDataTx) message.obj;
            }
        } else {
            SendPictureFragment.notifyTabMain(fragment, 2131886321);
        }
        // Read once into a local, so the null check and dismiss see the same dialog; with no
        // dialog, nothing is closed.
        ProgressDialog dialog = fragment.progressDialog;
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
