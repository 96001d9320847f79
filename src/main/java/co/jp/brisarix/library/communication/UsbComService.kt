/*
 * Runs a USB serial link as a service. openDevice picks one of three candidate ports by the
 * device's supported IDs and opens it. On success it runs the shutdown task to completion and then
 * launches the read loop. write sends through the selected port. checkConnected and
 * closeConnections tear the link down, and closeConnections clears every port field whatever
 * happens. write and checkConnected lock the instance.
 */
package co.jp.brisarix.library.communication

import android.hardware.usb.UsbDevice
import co.jp.brisarix.library.communication.usb.`FtdiSerial$Companion$WriteResult` as WriteResult
import co.jp.brisarix.library.communication.usb.UsbErrorCode
import co.jp.brisarix.rs_ms1a.CommonEnum.BaudRate
import app.comm.ConnectionService
import app.comm.UsbConnector
import app.comm.usbDisconnectTask
import app.comm.usbReadLoopTask
import app.comm.usbShutdownTask
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import app.usb.serial2.Pl2303Channel
import app.usb.serial2.SerialChannel
import app.usb.serial2.UsbSerialChannel
import app.approot.tasks.ActionBarDelegate
import app.usb.isSupported

class UsbComService :
    ConnectionService()
{
    //region Members

    @JvmField
    var port: SerialChannel? = null;

    @JvmField
    var ftdiPort: UsbSerialChannel? = null;

    @JvmField
    var cdcPort: Pl2303Channel? = null;

    @JvmField
    var extraPort: UsbSerialChannel? = null;

    @JvmField
    var readJob: Job? = null;

    //endregion

    //region Lifecycle

    override fun onCreate() {
        super.onCreate();

        binder = UsbConnector(this);

        // Starts with no read loop; one is launched only after a successful openDevice.
        readJob = null;
    }

    override fun onDestroy() {
        // Called for its teardown, and its result is ignored.
        checkConnected();

        super.onDestroy();
    }

    //endregion

    //region Public methods

    override fun isConnected(): Boolean = port?.isOpen() ?: false;

    /**
     * Only records the delegate and always reports true. Opening happens in openDevice.
     */
    override fun connect(delegate: ActionBarDelegate): Boolean {
        target = delegate;

        return true;
    }

    @Synchronized
    override fun write(buf: ByteArray): WriteResult {
        return try {
            var i: Int = 0;

            // Stays NOT_CONNECT when there is no selected port.
            var r: WriteResult = WriteResult.NOT_CONNECT;

            port?.let {
                i = it.write(buf);

                r = WriteResult.SUCCESS;
            };

            when (r) {
                WriteResult.SUCCESS -> {};
                else -> {
                    r = WriteResult.NOT_CONNECT;
                };
            };
            // A short write counts as failure; for example, an 8-byte buffer with 5 bytes written
            // gives FAILURE.
            if (WriteResult.SUCCESS == r && buf.size != i) {
                r = WriteResult.FAILURE;
            };

            r;
        } catch (ex: Exception) {
            WriteResult.FAILURE;
        };
    }

    @Synchronized
    fun checkConnected(): Boolean {
        var connected = false;
        try {
            // Read before the disconnect task, so the result is the state before teardown. It is
            // false if this call throws.
            connected = isConnected();
            runBlocking { usbDisconnectTask(this@UsbComService) };
        } catch (ex: Exception) {
        };
        return connected;
    }

    fun openDevice(device: UsbDevice?, rate: BaudRate, autoConnected: Boolean): UsbErrorCode {
        var returnCode = UsbErrorCode.FAILURE;

        device?.let {
            // Cleared so a port from an earlier device is never reused. The checks below run in
            // order, so an ID matching several lists picks the first.
            port = null;

            when {
                it.isSupported(UsbSerialChannel.SUPPORTED_IDS) -> {
                    port = ftdiPort;
                };

                it.isSupported(Pl2303Channel.SUPPORTED_IDS) -> {
                    port = cdcPort;
                };

                extraPort?.isSupported(it) ?: false -> {
                    port = extraPort;
                };

                else -> {
                    // Only an unsupported device gets this code. A supported device whose
                    // candidate field is null keeps plain FAILURE.
                    returnCode = UsbErrorCode.FAILURE_OPEN_ALL_DEVICES;
                };
            };

            port?.let {
                returnCode = it.open(device, rate, autoConnected);
            };
        };

        when (returnCode) {
            UsbErrorCode.SUCCESS -> {
                // Runs to completion before the read loop is launched.
                runBlocking { usbShutdownTask(this@UsbComService) };

                readJob = scope.launch { usbReadLoopTask(this@UsbComService) };

                // A failing connect action is swallowed, so the method still returns SUCCESS.
                try {
                    target?.runConnectAction();
                } catch (ex: Exception) {
                };
            };

            else -> {};
        };

        return returnCode;
    }

    //endregion

    //region Private methods

    /** Stops the read job and closes every port. */
    suspend fun closeConnections() {
        try {
            readJob?.let {
                // The read loop is awaited before any port is closed.
                it.cancelAndJoin();
            };

            readJob = null;
            port?.close(); port = null;
            ftdiPort?.close(); ftdiPort = null;
            cdcPort?.close(); cdcPort = null;
            extraPort?.close();
        } catch (ex: Exception) {
        } finally {
            // Repeated in finally so every field ends null even when a close throws. This includes
            // extraPort, which the try block leaves set.
            readJob = null;
            port = null;
            ftdiPort = null;
            cdcPort = null;
            extraPort = null;

            target?.updateDrawerIndicator();
        };
    }

    //endregion
}
