/*
 * Forwards bytes read from a socket session to the transport registered as the Bluetooth service's
 * connection. It is called with the session, a byte array and a count. The session must be
 * non-null but is otherwise unused, and when no connection is registered the bytes are dropped.
 */
package app.comm;

import app.comm.socket.SocketSession;
import co.jp.brisarix.library.communication.BluetoothComService;
import kotlin.Unit;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class BluetoothDataCallback extends Lambda implements Function3 {
   public final BluetoothComService bluetoothService;

   public BluetoothDataCallback(BluetoothComService bluetoothService) {
      super(3);
      this.bluetoothService = bluetoothService;
   }

   @Override
   public final Object invoke(Object p1, Object p2, Object p3) {
      SocketSession service = (SocketSession) p1;
      byte[] data = (byte[]) p2;
      int count = ((Number) p3).intValue();
      Intrinsics.checkNotNullParameter(service, "<anonymous parameter 0>");
      ServiceTransport listener = this.bluetoothService.connection;
      if (listener != null) {
         listener.onBytesReceived(data, count);
      }

      return Unit.INSTANCE;
   }
}
