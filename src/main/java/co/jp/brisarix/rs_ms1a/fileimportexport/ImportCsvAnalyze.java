/*
 * Turns the lines of a repeater-list CSV into RepeaterRecord entries, correcting or refusing each
 * one. A caller first passes the header line to parseHeader, which picks the field separator and
 * maps each known header name to its column position. Then, for each data line, parseRow splits it
 * and, on the first row only, settles the decimal mark. convertRow fills a fresh record from the
 * split values, and checkRecord normalises frequency, duplex and offset, applies the exclusion and
 * duplicate rules, and appends the record to the accepted list when it passes. The corrected,
 * excluded and rejected flags and the static counter carry each row's outcome between these calls.
 */
package co.jp.brisarix.rs_ms1a.fileimportexport;

import android.content.Context;

import co.jp.brisarix.library.enums.EnumLookup;
import co.jp.brisarix.library.enums.ResultCode;
import co.jp.brisarix.library.util.ImportValueCheck;
import co.jp.brisarix.rs_ms1a.CommonEnum;
import co.jp.brisarix.rs_ms1a.app.RsMs1aApplication;
import co.jp.brisarix.rs_ms1a.data.CallsignChecker;
import co.jp.brisarix.rs_ms1a.data.RepeaterRecord;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Holds parse state across calls: the separator and decimal mark fixed by the header and first
 * row, the column map, the row being handled, and the list of accepted records used for duplicate
 * checks.
 */
public final class ImportCsvAnalyze {
    private Context appContext;
    /**
     * Selects the checking rules in checkRecord. 0 refuses same-mode records whose callsign (and,
     * for non-DV, band) repeats an accepted one. 1 also consults the CallsignChecker. Any other
     * value skips both duplicate branches of the loop.
     */
    private int checkMode = -1;

    /**
     * レコード
     */
    RepeaterRecord record = new RepeaterRecord();

    /**
     * ヘッダー項目ごとの列位置 (無い場合は-1)
     */
    int[] columnIndex;

    /**
     * Fields of the current data line as split by parseRow; convertRow reads them through
     * columnIndex.
     */
    private String[] rowValues;

    /**
     * Set when convertRow or checkRecord changes a value to make it fit. Within this class only
     * the D-DATA branch of checkRecord clears it, so it stays set across rows unless the caller
     * resets it.
     */
    boolean corrected = false;

    /**
     * Set together with rejected whenever checkRecord refuses a record; unlike rejected, parseRow
     * does not clear it.
     */
    boolean excluded = false;

    /**
     * Per-row refusal flag, cleared at the start of parseRow and tested at the end of the callsign
     * branch of checkRecord, so refusals found by several checks in that branch add up before
     * false is returned.
     */
    private boolean rejected = false;

    // 区切り文字 (初期値はカンマ。ヘッダ読み込み時に";"に切り替わることがある)
    private String separator = ",";

    // 小数点文字 (ヘッダー行取得後に決定する)
    private String decimalSeparator = "";

    /**
     * Positions of the first comma and semicolon in the header line, set by parseHeader to choose
     * the separator.
     */
    private int commaIndex = 0;
    private int semicolonIndex = 0;
    /**
     * Static, so the count is shared by every instance. It grows only when checkRecord accepts a
     * record, and checkMode 1 treats the value 1 specially.
     */
    private static int lineCount = 0;
    /**
     * Records accepted so far by checkRecord, in order; each later row is compared with them for
     * duplicate callsigns.
     */
    private List<RepeaterRecord> records;

    private RepeaterRecord blankRecord;

    public ImportCsvAnalyze(Context context, int checkMode) {
        appContext = context;
        this.checkMode = checkMode;
        records = new ArrayList<>();
        blankRecord = new RepeaterRecord();
    }

