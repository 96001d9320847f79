package app.comm

import co.jp.brisarix.library.communication.UsbComService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Orchestrate disconnect on IO dispatcher. */
suspend fun usbCleanupTask(service: UsbComService) =
    withContext(Dispatchers.IO, UsbDisconnectCoroutine(service, null) as suspend CoroutineScope.() -> Any?)
