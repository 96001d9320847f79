/*
 * Writes one channel setting to the radio as a fixed series of commands on the MS side: frequency,
 * mode with filter, duplex, call signs for digital modes only, offset, tone mode and tone
 * frequency. sendChannelSettings returns at the first command that fails, with that reply's
 * result, so every later setting is left unsent. The filter comes from a saved preference keyed by
 * radio, band and mode, and a default is written back the first time a key is used. Tone commands
 * go through their own DialogDelegate and are checked for null results, while the other commands
 * share one DialogDelegate.
 */
package commands;

import android.content.Context;

import co.jp.brisarix.library.communication.TransportManager;
import co.jp.brisarix.rs_ms1a.CivCommandEnum;
import co.jp.brisarix.rs_ms1a.CommonEnum.DUP;
import co.jp.brisarix.rs_ms1a.CommonEnum.Dtcs;
import co.jp.brisarix.rs_ms1a.CommonEnum.DvSql;
import co.jp.brisarix.rs_ms1a.CommonEnum.FILTER;
import co.jp.brisarix.rs_ms1a.CommonEnum.MODE;
import co.jp.brisarix.rs_ms1a.CommonEnum.RptlBand;
import co.jp.brisarix.rs_ms1a.CommonEnum.Tone;
import co.jp.brisarix.rs_ms1a.CommonEnum.Tsql;
import co.jp.brisarix.rs_ms1a.CommonEnum.kSide;
import co.jp.brisarix.rs_ms1a.R;
import co.jp.brisarix.rs_ms1a.app.AppSupport;
import co.jp.brisarix.rs_ms1a.data.RadioInformation.RADIO_INFO;

import app.callbacks.RadioDataUtils;
import app.dialog.DialogDelegate;
import app.db.ElviVioRepository;
import frame.decode.CompactFrequencyCodec;
import frame.decode.FrequencyCodec;
import frame.decode.ModeFilterCodec;
import command.ToneCommand;
import command.CommandResult;
import constants.Constants;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.nio.ByteBuffer;
import java.util.Locale;

/**
 * @remark チャンネル設定書き込み
 */
public final class ChannelWriter {

    // 周波数
    public final String frequency;

    // デュプレックス
    public final DUP duplex;

    // オフセット
    public final String offset;

    // 運用モード
    public final MODE mode;

    // 運用フィルター
    public FILTER filter;

    // トーンモード
    public final String tone;

    // トーン周波数（null の場合は送信しない）
    public final String toneFrequency;

    // 送信コールサイン（UR）
    public final String urCall;

    // 送信コールサイン（R1）
    public final String rpt1Call;

    // 送信コールサイン（R2）
    public final String rpt2Call;

    // アプリケーションコンテキスト
    public final Context context;

    /**
     * コンストラクタ
     *
     * @param context
     *      アプリケーションコンテキスト
     * @param urCall
     *      送信コールサイン（UR）
     * @param rpt1Call
     *      送信コールサイン（R1）
     * @param rpt2Call
     *      送信コールサイン（R2）
     * @param frequency
     *      周波数
     * @param duplex
     *      デュプレックス
     * @param offset
     *      オフセット
     * @param mode
     *      運用モード
     * @param filter
     *      運用フィルター
     * @param tone
     *      トーンモード
     * @param toneFrequency
     *      トーン周波数（null の場合は送信しない）
     */
    public ChannelWriter(
            Context context,
            String urCall,
            String rpt1Call,
            String rpt2Call,
            String frequency,
            DUP duplex,
            String offset,
            MODE mode,
            FILTER filter,
            String tone,
            String toneFrequency) {
        // Values are stored as given; the frequency, offset and tone strings are only parsed or
        // compared once sendChannelSettings runs.
        this.context = context;
        this.urCall = urCall;
        this.rpt1Call = rpt1Call;
        this.rpt2Call = rpt2Call;
        this.frequency = frequency;
        this.duplex = duplex;
        this.offset = offset;
        this.mode = mode;
        this.filter = filter;
        this.tone = tone;
        this.toneFrequency = toneFrequency;
    }

