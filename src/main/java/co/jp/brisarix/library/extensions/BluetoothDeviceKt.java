/*
 * Resolves a display name for a Bluetooth device, preferring the alias read by refGetAliasName,
 * then getName(), then an empty string, so callers never receive null.
 */
package co.jp.brisarix.library.extensions;

import android.bluetooth.BluetoothDevice;

import androidx.annotation.Keep;

import java.lang.reflect.InvocationTargetException;

public final class BluetoothDeviceKt {

    /**
     * The device must be non-null; refGetAliasName would swallow the failure, but getName() would
     * then throw.
     */
    public static final String getSafeAliasName(BluetoothDevice bluetoothDevice) {
        String str = refGetAliasName(bluetoothDevice);
        if (str == null) {
            str = bluetoothDevice.getName();
        }
        return str == null ? "" : str;
    }

    // Calls the hidden BluetoothDevice.getAliasName() through reflection; null if unavailable
    @Keep
    public static final String refGetAliasName(BluetoothDevice bluetoothDevice) {
        String str = null;
        try {
            Object result = BluetoothDevice.class.getMethod("getAliasName").invoke(bluetoothDevice);
            // A non-String result counts as no alias, so the caller falls back to getName().
            str = result instanceof String ? (String) result : null;
        } catch (NoSuchMethodException e) {
            e.getMessage();
        } catch (IllegalAccessException e) {
            e.getMessage();
        } catch (InvocationTargetException e) {
            e.getMessage();
        } catch (Exception e) {
            e.getMessage();
        }
        return str;
    }
}
