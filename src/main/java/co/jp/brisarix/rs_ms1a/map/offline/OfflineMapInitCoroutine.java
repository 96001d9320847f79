/*
 * Coroutine body that builds a DialogDismisser for the fragment's host activity and posts its
 * dismissal to the UI thread through UiActionRunnable with kind 0. invoke makes a fresh instance
 * through create and runs it at once. The body has no suspension point, so it finishes in one
 * step.
 */
package co.jp.brisarix.rs_ms1a.map.offline;

import kotlin.ResultKt;

import app.callbacks.DialogCancelListener;
import app.ui.handlers.DialogDismisser;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class OfflineMapInitCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {

    public final OfflineMapFragment fragment;

    public OfflineMapInitCoroutine(final OfflineMapFragment fragment, Continuation continuation) {
        super(2, continuation);
        this.fragment = fragment;
    }

    @Override
    public final Object invoke(final Object scope, final Object continuation) {
        return ((OfflineMapInitCoroutine) this.create((CoroutineScope) scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(final Object value, final Continuation continuation) {
        return new OfflineMapInitCoroutine(fragment, continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // Rethrows the exception when the incoming value is a failed result, before any dialog
        // work starts.
        ResultKt.throwOnFailure(obj);
        final DialogDismisser dismisser = new DialogDismisser(fragment.getHostActivity(), true, new DialogCancelListener(1));
        // The dismisser is built on the calling thread, but dismiss runs only on the UI thread.
        fragment.getHostActivity().runOnUiThread(new UiActionRunnable(dismisser, 0));
        return Unit.INSTANCE;
    }
}
