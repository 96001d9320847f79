/*
 * Runs the offline-map import as a coroutine body. It shows a spinner progress dialog that the
 * user cannot cancel, then passes a SaveOfflineMapJob and a kind-0 UiCallbackLambda to
 * DialogDelegate.launchInScope. Both receive the same resultHolder, so whatever the job stores
 * there is what the callback later reads. invokeSuspend has no suspension point of its own and
 * returns Unit as soon as the launch call returns.
 */
package app.offlinemap;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Ref;
import kotlinx.coroutines.CoroutineScope;

import androidx.fragment.app.FragmentActivity;

import app.dialog.DialogDelegate;
import app.radio.MapTile;

public final class ImportCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final FragmentActivity activity;
    public final MapTile settings;
    public final MapDialogFragment fragment;

    public ImportCoroutine(FragmentActivity activity, MapTile settings, MapDialogFragment fragment, Continuation continuation) {
        super(2, continuation);
        this.activity = activity;
        this.settings = settings;
        this.fragment = fragment;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Each invocation builds a fresh copy bound to the given continuation and runs it, so one
        // instance can be started more than once.
        return ((ImportCoroutine) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new ImportCoroutine(this.activity, this.settings, this.fragment, continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        FragmentActivity activity;
        // Rethrows if the coroutine was resumed with a failure instead of a value.
        ResultKt.throwOnFailure(obj);
        // Created per run, so separate imports never share a result.
        Ref.ObjectRef resultHolder = new Ref.ObjectRef();
        activity = this.activity;
        DialogDelegate dialog = new DialogDelegate(activity);
        dialog.setProgressMessage(activity.getString(2131886209));
        dialog.setSpinnerStyle();
        dialog.disableCancel();
        dialog.launchInScope(activity, new SaveOfflineMapJob(this.settings, activity, resultHolder, this.fragment, null), new UiCallbackLambda(activity, resultHolder, this.fragment, this.settings, 0));
        return Unit.INSTANCE;
    }
}
