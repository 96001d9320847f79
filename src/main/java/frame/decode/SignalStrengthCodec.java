/*
 * Converts a 2-byte meter reading into a level from 0 to 14 by comparing it with thresholds spaced
 * 0x11 (17) apart.
 */
package frame.decode;

import command.CommandResult;

public final class SignalStrengthCodec extends CommandResult {
    public int level;
    @Override
    public final void parse(final byte[] data) {
        try {
            if(data.length == 2)
            {
                // Both bytes are printed as hex and the text is read as decimal. So {0x01, 0x20}
                // gives "0120", which is 120; that is at least 0x77 (119) and below 0x88 (136),
                // giving level 7. A byte containing a hex letter, such as 0x0A, breaks the parse
                // and leaves level unchanged, as does any length other than 2.
                final int buffer = Integer.parseInt(String.format("%02x%02x",data[0], data[1]));
                if(buffer < 0x11)
                    level = 0;
                else if(buffer < 0x22)
                    level = 1;
                else if(buffer < 0x33)
                    level = 2;
                else if(buffer < 0x44)
                    level = 3;
                else if(buffer < 0x55)
                    level = 4;
                else if(buffer < 0x66)
                    level = 5;
                else if(buffer < 0x77)
                    level = 6;
                else if(buffer < 0x88)
                    level = 7;
                else if(buffer < 0x99)
                    level = 8;
                else if(buffer < 0xaa)
                    level = 9;
                else if(buffer < 0xbb)
                    level = 10;
                else if(buffer < 0xcc)
                    level = 11;
                else if(buffer < 0xdd)
                    level = 12;
                else if(buffer < 0xee)
                    level = 13;
                else
                    level = 14;
            }

        } catch (Exception ignored) {
        }
    }
}
