/*
 * Bundles several small one-shot actions into one Runnable so they can be posted and run later.
 * Each instance holds a selector, an int argument and an untyped payload whose expected type
 * depends on the selector; run casts the payload to that type, so a mismatched payload throws
 * ClassCastException. The two-argument constructor always builds the GPS variant with a
 * TransportResultHandler payload. Selector values not handled in run, such as 1, do nothing.
 */
package app.picture;

import app.approot.tasks.ControllerRef;
import app.approot.tasks.ItemClickListener;
import app.callbacks.RadioDataUtils;
import command.CommandResult;
import app.dialog.AlertDialogBuilder;
import app.dialog.DialogDelegate;
import app.radio.sync.TaskRunnable;
import androidx.core.provider.FontsContractCompat.FontRequestCallback;
import aldenor.AldeNorFragment;
import aldenor.TransportResultHandler;

import co.jp.brisarix.library.communication.TransportManager;
import co.jp.brisarix.rs_ms1a.CivCommandEnum;
import co.jp.brisarix.rs_ms1a.CommonEnum;
import co.jp.brisarix.rs_ms1a.R;
import co.jp.brisarix.rs_ms1a.app.AppSupport;
import co.jp.brisarix.rs_ms1a.app.RsMs1aApplication;

import android.os.Message;


// Runnable for several small deferred actions; the kind field picks which one runs.
public final class DeferredTask implements Runnable {
    /**
     * 0 delivers a dialog result, 2 sets TX power, 3 shows an alert, 4 sends GPS TX mode.
     */
    public final int kind;
    /**
     * Meaning depends on kind: an error code for 0, a power level for 2, a string resource id for
     * 3, a GPS mode value for 4.
     */
    public final int argument;
    public final Object payload;

    /**
     * Parameter order differs from field order: kind comes last.
     */
    public DeferredTask(Object payload, int argument, int kind) {
        this.kind = kind;
        this.payload = payload;
        this.argument = argument;
    }

    public DeferredTask(int mode, TransportResultHandler resultHandler) {
        this.kind = 4;
        this.argument = mode;
        this.payload = resultHandler;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int index = 0;
        // Default message id, sent when connected and the command succeeds.
        int messageId = 1;
        switch (this.kind) {
            case 0:
                // The payload must be a DialogDelegate whose target is a FontRequestCallback; a
                // null target is skipped.
                FontRequestCallback callback = (FontRequestCallback) ((DialogDelegate) this.payload).target;
                if (callback != null) {
                    callback.onTypefaceRequestFailed(this.argument);
                }
                break;
            case 2:
                RsMs1aApplication rsMs1aApplication = RsMs1aApplication.instance;
                // Connection is checked first; when disconnected no command is sent and the theme
                // id is reported instead.
                boolean isConnected = AppSupport.getRadioCommander().isConnected();
                ItemClickListener itemClickListener = (ItemClickListener) this.payload;
                int i2 = this.argument;
                // Every path in this case ends by sending messageId as an empty message to the
                // owner's handler.
                if (isConnected) {
                    TaskRunnable taskRunnable = (TaskRunnable) ((ControllerRef) itemClickListener.target).payload;
                    TransportManager.SEND_CMD_RESULT sendResult = RadioDataUtils.setTxPower(taskRunnable.owner.radioData, i2);
                    if (sendResult != TransportManager.SEND_CMD_RESULT.SUCCESS) {
                        // Both timeout results share one message; any other failure gives
                        // comm_error. For example, TIMEOUT_NO_RESPONSE yields getAltThemeId().
                        if (sendResult != TransportManager.SEND_CMD_RESULT.TIMEOUT_NOT_ACCEPTED && sendResult != TransportManager.SEND_CMD_RESULT.TIMEOUT_NO_RESPONSE) {
                            messageId = R.string.comm_error;
                        } else {
                            messageId = RadioDataUtils.getAltThemeId();
                        }
                    }
                } else {
                    messageId = RadioDataUtils.getThemeId();
                }
                ((TaskRunnable) ((ControllerRef) itemClickListener.target).payload).owner.handler.sendEmptyMessage(messageId);
                break;
            case 3:
                AldeNorFragment aldeNorFragment = (AldeNorFragment) this.payload;
                AlertDialogBuilder alertDialogBuilder = new AlertDialogBuilder(aldeNorFragment.getActivity());
                // The argument is used as a string resource id for the message body.
                alertDialogBuilder.createMessageDialog(aldeNorFragment.getString(R.string.picture_title), aldeNorFragment.getString(this.argument), false).show();
                break;
            case 4:
                Message message = new Message();
                // A new delegate is built on every run.
                DialogDelegate delegate = new DialogDelegate(10);
                CommonEnum.GpsTxMode mode = CommonEnum.GpsTxMode.fromValue(this.argument);
                // The mode's bytes are sent with the GPS TX mode command.
                CommandResult commandResult = delegate.receiveCommand(android.support.v4.media.session.CommandFactory.setVolumeRequest(CivCommandEnum.CivCmdGpsTxMode, mode.bytes));
                // A null result sends no message.
                if (commandResult != null) {
                    // The reply's result code becomes the message's what value.
                    message.what = commandResult.reply.result.code;
                    ((TransportResultHandler) this.payload).sendMessage(message);
                    break;
                }
                break;
        }
    }
}