    /**
     * CSVファイルのヘッダ列
     */
    public enum RPT_List_Column implements ResultCode {
        /**
         * The number is the slot in columnIndex and the code served by forIndex, matching
         * declaration order from 0 to 17. Only RPT_CALLSIGN is required. Header names are compared
         * exactly, including case and spaces.
         */
        GROUP_NO(0, "Group No", false),
        GROUP_NAME(1, "Group Name", false),
        NAME(2, "Name", false),
        SUB_NAME(3, "Sub Name", false),
        RPT_CALLSIGN(4, "Repeater Call Sign", true),
        GW_CALLSIGN(5, "Gateway Call Sign", false),
        GWIP_ADDRESS(6, "Gateway IP Address", false),
        FREQ(7, "Frequency", false),
        DUP(8, "Dup", false),
        OFFSET(9, "Offset", false),
        MODE(10, "Mode", false),
        TONE(11, "TONE", false),
        RPT_TONE(12, "Repeater Tone", false),
        RPT1USE(13, "RPT1USE", false),
        POSITION(14, "Position", false),
        LATITUDE(15, "Latitude", false),
        LONGITUDE(16, "Longitude", false),
        UTC_OFFSET(17, "UTC Offset", false);

        /**
         * Built from values() so forIndex can map a column slot back to its constant; convertRow
         * relies on this to pick the case for each slot of columnIndex.
         */
        private static EnumLookup<RPT_List_Column> columnLookup = new EnumLookup<>(values());

        public static RPT_List_Column forIndex(int index) {
            return columnLookup.get(index);
        }

        /**
         * The ResultCode code is the column slot, the same value forIndex takes.
         */
        @Override
        public final int getCode() {
            return this.index;
        }

        // ヘッダー値
        String headerName;
        // 列番号
        int index;
        // 必須 true
        boolean required;

        RPT_List_Column(int index, String headerName, boolean required) {
            this.index = index;
            this.headerName = headerName;
            this.required = required;
        }
    }

