/*
 * Coroutine body that builds a DialogDismisser for the fragment's host activity and posts a
 * DispatchTask of kind 19 carrying it to the UI thread. The dismisser is constructed on the
 * coroutine's thread before posting, and only the dispatch itself runs on the UI thread.
 */
package co.jp.brisarix.rs_ms1a.picturetransfer;

import android.app.Activity;

import kotlin.Unit;
import app.callbacks.DialogCancelListener;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;
import app.ui.handlers.DialogDismisser;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.CoroutineScope;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import app.tasks.DispatchTask;

public final class ShowDialogTask extends SuspendLambda implements Function2<Object, Object, Object> {
    public final SendPictureFragment fragment;

    public ShowDialogTask(SendPictureFragment sendPictureFragment, Continuation continuation) {
        super(2, continuation);
        this.fragment = sendPictureFragment;
    }

    @Override
    public final Object invoke(Object obj, Object continuation) {
        CoroutineScope coroutineScope = (CoroutineScope) obj;
        ShowDialogTask showDialogTask = (ShowDialogTask) create(coroutineScope, (Continuation) continuation);
        Unit unit = Unit.INSTANCE;
        showDialogTask.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Continuation create(Object obj, Continuation completion) {
        // Each run gets its own instance holding the same fragment.
        return new ShowDialogTask(this.fragment, completion);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        kotlin.ResultKt.throwOnFailure(obj);
        // The dismisser takes its activity from getActivity(), while the post below uses the
        // late-initialised activity field, which must already be set.
        DialogDismisser dialogDismisser = new DialogDismisser(this.fragment.getActivity(), true, new DialogCancelListener(1));
        Activity activity = this.fragment.activity;
        if (activity != null) {
            activity.runOnUiThread(new DispatchTask(dialogDismisser, 19, this.fragment));
            return Unit.INSTANCE;
        }
        // Throws when the activity field was never assigned; the throw null is never reached.
        Intrinsics.throwUninitializedPropertyAccessException("activity");
        throw null;
    }
}