    /**
     * チャンネル設定情報送信
     *
     * @return
     *      チャンネル設定送信結果
     */
    public final TransportManager.SEND_CMD_RESULT sendChannelSettings() {

        // 送信コントローラ
        DialogDelegate delegate = new DialogDelegate(10);

        // FrequencyCodec 生成
        FrequencyCodec freqCmd = new FrequencyCodec();

        // 周波数
        freqCmd.frequency = BigDecimal.valueOf(0.0);
        // The text must be a decimal number: BigDecimal throws NumberFormatException on malformed
        // text and a NullPointerException on null.
        BigDecimal freqValue = new BigDecimal(frequency);
        // compareTo ignores scale, so "0" or "0.000" leave the 0.0 value in place, while "145.000"
        // replaces it.
        if (freqCmd.frequency.compareTo(freqValue) != 0) {
            freqCmd.frequency = freqValue;
        }
        // The codec data is refreshed only after the final frequency is assigned, so this call
        // must come after the comparison.
        freqCmd.updateData();
        // The same side value is put on every command in this method.
        kSide side = kSide.kSideMS;
        freqCmd.command = CivCommandEnum.CivCmdFreqSet;
        freqCmd.isSetCommand = true;
        freqCmd.side = side;
        // 周波数のコマンド送信
        CommandResult freqCmdResult = delegate.receiveCommand(freqCmd);
        if (freqCmdResult.isSuccess() == false) {
            // A failed frequency write ends the whole send before mode, duplex or any other
            // setting goes out.
            return (TransportManager.SEND_CMD_RESULT) freqCmdResult.reply.result;
        }

        // 運用モードがフィルター対応の場合のみ、バンド・モード毎の保存フィルターを使用する
        RADIO_INFO radioInfo = AppSupport.getApplicationInstance().getAppSettingsMgr().getRadioInfo();
        if (radioInfo.supportsMode(mode)) {
            // Called before the static preferences and editor fields of ElviVioRepository are read
            // below.
            ElviVioRepository.getInstance(context);
            RADIO_INFO currentInfo = AppSupport.getApplicationInstance().getAppSettingsMgr().getRadioInfo();
            // The band is derived from the frequency codec, so it reflects the frequency just
            // sent.
            RptlBand band = RptlBand.from(freqCmd);
            FILTER selectedFilter;
            // The saved filter is used only for a known band other than B_NG and for a mode with a
            // default filter entry; every other case falls back to NONE.
            if (band != null && band != RptlBand.B_NG && currentInfo.filterModes.containsKey(mode)) {
                // FM-N は FM と同じ設定を使用する
                MODE filterMode;
                if (mode == MODE.FM_N) {
                    filterMode = MODE.FM;
                } else {
                    filterMode = mode;
                }
                // For radio info R, band B and mode FM_N the key is "pref_key_fil_R_B_FM", because
                // FM_N was mapped to FM just above.
                String key = "pref_key_fil_" + currentInfo.name() + "_" + band.name() + "_" + filterMode.name();
                String value = ElviVioRepository.preferences.getString(key, null);
                // 未保存ならデフォルトフィルターを保存
                if (android.text.TextUtils.isEmpty(value)) {
                    String defaultName = ((FILTER) currentInfo.filterModes.get(filterMode)).name();
                    if (defaultName != null) {
                        value = defaultName;
                    }
                    // Writing the default back means later sends read a stored value instead of
                    // the default; apply queues the write without waiting for it.
                    ElviVioRepository.editor.putString(key, value);
                    ElviVioRepository.editor.apply();
                }
                // The stored text must be the exact name of a FILTER constant, or valueOf throws
                // IllegalArgumentException.
                selectedFilter = FILTER.valueOf(value);
            } else {
                selectedFilter = FILTER.NONE;
            }
            // Both branches overwrite the field, so the filter passed to the constructor is never
            // what gets sent.
            this.filter = selectedFilter;

            // 運用モードがフィルター非対応の場合
        } else {
            this.filter = FILTER.NONE;
        }

        FILTER filter = this.filter;

        // ModeFilterCodec 生成
        ModeFilterCodec modeFilterCmd = new ModeFilterCodec();

        // MODE /FILTER 設定
        modeFilterCmd.mode = mode;
        modeFilterCmd.filter = filter;
        // Encoding happens after mode and filter are both assigned, so the command carries this
        // pair.
        modeFilterCmd.encode();
        modeFilterCmd.command = CivCommandEnum.CivCmdModeSet;
        modeFilterCmd.isSetCommand = true;
        modeFilterCmd.side = side;
        // MODE /FILTERのコマンド送信
        CommandResult modeFilterCmdResult = delegate.receiveCommand(modeFilterCmd);
        if (modeFilterCmdResult.isSuccess() == false) {
            return (TransportManager.SEND_CMD_RESULT) modeFilterCmdResult.reply.result;
        }

        // DUP のコマンド送信
        CommandResult dupCmdResult = delegate.receiveCommand(
                android.support.v4.media.session.CommandFactory.setToneCommand(CivCommandEnum.CivCmdSplitDupRead, duplex.byteCode));
        if (dupCmdResult.isSuccess() == false) {

            return (TransportManager.SEND_CMD_RESULT) dupCmdResult.reply.result;
        }
        // デジタルモードの時のみCS送信
        if (mode.isDigital()) {
            // CallSignCommand 生成
            CallSignCommand callSignCmd = new CallSignCommand();
            // CallSign 設定（各8文字に左詰め）
            callSignCmd.urCall = urCall;
            callSignCmd.rpt1Call = rpt1Call;
            callSignCmd.rpt2Call = rpt2Call;
            Locale locale = Locale.ENGLISH;
            // %-8s pads on the right to at least eight characters but does not cut longer text:
            // "JA1ABC" becomes "JA1ABC" plus two spaces, and a null field becomes "null" plus four
            // spaces.
            callSignCmd.urCall = String.format(locale, "%-8s", callSignCmd.urCall);
            callSignCmd.rpt1Call = String.format(locale, "%-8s", callSignCmd.rpt1Call);
            callSignCmd.rpt2Call = String.format(locale, "%-8s", callSignCmd.rpt2Call);
            // 24 bytes is three 8-byte call signs, so a call sign longer than eight characters
            // overflows the buffer and put throws BufferOverflowException.
            ByteBuffer buffer = ByteBuffer.allocate(24);
            try {
                buffer.put(callSignCmd.urCall.getBytes("US-ASCII"));
                buffer.put(callSignCmd.rpt1Call.getBytes("US-ASCII"));
                buffer.put(callSignCmd.rpt2Call.getBytes("US-ASCII"));
            } catch (UnsupportedEncodingException e) {
                callSignCmd.urCall = "";
                callSignCmd.rpt1Call = "";
                callSignCmd.rpt2Call = "";
            }
            // The bytes are assigned directly as the encoded payload instead of going through an
            // encode call.
            callSignCmd.encoded = buffer.array();
            callSignCmd.command = CivCommandEnum.CivCmdDvTxCallSign;
            callSignCmd.isSetCommand = true;
            callSignCmd.side = side;
            // CallSign のコマンド送信
            CommandResult callSignCmdResult = delegate.receiveCommand(callSignCmd);
            if (callSignCmdResult.isSuccess() == false) {
                return (TransportManager.SEND_CMD_RESULT) callSignCmdResult.reply.result;
            }
        }

        // CompactFrequencyCodec 生成
        CompactFrequencyCodec cFreqCmd = new CompactFrequencyCodec();

        // オフセット
        cFreqCmd.frequency = Constants.DEFAULT_FREQUENCY;
        // Parsed like the frequency, so offset must be decimal text; an offset equal to
        // DEFAULT_FREQUENCY keeps the constant's own instance.
        BigDecimal offsetValue = new BigDecimal(offset);
        if (cFreqCmd.frequency.compareTo(offsetValue) != 0) {
            cFreqCmd.frequency = offsetValue;
        }
        // Encoding follows the final offset assignment for the same reason as the frequency update
        // above.
        cFreqCmd.encode();
        cFreqCmd.command = CivCommandEnum.CivCmdOffsetSet;
        cFreqCmd.isSetCommand = true;
        cFreqCmd.side = side;
        // オフセットのコマンド送信
        CommandResult cFreqCmdResult = delegate.receiveCommand(cFreqCmd);
        if (cFreqCmdResult.isSuccess() == false) {
            return (TransportManager.SEND_CMD_RESULT) cFreqCmdResult.reply.result;
        }

        // Tone commands use this second delegate, and only here is a null result handled, by
        // leaving the outcome at FAILURE.
        DialogDelegate delegate_t = new DialogDelegate(10);

        // TONE 設定
        TransportManager.SEND_CMD_RESULT send_t_result = TransportManager.SEND_CMD_RESULT.FAILURE;
        // The block sets SUCCESS when every tone command succeeds or no tone is named; any other
        // break leaves FAILURE or the failing reply result.
        toneSetting:
        {
            // "OFF" is matched as a literal, while the other modes are matched against localized
            // strings. OFF sends four commands in turn to clear tone, TSQL, DTCS and DV squelch,
            // and the first null or failed result stops the rest.
            if (tone.equals("OFF")) {
                // Tone のコマンド送信
                CommandResult toneCmdResult = delegate_t.receiveCommand(
                        android.support.v4.media.session.CommandFactory.setToneCommand(CivCommandEnum.CivCmdTone, Tone.ToneOff.bytes[0]));
                // A null result breaks out with send_t_result still FAILURE, which is then
                // returned.
                if (toneCmdResult == null) {
                    break toneSetting;
                }
                if (toneCmdResult.isSuccess() == false) {
                    send_t_result = (TransportManager.SEND_CMD_RESULT) toneCmdResult.reply.result;
                    break toneSetting;
                }

                // TSQL のコマンド送信
                CommandResult tsqlCmdResult = delegate_t.receiveCommand(
                        android.support.v4.media.session.CommandFactory.setToneCommand(CivCommandEnum.CivCmdTsql, Tsql.TsqlOff.bytes[0]));
                if (tsqlCmdResult == null) {
                    break toneSetting;
                }
                if (tsqlCmdResult.isSuccess() == false) {
                    send_t_result = (TransportManager.SEND_CMD_RESULT) tsqlCmdResult.reply.result;
                    break toneSetting;
                }

                // DTCS のコマンド送信
                CommandResult dtcsCmdResult = delegate_t.receiveCommand(
                        android.support.v4.media.session.CommandFactory.setToneCommand(CivCommandEnum.CivCmdDtcs, Dtcs.DtcsOff.bytes[0]));
                if (dtcsCmdResult == null) {
                    break toneSetting;
                }
                if (dtcsCmdResult.isSuccess() == false) {
                    send_t_result = (TransportManager.SEND_CMD_RESULT) dtcsCmdResult.reply.result;
                    break toneSetting;
                }

                // DV のコマンド送信
                CommandResult dvCmdResult = delegate_t.receiveCommand(
                        android.support.v4.media.session.CommandFactory.setToneCommand(CivCommandEnum.CivCmdDvDsql, DvSql.DvSqlOff.bytes[0]));
                if (dvCmdResult == null) {
                    break toneSetting;
                }
                if (dvCmdResult.isSuccess() == false) {
                    send_t_result = (TransportManager.SEND_CMD_RESULT) dvCmdResult.reply.result;
                    break toneSetting;
                }

                // Reached only when all four clear commands returned a successful result.
                send_t_result = TransportManager.SEND_CMD_RESULT.SUCCESS;

            } else {
                // ToneCommand 生成
                ToneCommand toneCmd;

                // The tone text must equal one of these app strings in the current locale; text
                // that matches none takes the else branch below, so nothing is sent.
                if (tone.equals(AppSupport.getApplicationInstance().getString(R.string.String_prompt_pocket_view_ctcss_tone))) {           // TONE
                    toneCmd = android.support.v4.media.session.CommandFactory.setToneCommand(CivCommandEnum.CivCmdTone, Tone.ToneTone.bytes[0]);
                } else if (tone.equals(AppSupport.getApplicationInstance().getString(R.string.String_prompt_pocket_view_ctcss_enc))) {     // TSQL
                    toneCmd = android.support.v4.media.session.CommandFactory.setToneCommand(CivCommandEnum.CivCmdTsql, Tsql.TsqlTsql.bytes[0]);
                } else if (tone.equals(AppSupport.getApplicationInstance().getString(R.string.String_prompt_pocket_view_ctcss_rev))) {     // TSQL-R
                    toneCmd = android.support.v4.media.session.CommandFactory.setToneCommand(CivCommandEnum.CivCmdTsql, Tsql.TsqlTsqlR.bytes[0]);
                } else if (tone.equals(AppSupport.getApplicationInstance().getString(R.string.String_prompt_pocket_view_dtcs_enc))) {    // DTCS
                    toneCmd = android.support.v4.media.session.CommandFactory.setToneCommand(CivCommandEnum.CivCmdDtcs, Dtcs.DtcsDtcs.bytes[0]);
                } else if (tone.equals(AppSupport.getApplicationInstance().getString(R.string.String_prompt_pocket_view_dtcs_rev))) {     // DTCS-R
                    toneCmd = android.support.v4.media.session.CommandFactory.setToneCommand(CivCommandEnum.CivCmdDtcs, Dtcs.DtcsDtcsR.bytes[0]);
                } else if (tone.equals(AppSupport.getApplicationInstance().getString(R.string.String_prompt_pocket_view_digital_dsql_tone))) {     // DSQL
                    toneCmd = android.support.v4.media.session.CommandFactory.setToneCommand(CivCommandEnum.CivCmdDvDsql, DvSql.DvSqlDsql.bytes[0]);
                } else if (tone.equals(AppSupport.getApplicationInstance().getString(R.string.String_prompt_pocket_view_digital_csql_tone))) {     // CSQL
                    toneCmd = android.support.v4.media.session.CommandFactory.setToneCommand(CivCommandEnum.CivCmdDvDsql, DvSql.DvSqlCsql.bytes[0]);
                } else {
                    // An empty or unrecognised tone sends nothing; the channel counts as set.
                    send_t_result = TransportManager.SEND_CMD_RESULT.SUCCESS;
                    break toneSetting;
                }

                /* Tone のコマンド送信 */
                CommandResult toneCmdResult = delegate_t.receiveCommand(toneCmd);
                // When the result is null the outcome stays FAILURE and the method returns it
                // below.
                if (toneCmdResult != null) {
                    if (toneCmdResult.isSuccess() == false) {
                        send_t_result = (TransportManager.SEND_CMD_RESULT) toneCmdResult.reply.result;

                    } else {
                        send_t_result = TransportManager.SEND_CMD_RESULT.SUCCESS;
                    }
                }
            }
        }
        // On tone failure the tone step's own result is returned.
        if (send_t_result != TransportManager.SEND_CMD_RESULT.SUCCESS) {
            return send_t_result;
        }

        // トーン周波数設定
        boolean isToneMode = tone.equals(AppSupport.getApplicationInstance().getString(R.string.String_prompt_pocket_view_ctcss_tone));
        // A frequency is sent only in TONE mode and only when one was given, so a null
        // toneFrequency leaves the radio's current value as it is.
        if (isToneMode && toneFrequency != null) {
            // ToneFrequencyCommand の送信（TONE）
            CommandResult toneFreqCmd = new ToneFrequencyCommand(toneFrequency);
            toneFreqCmd.command = CivCommandEnum.CivCmdToneFreq;
            toneFreqCmd.isSetCommand = true;
            toneFreqCmd.side = side;
            // Tone frequencies go through the first delegate and, like the other non-tone
            // commands, are not checked for a null result.
            CommandResult toneFreqCmdResult = delegate.receiveCommand(toneFreqCmd);
            if (toneFreqCmdResult.isSuccess() == false) {
                return (TransportManager.SEND_CMD_RESULT) toneFreqCmdResult.reply.result;
            }
        } else if (tone.equals(AppSupport.getApplicationInstance().getString(R.string.String_prompt_pocket_view_ctcss_enc)) && toneFrequency != null
                || tone.equals(AppSupport.getApplicationInstance().getString(R.string.String_prompt_pocket_view_ctcss_rev)) && toneFrequency != null) {
            // ToneFrequencyCommand の送信（TSQL / TSQL-R）
            CommandResult tsqlFreqCmd = new ToneFrequencyCommand(toneFrequency);
            tsqlFreqCmd.command = CivCommandEnum.CivCmdTsqlFreq;
            tsqlFreqCmd.isSetCommand = true;
            tsqlFreqCmd.side = side;
            CommandResult tsqlFreqCmdResult = delegate.receiveCommand(tsqlFreqCmd);
            if (tsqlFreqCmdResult.isSuccess() == false) {
                return (TransportManager.SEND_CMD_RESULT) tsqlFreqCmdResult.reply.result;
            }
        }
        // Reached only when every command that was sent succeeded, or when the tone text led to no
        // frequency being sent.
        return TransportManager.SEND_CMD_RESULT.SUCCESS;
    }
}
