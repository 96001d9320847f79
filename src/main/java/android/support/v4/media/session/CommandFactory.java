/*
 * Builds the request objects that the radio link sends. Each factory creates a fresh command
 * object, and the private read and write helpers fill in the command id, the set flag and the
 * side, so every request leaves here complete. Reads carry no data and writes carry their bytes in
 * encoded. Every request addresses side MS except the mode read, which switches to side M after
 * read has run. The last method runs a job instead of returning a request.
 */
package android.support.v4.media.session;

import co.jp.brisarix.rs_ms1a.CivCommandEnum;
import co.jp.brisarix.rs_ms1a.CommonEnum;
import command.CommandResult;
import command.ToneCommand;
import command.VolumeRequest;
import frame.decode.PositionCodec;
import frame.decode.SideModeFilterCodec;
import frame.decode.TxPowerCodec;

/**
 * The project's CI-V command builders (the minified holder a_2 kept them as S, Q, j0, i0, R, T, P
 * and g0). A read sends the command id only; a set sends the given data and is answered OK / NG.
 */
public final class CommandFactory {

    /**
     * Only static factories are offered, so no instances are made.
     */
    private CommandFactory() {
    }

    /**
     * Leaves encoded untouched, so a read carries only the command id. It returns the same object
     * typed as its concrete class, so callers can keep using subclass fields.
     */
    private static <T extends CommandResult> T read(T request, CivCommandEnum command) {
        request.command = command;
        request.isSetCommand = false;
        request.side = CommonEnum.kSide.kSideMS;
        return request;
    }

    /**
     * The array is stored by reference, not copied.
     */
    private static <T extends CommandResult> T write(T request, CivCommandEnum command, byte[] data) {
        request.command = command;
        request.isSetCommand = true;
        request.side = CommonEnum.kSide.kSideMS;
        request.encoded = data;
        return request;
    }

    /** a_2.S: reads a one-byte setting. */
    public static ToneCommand createToneCommand(CivCommandEnum command) {
        return read(new ToneCommand(), command);
    }

    /** a_2.j0: sets a one-byte setting. */
    public static ToneCommand setToneCommand(CivCommandEnum command, byte value) {
        // The single value is wrapped in a one-element array; for example, value 3 gives encoded
        // {3}.
        return write(new ToneCommand(), command, new byte[]{value});
    }

    /** a_2.Q: reads a level or code. */
    public static VolumeRequest createVolumeRequest(CivCommandEnum command) {
        return read(new VolumeRequest(), command);
    }

    /** a_2.i0: sets a level or code. */
    public static VolumeRequest setVolumeRequest(CivCommandEnum command, byte[] data) {
        return write(new VolumeRequest(), command, data);
    }

    /** a_2.R: reads the radio's own GPS position. */
    public static PositionCodec createPositionRequest() {
        return read(new PositionCodec(), CivCommandEnum.CivCmdMyPosition);
    }

    /** a_2.T: reads the TX output power. */
    public static TxPowerCodec createTxPowerCodec() {
        return read(new TxPowerCodec(), CivCommandEnum.CivCmdTxPower);
    }

    /** a_2.P: reads the main band's operating mode, data mode and filter (0x26, side byte first). */
    public static SideModeFilterCodec createModeRequest() {
        SideModeFilterCodec request = read(new SideModeFilterCodec(), CivCommandEnum.CivCmdModeMainSub);
        // read has just set side MS, and this line overrides it. Swapping the two steps would send
        // the mode read to side MS.
        request.side = CommonEnum.kSide.kSideM;
        return request;
    }

    /**
     * a_2.g0: reads the TX power limit of the IC-705 / IC-9700 (power type, power-save on / off and
     * the limit) into ChannelSettings before the TX power is read or shown (MaxTxPowerJob); other
     * models are left as they are.
     */
    public static void prepareIc9700() {
        // call() is invoked directly on the caller's thread, and no request object is returned.
        new app.radio2.MaxTxPowerJob().call();
    }
}
