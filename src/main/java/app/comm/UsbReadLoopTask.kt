package app.comm

import co.jp.brisarix.library.communication.UsbComService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import java.util.concurrent.CancellationException

/**
 * Reads from the USB port in a loop while the scope is active and the port is open,
 * passes received data to the listener, and launches cleanup when the loop ends.
 */
suspend fun CoroutineScope.usbReadLoopTask(service: UsbComService) {
    // Reused for every read; listeners must copy the first n bytes before the next read overwrites
    // them.
    val buf = ByteArray(4096)
    try {
        while (isActive) {
            // Stops once the port is gone or closed, since the port can be released while reading.
            val port = service.port ?: break
            if (!port.isOpen()) break
            val n = suspendCancellableCoroutine<Int> { c ->
                launch(block = UsbReadCoroutine(service, buf, c, null) as suspend CoroutineScope.() -> Unit)
                // Cancellation of the pending read is ignored here; the loop exits through the
                // catch below.
                c.invokeOnCancellation(ThrowableIgnorer.INSTANCE as (Throwable?) -> Unit)
            }
            // Zero or negative counts are dropped, so listeners only ever see data.
            if (n > 0) service.connection?.onBytesReceived(buf, n)
        }
    } catch (_: CancellationException) {
        // Read cancelled; the loop ends.
    } catch (_: Exception) {
        // Read failed; the loop ends.
    } finally {
        // Cleanup is launched, not awaited, in the service scope so it still runs when this scope
        // is cancelled.
        service.scope.launch { usbCleanupTask(service) }
    }
}
