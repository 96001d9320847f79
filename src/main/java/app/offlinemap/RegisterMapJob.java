package app.offlinemap;

import android.support.v4.media.session.a_2;

import androidx.fragment.app.FragmentActivity;

import co.jp.brisarix.rs_ms1a.R;

import app.callbacks.ActivityLambda;
import coroutine.context.Continuation;
import coroutines.CoroutineScope;
import coroutinesjvm.SuspendLambda;
import app.dialog.DialogDelegate;
import functions.Function2;
import jvminternal.BooleanRef;
import jvminternal.Intrinsics;
import kotlincore.Unit;
import app.radio.MapTile;

/**
 * Shows a non-cancellable spinner while DeleteMapFileJob runs, then hands the result flag to
 * ActivityLambda.
 */
public final class RegisterMapJob extends SuspendLambda implements Function2 {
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
        RegisterMapJob registerMapJob = (RegisterMapJob) create((Continuation) obj2, coroutineScope);
        Unit unit = Unit.INSTANCE;
        // Executes the body at once, without suspending.
        registerMapJob.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Continuation create(Continuation continuation, Object obj) {
        return new RegisterMapJob(this.$activity, this.$mapInfo, continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        a_2.f0(obj);
        // Created here and shared by the job, which writes it, and the completion callback, which
        // reads it; both must get this same instance.
        BooleanRef booleanRef = new BooleanRef();
        FragmentActivity fragmentActivity = this.$activity;
        Intrinsics.checkNotNullParameter(fragmentActivity, "context");
        DialogDelegate dialogDelegate = new DialogDelegate(fragmentActivity);
        dialogDelegate.setProgressMessage(fragmentActivity.getString(R.string.s_wait_for_a_moment));
        dialogDelegate.setSpinnerStyle();
        // Cancel is disabled so the user cannot dismiss the spinner mid-delete and act on a
        // half-finished state.
        dialogDelegate.disableCancel();
        MapTile mapTile = this.$mapInfo;
        dialogDelegate.runWithProgress(fragmentActivity, new DeleteMapFileJob(booleanRef, fragmentActivity, mapTile, null), new ActivityLambda(fragmentActivity, booleanRef, mapTile, 1));
        return Unit.INSTANCE;
    }
}
