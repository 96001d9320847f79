/*
 * Builds a CI-V frame from a CommandResult, claims CommandManager's request slot, writes the frame
 * to the bound ConnectionService and waits for the matching reply. send owns framing and the
 * result fields; transact owns timing, the slot and the result codes, and signals failure by
 * returning null after setting reply.result. Both block the calling thread for up to about six
 * seconds: 3000 ms for the slot plus 3000 ms for the reply.
 */
package co.jp.brisarix.library.command;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

import app.comm.ConnectionService;
import app.comm.ServiceTransport;
import co.jp.brisarix.library.communication.TransportManager;
import co.jp.brisarix.library.communication.usb.FtdiSerial$Companion$WriteResult;
import co.jp.brisarix.library.constant.CivConstants;
import co.jp.brisarix.rs_ms1a.CommonEnum;
import co.jp.brisarix.rs_ms1a.app.AppSupport;
import command.CommandResult;

/**
 * Sends one CommandResult as a CI-V frame and waits for its reply (the work of
 * CivTransManager.CommandTask): FE FE radio controller command-id [side] [data] FD; the reply's
 * data part goes to reply.data / bytes and, for a read, to parse. reply.result tells the outcome.
 */
public final class CommandSink {

    private CommandSink() {
    }

    public static void send(CommandResult cmd) {
        // Results are reset first, so every early return below leaves response false and result
        // FAILURE, while reply.data and bytes keep whatever they held before.
        cmd.response = false;
        cmd.reply.result = TransportManager.SEND_CMD_RESULT.FAILURE;
        byte[] commandId = cmd.command.bytes;
        // A set command must carry data; a read carries it only when readData is set.
        if (commandId == null || commandId.length == 0 || (cmd.isSetCommand && cmd.encoded == null)) {
            return;
        }
        CommandManager manager = CommandManager.instance;
        // Example: with one-byte radio and controller addresses, a two-byte command id, side
        // kSideM and no data, the frame is FE FE, radio, controller, the two id bytes, the side
        // byte and FD, eight bytes in all.
        ByteArrayOutputStream frame = new ByteArrayOutputStream();
        frame.write(CivConstants.PREAMBLE, 0, CivConstants.PREAMBLE.length);
        byte[] radio = manager.getRadioAddress();
        byte[] controller = manager.getControllerAddress();
        frame.write(radio, 0, radio.length);
        frame.write(controller, 0, controller.length);
        frame.write(commandId, 0, commandId.length);
        if (cmd.side == CommonEnum.kSide.kSideM || cmd.side == CommonEnum.kSide.kSideS) {
            frame.write(cmd.side.value);
        }
        // Data bytes follow the side byte; a read that has encoded set but readData false sends no
        // data.
        if (cmd.encoded != null && (cmd.isSetCommand || cmd.readData)) {
            frame.write(cmd.encoded, 0, cmd.encoded.length);
        }
        frame.write(CivConstants.END_OF_MESSAGE, 0, CivConstants.END_OF_MESSAGE.length);
        byte[] reply = transact(commandId, frame.toByteArray(), cmd.isSetCommand, cmd.reply);
        if (reply == null) {
            return;
        }
        // For a set command the stored reply is whatever non-NG body arrived, the OK body
        // included.
        cmd.response = true;
        cmd.reply.data = reply;
        cmd.bytes = reply;
        // Only read replies carry data to decode.
        if (!cmd.isSetCommand) {
            cmd.parse(reply);
        }
    }

    /**
     * Claims the request slot (polling 40 ms, at most 3000 ms), writes the frame and waits for the
     * reply (polling 10 ms, at most 3000 ms). NG gives RESPONSE_FA; a bare OK to a read gives
     * FAILURE. The slot is always released.
     */
    static byte[] transact(byte[] commandId, byte[] frame, boolean setCommand, CommandResult.Reply result) {
        CommandManager manager = CommandManager.instance;
        try {
            long start = System.currentTimeMillis();
            // beginRequest is retried every 40 ms; 3000 ms allows about 75 tries before the result
            // becomes TIMEOUT_NOT_ACCEPTED.
            while (manager.beginRequest(commandId, setCommand) != CommandManager.State.OK) {
                if (System.currentTimeMillis() - start >= 3000L) {
                    result.result = TransportManager.SEND_CMD_RESULT.TIMEOUT_NOT_ACCEPTED;
                    return null;
                }
                Thread.sleep(40L);
            }
            ServiceTransport transport = AppSupport.getRadioCommander();
            ConnectionService service = transport.transport;
            // A missing service or an unbound one counts as NOT_CONNECT without writing anything.
            FtdiSerial$Companion$WriteResult written = service != null && transport.isServiceConnected()
                    ? service.write(frame) : FtdiSerial$Companion$WriteResult.NOT_CONNECT;
            if (written != FtdiSerial$Companion$WriteResult.SUCCESS) {
                manager.completeRequest(commandId);
                result.result = written == FtdiSerial$Companion$WriteResult.NOT_CONNECT
                        ? TransportManager.SEND_CMD_RESULT.NOT_CONNECT : TransportManager.SEND_CMD_RESULT.FAILURE;
                return null;
            }
            // The timer restarts after the write, so time spent waiting for the slot does not
            // shorten the 3000 ms reply window.
            start = System.currentTimeMillis();
            while (true) {
                CommandManager.State state = manager.checkState(commandId);
                if (state == CommandManager.State.RESPONSE) {
                    byte[] reply = manager.takeResponse(commandId);
                    // NG is tested first; an OK body to a read is a failure because a read expects
                    // data, while for a set command OK is the success reply.
                    if (Arrays.equals(reply, CivConstants.NG_REPLY)) {
                        result.result = TransportManager.SEND_CMD_RESULT.RESPONSE_FA;
                        return null;
                    }
                    if (Arrays.equals(reply, CivConstants.OK_REPLY) && !setCommand) {
                        result.result = TransportManager.SEND_CMD_RESULT.FAILURE;
                        return null;
                    }
                    result.result = TransportManager.SEND_CMD_RESULT.SUCCESS;
                    return reply;
                }
                // Any state other than RESPONSE or REQUEST ends the wait as FAILURE; only REQUEST
                // keeps polling, every 10 ms for at most 3000 ms, about 300 checks.
                if (state != CommandManager.State.REQUEST) {
                    manager.completeRequest(commandId);
                    result.result = TransportManager.SEND_CMD_RESULT.FAILURE;
                    return null;
                }
                if (System.currentTimeMillis() - start >= 3000L) {
                    manager.completeRequest(commandId);
                    result.result = TransportManager.SEND_CMD_RESULT.TIMEOUT_NO_RESPONSE;
                    return null;
                }
                Thread.sleep(10L);
            }
        } catch (Exception e) {
            // Catches an InterruptedException from either sleep as well as any other runtime
            // error; the slot is freed and the outcome is FAILURE.
            manager.completeRequest(commandId);
            result.result = TransportManager.SEND_CMD_RESULT.FAILURE;
            return null;
        }
    }
}
