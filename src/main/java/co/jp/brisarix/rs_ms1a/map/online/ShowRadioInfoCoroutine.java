/*
 * One lambda class serves three map jobs, chosen by kind. invoke makes a fresh instance for the
 * given continuation and runs invokeSuspend right away; invokeSuspend never suspends and returns
 * Unit. Kind 0 reads the own position from the radio, stores it in preferences and posts
 * ShowMyPositionRunnable with a result code. Kind 1 launches ShowRadioInformationCoroutine in the
 * fragment's lifecycle scope, and other kinds launch OfflineMapInitCoroutine in a standalone
 * scope. Kinds 0 and 1 need a MapMainFragment receiver and the rest an OfflineMapFragment;
 * otherwise the casts throw ClassCastException.
 */
package co.jp.brisarix.rs_ms1a.map.online;

import android.content.SharedPreferences;

import androidx.lifecycle.LifecycleOwnerKt;

import co.jp.brisarix.rs_ms1a.app.AppSupport;
import co.jp.brisarix.rs_ms1a.map.offline.OfflineMapFragment;
import co.jp.brisarix.rs_ms1a.map.offline.OfflineMapInitCoroutine;

import com.google.android.gms.maps.model.LatLng;

import app.dialog.DialogDelegate;
import map.ui.MapFragmentBase;
import frame.decode.PositionCodec;
import app.callbacks.RadioDataUtils;

import kotlin.ResultKt;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.internal.Ref;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.CoroutineName;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function1;

/**
 * Map tasks selected by {@code kind}: 0 reads the own position from the radio,
 * 1 and 2 start the radio information dialog for the online and offline map.
 */
public final class ShowRadioInfoCoroutine extends SuspendLambda implements Function1<Object, Object> {
    /**
     * Any value other than 0 or 1 is treated as 2, both by invoke and by the default branch of
     * invokeSuspend.
     */
    public final int kind;
    public final MapFragmentBase receiver;

    public ShowRadioInfoCoroutine(MapFragmentBase mapFragmentBase, Continuation completion, int kind) {
        super(1, completion);
        this.kind = kind;
        this.receiver = mapFragmentBase;
    }

    @Override
    public final Object invoke(Object value) {
        int kind = this.kind;
        // The argument is the continuation that completes this run; the completion given to the
        // constructor is not reused.
        Continuation completion = (Continuation) value;
        switch (kind) {
            case 0:
                {
                    ShowRadioInfoCoroutine coroutine = new ShowRadioInfoCoroutine((MapMainFragment) receiver, completion, 0);
                    Unit unit = Unit.INSTANCE;
                    coroutine.invokeSuspend(unit);
                    return unit;
                }
            case 1:
                {
                    ShowRadioInfoCoroutine coroutine = new ShowRadioInfoCoroutine((MapMainFragment) receiver, completion, 1);
                    Unit unit = Unit.INSTANCE;
                    coroutine.invokeSuspend(unit);
                    return unit;
                }
            default:
                {
                    ShowRadioInfoCoroutine coroutine = new ShowRadioInfoCoroutine((OfflineMapFragment) receiver, completion, 2);
                    Unit unit = Unit.INSTANCE;
                    coroutine.invokeSuspend(unit);
                    return unit;
                }
        }
    }

    @Override
    public final Object invokeSuspend(Object result) {
        MapFragmentBase receiver = this.receiver;
        switch (kind) {
            case 0:
                {
                    ResultKt.throwOnFailure(result);
                    MapMainFragment fragment = (MapMainFragment) receiver;
                    int resultCode = 0;
                    // Cleared before the radio is asked, so the flag is false even when the
                    // reading fails.
                    fragment.myPositionPending = false;
                    Ref.ObjectRef position = new Ref.ObjectRef();
                    // Starts at the default position. The Ref is handed to ShowMyPositionRunnable,
                    // which reads it or replaces it.
                    position.element = MapMainFragment.defaultPosition;
                    PositionCodec positionData;
                    LatLng latLng;
                    // The steps must pass in order: connected, a reply, a valid reply, then
                    // coordinates that parse. The first failure skips the rest and sets resultCode
                    // to 1; full success keeps 0.
                    if (AppSupport.getRadioCommander().isConnected()
                            && (positionData = (PositionCodec) new DialogDelegate(10).receiveCommand(android.support.v4.media.session.CommandFactory.createPositionRequest())) != null
                            && positionData.isValid()
                            && (latLng = RadioDataUtils.parseLatLng(String.valueOf(positionData.latitude), String.valueOf(positionData.longitude))) != null) {
                        position.element = latLng;
                        // ShowMyPositionRunnable reads this text back as its fallback position.
                        // apply() updates the in-memory preferences at once.
                        SharedPreferences.Editor editor = fragment.mPref.edit();
                        editor.putString("pref_key_my_position_lat", String.valueOf(((LatLng) position.element).latitude));
                        editor.putString("pref_key_my_position_lng", String.valueOf(((LatLng) position.element).longitude));
                        editor.apply();
                    } else {
                        resultCode = 1;
                    }
                    android.app.Activity activity = fragment.getActivity();
                    // Without an attached activity the runnable is never posted, so there is no
                    // marker, no camera move and no myPositionJob reset.
                    if (activity != null) {
                        activity.runOnUiThread(new ShowMyPositionRunnable(resultCode, fragment, position));
                    }
                    return Unit.INSTANCE;
                }
            case 1:
                {
                    ResultKt.throwOnFailure(result);
                    MapMainFragment fragment = (MapMainFragment) receiver;
                    // The lifecycle scope cancels the launched job when the fragment's lifecycle
                    // is destroyed. The work runs on the Default dispatcher under a name that
                    // appears in coroutine debugging.
                    CoroutineScope scope = LifecycleOwnerKt.getLifecycleScope(fragment);
                    CoroutineDispatcher dispatcher = Dispatchers.getDefault();
                    CoroutineName name = new CoroutineName("MapMainFragment(showRadioInformationDialog)");
                    BuildersKt.launch(scope, dispatcher.plus(name), CoroutineStart.DEFAULT,
                            new ShowRadioInformationCoroutine(fragment, null));
                    return Unit.INSTANCE;
                }
            default:
                {
                    ResultKt.throwOnFailure(result);
                    CoroutineDispatcher dispatcher = Dispatchers.getDefault();
                    CoroutineName name = new CoroutineName("OfflineMapFragment(showRadioInformationDialog)");
                    // This scope is created on the spot and is not tied to the fragment's
                    // lifecycle, so nothing here cancels OfflineMapInitCoroutine when the fragment
                    // goes away. The empty context adds nothing to the dispatcher and name.
                    BuildersKt.launch(CoroutineScopeKt.CoroutineScope(dispatcher.plus(name)), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                            new OfflineMapInitCoroutine((OfflineMapFragment) receiver, null));
                    return Unit.INSTANCE;
                }
        }
    }
}
