/*
 * Ties an adapter and a target device to the callback that gets the connection, with the client
 * socket created only on the first read of socketLazy.
 */
package app.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import app.comm.BluetoothSocketCallback;
import app.export.BackgroundTaskRunner;
import kotlin.Lazy;
import kotlin.LazyKt;

/**
 * Client side of a Bluetooth link: the RFCOMM socket to the device, created on first use, and the
 * callback that gets the connected socket (or null).
 */
public final class SocketHolder {
    public final BluetoothAdapter adapter;
    public final BluetoothDevice device;
    public final BluetoothSocketCallback callback;
    /**
     * Kotlin's lazy() defaults to synchronized mode, so the socket is created at most once across
     * threads. No socket object exists before the first access.
     */
    public final Lazy<BluetoothSocket> socketLazy;

    public SocketHolder(BluetoothAdapter adapter, BluetoothDevice device, BluetoothSocketCallback callback) {
        this.adapter = adapter;
        this.device = device;
        this.callback = callback;
        // the default kind of BackgroundTaskRunner creates the client socket
        this.socketLazy = LazyKt.lazy(new BackgroundTaskRunner(7, this));
    }
}
