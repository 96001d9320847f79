/*
 * Closes USB connections inside the service's own scope and waits until done.
 */
package app.comm

import co.jp.brisarix.library.communication.UsbComService
import kotlinx.coroutines.launch

suspend fun usbDisconnectTask(service: UsbComService) {
    service.scope.launch { usbCloseTask(service) }.join()
}
