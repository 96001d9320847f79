/*
 * Keeps one shared, mutable snapshot of the radio's current channel, reached through getInstance,
 * and turns its raw bytes into values for display. Frequency, offset and tone frequency are held
 * as BCD byte arrays that the get and set methods convert to and from decimal text.
 * setRepeaterFromMaps feeds those numbers, with mode, duplex and tone, into a repeater-table
 * search, while setRepeater works from the call sign alone to fill isCrossband and displayName.
 * Static helpers map bytes to label resource ids, mode, filter or a power level, and post text
 * updates to the main thread. The power setters broadcast only on change.
 */
package app.radio;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import app.callbacks.RadioDataUtils;
import co.jp.brisarix.library.utils.ApplicationUtils;
import co.jp.brisarix.rs_ms1a.CommonEnum;
import co.jp.brisarix.rs_ms1a.app.AppSupport;
import co.jp.brisarix.rs_ms1a.app.RsMs1aApplication;
import co.jp.brisarix.rs_ms1a.data.RadioInformation;
import co.jp.brisarix.rs_ms1a.data.RepeaterListTblCtl;
import co.jp.brisarix.rs_ms1a.data.YourCallsignTblCtl;
import androidx.core.content.ContextCompat;
import constants.Constants;

import java.util.Arrays;
import java.util.Locale;

public final class ChannelSettings {
    /**
     * Filled by getInstance; being public and static, any code can read or replace the one shared
     * state.
     */
    public static ChannelSettings instance;
    public String memoryName;
    public String displayName;
    public String repeaterName;
    public String locationName;
    public byte[] frequencyBytes;
    public CommonEnum.DUP duplex;
    public CommonEnum.MODE mode;
    public CommonEnum.FILTER filter;
    public byte[] dvFlagBytes;
    public byte[] txStateBytes;
    public byte[] offsetBytes;
    public String callsign;
    public byte[] dvSquelchBytes;
    public String dvCallsign;
    public String callsignSuffix;
    public byte[] toneBytes;
    public byte[] tsqlBytes;
    public byte[] dtcsBytes;
    public byte[] dvDataTxBytes;
    public byte[] dataBytes;
    public int txPower;
    public CommonEnum.OffOn powerSave;
    public CommonEnum.MaxTxPowerValue maxTxPower;
    public byte[] toneFreqBytes;
    public byte[] rawMemory;
    public byte[] rawSettings;
    // The radio's model (CI-V address) bytes that RadioConfig.getDisplayText looks the model up by;
    // nothing in the tree reads them from the radio yet, so the lookup falls back to the ID-31PLUS.
    public byte[] rawData;
    public boolean isCrossband;
    public String sourceCallsign;
    public RadioInformation.DEST destination;
    public CommonEnum.DvDataTx dvDataTx;
    public boolean waitingDvData;
    public String analogCallsign;
    public byte[] auxBytes;
    public String label;
    // The DV TX message read from the radio (CivCmdDvTxMessage); "" when none.
    public String callsignBuffer;
    // DV fast data set to Auto on the radio (CivCmdDvFastData).
    public boolean isSetup;

    /**
     * Returns the label of the first GpsTxMode whose first byte equals bytes[0], or -1; only one
     * byte is compared, and an empty array throws ArrayIndexOutOfBoundsException.
     */
    public static int findGpsTxMode(byte[] bytes) {
        for (CommonEnum.GpsTxMode mode : CommonEnum.GpsTxMode.values()) {
            if (mode.bytes[0] == bytes[0]) {
                return mode.labelResId;
            }
        }
        return -1;
    }

    /**
     * A null context or view drops the update silently; otherwise a TextUpdateTask is queued on
     * the main-thread executor, so callers on any thread return before the view changes.
     */
    public static void updateViewAsync(final int type, final Context context, final TextView textView, final boolean isAppend, final byte[] data) {
        if (context == null || textView == null) {
            return;
        }
        ContextCompat.getMainExecutor(context).execute(new TextUpdateTask(type, context, textView, isAppend, data));
    }

    /**
     * Same main-thread handoff as updateViewAsync, with a CountTextTask built from start, value
     * and bold.
     */
    public static void updateTextAsync(Context context, TextView textView, int start, int value, boolean bold) {
        if (context == null || textView == null) {
            return;
        }
        ContextCompat.getMainExecutor(context).execute(new CountTextTask(textView, start, value, bold));
    }

