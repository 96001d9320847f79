/*
 * Receiver for the adapter state-change broadcast that turns the two final states into callbacks.
 */
package co.jp.brisarix.library.bluetooth

import android.bluetooth.BluetoothAdapter
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/** Calls onEnabled when Bluetooth turns on and onDisabled when it turns off. */
class StateReceiver(
    private val onEnabled: () -> Unit,
    private val onDisabled: () -> Unit
) : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        // Broadcasts with any other action are ignored.
        if (intent.action != BluetoothAdapter.ACTION_STATE_CHANGED) return
        // The transitional turning-on and turning-off states, and a missing extra read as ERROR,
        // fall through without a call.
        when (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR)) {
            BluetoothAdapter.STATE_ON -> onEnabled()
            BluetoothAdapter.STATE_OFF -> onDisabled()
        }
    }
}