    /**
     * Fills a new record from the current rowValues, using the column positions found by
     * parseHeader. Every field is reset first, so a column missing from the header keeps its
     * default (group 1, frequency "0", rpt1use 0, empty text).
     */
    public void convertRow() {
        // Each row gets its own record instance, so records kept from earlier rows keep their
        // own values.
        record = new RepeaterRecord();
        // Defaults kept when a column is absent: group 1, frequency "0" so checkRecord can still
        // parse it as a number, repeater-1 use off, and empty text elsewhere.
        record.groupNo = 1;
        record.groupName = "";
        record.name = "";
        record.subName = "";
        record.rptCallsign = "";
        record.gwCallsign = "";
        record.freq = "0";
        record.dup = "";
        record.offset = "";
        record.mode = "";
        record.tone = "";
        record.rptTone = "";
        record.rpt1use = 0;
        record.position1 = "";
        record.latitude = "";
        record.longitude = "";
        record.utcOffset = "";

        // Walks the column slots in enum order; a slot holding -1 was not in the header and keeps
        // its default. Each case reads val[columnIndex[X.index]], which is the same cell as
        // val[columnIndex[idx]] for the matching column.
        for (int idx = 0; idx < columnIndex.length; idx++) {
            String val[] = rowValues;
            BigDecimal minLat = new BigDecimal("-90.0");
            BigDecimal maxLat = new BigDecimal("90.0");
            BigDecimal minLon = new BigDecimal("-180.0");
            BigDecimal maxLon = new BigDecimal("180.0");

            if (columnIndex[idx] == -1) {
                continue;
            }

            switch (RPT_List_Column.forIndex(idx)) {
                case GROUP_NO:
                    record.groupNo = ImportValueCheck.parseChannelNumber(val[columnIndex[RPT_List_Column.GROUP_NO.index]]);
                    break;

                case GROUP_NAME:
                    // Text is filtered by filterShiftJis first and then cut to 16 characters; Name
                    // and Sub Name follow the same rule.
                    String groupName = ImportValueCheck.filterShiftJis(val[columnIndex[RPT_List_Column.GROUP_NAME.index]]);
                    if (groupName.length() > 16) {
                        groupName = groupName.substring(0, 16);
                    }
                    record.groupName = groupName;
                    break;

                case NAME:
                    String name = ImportValueCheck.filterShiftJis(val[columnIndex[RPT_List_Column.NAME.index]]);
                    if (name.length() > 16) {
                        name = name.substring(0, 16);
                    }
                    record.name = name;
                    break;

                case SUB_NAME:
                    String subName = ImportValueCheck.filterShiftJis(val[columnIndex[RPT_List_Column.SUB_NAME.index]]);
                    if (subName.length() > 16) {
                        subName = subName.substring(0, 16);
                    }
                    record.subName = subName;
                    break;

                case RPT_CALLSIGN:
                    // The second argument to formatAlphaName is 0 for the repeater callsign and 1
                    // for the gateway callsign.
                    record.rptCallsign = ImportValueCheck.formatAlphaName(val[columnIndex[RPT_List_Column.RPT_CALLSIGN.index]], 0);
                    break;

                case GW_CALLSIGN:
                    record.gwCallsign = ImportValueCheck.formatAlphaName(val[columnIndex[RPT_List_Column.GW_CALLSIGN.index]], 1);
                    break;

                case FREQ:
                    // Read with the decimal mark chosen by parseRow, so convertRow must run after
                    // parseRow for the same line.
                    record.freq = ImportValueCheck.toFrequencyDigits(val[columnIndex[RPT_List_Column.FREQ.index]], decimalSeparator);
                    break;

                case DUP:
                    // "OFF" (exact, upper case) is stored as an empty duplex. This later lets
                    // checkRecord fill in the band's default duplex when a repeater callsign is
                    // present.
                    if (val[columnIndex[RPT_List_Column.DUP.index]] == null || val[columnIndex[RPT_List_Column.DUP.index]].equals("OFF")) {
                        record.dup = "";
                    } else {
                        record.dup = ImportValueCheck.normalizeDuplex(val[columnIndex[RPT_List_Column.DUP.index]]);
                    }

                    break;

                case OFFSET:
                    record.offset = ImportValueCheck.toFrequencyDigits(val[columnIndex[RPT_List_Column.OFFSET.index]], decimalSeparator);
                    break;

                case MODE:
                    if (val[columnIndex[RPT_List_Column.MODE.index]] == null) {
                        record.mode = "";
                    } else {
                        record.mode = ImportValueCheck.normalizeMode(val[columnIndex[RPT_List_Column.MODE.index]]);
                    }
                    break;

                case TONE:
                    if (val[columnIndex[RPT_List_Column.TONE.index]] == null) {
                        record.tone = "";
                    } else {
                        record.tone = ImportValueCheck.normalizeToneMode(val[columnIndex[RPT_List_Column.TONE.index]]);
                    }
                    break;

                // "OFF" is kept. A value containing "Hz" passes only the text before it to
                // snapToneFrequency, e.g. "88.5Hz" gives "88.5". Any other text becomes "OFF".
                case RPT_TONE:
                    if (val[columnIndex[RPT_List_Column.RPT_TONE.index]] == null) {
                        record.rptTone = "";
                    } else if(val[columnIndex[RPT_List_Column.RPT_TONE.index]].equals("OFF")) {
                        record.rptTone = "OFF";

                    } else {
                        int index = val[columnIndex[RPT_List_Column.RPT_TONE.index]].indexOf("Hz");
                        if (index != -1) {
                            String toneFreq = val[columnIndex[RPT_List_Column.RPT_TONE.index]].substring(0, index);
                            record.rptTone = ImportValueCheck.snapToneFrequency(toneFreq);
                        } else {
                            record.rptTone = "OFF";
                        }
                    }

                    break;

                case RPT1USE:
                    // Compared in upper case with an English locale, so "yes" or "Yes" also sets
                    // 1; anything else, including an empty cell, gives 0.
                    if (val[columnIndex[RPT_List_Column.RPT1USE.index]].toUpperCase(Locale.ENGLISH).equals("YES")) {
                        record.rpt1use = 1;
                    } else {
                        record.rpt1use = 0;
                    }
                    break;

                case POSITION:
                    if (val[columnIndex[RPT_List_Column.POSITION.index]] == null) {
                        record.position1 = "";
                    } else {
                        record.position1 = ImportValueCheck.normalizeAccuracy(val[columnIndex[RPT_List_Column.POSITION.index]]);
                    }
                    break;

                case LATITUDE:
                    if (val[columnIndex[RPT_List_Column.LATITUDE.index]] == null || val[columnIndex[RPT_List_Column.LATITUDE.index]].equals("")) {
                        record.latitude = "";
                    } else {
                        // A value padDecimalValue cannot handle leaves latitude empty and marks
                        // the row corrected.
                        try {
                            record.latitude = ImportValueCheck.padDecimalValue(val[columnIndex[RPT_List_Column.LATITUDE.index]], decimalSeparator);
                        } catch (Exception e) {
                            corrected = true;
                            record.latitude = "";
                        }

                        // A parsed latitude outside -90..90 is replaced by "0.000000", e.g. "95.5"
                        // gives "0.000000"; the bounds themselves are accepted.
                        if ((record.latitude != null) && (record.latitude.length() > 0)) {
                            BigDecimal lat = new BigDecimal(record.latitude);
                            if (lat.compareTo(minLat) < 0 || lat.compareTo(maxLat) > 0) {
                                record.latitude = "0.000000";
                                corrected = true;
                            }
                        }
                    }

                    break;

                case LONGITUDE:
                    if (val[columnIndex[RPT_List_Column.LONGITUDE.index]] == null || val[columnIndex[RPT_List_Column.LONGITUDE.index]].equals("")) {
                        record.longitude = "";
                    } else {
                        try {
                            record.longitude = ImportValueCheck.padDecimalValue(val[columnIndex[RPT_List_Column.LONGITUDE.index]], decimalSeparator);

                        } catch (Exception e) {
                            corrected = true;
                            record.longitude = "";
                        }

                        // Same rule as latitude, with -180..180 as the range.
                        if ((record.longitude != null) && (record.longitude.length() > 0)) {
                            BigDecimal lng = new BigDecimal(record.longitude);
                            if (lng.compareTo(minLon) < 0 || lng.compareTo(maxLon) > 0) {
                                record.longitude = "0.000000";
                                corrected = true;
                            }
                        }
                    }

                    break;

                case UTC_OFFSET:
                    record.utcOffset = ImportValueCheck.normalizeTimeOffset(val[columnIndex[RPT_List_Column.UTC_OFFSET.index]]);
                    break;
            }
        }
    }

