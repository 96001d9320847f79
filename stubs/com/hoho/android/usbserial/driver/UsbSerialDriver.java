/*
 * Stand-in for usb-serial-for-android (com.hoho.android.usbserial, not served by any registry):
 * only the members this app calls, written from its callers.
 */
package com.hoho.android.usbserial.driver;

import android.hardware.usb.UsbDevice;

import java.util.List;

/** A USB serial device and its ports. */
public interface UsbSerialDriver {

    UsbDevice getDevice();

    List<UsbSerialPort> getPorts();
}
