/*
 * Thin wrappers that each make one newer Android API call. They cover package info flags of zero,
 * a cast to OnBackInvokedCallback, a typed read of the "device" UsbDevice extra, and a
 * listener-based geocoder lookup, so callers can reach these calls behind their own version
 * checks.
 */
package app.callbacks;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.usb.UsbDevice;
import android.location.Geocoder;
import android.window.OnBackInvokedCallback;

public abstract class ApiCompat {
    public static PackageManager.PackageInfoFlags getPackageInfoFlags() {
        return PackageManager.PackageInfoFlags.of(0L);
    }

    public static OnBackInvokedCallback asBackCallback(Object callback) {
        return (OnBackInvokedCallback)callback;
    }

    public static Object getUsbDeviceExtra(Intent intent) {
        return intent.getParcelableExtra("device", UsbDevice.class);
    }

    public static void geocodeLocationName(Geocoder geocoder, String locationName, Geocoder.GeocodeListener listener) {
        // The 10 is the maxResults argument, so at most ten address matches are delivered to the
        // listener.
        geocoder.getFromLocationName(locationName, 10, listener);
    }

}
