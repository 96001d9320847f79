/*
 * After a one-second pause, this tells the activity helpers that the service is bound. If the
 * radio commander is not connected, one of two things happens. When the runtime connect permission
 * is missing, Bluetooth is disconnected. Otherwise the code works out the adapter state and the
 * bonded devices, and hands them to a MainActivityTask posted to the UI thread.
 */
package app.connection

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothManager
import android.os.Build
import app.approot.tasks.MainActivityHelpers
import androidx.core.content.ContextCompat
import app.approot.tasks.MainActivityTask
import co.jp.brisarix.library.bluetooth.Status
import co.jp.brisarix.rs_ms1a.app.AppSupport
import co.jp.brisarix.rs_ms1a.approot.MainActivity
import kotlinx.coroutines.delay

internal class BluetoothStatusCheck(private val activity: MainActivity) {
    suspend fun run() {
        delay(1000)
        MainActivityHelpers.onServiceBound(activity)
        val radioCommander = AppSupport.getRadioCommander()
        if (!radioCommander.isConnected()) {
            // API 31 added the runtime BLUETOOTH_CONNECT permission, so below that level the check
            // is skipped and the device lookup branch always runs.
            if (Build.VERSION.SDK_INT >= 31 && ContextCompat.checkSelfPermission(activity, "android.permission.BLUETOOTH_CONNECT") != 0) {
                radioCommander.disconnectBluetooth()
            } else {
                activity.showMessage(activity.getString(2131886265), false)
                // Stays NotSupport when the hardware feature is absent or no adapter is returned;
                // otherwise isEnabled picks Enable or Disable.
                var btMode = Status.NotSupport
                val available =
                    activity!!.getPackageManager().hasSystemFeature("android.hardware.bluetooth")
                val bluetoothDevices: Set<BluetoothDevice>? = null
                val bluetoothAdapter: BluetoothAdapter? = if (available) {
                    val bluetoothManager = activity.getSystemService("bluetooth") as BluetoothManager
                    bluetoothManager.getAdapter()
                } else {
                    null
                }
                if (bluetoothAdapter != null) {
                    val isActivate = bluetoothAdapter!!.isEnabled
                    if (isActivate) {
                        btMode = Status.Enable
                    } else {
                        btMode = Status.Disable
                    }
                }
                var devices = bluetoothDevices
                // Bonded devices are only read when the adapter is on, so a disabled or missing
                // adapter passes null to MainActivityTask.
                if (btMode == Status.Enable && bluetoothAdapter != null) {
                    devices = bluetoothAdapter!!.getBondedDevices()
                }
                activity.runOnUiThread(MainActivityTask(devices, activity, radioCommander))
            }
        }
    }
}
