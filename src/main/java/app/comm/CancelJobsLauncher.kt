/*
 * Runs cancelJobsCoroutine as a new job in the service's scope and suspends until it completes.
 */
package app.comm

import co.jp.brisarix.library.communication.BluetoothComService
import kotlinx.coroutines.launch

internal suspend fun cancelJobsLauncher(service: BluetoothComService) {
    val scope = service.scope
    val job = scope.launch {
        cancelJobsCoroutine(service)
    }
    job.join()
}
