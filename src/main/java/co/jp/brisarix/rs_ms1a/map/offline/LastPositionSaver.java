/*
 * Unless restoring, this asks the connected radio for a GPS fix and saves the parsed latitude and
 * longitude as strings in the shared preferences. It then passes the outcome to a MapUpdateTask
 * run on the activity's UI thread. invoke builds a new instance through create, carrying over the
 * four constructor values, and runs invokeSuspend at once, so the whole body runs on the calling
 * thread without suspending. On success the message's what is 0 and obj holds the LatLng;
 * otherwise what is 1 and obj is null.
 */
package co.jp.brisarix.rs_ms1a.map.offline;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Message;

import co.jp.brisarix.rs_ms1a.app.AppSupport;

import app.callbacks.RadioDataUtils;
import app.dialog.DialogDelegate;
import frame.decode.PositionCodec;

import com.google.android.gms.maps.model.LatLng;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

/**
 * Reads the current position from the transceiver, stores it as the last position
 * and hands the result to the UI thread.
 */
public final class LastPositionSaver extends SuspendLambda implements Function2<Object, Object, Object> {
    /**
     * When true, invokeSuspend skips the radio query and reports what = 1 with no position. The
     * value is also handed on to MapUpdateTask.
     */
    public final boolean restore;
    public final SharedPreferences preferences;
    public final OfflineMapFragment fragment;
    /**
     * Not read here; it is only passed on to MapUpdateTask together with the result.
     */
    public final boolean getLocation;

    public LastPositionSaver(boolean restore, SharedPreferences preferences, OfflineMapFragment fragment,
            boolean getLocation, Continuation completion) {
        // Arity 2 matches invoke, which takes a scope and a completion.
        super(2, completion);
        this.restore = restore;
        this.preferences = preferences;
        this.fragment = fragment;
        this.getLocation = getLocation;
    }

    /**
     * Runs the new instance's body directly, so Unit comes back only after the UI task has been
     * posted.
     */
    @java.lang.Override()
    public final Object invoke(Object receiver, Object completion) {
        CoroutineScope scope = (CoroutineScope) receiver;
        LastPositionSaver task = (LastPositionSaver) create(scope, (Continuation) completion);
        Unit unit = Unit.INSTANCE;
        task.invokeSuspend(unit);
        return unit;
    }

    @java.lang.Override()
    public final Continuation create(Object value, Continuation completion) {
        return new LastPositionSaver(restore, preferences, fragment, getLocation, completion);
    }

    @java.lang.Override()
    public final Object invokeSuspend(Object result) {
        // Through invoke the result is Unit, so this passes; a failed Result would be rethrown
        // before any work.
        ResultKt.throwOnFailure(result);
        Message message = new Message();
        boolean restore = this.restore;
        // 1 = no position available, 0 = position obtained
        int what = 1;
        LatLng position = null;
        if (!restore) {
            // A null, invalid or unparsable answer from the radio leaves what at 1, the same as a
            // missing connection.
            if (AppSupport.getRadioCommander().isConnected()) {
                PositionCodec gps = (PositionCodec) new DialogDelegate(10).execute(android.support.v4.media.session.CommandFactory.createPositionRequest());
                if (gps != null && gps.isValid()) {
                    LatLng latLng = RadioDataUtils.parseLatLng(String.valueOf(gps.latitude), String.valueOf(gps.longitude));
                    if (latLng != null) {
                        SharedPreferences.Editor editor = this.preferences.edit();
                        editor.putString("pref_key_my_position_lat", String.valueOf(latLng.latitude));
                        editor.putString("pref_key_my_position_lng", String.valueOf(latLng.longitude));
                        // apply writes asynchronously. The values are stored as decimal strings,
                        // e.g. a latitude of 35.5 becomes "35.5".
                        editor.apply();
                        what = 0;
                        position = latLng;
                    }
                }
            }
        }
        message.what = what;
        message.obj = position;
        // requireActivity throws IllegalStateException once the fragment is detached, and then
        // nothing is posted.
        Activity activity = this.fragment.requireActivity();
        OfflineMapFragment fragment = this.fragment;
        boolean getLocation = this.getLocation;
        SharedPreferences preferences = this.preferences;
        boolean restoreFlag = this.restore;
        activity.runOnUiThread(new MapUpdateTask(message, preferences, restoreFlag, fragment, getLocation));
        return Unit.INSTANCE;
    }
}
