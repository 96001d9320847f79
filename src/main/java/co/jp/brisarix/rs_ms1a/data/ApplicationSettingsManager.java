/*
 * Holds the application's settings in public fields, alongside static tables of unit labels, digit
 * lists, formats and separators. Each setter writes its value to SettingsStore first and updates
 * the field only when that write reports success. Radio-dependent queries look up a RADIO_INFO
 * entry from radioIndex, or from radioType in getRadioCode, and read that entry's properties. SSID
 * and symbol text come from string-array resources reached through the application instance.
 * resolveDisplayAddress combines the unproto settings with the connected radio's CI-V address
 * taken from AppData.
 */
package co.jp.brisarix.rs_ms1a.data;

import android.content.Context;
import android.content.res.Resources;

import co.jp.brisarix.library.enums.EnumLookup;
import co.jp.brisarix.library.enums.ResultCode;
import co.jp.brisarix.rs_ms1a.CommonEnum;
import co.jp.brisarix.rs_ms1a.app.RsMs1aApplication;
import co.jp.brisarix.rs_ms1a.R;

public final class ApplicationSettingsManager {
    public static final String[] SPEED_UNIT_LABELS = {"km/h", "mph", "knots"};
    public static final String[] DISTANCE_UNIT_LABELS = {"m", "ft/mi"};
    public static final String[] POSITION_FORMATS = {"ddd°mm.mm'", "ddd°mm'ss''"};
    public static final String[] TEMPERATURE_UNIT_LABELS = {"°C", "°F"};
    public static final String[] PRESSURE_UNIT_LABELS = {"hPa", "mb", "mmHg", "inHg"};
    public static final String[] RAIN_UNIT_LABELS = {"mm", "inch"};
    /**
     * These finals have no initializer here; the static block at the end sets both from the ID31
     * unproto pattern.
     */
    public static final String DEFAULT_UNPROTO_ADDRESS;
    public static final String DEFAULT_UNPROTO_DESTINATION;
    public static final String[] HEX_DIGITS;
    public static final String[] DECIMAL_DIGITS;
    public static final String[] HEX_CODE_E;
    public static final String[] HEX_DIGITS_TO_D;
    public static final String[] ZERO_CODES;
    public static final String[] DATE_FORMATS;
    public static final String[] EXPORT_EXTENSIONS;
    public static final String[] DECIMAL_SEPARATORS;
    public static final String[] LIST_SEPARATORS;
    public static final String[] PAGE_CLASS_NAMES;
    /**
     * These three are not final, so any code can reassign them after the static block sets them.
     */
    public static String OUTPUT_POWER_UNIT;
    public static String GAIN_UNIT;
    public static String COORDINATE_MODE_DEFAULT;

    private boolean initialized;

    /**
     * Created in the constructor; every setter below writes through it under a fixed key.
     */
    public SettingsStore settingsStore;

    public String deviceAddress;

    public int radioIndex;

    public boolean pictureReceivedFlag;

    public boolean textReceivedFlag;

    public boolean positionReceivedFlag;

    public String importPath;

    public String backupPath;

    public String exportPath;

    public int radioType;

    public String localName;

    public String remoteName;

    public String localAddress;

    public String remoteAddress;

    public boolean connected;

    /**
     * In resolveDisplayAddress, 0 selects the address derived from the connected radio; any other
     * value uses civUnprotoAddressText instead.
     */
    public int civUnprotoAddress;

    public String civUnprotoAddressText;

    /**
     * The code is looked up in UNPROTO_ADDRESS, and dvUnprotoAddressText is used only when that
     * pattern is null or empty.
     */
    public int dvUnprotoAddress;
    public String dvUnprotoAddressText;

    public String stationName;

    public String callSign;

    /**
     * Index into the SSID resource array; 0 or an index past the array's end gives an empty SSID
     * name.
     */
    public int ssidIndex;

    /**
     * Below the predefined symbol list's length, this picks a combined entry; at or above it,
     * symbolLeftIndex and symbolRightIndex pick each character from its own array.
     */
    public int symbolIndex;

    public int symbolLeftIndex;

    public int symbolRightIndex;

    public CommonEnum.BaudRate baudRate;

    public String pathName;

    public String filePath;

    public String fileName;

    /**
     * Apart from the store and the flag, every field keeps its Java default (null, 0 or false)
     * until a setter or other code assigns it.
     */
    public ApplicationSettingsManager(Context context) {
        initialized = false;
        settingsStore = new SettingsStore(context);
    }

    public final String getDeviceAddress() {
        return deviceAddress;
    }

