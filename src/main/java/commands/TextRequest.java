/*
 * Converts with Shift_JIS in both directions: parse decodes the reply into text, and encode writes
 * text out for a set.
 */
package commands;

import java.nio.charset.Charset;

import command.CommandResult;

/**
 * A CI-V text setting (the DV TX message): read, the reply's text is written back into text;
 * set, text goes out as Shift_JIS.
 */
public class TextRequest extends CommandResult {
    public String text = "";

    @Override
    public void parse(byte[] data) {
        // A null reply leaves text unchanged; only trailing whitespace is removed, e.g. "  CQ   "
        // becomes "  CQ".
        if (data != null) {
            // The radio pads the text with spaces.
            text = new String(data, Charset.forName("Shift_JIS")).replaceAll("\\s+$", "");
        }
        handleData(data);
    }

    @Override
    public void encode() {
        encoded = text.getBytes(Charset.forName("Shift_JIS"));
    }
}
