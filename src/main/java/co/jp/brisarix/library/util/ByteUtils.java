/*
 * Stateless helpers: toHexString formats bytes as text, and decode undoes toCivSlowData exactly,
 * because the escaped output never holds a raw byte of 0xFA or above.
 */
package co.jp.brisarix.library.util;

import java.io.ByteArrayOutputStream;

import co.jp.brisarix.library.constant.CivConstants;

/**
 * Byte helpers of the CI-V layer: hex text, and the slow-data escape that keeps 0xFA..0xFF out of
 * CI-V frames (ESCAPE_CODE followed by 0x0A..0x0F).
 */
public final class ByteUtils {

    private ByteUtils() {
    }

    /** "FE FE 8C E0" style text. */
    public static String toHexString(byte[] data) {
        StringBuilder sb = new StringBuilder();
        for (byte b : data) {
            if (sb.length() > 0) {
                sb.append(' ');
            }
            // Masking to 0..255 keeps each byte at two digits; an empty array gives an empty
            // string.
            sb.append(String.format("%02X", b & 0xFF));
        }
        return sb.toString();
    }

    /** Escapes 0xFA..0xFF as ESCAPE_CODE, 0x0A..0x0F. */
    public static byte[] toCivSlowData(byte[] data) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte b : data) {
            // Unsigned compare: 0xFA..0xFF are negative as Java bytes, so the mask is needed; e.g.
            // 0xFC becomes FF 0C, one byte longer each time.
            if ((b & 0xFF) >= 0xFA) {
                out.write(CivConstants.ESCAPE_CODE[0]);
                out.write(b & 0x0F);
            } else {
                out.write(b);
            }
        }
        return out.toByteArray();
    }

    /** Undoes toCivSlowData; an escape not followed by 0x0A..0x0F is kept as it is. */
    public static byte[] decode(byte[] data) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < data.length; i++) {
            byte b = data[i];
            if (b == CivConstants.ESCAPE_CODE[0] && i + 1 < data.length && data[i + 1] >= 0x0A && data[i + 1] <= 0x0F) {
                // ORing with 0xF0 restores the high nibble, so 0x0C gives 0xFC; the range test
                // needs no mask because 0x0A..0x0F are positive as bytes.
                out.write(data[i + 1] | 0xF0);
                i++;
            } else {
                out.write(b);
            }
        }
        return out.toByteArray();
    }
}
