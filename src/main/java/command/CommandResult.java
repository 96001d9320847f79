/*
 * A caller sets command, side and the two flags, then updateData runs the subclass's encode to
 * fill encoded. Subclasses override parse to decode a reply into their own fields and then call
 * handleData, which is an empty hook here. isValid needs both an answer and a SUCCESS result.
 */
package command;

import java.io.Serializable;

import co.jp.brisarix.library.communication.TransportManager;
import co.jp.brisarix.rs_ms1a.CivCommandEnum;
import co.jp.brisarix.rs_ms1a.CommonEnum;

/**
 * One CI-V command and its reply. The request goes out as FE FE to from command [side] [data] FD
 * (see CommandSink); the reply's data part, after the echoed command id, is stored here and
 * handed to parse. It travels in the "command" extra of the command_receive broadcast, so it is
 * Serializable, and so are the fields of its subclasses.
 */
public class CommandResult implements Serializable {

    /** What came back for the request: the send result and the reply's data part. */
    public static final class Reply implements Serializable {
        /**
         * Starts as FAILURE, so a command whose send never reports a result does not count as
         * successful.
         */
        public TransportManager.SEND_CMD_RESULT result = TransportManager.SEND_CMD_RESULT.FAILURE;
        public byte[] data;
    }

    /** The command, its id is CivCommandEnum.bytes. */
    public CivCommandEnum command = CivCommandEnum.CivCmdInvalid;
    /** A set command sends encoded and is answered with OK / NG only; a read is answered with data. */
    public boolean isSetCommand;
    /** kSideM / kSideS put the side byte after the command id; kSideMS and kSideNil send none. */
    public CommonEnum.kSide side = CommonEnum.kSide.kSideMS;
    /** A read command that sends encoded too (otherwise a read sends the command id only). */
    public boolean readData;
    /** True once the radio has answered this command (or sent it as a transceive frame). */
    public boolean response;
    /** The data part to send, written by encode(). */
    public byte[] encoded;
    /** The data part of the reply. */
    public byte[] bytes;
    /**
     * Final and shared: VolumeRequest.status names this same object, so it is updated in place and
     * never replaced.
     */
    public final Reply reply = new Reply();

    public CommandResult() {
    }

    /** Decodes the data part of a reply; the plain command hands it to handleData. */
    public void parse(byte[] data) {
        handleData(data);
    }

    public void handleData(byte[] data) {
    }

    /** Fills encoded from the subclass's values. */
    public void encode() {
    }

    public final void updateData() {
        // Final, so subclasses override encode instead; call it after changing values so that
        // encoded matches them.
        encode();
    }

    public final boolean isSuccess() {
        return reply.result == TransportManager.SEND_CMD_RESULT.SUCCESS;
    }

    public boolean isValid() {
        // Both must hold: response true with result FAILURE still gives false.
        return response && isSuccess();
    }

    public final boolean hasResponse() {
        return response;
    }

    /** First byte of the reply's data part (one-byte values). */
    public byte getValue() {
        // Throws if bytes is null or empty; e.g. bytes {0x7F} gives 127.
        return bytes[0];
    }

    // The names the Kotlin callers use for the same fields.
    public final CivCommandEnum getCivCmd() {
        return command;
    }

    public final boolean getSendFlag() {
        return isSetCommand;
    }

    public final void setSendFlag(boolean sendFlag) {
        isSetCommand = sendFlag;
    }

    public final CommonEnum.kSide getKSide() {
        return side;
    }

    public final void setKSide(CommonEnum.kSide kSide) {
        side = kSide;
    }
}
