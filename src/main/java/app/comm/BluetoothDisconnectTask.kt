package app.comm

import co.jp.brisarix.library.communication.BluetoothComService
import kotlinx.coroutines.launch

/** Runs the read job cancellation in the service scope and waits for it. */
suspend fun bluetoothDisconnectTask(service: BluetoothComService) {
    // Launched in the service scope so cancellation completes even if this caller is cancelled.
    service.scope.launch { bluetoothCancelTask(service) }.join()
}
