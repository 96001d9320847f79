/*
 * Coroutine exception handler that reacts to any uncaught exception by setting the holder's
 * element to null, dropping the throwable without logging or rethrowing it.
 */
package app.export;

import kotlin.coroutines.AbstractCoroutineContextElement;
import kotlin.coroutines.CoroutineContext;

import kotlinx.coroutines.CoroutineExceptionHandler;
import kotlin.jvm.internal.Ref;

public final class ExceptionClearingHandler extends AbstractCoroutineContextElement implements CoroutineExceptionHandler {
    public final Ref.ObjectRef holder;

    public ExceptionClearingHandler(Ref.ObjectRef holder) {
        // Registering under CoroutineExceptionHandler.Key is what lets a coroutine context find
        // this element as its exception handler.
        super(CoroutineExceptionHandler.Key);
        this.holder = holder;
    }

    @Override
    public final void handleException(CoroutineContext context, Throwable throwable) {
        holder.element = null;
    }
}
