/*
 * Coroutine body that writes a DV data transmit setting and reports the reply to the fragment on
 * the UI thread. invokeSuspend sends the bytes of $tx in a set request for CivCmdDvDataTx through
 * a DialogDelegate. It fills a Message with the result code and any decoded DvDataTx from the
 * reply, then posts a CommandResultRunnable of kind 1. invoke makes a fresh copy through create
 * and runs its body within that call.
 */
package co.jp.brisarix.rs_ms1a.picturetransfer;

import android.app.Activity;
import android.os.Message;

import kotlin.Unit;
import co.jp.brisarix.library.communication.TransportManager;
import co.jp.brisarix.rs_ms1a.CivCommandEnum;
import co.jp.brisarix.rs_ms1a.CommonEnum;
import kotlin.coroutines.Continuation;
import app.dialog.DialogDelegate;
import kotlin.jvm.functions.Function2;
import command.VolumeRequest;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.CoroutineScope;
import kotlin.coroutines.jvm.internal.SuspendLambda;

public final class SendDvDataTxTask extends SuspendLambda implements Function2<Object, Object, Object> {
    /**
     * Value whose bytes form the request payload; create passes it on to each copy.
     */
    public final CommonEnum.DvDataTx $tx;
    public final SendPictureFragment fragment;

    public SendDvDataTxTask(CommonEnum.DvDataTx dvDataTx, SendPictureFragment sendPictureFragment, Continuation continuation) {
        super(2, continuation);
        this.$tx = dvDataTx;
        this.fragment = sendPictureFragment;
    }

    @Override
    public final Object invoke(Object obj, Object continuation) {
        CoroutineScope coroutineScope = (CoroutineScope) obj;
        SendDvDataTxTask sendDvDataTxTask = (SendDvDataTxTask) create(coroutineScope, (Continuation) continuation);
        Unit unit = Unit.INSTANCE;
        sendDvDataTxTask.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Continuation create(Object obj, Continuation completion) {
        return new SendDvDataTxTask(this.$tx, this.fragment, completion);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        kotlin.ResultKt.throwOnFailure(obj);
        Message message = new Message();
        VolumeRequest receiveCommand = (VolumeRequest) new DialogDelegate(10).receiveCommand(android.support.v4.media.session.CommandFactory.setVolumeRequest(CivCommandEnum.CivCmdDvDataTx, this.$tx.bytes));
        // A null reply posts nothing, so the fragment gets no result for this send.
        if (receiveCommand != null) {
            message.what = ((TransportManager.SEND_CMD_RESULT) receiveCommand.status.result).code;
            if (receiveCommand.hasData()) {
                // obj holds the setting decoded from the reply and stays null when the reply
                // carries no data.
                message.obj = CommonEnum.DvDataTx.fromBytes(receiveCommand.data);
            }
            Activity activity = this.fragment.activity;
            if (activity != null) {
                activity.runOnUiThread(new CommandResultRunnable(message, this.fragment, 1));
            } else {
                // An unset late-initialised activity throws here, and the throw null is
                // unreachable.
                Intrinsics.throwUninitializedPropertyAccessException("activity");
                throw null;
            }
        }
        return Unit.INSTANCE;
    }
}
