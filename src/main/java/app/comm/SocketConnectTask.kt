/*
 * Runs SocketConnectTask2 for the service and socket on the IO dispatcher, suspending until it
 * finishes and returning its result.
 */
package app.comm

import android.bluetooth.BluetoothSocket
import co.jp.brisarix.library.communication.BluetoothComService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun socketConnectTask(service: BluetoothComService, socket: BluetoothSocket) =
    withContext(Dispatchers.IO, SocketConnectTask2(service, socket, null) as suspend CoroutineScope.() -> Any?)
