package app.comm

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothSocket
import co.jp.brisarix.library.communication.BluetoothComService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Runs the connection coroutine for the device on the IO dispatcher.
 */
suspend fun bluetoothConnectTask(
    socket: BluetoothSocket?,
    service: BluetoothComService,
    device: BluetoothDevice
) =
    // The connect coroutine runs on the IO dispatcher because connecting blocks; its result
    // becomes this function's result.
    withContext(Dispatchers.IO, BluetoothConnectCoroutine(socket, service, device, null) as suspend CoroutineScope.() -> Any?)
