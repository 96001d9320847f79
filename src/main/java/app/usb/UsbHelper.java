/*
 * Static helpers for finding and opening a USB serial adapter. The factory methods build channel
 * objects for a context. findUsbDevice walks the attached devices through isDeviceSupported, which
 * checks fixed vendor and product pairs before asking the extra channel's own filters.
 * awaitShutdown is a separate two-stage executor stop.
 */
package app.usb;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import app.usb.serial2.Pl2303Channel;
import app.usb.serial2.UsbSerialChannel;

import java.time.Duration;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * USB helpers: the system UsbManager, the serial channels and the search for a supported adapter.
 */
public final class UsbHelper {

    private UsbHelper() {
    }

    /** @return the UsbManager, or null when the device has no USB host support */
    public static UsbManager getUsbManager(Context context) {
        Object service = context.getSystemService(Context.USB_SERVICE);
        // instanceof also rejects null, so a missing service gives null rather than a cast
        // failure.
        return service instanceof UsbManager ? (UsbManager) service : null;
    }

    /** Channel for FTDI adapters and, through its device filters, any other usb-serial device. */
    public static UsbSerialChannel createSerialChannel(Context context) {
        return new UsbSerialChannel(context);
    }

    /** Channel for the devices of the device filter list that no other channel takes. */
    public static UsbSerialChannel getUsbConfig(Context context) {
        return new UsbSerialChannel(context);
    }

    public static Pl2303Channel createPl2303Channel(Context context) {
        return new Pl2303Channel(context);
    }

    /**
     * True when one of the channels takes the device: FTDI and PL2303 ids first, then the device
     * filters of the extra channel.
     */
    public static boolean isDeviceSupported(UsbDevice device, UsbSerialChannel serialChannel,
            Pl2303Channel pl2303Channel, UsbSerialChannel extraChannel) {
        if (device == null) {
            return false;
        }
        // Short-circuit order: the fixed id tables are checked first, so extraChannel.isSupported
        // runs only for devices that neither table lists; a null extraChannel drops that last
        // check.
        return UsbIdsKt.isSupported(device, UsbSerialChannel.SUPPORTED_IDS)
                || UsbIdsKt.isSupported(device, Pl2303Channel.SUPPORTED_IDS)
                || (extraChannel != null && extraChannel.isSupported(device));
    }

    /** @return the first attached device one of the channels takes, or null */
    public static UsbDevice findUsbDevice(UsbManager usbManager, UsbSerialChannel serialChannel,
            Pl2303Channel pl2303Channel, UsbSerialChannel extraChannel) {
        // usbManager must not be null. With two supported adapters attached, the one returned
        // depends on the device map's iteration order.
        for (UsbDevice device : usbManager.getDeviceList().values()) {
            if (isDeviceSupported(device, serialChannel, pl2303Channel, extraChannel)) {
                return device;
            }
        }
        return null;
    }

    /** Shuts the executor down, waiting up to graceTime, then cancels and waits up to forceTime. */
    public static void awaitShutdown(ExecutorService executor, Duration graceTime, Duration forceTime) {
        executor.shutdown();
        try {
            // Example: a grace of 2 s and a force of 1 s wait up to 2 s for tasks to finish, then
            // interrupt them and wait at most 1 s more, returning either way.
            if (!executor.awaitTermination(graceTime.toMillis(), TimeUnit.MILLISECONDS)) {
                executor.shutdownNow();
                executor.awaitTermination(forceTime.toMillis(), TimeUnit.MILLISECONDS);
            }
        } catch (InterruptedException e) {
            // An interrupt while waiting forces shutdown at once and restores the interrupt flag
            // for the caller.
            executor.shutdownNow();
            Thread.currentThread().interrupt();
        }
    }
}
