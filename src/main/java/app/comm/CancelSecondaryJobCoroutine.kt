/*
 * Cancels and awaits only the accept job, then sets acceptJob to null unconditionally.
 */
package app.comm

import co.jp.brisarix.library.communication.BluetoothComService
import kotlinx.coroutines.cancelAndJoin

internal suspend fun cancelSecondaryJobCoroutine(service: BluetoothComService) {
    service.acceptJob?.let { job ->
        job.cancelAndJoin()
    }
    service.acceptJob = null
}
