/*
 * Stand-in for usb-serial-for-android (com.hoho.android.usbserial, not served by any registry):
 * only the members this app calls (the app runs its own I/O loop, app.usb.serial.SerialIoManager).
 */
package com.hoho.android.usbserial.util;

public class SerialInputOutputManager {

    public enum State {
        STOPPED,
        RUNNING,
        STOPPING
    }

    /**
     * This constructor is private, so no instance can be made, unlike the library's class, which
     * is built from a port and a listener.
     */
    private SerialInputOutputManager() {
    }
}
