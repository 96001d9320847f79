package app.comm

import co.jp.brisarix.library.communication.BluetoothComService
import kotlinx.coroutines.launch

/** Runs the BT read job cancellation in the service scope and waits for it. */
suspend fun bluetoothShutdownTask(service: BluetoothComService) {
    // The service scope keeps the cancel running even if the caller is cancelled; join waits for
    // it to finish.
    service.scope.launch { bluetoothJobCancelTask(service) }.join()
}
