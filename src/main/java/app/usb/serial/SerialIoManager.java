/*
 * Runs a loop on its own thread that moves data between a USB serial port and a SerialPortHolder.
 * Each pass reads up to one packet and hands a copy to the holder's scope callback. It then writes
 * out whatever has been queued in writeBuffer. stop() only requests an end, and the loop exits
 * before its next pass. Any failure closes the holder and clears its port, connection and I/O
 * manager, and the state always ends as STOPPED. State is guarded by this object's monitor; the
 * two buffers have their own locks.
 */
package app.usb.serial;

import app.callbacks.SwitchLambda;

import com.hoho.android.usbserial.driver.SerialTimeoutException;
import com.hoho.android.usbserial.driver.UsbSerialPort;
import com.hoho.android.usbserial.util.SerialInputOutputManager;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Objects;

import app.usb.serial2.SerialPortHolder;

public final class SerialIoManager implements Runnable {
    public final SerialPortHolder listener;
    public SerialInputOutputManager.State state;
    public final UsbSerialPort port;
    public final ByteBuffer readBuffer;
    public int readTimeout;
    public final Object readLock;
    public final int threadPriority;
    public final ByteBuffer writeBuffer;
    public final Object writeLock;

    public SerialIoManager(UsbSerialPort port, SerialPortHolder listener) {
        // Passed to android.os.Process.setThreadPriority when the loop starts; a value of 0 would
        // skip that call.
        this.threadPriority = -19;
        this.readTimeout = 0;
        this.readLock = new Object();
        this.writeLock = new Object();
        // Outgoing bytes collect here between passes; its position is the number of bytes waiting
        // to be sent.
        this.writeBuffer = ByteBuffer.allocate(4096);
        this.state = SerialInputOutputManager.State.STOPPED;
        this.port = port;
        this.listener = listener;
        // Sized to the read endpoint's maximum packet size, so one read returns at most one
        // packet.
        this.readBuffer = ByteBuffer.allocate(port.getReadEndpoint().getMaxPacketSize());
    }

    public final void pumpData() throws IOException {
        byte[] buffer;
        synchronized (this.readLock) {
            buffer = this.readBuffer.array();
        }

        // len is the number of bytes read; 0 or less means nothing arrived, and the write phase
        // still runs.
        int len = this.port.read(buffer, this.readTimeout);
        if (len > 0) {
            SerialPortHolder currentListener;
            synchronized (this) {
                currentListener = this.listener;
            }
            if (currentListener != null) {
                // The read array is reused on the next pass, so the callback receives its own copy
                // of exactly len bytes.
                byte[] data = new byte[len];
                System.arraycopy(buffer, 0, data, 0, len);
                if (len != 0) {
                    SerialPortHolder serialPortHolder = currentListener;
                    SwitchLambda callback = serialPortHolder.scope;
                    if (callback != null) {
                        callback.invoke(data);
                    }
                }
            }
        }

        byte[] pending;
        synchronized (this.writeLock) {
            // Taking the queued bytes and clearing the buffer under writeLock lets other threads
            // keep queuing while the port write runs outside the lock.
            int i = this.writeBuffer.position();
            if (i > 0) {
                pending = new byte[i];
                this.writeBuffer.rewind();
                this.writeBuffer.get(pending, 0, i);
                this.writeBuffer.clear();
            } else {
                pending = null;
            }
        }

        if (pending != null) {
            try {
                this.port.write(pending, 0);
            } catch (SerialTimeoutException s) {
                // put the unsent bytes back, ahead of anything queued meanwhile
                synchronized (this.writeLock) {
                    int queued = this.writeBuffer.position();
                    byte[] newer;
                    if (queued > 0) {
                        newer = new byte[queued];
                        this.writeBuffer.rewind();
                        this.writeBuffer.get(newer, 0, queued);
                        this.writeBuffer.clear();
                    } else {
                        newer = null;
                    }
                    // Only the unsent tail is requeued. For example, with 100 pending bytes, 40
                    // transferred and 10 newer bytes queued, the buffer ends up holding 60 old
                    // bytes followed by the 10 newer ones.
                    this.writeBuffer.put(pending, s.bytesTransferred, pending.length - s.bytesTransferred);
                    if (newer != null) {
                        this.writeBuffer.put(newer);
                    }
                }
            }
        }
    }

    public final synchronized SerialInputOutputManager.State getState() {
        return this.state;
    }

    /**
     * Only RUNNING moves to STOPPING. The loop sees this after its current pumpData returns, and
     * STOPPED is set at the end of run.
     */
    public final synchronized void stop() {
        if (this.getState() == SerialInputOutputManager.State.RUNNING) {
            this.state = SerialInputOutputManager.State.STOPPING;
        }
    }

    @Override
    public final void run() {
        synchronized (this) {
            // run may start only from STOPPED, so a second start while the loop is active throws
            // instead of running two loops on one port.
            if (this.getState() != SerialInputOutputManager.State.STOPPED) {
                throw new IllegalStateException("Already running");
            }
            this.state = SerialInputOutputManager.State.RUNNING;
        }

        try {
            int priority = this.threadPriority;
            if (priority != 0) {
                android.os.Process.setThreadPriority(priority);
            }
            while (this.getState() == SerialInputOutputManager.State.RUNNING) {
                this.pumpData();
            }
            Objects.toString(this.getState());
        } catch (Throwable e) {
            if (this.port.isOpen()) {
                e.getMessage();
            }
            SerialPortHolder currentListener;
            synchronized (this) {
                currentListener = this.listener;
            }
            if (currentListener != null) {
                try {
                    if (!(e instanceof Exception)) {
                        new Exception(e);
                    }
                    SerialPortHolder holder = currentListener;
                    holder.close();
                    holder.serialPort = null;
                    holder.connection = null;
                    holder.ioManager = null;
                } catch (Throwable e1) {
                    e1.getMessage();
                }
            }
        } finally {
            // Reset even after a failure, so the same instance can be run again.
            synchronized (this) {
                this.state = SerialInputOutputManager.State.STOPPED;
            }
        }
    }
}
