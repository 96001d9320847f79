/*
 * Sits between the serial byte stream and the rest of the app. onBytesReceived reassembles CI-V
 * frames in a bounded buffer, and dispatchFrame drops echoes and sorts each frame into a reply for
 * CommandManager, a transceive broadcast, or slow data for analyzeSlowData. sendPacket pushes slow
 * data out through CommandSink with retries. The buffer, frameLength and transmitting are only
 * touched inside the synchronized onBytesReceived.
 */
package co.jp.brisarix.library.command;

import android.content.Intent;

import java.util.Arrays;

import app.comm.ServiceTransport;
import co.jp.brisarix.library.communication.TransportManager;
import co.jp.brisarix.library.constant.CivConstants;
import co.jp.brisarix.library.util.ByteUtils;
import co.jp.brisarix.library.utils.ApplicationUtils;
import co.jp.brisarix.rs_ms1a.CivCommandEnum;
import co.jp.brisarix.rs_ms1a.CommonEnum;
import command.CommandResult;
import frame.decode.FrequencyCodec;

/**
 * The transport for a radio spoken to in CI-V frames (as CivTransManager): received frames are
 * replies to CommandSink, transceive frames (broadcast as command_receive; frequency, mode and TX
 * state also as civ.transceive) or slow data; outgoing slow data travels in CivCmdDvSlowDataTx
 * commands.
 */
public final class DirectTransport extends ServiceTransport {

    public static final int TYPE_ID = 1;

    /** Receive buffer of 10240 bytes; only the unparsed tail is kept. */
    private byte[] frameBuffer = new byte[10240];
    /**
     * Count of valid bytes at the front of frameBuffer; after each call it holds only an
     * unfinished frame or leftovers.
     */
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
                // Failures other than NOT_CONNECT, such as timeouts or an NG reply, loop again
                // after 100 ms with no limit; aborted is read only after a failed try, so a try in
                // progress always finishes first.
                if (aborted) {
                    return TransportManager.SEND_CMD_RESULT.SUSPEND_BY_USER;
                }
                if (command.reply.result == TransportManager.SEND_CMD_RESULT.NOT_CONNECT) {
                    return TransportManager.SEND_CMD_RESULT.NOT_CONNECT;
                }
                // Each try can itself block about six seconds inside CommandSink, so one round is
                // that plus this 100 ms.
                Thread.sleep(100L);
            }
        } catch (Exception e) {
            return TransportManager.SEND_CMD_RESULT.FAILURE;
        }
    }

    /** Cuts FE FE ... FD frames out of the received bytes. */
    @Override
    public final synchronized void onBytesReceived(byte[] buf, int length) {
        // An overflowing arrival discards all held bytes rather than the new ones; e.g. 10000 held
        // plus 500 new exceeds 10240, so only the 500 are kept.
        if (frameLength + length > frameBuffer.length) {
            frameLength = 0;
        }
        // A single chunk larger than the whole buffer is dropped as well, and since frameLength
        // was already zeroed, nothing is kept.
        if (length > frameBuffer.length) {
            return;
        }
        System.arraycopy(buf, 0, frameBuffer, frameLength, length);
        frameLength += length;
        int consumed = 0;
        int frameStart = -1;
        // Worked example: held bytes FE FE a b c FD FE FE d dispatch a b c, set consumed to 6, and
        // keep FE FE d as the three-byte tail for the next call.
        for (int i = 0; i < frameLength; i++) {
            if (i + 1 < frameLength && frameBuffer[i] == CivConstants.PREAMBLE[0] && frameBuffer[i + 1] == CivConstants.PREAMBLE[1]) {
                frameStart = i;
                // Skipping the second FE stops it from starting another match; a newer preamble
                // before FD replaces frameStart, dropping the unfinished earlier frame.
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
        // Moves the unconsumed tail to the front; with no complete frame consumed is 0 and the
        // buffer stays as it is.
        System.arraycopy(frameBuffer, consumed, frameBuffer, 0, frameLength - consumed);
        frameLength -= consumed;
    }

    /** Whether the last TX state frame said the radio transmits. */
    private boolean transmitting = false;

    /**
     * Frequency, mode and TX state frames go out as civ.transceive too, with the extras the DR
     * screen's RadioStateReceiver reads (the older approot/BluetoothService sent it).
     */
    private void broadcastTransceive(CivCommandEnum command, byte[] commandData) {
        Intent intent = new Intent("co.jp.brisarix.rs_ms1a.approot.civ.transceive");
        if (command == CivCommandEnum.CivCmdFreqTrans) {
            intent.putExtra("string_key_frequency", commandData);
            intent.putExtra("extra_sub_key_freq_double", new FrequencyCodec(commandData).frequency.doubleValue());
            // Carries the TX state from the most recent TX state frame, so frequency frames report
            // false until one has arrived.
            intent.putExtra("extra_sub_key_tx_bool", transmitting);
        } else if (command == CivCommandEnum.CivCmdModeTrans) {
            intent.putExtra("string_key_mode", commandData);
        } else if (command == CivCommandEnum.CivCmdTxStateTrans) {
            // Only an exact match with the TxOn bytes counts as transmitting; any other body sets
            // false.
            transmitting = Arrays.equals(commandData, CommonEnum.TxState.TxOn.bytes);
            intent.putExtra("string_key_txstate", commandData);
        } else {
            return;
        }
        ApplicationUtils.broadcastIntent(intent);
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
        // OK and NG bodies are checked before the target address, so they reach acceptReply
        // whatever the to bytes hold.
        if (Arrays.equals(data, CivConstants.OK_REPLY) || Arrays.equals(data, CivConstants.NG_REPLY)) {
            manager.acceptReply(data);
            return;
        }
        boolean broadcast = Arrays.equals(to, CivConstants.BROADCAST_ADDRESS);
        if (!broadcast && !Arrays.equals(to, controller)) {
            return;
        }
        // The first constant in declaration order that is a transceive command and whose bytes
        // prefix data wins, so a shorter code listed earlier shadows a longer one with the same
        // start.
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
                broadcastTransceive(command, commandData);
            }
            // A matched command ends the frame; it is never also offered as a reply.
            return;
        }
        // Broadcast frames are never a reply.
        if (!broadcast) {
            manager.acceptReply(data);
        }
    }
}
