/*
 * Extends ServiceBinder only to carry a reference to the Bluetooth communication service.
 */
package app.comm;

import co.jp.brisarix.library.communication.BluetoothComService;

public final class BluetoothConnector extends ServiceBinder {
   public final BluetoothComService bluetoothService;

   public BluetoothConnector(BluetoothComService bluetoothService) {
      this.bluetoothService = bluetoothService;
   }
}
