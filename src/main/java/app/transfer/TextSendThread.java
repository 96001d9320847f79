/*
 * Sends one TextMessage on its own thread. It encodes the message with TextManager.encodeMessage
 * and sends it through the transport. On success it saves a Tx history entry and broadcasts the
 * text; encoding failures, failed sends and exceptions are reported through the manager's listener
 * instead.
 */
package app.transfer;

import app.approot.tasks.ActionBarDelegate;
import app.approot.tasks.MainActivityHelpers;

import app.radio.SlowDataText;

import co.jp.brisarix.library.communication.TransportManager;
import co.jp.brisarix.rs_ms1a.CommonEnum;
import co.jp.brisarix.rs_ms1a.app.AppSupport;
import co.jp.brisarix.rs_ms1a.app.RsMs1aApplication;
import co.jp.brisarix.rs_ms1a.approot.MainActivity;
import co.jp.brisarix.rs_ms1a.data.TextTransferHistoryTblCtl;

import java.util.ArrayList;

import app.comm.ServiceTransport;

public final class TextSendThread extends Thread {
    public final TextManager manager;
    public final TextMessage message;
    public final ServiceTransport transport;

    public TextSendThread(TextManager manager, TextMessage message, ServiceTransport transport) {
        this.manager = manager;
        this.message = message;
        this.transport = transport;
        // Clears any earlier abort so a cancel from a previous send does not stop this one;
        // cancelSend sets it again.
        synchronized (transport) {
            transport.aborted = false;
        }
    }

    @Override
    public final void run() {
        // Reported when encoding fails or an exception is thrown.
        TransportManager.SEND_CMD_RESULT result = TransportManager.SEND_CMD_RESULT.FAILURE;
        TextMessage textMessage = this.message;
        TextManager textManager = this.manager;
        super.run();
        try {
            RsMs1aApplication app = RsMs1aApplication.instance;
            AppSupport.getApplicationInstance().loadAppSettings();
            byte[] packet = TextManager.encodeMessage(textMessage);
            if (packet == null) {
                textManager.listener.broadcastSendResult(textMessage, result);
                return;
            }
            TransportManager.SEND_CMD_RESULT sendResult = this.transport.sendCommand(packet, null);
            if (sendResult == TransportManager.SEND_CMD_RESULT.SUCCESS) {
                ActionBarDelegate commandTask = textManager.listener;
                MainActivity mainAct = commandTask.activity;
                TextTransferHistoryTblCtl ctl = new TextTransferHistoryTblCtl(mainAct);
                ArrayList list = new ArrayList<>();
                list.add(SlowDataText.create(textMessage, CommonEnum.SlowDataTextTransType.Tx));
                // The send broadcast goes out only if the history row was saved; otherwise nothing
                // is reported.
                if (ctl.saveHistory(list)) {
                    MainActivityHelpers.broadcastText(mainAct, "co.jp.brisarix.rs_ms1a.approot.text.send", textMessage);
                }
            } else {
                // Passes on the transport's own result.
                textManager.listener.broadcastSendResult(textMessage, sendResult);
            }
        } catch (Exception e) {
            textManager.listener.broadcastSendResult(textMessage, result);
        }
    }
}
