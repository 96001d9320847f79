/*
 * Turns the rows of a repeater-list CSV into RepeaterEntry objects and decides which rows may be
 * imported. parseHeader must run first: it picks the separator and maps each known column to its
 * cell position. For each data row the caller runs parseLine, then readColumns, then validate, and
 * reset before the next row. parseLine splits the row and fixes the decimal separator, readColumns
 * copies and normalises the cells into entry, and validate fills in derived values, rejects rows
 * and reformats numbers. The modified, alerted and skipped flags report to the caller what
 * happened to the current row.
 */
package app.export;

import android.content.Context;

import co.jp.brisarix.library.utils.ImportValueCheck$den_RptlBand_DISP;
import co.jp.brisarix.library.enums.EnumLookup;
import co.jp.brisarix.rs_ms1a.CommonEnum;
import co.jp.brisarix.rs_ms1a.app.AppSupport;
import co.jp.brisarix.rs_ms1a.app.RsMs1aApplication;
import co.jp.brisarix.rs_ms1a.approot.dialog.file.ImportCsvAnalyze$RPT_List_Column;
import co.jp.brisarix.rs_ms1a.data.RepeaterListTblCtl;

import app.callbacks.RadioDataUtils;
import app.radio.RepeaterEntry;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

public final class RepeaterCsvRowParser {
    /**
     * Selects how duplicates are checked in validate: with 0, rows are compared only with the list
     * passed in; with 1, they are also matched against the stored table through
     * loadMatchingRepeater, and a row without a call sign can be dropped silently.
     */
    public final int importMode;
    /**
     * The row being built; reset replaces it with a new entry holding default values.
     */
    public RepeaterEntry entry;
    /**
     * Set when a value was changed to make it importable (clamped, rounded or cleared), so the
     * caller can report the change.
     */
    public boolean modified;
    /**
     * alerted and skipped are set together whenever validate rejects a row for a reason the user
     * should be told about.
     */
    public boolean alerted;
    public boolean skipped;
    public String[] cells;
    /**
     * Indexed by column value from parseHeader; each slot holds the cell position of that column,
     * or -1 when the header lacks it.
     */
    public int[] columnIndexes;
    /**
     * Either "," or ";"; parseHeader only ever switches it to ";", so it is decided by the first
     * header that calls for it.
     */
    public String separator;
    public String decimalSeparator;
    /**
     * Once true, parseLine stops looking, so the separator found in the first row that shows one
     * applies to the whole file.
     */
    public Boolean decimalDetected;
    /**
     * Counts the rows validate has accepted; in mode 1 a zero here makes the first row go straight
     * to the table check.
     */
    public int acceptedCount;
    public final Context context;

    public RepeaterCsvRowParser(Context context, int i) {
        this.context = context;
        this.importMode = i;
        // reset builds the initial entry and clears the row flags; the parsing settings are set
        // after it.
        reset();
        this.cells = null;
        this.columnIndexes = null;
        this.separator = ",";
        this.decimalSeparator = ".";
        this.decimalDetected = Boolean.FALSE;
        this.acceptedCount = 0;
    }

    /**
     * Needs columnIndexes from parseHeader; stores the split cells for readColumns and, until
     * decimalDetected is true, tries to learn the decimal separator from this row.
     */
    public final void parseLine(String str) {
        this.skipped = false;
        // Limit -1 keeps trailing empty cells, so a row with empty last columns keeps the width of
        // the header.
        this.cells = str.split(this.separator, -1);
        if (!this.decimalDetected) {
            // Detect the decimal separator from the first numeric column that contains one
            try {
                ArrayList arrayList = new ArrayList();
                int[] columnIndexes = this.columnIndexes;
                EnumLookup<ImportCsvAnalyze$RPT_List_Column> lookup = ImportCsvAnalyze$RPT_List_Column.lookup;
                // Columns 7, 9, 12, 15 and 16 are the numeric ones (frequency, offset, repeater
                // tone, latitude, longitude) in the order readColumns handles them.
                int[] iArr = {columnIndexes[7], columnIndexes[9], columnIndexes[12], columnIndexes[15], columnIndexes[16]};
                for (int i = 0; i < 5; i++) {
                    int i2 = iArr[i];
                    // Columns absent from the header are skipped, so only cells that exist in the
                    // file are inspected.
                    if (i2 != -1) {
                        arrayList.add(this.cells[i2]);
                    }
                }
                for (int i3 = 0; i3 < arrayList.size(); i3++) {
                    String str2 = (String) arrayList.get(i3);
                    int i4 = 0;
                    String detected;
                    // Each pass tests the whole string, so the loop stops on its first pass: "."
                    // wins over ",", and a cell with neither gives "". For example "145,500"
                    // yields "," and "438.1" yields "."; an empty cell ends at once with "".
                    while (true) {
                        if (i4 >= str2.length()) {
                            detected = "";
                            break;
                        }
                        detected = ".";
                        if (str2.indexOf(".") != -1) {
                            break;
                        }
                        detected = ",";
                        if (str2.indexOf(",") != -1) {
                            break;
                        }
                        i4++;
                    }
                    // The first inspected cell that shows a separator decides; cells with none let
                    // the search move on to the next column.
                    if (!detected.equals("")) {
                        this.decimalSeparator = detected;
                        this.decimalDetected = Boolean.TRUE;
                        return;
                    }
                }
            } catch (ArrayIndexOutOfBoundsException unused) {
            }
        }
    }

