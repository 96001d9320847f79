package co.jp.brisarix.library.command;

import android.content.Intent;

import java.util.Arrays;

import app.comm.ServiceTransport;
import co.jp.brisarix.library.communication.TransportManager;
import co.jp.brisarix.library.constant.CivConstants;
import co.jp.brisarix.library.util.ByteUtils;
import co.jp.brisarix.library.utils.ApplicationUtils;
import co.jp.brisarix.rs_ms1a.CivCommandEnum;
import command.CommandResult;

/**
 * The transport for a radio spoken to in CI-V frames (as CivTransManager): received frames are
 * replies to CommandSink, transceive frames (broadcast as command_receive) or slow data; outgoing
 * slow data travels in CivCmdDvSlowDataTx commands.
 */
public final class DirectTransport extends ServiceTransport {

    public static final int TYPE_ID = 1;

    /** Receive buffer of 10240 bytes; only the unparsed tail is kept. */
    private byte[] frameBuffer = new byte[10240];
    private int frameLength = 0;

    /**
     * Escapes the slow data (0xFA..0xFF become ESCAPE_CODE, 0x0A..0x0F) and sends it as a set
     * command, again every 100 ms until the radio takes it or the user stops.
     */
    @Override
    public final TransportManager.SEND_CMD_RESULT sendPacket(byte[] packet) {
        byte[] civData = ByteUtils.toCivSlowData(packet);
        try {
            while (true) {
                CommandResult command = new CommandResult();
                command.command = CivCommandEnum.CivCmdDvSlowDataTx;
                command.isSetCommand = true;
                command.encoded = civData;
                CommandSink.send(command);
                if (command.isSuccess()) {
                    return TransportManager.SEND_CMD_RESULT.SUCCESS;
                }
                if (aborted) {
                    return TransportManager.SEND_CMD_RESULT.SUSPEND_BY_USER;
                }
                if (command.reply.result == TransportManager.SEND_CMD_RESULT.NOT_CONNECT) {
                    return TransportManager.SEND_CMD_RESULT.NOT_CONNECT;
                }
                Thread.sleep(100L);
            }
        } catch (Exception e) {
            return TransportManager.SEND_CMD_RESULT.FAILURE;
        }
    }

    /** Cuts FE FE ... FD frames out of the received bytes. */
    @Override
    public final synchronized void onBytesReceived(byte[] buf, int length) {
        if (frameLength + length > frameBuffer.length) {
            frameLength = 0;
        }
        if (length > frameBuffer.length) {
            return;
        }
        System.arraycopy(buf, 0, frameBuffer, frameLength, length);
        frameLength += length;
        int consumed = 0;
        int frameStart = -1;
        for (int i = 0; i < frameLength; i++) {
            if (i + 1 < frameLength && frameBuffer[i] == CivConstants.PREAMBLE[0] && frameBuffer[i + 1] == CivConstants.PREAMBLE[1]) {
                frameStart = i;
                i++;
            } else if (frameBuffer[i] == CivConstants.END_OF_MESSAGE[0] && frameStart >= 0) {
                try {
                    dispatchFrame(Arrays.copyOfRange(frameBuffer, frameStart + CivConstants.PREAMBLE.length, i));
                } catch (Exception e) {
                    // a broken frame is dropped
                }
                consumed = i + 1;
                frameStart = -1;
            }
        }
        System.arraycopy(frameBuffer, consumed, frameBuffer, 0, frameLength - consumed);
        frameLength -= consumed;
    }

    /** frame = to, from, command id and data, without preamble and end. */
    private void dispatchFrame(byte[] frame) {
        CommandManager manager = CommandManager.instance;
        byte[] controller = manager.getControllerAddress();
        byte[] radio = manager.getRadioAddress();
        if (frame.length < controller.length + radio.length) {
            return;
        }
        byte[] to = Arrays.copyOfRange(frame, 0, controller.length);
        byte[] from = Arrays.copyOfRange(frame, controller.length, controller.length + radio.length);
        byte[] data = Arrays.copyOfRange(frame, controller.length + radio.length, frame.length);
        // Frames to the radio are its own echo on the CI-V bus.
        if (!Arrays.equals(from, radio)) {
            return;
        }
        if (Arrays.equals(data, CivConstants.OK_REPLY) || Arrays.equals(data, CivConstants.NG_REPLY)) {
            manager.acceptReply(data);
            return;
        }
        boolean broadcast = Arrays.equals(to, CivConstants.BROADCAST_ADDRESS);
        if (!broadcast && !Arrays.equals(to, controller)) {
            return;
        }
        for (CivCommandEnum command : CivCommandEnum.values()) {
            byte[] code = command.bytes;
            if (!command.isTransceiverCmd || code.length == 0 || data.length < code.length
                    || !Arrays.equals(Arrays.copyOf(data, code.length), code)) {
                continue;
            }
            byte[] commandData = Arrays.copyOfRange(data, code.length, data.length);
            if (command == CivCommandEnum.CivCmdDvSlowDataTxTrans) {
                analyzeSlowData(commandData, true);
            } else {
                CommandResult received = new CommandResult();
                received.command = command;
                received.response = true;
                received.bytes = commandData;
                received.reply.data = commandData;
                received.reply.result = TransportManager.SEND_CMD_RESULT.SUCCESS;
                Intent intent = new Intent("co.jp.brisarix.rs_ms1a.command_receive");
                intent.putExtra("command", received);
                ApplicationUtils.broadcastIntent(intent);
            }
            return;
        }
        // Broadcast frames are never a reply.
        if (!broadcast) {
            manager.acceptReply(data);
        }
    }
}
