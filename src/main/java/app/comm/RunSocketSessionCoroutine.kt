package app.comm

import android.bluetooth.BluetoothSocket
import app.comm.socket.SocketSession
import co.jp.brisarix.library.communication.BluetoothComService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Installs a SocketSession on the service, then suspends until importDialogHost resumes the
 * continuation.
 */
internal suspend fun runSocketSessionCoroutine(scope: CoroutineScope, service: BluetoothComService, socket: BluetoothSocket) {
    try {
        val callback = BluetoothDataCallback(service)
        val bluetoothCallback = ReaderStateHandler(service, 0)
        service.connection2 = SocketSession(socket, callback, bluetoothCallback)
        
        // Cancelling the caller runs ReaderStateHandler with mode 1; mode 0 is the session's own
        // callback.
        suspendCancellableCoroutine<Boolean> { continuation ->
            scope.launch(block = StreamReadLoop(service, continuation, null) as suspend CoroutineScope.() -> Unit)
            continuation.invokeOnCancellation(ReaderStateHandler(service, 1) as (Throwable?) -> Unit)
        }
    } finally {
        // The session is always released, also on failure or cancellation
        service.connection2?.close()
        service.connection2 = null
    }
}