    /**
     * Returns true when the row in entry may be imported and false when it is rejected; rejections
     * worth reporting also set alerted and skipped. arrayList holds RepeaterEntry objects used for
     * the duplicate checks. On success, frequency and offset are turned into dotted strings with
     * six decimals and acceptedCount rises.
     */
    public final boolean validate(RepeaterListTblCtl repeaterListTblCtl, ArrayList arrayList) {
        // DD rows are never imported, and they are dropped without an alert.
        if (this.entry.mode.equals("DD")) {
            this.modified = false;
            this.alerted = false;
            return false;
        }
        CommonEnum.RptlBand firstBand = CommonEnum.RptlBand.B_HF_50M;
        int i;
        // After rounding to the channel step, i becomes the index of the last band range holding
        // the frequency, with each range's upper bound excluded; 5 means no band, and an empty
        // frequency also gives 5.
        if (!this.entry.frequency.equals("")) {
            RepeaterEntry repeaterEntry = this.entry;
            repeaterEntry.frequency = String.valueOf(RadioDataUtils.INSTANCE.roundToChannelStep(Long.parseLong(repeaterEntry.frequency)));
            int parseInt = Integer.parseInt(this.entry.frequency);
            i = 5;
            for (int i2 = 0; i2 < CommonEnum.RptlBand.bandRanges.length; i2++) {
                int[] range = CommonEnum.RptlBand.bandRanges[i2];
                if (range[0] <= parseInt && parseInt < range[1]) {
                    i = i2;
                }
            }
        } else {
            i = 5;
        }
        ImportValueCheck$den_RptlBand_DISP[] disps = ImportValueCheck$den_RptlBand_DISP.values();
        // The band label is the display value at index i, so index 5 gives the no-band label that
        // later checks compare against.
        this.entry.band = disps[i].toString();
        CommonEnum.RptlBand commonEnum$RptlBand = CommonEnum.RptlBand.B_NG;
        // A frequency outside every band is replaced by the zero placeholder, which the formatting
        // step near the end leaves as it is.
        if (i == 5 && !this.entry.frequency.equals("") && Integer.parseInt(this.entry.frequency) != 0) {
            this.entry.frequency = "0000.000000";
            this.modified = true;
        }
        // A blank shift is only filled when there is a call sign: "OFF" when there is no band or
        // the band's stored offset is 0, otherwise "DUP-".
        if (this.entry.duplicate.equals("") && this.entry.repeaterCallSign != null && !this.entry.repeaterCallSign.equals("")) {
            // Maps the band index to its enum: 0 is 50M, 1 is 144M, 2 is 430M, 3 is 1200M, 4 is
            // HF_Lim and 5 is B_NG.
            CommonEnum.RptlBand commonEnum$RptlBand2 = i != 0 ? i != 1 ? i != 2 ? i != 3 ? i != 4 ? i != 5 ? null : commonEnum$RptlBand : CommonEnum.RptlBand.B_HF_Lim : CommonEnum.RptlBand.B_1200M : CommonEnum.RptlBand.B_430M : CommonEnum.RptlBand.B_144M : CommonEnum.RptlBand.B_HF_50M;
            RsMs1aApplication rsMs1aApplication = RsMs1aApplication.instance;
            RsMs1aApplication applicationInstance = AppSupport.getApplicationInstance();
            this.entry.duplicate = (commonEnum$RptlBand2 == commonEnum$RptlBand || RadioDataUtils.INSTANCE.lookupRepeaterOffset(applicationInstance, commonEnum$RptlBand2) == 0) ? "OFF" : "DUP-";
            this.modified = true;
        }
        commonEnum$RptlBand = i != 0 ? i != 1 ? i != 2 ? i != 3 ? i != 4 ? i != 5 ? null : commonEnum$RptlBand : CommonEnum.RptlBand.B_HF_Lim : CommonEnum.RptlBand.B_1200M : CommonEnum.RptlBand.B_430M : CommonEnum.RptlBand.B_144M : CommonEnum.RptlBand.B_HF_50M;
        RsMs1aApplication rsMs1aApplication = RsMs1aApplication.instance;
        int lookupRepeaterOffset = RadioDataUtils.INSTANCE.lookupRepeaterOffset(AppSupport.getApplicationInstance(), commonEnum$RptlBand);
        // A blank offset takes the stored offset for the band; lookupRepeaterOffset is asked for
        // B_NG when there is no band.
        if (this.entry.offset.equals("")) {
            this.entry.offset = String.valueOf(lookupRepeaterOffset);
        }
        // A row with neither a name nor a call sign is rejected when it carries a position other
        // than the first label with both coordinates present.
        if ((this.entry.repeaterName == null || this.entry.repeaterName.equals("")) && (this.entry.repeaterCallSign == null || this.entry.repeaterCallSign.equals(""))) {
            RepeaterEntry repeaterEntry = this.entry;
            boolean hasPosition;
            String latitude;
            String longitude;
            if (!repeaterEntry.position.equals(RadioDataUtils.positionLabels[0]) && (latitude = repeaterEntry.latitude) != null && !latitude.equals("") && (longitude = repeaterEntry.longitude) != null) {
                hasPosition = !longitude.equals("");
            } else {
                hasPosition = false;
            }
            if (hasPosition) {
                this.alerted = true;
                this.skipped = true;
                return false;
            }
        }
        // DV rows without a call sign need a band and a blank shift; any other mode needs a band
        // whether or not it has a call sign.
        if (this.entry.mode.equals("DV")) {
            if (this.entry.repeaterCallSign == null || this.entry.repeaterCallSign.equals("")) {
                if (i == 5) {
                    this.alerted = true;
                    this.skipped = true;
                    return false;
                }
                if (!this.entry.duplicate.equals("")) {
                    this.alerted = true;
                    this.skipped = true;
                    return false;
                }
            }
        } else if (i == 5) {
            this.alerted = true;
            this.skipped = true;
            return false;
        }
        // Rows with a call sign go through the duplicate checks below; rows without one are only
        // checked in mode 1.
        boolean noCallSign = this.entry.repeaterCallSign.equals("");
        Context context = this.context;
        int mode = this.importMode;
        if (!noCallSign) {
            // In mode 1 the first row is checked only against the stored table, since no row has
            // been accepted yet to compare with.
            if (mode == 1 && this.acceptedCount == 0) {
                if (repeaterListTblCtl.loadMatchingRepeater(context, this.entry)) {
                    this.alerted = true;
                    this.skipped = true;
                }
            } else {
                // Only entries with the same mode as this row are compared; an entry with another
                // mode is passed over.
                for (int i5 = 0; i5 < arrayList.size(); i5++) {
                    if (((RepeaterEntry) arrayList.get(i5)).mode.equals(this.entry.mode)) {
                        if (!this.entry.mode.equals("DV")) {
                            // Mode 0, non-DV: a duplicate needs both the same call sign and the
                            // same band, and the scan goes on past entries that differ.
                            if (mode == 0) {
                                if (this.entry.repeaterCallSign.equals(((RepeaterEntry) arrayList.get(i5)).repeaterCallSign) && this.entry.band.equals(((RepeaterEntry) arrayList.get(i5)).band)) {
                                    this.alerted = true;
                                    this.skipped = true;
                                    break;
                                }
                            } else if (mode == 1) {
                                if (this.entry.repeaterCallSign.equals(((RepeaterEntry) arrayList.get(i5)).repeaterCallSign)) {
                                    if (this.entry.band.equals(((RepeaterEntry) arrayList.get(i5)).band)) {
                                        this.alerted = true;
                                        this.skipped = true;
                                    }
                                    break;
                                }
                                if (repeaterListTblCtl.loadMatchingRepeater(context, this.entry)) {
                                    this.alerted = true;
                                    this.skipped = true;
                                }
                                break;
                            }
                        } else if (((RepeaterEntry) arrayList.get(i5)).mode.equals("DV")) {
                            // For DV only the call sign is compared, so the same call sign on
                            // another band still counts as a duplicate.
                            if (mode == 0) {
                                if (this.entry.repeaterCallSign.equals(((RepeaterEntry) arrayList.get(i5)).repeaterCallSign)) {
                                    this.alerted = true;
                                    this.skipped = true;
                                    break;
                                }
                            } else if (mode == 1) {
                                if (this.entry.repeaterCallSign.equals(((RepeaterEntry) arrayList.get(i5)).repeaterCallSign)) {
                                    this.alerted = true;
                                    this.skipped = true;
                                    break;
                                }
                                if (repeaterListTblCtl.loadMatchingRepeater(context, this.entry)) {
                                    this.alerted = true;
                                    this.skipped = true;
                                }
                                break;
                            }
                        }
                    }
                }
            }
            // In mode 1, FM and FM-N rows are checked against the stored table again, even when
            // the list scan stopped early.
            if (mode == 1 && (this.entry.mode.equals("FM") || this.entry.mode.equals("FM-N")) && repeaterListTblCtl.loadMatchingRepeater(context, this.entry)) {
                this.alerted = true;
                this.skipped = true;
            }
            // A row whose band resolved to the no-band label is rejected here, as long as its
            // frequency is not blank.
            if (!this.entry.frequency.equals("") && this.entry.band.equals(disps[5].toString())) {
                this.alerted = true;
                this.skipped = true;
            }
            if (this.skipped) {
                return false;
            }
        } else if (mode == 1) {
            if (repeaterListTblCtl.loadMatchingRepeater(context, this.entry)) {
                return false;
            }
            if (this.entry.band.equals(disps[5].toString())) {
                return false;
            }
        }
        CommonEnum.RptlBand commonEnum$RptlBand3 = CommonEnum.RptlBand.B_HF_50M;
        // The offset limit is the channel-step rounding of 99999999 for the 1200M band (index 3)
        // and of 59999999 for every other band.
        long RoundToChStep2 = RadioDataUtils.INSTANCE.roundToChannelStep((i == 3 ? 1 : 0) != 0 ? 99999999L : 59999999L);
        // Dots are removed before the compare, so "0.600000" is read as 600000. An offset over the
        // limit takes the band's stored offset, and modified is not set for this case.
        if (Long.parseLong(this.entry.offset.replace(".", "")) > RoundToChStep2) {
            this.entry.offset = String.valueOf(lookupRepeaterOffset);
        } else {
            String str2 = this.entry.offset;
            // An offset within the limit is rounded to the channel step; modified is set only when
            // the rounding changes it.
            long RoundToChStep3 = RadioDataUtils.INSTANCE.roundToChannelStep(Long.parseLong(str2.replace(".", "")));
            if (RoundToChStep3 != Long.parseLong(str2.replace(".", ""))) {
                this.entry.offset = String.valueOf(RoundToChStep3);
                this.modified = true;
            }
        }
        // Puts a dot before the last six digits, so "145000000" becomes "145.000000"; the zero
        // placeholder is left as it is.
        if (!this.entry.frequency.equals("") && this.entry.frequency.length() > 1 && !this.entry.frequency.equals("0000.000000")) {
            String str3 = this.entry.frequency;
            String whole = str3.substring(0, str3.length() - 6);
            String str4 = this.entry.frequency;
            String substring = str4.substring(str4.length() - 6, this.entry.frequency.length());
            this.entry.frequency = whole + "." + substring;
        }
        // Same six-decimal layout as the frequency, but any dot already in the whole part is cut
        // off: "0.600000" gives whole part "0" and stays "0.600000", and "600000" gives an empty
        // whole part and becomes "0.600000".
        if (!this.entry.offset.equals("") && this.entry.offset.length() > 1 && !this.entry.offset.equals("0000.000000")) {
            String str5 = this.entry.offset;
            String str = str5.substring(0, str5.length() - 6);
            int indexOf = str.indexOf(".");
            if (indexOf != -1) {
                str = str.substring(0, indexOf);
            }
            String str6 = this.entry.offset;
            String substring2 = str6.substring(str6.length() - 6, this.entry.offset.length());
            if (str.equals("")) {
                this.entry.offset = "0." + substring2;
            } else {
                this.entry.offset = str + "." + substring2;
            }
        }
        // Counted only here, after all checks pass, so rejected rows never affect the mode 1
        // first-row rule.
        this.acceptedCount++;
        return true;
    }

