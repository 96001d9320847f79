package app.usb

import android.hardware.usb.UsbDevice

/** True when the device's vendor and product id equal one of the pairs. */
fun UsbDevice.isSupported(ids: Array<UsbId>): Boolean =
    ids.any { it.vendorId == vendorId && it.productId == productId }
