/*
 * Coroutine body started from the delete confirmation dialog. It shows a spinner-style progress
 * dialog that cannot be cancelled. It then hands DialogDelegate.launchInScope a DeleteMapFileJob
 * and an ActivityLambda of kind 1. Both get the same BooleanRef, so the follow-up can read whether
 * the database delete succeeded. invoke gets a fresh instance from create and runs its body
 * straight through.
 */
package app.offlinemap;

import androidx.fragment.app.FragmentActivity;

import co.jp.brisarix.rs_ms1a.R;

import app.callbacks.ActivityLambda;
import app.dialog.DialogDelegate;
import app.radio.MapTile;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;
import kotlinx.coroutines.CoroutineScope;

public final class RegisterMapJob extends SuspendLambda implements Function2<Object, Object, Object> {
    public final FragmentActivity $activity;
    public final MapTile $mapInfo;

    public RegisterMapJob(FragmentActivity fragmentActivity, MapTile mapTile, Continuation continuation) {
        super(2, continuation);
        this.$activity = fragmentActivity;
        this.$mapInfo = mapTile;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        CoroutineScope coroutineScope = (CoroutineScope) obj;
        // create binds a new instance to the given continuation; the coroutine scope argument is
        // not otherwise used.
        RegisterMapJob registerMapJob = (RegisterMapJob) create(coroutineScope, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        registerMapJob.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        // The copy carries the same captured activity and tile.
        return new RegisterMapJob(this.$activity, this.$mapInfo, continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        ResultKt.throwOnFailure(obj);
        // A new ref for each run; it stays false until DeleteMapFileJob stores the repository's
        // result.
        Ref.BooleanRef booleanRef = new Ref.BooleanRef();
        FragmentActivity fragmentActivity = this.$activity;
        Intrinsics.checkNotNullParameter(fragmentActivity, "context");
        DialogDelegate dialogDelegate = new DialogDelegate(fragmentActivity);
        dialogDelegate.setProgressMessage(fragmentActivity.getString(R.string.s_wait_for_a_moment));
        dialogDelegate.setSpinnerStyle();
        // Cancelling is disabled, so the user cannot dismiss the progress dialog while the delete
        // runs.
        dialogDelegate.disableCancel();
        MapTile mapTile = this.$mapInfo;
        // The delete job gets a null continuation; its invoke supplies one when launchInScope
        // calls it.
        dialogDelegate.launchInScope(fragmentActivity, new DeleteMapFileJob(booleanRef, fragmentActivity, mapTile, null), new ActivityLambda(fragmentActivity, booleanRef, mapTile, 1));
        return Unit.INSTANCE;
    }
}
