/*
 * Converts between a 5-byte packed BCD frequency and a BigDecimal in MHz with four integer digits
 * and six decimals, with the least significant byte first. The byte constructor runs parse and
 * then encode, so encoded holds bytes rebuilt from the parsed value. toHz scales the stored value
 * to an int in Hz.
 */
package frame.decode;

import app.callbacks.RadioDataUtils;
import command.CommandResult;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Locale;

// 周波数値の符号化・復号を担うクラス。
public final class FrequencyCodec extends CommandResult
{
    public BigDecimal frequency;

    //格納された周波数をHz単位で取得
    public final int toHz()
    {
        int temp_freq = -1;
        try
        {
            temp_freq = Integer.parseInt(frequency.multiply(new BigDecimal("1000000")).toString().split("\\.")[0]);
        }
        catch (Exception e)
        {
            temp_freq = -1;
        }
        return temp_freq;
    }
    public FrequencyCodec()
    {
    }
    public FrequencyCodec(final byte[] data)
    {
        parse(data);
        encode();
    }

    @Override
    public final void parse(final byte[] data)
    {
        try{
            // Any other length, or a nibble above 9 that breaks the decimal parse, sets frequency
            // to zero instead of keeping the old value.
            if (data.length == 5)
            {
                final String front[] = new String[5];
                for (int i = 4; i >= 0; i--)
                {
                    front[i] = String.format(
                            Locale.US
                            , "%02d"
                            ,Integer.parseInt(Integer.toHexString(data[i] & 0x000000ff), 10));
                }
                // Bytes {0x00, 0x00, 0x50, 0x45, 0x01} give "0145.500000", which is stored as
                // 145.500000.
                final String strFreq = front[4] + front[3] + "." + front[2] + front[1] + front[0];

                frequency = new BigDecimal(strFreq);
                frequency = new BigDecimal(strFreq).setScale(6, RoundingMode.FLOOR);
            }
            else
            {
                frequency = new BigDecimal("0.0");
            }
        }
        catch (Exception ex)
        {
            frequency = new BigDecimal("0.0");
        }
    }

    public final void encode()
    {
        // If any step throws, encoded keeps its previous value.
        try{
            final StringBuilder str = new StringBuilder(RadioDataUtils.formatWithDecimals(frequency, 6));
            // Padding to eleven characters, as in "0145.500000", lets the fixed substrings below
            // address each digit pair while skipping the decimal point at index 4.
            for (int i = str.length(); i < 11; i++)
            {
                str.insert(0, "0");
            }

            // 2桁の10進数をBCDへ変換（上位桁×6を加算）
            final byte byte5_0 = (byte) (Byte.parseByte(str.substring(9, 11), 10) + (Byte.parseByte(str.substring(9, 10), 10) * 6));
            final byte byte5_1 = (byte) (Byte.parseByte(str.substring(7, 9), 10) + (Byte.parseByte(str.substring(7, 8), 10) * 6));
            final byte byte5_2 = (byte) (Byte.parseByte(str.substring(5, 7), 10) + (Byte.parseByte(str.substring(5, 6), 10) * 6));
            final byte byte5_3 = (byte) (Byte.parseByte(str.substring(2, 4), 10) + (Byte.parseByte(str.substring(2, 3), 10) * 6));
            // The byte order is reversed from the text, so the leading "01" becomes the last byte,
            // which matches the layout parse reads.
            final byte byte5_4 = (byte) (Byte.parseByte(str.substring(0, 2), 10) + (Byte.parseByte(str.substring(0, 1), 10) * 6));
            
            final byte[] temp_byte = new byte[]{byte5_0, byte5_1, byte5_2, byte5_3, byte5_4};
            encoded = new byte[5];
            System.arraycopy(temp_byte, 0, encoded, 0, encoded.length);
        }
        catch (Exception ignored)
        {
        }
    }
}
