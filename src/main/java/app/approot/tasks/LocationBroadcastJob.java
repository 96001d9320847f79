/*
 * Runs as a Kotlin coroutine body that waits for the activity's service to start and then
 * broadcasts a stored map position. invoke builds a fresh copy through create and runs
 * invokeSuspend once, which polls MainActivity.serviceStarted. If the flag turns true, it sends an
 * intent limited to the app's own package carrying latitude and longitude. If five minutes pass
 * first, it clears binding on the activity's radioController instead.
 */
package app.approot.tasks;

import android.content.Intent;

import co.jp.brisarix.rs_ms1a.app.AppSupport;
import co.jp.brisarix.rs_ms1a.app.RsMs1aApplication;
import co.jp.brisarix.rs_ms1a.approot.MainActivity;

import com.google.android.gms.maps.model.LatLng;

import app.comm.ServiceTransport;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class LocationBroadcastJob extends SuspendLambda implements Function2<Object, Object, Object> {
    public final MainActivity activity;
    public final LatLng position;

    public LocationBroadcastJob(MainActivity mainActivity, LatLng latLng, Continuation continuation) {
        super(2, continuation);
        this.activity = mainActivity;
        this.position = latLng;
    }

    /**
     * The whole body runs synchronously on the calling thread, and Unit is returned directly
     * because invokeSuspend never suspends.
     */
    @Override
    public final Object invoke(Object obj, Object obj2) {
        CoroutineScope taskScope = (CoroutineScope) obj;
        LocationBroadcastJob locationBroadcastJob = (LocationBroadcastJob) create(taskScope, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        locationBroadcastJob.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new LocationBroadcastJob(this.activity, this.position, continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // Rethrows if the resumed result carries a failure, before any polling starts.
        ResultKt.throwOnFailure(obj);
        long currentTimeMillis = System.currentTimeMillis();
        // Loops without any delay, rereading serviceStarted on each pass, until the flag is true
        // or more than 300000 ms (five minutes) have passed since entry.
        while (true) {
            MainActivity mainActivity = this.activity;
            if (mainActivity.serviceStarted) {
                LatLng latLng = this.position;
                // The broadcast carries the coordinates of a new LatLng built from the stored
                // position.
                LatLng latLng2 = new LatLng(latLng.latitude, latLng.longitude);
                Intent intent = new Intent("co.jp.brisarix.rs_ms1a.map.online.move.from.rx.history");
                RsMs1aApplication rsMs1aApplication = RsMs1aApplication.instance;
                // setPackage limits delivery to receivers inside this app's package.
                intent.setPackage(AppSupport.getApplicationInstance().getPackageName());
                intent.putExtra("intent_key_lat_flag", latLng2.latitude);
                intent.putExtra("intent_key_lng_flag", latLng2.longitude);
                mainActivity.sendBroadcast(intent);
            } else if (System.currentTimeMillis() - currentTimeMillis > 300000L) {
                ServiceTransport serviceTransport = mainActivity.radioController;
                if (serviceTransport != null) {
                    serviceTransport.binding = false;
                }
            } else {
                continue;
            }
            return Unit.INSTANCE;
        }
    }
}
