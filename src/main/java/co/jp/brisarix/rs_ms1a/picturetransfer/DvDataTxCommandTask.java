/*
 * Coroutine body that reads the DV data transmit setting and hands the outcome to the fragment on
 * the UI thread. invokeSuspend sends a request for CivCmdDvDataTx with no payload through a
 * DialogDelegate. It packs the reply's result code and any decoded DvDataTx into a Message, then
 * posts a CommandResultRunnable of kind 0. invoke builds a fresh copy through create and runs that
 * copy's body within the same call.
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

public final class DvDataTxCommandTask extends SuspendLambda implements Function2<Object, Object, Object> {
    public final SendPictureFragment fragment;

    public DvDataTxCommandTask(SendPictureFragment sendPictureFragment, Continuation continuation) {
        super(2, continuation);
        this.fragment = sendPictureFragment;
    }

    @Override
    public final Object invoke(Object obj, Object continuation) {
        CoroutineScope coroutineScope = (CoroutineScope) obj;
        DvDataTxCommandTask task = (DvDataTxCommandTask) create(coroutineScope, (Continuation) continuation);
        Unit unit = Unit.INSTANCE;
        task.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Continuation create(Object obj, Continuation completion) {
        return new DvDataTxCommandTask(this.fragment, completion);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        kotlin.ResultKt.throwOnFailure(obj);
        Message message = new Message();
        VolumeRequest receiveCommand = (VolumeRequest) new DialogDelegate(10).receiveCommand(android.support.v4.media.session.CommandFactory.createVolumeRequest(CivCommandEnum.CivCmdDvDataTx));
        if (receiveCommand != null) {
            // what carries the transport result code, and obj stays null when the reply has no
            // data.
            message.what = ((TransportManager.SEND_CMD_RESULT) receiveCommand.status.result).code;
            if (receiveCommand.hasData()) {
                message.obj = CommonEnum.DvDataTx.fromBytes(receiveCommand.data);
            }
        } else {
            // With no reply, what is set to 1 and the UI runnable is still posted, unlike the set
            // tasks, which post nothing in that case.
            message.what = 1;
        }
        Activity activity = this.fragment.activity;
        if (activity != null) {
            activity.runOnUiThread(new CommandResultRunnable(message, this.fragment, 0));
            return Unit.INSTANCE;
        }
        // activity is a late-initialised property, so this throws when it was never assigned and
        // the following throw is never reached.
        Intrinsics.throwUninitializedPropertyAccessException("activity");
        throw null;
    }
}
