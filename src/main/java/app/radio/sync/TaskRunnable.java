/*
 * Does slow radio work and lookups off the main thread and posts every view change back through
 * owner.handler. Each branch hands control to the main thread, where the screen's busy flag is
 * cleared and polling rescheduled, either directly or through a dialog step. Kind 0 runs a search
 * and then watches its dialog. Kind 1 prepares commands and posts ControllerRef 4. Any other kind
 * gathers data here and shows it in a message dialog.
 */
package app.radio.sync;

import android.support.v4.media.session.CommandFactory;

import app.approot.tasks.ControllerRef;
import app.dialog.AlertDialogBuilder;
import app.radio.ChannelSettings;
import co.jp.brisarix.rs_ms1a.R;
import co.jp.brisarix.rs_ms1a.app.AppSupport;
import co.jp.brisarix.rs_ms1a.data.RadioInformation;

/**
 * Worker of the DR screen, started on its own thread: kind 0 (settings button) searches the
 * repeaters near the radio's position, kind 1 (output button) refreshes the power limits and opens
 * the TX power dialog, kind 3 (top menu) shows the radio information.
 */
public final class TaskRunnable implements Runnable {
    public final DrMainFragment owner;
    public final int kind;

    public TaskRunnable(DrMainFragment owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0:
                // The search posts its result dialog (ControllerRef 5), which closes the progress;
                // closing that list lets the screen take taps and poll again.
                new RadioDataLoadThread(owner, null).run();
                owner.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        PictureInfo result = owner.alertHolder;
                        // supportBackgroundTint holds the shown dialog here; when there is no
                        // dialog, the screen is released at once instead of on dismissal.
                        if (result != null && result.supportBackgroundTint != null) {
                            ((android.app.Dialog) result.supportBackgroundTint).setOnDismissListener(
                                    new android.content.DialogInterface.OnDismissListener() {
                                        @Override
                                        public void onDismiss(android.content.DialogInterface dialog) {
                                            owner.busy = false;
                                            owner.schedulePoll(0);
                                        }
                                    });
                        } else {
                            owner.busy = false;
                            owner.schedulePoll(0);
                        }
                    }
                });
                return;
            case 1:
                // The preparation call runs only with a connected radio, but ControllerRef 4 is
                // posted either way, so the dialog step still runs when disconnected.
                if (AppSupport.getRadioCommander().isConnected()) {
                    CommandFactory.prepareIc9700();
                }
                owner.handler.post(new ControllerRef(4, this));
                return;
            default: {
                // Radio info, channel data and connection state are captured on the worker thread;
                // the posted Runnable only formats and shows them.
                final RadioInformation.RADIO_INFO info = AppSupport.getApplicationInstance().getAppSettingsMgr().getRadioInfo();
                final ChannelSettings settings = owner.radioData;
                final boolean connected = AppSupport.getRadioCommander().isConnected();
                owner.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        String text = info.name();
                        // Connected gives three lines, name, frequency and callsign; otherwise the
                        // name is followed by the message whose id getThemeId returns.
                        if (connected) {
                            text = text + "\n" + settings.getFrequency() + "\n" + settings.callsign;
                        } else {
                            text = text + "\n" + owner.getString(app.callbacks.RadioDataUtils.getThemeId());
                        }
                        new AlertDialogBuilder(owner.activity).createMessageDialog(
                                owner.getString(R.string.menu_radioInfo), text, false).show();
                        if (owner.progressDialog != null) {
                            owner.progressDialog.dismiss();
                            owner.progressDialog = null;
                        }
                        // Released as soon as the dialog is shown, without waiting for it to
                        // close, unlike kind 0.
                        owner.busy = false;
                        owner.schedulePoll(0);
                    }
                });
            }
        }
    }
}