    /**
     * Unlike findGpsTxMode and findTxState, the whole array must equal a GpsSelect's bytes, length
     * included; no match gives -1.
     */
    public static int findGpsSelect(byte[] bytes) {
        for (CommonEnum.GpsSelect select : CommonEnum.GpsSelect.values()) {
            if (Arrays.equals(select.bytes, bytes)) {
                return select.labelResId;
            }
        }
        return -1;
    }

    public static int findTxState(byte[] bytes) {
        for (CommonEnum.TxState state : CommonEnum.TxState.values()) {
            if (state.bytes[0] == bytes[0]) {
                return state.labelResId;
            }
        }
        return -1;
    }

    // Maps the radio's power bytes to a level index; -1 when nothing matches.
    public static int toTxPowerLevel(final byte[] power, CommonEnum.MaxTxPowerValue maxPower) {
        RsMs1aApplication application = RsMs1aApplication.instance;
        // The output-level type chooses the decoding: LMH and SLLMH send fixed byte patterns
        // mapped to preset indexes, and any other type sends a BCD number graded against
        // thresholds.
        RadioInformation.OUTPUT_LEVEL_TYPE outputType = AppSupport.getApplicationInstance().getAppSettingsMgr().getOutputLevelType();
        boolean model705 = AppSupport.getApplicationInstance().getAppSettingsMgr().isIc705();
        RadioInformation.OUTPUT_LEVEL_TYPE outputType2 = RadioInformation.OUTPUT_LEVEL_TYPE.LMH;
        int level = -1;
        // LMH: High, Mid and Low give 14, 8 and 4; other bytes leave -1.
        if (outputType == outputType2) {
            if (Arrays.equals(power, CommonEnum.TxPower.High.bytes)) {
                level = 14;
            } else if (Arrays.equals(power, CommonEnum.TxPower.Mid.bytes)) {
                level = 8;
            } else if (Arrays.equals(power, CommonEnum.TxPower.Low.bytes)) {
                level = 4;
            }
        } else if (outputType == RadioInformation.OUTPUT_LEVEL_TYPE.SLLMH) {
            if (Arrays.equals(power, CommonEnum.TxPower2.High.bytes)) {
                level = 14;
            } else if (Arrays.equals(power, CommonEnum.TxPower2.Mid.bytes)) {
                level = 8;
            } else if (Arrays.equals(power, CommonEnum.TxPower2.Low2.bytes)) {
                level = 6;
            } else if (Arrays.equals(power, CommonEnum.TxPower2.Low1.bytes)) {
                level = 4;
            } else if (Arrays.equals(power, CommonEnum.TxPower2.Slow.bytes)) {
                level = 2;
            }
        } else {
            int value = RadioDataUtils.twoBcdToInt(power);
            // When isIc705 is set, the thresholds come from maxPower, which must then be non-null;
            // otherwise they come from Constants.txPowerThresholds.
            if (model705) {
                int maxPowerId = 0;
                // The level is the index of the first threshold above value: with thresholds 10,
                // 20, 30 a value of 25 stops at index 2. A value at or above every threshold ends
                // the loop with level still -1.
                while (true) {
                    if (maxPowerId < maxPower.thresholds.length) {
                        if (value >= maxPower.thresholds[maxPowerId]) {
                            maxPowerId++;
                        } else {
                            level = maxPowerId;
                            break;
                        }
                    } else {
                        break;
                    }
                }
            } else {
                int defaultTxPowerId = 0;
                while (true) {
                    if (defaultTxPowerId < Constants.txPowerThresholds.length) {
                        if (value >= Constants.txPowerThresholds[defaultTxPowerId]) {
                            defaultTxPowerId++;
                        } else {
                            level = defaultTxPowerId;
                            break;
                        }
                    } else {
                        break;
                    }
                }
            }
        }
        return level;
    }

    /**
     * One byte resolves by short code alone. With two bytes the first must still resolve as a
     * short code, else null; NARROW filter-type radios then resolve the full pair with fromCode,
     * and others return the short-code mode. Other lengths give null.
     */
    public static CommonEnum.MODE parseMode(final RadioConfig config, final byte[] data) {
        if (data.length == 1) {
            return CommonEnum.MODE.fromShortCode(data);
        }
        if (data.length == 2) {
            CommonEnum.MODE mode = CommonEnum.MODE.fromShortCode(Arrays.copyOfRange(data, 0, 1));
            if (mode == null) {
                return null;
            }
            if (RadioInformation.RADIO_INFO.fromIndex(config.radioInfoIndex).filterType == RadioInformation.FILTER_TYPE.NARROW) {
                return CommonEnum.MODE.fromCode(data);
            }
            return mode;
        }
        return null;
    }

