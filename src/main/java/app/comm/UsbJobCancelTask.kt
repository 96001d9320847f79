package app.comm

import co.jp.brisarix.library.communication.UsbComService
import kotlinx.coroutines.cancelAndJoin

/** Cancel and join the USB read job, then clear it. */
suspend fun usbJobCancelTask(service: UsbComService) {
    val job = service.readJob
    if (job != null) {
        job.cancelAndJoin()
        // Cleared only after the join completes, so a non-null job is always either running or
        // being stopped.
        service.readJob = null
    }
}
