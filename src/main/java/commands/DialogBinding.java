/*
 * Reads the radio's current operating state through a chain of read commands and keeps the decoded
 * values in public fields, or holds a dialog's views when built from a layout. loadRadioState
 * sends each command through a DialogDelegate, checks the response and stores it before moving on;
 * the first missing or failed response ends the call with FAILURE. Later reads depend on earlier
 * ones. The mode chooses between reading digital squelch or tone settings, and the tone settings
 * choose which tone frequency is read. Mode and frequency decide the filter preference written,
 * and the duplex setting decides whether an offset is read.
 */
package commands;

import frame.decode.CompactFrequencyCodec;
import frame.decode.FrequencyCodec;
import frame.decode.ModeFilterCodec;
import frame.decode.TxPowerCodec;

import app.db.ElviVioRepository;
import app.dialog.DialogDelegate;

import command.ToneCommand;
import command.VolumeRequest;
import constants.Constants;

import android.content.Context;
import android.support.v4.media.session.CommandFactory;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import co.jp.brisarix.library.communication.TransportManager;
import co.jp.brisarix.rs_ms1a.CivCommandEnum;
import co.jp.brisarix.rs_ms1a.CommonEnum;
import co.jp.brisarix.rs_ms1a.data.RadioInformation;
import co.jp.brisarix.rs_ms1a.CommonEnum.DUP;
import co.jp.brisarix.rs_ms1a.CommonEnum.Dtcs;
import co.jp.brisarix.rs_ms1a.CommonEnum.DvDataTx;
import co.jp.brisarix.rs_ms1a.CommonEnum.DvFastData;
import co.jp.brisarix.rs_ms1a.CommonEnum.DvSql;
import co.jp.brisarix.rs_ms1a.CommonEnum.FILTER;
import co.jp.brisarix.rs_ms1a.CommonEnum.MODE;
import co.jp.brisarix.rs_ms1a.CommonEnum.RptlBand;
import co.jp.brisarix.rs_ms1a.CommonEnum.Tone;
import co.jp.brisarix.rs_ms1a.CommonEnum.Tsql;
import co.jp.brisarix.rs_ms1a.CommonEnum.TxState;
import co.jp.brisarix.rs_ms1a.CommonEnum.Vox;
import co.jp.brisarix.rs_ms1a.CommonEnum.kSide;
import co.jp.brisarix.rs_ms1a.app.AppSupport;
import co.jp.brisarix.rs_ms1a.app.RsMs1aApplication;
import co.jp.brisarix.rs_ms1a.data.RadioInformation.RADIO_INFO;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Locale;

/**
 * With the Context constructor, loadRadioState fills the fields with decoded enums and command
 * objects; with the layout constructor they hold views, so a reader must know which constructor
 * built the instance before casting a field.
 */
public final class DialogBinding {
    // Fields hold either the dialog views or the radio state read by loadRadioState().
    public final Object context;
    public Object txState;
    public Object frequency;

    public Object dup;
    public Object offset;
    public Object mode;
    public Object filter;
    public Object tone;
    public Object tsql;
    public Object dtcs;
    public Object dvSql;
    public Object toneFreq;
    public Object vox;
    public Object dvStatus;
    public Object dvDataTx;
    public Object dvFastData;
    public Object callSign;

    public DialogBinding(Context context) {
        this.context = context;
    }

    public DialogBinding(LinearLayout root, Button txState, Button btnFrequency, TextView dup, LinearLayout offset, TextView mode,
            TextView filter, EditText tone, TextView tsql, EditText dtcs, TextView dvSql, EditText toneFreq, TextView view, EditText vox, TextView dvStatus, EditText dvDataTx, TextView dvFastData, TextView callSign) {
        this.context = root;
        this.txState = txState;
        this.frequency = btnFrequency;
        this.dup = dup;
        this.offset = offset;
        this.mode = mode;
        this.filter = filter;
        this.tone = tone;
        this.tsql = tsql;
        this.dtcs = dtcs;
        this.dvSql = dvSql;
        this.toneFreq = toneFreq;
        this.vox = vox;
        this.dvStatus = dvStatus;
        this.dvDataTx = dvDataTx;
        this.dvFastData = dvFastData;
        this.callSign = callSign;
    }