    /**
     * 取り込み禁止・除外対象チェック
     *
     * @param callsignChecker コールサインのチェック
     * @return 取り込み可能ならtrue
     */
    public boolean checkRecord(CallsignChecker callsignChecker) {
        // D-DATAモードレコードは取り込みデータとして扱わないが除外対象ではないため、
        // チェックしない。
        if (record.mode.equals("DD")) {
            // A D-DATA row returns false without setting excluded or rejected and without joining
            // records. It also clears the flags earlier rows left set.
            corrected = false;
            excluded = false;
            return false;
        }

        // 周波数をチャンネルステップに変換 (先頭のゼロは削除)
        record.freq = String.valueOf(ImportValueCheck.roundToChannelStep(Long.parseLong(record.freq)));

        // 周波数帯番号の取得
        int freqBandNumber = CommonEnum.RptlBand.indexOf(Integer.parseInt(record.freq));

        // 周波数帯表示取得
        ImportValueCheck.den_RptlBand_DISP[] freqBandDispEnums = ImportValueCheck.den_RptlBand_DISP.values();
        // The display constant is taken at the same position as the band number, so the later band
        // tests on repeaterBandDisp follow the band number.
        record.repeaterBandDisp = freqBandDispEnums[freqBandNumber].toString();

        // 周波数帯外だったら周波数を補正する
        if (freqBandNumber == CommonEnum.RptlBand.B_NG.ordinal()) {
            // An out-of-band, non-zero frequency is replaced by "0000.000000", while 0 stays "0".
            // Either way the band number stays B_NG for the checks below.
            if (Integer.parseInt(record.freq) != 0) {
                new StringBuilder("周波数補正（").append(lineCount + 1).append("行目） ： ")
                        .append(record.freq).append("→").append("0000.000000");

                record.freq = String.valueOf("0000.000000");
                corrected = true;
            }
        }

        // DUPが空欄の場合は自動選択
        if (record.dup.equals("")) {
            // Duplex is filled in only when a repeater callsign is present. A row without one
            // keeps its duplex as read, which the DV check below tests.
            if (record.rptCallsign != null && !record.rptCallsign.equals("")) {
                CommonEnum.RptlBand rptlFreqBand = null;
                // Maps band numbers 0 to 5 to RptlBand constants; any other number leaves null for
                // getDuplexMode.
                switch (freqBandNumber) {
                    case 0:
                        rptlFreqBand = CommonEnum.RptlBand.B_HF_50M;
                        break;
                    case 1:
                        rptlFreqBand = CommonEnum.RptlBand.B_144M;
                        break;
                    case 2:
                        rptlFreqBand = CommonEnum.RptlBand.B_430M;
                        break;
                    case 3:
                        rptlFreqBand = CommonEnum.RptlBand.B_1200M;
                        break;
                    case 4:
                        rptlFreqBand = CommonEnum.RptlBand.B_HF_Lim;
                        break;
                    case 5:
                        rptlFreqBand = CommonEnum.RptlBand.B_NG;
                        break;
                }
                // 周波数帯ごとのDUP情報を取得
                record.dup = ImportValueCheck.getDuplexMode(RsMs1aApplication.getInstance(), rptlFreqBand);
                new StringBuilder("DUP補正（").append(lineCount + 1)
                        .append("行目） ： →")
                        .append(record.dup);

                corrected = true;
            }
        }

        // オフセット周波数無し・不正時補正
        CommonEnum.RptlBand rptlFreqBand = null;
        // Same band mapping as above, repeated because the duplex block runs only for some rows;
        // here it feeds the band's default offset.
        switch (freqBandNumber) {
            case 0:
                rptlFreqBand = CommonEnum.RptlBand.B_HF_50M;
                break;
            case 1:
                rptlFreqBand = CommonEnum.RptlBand.B_144M;
                break;
            case 2:
                rptlFreqBand = CommonEnum.RptlBand.B_430M;
                break;
            case 3:
                rptlFreqBand = CommonEnum.RptlBand.B_1200M;
                break;
            case 4:
                rptlFreqBand = CommonEnum.RptlBand.B_HF_Lim;
                break;
            case 5:
                rptlFreqBand = CommonEnum.RptlBand.B_NG;
                break;
        }
        // 周波数帯ごとの既定オフセットを取得
        int offsetUsedHz = ImportValueCheck.getRadioBandValue(RsMs1aApplication.getInstance(), rptlFreqBand);
        // An empty offset takes the band default before any range check, so the later parseLong
        // calls see plain digits.
        if (record.offset.equals("")) {
            // オフセット出力周波数に入力
            record.offset = String.valueOf(offsetUsedHz);

        }

        // エントリーチェック
        if (((record.name == null) || (record.name.equals("")))
                && ((record.rptCallsign == null)
                || (record.rptCallsign.equals("")))) {
            // 名称およびRPTコールも無く、有効座標が設定されている場合はエントリ対象
            if (!(record.position1.equals(ImportValueCheck.accuracyLabels[0])
                    || (record.latitude == null)
                    || (record.latitude.equals("")) || (record.longitude == null)
                    || (record.longitude.equals("")))) {
                // 有効座標のあるエントリ対象
                excluded = true;
                // A row with neither name nor repeater callsign is refused only when it has a
                // position other than accuracyLabels[0] and both coordinates; otherwise it goes on
                // to the later checks.
                rejected = true;
                return false;
            }
        }

        // DV時のDUP&ゲートウェイチェック
        if (record.mode.equals("DV")) {
            // For DV without a repeater callsign, the row is refused if it is out of band or
            // carries a duplex. DV rows with a callsign pass here even out of band.
            if ((record.rptCallsign == null) || (record.rptCallsign.equals(""))) {
                // 周波数帯外のレコードの場合は取り込み禁止とする
                if (freqBandNumber == CommonEnum.RptlBand.B_NG.ordinal()) {
                    excluded = true;
                    rejected = true;
                    return false;
                }

                // DUPが設定されている場合は取り込み禁止
                if (!record.dup.equals("")) {
                    excluded = true;
                    rejected = true;
                    return false;
                }
            }

        } else {
            // DV以外で周波数帯外は取り込み禁止にする
            if (freqBandNumber == CommonEnum.RptlBand.B_NG.ordinal()) {
                // Every non-DV mode is refused out of band, whether or not it has a callsign.
                excluded = true;
                rejected = true;
                return false;
            }
        }

        // Rows with a repeater callsign go through duplicate and restriction checks that set the
        // flags and fall through, so rejected is tested once at the end of this branch.
        if (!record.rptCallsign.equals("")) {
            // With checkMode 1 and exactly one record accepted so far by the shared counter, only
            // the CallsignChecker is asked and the duplicate loop is skipped.
            if (checkMode == 1 && lineCount == 1) {
                if (callsignChecker.isRestricted(appContext, record)) {
                    excluded = true;
                    rejected = true;
                }
            } else {
                // Compares only with accepted records of the same mode. In checkMode 0 the loop
                // stops at the first clash: same callsign, plus same band display for non-DV. In
                // checkMode 1 it stops at the first same-mode record whatever the result.
                for (int idx = 0; idx < records.size(); idx++) {
                    if (records.get(idx).mode.equals(record.mode)) {
                        boolean checkDup = false;
                        if (!record.mode.equals("DV")) {
                            if (checkMode == 0) {
                                // コールサインと周波数帯が同じなら登録しない
                                if (record.rptCallsign.equals(records.get(idx).rptCallsign) && record.repeaterBandDisp.equals(records.get(idx).repeaterBandDisp)) {
                                    excluded = true;
                                    rejected = true;
                                    break;
                                }
                            } else if (checkMode == 1) {
                                // コールサインが同じなら周波数帯で、異なればチェッカーで判定する
                                if (record.rptCallsign.equals(records.get(idx).rptCallsign)) {
                                    // With the same callsign the row is refused only if it is also
                                    // in the same band; with a different callsign the
                                    // CallsignChecker decides.
                                    checkDup = record.repeaterBandDisp.equals(records.get(idx).repeaterBandDisp);
                                } else {
                                    checkDup = callsignChecker.isRestricted(appContext, record);
                                }

                                if (checkDup) {
                                    excluded = true;
                                    rejected = true;
                                }
                                break;
                            }
                        } else if (records.get(idx).mode.equals("DV")) {
                            // DV同士の場合
                            if (checkMode == 0) {
                                // コールサインが同じなら登録しない
                                if (record.rptCallsign.equals(records.get(idx).rptCallsign)) {
                                    excluded = true;
                                    rejected = true;
                                    break;
                                }
                            } else if (checkMode == 1) {
                                // For DV pairs in checkMode 1 the band is not considered: the same
                                // callsign is enough to refuse, otherwise the CallsignChecker
                                // decides.
                                checkDup = record.rptCallsign.equals(records.get(idx).rptCallsign)
                                        || callsignChecker.isRestricted(appContext, record);
                                if (checkDup) {
                                    excluded = true;
                                    rejected = true;
                                }
                                break;
                            }
                        }
                    }

                }
            }
            // FM/FM-Nでチェッカーに該当するRPTコールは取り込み禁止
            if (checkMode == 1
                    && (record.mode.equals("FM") || record.mode.equals("FM-N"))) {
                // FM and FM-N rows face the CallsignChecker here even when the loop already asked
                // it.
                if (callsignChecker.isRestricted(appContext, record)) {
                    excluded = true;
                    rejected = true;
                }
            }

            // 特定の周波数帯のレコードは取り込み禁止
            if (record.repeaterBandDisp.equals(freqBandDispEnums[0].toString())
                    || record.repeaterBandDisp.equals(freqBandDispEnums[4].toString())
                    || record.repeaterBandDisp.equals(freqBandDispEnums[5].toString())) {
                // Matches band numbers 0, 4 and 5 through their display text (B_HF_50M, B_HF_Lim
                // and B_NG in the mapping above), so these bands are refused even with a callsign.
                excluded = true;
                rejected = true;
            }

            if (rejected) {
                return false;
            }
        } else {
            // Without a callsign, checkMode 1 drops restricted rows and rows in bands 0, 4 or 5 by
            // returning false. Unlike the branch above, it leaves excluded and rejected unset.
            if (checkMode == 1) {
                if (callsignChecker.isRestricted(appContext, record)) {
                    return false;
                }

                // 特定の周波数帯のレコードは取り込まない
                if (record.repeaterBandDisp.equals(freqBandDispEnums[0].toString())
                        || record.repeaterBandDisp.equals(freqBandDispEnums[4].toString())
                        || record.repeaterBandDisp.equals(freqBandDispEnums[5].toString())) {
                    return false;
                }
            }
        }

        // オフセット周波数が規定周波数を超えていれば周波数帯ごとの既定値で登録する
        final int limitFreqInHz = ImportValueCheck.frequencyLimit(freqBandNumber == CommonEnum.RptlBand.B_1200M.ordinal() ? 1 : 0);
        // オフセット周波数チャンネルステップ修正
        if (Long.parseLong(record.offset.replace(".", "")) > ImportValueCheck.roundToChannelStep((long) limitFreqInHz)) {
            // Offset digits are compared without their ".", e.g. "5.000000" as 5000000. The limit
            // is rounded to the channel step, with frequencyLimit given 1 for the 1200M band and 0
            // otherwise. A larger offset is replaced by the band default without setting
            // corrected.
            record.offset = String.valueOf(offsetUsedHz);
        } else {
            // オフセット周波数をチャンネルステップに変換
            String offset_before = record.offset;
            // Otherwise the offset is rounded to the channel step. Only a changed value is stored,
            // as plain digits, and marks the row corrected, so an unchanged offset keeps its
            // original text, "." included.
            long offset_after = ImportValueCheck.roundToChannelStep(Long.parseLong(offset_before.replace(".", "")));
            if (offset_after != Long.parseLong(offset_before.replace(".", ""))) {
                record.offset = String.valueOf(offset_after);

                new StringBuilder("オフセット周波数補正（").append(lineCount + 1).append("行目） ：").append(offset_before).append("→").append(offset_after);
                corrected = true;
            }
        }

        // 周波数の下6桁の前に区切り"."を入れる
        if (!(record.freq.equals("")) && record.freq.length() > 1) {
            // Inserts "." before the last six digits, e.g. "145000000" becomes "145.000000". The
            // out-of-band marker and a one-character "0" are left as they are.
            if(!record.freq.equals("0000.000000")) {
                String formatFreq1 = record.freq.
                        substring(0, (record.freq.length() - 6));
                String formatFreq2 = record.freq.
                        substring((record.freq.length() - 6),
                                (record.freq).length());

                record.freq = formatFreq1 + ".".
                        concat(formatFreq2);
            }
        }

        // オフセット周波数の下6桁の前に区切り"."を入れる
        if(!(record.offset.equals("")) && record.offset.length() > 1){
            // Same formatting for the offset. A "." already in the integer part cuts it there,
            // e.g. "5.000000" gives integer part "5" and ends as "5.000000" again.
            if(!record.offset.equals("0000.000000")) {
                String formatOffset1 = record.offset.
                        substring(0, (record.offset.length() - 6));
                int point1 = formatOffset1.indexOf(".");
                if(point1 != -1){
                    formatOffset1 = formatOffset1.substring(0,point1);
                }

                String formatOffset2 = record.offset.
                        substring(
                                (record.offset.length() - 6),
                                record.offset.length());

                // 整数部が空の時は"0.周波数値"
                if (formatOffset1.equals("")) {
                    // An empty integer part gets a leading zero, e.g. "600000" becomes "0.600000".
                    record.offset = "0.".concat(formatOffset2);
                } else {
                    record.offset = formatOffset1 + ".".concat(formatOffset2);
                }
            }
        }

        // Only accepted records are added and counted; refused rows leave records and lineCount
        // unchanged, so the counter tracks accepted rows rather than file lines.
        records.add(record);
        lineCount ++;
        return true;
    }

