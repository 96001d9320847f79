/*
 * Shared by CommandSink to build frames and by DirectTransport to cut frames and classify replies.
 * The arrays are public and writable, so code must only read them; OK_REPLY and NG_REPLY are
 * compared whole against the body that follows the addresses.
 */
package co.jp.brisarix.library.constant;

/**
 * CI-V frame constants: FE FE to from command [data] FD.
 */
public final class CivConstants {
    /** Start of every frame. */
    public static final byte[] PREAMBLE = new byte[] { (byte) 0xFE, (byte) 0xFE };
    /** End of every frame. */
    public static final byte[] END_OF_MESSAGE = new byte[] { (byte) 0xFD };
    /** Reply body of an accepted set command. */
    public static final byte[] OK_REPLY = new byte[] { (byte) 0xFB };
    /** Reply body of a refused command. */
    public static final byte[] NG_REPLY = new byte[] { (byte) 0xFA };
    /** Target address of transceive frames. */
    public static final byte[] BROADCAST_ADDRESS = new byte[] { 0x00 };
    /** Escape in slow data: ESCAPE_CODE then 0x0A..0x0F stands for 0xFA..0xFF. */
    public static final byte[] ESCAPE_CODE = new byte[] { (byte) 0xFF };

    private CivConstants() {
    }
}
