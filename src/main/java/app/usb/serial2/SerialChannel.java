package app.usb.serial2;

import android.hardware.usb.UsbDevice;

import co.jp.brisarix.library.communication.usb.UsbErrorCode;
import co.jp.brisarix.rs_ms1a.CommonEnum;

/**
 * Common contract for the serial channels used to talk to a USB device.
 */
public interface SerialChannel {
    /**
     * Opens the USB serial channel.
     *
     * @param device       The USB device to open.
     * @param baudrate     The baud rate for the serial communication.
     * @return             The error code representing the result of the opening operation.
     */
    UsbErrorCode open(UsbDevice device, CommonEnum.BaudRate baudrate, boolean autoConnect);

    /**
     * Checks if the USB serial channel is open.
     *
     * @return {@code true} if the channel is open, {@code false} otherwise.
     */
    boolean isOpen();

    /**
     * Closes the USB serial channel.
     */
    void close();

    /**
     * Reads data from the USB serial channel.
     *
     * @param buffer The buffer to store the read data.
     * @return       The number of bytes read.
     */
    int read(byte[] buffer);

    /**
     * Writes data to the USB serial channel.
     *
     * @param buffer The buffer containing the data to write.
     * @return       The number of bytes written.
     */
    int write(byte[] buffer);
}
