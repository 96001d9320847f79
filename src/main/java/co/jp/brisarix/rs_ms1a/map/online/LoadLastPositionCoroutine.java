package co.jp.brisarix.rs_ms1a.map.online;

import com.google.android.gms.maps.model.LatLng;

import command.CommandResult;
import app.dialog.DialogDelegate;
import map.ui.MapFragmentBase;
import frame.decode.PositionCodec;
import app.callbacks.RadioDataUtils;
import app.tasks.DispatchTask;

/**
 * Reads the current position from the radio and hands it to the UI thread.
 */
public final class LoadLastPositionCoroutine extends G1.h_2 implements N1.p_2 {
    public final MapMainFragment fragment;

    public LoadLastPositionCoroutine(MapMainFragment fragment, E1.d_2 completion) {
        super(2, completion);
        this.fragment = fragment;
    }

    @Override
    public final Object c(Object scope, Object completion) {
        Y1.z_2 coroutineScope = (Y1.z_2) scope;
        LoadLastPositionCoroutine coroutine = (LoadLastPositionCoroutine) f((E1.d_2) completion, coroutineScope);
        C1.h_2 unit = C1.h_2.c;
        coroutine.g(unit);
        return unit;
    }

    @Override
    public final E1.d_2 f(E1.d_2 completion, Object value) {
        return new LoadLastPositionCoroutine(this.fragment, completion);
    }

    @Override
    public final Object g(Object result) {
        android.support.v4.media.session.a_2.f0(result);
        // A reply of any other type is treated as no position.
        CommandResult commandResult = new DialogDelegate(10).receiveCommand(android.support.v4.media.session.a_2.R());
        PositionCodec positionCodec;
        if (commandResult instanceof PositionCodec) {
            positionCodec = (PositionCodec) commandResult;
        } else {
            positionCodec = null;
        }
        // On any failure nothing is sent to the UI and the map keeps its current state.
        if (positionCodec != null && positionCodec.isValid()) {
            LatLng latLng = RadioDataUtils.parseLatLng(String.valueOf(positionCodec.latitude), String.valueOf(positionCodec.longitude));
            if (latLng != null) {
                MapFragmentBase mapFragment = this.fragment;
                // Action 13 of DispatchTask receives the new position on the UI thread.
                mapFragment.s().runOnUiThread(new DispatchTask(mapFragment, 13, latLng));
            }
        }
        return C1.h_2.c;
    }
}
