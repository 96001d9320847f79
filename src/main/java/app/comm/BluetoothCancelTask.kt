/*
 * Cancels the service's read job, waits for it to end, then clears the reference.
 */
package app.comm

import co.jp.brisarix.library.communication.BluetoothComService
import kotlinx.coroutines.cancelAndJoin

/** Cancel the read job. */
suspend fun bluetoothCancelTask(service: BluetoothComService) {
    service.readJob?.cancelAndJoin()
    service.readJob = null
}
