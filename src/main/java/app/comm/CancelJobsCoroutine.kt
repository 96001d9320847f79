/*
 * Cancels and awaits the read, accept and connect jobs in that order, clearing each field only
 * after its job has finished; null fields are skipped.
 */
package app.comm

import co.jp.brisarix.library.communication.BluetoothComService
import kotlinx.coroutines.cancelAndJoin

internal suspend fun cancelJobsCoroutine(service: BluetoothComService) {
    service.readJob?.let { job ->
        job.cancelAndJoin()
        service.readJob = null
    }
    
    service.acceptJob?.let { job ->
        job.cancelAndJoin()
        service.acceptJob = null
    }
    
    service.connectJob?.let { job ->
        job.cancelAndJoin()
        service.connectJob = null
    }
}