    /**
     * Uses ";" when the header has a semicolon and no comma, or when its first semicolon comes
     * before its first comma; otherwise the comma default stays. E.g. "Name;Repeater Call Sign,x"
     * has ';' at 4 before ',' at 23, so ";" is used. Returns false only when a required column is
     * missing.
     */
    public boolean parseHeader(String firstLine) {
        // 区切り文字の判断（カンマ優先)
        commaIndex = firstLine.indexOf(",");
        semicolonIndex = firstLine.indexOf(";");
        if ((commaIndex == -1) && (semicolonIndex != -1)) {
            separator = ";";

        } else if ((commaIndex != -1) && (semicolonIndex != -1)) {
            if (semicolonIndex < commaIndex) {
                separator = ";";
            }
        }

        // ヘッダー行の解析 (ヘッダー項目の有無チェック)
        String columns[] = firstLine.split(separator, 0);
        // Every slot starts at -1 so a column absent from the header is skipped by convertRow. The
        // header was split with limit 0, which drops trailing empty names.
        columnIndex = new int[RPT_List_Column.values().length];
        Arrays.fill(columnIndex, -1);

        // A header name matches only when identical, with no trimming. If a name appears twice,
        // the later column wins because its position overwrites the earlier one. Unknown names are
        // ignored.
        for (int column = 0; column < columns.length; column++) {
           for (RPT_List_Column listColumn : RPT_List_Column.values()) {
               if (listColumn.headerName.equals(columns[column])) {
                   columnIndex[listColumn.index] = column;
                   break;
               }
            }
        }

        // 必須項目の有無チェック
        for (RPT_List_Column column : RPT_List_Column.values()) {
            // Only RPT_CALLSIGN is marked required, so this returns false only when "Repeater Call
            // Sign" is absent.
            if (columnIndex[column.index] == -1) {
                if (column.required) {
                    return false;
                }
            }
        }

        return true;
    }


