/*
 * Keeps a Bluetooth link as a service. connect looks up the adapter, registers a StateReceiver for
 * adapter on/off broadcasts and calls refreshConnection, which launches a connect job only when
 * none exists. handleConnected, given a socket, launches the read job and marks the state
 * CONNECTED. The enabled flag, state, jobs and session are shared by these paths. write,
 * disconnect, the body of refreshConnection and handleConnected all lock the service instance, so
 * none of them overlap. While enabled is false, every state assignment resolves to IDLE.
 */
package co.jp.brisarix.library.communication

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothManager
import android.bluetooth.BluetoothSocket
import android.content.Context
import android.content.IntentFilter
import android.content.pm.PackageManager
import app.comm.socket.SocketSession
import co.jp.brisarix.library.bluetooth.StateReceiver
import co.jp.brisarix.library.bluetooth.BluetoothConstant.Companion.BtState
import co.jp.brisarix.library.communication.usb.`FtdiSerial$Companion$WriteResult` as WriteResult
import app.comm.adapterStopTask
import app.comm.BluetoothConnector
import app.comm.cancelJobsLauncher
import app.comm.ConnectionService
import app.comm.runSocketSessionCoroutine
import app.comm.startReaderLauncher2
import app.comm.startReaderLauncher3
import java.io.IOException
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import app.approot.tasks.ActionBarDelegate

class BluetoothComService :
    ConnectionService()
{
    //region Members

    @JvmField
    var adapter: BluetoothAdapter? = null;

    @JvmField
    var enabled = false;

    /**
     * The lock is the enum value currently held, not the service. While enabled is false, any
     * assignment stores IDLE; for example, setting CONNECTED with enabled false leaves IDLE.
     */
    var state: BtState = BtState.IDLE
        get() = synchronized(field) { field }
        set(state) {
            synchronized(field) {
                field = when (enabled) {
                    true -> state;
                    else -> BtState.IDLE;
                }
            }
        }

    @JvmField
    var connectJob: Job? = null;

    @JvmField
    var acceptJob: Job? = null;

    @JvmField
    var readJob: Job? = null;

    @JvmField
    var connection2: SocketSession? = null;

    @JvmField
    var device: BluetoothDevice? = null;

    @JvmField
    var stateReceiver: StateReceiver? = null;

    /**
     * True only for CONNECTED. Because of the setter, this is always false while enabled is false.
     */
    override fun isConnected(): Boolean = BtState.CONNECTED == state;

    //endregion

    //region Lifecycle

    override fun onCreate() {
        super.onCreate();
        binder = BluetoothConnector(this);
    }

    override fun onDestroy() {
        // Cleared before disconnect, so the IDLE assignment there and any later assignment also
        // resolve to IDLE.
        enabled = false;

        disconnect();

        stateReceiver?.let {
            // The receiver is unregistered once and then nulled, so a second destroy path skips
            // this step.
            unregisterReceiver(it);

            stateReceiver = null;
        }

        super.onDestroy();
    }

    //endregion

    //region Public methods

    override fun connect(delegate: ActionBarDelegate): Boolean {
        target = delegate;

        val context: Context = applicationContext;
        if (!context.packageManager.hasSystemFeature(PackageManager.FEATURE_BLUETOOTH))
            return false;

        val manager = context.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager;

        // Reset first, so a missing adapter leaves the field null after the early return below.
        adapter = null;

        val bluetoothAdapter = manager.adapter ?: return false;

        adapter = bluetoothAdapter;

        // The first callback enables the service and retries the connection. The second disables
        // it and tears the link down.
        val receiver = StateReceiver(
            {
                enabled = true;
                refreshConnection();
            },
            {
                enabled = false;
                disconnect();
            }
        );
        stateReceiver = receiver;

        val filter = IntentFilter();
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        registerReceiver(receiver, filter);

        // Taken from the adapter now, because the receiver only reports later changes.
        enabled = bluetoothAdapter.isEnabled;

        refreshConnection();

        // Returns false when Bluetooth is present but switched off, even though the receiver stays
        // registered.
        return bluetoothAdapter.isEnabled;
    }

    @Synchronized
    override fun write(buf: ByteArray): WriteResult {
        return try {
            // Both conditions are required, so a write only reports SUCCESS when a session
            // exists.
            if (BtState.CONNECTED == state && null != connection2) {
                try {
                    // An IOException from the stream makes the result FAILURE.
                    connection2?.outputStream?.write(buf);
                } catch (ex: IOException) {
                    return WriteResult.FAILURE;
                };

                WriteResult.SUCCESS;
            } else {
                WriteResult.NOT_CONNECT;
            };
        } catch (ex: Exception) {
            // Exceptions other than the stream IOException, for example from reading state, also
            // end as FAILURE.
            WriteResult.FAILURE;
        };
    }

    //endregion

    //region Private methods

    fun refreshConnection() {
        // A disabled service is forced to IDLE and starts no jobs.
        if (!enabled) {
            state = BtState.IDLE;

            return;
        };

        // Branches on ordinal positions, so reordering the BtState constants changes which branch
        // each state takes.
        when (state.ordinal) {
            0, 1, 3, 4 -> {
                synchronized(this) {
                    try {
                        runBlocking { startReaderLauncher3(this@BluetoothComService) };

                        // An existing connect job is left running and no second job is launched.
                        when (connectJob) {
                            null -> {
                                when (adapter) {
                                    null -> {
                                        // Caught just below, so with no adapter the state is left
                                        // as it was instead of becoming DISCONNECTED.
                                        throw Exception("adapter is null");
                                    };

                                    else -> {
                                        connectJob = scope.launch { adapterStopTask(adapter!!, this@BluetoothComService) };
                                    };
                                };
                            };
                        };

                        state = BtState.DISCONNECTED;
                    } catch (ex: Exception) {
                    };
                };
            };

            // This ordinal goes straight to DISCONNECTED without launching anything.
            2 -> {
                state = BtState.DISCONNECTED;
            };

            else -> {
                // Do not overwrite current BtState.
            };
        };
    }

    /**
     * Holds the service lock for the whole blocking call, so writes wait until it finishes.
     */
    @Synchronized
    fun disconnect() {
        try {
            runBlocking { startReaderLauncher2(this@BluetoothComService) };

            // Reached only if the blocking call returns normally; an exception leaves the state
            // unchanged.
            state = BtState.IDLE;
        } catch (ex: Exception) {
        };
    }

    //endregion

    //region Companion object.

    companion object {
        const val NO_ID = 0;

        @JvmStatic
        fun handleConnected(service: BluetoothComService, socket: BluetoothSocket?, device: BluetoothDevice?) {
            // Locks the same monitor as the service's synchronized methods, so it cannot
            // interleave with write or disconnect.
            synchronized(service) {
                try {
                    runBlocking { cancelJobsLauncher(service) };

                    // A null socket launches no read job, but the device is still stored and the
                    // state still set.
                    when (socket) {
                        null -> {};
                        else -> {
                            service.readJob = service.scope.launch {
                                runSocketSessionCoroutine(this, service, socket) };
                        };
                    };

                    service.device = device;
                    // Becomes IDLE instead if Bluetooth was disabled meanwhile, yet the connect
                    // action below still runs.
                    service.state = BtState.CONNECTED;

                    // If this throws, the exception is swallowed and the state set above is kept.
                    service.target?.runConnectAction();
                } catch (ex: Exception) {
                };
            };
        }
    }

    //endregion
}
