package co.jp.brisarix.rs_ms1a.picturetransfer;

import android.app.Activity;
import android.os.Message;

import base.Unit;
import co.jp.brisarix.library.communication.TransportManager$SendCmdResult;
import co.jp.brisarix.rs_ms1a.CivCommandEnum;
import co.jp.brisarix.rs_ms1a.CommonEnum$DvDataTx;
import coroutine.context.Continuation;
import app.dialog.DialogDelegate;
import functions.Function2;
import requests.VolumeRequest;
import runtime.Intrinsics;
import scope.CoroutineScope;
import suspension.SuspendLambda;

/**
 * Sends the DV data TX query command and posts the result to the fragment as kind 0 on the UI
 * thread.
 */
public final class DvDataTxCommandTask extends SuspendLambda implements Function2 {
    public final SendPictureFragment fragment;

    public DvDataTxCommandTask(SendPictureFragment sendPictureFragment, Continuation continuation) {
        super(2, continuation);
        this.fragment = sendPictureFragment;
    }

    @Override
    public final Object invoke(Object obj, Object continuation) {
        CoroutineScope coroutineScope = (CoroutineScope) obj;
        // A fresh task is built for each call, so one instance can be launched more than once
        // without shared state.
        DvDataTxCommandTask task = (DvDataTxCommandTask) create((Continuation) continuation, coroutineScope);
        Unit unit = Unit.INSTANCE;
        task.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Continuation create(Continuation completion, Object obj) {
        return new DvDataTxCommandTask(this.fragment, completion);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        android.support.v4.media.session.a_2.f0(obj);
        Message message = new Message();
        VolumeRequest receiveCommand = (VolumeRequest) new DialogDelegate(10).receiveCommand(android.support.v4.media.session.a_2.Q(CivCommandEnum.CivCmdDvDataTx));
        if (receiveCommand != null) {
            // message.what carries the send result code, and message.obj is set only when the
            // reply has data.
            message.what = ((TransportManager$SendCmdResult) receiveCommand.status.result).code;
            if (receiveCommand.hasData()) {
                message.obj = CommonEnum$DvDataTx.fromCode(receiveCommand.data);
            }
        } else {
            // A null reply still posts a result, with code 1, so the UI always hears back.
            message.what = 1;
        }
        Activity activity = this.fragment.activity;
        if (activity != null) {
            activity.runOnUiThread(new CommandResultRunnable(message, this.fragment, 0));
            return Unit.INSTANCE;
        }
        Intrinsics.throwUninitializedPropertyAccessException("activity");
        throw null;
    }
}
