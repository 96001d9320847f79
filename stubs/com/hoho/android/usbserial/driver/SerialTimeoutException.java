/*
 * Stand-in for usb-serial-for-android (com.hoho.android.usbserial, not served by any registry):
 * only the members this app calls, written from its callers.
 */
package com.hoho.android.usbserial.driver;

import java.io.InterruptedIOException;

/** A write that timed out; bytesTransferred bytes did go out. */
public class SerialTimeoutException extends InterruptedIOException {

    public SerialTimeoutException(String message, int bytesTransferred) {
        super(message);
        this.bytesTransferred = bytesTransferred;
    }
}
