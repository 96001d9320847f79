/*
 * Stand-in for the Prolific PL2303 Android driver (tw.com.prolific.driver.pl2303, a vendor jar
 * that no registry serves): only the members this app calls (app.usb.serial2.Pl2303Channel),
 * written from its callers, doing the work over android.hardware.usb control and bulk transfers.
 */
package tw.com.prolific.driver.pl2303;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PL2303Driver {

    /**
     * Only four rates are listed here; the vendor driver's BaudRate offers many more, up to far
     * higher speeds.
     */
    public enum BaudRate {
        B4800(4800),
        B9600(9600),
        B19200(19200),
        B38400(38400);

        public final int value;

        BaudRate(int value) {
            this.value = value;
        }
    }

    public enum DataBits {
        D5(5), D6(6), D7(7), D8(8);

        public final int value;

        DataBits(int value) {
            this.value = value;
        }
    }

    public enum StopBits {
        S1(0), S2(2);

        public final int value;

        StopBits(int value) {
            this.value = value;
        }
    }

    public enum Parity {
        NONE(0), ODD(1), EVEN(2);

        public final int value;

        Parity(int value) {
            this.value = value;
        }
    }

    public enum FlowControl {
        OFF, RTSCTS
    }

    private static final int VENDOR_READ_REQUEST_TYPE = 0xC0;
    private static final int VENDOR_WRITE_REQUEST_TYPE = 0x40;
    private static final int VENDOR_READ_REQUEST = 0x01;
    private static final int VENDOR_WRITE_REQUEST = 0x01;
    private static final int REGISTER_READ_REQUEST = 0x81;
    private static final int SET_LINE_REQUEST_TYPE = 0x21;
    private static final int SET_LINE_REQUEST = 0x20;
    private static final int SET_CONTROL_REQUEST = 0x22;
    private static final int CONTROL_TIMEOUT = 100;

    /** Device waiting to be opened by ioRunnable. */
    public static UsbDevice pendingDevice;

    public final Context context;
    public UsbManager usbManager;
    /** Action of the USB permission broadcast. */
    public final String action;
    public final List<String> idList = new ArrayList<>(Arrays.asList(
            "067B:2303", "067B:2503", "067B:2551", "067B:AAA5", "0557:2008", "05AD:0FBA"));
    public final int idCount = idList.size();

    public boolean isKnownDevice;
    public boolean opened;
    public boolean chipDetected;
    public boolean configured;
    public int chipType;
    public UsbDevice usbDevice;
    public UsbDeviceConnection connection;
    public UsbInterface usbInterface;
    public UsbEndpoint readEndpoint;
    public UsbEndpoint writeEndpoint;
    public int readTimeoutMs = 100;
    public int writeTimeoutMs = 100;
    public final byte[] readBuffer = new byte[4096];
    public int readAvailable;
    public int readOffset;

    /** Opens pendingDevice: claims interface 0 and finds its bulk endpoints. */
    public final Runnable ioRunnable = new Runnable() {
        @Override
        public void run() {
            openDevice(pendingDevice);
        }
    };

    /** Closes the driver when its device is detached, and opens a device once permission is given. */
    public final BroadcastReceiver detachReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context ctx, Intent intent) {
            UsbDevice device = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
            if (UsbManager.ACTION_USB_DEVICE_DETACHED.equals(intent.getAction())) {
                if (device != null && usbDevice != null
                        && usbDevice.getDeviceName().equals(device.getDeviceName())) {
                    close();
                }
            } else if (action.equals(intent.getAction())) {
                if (device != null && intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)
                        && idList.contains(String.format("%04X:%04X", device.getVendorId(), device.getProductId()))) {
                    pendingDevice = device;
                    new Thread(ioRunnable).start();
                }
            }
        }
    };

    public PL2303Driver(UsbManager usbManager, Context context, String action) {
        this.usbManager = usbManager;
        this.context = context;
        this.action = action;
    }

    private synchronized void openDevice(UsbDevice device) {
        if (device == null || opened || usbManager == null) {
            return;
        }
        UsbDeviceConnection conn = usbManager.openDevice(device);
        if (conn == null) {
            return;
        }
        UsbInterface intf = device.getInterface(0);
        if (!conn.claimInterface(intf, true)) {
            conn.close();
            return;
        }
        UsbEndpoint in = null;
        UsbEndpoint out = null;
        for (int i = 0; i < intf.getEndpointCount(); i++) {
            UsbEndpoint ep = intf.getEndpoint(i);
            if (ep.getType() != UsbConstants.USB_ENDPOINT_XFER_BULK) {
                continue;
            }
            if (ep.getDirection() == UsbConstants.USB_DIR_IN) {
                in = ep;
            } else {
                out = ep;
            }
        }
        if (in == null || out == null) {
            conn.releaseInterface(intf);
            conn.close();
            return;
        }
        connection = conn;
        usbInterface = intf;
        readEndpoint = in;
        writeEndpoint = out;
        usbDevice = device;
        readAvailable = 0;
        readOffset = 0;
        opened = true;
    }

    public boolean isConnected() {
        return opened && connection != null && usbDevice != null;
    }

    /** @return {status, value}; status is negative on failure */
    public int[] vendorRead(int value) {
        return readControl(VENDOR_READ_REQUEST, value);
    }

    /** @return the transfer status, negative on failure */
    public int vendorWrite(int value, int index) {
        if (connection == null) {
            return -1;
        }
        return connection.controlTransfer(VENDOR_WRITE_REQUEST_TYPE, VENDOR_WRITE_REQUEST, value, index,
                null, 0, CONTROL_TIMEOUT);
    }

    /** @return {status, value}; status is negative on failure */
    public int[] readRegister(int register) {
        return readControl(REGISTER_READ_REQUEST, register);
    }

    private int[] readControl(int request, int value) {
        int[] reply = new int[] { -1, 0 };
        if (connection == null) {
            return reply;
        }
        byte[] buffer = new byte[1];
        reply[0] = connection.controlTransfer(VENDOR_READ_REQUEST_TYPE, request, value, 0, buffer, 1,
                CONTROL_TIMEOUT);
        reply[1] = buffer[0] & 0xff;
        return reply;
    }

    public static void logValue(int value) {
        // the vendor driver only traces register values
    }

    /**
     * Sets the line coding and flow control.
     *
     * @return 0 on success, negative on failure
     */
    public int init(BaudRate baudRate, DataBits dataBits, StopBits stopBits, Parity parity,
            FlowControl flowControl) throws IOException {
        if (!isConnected()) {
            throw new IOException("PL2303 not connected");
        }
        int baud = baudRate.value;
        byte[] lineCoding = {
                (byte) (baud & 0xff),
                (byte) ((baud >> 8) & 0xff),
                (byte) ((baud >> 16) & 0xff),
                (byte) ((baud >> 24) & 0xff),
                (byte) stopBits.value,
                (byte) parity.value,
                (byte) dataBits.value
        };
        int status = connection.controlTransfer(SET_LINE_REQUEST_TYPE, SET_LINE_REQUEST, 0, 0, lineCoding,
                lineCoding.length, CONTROL_TIMEOUT);
        if (status < 0) {
            return status;
        }
        status = vendorWrite(0, flowControl == FlowControl.RTSCTS ? (chipType == 4 ? 0x61 : 0x41) : 0);
        if (status < 0) {
            return status;
        }
        // DTR and RTS on
        status = connection.controlTransfer(SET_LINE_REQUEST_TYPE, SET_CONTROL_REQUEST, 0x03, 0, null, 0,
                CONTROL_TIMEOUT);
        return status < 0 ? status : 0;
    }

    public synchronized void close() {
        try {
            context.unregisterReceiver(detachReceiver);
        } catch (Exception ignored) {
            // not registered
        }
        if (connection != null) {
            if (usbInterface != null) {
                connection.releaseInterface(usbInterface);
            }
            connection.close();
        }
        connection = null;
        usbInterface = null;
        readEndpoint = null;
        writeEndpoint = null;
        usbDevice = null;
        opened = false;
        readAvailable = 0;
        readOffset = 0;
    }
}