    /**
     * Only two-byte data carries a filter, read from the second byte; NARROW radios always get
     * FILTER.NONE, and an unknown mode byte or any other length gives null.
     */
    public static CommonEnum.FILTER parseFilter(final RadioConfig config, final byte[] data) {
        if (data.length == 2) {
            CommonEnum.MODE mode = CommonEnum.MODE.fromShortCode(Arrays.copyOfRange(data, 0, 1));
            byte[] filterBytes = Arrays.copyOfRange(data, 1, 2);
            if (mode == null) {
                return null;
            }
            return RadioInformation.RADIO_INFO.fromIndex(config.radioInfoIndex).filterType == RadioInformation.FILTER_TYPE.NARROW ? CommonEnum.FILTER.NONE : CommonEnum.FILTER.fromBytes(filterBytes);
        }
        return null;
    }

    /**
     * Strips a leading slash; if seven characters remain, a space goes in before the last, so
     * "/ABCDEFG" becomes "ABCDEF G". Strings without the slash come back unchanged; null throws
     * NullPointerException.
     */
    public static String normalizeCallsign(String str) {
        if (str.startsWith("/")) {
            String withoutSlash = str.substring(1);
            if (7 == withoutSlash.length()) {
                StringBuilder builder = new StringBuilder(withoutSlash);
                builder.insert(6, " ");
                return builder.toString();
            }
            return withoutSlash;
        }
        return str;
    }

    // The five frequency bytes hold BCD digit pairs, least significant first.
    public String getFrequency() {
        String frequency = "";
        try {
            // Each byte's hex text is parsed as decimal, which reads a BCD pair as its two digits:
            // 0x45 gives 45, while a nibble above 9 such as 0x4A throws and yields the "0.000000"
            // fallback, as does a null or short array. The dot goes before byte 2.
            for (int i = 4; i >= 0; i--) {
                int num = Integer.parseInt(Integer.toHexString(this.frequencyBytes[i] & 255), 10);
                if (i == 2) {
                    frequency = frequency + String.format(Locale.JAPAN, ".%02d", Integer.valueOf(num));
                } else if (i <= 1) {
                    frequency = frequency + String.format(Locale.JAPAN, "%02d", Integer.valueOf(num));
                } else {
                    frequency = frequency + String.format(Locale.JAPAN, "%02d", Integer.valueOf(num));
                }
            }
            // Leading zeros go, then a "0" returns if the dot now leads:
            // {0x56,0x34,0x12,0x45,0x01} gives "0145.123456" then "145.123456", and {0,0,0x50,0,0}
            // gives ".500000" then "0.500000".
            while (frequency.startsWith("0")) {
                frequency = frequency.substring(1, frequency.length());
            }
            return frequency.startsWith(".") ? "0" + frequency : frequency;
        } catch (Exception e) {
            return "0.000000";
        }
    }

    // Encodes the frequency string as five BCD bytes, least significant first.
    public void setFrequency(String frequency) {
        String[] splitString;
        // Starts as five zero bytes and is replaced only when every step succeeds, so null, empty
        // or unparsable input stores zeros.
        byte[] _tmp = new byte[5];
        Arrays.fill(_tmp, (byte) 0);
        if (frequency != null && !frequency.equals("")) {
            try {
                byte[] _tmp_child = new byte[5];
                splitString = frequency.split("\\.");
                if (splitString.length == 1) {
                    Arrays.fill(_tmp_child, (byte) 0);
                } else {
                    // Each digit pair "ab" becomes the BCD byte 16a+b by adding 6a to its decimal
                    // value: "56" gives 5*6+56 = 86 = 0x56. The fraction is parsed as an integer
                    // and padded on the left to six digits; "145.123456" fills bytes 0 to 2 with
                    // 0x56, 0x34, 0x12.
                    String _6kg = String.format(Locale.JAPAN, "%06d", Integer.parseInt(splitString[1]));
                    _tmp_child[0] = Integer.valueOf(Integer.parseInt(_6kg.substring(4, 5)) * 6 + Integer.parseInt(_6kg.substring(4, 6))).byteValue();
                    _tmp_child[1] = Integer.valueOf(Integer.parseInt(_6kg.substring(2, 3)) * 6 + Integer.parseInt(_6kg.substring(2, 4))).byteValue();
                    _tmp_child[2] = Integer.valueOf(Integer.parseInt(_6kg.substring(0, 1)) * 6 + Integer.parseInt(_6kg.substring(0, 2))).byteValue();
                }
                // The whole part, padded to four digits, fills bytes 3 and 4: "145" becomes
                // "0145", giving 0x45 then 0x01. Without a dot the fraction bytes stay zero.
                String _2x_g = String.format(Locale.JAPAN, "%04d", Integer.parseInt(splitString[0]));
                _tmp_child[3] = Integer.valueOf(Integer.parseInt(_2x_g.substring(2, 3)) * 6 + Integer.parseInt(_2x_g.substring(2, 4))).byteValue();
                _tmp_child[4] = Integer.valueOf(Integer.parseInt(_2x_g.substring(0, 1)) * 6 + Integer.parseInt(_2x_g.substring(0, 2))).byteValue();
                _tmp = _tmp_child;
            } catch (Exception e) {
            }
        }
        if (_tmp.length == 5) {
            this.frequencyBytes = _tmp;
            return;
        }
    }

