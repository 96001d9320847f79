/*
 * Opens a PL2303-family adapter by scanning every attached USB device against the driver's id list
 * and confirming the device node with a shell listing. It then requests permission, or starts the
 * driver's I/O thread and waits for the driver to connect. Once connected, open probes the chip
 * with vendor reads and writes to settle chipType, runs the driver's init, and sets 50 ms transfer
 * timeouts. read and write call bulkTransfer on the driver's connection directly. read keeps
 * unread bytes between calls in the driver's readBuffer, readOffset and readAvailable. close hands
 * off to the driver.
 */
package app.usb.serial2;

import app.usb.UsbId;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbManager;

import co.jp.brisarix.library.communication.usb.UsbErrorCode;
import co.jp.brisarix.rs_ms1a.CommonEnum;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Iterator;

import tw.com.prolific.driver.pl2303.PL2303Driver;

/**
 * Serial channel for PL2303-family adapters through PL2303Driver, with chip setup and line settings
 * applied during open.
 */
public final class Pl2303Channel implements SerialChannel {

    /**
     * open matches devices against the driver's idList, not this array, so these pairs are not
     * consulted during the scan.
     */
    public static final UsbId[] SUPPORTED_IDS = {
            new UsbId(0X067B, 0X2303),
            new UsbId(0X067B, 0X2503),
            new UsbId(0X067B, 0X2551),
            new UsbId(0X067B, 0XAAA5),
            new UsbId(0X0557, 0X2008),
            new UsbId(0X05AD, 0X0FBA)
    };

    /**
     * Shared by every method here. open, read and write all read and change fields on this one
     * driver instance.
     */
    public PL2303Driver driver;
    public Context context;

    public Pl2303Channel(Context context) {
        this.context = context;
        // The permission action is the package name plus .USB_PERMISSION, so the action string is
        // specific to this app's package.
        driver = new PL2303Driver((UsbManager) context.getSystemService(Context.USB_SERVICE), context,
                context.getPackageName() + ".USB_PERMISSION");
    }

    @Override
    public boolean isOpen() {
        return driver.isConnected();
    }