    /**
     * Must run after parseHeader, since it uses the separator and columnIndex. It clears rejected
     * so that flag describes only this line.
     */
    public void parseRow(String line) {
        rejected = false;

        // 行を区切り文字で分割
        rowValues = line.split(separator, -1);

        // 小数点文字の確認、設定
        if (decimalSeparator.equals("")) {
            // The split uses limit -1, which keeps trailing empty fields, so "a,b,," yields four
            // cells and positions stay aligned with the header. The decimal mark is settled once,
            // on the first row parsed, and reused for all later rows.
            try {
                // 小数を含む列の値を集める
                ArrayList<String> decimalValues = new ArrayList<>();
                int[] doubleColumns = {
                        columnIndex[RPT_List_Column.FREQ.index],
                        columnIndex[RPT_List_Column.OFFSET.index],
                        columnIndex[RPT_List_Column.RPT_TONE.index],
                        columnIndex[RPT_List_Column.LATITUDE.index],
                        columnIndex[RPT_List_Column.LONGITUDE.index]
                };

                // Candidates are taken in the order frequency, offset, repeater tone, latitude,
                // longitude. The first non-empty answer from detectDecimalSeparator wins, and "."
                // is used if none gives one.
                for (int item : doubleColumns) {
                    if (item != -1) {
                        decimalValues.add(rowValues[item]);
                    }
                }

                for (int i = 0; i < decimalValues.size(); i++) {
                    decimalSeparator = ImportValueCheck.detectDecimalSeparator(decimalValues.get(i));
                    if (!decimalSeparator.equals("")) {
                        break;
                    }
                }

                if (decimalSeparator.equals("")) {
                    decimalSeparator = ".";
                }

            } catch (ArrayIndexOutOfBoundsException e) {
                // A first row shorter than one of these column positions falls back to "." instead
                // of failing.
                decimalSeparator = ".";
            }
        }
    }
}
