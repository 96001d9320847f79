/*
 * Cancels the service's read, connect and accept jobs in that order, waiting for each to finish
 * before setting its field to null; null fields are skipped.
 */
package app.comm

import co.jp.brisarix.library.communication.BluetoothComService
import kotlinx.coroutines.cancelAndJoin

internal suspend fun cancelAllJobsCoroutine(service: BluetoothComService) {
    service.readJob?.let { job ->
        job.cancelAndJoin()
        service.readJob = null
    }
    
    service.connectJob?.let { job ->
        job.cancelAndJoin()
        service.connectJob = null
    }
    
    service.acceptJob?.let { job ->
        job.cancelAndJoin()
        service.acceptJob = null
    }
}
