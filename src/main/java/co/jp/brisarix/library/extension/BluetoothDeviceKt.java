/*
 * Picks a readable name for a Bluetooth device. It uses the alias, read directly from API 30 and
 * by reflection below that. Failing that it takes the device name, then an empty string, so the
 * result is never null.
 */
package co.jp.brisarix.library.extension;

import android.bluetooth.BluetoothDevice;
import android.os.Build;

import androidx.annotation.Keep;

import java.lang.reflect.InvocationTargetException;

import kotlin.jvm.internal.Intrinsics;

public final class BluetoothDeviceKt {
    public static final String getDisplayName(BluetoothDevice bluetoothDevice) {
        String name;
        Intrinsics.checkNotNullParameter(bluetoothDevice, "<this>");
        String str = "";
        // getAlias() is public from API 30; older versions go through reflection
        if (Build.VERSION.SDK_INT >= 30) {
            name = bluetoothDevice.getAlias();
        } else {
            name = refGetAliasName(bluetoothDevice);
        }
        // A null alias from either branch falls through to getName().
        return name == null ? bluetoothDevice.getName() != null ? bluetoothDevice.getName() : str : name;
    }

    @Keep
    public static final String refGetAliasName(BluetoothDevice bluetoothDevice) {
        Intrinsics.checkNotNullParameter(bluetoothDevice, "<this>");
        try {
            // Looks up a public no-argument getAliasName on BluetoothDevice and calls it on this
            // device.
            Object invoke = BluetoothDevice.class.getMethod("getAliasName", new Class[0]).invoke(bluetoothDevice, new Object[0]);
            // A non-String result also counts as no alias.
            if (invoke instanceof String) {
                return (String) invoke;
            }
            return null;
        } catch (NoSuchMethodException e) {
            e.getMessage();
            return null;
        } catch (IllegalAccessException e) {
            e.getMessage();
            return null;
        } catch (InvocationTargetException e) {
            e.getMessage();
            return null;
        } catch (Exception e) {
            e.getMessage();
            return null;
        }
    }
}
