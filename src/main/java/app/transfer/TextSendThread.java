package app.transfer;

import app.approot.tasks.CommandTask;

import app.radio.SlowDataText;

import co.jp.brisarix.library.communication.TransportManager;
import co.jp.brisarix.rs_ms1a.CommonEnum;
import co.jp.brisarix.rs_ms1a.app.ApplicationHolder;
import co.jp.brisarix.rs_ms1a.app.RsMs1aApplication;
import co.jp.brisarix.rs_ms1a.approot.MainActivity;
import co.jp.brisarix.rs_ms1a.data.TextTransferHistoryTblCtl;

import java.util.ArrayList;

import app.comm.ServiceTransport;

public final class TextSendThread extends Thread {
    public final TextManager manager;
    public final TextMessage message;
    public final ServiceTransport transport;

    /**
     * The abort flag is cleared when the thread is built, not when it starts, so a cancel made in
     * between is lost.
     */
    public TextSendThread(TextManager manager, TextMessage message, ServiceTransport transport) {
        this.manager = manager;
        this.message = message;
        this.transport = transport;
        synchronized (transport) {
            transport.aborted = false;
        }
    }

    @Override
    public final void run() {
        TransportManager.SendCmdResult result = TransportManager.SendCmdResult.FAILURE;
        TextMessage textMessage = this.message;
        TextManager textManager = this.manager;
        super.run();
        try {
            RsMs1aApplication app = RsMs1aApplication.instance;
            // Settings are reloaded before encoding so that the send uses the current values.
            ApplicationHolder.getApplication().getAppSettingsMgr().loadSettings();
            byte[] packet = TextManager.encodeMessage(textMessage);
            if (packet == null) {
                textManager.listener.broadcastSendResult(textMessage, result);
                return;
            }
            TransportManager.SendCmdResult sendResult = this.transport.sendCommand(packet, null);
            if (sendResult == TransportManager.SendCmdResult.SUCCESS) {
                CommandTask commandTask = textManager.listener;
                MainActivity mainAct = commandTask.activity;
                TextTransferHistoryTblCtl ctl = new TextTransferHistoryTblCtl(mainAct);
                ArrayList list = new ArrayList<>();
                list.add(SlowDataText.create(textMessage, CommonEnum.SlowDataTextTransType.Tx));
                if (ctl.saveHistory(list)) {
                    android.support.v4.media.session.a_2.U(mainAct, "co.jp.brisarix.rs_ms1a.approot.text.send", textMessage);
                }
            } else {
                textManager.listener.broadcastSendResult(textMessage, sendResult);
            }
        } catch (Exception e) {
            textManager.listener.broadcastSendResult(textMessage, result);
        }
    }
}
