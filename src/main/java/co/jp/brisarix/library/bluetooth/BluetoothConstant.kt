/*
 * Holder whose companion nests the link-state enum; since ordinals are used, reordering the
 * constants changes their meaning.
 */
package co.jp.brisarix.library.bluetooth

/** Bluetooth link constants. */
class BluetoothConstant {
    companion object {
        /** State of the Bluetooth link; BluetoothComService branches on the ordinals. */
        enum class BtState {
            IDLE,
            DISCONNECTED,
            CONNECTING,
            CONNECTED,
            DISCONNECTING
        }
    }
}
