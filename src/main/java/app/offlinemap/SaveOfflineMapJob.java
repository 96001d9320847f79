/*
 * Wraps one offline map save as a one-argument coroutine block. invoke builds a fresh copy bound
 * to the given completion and runs invokeSuspend, which hands the tile data, activity, shared
 * result holder and dialog to saveOfflineMap, passing this job as its continuation. The launcher
 * reads the outcome from the ObjectRef it passed in. The block's own return value is simply
 * whatever saveOfflineMap returns.
 */
package app.offlinemap;

import androidx.fragment.app.FragmentActivity;

import app.radio.MapTile;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Ref;

/**
 * The import block run behind the progress dialog (DialogDelegate.launchInScope takes a SuspendLambda): saves the map
 * image, its tiles and its OfflineMap row through saveOfflineMap; the outcome goes back through the shared ObjectRef.
 */
public final class SaveOfflineMapJob extends SuspendLambda implements Function1<Object, Object> {
    public final MapTile data;
    public final FragmentActivity activity;
    public final Ref.ObjectRef result;
    public final MapDialogFragment dialog;

    public SaveOfflineMapJob(MapTile data, FragmentActivity activity, Ref.ObjectRef result, MapDialogFragment dialog, Continuation continuation) {
        // Arity 1 matches Function1, since the block takes only its completion.
        super(1, continuation);
        this.data = data;
        this.activity = activity;
        this.result = result;
        this.dialog = dialog;
    }

    @Override
    public final Continuation create(Continuation completion) {
        return new SaveOfflineMapJob(this.data, this.activity, this.result, this.dialog, completion);
    }

    @Override
    public final Object invoke(Object completion) {
        // Every invoke works on a new instance from create, so two launches never share one job's
        // continuation.
        return ((SaveOfflineMapJob) create((Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // A failed resume value is rethrown here, before any saving starts.
        ResultKt.throwOnFailure(obj);
        // saveOfflineMap has no suspension point, so it runs to its end here.
        return OfflineMapTaskCoroutineKt.saveOfflineMap(this.data, this.activity, this.result, this.dialog, this);
    }
}
