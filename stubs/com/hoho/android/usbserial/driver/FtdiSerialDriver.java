/*
 * Stand-in for usb-serial-for-android (com.hoho.android.usbserial, not served by any registry):
 * FTDI FT232/FT2232/FT4232/FT230X ports over android.hardware.usb, only what this app calls.
 */
package com.hoho.android.usbserial.driver;

import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class FtdiSerialDriver implements UsbSerialDriver {

    public static final int VENDOR_FTDI = 0x0403;

    private static final int REQTYPE_HOST_TO_DEVICE = 0x40;
    private static final int RESET_REQUEST = 0;
    private static final int MODEM_CONTROL_REQUEST = 1;
    private static final int SET_BAUD_RATE_REQUEST = 3;
    private static final int SET_DATA_REQUEST = 4;
    private static final int SET_LATENCY_TIMER_REQUEST = 9;
    private static final int READ_HEADER_LENGTH = 2; // modem status bytes in front of each packet

    private final UsbDevice device;
    private final List<UsbSerialPort> ports = new ArrayList<>();

    public FtdiSerialDriver(UsbDevice device) {
        this.device = device;
        for (int i = 0; i < device.getInterfaceCount(); i++) {
            ports.add(new FtdiSerialPort(device, i));
        }
    }

    @Override
    public UsbDevice getDevice() {
        return device;
    }

    @Override
    public List<UsbSerialPort> getPorts() {
        return ports;
    }

    public class FtdiSerialPort extends CommonUsbSerialPort {

        FtdiSerialPort(UsbDevice device, int portNumber) {
            super(device, portNumber);
        }

        private int index() {
            return portNumber + 1;
        }

        @Override
        protected void openInt() throws IOException {
            UsbInterface usbInterface = device.getInterface(portNumber);
            if (!connection.claimInterface(usbInterface, true)) {
                throw new IOException("Could not claim interface " + portNumber);
            }
            for (int i = 0; i < usbInterface.getEndpointCount(); i++) {
                UsbEndpoint ep = usbInterface.getEndpoint(i);
                if (ep.getType() != UsbConstants.USB_ENDPOINT_XFER_BULK) {
                    continue;
                }
                if (ep.getDirection() == UsbConstants.USB_DIR_IN) {
                    readEndpoint = ep;
                } else {
                    writeEndpoint = ep;
                }
            }
            controlOut(REQTYPE_HOST_TO_DEVICE, RESET_REQUEST, 0, index(), null);
            // DTR and RTS on
            controlOut(REQTYPE_HOST_TO_DEVICE, MODEM_CONTROL_REQUEST, 0x0303, index(), null);
        }

        @Override
        public int read(byte[] dest, int timeoutMillis) throws IOException {
            int packetSize = readEndpoint.getMaxPacketSize();
            if (dest.length <= READ_HEADER_LENGTH) {
                throw new IllegalArgumentException("Read buffer too small");
            }
            int total = super.read(dest, timeoutMillis);
            // drop the two status bytes at the start of every packet
            int out = 0;
            for (int start = 0; start < total; start += packetSize) {
                int end = Math.min(start + packetSize, total);
                for (int i = start + READ_HEADER_LENGTH; i < end; i++) {
                    dest[out++] = dest[i];
                }
            }
            return out;
        }

        @Override
        public void setParameters(int baudRate, int dataBits, int stopBits, int parity) throws IOException {
            if (baudRate <= 0) {
                throw new IllegalArgumentException("Invalid baud rate: " + baudRate);
            }
            int divisor;
            int subdivisor;
            if (baudRate >= 2500000) {
                divisor = 0;
                subdivisor = 0;
            } else if (baudRate >= 1750000) {
                divisor = 1;
                subdivisor = 0;
            } else {
                // 3 MHz base clock in eighths
                divisor = ((24000000 << 1) / baudRate + 1) >> 1;
                subdivisor = divisor & 0x07;
                divisor >>= 3;
                if (divisor > 0x3fff) {
                    throw new UnsupportedOperationException("Baud rate too low");
                }
            }
            int value = divisor;
            int index = 0;
            switch (subdivisor) {
                case 4: value |= 0x4000; break;
                case 2: value |= 0x8000; break;
                case 1: value |= 0xc000; break;
                case 3: index |= 1; break;
                case 5: value |= 0x4000; index |= 1; break;
                case 6: value |= 0x8000; index |= 1; break;
                case 7: value |= 0xc000; index |= 1; break;
                default: break;
            }
            if (device.getInterfaceCount() > 1) {
                index = (index << 8) | index();
            }
            controlOut(REQTYPE_HOST_TO_DEVICE, SET_BAUD_RATE_REQUEST, value, index, null);

            // Data bits and parity go into the config unchecked in this stub, unlike the library's
            // FTDI port, which throws UnsupportedOperationException for 5 or 6 data bits and
            // IllegalArgumentException for other values outside 7 to 8 or for an unknown parity.
            int config = dataBits;
            config |= parity << 8;
            switch (stopBits) {
                case 1: break;
                case 3: config |= 1 << 11; break; // 1.5
                case 2: config |= 2 << 11; break;
                default: throw new IllegalArgumentException("Invalid stop bits: " + stopBits);
            }
            controlOut(REQTYPE_HOST_TO_DEVICE, SET_DATA_REQUEST, config, index(), null);
        }

        public void setLatencyTimer(int latencyTime) throws IOException {
            controlOut(REQTYPE_HOST_TO_DEVICE, SET_LATENCY_TIMER_REQUEST, latencyTime, index(), null);
        }
    }
}
