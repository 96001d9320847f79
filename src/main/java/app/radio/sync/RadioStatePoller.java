/*
 * Performs one poll cycle of the D-R screen's radio state on a background thread and hands the
 * outcome to the owner fragment's handler. When pollStartTime is negative or at least 60 s old, it
 * reloads the full channel state through DialogBinding.loadRadioState and copies the decoded
 * values into fragment.radioData. It retries that load while RadioStateReceiver marks
 * fragment.refreshing. It then reads either the squelch and S-meter, when the stored TX state is
 * TxOff, or the transmit power, and records in iconChanged, squelchChanged and animation what the
 * UI must redraw. DrMainFragment fields such as meterLevel, lastSquelch and closeCommand carry the
 * last shown values from one cycle to the next. Unless the fragment is paused or busy, it posts
 * ControllerRef 6 with itself so the results get applied.
 */
package app.radio.sync;

import app.approot.tasks.ControllerRef;
import app.callbacks.RadioDataUtils;
import app.dialog.DialogDelegate;
import app.radio.ChannelSettings;
import app.radio.RadioConfig;
import commands.DialogBinding;
import frame.decode.CompactFrequencyCodec;
import frame.decode.FrequencyCodec;
import frame.decode.RawBytesCodec;
import frame.decode.SignalStrengthCodec;
import frame.decode.TxPowerCodec;
import command.ToneCommand;
import commands.CallSignCommand;
import commands.ToneFrequencyCommand;
import command.CommandResult;
import constants.Constants;

import android.graphics.drawable.AnimationDrawable;

import co.jp.brisarix.library.communication.TransportManager;
import co.jp.brisarix.rs_ms1a.CivCommandEnum;
import co.jp.brisarix.rs_ms1a.CommonEnum;
import co.jp.brisarix.rs_ms1a.app.AppSupport;
import co.jp.brisarix.rs_ms1a.data.RadioInformation;

import java.util.Arrays;

/**
 * D-Rモードの状態取得。
 */
public final class RadioStatePoller implements Runnable {
	/**
	 * 親
	 */
	public final DrMainFragment owner;
	/**
	 * 情報取得したかのフラグ
	 */
	public boolean pollSucceeded;

	/**
	 * True when the meter icon level changed and animation holds new frames; it persists between
	 * runs, so a path that does not assign it keeps the previous cycle's value.
	 */
	public boolean iconChanged;
	/**
	 * True when the squelch state kept in fragment.closeCommand changed during this cycle.
	 */
	public boolean squelchChanged;
	/**
	 * Frame animation for the new level; replaced only when iconChanged is set, otherwise it still
	 * holds an earlier cycle's value.
	 */
	public AnimationDrawable animation;

    /**
     * コンストラクタ
     */
    public RadioStatePoller(final DrMainFragment fragment) {
        super();
        this.owner = fragment;
        this.pollSucceeded = false;

        this.iconChanged = false;
        this.squelchChanged = false;
    }

