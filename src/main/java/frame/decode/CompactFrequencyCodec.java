/*
 * Converts between a 3-byte packed BCD frequency and a BigDecimal with two integer digits and four
 * decimals, with the least significant byte first. parse fills frequency, and encode writes the
 * inherited encoded field from it.
 */
package frame.decode;

import app.callbacks.RadioDataUtils;
import command.CommandResult;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Locale;

// 周波数値（短形式）の符号化・復号を担うクラス。
public final class CompactFrequencyCodec extends CommandResult
{
    public BigDecimal frequency;

    @Override
    public final void parse(final byte[] data) {
        try {
            // Other lengths leave frequency unchanged. A byte with a nibble above 9, such as 0x1A,
            // prints as "1a", fails the decimal parse and is silently ignored.
            if (data.length == 3)
            {
                final String[] front = new String[3];
                for (int i = 2; i >= 0; i--)
                {
                    front[i] = String.format(Locale.JAPAN
                            ,"%02d"
                            ,Integer.parseInt(Integer.toHexString(data[i] & 0x000000ff), 10));
                }
                // Byte 2 holds the integer part, so {0x00, 0x50, 0x14} gives "14.5000", which is
                // stored as 14.50000.
                String strFreq = front[2] + "." + front[1] + front[0];

                frequency = new BigDecimal(strFreq);
                frequency = new BigDecimal(strFreq).setScale(5, RoundingMode.FLOOR);
            }
        }
        catch (Exception ignored) {}
    }

    public final void encode(){
        try{
            final StringBuilder str = new StringBuilder(RadioDataUtils.formatWithDecimals(frequency, 4));
            // Left-padding to seven characters turns "5.2500" into "05.2500", so each digit pair
            // sits at a fixed index.
            for (int i = str.length(); i < 7; i++)
            {
                str.insert(0, "0");
            }

            final String digits = str.toString().replace(".", "");

            // 下位桁から2桁ずつBCDへ変換（上位桁×6を加算）
            final byte[] temp_byte = new byte[3];
            for (int i = 0; i < temp_byte.length; i++)
            {
                // When i is 0, the last digit pair goes to byte 0, so "50" gives 50 + 5 × 6 = 80,
                // which is 0x50.
                final int pos = (2 - i) * 2;
                temp_byte[i] = (byte)(Byte.parseByte(digits.substring(pos, pos + 2), 10)
                        + (Byte.parseByte(digits.substring(pos, pos + 1), 10) * 6));
            }

            encoded = new byte[3];
            System.arraycopy(temp_byte, 0, encoded, 0, encoded.length);
        }catch (Exception ignored){}
    }
}
