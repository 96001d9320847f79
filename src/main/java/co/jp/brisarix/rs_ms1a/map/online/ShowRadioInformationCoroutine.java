/*
 * Creates a DialogDismisser for the fragment's activity and posts a UiActionRunnable carrying it
 * to the UI thread. That work then runs there, not on the Default dispatcher that
 * ShowRadioInfoCoroutine launches this coroutine on. invoke and create follow the shared pattern:
 * a fresh instance per completion whose invokeSuspend runs at once and returns Unit.
 */
package co.jp.brisarix.rs_ms1a.map.online;

import co.jp.brisarix.rs_ms1a.map.offline.UiActionRunnable;

import map.ui.MapFragmentBase;
import app.callbacks.DialogCancelListener;
import app.ui.handlers.DialogDismisser;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

/**
 * Builds the radio information dialog and shows it on the UI thread.
 */
public final class ShowRadioInformationCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final MapMainFragment fragment;

    public ShowRadioInformationCoroutine(MapMainFragment fragment, Continuation completion) {
        super(2, completion);
        this.fragment = fragment;
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        CoroutineScope coroutineScope = (CoroutineScope) scope;
        ShowRadioInformationCoroutine coroutine = (ShowRadioInformationCoroutine) create(coroutineScope, (Continuation) completion);
        Unit unit = Unit.INSTANCE;
        coroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        return new ShowRadioInformationCoroutine(this.fragment, completion);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        MapFragmentBase mapFragmentBase = this.fragment;
        // requireActivity throws IllegalStateException when the fragment is no longer attached, so
        // a run after detaching fails here before anything is posted.
        DialogDismisser dialogDismisser = new DialogDismisser(mapFragmentBase.requireActivity(), true, new DialogCancelListener(1));
        mapFragmentBase.requireActivity().runOnUiThread(new UiActionRunnable(dialogDismisser, 1));
        return Unit.INSTANCE;
    }
}
