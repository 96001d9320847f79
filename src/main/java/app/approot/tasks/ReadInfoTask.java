/*
 * A coroutine body run on a worker after connecting. It sends the DV MY call-sign read through
 * DialogDelegate, waits for the reply and packs the outcome into a Message. It then moves to the
 * main thread to update the UI and pass that Message on to handleMessage. The worker part and the
 * main-thread part share only that Message and the activity.
 */
package app.approot.tasks;

import android.os.Message;

import app.dialog.DialogDelegate;
import co.jp.brisarix.library.communication.TransportManager;
import co.jp.brisarix.rs_ms1a.approot.MainActivity;
import co.jp.brisarix.rs_ms1a.command.civ.dv.DvMyCallSign;
import command.CommandResult;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;

/**
 * After a connect to a D-STAR radio (ConnectRunnable, "MainActivity(readCmd_RadioID)"): reads the
 * radio's DV MY call sign and hands the outcome to handleMessage on the UI thread. what is the
 * SEND_CMD_RESULT value (FAILURE when no reply came), obj the DvMyCallSign that was read.
 */
public final class ReadInfoTask extends SuspendLambda implements Function2<Object, Object, Object> {
    public final MainActivity $activity;

    /**
     * Arity 2 matches the (scope, continuation) call of Function2.
     */
    public ReadInfoTask(MainActivity activity, Continuation continuation) {
        super(2, continuation);
        this.$activity = activity;
    }

    @Override
    public final Object invoke(Object coroutineScope, Object continuation) {
        // Each invocation runs on a new instance bound to the given continuation.
        return ((ReadInfoTask) create(coroutineScope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new ReadInfoTask(this.$activity, continuation);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        kotlin.ResultKt.throwOnFailure(result);
        // Waits here (worker thread) for the reply or the command timeout.
        CommandResult reply = new DialogDelegate(10).receiveCommand(new DvMyCallSign());
        Message message = new Message();
        // No reply gives FAILURE; otherwise the reply's own result code is passed on unchanged.
        message.what = reply == null ? TransportManager.SEND_CMD_RESULT.FAILURE.value : reply.reply.result.value;
        // obj is null when no reply came.
        message.obj = reply;
        MainActivity activity = this.$activity;
        // The UI work is launched in a new scope on Dispatchers.Main, since dialogs and views must
        // be touched on the main thread. This coroutine does not wait for it.
        BuildersKt.launch(CoroutineScopeKt.CoroutineScope(Dispatchers.getMain()), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                (scope, continuation) -> {
                    // Read: the connect step ends as for radios without D-STAR (ConnectRunnable), the
                    // "reading" dialog closes and the radio screen shown is made again, so it polls.
                    if (message.what == TransportManager.SEND_CMD_RESULT.SUCCESS.value) {
                        MainActivityHelpers.hideInitDialog(activity);
                        activity.refreshRadioInfo();
                    }
                    // handleMessage runs for every result, after the success-only steps above, and
                    // its value ends the launched block.
                    return MessageHandlerKt.handleMessage(message, activity, continuation);
                });
        // Returns right after launching the main-thread block.
        return Unit.INSTANCE;
    }
}
