package app.usb.serial2

import app.usb.serial.SerialIoManager
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeoutOrNull

/** Runs the read loop for at most 500 ms */
internal suspend inline fun startReadLoop(port: SerialPortHolder, ioManager: SerialIoManager) {
    // A null result means 500 ms passed with the port still open; it is discarded, so callers
    // cannot tell timeout from stop.
    withTimeoutOrNull(500L) { readLoop(port, ioManager) }
}

/** Blocks the calling thread while [startReadLoop] runs. */
fun awaitReadLoop(port: SerialPortHolder, ioManager: SerialIoManager) {
    runBlocking { startReadLoop(port, ioManager) }
}