    // Encodes the offset string as three BCD bytes, least significant first.
    public void setOffset(String offset) {
        // As in setFrequency, null, empty or unparsable input stores three zero bytes.
        byte[] _tmp = new byte[3];
        Arrays.fill(_tmp, (byte) 0);
        if (offset != null && !offset.equals("")) {
            try {
                byte[] _tmp_child = new byte[3];
                String[] splitString = offset.split("\\.");
                if (splitString.length == 1) {
                    Arrays.fill(_tmp_child, (byte) 0);
                } else {
                    // Here the fraction is padded on the right to four digits: "0.6" gives "6000",
                    // so byte 1 is 6*6+60 = 96 = 0x60 and byte 0 is 0x00.
                    String _1xxx_g = String.format(Locale.JAPAN, "%-4s", splitString[1]).replace(" ", "0");
                    _tmp_child[0] = Integer.valueOf(Integer.parseInt(_1xxx_g.substring(2, 3)) * 6 + Integer.parseInt(_1xxx_g.substring(2, 4))).byteValue();
                    _tmp_child[1] = Integer.valueOf(Integer.parseInt(_1xxx_g.substring(0, 1)) * 6 + Integer.parseInt(_1xxx_g.substring(0, 2))).byteValue();
                }
                // The whole part fills byte 2 as two digits: "5" becomes "05", stored as 0x05.
                String _4x = String.format(Locale.JAPAN, "%02d", Integer.parseInt(splitString[0]));
                _tmp_child[2] = Integer.valueOf(Integer.parseInt(_4x.substring(0, 1)) * 6 + Integer.parseInt(_4x)).byteValue();
                _tmp = _tmp_child;
            } catch (Exception e) {
            }
        }
        if (_tmp.length == 3) {
            this.offsetBytes = _tmp;
            return;
        }
    }

    /**
     * Reads the hex text of offsetBytes back in reverse pair order, last pair as the whole part:
     * the bytes setOffset("5.6") stores come back as "05.6000", which parses to 5.6.
     */
    public double getOffset() {
        String offsetHex = RadioDataUtils.bytesToHex(this.offsetBytes);
        return Double.parseDouble(offsetHex.substring(4, 6) + "." + offsetHex.substring(2, 4) + offsetHex.substring(0, 2));
    }

    /**
     * Unlike getOffset, the six hex digits keep array order and only the last becomes a tenth:
     * digits 000885 give 88.5.
     */
    public double getToneFrequency() {
        String toneFreqHex = RadioDataUtils.bytesToHex(this.toneFreqBytes);
        return Double.parseDouble(toneFreqHex.substring(0, 5) + "." + toneFreqHex.substring(5, 6));
    }