    /**
     * Returns SUCCESS only when every read succeeds. Fields assigned before a failure keep their
     * new values, so a FAILURE result can leave a mix of fresh and earlier state.
     */
    public final TransportManager.SEND_CMD_RESULT loadRadioState() {
        System.currentTimeMillis();
        DialogDelegate delegate = new DialogDelegate(10);

        // The TX state comes back as an int and is mapped through TxState.fromValue.
        VolumeRequest txStateReq = (VolumeRequest) delegate.receiveCommand(
                CommandFactory.createVolumeRequest(CivCommandEnum.CivCmdTxState));
        if (txStateReq == null || !txStateReq.isSuccess()) {
            return TransportManager.SEND_CMD_RESULT.FAILURE;
        }
        int txStateVal = txStateReq.value;
        this.txState = (CommonEnum.TxState) CommonEnum.TxState.fromValue(txStateVal);

        // The read request is primed with NONE mode and filter and encoded, then marked as a read
        // for the MS side. The response replaces modeCmd, and its mode and filter are stored; the
        // mode must be read before the squelch branch below, which casts it.
        ModeFilterCodec modeCmd = new ModeFilterCodec();
        modeCmd.mode = CommonEnum.MODE.NONE;
        modeCmd.filter = CommonEnum.FILTER.NONE;
        modeCmd.encode();
        modeCmd.command = CivCommandEnum.CivCmdModeRead;
        modeCmd.isSetCommand = false;
        modeCmd.side = CommonEnum.kSide.kSideMS;
        modeCmd = (ModeFilterCodec) delegate.receiveCommand(modeCmd);
        if (modeCmd == null || !modeCmd.isSuccess()) {
            return TransportManager.SEND_CMD_RESULT.FAILURE;
        }
        this.mode = modeCmd.mode;
        this.filter = modeCmd.filter;

        // The duplex setting is decoded from one response byte and later decides whether an offset
        // read happens.
        ToneCommand dupResp = (ToneCommand) delegate.receiveCommand(
                CommandFactory.createToneCommand(CivCommandEnum.CivCmdSplitDupRead));
        if (dupResp == null || !dupResp.isSuccess()) {
            return TransportManager.SEND_CMD_RESULT.FAILURE;
        }
        this.dup = CommonEnum.DUP.fromByteCode(dupResp.byteValue);

        CommonEnum.MODE curMode2 = (CommonEnum.MODE) this.mode;
        // The squelch and tone reads use their own delegate. All four locals start as Off, so any
        // setting not read on the chosen path is stored as Off.
        DialogDelegate modeDelegate = new DialogDelegate(10);
        CommonEnum.Tone curTone = CommonEnum.Tone.ToneOff;
        CommonEnum.Tsql curTsql = CommonEnum.Tsql.TsqlOff;
        CommonEnum.Dtcs curDtcs = CommonEnum.Dtcs.DtcsOff;
        CommonEnum.DvSql curDvSql = CommonEnum.DvSql.DvSqlOff;

        // DV modes read the digital squelch, analog modes the tone settings
        boolean reqOk = false;
        // For a DV mode only digital squelch is read; tone, TSQL and DTCS stay Off.
        if (curMode2.isDv()) {
            if (!curMode2.isDv()) {
                reqOk = true;
            } else {
                ToneCommand cmd = (ToneCommand) modeDelegate.receiveCommand(
                        CommandFactory.createToneCommand(CivCommandEnum.CivCmdDvDsql));
                reqOk = cmd != null && cmd.isSuccess();
                if (reqOk) {
                    byte v = cmd.byteValue;
                    curDvSql = (CommonEnum.DvSql) CommonEnum.DvSql.fromValue(v);
                }
            }
        } else {
            // The analog path reads the tone, then TSQL only when the tone is not ToneTone, then
            // DTCS only when TSQL is off. Example: ToneOff with TsqlOff takes three reads, while
            // ToneTone takes one and leaves TSQL and DTCS Off.
            ToneCommand cmd = (ToneCommand) modeDelegate.receiveCommand(
                    CommandFactory.createToneCommand(CivCommandEnum.CivCmdTone));
            reqOk = cmd != null && cmd.isSuccess();
            if (reqOk) {
                byte v = cmd.byteValue;
                curTone = (CommonEnum.Tone) CommonEnum.Tone.fromValue(v);
                if (curTone == CommonEnum.Tone.ToneTone) {
                    reqOk = true;
                } else {
                    ToneCommand cmd2 = (ToneCommand) modeDelegate.receiveCommand(
                            CommandFactory.createToneCommand(CivCommandEnum.CivCmdTsql));
                    if (cmd2 != null && cmd2.isSuccess()) {
                        byte v2 = cmd2.byteValue;
                        CommonEnum.Tsql curTsql2 = (CommonEnum.Tsql) CommonEnum.Tsql.fromValue(v2);
                        curTsql = curTsql2;
                        if (curTsql2 != CommonEnum.Tsql.TsqlOff) {
                            reqOk = true;
                        } else {
                            ToneCommand cmd3 = (ToneCommand) modeDelegate.receiveCommand(
                                    CommandFactory.createToneCommand(CivCommandEnum.CivCmdDtcs));
                            reqOk = cmd3 != null && cmd3.isSuccess();
                            if (reqOk) {
                                byte v3 = cmd3.byteValue;
                                curDtcs = (CommonEnum.Dtcs) CommonEnum.Dtcs.fromValue(v3);
                            }
                        }
                    } else {
                        // A failed TSQL read fails the whole load, like every other read.
                        reqOk = false;
                    }
                }
            }
        }
        // Any failure in the branch above returns before any of the four squelch fields is
        // assigned, so they keep their earlier values.
        if (!reqOk) {
            return TransportManager.SEND_CMD_RESULT.FAILURE;
        }

        this.tone = curTone;
        this.tsql = curTsql;
        this.dtcs = curDtcs;
        this.dvSql = curDvSql;

        // The tone frequency read depends on whether ToneTone or TsqlTsql is active, compared by
        // the enums' byte arrays; when neither is active the field gets the default frequency and
        // no read is sent.
        if (Arrays.equals(curTone.bytes, CommonEnum.Tone.ToneTone.bytes)) {
            ToneFrequencyCommand toneFreqCmd = new ToneFrequencyCommand();
            toneFreqCmd.command = CivCommandEnum.CivCmdToneFreq;
            toneFreqCmd.isSetCommand = false;
            toneFreqCmd.side = CommonEnum.kSide.kSideMS;
            toneFreqCmd = (ToneFrequencyCommand) delegate.receiveCommand(toneFreqCmd);
            if (toneFreqCmd == null || !toneFreqCmd.isSuccess()) {
                return TransportManager.SEND_CMD_RESULT.FAILURE;
            }
            // The response is encoded once it arrives, and the command object itself is stored as
            // the tone frequency.
            toneFreqCmd.encode();
            this.toneFreq = toneFreqCmd;
            new ToneFrequencyCommand(Constants.DEFAULT_TONE_FREQUENCY);
        } else if (Arrays.equals(((CommonEnum.Tsql) this.tsql).bytes, CommonEnum.Tsql.TsqlTsql.bytes)) {
            ToneFrequencyCommand tsqlFreqCmd = new ToneFrequencyCommand();
            tsqlFreqCmd.command = CivCommandEnum.CivCmdTsqlFreq;
            tsqlFreqCmd.isSetCommand = false;
            tsqlFreqCmd.side = CommonEnum.kSide.kSideMS;
            tsqlFreqCmd = (ToneFrequencyCommand) delegate.receiveCommand(tsqlFreqCmd);
            if (tsqlFreqCmd == null || !tsqlFreqCmd.isSuccess()) {
                return TransportManager.SEND_CMD_RESULT.FAILURE;
            }
            tsqlFreqCmd.encode();
            this.toneFreq = tsqlFreqCmd;
        } else {
            this.toneFreq = new ToneFrequencyCommand(Constants.DEFAULT_TONE_FREQUENCY);
            new ToneFrequencyCommand(Constants.DEFAULT_TONE_FREQUENCY);
        }

        ToneCommand voxCmd = (ToneCommand) delegate.receiveCommand(
                CommandFactory.createToneCommand(CivCommandEnum.CivCmdVox));
        if (voxCmd == null || !voxCmd.isSuccess()) {
            return TransportManager.SEND_CMD_RESULT.FAILURE;
        }
        byte voxVal = voxCmd.byteValue;
        this.vox = (CommonEnum.Vox) CommonEnum.Vox.fromValue(voxVal);

        // The zero frequency only fills the request; the stored value is the whole response
        // object.
        FrequencyCodec freqCmd = new FrequencyCodec();
        freqCmd.frequency = new BigDecimal(0.0D);
        freqCmd.command = CivCommandEnum.CivCmdFreqRead;
        freqCmd.isSetCommand = false;
        freqCmd.side = CommonEnum.kSide.kSideMS;
        freqCmd = (FrequencyCodec) delegate.receiveCommand(freqCmd);
        if (freqCmd == null || !freqCmd.isSuccess()) {
            return TransportManager.SEND_CMD_RESULT.FAILURE;
        }
        this.frequency = freqCmd;

        RsMs1aApplication instance = RsMs1aApplication.instance;
        // The filter is saved as a preference only for modes that the connected radio supports.
        if (AppSupport.getApplicationInstance().getAppSettingsMgr().getRadioInfo()
                .supportsMode((CommonEnum.MODE) this.mode)) {
            // getInstance is called with the context before the static editor is used; its return
            // value is dropped.
            ElviVioRepository.getInstance((Context) this.context);
            FrequencyCodec curFreq = (FrequencyCodec) this.frequency;
            CommonEnum.MODE curMode = (CommonEnum.MODE) this.mode;
            CommonEnum.FILTER curFilter = (CommonEnum.FILTER) this.filter;
            RadioInformation.RADIO_INFO info = AppSupport.getApplicationInstance().getAppSettingsMgr().getRadioInfo();
            CommonEnum.RptlBand band = CommonEnum.RptlBand.fromFrequency(curFreq);
            // No preference is written when the frequency maps to no band or to B_NG, or when the
            // radio's filterModes has no entry for the mode.
            if (band != null && band != CommonEnum.RptlBand.B_NG && info.filterModes.containsKey(curMode)) {
                // FM-N shares the filter preference of FM
                CommonEnum.MODE prefMode = curMode == CommonEnum.MODE.FM_N ? CommonEnum.MODE.FM : curMode;
                Locale locale = Locale.JAPAN;
                // The key joins radio, band and mode names, so an IC9700 in FM_N writes
                // "pref_key_fil_IC9700_" plus the band name plus "_FM". The value is the filter
                // enum's name, and apply() saves without blocking.
                String key = "pref_key_fil_" + info.name() + "_" + band.name() + "_" + prefMode.name();
                ElviVioRepository.editor.putString(key, curFilter.name());
                ElviVioRepository.editor.apply();
            }
        }

        CommonEnum.DUP curDup = (CommonEnum.DUP) this.dup;
        // An offset is read only when the duplex setting is neither simplex nor split, and a null
        // duplex also skips it; in either case this.offset keeps whatever it held before.
        if (curDup != null && !curDup.isSimplexOrSplit()) {
            CompactFrequencyCodec offCmd = new CompactFrequencyCodec();
            // The default offset only fills the request; the response object, encoded after it
            // arrives, is what gets stored.
            offCmd.frequency = Constants.DEFAULT_OFFSET;
            offCmd.command = CivCommandEnum.CivCmdOffsetRead;
            offCmd.isSetCommand = false;
            offCmd.side = CommonEnum.kSide.kSideMS;
            offCmd = (CompactFrequencyCodec) delegate.receiveCommand(offCmd);
            if (offCmd == null || !offCmd.isSuccess()) {
                return TransportManager.SEND_CMD_RESULT.FAILURE;
            }
            offCmd.encode();
            this.offset = offCmd;
        }

        CallSignCommand callCmd = new CallSignCommand();
        // Empty call signs fill the read request; the whole response object is stored in callSign.
        callCmd.callsign1 = "";
        callCmd.callsign2 = "";
        callCmd.callsign3 = "";
        callCmd.command = CivCommandEnum.CivCmdDvTxCallSign;
        callCmd.isSetCommand = false;
        callCmd.side = CommonEnum.kSide.kSideMS;
        callCmd = (CallSignCommand) delegate.receiveCommand(callCmd);
        if (callCmd == null || !callCmd.isSuccess()) {
            return TransportManager.SEND_CMD_RESULT.FAILURE;
        }
        this.callSign = callCmd;

        // On an IC9700 the factory is prepared before the TX power codec is built.
        if (AppSupport.getApplicationInstance().getAppSettingsMgr().getRadioInfo()
                == RadioInformation.RADIO_INFO.IC9700) {
            CommandFactory.prepareIc9700();
        }

        // The TX power response is stored in the dvStatus field.
        TxPowerCodec txPower = (TxPowerCodec) delegate.receiveCommand(CommandFactory.createTxPowerCodec());
        if (txPower == null || !txPower.isSuccess()) {
            return TransportManager.SEND_CMD_RESULT.FAILURE;
        }
        this.dvStatus = txPower;

        VolumeRequest dvdtxCmd = (VolumeRequest) delegate.receiveCommand(
                CommandFactory.createVolumeRequest(CivCommandEnum.CivCmdDvDataTx));
        if (dvdtxCmd == null || !dvdtxCmd.isSuccess()) {
            return TransportManager.SEND_CMD_RESULT.FAILURE;
        }
        // Unlike the other enum reads, the fromValue result is stored here without a cast.
        this.dvDataTx = CommonEnum.DvDataTx.fromValue(dvdtxCmd.value);

        VolumeRequest dvFastCmd = (VolumeRequest) delegate.receiveCommand(
                CommandFactory.createVolumeRequest(CivCommandEnum.CivCmdDvFastData));
        if (dvFastCmd == null || !dvFastCmd.isSuccess()) {
            return TransportManager.SEND_CMD_RESULT.FAILURE;
        }
        int fastVal = dvFastCmd.value;
        // The fast-data setting is the last read; reaching the return below means every command in
        // the chain succeeded.
        this.dvFastData = (CommonEnum.DvFastData) CommonEnum.DvFastData.fromValue(fastVal);

        System.currentTimeMillis();
        return TransportManager.SEND_CMD_RESULT.SUCCESS;
    }

}
