/*
 * Reacts to the binding callbacks of a ServiceTransport's connection service, and every callback
 * clears the transport's binding flag. On connect, it takes the transport from the binder
 * according to connectType, calls connect with connectionInfo, links the transport back to the
 * ServiceTransport, and stops the service if any step fails. The result is then shown through the
 * activity in connectionInfo. Mode 1 launches a Bluetooth status check on success. Other modes
 * notify the activity, check the radio commander's connect state, show a message on failure, and
 * hide the loading indicator.
 */
package app.comm;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import app.approot.tasks.MainActivityHelpers;

import app.connection.BluetoothStatusCheck;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;
import kotlin.coroutines.EmptyCoroutineContext;
import app.approot.tasks.ActionBarDelegate;

import co.jp.brisarix.library.communication.TransportManager;
import co.jp.brisarix.rs_ms1a.app.AppSupport;
import co.jp.brisarix.rs_ms1a.approot.MainActivity;

public final class ServiceConnectionListener implements ServiceConnection {

    public final ServiceTransport connection;

    public ServiceConnectionListener(ServiceTransport connection) {
        super();
        this.connection = connection;
    }

    @Override
    public final void onBindingDied(ComponentName name) {
        connection.binding = false;
    }

    @Override
    public final void onNullBinding(ComponentName name) {
        connection.binding = false;
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        this.connection.binding = false;
        this.connection.stopServiceByName(name);

        MainActivity activity;
        // On disconnect, the message shown depends only on whether the mode is 1; nothing is shown
        // when connectionInfo is null.
        ActionBarDelegate target = this.connection.connectionInfo;
        if (target != null) {
            switch (target.mode) {
                case 1:
                    activity = target.activity;
                    activity.showMessage(activity.getString(2131886257), false);
                    break;

                default:
                    activity = target.activity;
                    activity.showMessage(activity.getString(2131887040), false);
                    break;
            }
        }
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder service) {
        this.connection.binding = false;

        boolean connected = true;
        try {
            switch (this.connection.connectType) {
                case BLUETOOTH:
                    // The binder is cast to the type that matches connectType; a mismatched binder
                    // throws, and the catch turns that into a failed connection.
                    this.connection.transport = ((BluetoothConnector) service).bluetoothService;
                    break;

                case USB:
                    this.connection.transport = ((UsbConnector) service).openUsb();
                    break;

                default:
                    connected = false;
                    break;
            }

            if (connected && this.connection.transport != null) {
                // connect is only called when connectionInfo is set, while the back-link below is
                // assigned even when connect returns false.
                connected = (this.connection.transport != null)
                        && this.connection.connectionInfo != null
                        && this.connection.transport.connect(this.connection.connectionInfo);
                this.connection.transport.connection = this.connection;
            } else {
                connected = false;
            }
        } catch (Exception e) {
            connected = false;
        }

        if (!connected) {
            // The service is stopped before any message is shown, so the UI always reports on an
            // already stopped service.
            this.connection.stopService();
        }

        MainActivity finalActivity;

        ActionBarDelegate target = this.connection.connectionInfo;
        if (target != null) {
            switch (target.mode) {
                case 1:
                    if (connected) {
                        MainActivity targetActivity = target.activity;
                        // Each successful mode-1 connection gets its own Main-dispatcher scope, so
                        // the status check runs on the UI thread and is not tied to the activity's
                        // lifecycle here.
                        CoroutineScope scope = CoroutineScopeKt.CoroutineScope(Dispatchers.getMain());
                        BuildersKt.launch(scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (s, c) -> new BluetoothStatusCheck(targetActivity).run(c));
                    }
                    break;

                default:
                    ServiceTransport commander = AppSupport.getRadioCommander();
                    MainActivity targetActivity = target.activity;

                    if (connected) {
                        MainActivityHelpers.onServiceBound(targetActivity);
                        // A bind that succeeded still counts as failed unless the radio commander
                        // reports Success, which sends it down the same message and stopService
                        // path.
                        if (commander.getConnectState() != TransportManager.ConnectState.Success) {
                            connected = false;
                        }
                    }
                    if (!connected) {
                        String message = targetActivity.getString(2131887039);
                        targetActivity.showMessage(message, false);
                        commander.stopService();
                    }

                    finalActivity = target.activity;
                    // For modes other than 1, the loading indicator is hidden on both success and
                    // failure; mode 1 leaves it alone here.
                    finalActivity.hideLoading();
                    break;
            }
        }
    }
}
