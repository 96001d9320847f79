package app.comm;

import bluetooth.BluetoothEvent;
import co.jp.brisarix.library.communication.BluetoothComService;
import app.AppResources;
import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

/**
 * Forwards received Bluetooth bytes to the current data listener; data is dropped while no
 * listener is set.
 */
public final class BluetoothDataCallback extends Lambda implements C1.a_2 {
   public final BluetoothComService bluetoothService;

   public BluetoothDataCallback(BluetoothComService bluetoothService) {
      super(3);
      this.bluetoothService = bluetoothService;
   }

   public final Object e(Object p1, Object p2, Object p3) {
      BluetoothEvent service = (BluetoothEvent) p1;
      byte[] data = (byte[]) p2;
      int count = ((Number) p3).intValue();
      Intrinsics.checkNotNullParameter(service, "<anonymous parameter 0>");
      AppResources listener = this.bluetoothService.dataListener;
      if (listener != null) {
         // Only the first count bytes of data are valid.
         listener.onData(data, count);
      }

      return Unit.INSTANCE;
   }
}
