package app.comm

import co.jp.brisarix.library.communication.UsbComService
import kotlinx.coroutines.launch

/** Runs the USB read job cancellation in the service scope and waits for it. */
suspend fun usbShutdownTask(service: UsbComService) {
    // Launched in the service scope so cancelling the caller does not abandon the cancellation
    // midway.
    service.scope.launch { usbJobCancelTask(service) }.join()
}
