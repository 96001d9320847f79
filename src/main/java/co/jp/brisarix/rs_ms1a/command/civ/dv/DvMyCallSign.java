/*
 * Splits the DV MY call sign reply into a trimmed call sign and a trimmed memo, then passes the
 * raw bytes on to handleData.
 */
package co.jp.brisarix.rs_ms1a.command.civ.dv;

import co.jp.brisarix.rs_ms1a.CivCommandEnum;
import co.jp.brisarix.rs_ms1a.CommonEnum;
import command.CommandResult;

import java.nio.charset.StandardCharsets;

/**
 * Reads the radio's DV MY call sign. The reply's data part is the call sign (8 characters) and
 * its memo (up to 4 characters); both are kept trimmed, so a radio with no call sign set gives "".
 */
public final class DvMyCallSign extends CommandResult {
    public String myCallSign = "";
    public String myCallSignMemo = "";

    public DvMyCallSign() {
        command = CivCommandEnum.CivCmdDvMyCallSign;
        isSetCommand = false;
        side = CommonEnum.kSide.kSideMS;
    }

    @Override
    public void parse(byte[] data) {
        if (data != null) {
            String text = new String(data, StandardCharsets.US_ASCII);
            // Data is split at index 8, so for 12 bytes the first 8 are the call sign and the last
            // 4 the memo; 8 bytes or fewer give no memo.
            if (text.length() > 8) {
                myCallSign = text.substring(0, 8).trim();
                myCallSignMemo = text.substring(8).trim();
            } else {
                myCallSign = text.trim();
                myCallSignMemo = "";
            }
        }
        // Runs even for null data, which leaves both fields as they were.
        handleData(data);
    }
}
