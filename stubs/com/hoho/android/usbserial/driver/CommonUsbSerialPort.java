/*
 * Stand-in for usb-serial-for-android (com.hoho.android.usbserial, not served by any registry):
 * the shared part of the ports below, over android.hardware.usb bulk transfers.
 */
package com.hoho.android.usbserial.driver;

import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbRequest;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.concurrent.TimeoutException;

/**
 * Opening stores the connection, has the subclass's openInt claim interfaces and set both
 * endpoints, then sets up one UsbRequest on the read endpoint; if any step fails, it closes and
 * rethrows. Each read queues at most one max-size packet and waits for it, cancelling and
 * returning 0 on a timeout. Each write sends packet-sized bulk transfers under one shared
 * deadline. Closing releases the interfaces and clears the connection and endpoints, so open can
 * run again.
 */
abstract class CommonUsbSerialPort implements UsbSerialPort {

    protected final UsbDevice device;
    protected final int portNumber;
    protected UsbDeviceConnection connection;
    protected UsbEndpoint readEndpoint;
    protected UsbEndpoint writeEndpoint;
    /** Reads go through a UsbRequest, one packet of the read endpoint at a time (as the library does). */
    protected UsbRequest readRequest;

    CommonUsbSerialPort(UsbDevice device, int portNumber) {
        this.device = device;
        this.portNumber = portNumber;
    }

    /** Claims the interfaces and finds readEndpoint / writeEndpoint. */
    protected abstract void openInt() throws IOException;

    @Override
    public void open(UsbDeviceConnection connection) throws IOException {
        if (this.connection != null) {
            throw new IOException("Already open");
        }
        if (connection == null) {
            throw new IllegalArgumentException("Connection is null");
        }
        this.connection = connection;
        try {
            openInt();
            if (readEndpoint == null || writeEndpoint == null) {
                throw new IOException("Could not get read & write endpoints");
            }
            readRequest = new UsbRequest();
            if (!readRequest.initialize(connection, readEndpoint)) {
                throw new IOException("Could not initialize the read request");
            }
        } catch (IOException | RuntimeException e) {
            try {
                close();
            } catch (Exception ignored) {
            }
            throw e;
        }
    }

    @Override
    public void close() throws IOException {
        if (connection == null) {
            throw new IOException("Already closed");
        }
        try {
            for (int i = 0; i < device.getInterfaceCount(); i++) {
                connection.releaseInterface(device.getInterface(i));
            }
        } catch (Exception ignored) {
        }
        if (readRequest != null) {
            readRequest.close();
            readRequest = null;
        }
        connection.close();
        connection = null;
        readEndpoint = null;
        writeEndpoint = null;
    }

    @Override
    public boolean isOpen() {
        return connection != null;
    }

    @Override
    public UsbEndpoint getReadEndpoint() {
        return readEndpoint;
    }

    @Override
    public int read(byte[] dest, int timeoutMillis) throws IOException {
        if (connection == null) {
            throw new IOException("Connection closed");
        }
        if (dest.length == 0) {
            throw new IllegalArgumentException("Read buffer too small");
        }
        ByteBuffer buffer = ByteBuffer.wrap(dest, 0, Math.min(dest.length, readEndpoint.getMaxPacketSize()));
        if (!readRequest.queue(buffer)) {
            throw new IOException("Queueing the read request failed");
        }
        try {
            UsbRequest done = timeoutMillis == 0 ? connection.requestWait() : connection.requestWait(timeoutMillis);
            if (done != readRequest) {
                throw new IOException("Waiting for the read request failed");
            }
        } catch (TimeoutException e) {
            readRequest.cancel();
            return 0;
        }
        return buffer.position();
    }

    @Override
    public void write(byte[] src, int timeoutMillis) throws IOException {
        if (connection == null) {
            throw new IOException("Connection closed");
        }
        int offset = 0;
        long deadline = System.currentTimeMillis() + timeoutMillis;
        while (offset < src.length) {
            int chunk = Math.min(src.length - offset, writeEndpoint.getMaxPacketSize());
            int remaining = 0;
            if (timeoutMillis != 0) {
                remaining = (int) (deadline - System.currentTimeMillis());
                if (remaining <= 0) {
                    throw new SerialTimeoutException("Error writing " + src.length + " bytes", offset);
                }
            }
            int written = connection.bulkTransfer(writeEndpoint, src, offset, chunk, remaining);
            if (written <= 0) {
                if (timeoutMillis != 0) {
                    throw new SerialTimeoutException("Error writing " + src.length + " bytes", offset);
                }
                throw new IOException("Error writing " + src.length + " bytes at offset " + offset);
            }
            offset += written;
        }
    }

    protected void controlOut(int requestType, int request, int value, int index, byte[] data) throws IOException {
        int result = connection.controlTransfer(requestType, request, value, index, data,
                data == null ? 0 : data.length, 5000);
        if (result < 0) {
            throw new IOException("Control transfer " + request + " failed: " + result);
        }
    }
}
