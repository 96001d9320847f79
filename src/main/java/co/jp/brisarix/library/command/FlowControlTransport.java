package co.jp.brisarix.library.command;

import app.comm.ConnectionService;
import app.comm.ServiceTransport;

import co.jp.brisarix.library.communication.ComService$Companion$WriteResult;
import co.jp.brisarix.library.communication.TransportManager$SendCmdResult;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;

public final class FlowControlTransport extends ServiceTransport {

    public static FlowControlTransport instance;

    public boolean txEnabled;

    @Override
    public final void onBytesReceived(byte[] buf, int length) {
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
        analyzeSlowData(data, false);
    }

    @Override
    public final TransportManager$SendCmdResult sendPacket(byte[] buf) {
        TransportManager$SendCmdResult sendCmdResult = TransportManager$SendCmdResult.FAILURE;
        try {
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
                    Thread.sleep(20L);
                    if (!isConnected()) {
                        sendCmdResult = TransportManager$SendCmdResult.NOT_CONNECT;
                        break attempts;
                    }
                    boolean abortRequested;
                    synchronized (this) {
                        abortRequested = aborted;
                    }
                    if (abortRequested) {
                        sendCmdResult = TransportManager$SendCmdResult.SUSPEND_BY_USER;
                        break attempts;
                    }
                }
                Intrinsics.checkNotNullParameter(buf, "buf");
                boolean connected = isConnected();
                ComService$Companion$WriteResult writeResult = ComService$Companion$WriteResult.NOT_CONNECT;
                if (connected) {
                    ConnectionService service = comService;
                    if (service != null) {
                        writeResult = service.write(buf);
                    }
                }
                int ordinal = writeResult.ordinal();
                if (ordinal == 0) {
                    sendCmdResult = TransportManager$SendCmdResult.SUCCESS;
                    break;
                }
                if (ordinal == 1) {
                    sendCmdResult = TransportManager$SendCmdResult.NOT_CONNECT;
                    break;
                }
                if (ordinal == 2) {
                    sendCmdResult = TransportManager$SendCmdResult.FAILURE;
                }
                Thread.sleep(20L);
            }
            Thread.sleep(30L);
            return sendCmdResult;
        } catch (Exception e) {
            sendCmdResult = TransportManager$SendCmdResult.FAILURE;
        }
        return sendCmdResult;
    }
}
