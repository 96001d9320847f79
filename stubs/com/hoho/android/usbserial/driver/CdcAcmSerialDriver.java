/*
 * Stand-in for usb-serial-for-android (com.hoho.android.usbserial, not served by any registry):
 * USB CDC ACM ports over android.hardware.usb, only what this app calls.
 */
package com.hoho.android.usbserial.driver;

import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class CdcAcmSerialDriver implements UsbSerialDriver {

    private static final int REQTYPE_HOST_TO_DEVICE = 0x21;
    private static final int SET_LINE_CODING = 0x20;
    private static final int SET_CONTROL_LINE_STATE = 0x22;

    private final UsbDevice device;
    private final List<UsbSerialPort> ports = new ArrayList<>();

    public CdcAcmSerialDriver(UsbDevice device) {
        this.device = device;
        // one port per CDC data interface
        for (int i = 0; i < device.getInterfaceCount(); i++) {
            if (device.getInterface(i).getInterfaceClass() == UsbConstants.USB_CLASS_CDC_DATA) {
                ports.add(new CdcAcmSerialPort(device, ports.size(), i));
            }
        }
    }

    /** True when the device has a CDC data interface. */
    static boolean probe(UsbDevice device) {
        for (int i = 0; i < device.getInterfaceCount(); i++) {
            if (device.getInterface(i).getInterfaceClass() == UsbConstants.USB_CLASS_CDC_DATA) {
                return true;
            }
        }
        return false;
    }

    @Override
    public UsbDevice getDevice() {
        return device;
    }

    @Override
    public List<UsbSerialPort> getPorts() {
        return ports;
    }

    public class CdcAcmSerialPort extends CommonUsbSerialPort {

        private final int dataIndex;
        private int controlIndex;

        CdcAcmSerialPort(UsbDevice device, int portNumber, int dataIndex) {
            super(device, portNumber);
            this.dataIndex = dataIndex;
        }

        @Override
        protected void openInt() throws IOException {
            // the communication interface is the one just before its data interface
            controlIndex = dataIndex;
            for (int i = dataIndex - 1; i >= 0; i--) {
                if (device.getInterface(i).getInterfaceClass() == UsbConstants.USB_CLASS_COMM) {
                    controlIndex = i;
                    break;
                }
            }
            UsbInterface control = device.getInterface(controlIndex);
            UsbInterface data = device.getInterface(dataIndex);
            if (!connection.claimInterface(control, true) || !connection.claimInterface(data, true)) {
                throw new IOException("Could not claim interfaces");
            }
            for (int i = 0; i < data.getEndpointCount(); i++) {
                UsbEndpoint ep = data.getEndpoint(i);
                if (ep.getType() != UsbConstants.USB_ENDPOINT_XFER_BULK) {
                    continue;
                }
                if (ep.getDirection() == UsbConstants.USB_DIR_IN) {
                    readEndpoint = ep;
                } else {
                    writeEndpoint = ep;
                }
            }
            // DTR and RTS on
            controlOut(REQTYPE_HOST_TO_DEVICE, SET_CONTROL_LINE_STATE, 0x03, controlIndex, null);
        }

        @Override
        public void setParameters(int baudRate, int dataBits, int stopBits, int parity) throws IOException {
            if (baudRate <= 0) {
                throw new IllegalArgumentException("Invalid baud rate: " + baudRate);
            }
            byte stopBitsByte;
            switch (stopBits) {
                case 1: stopBitsByte = 0; break;
                case 3: stopBitsByte = 1; break; // 1.5
                case 2: stopBitsByte = 2; break;
                default: throw new IllegalArgumentException("Invalid stop bits: " + stopBits);
            }
            // Data bits and parity go into the line coding unchecked in this stub, unlike the
            // library's CDC ACM port, which throws IllegalArgumentException for data bits outside
            // 5 to 8 and for an unknown parity.
            byte[] lineCoding = {
                    (byte) (baudRate & 0xff),
                    (byte) ((baudRate >> 8) & 0xff),
                    (byte) ((baudRate >> 16) & 0xff),
                    (byte) ((baudRate >> 24) & 0xff),
                    stopBitsByte,
                    (byte) parity,
                    (byte) dataBits
            };
            controlOut(REQTYPE_HOST_TO_DEVICE, SET_LINE_CODING, 0, controlIndex, lineCoding);
        }
    }
}
