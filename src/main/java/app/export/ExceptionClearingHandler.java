package app.export;

import coroutine.context.AbstractContextElement;
import coroutine.context.CoroutineContext;

import coroutines.CoroutineExceptionHandler;
import coroutines.JobKey;
import jvm.DownloadResult;

/**
 * Coroutine exception handler that only clears holder. The exception itself is neither logged nor
 * rethrown.
 */
public final class ExceptionClearingHandler extends AbstractContextElement implements CoroutineExceptionHandler {
    public final DownloadResult holder;

    public ExceptionClearingHandler(DownloadResult holder) {
        super(JobKey.KEY);
        this.holder = holder;
    }

    @Override
    public final void handleException(CoroutineContext context, Throwable throwable) {
        // Clearing the holder keeps a failed job from being cancelled later through it.
        holder.value = null;
    }
}