    @Override
    public UsbErrorCode open(UsbDevice device, CommonEnum.BaudRate baudrate, boolean autoConnect) {
        UsbErrorCode errorCode = UsbErrorCode.FAILURE;
        PL2303Driver currentDriver = driver;
        // usbManager is refreshed on the driver before the scan, because the permission check and
        // permission request below go through currentDriver.usbManager.
        UsbManager usbManager = (UsbManager) currentDriver.context.getSystemService("usb");
        currentDriver.usbManager = usbManager;
        Iterator<UsbDevice> it = usbManager.getDeviceList().values().iterator();
        // One explicit, mutable broadcast intent is built up front and reused for every permission
        // request made during the scan.
        PendingIntent permissionIntent = PendingIntent.getBroadcast(currentDriver.context, 0, new Intent(currentDriver.action).setPackage(currentDriver.context.getPackageName()), PendingIntent.FLAG_MUTABLE);
        while (true) {
            if (!it.hasNext()) {
                break;
            }
            UsbDevice dev = it.next();
            String.format("%04X:%04X", dev.getVendorId(), dev.getProductId());
            int j = 0;
            // Each attached device is tested against all idCount entries of idList, as upper-case
            // hex "VVVV:PPPP". For example, vendor 0x067B and product 0x2303 give "067B:2303".
            while (j < currentDriver.idCount) {
                candidate: {
                    if (String.format("%04X:%04X", dev.getVendorId(), dev.getProductId()).equals(currentDriver.idList.get(j))) {
                        String devName = dev.getDeviceName();
                        // The device node has to be listed under its own name before it is used.
                        try {
                            // Runs toolbox ls on the device path and joins every output line with
                            // no separator. The device is accepted only if that text equals the
                            // path exactly. A mismatch or an IOException skips to the next id.
                            Process p = Runtime.getRuntime().exec("toolbox ls " + devName);
                            BufferedReader in = new BufferedReader(new InputStreamReader(p.getInputStream()));
                            String temp = "";
                            while (true) {
                                String line = in.readLine();
                                if (line == null) {
                                    break;
                                }
                                temp = String.valueOf(temp) + line;
                            }
                            if (devName.compareTo(temp) != 0) {
                                break candidate;
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                            break candidate;
                        }
                        // The receiver for the permission action and device detach is registered
                        // as not exported. This happens before the permission check, so it runs
                        // both when open continues and when permission is requested instead.
                        IntentFilter filter = new IntentFilter(currentDriver.action);
                        filter.addAction("android.hardware.usb.action.USB_DEVICE_DETACHED");
                        currentDriver.context.registerReceiver(currentDriver.detachReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
                        if (currentDriver.usbManager.hasPermission(dev)) {
                            // pendingDevice is a static field. It is assigned before the I/O
                            // thread is started.
                            PL2303Driver.pendingDevice = dev;
                            new Thread(currentDriver.ioRunnable).start();
                            // The 067B:2551 pair sets isKnownDevice, which later skips chip
                            // identification and sets chipType to 4 directly.
                            if (String.format("%04X:%04X", dev.getVendorId(), dev.getProductId()).equals("067B:2551")) {
                                currentDriver.isKnownDevice = true;
                            }
                            // Polls isConnected up to 10 times, sleeping 10 ms each time, for
                            // roughly 100 ms in total; an interrupt only shortens one sleep. If
                            // the driver never connects, open returns FAILURE without trying any
                            // further devices or ids.
                            int tries = 0;
                            while (true) {
                                if (tries >= 10) {
                                    break;
                                }
                                try {
                                    Thread.sleep(10);
                                } catch (InterruptedException e2) {
                                }
                                if (this.driver.isConnected()) {
                                    UsbErrorCode result;
                                    if (!this.driver.isConnected()) {
                                        result = errorCode;
                                    } else {
                                        // Maps the requested rate by ordinal: 1 gives 9600, 2
                                        // gives 19200, 3 gives 38400, and any other ordinal,
                                        // including 0, falls back to 4800.
                                        PL2303Driver.BaudRate defaultBaud = PL2303Driver.BaudRate.B9600;
                                        PL2303Driver.BaudRate baud = PL2303Driver.BaudRate.B4800;
                                        switch (baudrate.ordinal()) {
                                            case 1:
                                                baud = defaultBaud;
                                                break;
                                            case 2:
                                                baud = PL2303Driver.BaudRate.B19200;
                                                break;
                                            case 3:
                                                baud = PL2303Driver.BaudRate.B38400;
                                                break;
                                        }
                                        // Line settings are fixed at 8 data bits, 1 stop bit, no
                                        // parity and no flow control, whatever the requested rate.
                                        PL2303Driver.DataBits dataBits = PL2303Driver.DataBits.D8;
                                        PL2303Driver.StopBits stopBits = PL2303Driver.StopBits.S1;
                                        PL2303Driver.Parity parity = PL2303Driver.Parity.NONE;
                                        PL2303Driver.FlowControl flowControl = PL2303Driver.FlowControl.OFF;
                                        PL2303Driver currentDriver2 = this.driver;
                                        int status = 0;
                                        // If the driver is not opened or has no usbDevice, the
                                        // probe is skipped and status stays 0. That makes
                                        // settingsApplied false, so open closes the driver and
                                        // returns FAILURE.
                                        if (currentDriver2.opened && currentDriver2.usbDevice != null) {
                                            UsbDeviceConnection connection = currentDriver2.connection;
                                            int[] reply = new int[2];
                                            reply[0] = 0;
                                            // Leaving this block through break setup carries a
                                            // negative status. The later collapse turns that into
                                            // 0, which rejects the line settings.
                                            setup: {
                                                if (!currentDriver2.isKnownDevice) {
                                                    // Identify the chip from two id bytes.
                                                    int[] chipIds = new int[2];
                                                    // For index 0 and then 1, the loop reads request
                                                    // 132, writes the index to value 4, reads 132 again
                                                    // and takes the id byte from request 131. Any
                                                    // negative status ends the loop early, with
                                                    // chipDetected left false.
                                                    int index = 0;
                                                    while (true) {
                                                        if (index >= 2) {
                                                            // chipDetected is set only when both id bytes equal
                                                            // the expected pair. A partial read never sets it.
                                                            if (chipIds[0] == 123 && chipIds[1] == 6) {
                                                                currentDriver2.chipDetected = true;
                                                            }
                                                            break;
                                                        }
                                                        if (currentDriver2.vendorRead(132)[0] < 0) {
                                                            break;
                                                        }
                                                        if (currentDriver2.vendorWrite(4, index) < 0) {
                                                            break;
                                                        }
                                                        if (currentDriver2.vendorRead(132)[0] < 0) {
                                                            break;
                                                        }
                                                        int[] idReply = currentDriver2.vendorRead(131);
                                                        if (idReply[0] < 0) {
                                                            break;
                                                        }
                                                        chipIds[index] = idReply[1];
                                                        index++;
                                                    }
                                                    if (!currentDriver2.chipDetected) {
                                                        // For an undetected chip, writes 1, 0 and 68 to
                                                        // values 0, 1 and 2 in that order, then reads and
                                                        // logs requests 128 to 130. Any negative status
                                                        // abandons the setup.
                                                        int[] initValues = {1, 0, 68};
                                                        for (int k = 0; k <= 2; k++) {
                                                            status = currentDriver2.vendorWrite(k, initValues[k]);
                                                            if (status < 0) {
                                                                break setup;
                                                            }
                                                        }
                                                        for (int request = 128; request <= 130; request++) {
                                                            int[] regReply = currentDriver2.vendorRead(request);
                                                            status = regReply[0];
                                                            if (status < 0) {
                                                                break setup;
                                                            }
                                                            PL2303Driver.logValue(regReply[1]);
                                                        }
                                                    }
                                                    // A raw descriptor byte 13 equal to 4 presets
                                                    // chipType to 4. The probe that follows can still
                                                    // overwrite it.
                                                    if (connection.getRawDescriptors()[13] == 4) {
                                                        currentDriver2.chipType = 4;
                                                    }
                                                    int[] typeReply = currentDriver2.vendorRead(129);
                                                    status = typeReply[0];
                                                    // The probe saves the value read from request 129,
                                                    // writes 255 to value 1 and reads 129 again. If the
                                                    // low nibble is 15, chipType becomes 4 and registers
                                                    // 250 and 251 refine it; otherwise chipType becomes
                                                    // 2. The saved value is then written back.
                                                    typeCheck: {
                                                        if (status >= 0) {
                                                            PL2303Driver.logValue(typeReply[1]);
                                                            int savedValue = typeReply[1];
                                                            status = currentDriver2.vendorWrite(1, 255);
                                                            if (status >= 0) {
                                                                int[] probeReply = currentDriver2.vendorRead(129);
                                                                status = probeReply[0];
                                                                if (status >= 0) {
                                                                    PL2303Driver.logValue(probeReply[1]);
                                                                    if ((probeReply[1] & 0xf) == 15) {
                                                                        currentDriver2.chipType = 4;
                                                                        int[] highReply = currentDriver2.readRegister(250);
                                                                        status = highReply[0];
                                                                        if (status < 0) {
                                                                            break typeCheck;
                                                                        }
                                                                        PL2303Driver.logValue(highReply[1]);
                                                                        int high = highReply[1];
                                                                        int[] lowReply = currentDriver2.readRegister(251);
                                                                        status = lowReply[0];
                                                                        if (status < 0) {
                                                                            break typeCheck;
                                                                        }
                                                                        PL2303Driver.logValue(lowReply[1]);
                                                                        int low = lowReply[1];
                                                                        // The else-if reduces to high 1 and low 3. So high 1
                                                                        // with low 4 gives chipType 2, high 1 with low 3
                                                                        // gives 2, and any other pair, such as 2 and 4,
                                                                        // keeps chipType 4.
                                                                        if (high == 1 && low == 4) {
                                                                            currentDriver2.chipType = 2;
                                                                        } else if ((high != 2 || low != 4)
                                                                                && (high != 3 || low != 4) && high == 1
                                                                                && low == 3) {
                                                                            currentDriver2.chipType = 2;
                                                                        }
                                                                    } else {
                                                                        currentDriver2.chipType = 2;
                                                                    }
                                                                    // A successful restore write resets status to 0. A
                                                                    // failed one leaves it negative, and the next check
                                                                    // abandons the setup.
                                                                    status = currentDriver2.vendorWrite(1, savedValue);
                                                                    if (status >= 0) {
                                                                        status = 0;
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                    if (status < 0) {
                                                        break setup;
                                                    }
                                                    // For a detected chip, reads request 129. If bit 3
                                                    // (value 8) is set, it writes 49 to value 0 and 8 to
                                                    // value 1 and marks configured. If the bit is clear,
                                                    // nothing is written and status stays non-negative.
                                                    if (currentDriver2.chipDetected) {
                                                        int[] flagReply = currentDriver2.vendorRead(129);
                                                        status = flagReply[0];
                                                        if (status >= 0) {
                                                            PL2303Driver.logValue(flagReply[1]);
                                                            if ((flagReply[1] & 8) == 8) {
                                                                status = currentDriver2.vendorWrite(0, 49);
                                                                if (status >= 0) {
                                                                    status = currentDriver2.vendorWrite(1, 8);
                                                                    if (status >= 0) {
                                                                        currentDriver2.configured = true;
                                                                    }
                                                                }
                                                            }
                                                        }
                                                        if (status < 0) {
                                                            break setup;
                                                        }
                                                    }
                                                } else {
                                                    currentDriver2.chipType = 4;
                                                }
                                                // Only chipType 4 continues: it reads and logs
                                                // requests 128 to 130, then runs init at 9600.
                                                // Status is reset to 0 when the last register read
                                                // succeeded, so init's return value does not decide
                                                // the outcome here. Any other chipType sets status
                                                // to -1.
                                                if (currentDriver2.chipType == 4) {
                                                    for (int request = 128; request <= 130; request++) {
                                                        reply = currentDriver2.vendorRead(request);
                                                        int readStatus = reply[0];
                                                        if (readStatus < 0) {
                                                            status = readStatus;
                                                            break setup;
                                                        }
                                                        PL2303Driver.logValue(reply[1]);
                                                    }
                                                    try {
                                                        status = currentDriver2.init(defaultBaud, dataBits, stopBits, parity, flowControl);
                                                    } catch (IOException e) {
                                                        e.printStackTrace();
                                                    }
                                                    if (reply[0] >= 0) {
                                                        status = 0;
                                                    }
                                                } else {
                                                    status = -1;
                                                }
                                            }
                                            // Status becomes 1 only when the setup finished
                                            // without error and chipType is 4. So the init with
                                            // the requested rate below runs only for chipType 4
                                            // chips.
                                            if (status < 0 || currentDriver2.chipType != 4) {
                                                status = 0;
                                            } else {
                                                status = 1;
                                            }
                                        }
                                        boolean settingsApplied;
                                        if (status != 0) {
                                            int initResult;
                                            try {
                                                // A second init applies the requested rate. An
                                                // IOException counts as -1, and any negative result
                                                // reports FAILURE_DATA_CHARACTERISTICS.
                                                initResult = currentDriver2.init(baud, dataBits, stopBits, parity, flowControl);
                                            } catch (IOException e) {
                                                e.printStackTrace();
                                                initResult = -1;
                                            }
                                            settingsApplied = initResult >= 0;
                                        } else {
                                            settingsApplied = false;
                                        }
                                        if (!settingsApplied) {
                                            result = UsbErrorCode.FAILURE_DATA_CHARACTERISTICS;
                                        } else {
                                            PL2303Driver currentDriver3 = this.driver;
                                            // These 50 ms timeouts are the ones read and write
                                            // pass to every bulkTransfer.
                                            currentDriver3.readTimeoutMs = 50;
                                            currentDriver3.writeTimeoutMs = 50;
                                            result = UsbErrorCode.SUCCESS;
                                        }
                                    }
                                    // Any result other than SUCCESS closes the driver and returns
                                    // FAILURE. Callers therefore never receive
                                    // FAILURE_DATA_CHARACTERISTICS from open.
                                    if (result != UsbErrorCode.SUCCESS) {
                                        close();
                                        return errorCode;
                                    }
                                    return result;
                                }
                                tries++;
                            }
                            return errorCode;
                        }
                        // Without permission, the request is made asynchronously and the scan
                        // moves on. open itself returns FAILURE unless a later device succeeds,
                        // and the caller has to open again once permission is granted.
                        currentDriver.usbManager.requestPermission(dev, permissionIntent);
                    }
                }
                j++;
            }
        }
        return errorCode;
    }

    @Override
    public void close() {
        driver.close();
    }

    @Override
    public int read(byte[] targetBuffer) {
        // Returns -1 when the driver is missing or disconnected, or the buffer is null or empty.
        // Otherwise it returns a count from 0 to 4096.
        int totalCount = -1;
        if (driver != null && driver.isConnected() && targetBuffer != null && targetBuffer.length != 0) {
            PL2303Driver currentDriver = driver;
            int dataLength = targetBuffer.length;
            if (dataLength == 0) {
                totalCount = 0;
            } else {
                if (dataLength > 4096) {
                    // Requests over 4096 bytes are limited to 4096 bytes of the caller's buffer.
                    dataLength = 4096;
                }
                int totalCount2 = 0;
                if (targetBuffer.length != 0 && dataLength != 0) {
                    int readBufAvailable = currentDriver.readAvailable;
                    byte[] readBuffer = currentDriver.readBuffer;
                    // If the carried-over bytes already cover the request, they are served without
                    // a transfer. Otherwise a bulk transfer is made.
                    if (readBufAvailable <= 0 || dataLength > readBufAvailable) {
                        String.valueOf(currentDriver.readTimeoutMs);
                        int remaining = dataLength;
                        // Carried-over bytes go first, to the start of the caller's buffer, and
                        // readAvailable is cleared before the transfer refills readBuffer.
                        if (readBufAvailable > 0) {
                            remaining -= readBufAvailable;
                            System.arraycopy(readBuffer, currentDriver.readOffset, targetBuffer, 0, readBufAvailable);
                            totalCount2 = readBufAvailable;
                            currentDriver.readAvailable = 0;
                        }
                        // The transfer asks for the full length of readBuffer, so the bytes it
                        // returns can exceed what the caller requested. Those extra bytes stay
                        // behind for the next read.
                        int readCount = currentDriver.connection.bulkTransfer(currentDriver.readEndpoint, readBuffer, readBuffer.length, currentDriver.readTimeoutMs);
                        if (readCount < 0) {
                            // A failed transfer puts a negative value in totalCount2, and the
                            // method then returns 0.
                            totalCount2 = readCount;
                        } else if (readCount != 0) {
                            new String(readBuffer).substring(0, readCount);
                            int readCounter = readCount / 64;
                            if (readCount % 64 > 0) {
                                readCounter++;
                            }
                            currentDriver.readAvailable = readCount;
                            int dstIndex = 0;
                            for (int i = 0; i < readCounter; i++) {
                                int srcIndex = i * 64;
                                for (int j = 0; j < 64; j++) {
                                    readBuffer[dstIndex] = readBuffer[srcIndex + j];
                                    dstIndex++;
                                }
                            }
                            // Copying restarts at offset 0 of the fresh transfer and continues
                            // after any buffered bytes already placed in the caller's buffer.
                            currentDriver.readOffset = 0;
                            // For example, with 10 bytes carried over, a 100-byte request and a
                            // 200-byte transfer: the 10 carried bytes are copied, then 90 new
                            // ones, giving 100. That leaves readAvailable at 110 and readOffset at
                            // 90.
                            while (true) {
                                if (currentDriver.readAvailable <= 0 || remaining <= 0) {
                                    break;
                                }
                                targetBuffer[totalCount2] = readBuffer[currentDriver.readOffset];
                                currentDriver.readOffset++;
                                currentDriver.readAvailable--;
                                remaining--;
                                totalCount2++;
                            }
                        }
                    } else {
                        // Serves entirely from the carried bytes and advances readOffset past
                        // them, so the next call continues where this one stopped.
                        System.arraycopy(readBuffer, currentDriver.readOffset, targetBuffer, 0, dataLength);
                        currentDriver.readOffset += dataLength;
                        currentDriver.readAvailable -= dataLength;
                        totalCount2 = dataLength;
                    }
                }
                if (totalCount2 > 0) {
                    // The count is clamped to the requested length, which was already capped at
                    // 4096.
                    totalCount = dataLength < totalCount2 ? dataLength : totalCount2;
                } else {
                    totalCount = 0;
                }
            }
        }
        return totalCount;
    }

    @Override
    public int write(byte[] srcBuffer) {
        int realByteWritten;
        // Returns -1 when the driver is missing or disconnected, or the source is null or empty.
        if (driver == null || !driver.isConnected() || srcBuffer == null || srcBuffer.length == 0) {
            return -1;
        }
        PL2303Driver currentDriver2 = driver;
        int totalByteWritten = 0;
        int totalByteWritten2 = srcBuffer.length;
        byte[] subBuffer = new byte[4096];
        String.valueOf(currentDriver2.writeTimeoutMs);
        // Sends the data in chunks of at most 4096 bytes. For example, 5000 bytes go as 4096 and
        // then 904.
        while (totalByteWritten < totalByteWritten2) {
            if (totalByteWritten + 4096 > totalByteWritten2) {
                realByteWritten = totalByteWritten2 - totalByteWritten;
            } else {
                realByteWritten = 4096;
            }
            System.arraycopy(srcBuffer, totalByteWritten, subBuffer, 0, realByteWritten);
            int tmpByteWritten = currentDriver2.connection.bulkTransfer(currentDriver2.writeEndpoint, subBuffer, realByteWritten, currentDriver2.writeTimeoutMs);
            if (tmpByteWritten < 0) {
                // A negative transfer result returns -1 even if earlier chunks were already sent.
                return -1;
            }
            // Advances by the count the transfer reports, so after a short write the next chunk
            // starts at the first unsent byte.
            totalByteWritten += tmpByteWritten;
        }
        new String(subBuffer, 0, Math.min(totalByteWritten, subBuffer.length));
        return totalByteWritten;
    }
}
