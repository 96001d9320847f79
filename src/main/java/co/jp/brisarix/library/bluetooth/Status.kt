/*
 * Bluetooth availability as one of three cases for callers to branch on.
 */
package co.jp.brisarix.library.bluetooth

/** Whether the device's Bluetooth can be used: no adapter, switched on, switched off. */
enum class Status {
    NotSupport,
    Enable,
    Disable
}
