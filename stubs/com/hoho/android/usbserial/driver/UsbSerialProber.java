/*
 * Stand-in for usb-serial-for-android (com.hoho.android.usbserial, not served by any registry):
 * only the members this app calls; knows FTDI and CDC ACM devices.
 */
package com.hoho.android.usbserial.driver;

import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import java.util.ArrayList;
import java.util.List;

public class UsbSerialProber {

    private static final UsbSerialProber DEFAULT = new UsbSerialProber();

    public static UsbSerialProber getDefaultProber() {
        return DEFAULT;
    }

    public List<UsbSerialDriver> findAllDrivers(UsbManager usbManager) {
        List<UsbSerialDriver> result = new ArrayList<>();
        for (UsbDevice device : usbManager.getDeviceList().values()) {
            UsbSerialDriver driver = probeDevice(device);
            if (driver != null) {
                result.add(driver);
            }
        }
        return result;
    }

    public UsbSerialDriver probeDevice(UsbDevice device) {
        // Any FTDI vendor id is taken here, whatever its product id; the library's default prober
        // matches listed vendor and product pairs.
        if (device.getVendorId() == FtdiSerialDriver.VENDOR_FTDI) {
            return new FtdiSerialDriver(device);
        }
        if (CdcAcmSerialDriver.probe(device)) {
            return new CdcAcmSerialDriver(device);
        }
        return null;
    }
}
