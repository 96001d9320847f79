/*
 * Coroutine body that awaits USB permission from the activity and hands the outcome to callback.
 */
package app.callbacks

import android.hardware.usb.UsbDevice
import android.hardware.usb.UsbManager
import app.connection.UsbPermissionAction
import kotlinx.coroutines.CoroutineScope

class UsbPermissionJob(
    val activity: BaseUsbActivity,
    val usbManager: UsbManager,
    val usbDevice: UsbDevice,
    val callback: UsbPermissionAction,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        var result_box: Any? = null
        try {
            result_box = activity.awaitUsbPermission(usbManager, usbDevice)
        } finally {
            // Because this runs in finally, the callback still runs when awaiting throws or is
            // cancelled, and then receives null.
            callback.invoke(result_box)
        }
    }
}
