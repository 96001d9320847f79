/*
 * Decodes a 32-byte record whose first 20 bytes, read as Shift_JIS, become text. Any other length
 * or any exception leaves valid false and text null.
 */
package co.jp.brisarix.rs_ms1a.command.trans.digital;

import java.io.Serializable;
import java.nio.charset.Charset;

public final class TextRecord implements Serializable {
    public boolean valid;
    public String text;

    public TextRecord(byte[] data) {
        valid = false;

        try {


            // The text is not trimmed, so it keeps any padding. A null array throws
            // NullPointerException, which the catch below absorbs.
            if (data.length == 32) {
                byte[] b0 = new byte[20];
                System.arraycopy(data, 0, b0, 0, 20);
                String s0 = new String(b0, Charset.forName("SJIS"));

                byte[] b1 = new byte[8];
                System.arraycopy(data, 20, b1, 0, 8);
                String s1 = new String(b1, Charset.forName("SJIS"));

                byte[] b2 = new byte[4];
                System.arraycopy(data, 28, b2, 0, 4);
                String s2 = new String(b2, Charset.forName("SJIS"));

                text = s0;
                valid = true;
            } else {
                valid = false;
            }
        } catch (Exception e) {
            valid = false;
        }
    }
}
