/*
 * Hand-built Kotlin suspend lambda whose body dismisses a DialogDismisser and completes with Unit.
 * invoke makes a fresh instance through create, bound to the given completion, and runs its body
 * at once. The body has no suspension point, so it finishes in that single step.
 */
package co.jp.brisarix.rs_ms1a.picturetransfer;

import app.ui.handlers.DialogDismisser;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class StopSendContinuation extends SuspendLambda implements Function2<Object, Object, Object>
{
    public StopSendContinuation(DialogDismisser controller, Continuation $completion)
    {
        // Arity 2 matches the scope and continuation arguments of invoke.
        super(2, $completion);
        this.controller = controller;
    }

    @Override
    public final Object invoke(Object p1, Object p2)
    {
        CoroutineScope scope = (CoroutineScope)p1;
        StopSendContinuation continuation = (StopSendContinuation)this.create(scope, (Continuation)p2);
        Unit               unit = Unit.INSTANCE;
        continuation.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Continuation create(Object value, Continuation completion)
    {
        StopSendContinuation cont = new StopSendContinuation(this.controller, completion);
        return cont;
    }

    @Override
    public final Object invokeSuspend(Object $result)
    {
        DialogDismisser controller    = this.controller;
        // A failed result is rethrown here, before the dialog is dismissed.
        kotlin.ResultKt.throwOnFailure($result);

        controller.dismiss();
        return Unit.INSTANCE;
    }

    public final DialogDismisser controller;
}
