/*
 * Runs cancelPrimaryJobCoroutine as a job in the service's scope and suspends until that job
 * finishes.
 */
package app.comm

import co.jp.brisarix.library.communication.BluetoothComService
import kotlinx.coroutines.launch

internal suspend fun startReaderLauncher3(service: BluetoothComService) {
    val scope = service.scope
    val job = scope.launch {
        cancelPrimaryJobCoroutine(service)
    }
    job.join()
}
