/*
 * Static helpers: one filters a USB device's interfaces down to CDC data interfaces, and the other
 * strips trailing whitespace from a string.
 */
package app.media;

import kotlin.jvm.internal.Intrinsics;

import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbInterface;

import java.util.ArrayList;
import java.util.regex.Pattern;

public abstract class UsbUtils {
    // Collects the interfaces of class 10 (CDC data) that have at least two endpoints.
    public static ArrayList getDataInterfaces(UsbDevice usbDevice) {
        Intrinsics.checkNotNullParameter(usbDevice, "<this>");
        ArrayList interfaces = new ArrayList();
        // A device with no interfaces gives -1 here, so the loop is skipped and an empty list is
        // returned.
        int lastIndex = usbDevice.getInterfaceCount() - 1;
        if (lastIndex >= 0) {
            int index = 0;

            while(true) {
                UsbInterface dataInterface = usbDevice.getInterface(index);
                Intrinsics.checkNotNullExpressionValue(dataInterface, "this.getInterface(i)");
                // Both tests must pass, so a class-10 interface with a single endpoint is left
                // out.
                if ((dataInterface.getInterfaceClass() == 10) && (
                        dataInterface.getEndpointCount() >= 2)) {
                    interfaces.add(dataInterface);
                }
                // The loop ends after the last index is checked, so every interface from 0 to
                // count-1 is visited once.
                if (index == lastIndex) {
                    break;
                }

                ++index;
            }
        }
        return interfaces;
    }

    public static final String trimTrailingWhitespace(String string) {
        Intrinsics.checkNotNullParameter(string, "<this>");
        // \s+$ matches the run of whitespace at the end, so "OK \r\n" becomes "OK" while leading
        // and inner spaces stay.
        Pattern pattern = Pattern.compile("\\s+$");
        Intrinsics.checkNotNullExpressionValue(pattern, "compile(...)");
        String trimmed = pattern.matcher(string).replaceAll("");
        Intrinsics.checkNotNullExpressionValue(trimmed, "replaceAll(...)");
        return trimmed;
    }
}
