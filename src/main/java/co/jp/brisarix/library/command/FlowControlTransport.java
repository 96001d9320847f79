/*
 * Filters XON/XOFF flow-control bytes out of incoming serial data and holds back outgoing packets
 * until they are allowed. onBytesReceived sets txEnabled on at byte 17 and off at byte 19, and
 * hands every other byte, in order, to analyzeSlowData. sendPacket polls that same flag before
 * each write. Both methods read and write the flag under the instance lock. A boolean field starts
 * false, so sends wait until an XON arrives or setTxEnabled(true) is called.
 */
package co.jp.brisarix.library.command;

import app.comm.ConnectionService;
import app.comm.ServiceTransport;

import co.jp.brisarix.library.communication.TransportManager;
import co.jp.brisarix.library.communication.usb.FtdiSerial$Companion$WriteResult;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;

public final class FlowControlTransport extends ServiceTransport {

    public static FlowControlTransport instance;

    public boolean txEnabled;

    public final void setTxEnabled(boolean enabled) {
        txEnabled = enabled;
    }

    @Override
    public final void onBytesReceived(byte[] buf, int length) {
        // Only the first length bytes of buf are read; e.g. {17, 0x41, 19, 0x42} leaves txEnabled
        // false and passes {0x41, 0x42} on.
        ArrayList payload = new ArrayList();
        for (int index = 0; index < length; index++) {
            byte b = buf[index];
            // 17 = XON, 19 = XOFF; everything else is data
            if (b == 17) {
                synchronized (this) {
                    txEnabled = true;
                }
            } else if (b != 19) {
                payload.add(Byte.valueOf(b));
            } else {
                synchronized (this) {
                    txEnabled = false;
                }
            }
        }
        byte[] data = new byte[payload.size()];
        for (int index = 0; index < payload.size(); index++) {
            data[index] = ((Byte) payload.get(index)).byteValue();
        }
        payload.clear();
        // Still called when every byte was a control byte, with an empty array.
        analyzeSlowData(data, false);
    }

    @Override
    public final TransportManager.SEND_CMD_RESULT sendPacket(byte[] buf) {
        TransportManager.SEND_CMD_RESULT sendCmdResult = TransportManager.SEND_CMD_RESULT.FAILURE;
        try {
            // Up to five write tries; a FAILURE result waits 20 ms and tries again, while SUCCESS
            // or NOT_CONNECT ends the loop at once.
            attempts:
            for (int i = 0; i < 5; i++) {
                // Wait until the device allows sending (XON)
                while (true) {
                    boolean enabled;
                    synchronized (this) {
                        enabled = txEnabled;
                    }
                    if (enabled) {
                        break;
                    }
                    // Polls every 20 ms with no time limit; only a lost connection or the aborted
                    // flag ends the wait early.
                    Thread.sleep(20L);
                    if (!isServiceConnected()) {
                        sendCmdResult = TransportManager.SEND_CMD_RESULT.NOT_CONNECT;
                        break attempts;
                    }
                    boolean abortRequested;
                    synchronized (this) {
                        abortRequested = aborted;
                    }
                    if (abortRequested) {
                        sendCmdResult = TransportManager.SEND_CMD_RESULT.SUSPEND_BY_USER;
                        break attempts;
                    }
                }
                Intrinsics.checkNotNullParameter(buf, "buf");
                boolean connected = isServiceConnected();
                FtdiSerial$Companion$WriteResult writeResult = FtdiSerial$Companion$WriteResult.NOT_CONNECT;
                if (connected) {
                    ConnectionService service = transport;
                    if (service != null) {
                        writeResult = service.write(buf);
                    }
                }
                // This mapping depends on the declared order SUCCESS, NOT_CONNECT, FAILURE in the
                // write result enum; reordering it changes every outcome.
                int ordinal = writeResult.ordinal();
                if (ordinal == 0) {
                    sendCmdResult = TransportManager.SEND_CMD_RESULT.SUCCESS;
                    break;
                }
                if (ordinal == 1) {
                    sendCmdResult = TransportManager.SEND_CMD_RESULT.NOT_CONNECT;
                    break;
                }
                if (ordinal == 2) {
                    sendCmdResult = TransportManager.SEND_CMD_RESULT.FAILURE;
                }
                Thread.sleep(20L);
            }
            // Every path out of the loop, including a disconnect or abort during the wait, pauses
            // 30 ms before returning.
            Thread.sleep(30L);
            return sendCmdResult;
        } catch (Exception e) {
            sendCmdResult = TransportManager.SEND_CMD_RESULT.FAILURE;
        }
        return sendCmdResult;
    }
}