    // Returns the string resource of the active tone, squelch or code setting.
    public int getToneSettingIndex() {
        // In FM and FM_N the first setting that differs from its Off bytes wins, in order tone,
        // TSQL, DTCS, matched on its first byte; digital modes match dvSquelchBytes instead. A
        // null or other mode, or all three settings off, gives the fixed default resource id; an
        // unmatched byte gives -1.
        CommonEnum.MODE mode = this.mode;
        if (mode != null) {
            if (mode == CommonEnum.MODE.FM || mode == CommonEnum.MODE.FM_N) {
                // toneBytes must be non-null in these modes, since a null array fails the Off test
                // and is then indexed; tsqlBytes and dtcsBytes are read only when the settings
                // before them are off.
                if (!Arrays.equals(this.toneBytes, CommonEnum.Tone.ToneOff.bytes)) {
                    for (CommonEnum.Tone tone : CommonEnum.Tone.values()) {
                        if (tone.bytes[0] == this.toneBytes[0]) {
                            return tone.labelResId;
                        }
                    }
                    return -1;
                } else if (!Arrays.equals(this.tsqlBytes, CommonEnum.Tsql.TsqlOff.bytes)) {
                    for (CommonEnum.Tsql tsql : CommonEnum.Tsql.values()) {
                        if (tsql.bytes[0] == this.tsqlBytes[0]) {
                            return tsql.labelResId;
                        }
                    }
                    return -1;
                } else if (!Arrays.equals(this.dtcsBytes, CommonEnum.Dtcs.DtcsOff.bytes)) {
                    for (CommonEnum.Dtcs dtcs : CommonEnum.Dtcs.values()) {
                        if (dtcs.bytes[0] == this.dtcsBytes[0]) {
                            return dtcs.labelResId;
                        }
                    }
                    return -1;
                }
            } else if (mode.isDigital()) {
                for (CommonEnum.DvSql dvSql : CommonEnum.DvSql.values()) {
                    if (dvSql.bytes[0] == this.dvSquelchBytes[0]) {
                        return dvSql.labelResId;
                    }
                }
                return -1;
            }
        }
        return 2131886427;
    }

    public boolean isDigital() {
        CommonEnum.MODE mode = this.mode;
        if (mode != null) {
            return mode.isDigital();
        }
        return false;
    }

    public void setRepeater(Activity activity) {
        boolean crossband;
        // Crossband holds when the call sign starts with a slash, or equals a fixed string
        // resource while the suffix does not end in "G"; an empty suffix qualifies. Both strings
        // must be non-null.
        if ((this.callsign.equals(activity.getString(2131886371)) && (this.callsignSuffix.equals("") || !this.callsignSuffix.endsWith("G"))) || this.callsign.startsWith("/")) {
            crossband = true;
        } else {
            crossband = false;
        }
        this.isCrossband = crossband;
        RepeaterListTblCtl ctl = new RepeaterListTblCtl(0);
        String displayName = "";
        // Name sources are tried in order and the first non-empty one wins: repeater table, then
        // the your-callsign table's second field, then, for non-crossband call signs, the reserved
        // list. An empty call sign skips all three.
        if (!this.callsign.equals("")) {
            RepeaterEntry entry = ctl.findRepeater(activity, this.callsign, null, null, null, null, null);
            if (entry != null && entry.repeaterName != null) {
                displayName = entry.repeaterName;
            }
            if (displayName.equals("")) {
                TextFieldsB call = new YourCallsignTblCtl(0).findByCallsign(activity, this.callsign);
                if (call != null && call.second != null) {
                    displayName = call.second;
                }
                if (displayName.equals("") && !this.isCrossband) {
                    // The string array is indexed in step with Constants.reservedCallsigns, so it
                    // needs at least as many entries; index 1 matches by either of two prefixes
                    // plus a fixed ending, every other index by exact equality.
                    String[] _tmps = activity.getResources().getStringArray(2130903072);
                    for (int i2 = 0; i2 < Constants.reservedCallsigns.length; i2++) {
                        if (i2 == 1) {
                            if ((this.callsign.startsWith(activity.getString(2131886499)) || this.callsign.startsWith(activity.getString(2131886500))) && this.callsign.endsWith(activity.getString(2131886501))) {
                                displayName = _tmps[i2];
                                break;
                            }
                        } else if (i2 != 1 && this.callsign.equals(Constants.reservedCallsigns[i2])) {
                            displayName = _tmps[i2];
                            break;
                        }
                    }
                }
            }
        }
        // Always overwritten, so a failed lookup clears an earlier name.
        this.displayName = displayName;
    }