    /**
     * Copies each column found in the header from cells into entry, cleaning the value on the way;
     * it relies on parseLine having split the row and fixed decimalSeparator. Columns not present
     * keep the defaults set by reset.
     */
    public final void readColumns() {
        for (int i = 0; i < this.columnIndexes.length; i++) {
            String[] strArr = this.cells;
            BigDecimal minLatitude = new BigDecimal("-90.0");
            BigDecimal maxLatitude = new BigDecimal("90.0");
            BigDecimal minLongitude = new BigDecimal("-180.0");
            BigDecimal maxLongitude = new BigDecimal("180.0");
            // Absent columns (-1) are skipped; column 6 and any value without a case fall to
            // default and are ignored.
            if (this.columnIndexes[i] != -1) {
                int ordinal = ((ImportCsvAnalyze$RPT_List_Column) ImportCsvAnalyze$RPT_List_Column.lookup.get(i)).ordinal();
                switch (ordinal) {
                    case 0: {
                        RepeaterEntry repeaterEntry = this.entry;
                        String str = strArr[this.columnIndexes[0]];
                        // Group numbers must be one or two digits within 1 to 50; anything else
                        // gives 1. For example "07" gives 7, while "0", "120" and "x" all give 1.
                        int channel = 1;
                        int length = str.length();
                        if (length > 0 && length <= 2) {
                            try {
                                int parseInt = Integer.parseInt(str);
                                if (parseInt != 0 && parseInt > 0 && parseInt <= 50) {
                                    channel = parseInt;
                                }
                            } catch (NumberFormatException unused) {
                            }
                        }
                        repeaterEntry.groupNo = channel;
                        break;
                    }
                    case 1: {
                        // Group name, repeater name and sub-name are each passed through
                        // toShiftJisSafe and then cut to 16 characters.
                        String a0 = RadioDataUtils.INSTANCE.toShiftJisSafe(strArr[this.columnIndexes[1]]);
                        if (a0.length() > 16) {
                            a0 = a0.substring(0, 16);
                        }
                        this.entry.groupName = a0;
                        break;
                    }
                    case 2: {
                        String a = RadioDataUtils.INSTANCE.toShiftJisSafe(strArr[this.columnIndexes[2]]);
                        if (a.length() > 16) {
                            a = a.substring(0, 16);
                        }
                        this.entry.repeaterName = a;
                        break;
                    }
                    case 3: {
                        String a2 = RadioDataUtils.INSTANCE.toShiftJisSafe(strArr[this.columnIndexes[3]]);
                        if (a2.length() > 16) {
                            a2 = a2.substring(0, 16);
                        }
                        this.entry.repeaterSubName = a2;
                        break;
                    }
                    case 4:
                        // The two call signs are formatted by the same helper, with 0 for the
                        // repeater and 1 for the gateway.
                        this.entry.repeaterCallSign = RadioDataUtils.INSTANCE.formatCallSign(0, strArr[this.columnIndexes[4]]);
                        break;
                    case 5:
                        this.entry.gatewayCallSign = RadioDataUtils.INSTANCE.formatCallSign(1, strArr[this.columnIndexes[5]]);
                        break;
                    case 7:
                        // Frequency and offset are normalised with the separator parseLine
                        // detected, so a decimal comma works once it has been seen.
                        this.entry.frequency = RadioDataUtils.INSTANCE.normalizeDecimal(strArr[this.columnIndexes[7]], this.decimalSeparator);
                        break;
                    case 8: {
                        String str2 = strArr[this.columnIndexes[8]];
                        if (str2 == null) {
                            this.entry.duplicate = "";
                        } else if (!str2.equals("OFF")) {
                            this.entry.duplicate = RadioDataUtils.INSTANCE.matchInList(strArr[this.columnIndexes[8]], RadioDataUtils.shiftLabels, 1).toUpperCase(Locale.ENGLISH);
                        } else {
                            this.entry.duplicate = "";
                        }
                        break;
                    }
                    case 9:
                        this.entry.offset = RadioDataUtils.INSTANCE.normalizeDecimal(strArr[this.columnIndexes[9]], this.decimalSeparator);
                        break;
                    case 10: {
                        String str4 = strArr[this.columnIndexes[10]];
                        if (str4 == null) {
                            this.entry.mode = "";
                        } else {
                            this.entry.mode = RadioDataUtils.INSTANCE.matchInList(str4, RadioDataUtils.modeLabels, 1);
                        }
                        // A mode that is blank or only spaces after matching becomes "DV".
                        if (this.entry.mode.trim().length() == 0) {
                            this.entry.mode = "DV";
                        }
                        break;
                    }
                    case 11: {
                        String str5 = strArr[this.columnIndexes[11]];
                        if (str5 == null) {
                            this.entry.tone = "";
                        } else {
                            RepeaterEntry repeaterEntry3 = this.entry;
                            String matchInList = RadioDataUtils.INSTANCE.matchInList(str5, RadioDataUtils.toneLabels, 1);
                            String str6 = "OFF";
                            // A tone that matches no label becomes "OFF".
                            if (!matchInList.equals("")) {
                                str6 = matchInList;
                            }
                            repeaterEntry3.tone = str6;
                        }
                        break;
                    }
                    case 12: {
                        String str7 = strArr[this.columnIndexes[12]];
                        if (str7 == null) {
                            this.entry.repeaterTone = "";
                            break;
                        }
                        // Repeater tones are either "OFF" or a number followed by "Hz"; a value
                        // without "Hz" also ends up as "OFF".
                        if (str7.equals("OFF")) {
                            this.entry.repeaterTone = "OFF";
                            break;
                        }
                        int indexOf = strArr[this.columnIndexes[12]].indexOf("Hz");
                        if (indexOf != -1) {
                            RepeaterEntry repeaterEntry4 = this.entry;
                            String tone = "OFF";
                            String str8 = strArr[this.columnIndexes[12]].substring(0, indexOf);
                            // A decimal comma is turned into a dot so that Double and BigDecimal
                            // can parse it.
                            if (str8.indexOf(",") != -1) {
                                str8 = str8.replaceAll(",", ".");
                            }
                            toneParse:
                            {
                                // Text before "Hz" that is not a number leaves the tone as "OFF".
                                try {
                                    Double.parseDouble(str8);
                                } catch (NumberFormatException unused) {
                                    break toneParse;
                                }
                                // Adding ".0" guarantees a dot, so the length check below always
                                // passes and every value is rounded to one decimal half-up;
                                // "88.46" becomes "88.5".
                                if (str8.indexOf('.') == -1) {
                                    str8 = str8.concat(".0");
                                }
                                BigDecimal rounded;
                                if (str8.substring(str8.indexOf('.')).length() >= 2) {
                                    rounded = new BigDecimal(str8).setScale(1, RoundingMode.HALF_UP);
                                } else {
                                    rounded = null;
                                }
                                if (rounded != null) {
                                    str8 = rounded.toString();
                                }
                                // Tone table holds frequencies in tenths of a hertz
                                int tenths = (int) (Double.parseDouble(str8) * 10.0);
                                // Looks for an exact match in the first 50 table entries, all in
                                // tenths of a hertz.
                                int j = 0;
                                while (true) {
                                    int[] toneTable = RadioDataUtils.toneFrequencies;
                                    if (j >= 50) {
                                        // No exact match: take the nearest tone
                                        int abs = Math.abs(toneTable[0] - tenths);
                                        int nearest = 0;
                                        // A strict compare keeps the earlier entry when two are
                                        // equally near.
                                        for (int n = 1; n < 50; n++) {
                                            if (abs > Math.abs(toneTable[n] - tenths)) {
                                                abs = Math.abs(toneTable[n] - tenths);
                                                nearest = n;
                                            }
                                        }
                                        // The tenths value is written back with one decimal: for
                                        // example 885 gives "88" + "." + "5", which is "88.5".
                                        tone = String.valueOf(toneTable[nearest] / 10) + "." + String.valueOf(toneTable[nearest] % 10);
                                        break;
                                    }
                                    if (tenths == toneTable[j]) {
                                        tone = String.valueOf(toneTable[j] / 10) + "." + String.valueOf(toneTable[j] % 10);
                                        break;
                                    }
                                    j++;
                                }
                            }
                            repeaterEntry4.repeaterTone = tone;
                            break;
                        }
                        this.entry.repeaterTone = "OFF";
                        break;
                    }
                    case 13:
                        // Any casing of "yes" turns RPT1 use on; every other value turns it off.
                        if (strArr[this.columnIndexes[13]].toUpperCase(Locale.ENGLISH).equals("YES")) {
                            this.entry.rpt1use = 1;
                        } else {
                            this.entry.rpt1use = 0;
                        }
                        break;
                    case 14: {
                        String str10 = strArr[this.columnIndexes[14]];
                        if (str10 == null) {
                            this.entry.position = "";
                        } else {
                            // Position is matched against positionLabels with 0 as the last
                            // argument, unlike the other label columns, which use 1.
                            this.entry.position = RadioDataUtils.INSTANCE.matchInList(str10, RadioDataUtils.positionLabels, 0);
                        }
                        break;
                    }
                    case 15: {
                        String str11 = strArr[this.columnIndexes[15]];
                        // A latitude is padded with the detected separator; if that throws, the
                        // value is cleared and modified is set.
                        if (str11 != null && !str11.equals("")) {
                            try {
                                this.entry.latitude = RadioDataUtils.INSTANCE.padDecimal(strArr[this.columnIndexes[15]], this.decimalSeparator);
                            } catch (Exception unused2) {
                                this.modified = true;
                                this.entry.latitude = "";
                            }
                            String str12 = this.entry.latitude;
                            // Latitudes below -90 or above 90 are replaced by "0.000000" and
                            // flagged as modified.
                            if (str12 != null && str12.length() > 0) {
                                BigDecimal latitude = new BigDecimal(this.entry.latitude);
                                if (latitude.compareTo(minLatitude) < 0) {
                                    this.entry.latitude = "0.000000";
                                    this.modified = true;
                                    break;
                                }
                                if (latitude.compareTo(maxLatitude) > 0) {
                                    this.entry.latitude = "0.000000";
                                    this.modified = true;
                                }
                            }
                            break;
                        }
                        // A missing or empty latitude cell is stored as blank.
                        this.entry.latitude = "";
                        break;
                    }
                    case 16: {
                        String str13 = strArr[this.columnIndexes[16]];
                        if (str13 != null && !str13.equals("")) {
                            try {
                                // Longitude works like latitude, with padDecimalNoCheck and a
                                // range of -180 to 180.
                                this.entry.longitude = RadioDataUtils.INSTANCE.padDecimalNoCheck(strArr[this.columnIndexes[16]], this.decimalSeparator);
                            } catch (Exception unused3) {
                                this.modified = true;
                                this.entry.longitude = "";
                            }
                            String str14 = this.entry.longitude;
                            if (str14 != null && str14.length() > 0) {
                                BigDecimal longitude = new BigDecimal(this.entry.longitude);
                                if (longitude.compareTo(minLongitude) < 0) {
                                    this.entry.longitude = "0.000000";
                                    this.modified = true;
                                    break;
                                }
                                if (longitude.compareTo(maxLongitude) > 0) {
                                    this.entry.longitude = "0.000000";
                                    this.modified = true;
                                }
                            }
                            break;
                        }
                        this.entry.longitude = "";
                        break;
                    }
                    case 17: {
                        RepeaterEntry repeaterEntry5 = this.entry;
                        String str15 = strArr[this.columnIndexes[17]];
                        // Any value that cannot be parsed keeps the "--:--" placeholder.
                        String utcOffset = "--:--";
                        offsetParse:
                        {
                            if (str15 != null && !str15.isEmpty() && !str15.equals("--:--")) {
                                // "0:00" is the only form accepted without a leading sign.
                                if (str15.equals("0:00")) {
                                    utcOffset = "0:00";
                                } else {
                                    char charAt = str15.charAt(0);
                                    // Other offsets need a leading + or - and a colon; the sign is
                                    // kept as written and not used in the range check.
                                    if (charAt == '+' || charAt == '-') {
                                        int indexOf2 = str15.indexOf(":");
                                        if (indexOf2 != -1) {
                                            int hours;
                                            try {
                                                // Hours that are not a number leave the placeholder.
                                                hours = Integer.parseInt(str15.substring(1, indexOf2));
                                            } catch (NumberFormatException unused4) {
                                                break offsetParse;
                                            }
                                            // The offset is turned into total minutes: "+5:47"
                                            // gives 5 * 60 + 47 = 347, which rounds down to 345
                                            // and is written as "+5:45".
                                            int parseInt2 = hours * 60 + Integer.parseInt(str15.substring(indexOf2 + 1, str15.length()));
                                            // Offsets over 840 minutes (14 hours) in either
                                            // direction keep the placeholder.
                                            if (parseInt2 <= 840) {
                                                // Round down to a 5-minute step
                                                int rounded = parseInt2 / 5 * 5;
                                                if (rounded != parseInt2) {
                                                    parseInt2 = rounded;
                                                }
                                                StringBuilder sb = new StringBuilder();
                                                sb.append(charAt);
                                                sb.append(parseInt2 / 60);
                                                sb.append(":");
                                                sb.append(String.format(Locale.JAPAN, "%02d", Integer.valueOf(parseInt2 % 60)));
                                                utcOffset = sb.toString().indexOf(":") != -1 ? sb.toString() : sb.toString();
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        repeaterEntry5.utcOffset = utcOffset;
                        break;
                    }
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Reads the header row and returns false when a required column is missing; the column map is
     * stored either way, and the separator chosen here is used for every later row.
     */
    public final boolean parseHeader(String str) {
        int indexOf = str.indexOf(",");
        int indexOf1 = str.indexOf(";");
        // ";" is used when the header has no comma, or when its first semicolon comes before its
        // first comma; "a;b,c" gives ";" and "a,b;c" keeps ",".
        if (indexOf == -1 && indexOf1 != -1) {
            this.separator = ";";
        } else if (indexOf != -1 && indexOf1 != -1 && indexOf1 < indexOf) {
            this.separator = ";";
        }
        // Limit 0 drops trailing empty names, which cannot match a column label anyway.
        String[] names = str.split(this.separator, 0);
        int[] indexes = new int[ImportCsvAnalyze$RPT_List_Column.values().length];
        Arrays.fill(indexes, -1);
        for (int i = 0; i < names.length; i++) {
            // Labels must match exactly; if a label appears twice, the later position overwrites
            // the earlier one.
            for (ImportCsvAnalyze$RPT_List_Column column : ImportCsvAnalyze$RPT_List_Column.values()) {
                if (column.label.equals(names[i])) {
                    indexes[column.value] = i;
                    break;
                }
            }
        }
        // Every column not found in the header keeps -1, which parseLine and readColumns treat as
        // absent.
        this.columnIndexes = indexes;
        for (ImportCsvAnalyze$RPT_List_Column column : ImportCsvAnalyze$RPT_List_Column.values()) {
            if (this.columnIndexes[column.value] == -1 && column.required) {
                return false;
            }
        }
        return true;
    }

    /**
     * Called between rows so values from one row never carry into the next; the parsing settings
     * and acceptedCount are not touched.
     */
    public final void reset() {
        RepeaterEntry repeaterEntry = new RepeaterEntry();
        repeaterEntry.groupNo = 1;
        repeaterEntry.groupName = "";
        repeaterEntry.repeaterName = "";
        repeaterEntry.repeaterSubName = "";
        repeaterEntry.repeaterCallSign = "";
        repeaterEntry.gatewayCallSign = "";
        // Frequency starts as "0" rather than blank, so a file without a frequency column still
        // gives validate a number to parse.
        repeaterEntry.frequency = "0";
        repeaterEntry.duplicate = "";
        repeaterEntry.offset = "";
        repeaterEntry.mode = "";
        repeaterEntry.tone = "";
        repeaterEntry.repeaterTone = "";
        repeaterEntry.rpt1use = 0;
        repeaterEntry.position = "";
        repeaterEntry.latitude = "";
        repeaterEntry.longitude = "";
        repeaterEntry.utcOffset = "";
        this.entry = repeaterEntry;
        this.modified = false;
        this.alerted = false;
        this.skipped = false;
    }
}
