/*
 * Cancels and awaits the read job, then the accept job; acceptJob is set to null even when it was
 * already null.
 */
package app.comm

import co.jp.brisarix.library.communication.BluetoothComService
import kotlinx.coroutines.cancelAndJoin

internal suspend fun cancelPrimaryJobCoroutine(service: BluetoothComService) {
    service.readJob?.let { job ->
        job.cancelAndJoin()
        service.readJob = null
    }
    
    service.acceptJob?.let { job ->
        job.cancelAndJoin()
    }
    
    service.acceptJob = null
}
