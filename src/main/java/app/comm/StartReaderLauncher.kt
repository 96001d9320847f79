package app.comm

import co.jp.brisarix.library.communication.BluetoothComService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.withContext

/**
 * Runs under NonCancellable, so cancelling the caller does not interrupt DisconnectTask.
 */
internal suspend fun startReaderLauncher(service: BluetoothComService) {
    withContext(NonCancellable, DisconnectTask(service, null) as suspend CoroutineScope.() -> Any?)
}
