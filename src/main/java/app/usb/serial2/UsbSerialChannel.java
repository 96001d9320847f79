/*
 * Runs a serial port through a SerialPortHolder and hands received data to callers from readQueue,
 * a queue of byte arrays that read drains and that open and close clear. open checks the device
 * with the holder's isSupported, applies the baud rate, connects and starts the holder. isOpen
 * reflects the holder's running flag. read and close are synchronized on the channel, but open and
 * write are not.
 */
package app.usb.serial2;

import app.usb.UsbId;

import android.content.Context;
import android.hardware.usb.UsbDevice;

import co.jp.brisarix.library.communication.usb.UsbErrorCode;
import co.jp.brisarix.rs_ms1a.CommonEnum;

import com.hoho.android.usbserial.driver.UsbSerialPort;

import java.util.Arrays;
import java.util.concurrent.ConcurrentLinkedQueue;

import app.callbacks.SwitchLambda;

public final class UsbSerialChannel implements SerialChannel {
    public static final UsbId[] SUPPORTED_IDS = {
            new UsbId(0X0403, 0X6001),
            new UsbId(0X0403, 0X6010),
            new UsbId(0X0403, 0X6011),
            new UsbId(0X0403, 0X6014),
            new UsbId(0X0403, 0X6015)
    };

    public SerialPortHolder serialPort;
    public ConcurrentLinkedQueue<byte[]> readQueue;
    /**
     * Holds the unread tail of a queued packet that was larger than the caller's buffer. read
     * serves it before polling the queue again.
     */
    public byte[] leftover;

    public UsbSerialChannel(Context context) {
        serialPort = new SerialPortHolder(context);
        readQueue = new ConcurrentLinkedQueue<>();
    }

    /** True when the device matches one of the device filters. */
    public boolean isSupported(UsbDevice device) {
        return serialPort.isSupported(device);
    }

    @Override
    public boolean isOpen() {
        return serialPort.running;
    }

    @Override
    public UsbErrorCode open(UsbDevice device, CommonEnum.BaudRate baudrate, boolean autoConnect) {
        UsbErrorCode errorCode = UsbErrorCode.FAILURE;
        // Clearing the queue and leftover first means no data from an earlier session reaches the
        // first read.
        readQueue.clear();
        leftover = null;

        try {
            if (device != null) {
                if (serialPort.isSupported(device)) {
                    serialPort.baudRate = baudrate;
                    UsbSerialPort port = serialPort.serialPort;
                    if (port != null) {
                        // Parameters are applied here only if the holder already has a port
                        // object, using 8 data bits, 1 stop bit and parity 0. The rate is also
                        // stored in baudRate on the holder.
                        port.setParameters(baudrate.baudRate, 8, 1, 0);
                    }

                    // SUCCESS needs both connect and start to return true. A null device returns
                    // FAILURE, and an unsupported one returns FAILURE_OPEN_ALL_DEVICES.
                    if (serialPort.connect(device)) {
                        if (serialPort.start()) {
                            errorCode = UsbErrorCode.SUCCESS;
                            serialPort.scope = new SwitchLambda(8, this);
                        }
                    }
                } else {
                    errorCode = UsbErrorCode.FAILURE_OPEN_ALL_DEVICES;
                }
            }
        } catch (Exception e) {
            // Ignored
        }

        return errorCode;
    }

    @Override
    public synchronized void close() {
        serialPort.close();
        readQueue.clear();
        leftover = null;
    }

    @Override
    public synchronized int read(byte[] buffer) {
        if (!isOpen()) {
            return -1;
        }

        if (buffer == null || buffer.length == 0) {
            return -1;
        }

        int readLen = 0;
        long startTime = System.currentTimeMillis();

        // Bytes left over from a larger packet come first; waits up to about 50 ms for data.
        while (readLen == 0) {
            if (leftover != null) {
                readLen = Math.min(leftover.length, buffer.length);
                System.arraycopy(leftover, 0, buffer, 0, readLen);
                leftover = leftover.length > buffer.length ? Arrays.copyOfRange(leftover, buffer.length, leftover.length) : null;
            } else {
                if (!readQueue.isEmpty()) {
                    byte[] data = readQueue.poll();
                    if (data != null) {
                        readLen = Math.min(data.length, buffer.length);
                        System.arraycopy(data, 0, buffer, 0, readLen);
                        if (data.length > buffer.length) {
                            leftover = Arrays.copyOfRange(data, buffer.length, data.length);
                        }
                    }
                }
            }

            if (readLen > 0) {
                return readLen;
            }

            if (System.currentTimeMillis() - startTime > 50L) {
                return readLen;
            }

            DelayOnceKt.delayOnceBlocking();
        }
        return readLen;
    }

    @Override
    public int write(byte[] buffer) {
        if (buffer != null) {
            try {
                // Once the holder is running, write reports the full buffer length, with a 500 ms
                // timeout on the port write. It returns 0 for a null buffer, a holder that is not
                // running, or an exception.
                if (serialPort.running) {
                    UsbSerialPort port = serialPort.serialPort;
                    if (port != null) {
                        port.write(buffer, 500);
                    }
                    return buffer.length;
                }
            } catch (Exception e) {
                // Ignored
            }
        }
        return 0;
    }
}
