package co.jp.brisarix.rs_ms1a.map.online;

import android.content.SharedPreferences;

import androidx.lifecycle.O_2;

import co.jp.brisarix.rs_ms1a.app.AppSupport;
import co.jp.brisarix.rs_ms1a.map.offline.OfflineMapFragment;
import co.jp.brisarix.rs_ms1a.map.offline.OfflineMapInitCoroutine;

import com.google.android.gms.maps.model.LatLng;

import app.dialog.DialogDelegate;
import map.ui.MapFragmentBase;
import frame.decode.PositionCodec;
import app.callbacks.RadioDataUtils;

/**
 * Map tasks selected by {@code kind}: 0 reads the own position from the radio,
 * 1 and 2 start the radio information dialog for the online and offline map.
 */
public final class ShowRadioInfoCoroutine extends G1.h_2 implements N1.l_2 {
    public final int kind;
    public final MapFragmentBase receiver;

    /**
     * The one in the super call is the arity of the body, the completion alone.
     */
    public ShowRadioInfoCoroutine(MapFragmentBase mapFragmentBase, E1.d_2 completion, int kind) {
        super(1, completion);
        this.kind = kind;
        this.receiver = mapFragmentBase;
    }

    @Override
    public final Object d(Object value) {
        // The kind is copied onto the new instance so g runs the same branch.
        int kind = this.kind;
        E1.d_2 completion = (E1.d_2) value;
        switch (kind) {
            case 0:
                {
                    ShowRadioInfoCoroutine coroutine = new ShowRadioInfoCoroutine((MapMainFragment) receiver, completion, 0);
                    C1.h_2 unit = C1.h_2.c;
                    coroutine.g(unit);
                    return unit;
                }
            case 1:
                {
                    ShowRadioInfoCoroutine coroutine = new ShowRadioInfoCoroutine((MapMainFragment) receiver, completion, 1);
                    C1.h_2 unit = C1.h_2.c;
                    coroutine.g(unit);
                    return unit;
                }
            default:
                {
                    // Every kind other than 0 and 1 takes the offline branch and is forced to 2.
                    ShowRadioInfoCoroutine coroutine = new ShowRadioInfoCoroutine((OfflineMapFragment) receiver, completion, 2);
                    C1.h_2 unit = C1.h_2.c;
                    coroutine.g(unit);
                    return unit;
                }
        }
    }

    @Override
    public final Object g(Object result) {
        MapFragmentBase receiver = this.receiver;
        switch (kind) {
            case 0:
                {
                    android.support.v4.media.session.a_2.f0(result);
                    MapMainFragment fragment = (MapMainFragment) receiver;
                    int resultCode = 0;
                    // The pending flag is cleared before the radio is queried, so a new request
                    // may be made while this one runs.
                    fragment.myPositionPending = false;
                    O1.m_2 position = new O1.m_2();
                    // The default position is used unless every radio check below passes.
                    position.a = MapMainFragment.defaultPosition;
                    PositionCodec positionData;
                    LatLng latLng;
                    // Needs a connection, a non-null valid reply and parseable coordinates; any
                    // failure gives result code 1 and the saved or default position.
                    if (AppSupport.getRadioManager().isConnected()
                            && (positionData = (PositionCodec) new DialogDelegate(10).receiveCommand(android.support.v4.media.session.a_2.R())) != null
                            && positionData.isValid()
                            && (latLng = RadioDataUtils.parseLatLng(String.valueOf(positionData.latitude), String.valueOf(positionData.longitude))) != null) {
                        position.a = latLng;
                        // The good position is stored so a later failed read can fall back to it.
                        SharedPreferences.Editor editor = fragment.mPref.edit();
                        editor.putString("pref_key_my_position_lat", String.valueOf(((LatLng) position.a).latitude));
                        editor.putString("pref_key_my_position_lng", String.valueOf(((LatLng) position.a).longitude));
                        editor.apply();
                    } else {
                        resultCode = 1;
                    }
                    // Marker and camera changes must run on the UI thread.
                    fragment.s().runOnUiThread(new ShowMyPositionRunnable(resultCode, fragment, position));
                    return C1.h_2.c;
                }
            case 1:
                {
                    android.support.v4.media.session.a_2.f0(result);
                    MapMainFragment fragment = (MapMainFragment) receiver;
                    androidx.lifecycle.o_2 scope = O_2.e(fragment);
                    e2.d_2 dispatcher = Y1.I_2.a;
                    // The name labels the coroutine for debugging only.
                    Y1.y_2 name = new Y1.y_2("MapMainFragment(showRadioInformationDialog)");
                    Y1.A_2.k(scope, android.support.v4.media.session.a_2.N(dispatcher, name),
                            new ShowRadioInformationCoroutine(fragment, null), 2);
                    return C1.h_2.c;
                }
            default:
                {
                    android.support.v4.media.session.a_2.f0(result);
                    e2.d_2 dispatcher = Y1.I_2.a;
                    Y1.y_2 name = new Y1.y_2("OfflineMapFragment(showRadioInformationDialog)");
                    // This runs in a new standalone scope, not tied to the fragment lifecycle as
                    // the online case is.
                    Y1.A_2.k(Y1.A_2.a(android.support.v4.media.session.a_2.N(dispatcher, name)), null,
                            new OfflineMapInitCoroutine((OfflineMapFragment) receiver, null), 3);
                    return C1.h_2.c;
                }
        }
    }
}
