/*
 * Wraps a MainActivity and an integer mode and turns calls into UI work. runConnectAction queues a
 * ConnectRunnable on the UI thread, updateDrawerIndicator calls
 * MainActivityHelpers.onDisconnected, and broadcastSendResult reports a failed text send by
 * broadcast. Mode 1 passes true as the final flag to both the runnable and the disconnect helper,
 * and any other mode passes false.
 */
package app.approot.tasks;

import android.app.Activity;

import co.jp.brisarix.library.communication.TransportManager;
import co.jp.brisarix.rs_ms1a.app.AppSupport;
import co.jp.brisarix.rs_ms1a.app.RsMs1aApplication;
import co.jp.brisarix.rs_ms1a.approot.MainActivity;
import app.connection.ConnectRunnable;
import kotlin.jvm.internal.Intrinsics;
import app.transfer.TextMessage;

public final class ActionBarDelegate {
    public final MainActivity activity;
    public final int mode;

    public ActionBarDelegate(MainActivity mainActivity, int i) {
        this.mode = i;
        this.activity = mainActivity;
    }

    /**
     * Uses runOnUiThread so the ConnectRunnable runs on the UI thread whichever thread calls this;
     * its first argument is 0 in both branches.
     */
    public void runConnectAction() {
        Activity mainActivity = this.activity;
        switch (this.mode) {
            case 1:
                RsMs1aApplication rsMs1aApplication = RsMs1aApplication.instance;
                mainActivity.runOnUiThread(new ConnectRunnable(0, AppSupport.getRadioCommander(), mainActivity, true));
                break;
            default:
                RsMs1aApplication rsMs1aApplication2 = RsMs1aApplication.instance;
                mainActivity.runOnUiThread(new ConnectRunnable(0, AppSupport.getRadioCommander(), mainActivity, false));
                break;
        }
    }

    public void updateDrawerIndicator() {
        switch (this.mode) {
            case 1:
                MainActivityHelpers.onDisconnected(this.activity, true);
                break;
            default:
                MainActivityHelpers.onDisconnected(this.activity, false);
                break;
        }
    }

    public void broadcastSendResult(TextMessage textMessage, TransportManager.SEND_CMD_RESULT transportManager$SendCmdResult) {
        // Both arguments must be non-null, or the Kotlin intrinsic throws before any broadcast is
        // sent.
        Intrinsics.checkNotNullParameter(textMessage, "sendData");
        Intrinsics.checkNotNullParameter(transportManager$SendCmdResult, "errCode");
        // The broadcast action is chosen by enum ordinal. Ordinals 4 and 5 send the timeout
        // action, and every other ordinal, 0 included, sends the error action, so reordering
        // SEND_CMD_RESULT changes which action is sent.
        int ordinal = transportManager$SendCmdResult.ordinal();
        if (ordinal != 4 && ordinal != 5) {
            MainActivityHelpers.broadcastText(this.activity, "co.jp.brisarix.rs_ms1a.approot.text.send.error", textMessage);
        } else {
            MainActivityHelpers.broadcastText(this.activity, "co.jp.brisarix.rs_ms1a.approot.text.send.timeout", textMessage);
        }
    }
}
