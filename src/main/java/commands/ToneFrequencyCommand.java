/*
 * The String constructor packs a decimal such as "88.5" into three BCD bytes for a set, and parse
 * turns a 3-byte reply back into frequency; both count in tenths of a hertz, two digits per byte.
 */
package commands;

import java.math.BigDecimal;

import command.CommandResult;

/**
 * A CTCSS tone frequency, 3 bytes BCD in 0.1 Hz (88.5 Hz = 00 08 85): bytes holds them, for a set
 * they go out as encoded; a read replaces them with the radio's.
 */
public class ToneFrequencyCommand extends CommandResult {
    public String frequency;

    public ToneFrequencyCommand() {
    }

    public ToneFrequencyCommand(String frequency) {
        this.frequency = frequency;
        int tenths = new BigDecimal(frequency).movePointRight(1).intValue();
        bytes = new byte[3];
        // Fills from the last byte: 885 gives 0x85, then 0x08, then 0x00; intValue truncates, so
        // "88.56" also gives 885.
        for (int i = 2; i >= 0; i--) {
            int two = tenths % 100;
            bytes[i] = (byte) (((two / 10) << 4) | (two % 10));
            tenths /= 100;
        }
        encoded = bytes;
    }

    @Override
    public void parse(byte[] data) {
        if (data != null && data.length == 3) {
            int tenths = 0;
            for (byte b : data) {
                tenths = tenths * 100 + ((b >> 4) & 0x0f) * 10 + (b & 0x0f);
            }
            frequency = BigDecimal.valueOf(tenths, 1).toPlainString();
        }
        handleData(data);
    }

    @Override
    public void encode() {
        encoded = bytes;
    }
}
