/*
 * Manages one USB serial link: it checks devices against filters loaded from the context, connects
 * to a driver from the usb-serial prober that matches an exact device, runs a SerialIoManager read
 * loop on a single-thread executor, and tears all of it down. connect must succeed before start,
 * because start needs the serialPort, connection and device that connect sets. If start fails it
 * calls close. close stops the io manager, waits for its loop and the executor, then closes the
 * port, nulling each field even when a step throws.
 */
package app.usb.serial2;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;

import app.callbacks.SwitchLambda;
import app.usb.serial.SerialIoManager;

import co.jp.brisarix.rs_ms1a.CommonEnum;

import com.hoho.android.usbserial.driver.FtdiSerialDriver;
import com.hoho.android.usbserial.driver.UsbSerialDriver;
import com.hoho.android.usbserial.driver.UsbSerialPort;
import com.hoho.android.usbserial.driver.UsbSerialProber;
import com.hoho.android.usbserial.util.SerialInputOutputManager;

import app.usb.UsbHelper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class SerialPortHolder {
    public final ArrayList<DeviceFilter> deviceFilters;
    public final UsbManager usbManager;
    public UsbDeviceConnection connection;

    public UsbDevice device;

    public ExecutorService executor;

    public SerialIoManager ioManager;

    public SwitchLambda scope;
    public UsbInterface usbInterface;
    public CommonEnum.BaudRate baudRate;
    public boolean running;
    public UsbSerialPort serialPort ;

    public SerialPortHolder(Context context) {
        // "usb" is the USB service key. If the service is missing or of another type, usbManager
        // stays null and connect returns false.
        Object systemService = context.getSystemService("usb");
        usbManager = systemService instanceof UsbManager ? (UsbManager) systemService : null;
        deviceFilters = DeviceFilter.load(context);
        baudRate = CommonEnum.BaudRate.b38400;
    }

    /**
     * A filter matches when its vendorId and productId are -1 (any) or equal the device's, and its
     * class triple matches the device or any of its interfaces. For example, vendorId -1 with
     * productId 5 accepts any vendor's product 5. A null device or no matching filter gives false.
     */
    public final boolean isSupported(UsbDevice device) {
        if (device != null) {
            for (DeviceFilter filter : deviceFilters) {
                int vendorId = filter.vendorId;
                if (vendorId != -1 && device.getVendorId() != vendorId) continue;

                int productId = filter.productId;
                if (productId != -1 && device.getProductId() != productId) continue;

                if (filter.matches(device.getDeviceClass(), device.getDeviceSubclass(), device.getDeviceProtocol()))
                    return true;

                // The device class did not match; try each of its interfaces instead.
                int count = device.getInterfaceCount();

                for (int i = 0; i < count; i++) {
                    UsbInterface usbInterface = device.getInterface(i);
                    if (filter.matches(
                            usbInterface.getInterfaceClass(),
                            usbInterface.getInterfaceSubclass(),
                            usbInterface.getInterfaceProtocol())) return true;
                }
            }
        }
        return false;
    }

    public final void close() {
        // When all three are already null there is nothing to release, so calling close again does
        // nothing.
        if (ioManager != null || executor != null || serialPort != null) {
            running = false;
            try {
                if (ioManager != null) {
                    ioManager.stop();
                    // Stopping and awaiting the loop comes before the executor shutdown and the
                    // port close, so the loop is finished before the port under it is closed.
                    StartReadLoopKt.awaitReadLoop(this, ioManager);
                }
            } catch (Exception ignored) {
            }finally {
                // Each finally clears its field even when the step threw. This lets a later start
                // create a fresh manager and executor.
                ioManager = null;
            }
            try {
                if (executor != null) {
                    UsbHelper.awaitShutdown(executor, Duration.ofMillis(500L), Duration.ofMillis(500L));
                }
            } catch (Exception ignored) {
            }finally {
                executor = null;
            }
            try {
                if (serialPort != null) {
                    serialPort.close();
                }
            } catch (Exception ignored) {
            }finally {
                serialPort = null;
            }
        }
    }

    public final boolean connect(UsbDevice usbDevice) {
        // Cleared first so a failed connect leaves no stale device, connection or port behind.
        device = null;
        connection = null;
        serialPort = null;
        UsbManager usbManager = this.usbManager;
        if (usbManager == null) {
            return false;
        }
        List<UsbSerialDriver> drivers = UsbSerialProber.getDefaultProber().findAllDrivers(usbManager);
        for (UsbSerialDriver driver : drivers) {
            try {
                // Vendor id, product id, device id and device name must all match, so only this
                // exact attached device is picked, not merely one of the same model.
                if (usbDevice.getVendorId() == driver.getDevice().getVendorId() &&
                        usbDevice.getProductId() == driver.getDevice().getProductId() &&
                        usbDevice.getDeviceId() == driver.getDevice().getDeviceId() &&
                        Objects.equals(usbDevice.getDeviceName(), driver.getDevice().getDeviceName())) {
                    // Missing permission ends the whole search with false instead of trying the
                    // other drivers.
                    if (!usbManager.hasPermission(driver.getDevice())) {
                        return false;
                    }
                    UsbDeviceConnection opened = usbManager.openDevice(driver.getDevice());
                    // If openDevice gives null or the driver exposes no ports, the search moves on
                    // to the next driver.
                    if (opened == null) {
                        continue;
                    }
                    if (driver.getPorts().isEmpty()) {
                        continue;
                    }
                    for (int i = 0, count = driver.getDevice().getInterfaceCount(); i < count; i++) {

                    }

                    device = usbDevice;
                    connection = opened;
                    serialPort = driver.getPorts().get(0);
                    // usbInterface is assigned only for single-interface devices; otherwise it
                    // keeps whatever it held. When it is null, start skips the FTDI setup.
                    if (driver.getDevice().getInterfaceCount() == 1)
                        usbInterface = driver.getDevice().getInterface(0);

                    return true;
                }
            } catch (Exception err) {
                // An exception from one candidate clears the fields, and the loop goes on to the
                // next driver.
                this.device = null;
                this.connection = null;
                this.serialPort = null;
            }
        }

        return false;
    }

    /**
     * Opens the port on the connection and sets baudRate with 8 data bits, 1 stop bit and no
     * parity. It then submits a SerialIoManager to the executor. Returns true only when all of
     * that succeeds. On any exception it clears running and calls close.
     */
    public final boolean start() {
        boolean started = false;

        try {
            SerialIoManager comServer2;

            // Without a prior successful connect, nothing is opened and false is returned.
            if (( serialPort) != null &&
                    ( connection) != null &&
                    device != null) {
                int interfaceId;
                serialPort.open(connection);
                serialPort.setParameters(baudRate.baudRate, 8, 1, 0);
                FtdiSerialDriver.FtdiSerialPort ftdiPort;
                if (serialPort instanceof FtdiSerialDriver.FtdiSerialPort) ftdiPort = (FtdiSerialDriver.FtdiSerialPort) serialPort;
                else ftdiPort = null;
                // FTDI only: vendor control request on the interface, then a 16 ms latency timer.
                if (ftdiPort != null && usbInterface != null) {
                    interfaceId = usbInterface.getId();
                    connection.controlTransfer(64, 2, 0, interfaceId + 1, null, 0, 0);
                    ((FtdiSerialDriver.FtdiSerialPort) serialPort).setLatencyTimer(16);
                }
                comServer2 = new SerialIoManager(serialPort, this);
                // This throws only if readTimeout is still 0 and the fresh manager is not STOPPED.
                // The exception lands in the catch below, which closes everything.
                if (comServer2.readTimeout == 0 && comServer2.state != SerialInputOutputManager.State.STOPPED) {
                    throw new IllegalStateException("readTimeout only configurable before SerialInputOutputManager is started");
                }
                // Set before submission, since the timeout may only change while the manager is
                // stopped.
                comServer2.readTimeout = 100;
                ioManager= (comServer2);
                // A new executor is created only when close has cleared the old one; the manager
                // runs on it as one task.
                if (executor == null) executor = Executors.newSingleThreadExecutor();
                if (executor != null) executor.submit(ioManager);
                // running and the result become true only after the manager has been submitted.
                running = true;
                started = true;
            }
        } catch (Exception err){
            running = false;
            close();
        }

        return started;
    }

}
