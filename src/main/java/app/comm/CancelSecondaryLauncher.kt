/*
 * Launches cancelSecondaryJobCoroutine in the service's scope and suspends the caller until that
 * job completes.
 */
package app.comm

import co.jp.brisarix.library.communication.BluetoothComService
import kotlinx.coroutines.launch

internal suspend fun cancelSecondaryLauncher(service: BluetoothComService) {
    val scope = service.scope
    val job = scope.launch {
        cancelSecondaryJobCoroutine(service)
    }
    job.join()
}
