package app.comm

import co.jp.brisarix.library.communication.BluetoothComService
import kotlinx.coroutines.cancelAndJoin

/** Cancel and join the BT read job, then clear it. */
suspend fun bluetoothJobCancelTask(service: BluetoothComService) {
    service.readJob?.cancelAndJoin()
    // Cleared even when no job existed, leaving the field null in every case.
    service.readJob = null
}
