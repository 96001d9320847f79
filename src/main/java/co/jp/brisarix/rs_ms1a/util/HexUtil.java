/*
 * Static conversions between bytes and upper-case hex text, with no state.
 */
package co.jp.brisarix.rs_ms1a.util;

/**
 * Hex text of bytes, as the CI-V frames are logged and BCD values are read ("0145" for 01 45).
 */
public final class HexUtil {

    private HexUtil() {
    }

    /** Two upper-case hex digits per byte, no separators; "" for null. */
    public static String toHexString(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        StringBuilder builder = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // The 0xff mask stops sign extension, so (byte) 0xF3 prints "F3".
            builder.append(String.format("%02X", b & 0xff));
        }
        return builder.toString();
    }

    /** The byte of two hex digits ("1F" -> 0x1F). */
    public static byte hexToByte(String hex) {
        // The cast keeps the low 8 bits: "80" gives -128 and "1FF" gives 0xFF; non-hex text throws
        // NumberFormatException.
        return (byte) Integer.parseInt(hex, 16);
    }
}
