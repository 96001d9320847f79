/*
 * Runs a single dismiss call on a DialogDismisser as a coroutine body. create copies the task into
 * a fresh instance bound to the given continuation. invoke builds that instance, runs
 * invokeSuspend straight through without suspending, and returns Unit, so the dismiss happens on
 * whatever thread calls invoke.
 */
package co.jp.brisarix.rs_ms1a.picturetransfer;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import app.ui.handlers.DialogDismisser;
import kotlin.Unit;

public final class RunTaskCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final DialogDismisser m_task;

    public RunTaskCoroutine(DialogDismisser task, Continuation continuation) {
        super(2, continuation);
        this.m_task = task;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        RunTaskCoroutine coroutine = (RunTaskCoroutine) create(obj, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        coroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new RunTaskCoroutine(this.m_task, continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // The only work done. Its outcome does not affect the Unit returned.
        this.m_task.dismiss();
        return Unit.INSTANCE;
    }
}
