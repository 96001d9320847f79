/*
 * Decodes a fixed 38-byte received-callsign frame into public fields. parse checks the length,
 * splits the bytes into two header bytes and five Shift_JIS text fields, and passes the first
 * header byte to applyFlags. valid starts false and becomes true only after every field is
 * assigned; any other length, or any exception, leaves it false. The decoded strings are not
 * trimmed, so they keep any padding bytes.
 */
package co.jp.brisarix.rs_ms1a.command.trans.digital;

import co.jp.brisarix.rs_ms1a.CommonEnum;
import command.CommandResult;
import co.jp.brisarix.library.bitflag.BitFlagUtil;

import java.nio.charset.Charset;
import java.util.AbstractCollection;

public final class DvRxCallsignCommand extends CommandResult {
    public boolean valid;
    public CommonEnum.kBk bk;
    public CommonEnum.kEmr emr;
    public CommonEnum.kDvConnectType connectType;
    public CommonEnum.kDvRxCallsignHeader2 header2;
    public String rpt1Callsign;
    public String rpt2Callsign;
    public String urCallsign;
    public String myCallsign;
    public String myCallsignSuffix;

    @Override
    public final void parse(byte[] data) {
        valid = false;

        try {
            // Layout: byte 0 holds the flags and byte 1 holds header2. Text fields follow: rpt1 is
            // 8 bytes at 2, rpt2 is 4 bytes at 10, ur is 8 bytes at 14, my is 8 bytes at 22 and
            // the suffix is 8 bytes at 30. 2 + 8 + 4 + 8 + 8 + 8 = 38.
            if (data.length == 38) {
                byte b0 = data[0];
                byte b1 = data[1];
                byte[] b2 = new byte[8];
                System.arraycopy(data, 2, b2, 0, 8);
                String s2 = new String(b2, Charset.forName("SJIS"));
                byte[] b3 = new byte[4];
                System.arraycopy(data, 10, b3, 0, 4);
                String s3 = new String(b3, Charset.forName("SJIS"));
                byte[] b4 = new byte[8];
                System.arraycopy(data, 14, b4, 0, 8);
                String s4 = new String(b4, Charset.forName("SJIS"));
                byte[] b5 = new byte[8];
                System.arraycopy(data, 22, b5, 0, 8);
                String s5 = new String(b5, Charset.forName("SJIS"));
                byte[] b6 = new byte[8];
                System.arraycopy(data, 30, b6, 0, 8);
                String s6 = new String(b6, Charset.forName("SJIS"));
                // The header fields are assigned before the text fields. If fromValue throws, emr,
                // bk and connectType already hold the new frame's values while valid stays false.
                applyFlags(b0);
                header2 = CommonEnum.kDvRxCallsignHeader2.fromValue(b1);

                rpt1Callsign = s2;
                rpt2Callsign = s3;
                urCallsign = s4;
                myCallsign = s5;
                myCallsignSuffix = s6;
                valid = true;
            } else {
                valid = false;
            }
        } catch (Exception e) {
            valid = false;
        }
    }

    // Decodes the first header byte as a set of flag bits
    public final void applyFlags(byte value) {
        // Each flag maps to a pair of values: Emr gives Receive, otherwise None; Bk gives Yes,
        // otherwise Off; DvConnectType gives Relay, otherwise Direct. All three fields are
        // rewritten on every call.
        AbstractCollection<DvRxCallsign.Header1_Flag> flags = BitFlagUtil.toEnumSet(
                DvRxCallsign.Header1_Flag.class,
                DvRxCallsign.Header1_Flag.values(), value);

        if (flags.contains(DvRxCallsign.Header1_Flag.Emr)) {
            emr = CommonEnum.kEmr.Receive;
        } else {
            emr = CommonEnum.kEmr.None;
        }

        if (flags.contains(DvRxCallsign.Header1_Flag.Bk)) {
            bk = CommonEnum.kBk.Yes;
        } else {
            bk = CommonEnum.kBk.Off;
        }

        if (flags.contains(DvRxCallsign.Header1_Flag.DvConnectType)) {
            connectType = CommonEnum.kDvConnectType.Relay;
        } else {
            connectType = CommonEnum.kDvConnectType.Direct;
        }
    }
}
