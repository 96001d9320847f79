/*
 * Builds a server host from the adapter and a connect lambda, then suspends while a launched
 * accept loop holds the continuation it waits on.
 */
package app.comm

import android.bluetooth.BluetoothAdapter
import app.callbacks.SwitchLambda
import app.approot.tasks.BluetoothConnectLambda
import app.bluetooth.ServerHost
import co.jp.brisarix.library.communication.BluetoothComService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine

suspend fun CoroutineScope.adapterStopTask(adapter: BluetoothAdapter, service: BluetoothComService) {
    val availLambda = BluetoothConnectLambda(service)
    val serverHost = ServerHost(adapter, availLambda)
    // Returns only once that continuation is resumed or cancelled, and its Boolean result is
    // discarded.
    suspendCancellableCoroutine<Boolean> { c ->
        launch(block = AcceptLoop(serverHost, c, service, null) as suspend CoroutineScope.() -> Unit)
        // On cancellation, SwitchLambda runs with 7 and the server host.
        c.invokeOnCancellation(SwitchLambda(7, serverHost) as (Throwable?) -> Unit)
    }
}
