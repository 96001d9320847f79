/*
 * Wraps a connected Bluetooth socket together with its two streams and the callbacks a reader
 * uses. The streams are fetched once in the constructor, so all later users share the same pair.
 */
package app.comm.socket;

import android.bluetooth.BluetoothSocket;

import java.io.InputStream;
import java.io.OutputStream;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;

/**
 * An open Bluetooth socket with its streams; the reader hands every chunk to sink
 * (session, bytes, count) and calls handler (session) when reading ends.
 */
public final class SocketSession {
    public final BluetoothSocket socket;
    public final Function3 sink;
    public final Function1 handler;
    public final InputStream input;
    public final OutputStream outputStream;

    public SocketSession(BluetoothSocket socket, Function3 sink, Function1 handler) {
        this.socket = socket;
        this.sink = sink;
        this.handler = handler;
        // If getInputStream throws, both streams stay null. If only getOutputStream throws, input
        // is set and outputStream stays null, so users must check each stream for null.
        InputStream in = null;
        OutputStream out = null;
        try {
            in = socket.getInputStream();
            out = socket.getOutputStream();
        } catch (Exception e) {
            // a closed socket has no streams
        }
        this.input = in;
        this.outputStream = out;
    }

    /**
     * Errors while closing are ignored, so a second close does no harm. Closing the socket also
     * makes a read blocked on its input stream fail.
     */
    public void close() {
        try {
            socket.close();
        } catch (Exception e) {
            // already closed
        }
    }
}
