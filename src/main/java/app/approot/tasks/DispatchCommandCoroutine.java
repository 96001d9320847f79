/*
 * Runs BuildCommandCoroutine to completion on the calling thread, then passes its Message, the
 * callback and the call data to ShowResultRunnable on the UI thread of the given MainActivity.
 * create copies the captured values into a new instance, and invoke runs that copy's body directly
 * and returns Unit.
 */
package app.approot.tasks;

import android.os.Message;

import app.dialogs.CallsignActionListener;
import co.jp.brisarix.rs_ms1a.approot.MainActivity;
import kotlinx.coroutines.BuildersKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.Unit;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

public final class DispatchCommandCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final CallsignActionListener $callback;
    public final MainActivity $context;
    public final boolean $isRepeaterOperation;
    public final String $rpt1Call;
    public final String $rpt2Call;

    /**
     * The constructor takes rpt2Call before rpt1Call, and the same order is kept when building
     * BuildCommandCoroutine.
     */
    public DispatchCommandCoroutine(MainActivity mainActivity, boolean isRepeaterOperation, String rpt2Call, String rpt1Call, CallsignActionListener callsignActionListener, Continuation continuation) {
        super(2, continuation);
        this.$context = mainActivity;
        this.$isRepeaterOperation = isRepeaterOperation;
        this.$rpt2Call = rpt2Call;
        this.$rpt1Call = rpt1Call;
        this.$callback = callsignActionListener;
    }

    @Override
    public final Object invoke(Object coroutineScope, Object continuation) {
        DispatchCommandCoroutine coroutine = (DispatchCommandCoroutine) create(coroutineScope, (Continuation) continuation);
        Unit unit = Unit.INSTANCE;
        coroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new DispatchCommandCoroutine(this.$context, this.$isRepeaterOperation, this.$rpt2Call, this.$rpt1Call, this.$callback, continuation);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        kotlin.ResultKt.throwOnFailure(result);
        try {
            // runBlocking blocks this thread until the inner body returns its Message. The
            // instance built here with a null continuation serves as the template that runBlocking
            // turns into a running copy through create.
            Message resultMessage = (Message) BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, new BuildCommandCoroutine(this.$context, this.$isRepeaterOperation, this.$rpt2Call, this.$rpt1Call, null));
            MainActivity context = this.$context;
            // Argument order: rpt1Call fills ShowResultRunnable's rpt2Cs slot and rpt2Call fills
            // its rpt1Cs slot, and the callback receives them in that order.
            context.runOnUiThread(new ShowResultRunnable(resultMessage, this.$callback, this.$rpt1Call, this.$rpt2Call, this.$isRepeaterOperation, context));
            return Unit.INSTANCE;
        } catch (InterruptedException e) {
            // On interruption, the interrupt flag is restored and no result is posted to the UI
            // thread.
            Thread.currentThread().interrupt();
        }
        return Unit.INSTANCE;
    }
}