    @Override
    public final void run() {
        // One timestamp from the start of the cycle is used for both interval checks, so slow
        // commands in this run do not shift them.
        final long time = System.currentTimeMillis();

        //D-STAR設定取得
        final DrMainFragment fragment = this.owner;
        boolean error  = false;
        // pollStartTime is written here only after a failure, so a failed load holds off the next
        // full reload for 60000 ms; a negative value forces a reload now.
        if (fragment.pollStartTime < 0 || time - fragment.pollStartTime >= 60000L) {
            final DialogBinding receiver = new DialogBinding(fragment.activity);
            if (AppSupport.getRadioCommander().isConnected()) {
                TransportManager.SEND_CMD_RESULT result = null;
                // At most ten attempts: i runs 0 to 9, and reaching 10 means every attempt was
                // spoiled by a concurrent change, which counts as an error.
                for (int i = 0; i <= 10; ++i) {
                    if (i == 10) {
                        error = true;
                        break;
                    }
                    // RadioStateReceiver sets refreshing on each transceive notification; clearing
                    // it before each load lets the check below detect data that changed mid-load
                    // and load again.
                    fragment.refreshing = false;
                    fragment.optionsPending = false;
                    fragment.retryTime = System.currentTimeMillis();
                    result = receiver.loadRadioState();
                    // Any other result, or SUCCESS with refreshing set, retries; FAILURE stops at
                    // once and sets retryTime to -1.
                    if (result == TransportManager.SEND_CMD_RESULT.SUCCESS && fragment.refreshing == false) {
                        break;
                    } else if (result == TransportManager.SEND_CMD_RESULT.FAILURE) {
                        fragment.retryTime = -1;
                        error = true;
                        break;
                    }
                }
                // Values are copied only after a clean load; each cast below needs the receiver
                // field to hold that exact type.
                if (!error) {
                    final ChannelSettings channelSettings = fragment.radioData;
                    final CommonEnum.TxState txState = (CommonEnum.TxState) receiver.txState;
                    final byte[] txStateBytes = txState.bytes;

                    // An unrecognised TX state, where findTxState returns -1, leaves the previous
                    // txStateBytes in place.
                    if (ChannelSettings.findTxState(txStateBytes) != -1) {
                        channelSettings.txStateBytes = txStateBytes;
                    }


                    ChannelSettings radioData = fragment.radioData;

                    final CommonEnum.MODE mode = (CommonEnum.MODE) receiver.mode;
                    // A null mode or filter keeps the old value, while duplex and the tone, TSQL,
                    // DTCS, DV squelch and VOX bytes below are assigned without that check.
                    if (mode != null) {
                        radioData.mode = mode;
                    }

                    radioData = fragment.radioData;
                    final CommonEnum.FILTER filter = (CommonEnum.FILTER) receiver.filter;
                    if (filter != null) {
                        radioData.filter = filter;
                    }

                    radioData = fragment.radioData;
                    final CommonEnum.DUP duplex = (CommonEnum.DUP) receiver.dup;
                    radioData.duplex = duplex;
                    radioData.toneBytes = ((CommonEnum.Tone) receiver.tone).bytes;
                    radioData.tsqlBytes = ((CommonEnum.Tsql) receiver.tsql).bytes;
                    radioData.dtcsBytes = ((CommonEnum.Dtcs) receiver.dtcs).bytes;
                    radioData.dvSquelchBytes = ((CommonEnum.DvSql) receiver.dvSql).bytes;
                    radioData.dvFlagBytes = ((CommonEnum.Vox) receiver.vox).bytes;

                    byte[] frequencyBytes = ((FrequencyCodec) receiver.frequency).bytes;
                    // Only a 5-byte frequency is accepted; any other length keeps the previous
                    // frequencyBytes.
                    if (frequencyBytes != null && frequencyBytes.length == 5) {
                        radioData.frequencyBytes = frequencyBytes;
                    }
                    // The offset is taken from the radio only for minus or plus duplex; every
                    // other duplex value stores the 3-byte Constants.defaultOffset instead.
                    switch (duplex) {
                    case DUP_MINUS:
                    case DUP_PLUS:
                        radioData = fragment.radioData;
                        frequencyBytes = ((CompactFrequencyCodec) receiver.offset).bytes;
                        if (frequencyBytes != null && frequencyBytes.length == 3) {
                            radioData.offsetBytes = frequencyBytes;
                        }
                        break;
                    default:
                        radioData = fragment.radioData;
                        frequencyBytes = Constants.defaultOffset;
                        if (frequencyBytes != null && frequencyBytes.length == 3) {
                            radioData.offsetBytes = frequencyBytes;
                        }
                        break;
                    }

                    radioData = fragment.radioData;
                    final CallSignCommand callSignCommand = (CallSignCommand) receiver.callSign;
                    radioData.callsign = callSignCommand.callsign;
                    radioData.dvCallsign = callSignCommand.dvCallsign;
                    radioData.callsignSuffix = callSignCommand.suffix;

                    // The tone frequency bytes are read here but stored further down, and only
                    // when exactly 3 bytes long.
                    frequencyBytes = ((ToneFrequencyCommand) receiver.toneFreq).bytes;
                    radioData = fragment.radioData;
                    radioData.dataBytes = ((TxPowerCodec) receiver.dvStatus).raw;
                    radioData.dvDataTx = (CommonEnum.DvDataTx) receiver.dvDataTx;

                    if (frequencyBytes != null && frequencyBytes.length == 3) {
                        radioData.toneFreqBytes = frequencyBytes;
                    }
                    // isSetup depends on the enum position of the DvFastData value, so it is true
                    // only for the constant at index 1.
                    radioData.isSetup = ((CommonEnum.DvFastData) receiver.dvFastData).ordinal() == 1;
                }
            }
            // Without a connection nothing is read, error stays false and pollSucceeded is still
            // set true.
            this.pollSucceeded = !error;
            if (error) {
                fragment.pollStartTime = System.currentTimeMillis();
            }
        }

        // Every 30000 ms, or when lastPollTime is negative, the CommandFactory preparation call is
        // repeated and the time recorded.
        if (fragment.lastPollTime < 0 || time - fragment.lastPollTime >= 30000L) {
            fragment.lastPollTime = System.currentTimeMillis();
            
            android.support.v4.media.session.CommandFactory.prepareIc9700();
        }

        // TxOff selects the receive meters; any other stored TX state takes the transmit power
        // path.
        if (Arrays.equals(fragment.radioData.txStateBytes, CommonEnum.TxState.TxOff.bytes)) {
            // 送信にはなってないよ.
            fragment.lastSquelch = -1;
            final DialogDelegate delegate = new DialogDelegate(10);

            //スケルチ受信＋S受信.
            final ToneCommand sqlRequest = new ToneCommand();
            sqlRequest.command = CivCommandEnum.CivCmdReadSql;
            sqlRequest.response = false;
            sqlRequest.side = CommonEnum.kSide.kSideMS;
            sqlRequest.readData = true;
            final ToneCommand readSql = (ToneCommand) delegate.receiveCommand(sqlRequest);
            final SignalStrengthCodec sMeterRequest = new SignalStrengthCodec();
            sMeterRequest.level = 0;
            sMeterRequest.command = CivCommandEnum.CivCmdReadSmeterLevel;
            sMeterRequest.response = false;
            sMeterRequest.side = CommonEnum.kSide.kSideMS;
            final SignalStrengthCodec sMeter = (SignalStrengthCodec) delegate.receiveCommand(sMeterRequest);
            //スケルチ・S受信に失敗した場合は初期状態で.
            if (readSql == null || sMeter == null || !readSql.isSuccess() || !sMeter.isSuccess()) {
                this.squelchChanged = true;
                this.iconChanged = true;
                animation = RadioDataUtils.createFrameAnimation(fragment.activity, 0, 0);
                fragment.meterLevel = 0;
                fragment.closeCommand = CommonEnum.kSql.kSql_Close.bytes;
            //スケルチ・S受信に成功した場合画像を読み出すところから
            } else {
                final int level = sMeter.level;
                final byte[] sqlBytes = (byte[]) readSql.reply.data;
                // Example: meterLevel 3 and a new reading of 5 set iconChanged, build the
                // animation for 5 and store 5; a second reading of 3 after 3 leaves animation
                // untouched.
                if (fragment.meterLevel != level) {
                    this.iconChanged = true;
                    animation = RadioDataUtils.createFrameAnimation(fragment.activity, level, level);
                    fragment.meterLevel = level;
                    fragment.lastSquelch = -1;
                } else {
                    this.iconChanged = false;
                }

                // closeCommand keeps the last squelch bytes, so squelchChanged is true only on a
                // change between readings.
                if (!Arrays.equals(fragment.closeCommand, sqlBytes)) {
                    this.squelchChanged = true;
                    fragment.closeCommand = sqlBytes;
                } else {
                    this.squelchChanged = false;
                }
            }
        } else {

            // 送信側.
            final RadioConfig config = AppSupport.getApplicationInstance().getAppSettingsMgr();
            final RadioInformation.RADIO_INFO radioInfo = config.getRadioInfo();
            // スケルチが開いていた場合はクローズに戻す
            if (Arrays.equals(fragment.closeCommand, CommonEnum.kSql.kSql_Open.bytes)) {
                this.squelchChanged = true;
                fragment.closeCommand = CommonEnum.kSql.kSql_Close.bytes;
            } else {
                this.squelchChanged = false;
            }
            // meterLevel -1 makes the next receive reading count as a change unless it is -1 too.
            fragment.meterLevel = -1;
            fragment.closeCommand = CommonEnum.kSql.kSql_Close.bytes;
            // PO/SSM受信.
            final DialogDelegate sendCommand = new DialogDelegate(10);
            // 出力電力レベル.
            final CommandResult result047 = sendCommand.receiveCommand(android.support.v4.media.session.CommandFactory.createTxPowerCodec());
            // If the power read fails, nothing below runs and iconChanged keeps its previous
            // value.
            if (result047 != null && result047.isSuccess()) {
            	byte[] receiveBytes = ((TxPowerCodec) result047).raw;
                fragment.radioData.dataBytes = receiveBytes;
                // For radios reporting output as a percentage, the PO meter level replaces the
                // power setting bytes as input to toTxPowerLevel; a failed meter read falls back
                // to a single zero byte.
                if (radioInfo.outputLevelType == RadioInformation.OUTPUT_LEVEL_TYPE.Percent) {
                	final RawBytesCodec request = new RawBytesCodec();
                	request.bytes = new byte[] {(byte) 0};
                	request.command = CivCommandEnum.CivCmdReadPometerLevel;
                	request.response = false;
                	request.side = CommonEnum.kSide.kSideMS;
                	final RawBytesCodec settings = (RawBytesCodec) sendCommand.receiveCommand(request);
                	if (settings != null && settings.isSuccess()) {
                    	receiveBytes = settings.bytes;
                    } else {
                    	receiveBytes = new byte[] {(byte) 0};
                    }
                }
                final int level = ChannelSettings.toTxPowerLevel(receiveBytes, fragment.radioData.maxTxPower);

                // lastSquelch holds the last transmit level shown; an unchanged level skips
                // rebuilding the animation.
                if (fragment.lastSquelch == level) {
                    this.iconChanged = false;
                } else {
                    this.iconChanged = true;
                    animation = RadioDataUtils.createFrameAnimation(fragment.activity, level, level);
                    fragment.lastSquelch = level;
                    fragment.meterLevel = -1;
                    fragment.closeCommand = CommonEnum.kSql.kSql_Close.bytes;
                }
            }
        }

        // A paused or busy fragment gets its polling cancelled instead of results; otherwise
        // ControllerRef 6 receives this object with its flags and animation on the handler's
        // thread.
        if (fragment.paused || fragment.busy) {
            fragment.cancelPoll();

        } else {
            fragment.handler.post(new ControllerRef(6,this));
        }
    }
}
