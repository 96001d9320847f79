/*
 * Maps a two-byte BCD transmit-power reading to a level whose scale depends on the radio's output
 * level type: three levels for LMH, five for SLLMH, and raw bytes for any other type. parse fills
 * the field matching the type, sets the other to MaxValue and stores the level's bytes in raw.
 * encode reads the type again and sends that same field, so it needs parse or set fields first.
 */
package frame.decode;

import app.callbacks.RadioDataUtils;
import co.jp.brisarix.rs_ms1a.CommonEnum.TxPower;
import co.jp.brisarix.rs_ms1a.CommonEnum.TxPower2;
import co.jp.brisarix.rs_ms1a.app.AppSupport;
import co.jp.brisarix.rs_ms1a.data.RadioInformation.OUTPUT_LEVEL_TYPE;
import command.CommandResult;

public final class TxPowerCodec extends CommandResult {
    public TxPower txPower;
    public TxPower2 txPower2;
    public byte[] raw;
    /**
     * Thresholds step by 51 (0x33). For example, 160 is at least 154 and below 205, so it maps to
     * Mid.
     */
    public static TxPower2 toTxPower2(final int massage) {
        if(massage >= 0xCD)// 0xCD==205
            return TxPower2.High;
        if(massage >= 0x9A)// 0x9A==154
            return TxPower2.Mid;
        if(massage >= 0x66)// 0x66==102
            return TxPower2.Low2;
        if(massage >= 0x33)// 0x33==51
            return TxPower2.Low1;
        return TxPower2.Slow;
    }

    /**
     * Returns the level's int value for the current output level type without touching any field.
     * LMH uses the thresholds 85 and 171.
     */
    public static int txPowerCode(final byte[] data) {
        final int massage = RadioDataUtils.twoBcdToInt(data);
        if(AppSupport.getApplicationInstance().getRadioCommander().getOutputLevelType() == OUTPUT_LEVEL_TYPE.LMH)
        {
            if(massage >= 0xAB)// 0xAB==171
                return TxPower.High.getValue();
            if(massage >= 0x55)// 0x55==85
                return TxPower.Mid.getValue();
            return TxPower.Low.getValue();
        }
        return toTxPower2(massage).getValue();
    }

    @Override
    public final void parse(final byte[] data){
        final int massage = RadioDataUtils.twoBcdToInt(data);
        final OUTPUT_LEVEL_TYPE type = AppSupport.getApplicationInstance().getRadioCommander().getOutputLevelType();
        if(type == OUTPUT_LEVEL_TYPE.LMH)
        {
            if(massage >= 0xAB)// 0xAB==171
                txPower = TxPower.High;
            else  if(massage >= 0x55)// 0x55==85
                txPower = TxPower.Mid;
            else
                txPower = TxPower.Low;
            // raw takes the level's own bytes rather than the input, so under LMH a reading of 100
            // is stored, and later encoded, as Mid's bytes.
            raw = txPower.bytes;
            txPower2 = TxPower2.MaxValue;
        }
        else if(type == OUTPUT_LEVEL_TYPE.SLLMH)
        {
            txPower2 = toTxPower2(massage);
            raw = txPower2.bytes;
            txPower = TxPower.MaxValue;
        }
        else
        {
            // For any other type, the input array itself is kept and encode sends it back
            // unchanged.
            raw = data;
            txPower = TxPower.MaxValue;
            txPower2 = TxPower2.MaxValue;
        }
    }

    public final void encode() {
        final OUTPUT_LEVEL_TYPE type = AppSupport.getApplicationInstance().getRadioCommander().getOutputLevelType();
        if(type == OUTPUT_LEVEL_TYPE.LMH)
            encoded = txPower.bytes;
        else if(type == OUTPUT_LEVEL_TYPE.SLLMH)
            encoded = txPower2.bytes;
        else
            encoded = raw;
    }
}
