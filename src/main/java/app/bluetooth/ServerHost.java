/*
 * Ties a Bluetooth adapter to the handler for accepted clients and to a listening socket that is
 * not opened until serverSocket is first read.
 */
package app.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothServerSocket;

import app.approot.tasks.BluetoothConnectLambda;
import app.export.BackgroundTaskRunner;
import kotlin.Lazy;
import kotlin.LazyKt;

/**
 * Server side of a Bluetooth link: the listening RFCOMM socket, created on first use, and the
 * handler for an accepted client socket.
 */
public final class ServerHost {
    public final BluetoothAdapter adapter;
    public final BluetoothConnectLambda acceptHandler;
    /**
     * Kotlin's lazy() defaults to synchronized mode, so the socket is created at most once even
     * when two threads ask at the same time. If its initializer throws, the next access tries
     * again.
     */
    public final Lazy<BluetoothServerSocket> serverSocket;

    public ServerHost(BluetoothAdapter adapter, BluetoothConnectLambda acceptHandler) {
        this.adapter = adapter;
        this.acceptHandler = acceptHandler;
        // kind 6 of BackgroundTaskRunner opens the server socket
        this.serverSocket = LazyKt.lazy(new BackgroundTaskRunner(6, this));
    }
}
