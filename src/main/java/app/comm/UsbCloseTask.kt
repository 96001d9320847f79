/*
 * Suspends while the service closes its connections, returning that call's result.
 */
package app.comm

import co.jp.brisarix.library.communication.UsbComService

suspend fun usbCloseTask(service: UsbComService) = service.closeConnections()
