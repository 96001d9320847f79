/*
 * Decodes a mode and filter from a reply using the connected radio's configuration. It then builds
 * the bytes to send for them, shaped by the radio model's filter type and mode support. mode must
 * be set before encode is called, and filter must also be set when a filter byte is sent.
 */
package frame.decode;

import app.radio.ChannelSettings;
import app.radio.RadioConfig;
import co.jp.brisarix.rs_ms1a.CommonEnum.FILTER;
import co.jp.brisarix.rs_ms1a.CommonEnum.MODE;
import co.jp.brisarix.rs_ms1a.app.AppSupport;
import co.jp.brisarix.rs_ms1a.data.RadioInformation.FILTER_TYPE;
import co.jp.brisarix.rs_ms1a.data.RadioInformation.RADIO_INFO;
import command.CommandResult;

import java.util.Arrays;

// モードフィルタ値の符号化・復号を担うクラス。
public final class ModeFilterCodec extends CommandResult
{
    public MODE mode;
    public FILTER filter;

    @Override
    public final void parse(final byte[] data)
    {
        final RadioConfig config = AppSupport.getApplicationInstance().getRadioCommander();
        MODE tmp_mode =  ChannelSettings.parseMode(config, data);
        // An unrecognised mode leaves both mode and filter at their previous values.
        if (tmp_mode == null) return;
        mode = tmp_mode;
        filter = ChannelSettings.parseFilter(config, data);
    }

    public final void encode()
    {
        final byte[] tempEncoded = mode.code;
        // Narrow-filter models send only the first mode byte for modes without a filter, and the
        // whole mode code otherwise.
        if(RADIO_INFO.fromIndex(AppSupport.getApplicationInstance().getRadioCommander().radioInfoIndex).filterType == FILTER_TYPE.NARROW)
        {
            if(mode.hasNoFilter())
                encoded = Arrays.copyOfRange(tempEncoded, 0, 1);
            else
                encoded = tempEncoded;
        }
        else
        {
            // For other models, a supported mode gets two bytes: the first mode byte, then the
            // first filter byte. An unsupported mode sends the mode byte alone.
            if(AppSupport.getApplicationInstance().getRadioCommander().getRadioInfo().supportsMode(mode))
            {
                encoded = new byte[2];
                System.arraycopy(tempEncoded, 0, encoded, 0, 1);
                final byte[] tempEncoded2 = filter.toBytes();
                System.arraycopy(tempEncoded2, 0, encoded, 1, 1);
            }
            else
            {
                encoded = Arrays.copyOfRange(tempEncoded, 0, 1);
            }
        }

    }
}
