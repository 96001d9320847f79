/*
 * Coroutine body that turns DV fast data on or off and passes the reply's result code to the
 * fragment on the UI thread. The boolean is mapped to 1 or 0, converted to DvFastData bytes and
 * sent in a set request for CivCmdDvFastData through a DialogDelegate. invoke builds a fresh copy
 * through create and runs its body within that call.
 */
package co.jp.brisarix.rs_ms1a.picturetransfer;

import android.app.Activity;
import android.os.Message;

import kotlin.Unit;
import co.jp.brisarix.library.communication.TransportManager;
import co.jp.brisarix.rs_ms1a.CivCommandEnum;
import co.jp.brisarix.rs_ms1a.CommonEnum;
import app.connection.ConnectRunnable;
import kotlin.coroutines.Continuation;
import app.dialog.DialogDelegate;
import kotlin.jvm.functions.Function2;
import command.CommandResult;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.CoroutineScope;
import kotlin.coroutines.jvm.internal.SuspendLambda;

public final class SendDvFastDataTask extends SuspendLambda implements Function2<Object, Object, Object> {
    public final boolean $enabled;
    public final SendPictureFragment fragment;

    public SendDvFastDataTask(boolean enabled, SendPictureFragment sendPictureFragment, Continuation continuation) {
        super(2, continuation);
        this.$enabled = enabled;
        this.fragment = sendPictureFragment;
    }

    @Override
    public final Object invoke(Object obj, Object continuation) {
        CoroutineScope coroutineScope = (CoroutineScope) obj;
        SendDvFastDataTask sendDvFastDataTask = (SendDvFastDataTask) create(coroutineScope, (Continuation) continuation);
        Unit unit = Unit.INSTANCE;
        sendDvFastDataTask.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Continuation create(Object obj, Continuation completion) {
        return new SendDvFastDataTask(this.$enabled, this.fragment, completion);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        kotlin.ResultKt.throwOnFailure(obj);
        Message message = new Message();
        // Example: enabled true gives fromValue(1) and false gives fromValue(0); the bytes of that
        // value are the whole payload.
        CommandResult receiveCommand = new DialogDelegate(10).receiveCommand(android.support.v4.media.session.CommandFactory.setVolumeRequest(CivCommandEnum.CivCmdDvFastData, CommonEnum.DvFastData.fromValue(this.$enabled ? 1 : 0).bytes));
        if (receiveCommand != null) {
            // Unlike the DV data tasks, the code comes from reply.result on a plain CommandResult,
            // and no payload is decoded.
            message.what = receiveCommand.reply.result.code;
            Activity activity = this.fragment.activity;
            if (activity != null) {
                // ConnectRunnable kind 3 receives both the message and the requested state; a null
                // reply skips this and posts nothing.
                activity.runOnUiThread(new ConnectRunnable(3, message, this.fragment, this.$enabled));
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("activity");
                throw null;
            }
        }
        return Unit.INSTANCE;
    }
}
