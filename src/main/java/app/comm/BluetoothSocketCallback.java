/*
 * Receives the outcome of a connection attempt and passes it to the connect task without waiting
 * for that task. It is called with the socket holder, which must be non-null but is otherwise
 * unused, and with a socket that is null when the attempt failed.
 */
package app.comm;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import app.bluetooth.SocketHolder;
import co.jp.brisarix.library.communication.BluetoothComService;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class BluetoothSocketCallback extends Lambda implements Function2 {
   public final BluetoothComService bluetoothService;
   public final BluetoothDevice device;

   public BluetoothSocketCallback(BluetoothComService bluetoothService, BluetoothDevice device) {
      super(2);
      this.bluetoothService = bluetoothService;
      this.device = device;
   }

   @Override
   public final Object invoke(Object p1, Object p2) {
      SocketHolder pass = (SocketHolder) p1;
      BluetoothSocket socket = (BluetoothSocket) p2;
      Intrinsics.checkNotNullParameter(pass, "<anonymous parameter 0>");
      BluetoothComService service = this.bluetoothService;
      BluetoothDevice device = this.device;
      // The task runs on the service's own scope with the device captured at construction, so
      // cancelling that scope also cancels the task.
      BuildersKt.launch(service.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
            (scope, completion) -> BluetoothConnectTaskKt.bluetoothConnectTask(socket, service, device, (Continuation) completion));
      return Unit.INSTANCE;
   }
}
