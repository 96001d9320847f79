/*
 * Writes one level to the radio. owner.processing guards against overlapping writes. A progress
 * dialog is shown, the command is sent on a new thread, and a result code is reported through a
 * handler.
 */
package app.radio.sync;

import android.support.v4.media.session.CommandFactory;

import app.dialog.DialogDelegate;
import co.jp.brisarix.rs_ms1a.CivCommandEnum;
import co.jp.brisarix.rs_ms1a.R;
import co.jp.brisarix.rs_ms1a.app.AppSupport;
import command.CommandResult;

/**
 * A DR-screen level write (kind 0 AF / VOL, kind 1 SQL, 0-255), from the level lists
 * (ItemClickListener 0 / 1): the level is written on a worker thread and
 * app.ui.handlers.ResultHandler kind 3 / 4 shows the outcome; target is the ResultHandler that
 * holds the screen.
 */
public final class VolumeSeekListener {
    public final Object target;
    public final int kind;

    public VolumeSeekListener(ResultHandler target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    public void write(final int level) {
        final DrMainFragment owner = ((ResultHandler) target).owner;
        // A second write while one is in flight is dropped until processing is cleared again.
        if (owner.processing) {
            return;
        }
        owner.processing = true;
        owner.progressDialog = owner.createProgressDialog();
        owner.progressDialog.show();
        final CivCommandEnum command = kind == 0 ? CivCommandEnum.CivCmdVolLevel : CivCommandEnum.CivCmdSqlLevel;
        final app.ui.handlers.ResultHandler handler = new app.ui.handlers.ResultHandler(kind == 0 ? 3 : 4, this);
        new Thread(new Runnable() {
            @Override
            public void run() {
                int what;
                if (!AppSupport.getRadioCommander().isConnected()) {
                    // When disconnected, no command is sent and the code is the message resource
                    // id from getThemeId.
                    what = app.callbacks.RadioDataUtils.getThemeId();
                } else {
                    CommandResult result = new DialogDelegate(10).receiveCommand(
                            CommandFactory.setVolumeRequest(command, ItemClickListener.levelBytes(level)));
                    // 1 means success; a null result or a failed one maps to the failure message
                    // resource, which the handler receives as its what code.
                    what = result != null && result.isSuccess() ? 1 : R.string.rs_ms1a_failure_message;
                }
                handler.sendEmptyMessage(what);
            }
        }, "DrMainFragment(set level)").start();
    }
}
