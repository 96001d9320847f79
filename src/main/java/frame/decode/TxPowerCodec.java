package frame.decode;

import app.callbacks.RadioDataUtils;
import co.jp.brisarix.rs_ms1a.CommonEnum$TxPower;
import co.jp.brisarix.rs_ms1a.CommonEnum$TxPower2;
import co.jp.brisarix.rs_ms1a.app.AppSupport;
import co.jp.brisarix.rs_ms1a.data.RadioInformation$OUTPUT_LEVEL_TYPE;
import command.CommandResult;

public final class TxPowerCodec extends CommandResult {
    public CommonEnum$TxPower txPower;
    public CommonEnum$TxPower2 txPower2;
    public byte[] raw;
    /**
     * Five thresholds split 0..255 into roughly equal fifths.
     */
    public static CommonEnum$TxPower2 toTxPower2(final int massage) {
        if(massage >= 0xCD)// 0xCD==205
            return CommonEnum$TxPower2.High;
        if(massage >= 0x9A)// 0x9A==154
            return CommonEnum$TxPower2.Mid;
        if(massage >= 0x66)// 0x66==102
            return CommonEnum$TxPower2.Low2;
        if(massage >= 0x33)// 0x33==51
            return CommonEnum$TxPower2.Low1;
        return CommonEnum$TxPower2.Slow;
    }

    public static int txPowerCode(final byte[] data) {
        final int massage = RadioDataUtils.decodeTwoByteValue(data);
        // LMH radios use three levels split at about one third and two thirds of 255.
        if(AppSupport.getApplicationInstance().getRadioCommander().getOutputLevelType() == RadioInformation$OUTPUT_LEVEL_TYPE.LMH)
        {
            if(massage >= 0xAB)// 0xAB==171
                return CommonEnum$TxPower.High.value;
            if(massage >= 0x55)// 0x55==85
                return CommonEnum$TxPower.Mid.value;
            return CommonEnum$TxPower.Low.value;
        }
        return toTxPower2(massage).value;
    }

    @Override
    public final void parse(final byte[] data){
        final int massage = RadioDataUtils.decodeTwoByteValue(data);
        final RadioInformation$OUTPUT_LEVEL_TYPE type = AppSupport.getApplicationInstance().getRadioCommander().getOutputLevelType();
        if(type == RadioInformation$OUTPUT_LEVEL_TYPE.LMH)
        {
            if(massage >= 0xAB)// 0xAB==171
                txPower = CommonEnum$TxPower.High;
            else  if(massage >= 0x55)// 0x55==85
                txPower = CommonEnum$TxPower.Mid;
            else
                txPower = CommonEnum$TxPower.Low;
            // raw is replaced by the level's own code, not the received bytes.
            raw = txPower.code;
            // MaxValue marks the scale not used by this radio type.
            txPower2 = CommonEnum$TxPower2.MaxValue;
        }
        else if(type == RadioInformation$OUTPUT_LEVEL_TYPE.SLLMH)
        {
            txPower2 = toTxPower2(massage);
            raw = txPower2.code;
            txPower = CommonEnum$TxPower.MaxValue;
        }
        else
        {
            // Unknown output level types keep the received bytes and mark both scales unused, so
            // encode can send them back unchanged.
            raw = data;
            txPower = CommonEnum$TxPower.MaxValue;
            txPower2 = CommonEnum$TxPower2.MaxValue;
        }
    }

    public final void encode() {
        final RadioInformation$OUTPUT_LEVEL_TYPE type = AppSupport.getApplicationInstance().getRadioCommander().getOutputLevelType();
        // encode follows the current radio's type; a txPower left null by an earlier parse under
        // another type gives a NullPointerException here.
        if(type == RadioInformation$OUTPUT_LEVEL_TYPE.LMH)
            encoded = txPower.code;
        else if(type == RadioInformation$OUTPUT_LEVEL_TYPE.SLLMH)
            encoded = txPower2.code;
        else
            encoded = raw;
    }
}
