package co.jp.brisarix.rs_ms1a.map.offline;

import Y1.z_2;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Message;

import co.jp.brisarix.rs_ms1a.app.AppSupport;

import app.callbacks.RadioDataUtils;
import app.dialog.DialogDelegate;
import frame.decode.PositionCodec;

import com.google.android.gms.maps.model.LatLng;

/**
 * Reads the current position from the transceiver, stores it as the last position
 * and hands the result to the UI thread.
 */
public final class LastPositionSaver extends G1.h_2 implements N1.p_2 {
    /**
     * When true, no position is read from the transceiver and the UI gets what = 1 with no
     * position.
     */
    public final boolean restore;
    public final SharedPreferences preferences;
    public final OfflineMapFragment fragment;
    public final boolean getLocation;

    public LastPositionSaver(boolean restore, SharedPreferences preferences, OfflineMapFragment fragment,
            boolean getLocation, E1.d_2 completion) {
        // Arity 2 matches c, which takes a scope and a completion.
        super(2, completion);
        this.restore = restore;
        this.preferences = preferences;
        this.fragment = fragment;
        this.getLocation = getLocation;
    }

    @java.lang.Override()
    public final Object c(Object receiver, Object completion) {
        z_2 scope = (z_2) receiver;
        LastPositionSaver task = (LastPositionSaver) f((E1.d_2) completion, scope);
        C1.h_2 unit = C1.h_2.c;
        task.g(unit);
        return unit;
    }

    @java.lang.Override()
    public final E1.d_2 f(E1.d_2 completion, Object value) {
        return new LastPositionSaver(restore, preferences, fragment, getLocation, completion);
    }

    @java.lang.Override()
    public final Object g(Object result) {
        android.support.v4.media.session.a_2.f0(result);
        Message message = new Message();
        boolean restore = this.restore;
        // 1 = no position available, 0 = position obtained
        int what = 1;
        LatLng position = null;
        if (!restore) {
            // The transceiver is queried only while connected; otherwise the result is what = 1.
            if (AppSupport.getInstance().isConnected()) {
                PositionCodec gps = (PositionCodec) new DialogDelegate(10).execute(android.support.v4.media.session.a_2.R());
                if (gps != null && gps.isValid()) {
                    LatLng latLng = RadioDataUtils.toLatLng(String.valueOf(gps.latitude), String.valueOf(gps.longitude));
                    if (latLng != null) {
                        // Stored as strings; only a position that converts to a LatLng is saved.
                        SharedPreferences.Editor editor = this.preferences.edit();
                        editor.putString("pref_key_my_position_lat", String.valueOf(latLng.latitude));
                        editor.putString("pref_key_my_position_lng", String.valueOf(latLng.longitude));
                        editor.apply();
                        what = 0;
                        position = latLng;
                    }
                }
            }
        }
        message.what = what;
        message.obj = position;
        Activity activity = this.fragment.requireActivity();
        OfflineMapFragment fragment = this.fragment;
        boolean getLocation = this.getLocation;
        SharedPreferences preferences = this.preferences;
        boolean restoreFlag = this.restore;
        // The result is handed to the UI thread because the fragment's views may only be changed
        // there.
        activity.runOnUiThread(new LastPositionApplier(message, preferences, restoreFlag, fragment, getLocation));
        return C1.h_2.c;
    }
}
