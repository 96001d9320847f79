/*
 * A Function1 callback with two modes fixed by the constructor: mode 0 takes a UsbDevice and
 * starts a connection, mode 1 takes a Boolean permission result. In mode 0 a shared Ref holds the
 * connect state, starting as Failure. The UI callback and the background runner given to connect
 * both receive that Ref. Right after connect returns, a value still equal to Failure sends a
 * failure broadcast, stops the transport service and refreshes the fragment. In mode 1 a granted
 * permission starts a connection unless the transport is already connected, and a denial only
 * refreshes the fragment.
 */
package app.connection;

import app.approot.tasks.MainActivityHelpers;

import app.export.BackgroundTaskRunner;
import app.offlinemap.UiCallbackLambda;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Ref;

import kotlin.jvm.functions.Function1;

import kotlin.Unit;

import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbDevice;

import co.jp.brisarix.library.communication.TransportManager;
import co.jp.brisarix.library.utils.ApplicationUtils;
import co.jp.brisarix.rs_ms1a.app.AppSupport;
import co.jp.brisarix.rs_ms1a.app.RsMs1aApplication;
import co.jp.brisarix.rs_ms1a.approot.MainActivity;
import co.jp.brisarix.rs_ms1a.approot.MyMenu;

import app.comm.ServiceTransport;

public final class UsbPermissionAction extends Lambda implements Function1 {
    /**
     * 0 comes from the three-argument constructor and handles a device; 1 comes from the
     * two-argument one and handles a Boolean.
     */
    public final int mode;
    public final MainActivity activity;
    public final ServiceTransport radio;

    public UsbPermissionAction(MainActivity activity, ServiceTransport radio) {
        super(1);
        this.mode = 1;
        this.activity = activity;
        this.radio = radio;
    }

    public UsbPermissionAction(MainActivity activity, ServiceTransport radio, UsbDevice device) {
        super(1);
        this.mode = 0;
        this.activity = activity;
        this.radio = radio;
    }

    @Override
    public final Object invoke(Object result) {
        MainActivity mainActivity;
        switch(this.mode) {
            case 0:
                UsbDevice usbDevice = (UsbDevice)result;
                // A Ref lets the lambdas passed to connect update a state that is read again
                // below.
                Ref.ObjectRef res = new Ref.ObjectRef();
                TransportManager.ConnectState failure = TransportManager.ConnectState.Failure;
                res.element = failure;
                ServiceTransport transport = this.radio;
                mainActivity = this.activity;
                if(usbDevice != null) {
                    mainActivity.connect(new UiCallbackLambda(mainActivity, res, transport, usbDevice, 1), new BackgroundTaskRunner(3, res));
                } else {
                    res.element = failure;
                }
                // A null device leaves the state at Failure, so it always takes this cleanup path.
                if(res.element == failure) {
                    Intent intent = new Intent("co.jp.rs_ms1a.service.start.connection");
                    RsMs1aApplication companion = RsMs1aApplication.instance;
                    intent.setPackage(AppSupport.getApplicationInstance().getPackageName());
                    intent.putExtra("intent_key_boolean_flag", false);
                    intent.putExtra("intent_key_resource_id", 2131887039);
                    Context appContext = ApplicationUtils.getAppContext();
                    if(appContext != null) {
                        appContext.sendBroadcast(intent);
                    }
                    // The service is stopped after the broadcast so that listeners are told before
                    // the transport goes down.
                    transport.stopService();
                    mainActivity.refreshFragment();
                }
                return Unit.INSTANCE;
            default:
                // The argument must be a non-null Boolean, or the cast or unboxing throws.
                boolean success = ((Boolean)result).booleanValue();
                mainActivity = this.activity;
                if(success) {
                    ServiceTransport transport2 = this.radio;
                    Intrinsics.checkNotNullParameter(mainActivity, "<this>");
                    // Only a transport that is not already connected starts a new connect, with no
                    // menu selected.
                    if(!transport2.isConnected()) {
                        MainActivityHelpers.connect(mainActivity, mainActivity, false, MyMenu.NONE);
                    }
                } else {
                    mainActivity.refreshFragment();
                }
                return Unit.INSTANCE;
        }
    }
}
