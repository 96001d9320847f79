package app.usb.serial2

import app.usb.serial.SerialIoManager
import com.hoho.android.usbserial.util.SerialInputOutputManager.State
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.isActive

/** Waits while the scope is active, the port is open and the I/O manager has not stopped. */
internal suspend inline fun CoroutineScope.readLoop(
    port: SerialPortHolder,
    ioManager: SerialIoManager
): Boolean {
    // Polls once per millisecond; exits when the coroutine is cancelled, the port holder drops its
    // port, or the I/O manager reports STOPPED.
    while (isActive && port.serialPort != null && ioManager.state != State.STOPPED) {
        delayOnce()
    }
    // Always true; the timeout wrapper yields null instead.
    return true
}