    public boolean setRepeaterFromMaps(Activity activity) {
        String toneFrequency;
        RepeaterListTblCtl ctl = new RepeaterListTblCtl(0);
        String frequencyTx = getFrequency();
        double frequency = Double.parseDouble(frequencyTx);
        // While transmitting, the shown frequency is shifted by the duplex offset.
        if (Arrays.equals(this.txStateBytes, CommonEnum.TxState.TxOn.bytes)) {
            CommonEnum.DUP dup = this.duplex;
            CommonEnum.DUP dupPlus = CommonEnum.DUP.DUP_PLUS;
            // DUP_PLUS subtracts the offset and DUP_MINUS adds it: transmitting on 145.600000 with
            // DUP_PLUS and offset 0.6 searches 145.000000.
            if (dupPlus == dup) {
                frequency -= getOffset();
            } else if (CommonEnum.DUP.DUP_MINUS == dup) {
                frequency += getOffset();
            }
        }
        // Locale.JAPAN fixes a dot and six decimals, the same digit form getFrequency produces,
        // whatever the device locale.
        String frequencyCompare = String.format(Locale.JAPAN, "%.6f", frequency);
        // A tone frequency is passed only for ToneTone; other tone settings search with null, and
        // digital modes search by dvCallsign, analog ones by analogCallsign.
        if (Arrays.equals(this.toneBytes, CommonEnum.Tone.ToneTone.bytes)) {
            toneFrequency = Double.toString(getToneFrequency());
        } else {
            toneFrequency = null;
        }
        String dvCallsign = this.dvCallsign;
        if (!isDigital()) {
            dvCallsign = this.analogCallsign;
        }
        RsMs1aApplication application = RsMs1aApplication.instance;
        // Needs mode and duplex to be set, since their string ids are read directly.
        RepeaterEntry entry = ctl.findRepeater(activity, dvCallsign, frequencyCompare, AppSupport.getApplicationInstance().getString(this.mode.labelResId), AppSupport.getApplicationInstance().getString(getToneSettingIndex()), AppSupport.getApplicationInstance().getString(this.duplex.labelResId), toneFrequency);
        // On a miss repeaterName becomes an empty string, so no stale name survives a new search.
        boolean found = entry != null && entry.repeaterName != null;
        this.repeaterName = found ? entry.repeaterName : "";
        return found;
    }

    public void setTxPower(final int txPower) {
        // An equal value sends nothing; a change stores it and broadcasts UPDATE_TX_POWER.
        if (this.txPower != txPower) {
            this.txPower = txPower;
            ApplicationUtils.broadcastIntent(new Intent("UPDATE_TX_POWER"));
        }
    }

    public void setPowerSave(final CommonEnum.OffOn powerSave) {
        // Uses the same UPDATE_TX_POWER action as setTxPower, so receivers cannot tell from the
        // action which value changed.
        if (this.powerSave != powerSave) {
            this.powerSave = powerSave;
            ApplicationUtils.broadcastIntent(new Intent("UPDATE_TX_POWER"));
        }
    }

    public void setSetup(final boolean isSetup) {
        this.isSetup = isSetup;
    }

    // The callers name the two repeater look-ups resolveDisplayName and lookupRepeater.
    public void resolveDisplayName(Activity activity) {
        setRepeater(activity);
    }

    public boolean lookupRepeater(Activity activity) {
        return setRepeaterFromMaps(activity);
    }

    // Kotlin callers read the TX state as bytes and the own call sign (kept in memoryName) as myCs.
    public byte[] getBytes() {
        return this.txStateBytes;
    }

    public String getMyCs() {
        return this.memoryName;
    }

    /**
     * Created lazily on first use. txPower starts at 255, so the first real power value always
     * differs and broadcasts. The byte arrays are sized to match the frequency (5), offset (3) and
     * tone-frequency (3) encodings.
     */
    public static ChannelSettings getInstance() {
        // Fields not set here, among them mode, duplex, txStateBytes, toneBytes, tsqlBytes and
        // dtcsBytes, stay null, so getToneSettingIndex and setRepeaterFromMaps need them assigned
        // first.
        if (instance == null) {
            ChannelSettings channelSettings = new ChannelSettings();
            channelSettings.dataBytes = new byte[2];
            channelSettings.txPower = 255;
            channelSettings.powerSave = CommonEnum.OffOn.Off;
            channelSettings.maxTxPower = CommonEnum.MaxTxPowerValue.Value10W;
            channelSettings.displayName = "";
            channelSettings.repeaterName = "";
            channelSettings.memoryName = "";
            channelSettings.locationName = "";
            channelSettings.callsign = "";
            channelSettings.dvCallsign = "";
            channelSettings.callsignSuffix = "";
            channelSettings.frequencyBytes = new byte[5];
            channelSettings.dvDataTxBytes = null;
            channelSettings.offsetBytes = new byte[3];
            channelSettings.toneFreqBytes = new byte[3];
            channelSettings.label = "";
            channelSettings.callsignBuffer = "";
            channelSettings.analogCallsign = "";
            instance = channelSettings;
        }
        return instance;
    }
}
