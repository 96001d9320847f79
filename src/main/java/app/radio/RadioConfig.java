package app.radio;

import app.dialog.DialogDelegate;
import co.jp.brisarix.rs_ms1a.CommonEnum;
import co.jp.brisarix.rs_ms1a.data.PictureSaveTblCtl;
import co.jp.brisarix.rs_ms1a.data.RadioInformation;
import co.jp.brisarix.rs_ms1a.data.RepeaterListTblCtl;
import co.jp.brisarix.rs_ms1a.data.TextTransferHistoryTblCtl;
import co.jp.brisarix.rs_ms1a.data.YourCallsignTblCtl;

public final class RadioConfig {
    public static final String[] speedUnits;
    public static final String[] distanceUnits;
    public static final String[] coordinateFormats = new String[] {"ddd°mm.mm\'", "ddd°mm\'ss\'\'"};
    public static final String[] temperatureUnits = new String[] {"°C", "°F"};
    public static final String[] pressureUnits = new String[] {"hPa", "mb", "mmHg", "inHg"};
    public static final String[] lengthUnits = new String[] {"mm", "inch"};
    public static final String[] tblClassNames;
    public static final String[] separators = new String[] {",", ";"};
    public static final String[] decimalSeparators = new String[] {".", ","};
    public static final String[] fileExtensions = new String[] {".csv", ".txt"};
    public static final String[] dateFormats = new String[] {"yyyy/MM/dd", "MM/dd/yyyy", "dd/MM/yyyy"};
    public static final String[] zeroValues = new String[] {"00"};
    /**
     * Fourteen digits, stopping at D; keep separate from the sixteen-digit set.
     */
    public static final String[] hexDigits14 = new String[] {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "A", "B", "C", "D"};
    public static final String[] eValue = new String[] {"E"};
    public static final String[] hexDigits16 = new String[] {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "A", "B", "C", "D", "E", "F"};
    public static final String[] decimalDigits = new String[] {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9"};
    public static final String unprotoAddress;
    public static final String unprotoAddressCopy;
    public static final String powerUnit;
    public static final String gainUnit;
    public boolean activeFlag;
    public boolean visibleFlag;
    public boolean enabledFlag;
    public String windSpeedUnit;
    public String temperatureUnit;
    public String rainfallUnit;
    public DialogDelegate appSettingStore;
    public String speedUnit;
    public String heightDistanceUnit;
    public String latLonUnit;
    public int radioTypeCode;
    public CommonEnum.BaudRate baudRate;
    public int addressIndex;
    public int addressMode;
    public int radioInfoIndex;
    public String customText;
    public String fallbackText;
    public boolean hasOutput;
    public String pressureUnit;
    public int radioType;
    public int radioSlot;
    public String labelText;
    public String titleText;
    public String commentText;
    public int settingIndex;
    public String noteText;
    public int modeIndex;
    public String extraText;
    // Application settings columns that RsMs1aApplication.loadAppSettings copies in by name.
    public boolean textReceivedMessageFlg;
    public boolean pictureReceivedStatusFlg;
    public boolean positionReceivedStatusFlg;
    public String delimiterType;
    public String decimalPointType;
    public String dayType;
    public String civSendAddress;
    public String homeIconType;
    public int ssid;
    public int symbol;

    static {
        speedUnits = new String[] {"km/h", "mph", "knots"};
        distanceUnits = new String[] {"m", "ft/mi"};
        // Class names of the table controllers, in a fixed order that callers may index.
        tblClassNames = new String[] {RepeaterListTblCtl.class.getName(), YourCallsignTblCtl.class.getName(), PictureSaveTblCtl.class.getName(), TextTransferHistoryTblCtl.class.getName()};
        RadioInformation.UNPROTO_ADDRESS address = RadioInformation.UNPROTO_ADDRESS.ID31;
        // Both address constants hold the same literal; the local above is not used.
        unprotoAddress = "API31,DSTAR*";
        unprotoAddressCopy = "API31,DSTAR*";
        powerUnit = "W";
        gainUnit = "dB";
    }

    public final String getHeightDistanceUnit() {
        return this.heightDistanceUnit;
    }

    /**
     * Output level type follows the selected radio model, which is looked up by radioInfoIndex.
     */
    public final RadioInformation.OUTPUT_LEVEL_TYPE getOutputLevelType() {
        return RadioInformation.RADIO_INFO.fromIndex(this.radioInfoIndex).outputLevelType;
    }

    /**
     * Unlike the other lookups by radioInfoIndex, this one returns NONE for an unknown index.
     */
    public final RadioInformation.RADIO_INFO getRadioInfo() {
        return RadioInformation.RADIO_INFO.fromIndexOrDefault(this.radioInfoIndex, RadioInformation.RADIO_INFO.NONE);
    }

    public final String getRainfallUnit() {
        return this.rainfallUnit;
    }

    /**
     * Returns the model's own unproto address when addressMode is 0, otherwise customText; radios
     * without D-STAR take the address from the UNPROTO_ADDRESS table by addressIndex.
     */
    public final String getDisplayText(final ChannelSettings channelSettings) {
        if (this.isDstarCapable()) {
            if (this.addressMode == 0) {
                String name = null;
                // Without raw model data the lookup is skipped and the ID-31PLUS default below
                // applies.
                if (channelSettings.rawData != null) {
                    name = RadioInformation.RADIO_INFO.fromCivAddress(channelSettings.rawData).unprotoAddress.pattern;
                }
                // unknown or missing model data falls back to the ID-31PLUS address
                if (name == null || name.isEmpty()) {
                    name = RadioInformation.RADIO_INFO.ID31PLUS.unprotoAddress.pattern;
                }
                return name;
            }
            return this.customText;
        }
        else {
            // addressIndex must be a code of UNPROTO_ADDRESS; an unknown code yields null and the
            // dereference throws.
            final String d = RadioInformation.UNPROTO_ADDRESS.fromCode(this.addressIndex).pattern;
            // An empty or null table address shows fallbackText instead.
            if (d == null || d.isEmpty()) {
                return this.fallbackText;
            }
            return d;
        }
    }

    public final boolean isAnalogRadio() {
        return !this.isDigitalRadio();
    }

    public final String getTemperatureUnit() {
        return this.temperatureUnit;
    }

    /**
     * Both IC-705 connection variants count as the IC-705.
     */
    public final boolean isIc705() {
        final RadioInformation.RADIO_INFO c = RadioInformation.RADIO_INFO.fromIndex(this.radioInfoIndex);
        return c == RadioInformation.RADIO_INFO.ETC_USB || c == RadioInformation.RADIO_INFO.ETC_BLUETOOTH;
    }

    // RsMs1aApplication.loadAppSettings fills radioType and radioSlot from the symbol_direct1
    // and symbol_direct2 columns; the picture screen reads them under those names.
    public final int getSymbolDirect1() {
        return this.radioType;
    }

    public final int getSymbolDirect2() {
        return this.radioSlot;
    }

    public final int getRadioInfoIndex() {
        return this.radioInfoIndex;
    }

    /** True when a radio model is selected in the settings. */
    public final boolean hasRadioInfo() {
        return this.getRadioInfo() != RadioInformation.RADIO_INFO.NONE;
    }

    public final boolean isRadioSelected() {
        return this.hasRadioInfo();
    }

    public final boolean isDstarCapable() {
        return RadioInformation.RADIO_INFO.fromIndex(this.radioInfoIndex).hasDvMode;
    }

    /**
     * True when the selected radio connects over USB (usbSupport; the others use Bluetooth, and no
     * radio chosen counts as USB); RadioDataUtils picks the USB variants of the "not connected" and
     * "timeout" messages by it.
     */
    public final boolean isDarkTheme() {
        return this.getRadioInfo().usbSupport != 0;
    }

    /**
     * True when the selected radio takes slow data in CI-V frames (hasAcknowledge: IC-9700 and the
     * ETC pair), so AppSupport.getRadioCommander hands out the DirectTransport instead of the
     * XON/XOFF FlowControlTransport.
     */
    public final boolean isDirectConnection() {
        return this.getRadioInfo().hasAcknowledge;
    }

    public final boolean isDigitalRadio() {
        return RadioInformation.RADIO_INFO.fromIndex(this.radioInfoIndex).hasCivTransmit;
    }

    /**
     * The field changes only after the setting is persisted, so a failed save leaves radioTypeCode
     * as it was.
     */
    public final boolean setRadioType(final int radioTypeCode) {
        boolean b;
        // The assignment inside the condition keeps the save result for the return value.
        if (b = this.appSettingStore.saveIntSetting(radioTypeCode, "radio_type")) {
            this.radioTypeCode = radioTypeCode;
        }
        return b;
    }

    /**
     * Whether the radio's DV transceive output is turned on while connected (the DV models), so
     * that leaving the app turns it off again.
     */
    public final boolean isInitTransEnabled() {
        return this.isDstarCapable();
    }

    /**
     * Whether the app connects to the radio by itself (at start and from the connect-failed
     * dialog): once a radio model is chosen, its link (USB or Bluetooth) is known.
     */
    public final boolean isAutoConnect() {
        return this.isRadioSelected();
    }
}
