/*
 * A no-argument callback whose action depends on kind, with the meaning of owner and value set by
 * that kind. Kind 0 carries a MapDialogFragment and MapTile and hands the import result to an
 * ActivityTask on the UI thread. Any other kind carries a ServiceTransport and UsbDevice for a USB
 * connection and writes the resulting connect state into stateRef. stateRef is the shared cell
 * through which the callback reads or returns a result.
 */
package app.offlinemap;

import android.app.Activity;
import android.hardware.usb.UsbDevice;
import app.approot.tasks.MainActivityHelpers;

import androidx.fragment.app.FragmentActivity;

import co.jp.brisarix.library.communication.TransportManager;
import co.jp.brisarix.rs_ms1a.approot.MainActivity;

import app.approot.tasks.ActivityTask;
import app.comm.ServiceTransport;
import app.radio.MapTile;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Ref;

public final class UiCallbackLambda extends Lambda implements Function0 {
    public final int kind;
    public final FragmentActivity activity;
    public final Ref.ObjectRef stateRef;
    public final Object owner;
    public final Object value;

    public UiCallbackLambda(FragmentActivity activity, Ref.ObjectRef stateRef, Object owner, Object value, int kind) {
        super(0);
        this.kind = kind;
        this.activity = activity;
        this.stateRef = stateRef;
        this.owner = owner;
        this.value = value;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0: {
                // For kind 0, value must be a MapTile and owner a MapDialogFragment, or the casts
                // throw ClassCastException.
                MapTile settings = (MapTile) this.value;
                Ref.ObjectRef stateRef = this.stateRef;
                Activity activity = this.activity;
                MapDialogFragment fragment = (MapDialogFragment) this.owner;
                // runOnUiThread runs the ActivityTask (kind 3) at once when already on the main
                // thread, and otherwise posts it there, so it can safely touch views.
                activity.runOnUiThread(new ActivityTask(stateRef, activity, fragment, settings, 3));
                return Unit.INSTANCE;
            }
            default: {
                // This branch needs activity to be a MainActivity, value a UsbDevice and owner a
                // ServiceTransport.
                TransportManager.CONNECT_TYPE type = TransportManager.CONNECT_TYPE.USB;
                // The device is assigned only when the launchTransport check passes for USB. Otherwise
                // stateRef keeps its earlier value.
                if (MainActivityHelpers.launchTransport((MainActivity) this.activity, type)) {
                    UsbDevice device = (UsbDevice) this.value;
                    ServiceTransport transport = (ServiceTransport) this.owner;
                    transport.usbDevice = device;
                    TransportManager.ConnectState state = transport.getConnectState();
                    this.stateRef.element = state;
                }
                return Unit.INSTANCE;
            }
        }
    }
}
