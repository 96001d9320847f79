/*
 * Reads the AF and squelch levels in two requests through one DialogDelegate on a worker thread,
 * and reports the outcome to the handler as a single Message. A disconnected radio skips both
 * requests. If either request fails or returns null, the error resource is posted instead, so arg1
 * and arg2 are filled only when both reads succeed.
 */
package app.settings;

import android.os.Handler;
import android.os.Message;

import android.support.v4.media.session.CommandFactory;

import app.callbacks.RadioDataUtils;
import app.dialog.DialogDelegate;
import app.radio.sync.DrMainFragment;

import co.jp.brisarix.rs_ms1a.CivCommandEnum;
import co.jp.brisarix.rs_ms1a.app.AppSupport;

import command.CommandResult;
import command.VolumeRequest;

/**
 * Worker job of the DR screen. Kind 10 ("Get VOL/SQL") reads the AF and SQL levels from the
 * radio and posts them to the handler (AppSettingsLoader): what 1 with arg1 the AF level and arg2
 * the SQL level, otherwise what is the message resource to show.
 */
public final class SettingsTaskRunnable implements Runnable {
    public final DrMainFragment owner;
    public final int kind;
    public final Handler handler;

    public SettingsTaskRunnable(DrMainFragment owner, int kind, Handler handler) {
        this.owner = owner;
        this.kind = kind;
        this.handler = handler;
    }

    @Override
    public void run() {
        Message message = new Message();
        if (!AppSupport.getRadioCommander().isConnected()) {
            // When the radio is not connected, no request goes out and what takes the value of
            // RadioDataUtils.getThemeId.
            message.what = RadioDataUtils.getThemeId();
        } else {
            DialogDelegate delegate = new DialogDelegate(10);
            CommandResult volume = delegate.receiveCommand(CommandFactory.createVolumeRequest(CivCommandEnum.CivCmdVolLevel));
            CommandResult squelch = delegate.receiveCommand(CommandFactory.createVolumeRequest(CivCommandEnum.CivCmdSqlLevel));
            // Both checks come before the casts below, which rely on successful results being
            // VolumeRequest instances.
            if (volume != null && volume.isSuccess() && squelch != null && squelch.isSuccess()) {
                message.what = 1;
                message.arg1 = ((VolumeRequest) volume).value;
                message.arg2 = ((VolumeRequest) squelch).value;
            } else {
                message.what = co.jp.brisarix.rs_ms1a.R.string.common_dlg_msg_radio_get_error;
            }
        }
        // Every path ends here, so the handler gets exactly one message per run.
        this.handler.sendMessage(message);
    }
}