    /**
     * Example: on a radio that supports unproto, with civUnprotoAddress 0 and a null civAddress,
     * result stays "" and falls back to the ID31PLUS pattern. On a radio without unproto support,
     * the DV code's pattern is used, and dvUnprotoAddressText is used when that pattern is empty.
     */
    public final String resolveDisplayAddress(AppData appData) {
        String result = "";

        if (isUnprotoSupported()) {
            // A CI-V unproto setting of 0 means the address is taken from the connected radio
            if (this.civUnprotoAddress == 0) {
                byte[] civAddress = appData.civAddress;
                if (civAddress != null) {
                    // The looked-up pattern can be null, which is why the check below tests for
                    // null as well as empty.
                    result = RadioInformation.RADIO_INFO.fromCivAddress(civAddress).unprotoAddress.pattern;
                }

                if (result == null || result.isEmpty()) {
                    result = RadioInformation.RADIO_INFO.ID31PLUS.unprotoAddress.pattern;
                }
            } else {
                result = this.civUnprotoAddressText;
            }
        } else {
            result = RadioInformation.UNPROTO_ADDRESS.fromCode(this.dvUnprotoAddress).pattern;

            if (result == null || result.isEmpty()) {
                result = this.dvUnprotoAddressText;
            }
        }

        return result;
    }

    /**
     * Returns false and leaves radioType unchanged when the store write fails, so the field and
     * the stored value stay in step; the other setters follow the same pattern.
     */
    public final boolean setRadioType(int value) {
        boolean saved = false;
        if (settingsStore.putInt("radio_type", value)) {
            this.radioType = value;
            saved = true;
        }
        return saved;
    }

    public final boolean setTextReceivedFlag(boolean value) {
        boolean saved = false;
        if (settingsStore.putBoolean("text_received_message_flg", value)) {
            this.textReceivedFlag = value;
            saved = true;
        }
        return saved;
    }

    public final String getCallSign() {
        return this.callSign;
    }

    public final boolean setCivUnprotoAddress(int value) {
        boolean saved = false;
        if (settingsStore.putInt("civ_unproto_address", value)) {
            this.civUnprotoAddress = value;
            saved = true;
        }
        return saved;
    }

    public final boolean setPictureReceivedFlag(boolean value) {
        boolean saved = false;
        if (settingsStore.putBoolean("picture_received_status_flg", value)) {
            this.pictureReceivedFlag = value;
            saved = true;
        }
        return saved;
    }

    public final String getStationName() {
        return this.stationName;
    }

    public final boolean setDvUnprotoAddress(int value) {
        boolean saved = false;
        if (settingsStore.putInt("dv_unproto_address", value)) {
            this.dvUnprotoAddress = value;
            saved = true;
        }
        return saved;
    }

    public final boolean setPositionReceivedFlag(boolean value) {
        boolean saved = false;
        if (settingsStore.putBoolean("position_received_status_flg", value)) {
            this.positionReceivedFlag = value;
            saved = true;
        }
        return saved;
    }

    public final String getRemoteName() {
        return this.remoteName;
    }

    public final boolean setSymbolIndex(int value) {
        boolean saved = false;
        if (settingsStore.putInt("symbol", value)) {
            this.symbolIndex = value;
            saved = true;
        }
        return saved;
    }

    public final String getLocalName() {
        return this.localName;
    }

    public final String getRemoteAddress() {
        return this.remoteAddress;
    }

    public final String getLocalAddress() {
        return this.localAddress;
    }

    /**
     * Unlike the other radio queries, this resolves the entry from radioType rather than
     * radioIndex, with NONE as the default.
     */
    public final int getRadioCode() {
        return RadioInformation.RADIO_INFO.fromIndexOrDefault(this.radioType, RadioInformation.RADIO_INFO.NONE).radioCode;
    }

    public final RadioInformation.RADIO_INFO getRadioInfo() {
        // Uses NONE as the default, whereas the property queries below call fromIndex with no
        // default.
        return RadioInformation.RADIO_INFO.fromIndexOrDefault(this.radioIndex, RadioInformation.RADIO_INFO.NONE);
    }

    public final RadioInformation.OUTPUT_LEVEL_TYPE getOutputLevelType() {
        return RadioInformation.RADIO_INFO.fromIndex(this.radioIndex).outputLevelType;
    }

    public final RadioInformation.FILTER_TYPE getFilterType() {
        return RadioInformation.RADIO_INFO.fromIndex(this.radioIndex).filterType;
    }

    public final boolean isOutputLevelFixed() {
        // Returns the radio entry's hasFm flag.
        return RadioInformation.RADIO_INFO.fromIndex(this.radioIndex).hasFm;
    }

    public final boolean isUnprotoSupported() {
        // Returns the radio entry's hasAm flag, which also selects the CI-V or DV branch in
        // resolveDisplayAddress.
        return RadioInformation.RADIO_INFO.fromIndex(this.radioIndex).hasAm;
    }

