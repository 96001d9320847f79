/*
 * Parses a 38-byte received-callsign frame into public fields. parse checks the length and slices
 * five fixed-width strings. Only then does it write the header and string fields, with
 * decodeHeader1 turning the first byte's bits into enum values through Header1_Flag. The parsed
 * flag reports the outcome; the byte-array constructor only runs parse, so callers check parsed
 * afterwards.
 */
package co.jp.brisarix.rs_ms1a.command.trans.digital;

import co.jp.brisarix.library.bitflag.BitFlagUtil;
import co.jp.brisarix.library.command.base.BaseCommand;
import co.jp.brisarix.rs_ms1a.CommonEnum;

import java.io.Serializable;
import java.nio.charset.Charset;
import java.util.EnumSet;

public final class DvRxCallsign extends BaseCommand
        implements Serializable {
    public CommonEnum.kEmr emr;
    public CommonEnum.kBk bk;
    public CommonEnum.kDvConnectType connectType;
    public CommonEnum.kDvRxCallsignHeader2 header2;
    public String caller;
    public String callerMemo;
    public String called;
    public String rxrpt1;
    public String rxrpt2;
    /**
     * True only after a successful parse; every call to parse resets it to false first.
     */
    public boolean parsed;
    private byte header1;
    private CommonEnum.kDvMode dvMode;
    private CommonEnum.kDvDataType dvDataType;

    public DvRxCallsign() {
    }

    public DvRxCallsign(byte[] data) {
        parse(data);
    }

    /**
     * Each flag picks one of two enum values, e.g. a set Emr bit gives kEmr.Receive and a clear
     * one kEmr.None, and likewise for the other four flags.
     */
    private void decodeHeader1(byte paramByte) {
        EnumSet<Header1_Flag> localEnumSet = BitFlagUtil.toEnumSet(Header1_Flag.class, Header1_Flag.values(), paramByte);
        this.emr = localEnumSet.contains(Header1_Flag.Emr) ? CommonEnum.kEmr.Receive : CommonEnum.kEmr.None;
        this.dvMode = localEnumSet.contains(Header1_Flag.DvMode) ? CommonEnum.kDvMode.Control : CommonEnum.kDvMode.Data;
        this.bk = localEnumSet.contains(Header1_Flag.Bk) ? CommonEnum.kBk.Yes : CommonEnum.kBk.Off;
        this.connectType = localEnumSet.contains(Header1_Flag.DvConnectType) ? CommonEnum.kDvConnectType.Relay
                : CommonEnum.kDvConnectType.Direct;
        this.dvDataType = localEnumSet.contains(Header1_Flag.DvDataType) ? CommonEnum.kDvDataType.Data
                : CommonEnum.kDvDataType.Voice;
    }

    // Layout: header1, header2, caller (8), caller memo (4), called (8), rxrpt1 (8), rxrpt2 (8), text in SJIS
    @Override
    public final boolean parse(byte[] paramArrayOfByte) {
        this.parsed = false;
        try {
            // 38 = 1 + 1 + 8 + 4 + 8 + 8 + 8: two header bytes, then strings at offsets 2, 10, 14,
            // 22 and 30. Any other length, including 0, returns false without touching the fields.
            if (paramArrayOfByte.length == 38) {
                byte b1 = paramArrayOfByte[0];
                byte b2 = paramArrayOfByte[1];

                byte[] arrayOfByte8 = new byte[8];
                System.arraycopy(paramArrayOfByte, 2, arrayOfByte8, 0, 8);
                // Strings are decoded at their full width and not trimmed, so any padding bytes in
                // the frame remain part of the values.
                String str1 = new String(arrayOfByte8, Charset.forName("SJIS"));

                byte[] arrayOfByte7 = new byte[4];
                System.arraycopy(paramArrayOfByte, 10, arrayOfByte7, 0, 4);
                String str2 = new String(arrayOfByte7, Charset.forName("SJIS"));

                byte[] arrayOfByte6 = new byte[8];
                System.arraycopy(paramArrayOfByte, 14, arrayOfByte6, 0, 8);
                String str3 = new String(arrayOfByte6, Charset.forName("SJIS"));

                byte[] arrayOfByte5 = new byte[8];
                System.arraycopy(paramArrayOfByte, 22, arrayOfByte5, 0, 8);
                String str4 = new String(arrayOfByte5, Charset.forName("SJIS"));

                byte[] arrayOfByte4 = new byte[8];
                System.arraycopy(paramArrayOfByte, 30, arrayOfByte4, 0, 8);
                String str5 = new String(arrayOfByte4, Charset.forName("SJIS"));

                // Fields are assigned only after all five strings have decoded, so an exception
                // during decoding leaves the previous values in place.
                this.header1 = b1;
                decodeHeader1(this.header1);
                // What header2 becomes for an unrecognized byte depends on
                // kDvRxCallsignHeader2.fromValue.
                this.header2 = CommonEnum.kDvRxCallsignHeader2.fromValue(b2);

                this.caller = str1;
                this.callerMemo = str2;
                this.called = str3;
                this.rxrpt1 = str4;
                this.rxrpt2 = str5;

                new StringBuilder().append("Caller      = ").append(this.caller);
                new StringBuilder().append("Caller_memo = ").append(this.callerMemo);
                new StringBuilder().append("Called      = ").append(this.called);
                new StringBuilder().append("Rxrpt1      = ").append(this.rxrpt1);
                new StringBuilder().append("Rxrpt2      = ").append(this.rxrpt2);

                this.parsed = true;
            } else {
                this.parsed = false;
            }
        } catch (Exception localException) {
            // Reached for a null array (NullPointerException) or if the SJIS charset cannot be
            // loaded; the result is then false.
            this.parsed = false;
        }
        return this.parsed;
    }

    /**
     * Constants are passed to BitFlagUtil in declaration order, so their order defines which bit
     * each flag reads; None1 to None3 fill the byte out to eight entries.
     */
    enum Header1_Flag {
        Emr, DvMode,
        Bk, DvConnectType,
        DvDataType, None1, None2, None3
    }
}
