/*
 * Asks the radio for its current position and, when a usable one comes back, hands it to the
 * fragment on the UI thread as a DispatchTask. The request and the reply handling run on whatever
 * thread the coroutine is started on; only the final hand-off is posted to the activity. Unlike
 * case 0 of ShowRadioInfoCoroutine, it does not check the connection first, does not save the
 * position, and does nothing on failure.
 */
package co.jp.brisarix.rs_ms1a.map.online;

import com.google.android.gms.maps.model.LatLng;

import command.CommandResult;
import app.dialog.DialogDelegate;
import map.ui.MapFragmentBase;
import frame.decode.PositionCodec;
import app.callbacks.RadioDataUtils;
import app.tasks.DispatchTask;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

/**
 * Reads the current position from the radio and hands it to the UI thread.
 */
public final class LoadLastPositionCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final MapMainFragment fragment;

    public LoadLastPositionCoroutine(MapMainFragment fragment, Continuation completion) {
        super(2, completion);
        this.fragment = fragment;
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        CoroutineScope coroutineScope = (CoroutineScope) scope;
        LoadLastPositionCoroutine coroutine = (LoadLastPositionCoroutine) create(coroutineScope, (Continuation) completion);
        Unit unit = Unit.INSTANCE;
        coroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        return new LoadLastPositionCoroutine(this.fragment, completion);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        // The reply may be any CommandResult. Only a PositionCodec is used; anything else counts
        // as no position.
        CommandResult commandResult = new DialogDelegate(10).receiveCommand(android.support.v4.media.session.CommandFactory.createPositionRequest());
        PositionCodec positionCodec;
        if (commandResult instanceof PositionCodec) {
            positionCodec = (PositionCodec) commandResult;
        } else {
            positionCodec = null;
        }
        if (positionCodec != null && positionCodec.isValid()) {
            // Latitude and longitude are turned into text and parsed back by parseLatLng. That
            // method returns null when they do not form a usable coordinate, and the method then
            // ends without any action.
            LatLng latLng = RadioDataUtils.parseLatLng(String.valueOf(positionCodec.latitude), String.valueOf(positionCodec.longitude));
            if (latLng != null) {
                MapFragmentBase mapFragment = this.fragment;
                android.app.Activity activity = mapFragment.getActivity();
                // A fragment that is no longer attached has no activity, and the position is then
                // dropped.
                if (activity != null) {
                    activity.runOnUiThread(new DispatchTask(mapFragment, 13, latLng));
                }
            }
        }
        return Unit.INSTANCE;
    }
}
