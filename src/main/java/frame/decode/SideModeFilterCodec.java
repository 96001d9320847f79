/*
 * Decodes a 4-byte reply into side, mode and filter. Byte 0 is the side, byte 1 the mode short
 * code and byte 3 the filter, while byte 2 is never read. side is a field inherited from
 * CommandResult.
 */
package frame.decode;

import co.jp.brisarix.rs_ms1a.CommonEnum.FILTER;
import co.jp.brisarix.rs_ms1a.CommonEnum.MODE;
import co.jp.brisarix.rs_ms1a.CommonEnum.kSide;
import command.CommandResult;

// サイドモードフィルタ値の符号化・復号を担うクラス。
public final class SideModeFilterCodec extends CommandResult
{
    public MODE mode;
    public FILTER filter;

    @Override
    public final void parse(final byte[] data)
    {
        try{
            // Replies of any other length, and any exception, leave all three fields unchanged.
            if(data.length == 4)
            {
                byte[] tempBuffer = new byte[1];
                System.arraycopy(data, 0, tempBuffer, 0, tempBuffer.length);
                final kSide tempSide = kSide.fromValue(tempBuffer[0]);

                tempBuffer = new byte[1];
                System.arraycopy(data, 1, tempBuffer, 0, tempBuffer.length);
                final MODE tempMode = MODE.fromShortCode(tempBuffer);

                tempBuffer = new byte[1];
                System.arraycopy(data, 3, tempBuffer, 0, tempBuffer.length);
                final FILTER tempFilter = FILTER.fromBytes(tempBuffer);
                // If any byte fails to map, all three fields reset together to their empty values,
                // so a partly decoded reply never mixes with older values.
                if(tempSide == null || tempMode == null || tempFilter == null)
                {
                    side = kSide.kSideNil;
                    mode = MODE.NONE;
                    filter = FILTER.NONE;
                }
                else
                {
                    side = tempSide;
                    mode = tempMode;
                    filter = tempFilter;
                }
            }
        }
        catch (Exception ignored) {}
    }
}