    public final String getSsidName() {
        String result;

        // Reads resources through the application singleton, so the application instance must
        // already exist.
        String[] ssidList = RsMs1aApplication.getInstance().getResources().getStringArray(R.array.application_settings_ssid_dlg_list_arr);

        // Index 0 means no SSID
        if (this.ssidIndex == 0 || this.ssidIndex >= ssidList.length) {
            result = "";
        } else {
            result = ssidList[ssidIndex];
        }

        return result;
    }

    /**
     * Example: a predefined entry "ab" gives "a" here, and getSymbolRightChars returns "b".
     */
    public final String getSymbolLeftChar() {
        Resources res = RsMs1aApplication.getInstance().getResources();
        String[] symbolList = res.getStringArray(R.array.application_settings_symbol_signal_dlg_list_arr);
        String[] symbolLeft = res.getStringArray(R.array.application_settings_symbol_direct_left_list_arr);

        String leftChar = "";

        // Predefined symbols hold both characters; otherwise the directly chosen one is used
        if (symbolIndex < symbolList.length) {
            // Needs a non-negative symbolIndex and a non-empty entry; otherwise indexing or
            // substring throws.
            leftChar = symbolList[symbolIndex].substring(0, 1);
        } else {
            // symbolLeftIndex must lie within the left-direct array.
            leftChar = symbolLeft[symbolLeftIndex];
        }

        return leftChar;
    }

    public final String getSymbolRightChars() {
        Resources res = RsMs1aApplication.getInstance().getResources();
        String[] symbolList = res.getStringArray(R.array.application_settings_symbol_signal_dlg_list_arr);
        String[] symbolRight = res.getStringArray(R.array.application_settings_symbol_direct_right_list_arr);

        String rightChar = "";

        if (symbolIndex < symbolList.length) {
            // Returns everything after the first character, so an entry longer than two characters
            // gives a multi-character result.
            rightChar = symbolList[symbolIndex].substring(1);
        } else {
            // symbolRightIndex must lie within the right-direct array.
            rightChar = symbolRight[symbolRightIndex];
        }
        return rightChar;
    }

    /**
     * For every constant the code equals its labelIndex, and LOOKUP is built from all values().
     */
    public enum WindSpeedUnit implements ResultCode {
        m_s(0, 0),

        km_h(1, 1),

        mph(2, 2),

        knots(3, 3);

        private static final EnumLookup<ApplicationSettingsManager.WindSpeedUnit> LOOKUP = new EnumLookup<ApplicationSettingsManager.WindSpeedUnit>(values());
        private final int code;
        private final int labelIndex;

        WindSpeedUnit(int value, int labelIndex) {
            this.code = value;
            this.labelIndex = labelIndex;
        }

        @Override
        public final int getCode() {
            return this.code;
        }

        public final String getLabel(Context context) {
            // The resource array needs at least labelIndex + 1 entries, so at least four for
            // knots.
            return getUnitLabels(context)[this.labelIndex];
        }

        public static String[] getUnitLabels(Context context) {
            return context.getResources().getStringArray(R.array.application_settings_wind_speed_units);
        }
    }

    static {
        // Runs once when the class loads and reads RadioInformation constants, so both classes are
        // initialized together.
        DEFAULT_UNPROTO_ADDRESS = RadioInformation.UNPROTO_ADDRESS.ID31.pattern;
        DEFAULT_UNPROTO_DESTINATION = RadioInformation.UNPROTO_ADDRESS.ID31.pattern;
        HEX_DIGITS = new String[]{"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "A", "B", "C", "D", "E", "F"};
        DECIMAL_DIGITS = new String[]{"0", "1", "2", "3", "4", "5", "6", "7", "8", "9"};
        HEX_CODE_E = new String[]{"E"};
        HEX_DIGITS_TO_D = new String[]{"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "A", "B", "C", "D"};
        ZERO_CODES = new String[]{"00"};
        DATE_FORMATS = new String[]{"yyyy/MM/dd", "MM/dd/yyyy", "dd/MM/yyyy"};
        EXPORT_EXTENSIONS = new String[]{".csv", ".txt"};
        DECIMAL_SEPARATORS = new String[]{".", ","};
        LIST_SEPARATORS = new String[]{",", ";"};
        // Class names of the four table controllers, in the order listed here.
        PAGE_CLASS_NAMES = new String[]{RepeaterListTblCtl.class.getName(), YourCallsignTblCtl.class.getName(), PictureSaveTblCtl.class.getName(), TextTransferHistoryTblCtl.class.getName()};
        OUTPUT_POWER_UNIT = "W";
        GAIN_UNIT = "dB";
        COORDINATE_MODE_DEFAULT = "DD";
    }
}
