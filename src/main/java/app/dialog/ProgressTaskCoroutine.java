/*
 * Runs a suspending block on a worker thread while a progress dialog is shown, as the coroutine
 * body launched by DialogDelegate.launchInScope. invokeSuspend posts ProgressRunnable to show the
 * dialog, blocks on the block with runBlocking, then posts the dismiss and calls the optional end
 * listener. The fields are copied into each fresh instance that create makes, so every run uses
 * the same activity, delegate, block and listener.
 */
package app.dialog;

import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.Job;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Lambda;

import kotlin.coroutines.jvm.internal.SuspendLambda;

import kotlin.Unit;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;

import kotlin.coroutines.Continuation;

public final class ProgressTaskCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    // ── field ────────────────────────────────────────────────────────────────
    public final FragmentActivity activity;
    public final Lambda callback;
    public final DialogDelegate delegate;
    /**
     * Cast from the Function1 passed in; a block that is not a SuspendLambda throws
     * ClassCastException in the constructor.
     */
    public final SuspendLambda block;

    // ── constructors ─────────────────────────────────────────────────────────
    public ProgressTaskCoroutine(FragmentActivity activity, Function0 onEndListener, DialogDelegate delegate, Function1 function1, Continuation continuation) {
        // Arity 2 matches the scope and continuation that invoke receives.
        super(2, continuation);
        this.activity = activity;
        this.callback = (Lambda) onEndListener;
        this.delegate = delegate;
        this.block = (SuspendLambda) function1;
    }

    // ── methods ───────────────────────────────────────────────────────────────
    @Override
    public final Object invoke(Object obj, Object obj2) {
        CoroutineScope scope = (CoroutineScope) obj;
        // Each invocation works on a new copy bound to the given completion, leaving this instance
        // unchanged.
        ProgressTaskCoroutine coroutine = (ProgressTaskCoroutine) create(scope, (Continuation) obj2);
        Unit result = Unit.INSTANCE;
        coroutine.invokeSuspend(result);
        return result;
    }

    @Override
    public final Continuation create(Object obj, Continuation completion) {
        SuspendLambda function1 = this.block;
        Lambda onEndListener = this.callback;
        return new ProgressTaskCoroutine(activity, (Function0) onEndListener, delegate, (Function1) function1, completion);
    }

    // Shows the progress dialog on the UI thread while the block runs, then hides it.
    @Override
    public final Object invokeSuspend(final Object obj) {
        Lambda onEndListener = this.callback;
        DialogDelegate dialogDelegate = this.delegate;
        Activity host = this.activity;
        // Rethrows if the coroutine was resumed with a failure, before any work starts.
        kotlin.ResultKt.throwOnFailure(obj);
        Job job = (Job) getContext().get(Job.Key);
        // Passing the parent Job links the nested runBlocking to it, so cancelling the launch also
        // cancels the block.
        CoroutineContext runContext = job != null ? job : EmptyCoroutineContext.INSTANCE;
        try {
            host.runOnUiThread(new ProgressRunnable(dialogDelegate, 0));
            // Blocks this worker thread until the block finishes; the show is only posted, so the
            // block may start before the dialog appears.
            BuildersKt.runBlocking(runContext, new SuspendActionContinuation((Function1) block));
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } finally {
            // The finally block hides the dialog and calls the end listener even when the block
            // throws, unless the owning job was cancelled; the listener runs on this worker
            // thread, not the UI thread.
            if (job == null || job.isActive()) {
                host.runOnUiThread(new ProgressRunnable(dialogDelegate, 1));
                if (onEndListener != null) {
                    ((Function0) onEndListener).invoke();
                }
            }
        }
        return Unit.INSTANCE;
    }
}
