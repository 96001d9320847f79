/*
 * Builds a SocketHolder for the device with a callback bound to the service, then starts
 * BluetoothConnectAttemptCoroutine in the given scope and suspends on a cancellable continuation
 * passed to it.
 */
package app.comm

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import app.callbacks.SwitchLambda
import app.bluetooth.SocketHolder
import co.jp.brisarix.library.communication.BluetoothComService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine

internal suspend fun connectDeviceCoroutine(scope: CoroutineScope, adapter: BluetoothAdapter, device: BluetoothDevice, service: BluetoothComService) {
    val holder = SocketHolder(adapter, device, BluetoothSocketCallback(service, device))
    
    // Suspends until the connection attempt resumes the continuation
    suspendCancellableCoroutine<Boolean> { continuation ->
        scope.launch(block = BluetoothConnectAttemptCoroutine(holder, continuation, service, null) as suspend CoroutineScope.() -> Unit)
        
        // If the caller is cancelled while waiting, SwitchLambda built with the holder runs as the
        // cancellation handler.
        continuation.invokeOnCancellation(SwitchLambda(6, holder) as (Throwable?) -> Unit)
    }
}
