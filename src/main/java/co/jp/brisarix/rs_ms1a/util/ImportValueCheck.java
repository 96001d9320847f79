/*
 * Static helpers that check and normalize values read from imported text before they are stored.
 * Numbers are padded, rounded or scaled, names are matched against fixed lists, and time offsets
 * and tones are snapped to allowed steps. Free text is rewritten so that it holds only bytes that
 * form complete Shift_JIS characters. Band checks start in findBandOrdinal, which maps a frequency
 * to a den_RptlBand position; getBandLimit and getDupStatus then pick a row of a per-region table
 * by the radio's model code. The tables are private static fields that no method here writes, so
 * calls need no set order and share no changing state.
 */
package co.jp.brisarix.rs_ms1a.util;

import android.annotation.SuppressLint;

import co.jp.brisarix.rs_ms1a.app.AppLog;
import co.jp.brisarix.rs_ms1a.app.RsMs1aApplication;
import co.jp.brisarix.rs_ms1a.data.CheckTables;
import co.jp.brisarix.rs_ms1a.data.ReplaceRules;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.regex.Pattern;

/**
 * Every member is static, so the class is used without instances; the annotation silences the lint
 * warning about locale-dependent calls such as String.format and toUpperCase without a locale.
 */
@SuppressLint({"DefaultLocale"})
public final class ImportValueCheck {
    // Shift_JIS byte ranges used when sanitizing imported text
    private static byte sjisLead1Start = -127;
    private static byte sjisLead1End = -97;
    private static byte sjisLead2Start = -32;
    private static byte sjisLead2End = -17;
    private static byte sjisTrail1Start = 64;
    private static byte sjisTrail1End = 126;
    // Java bytes are signed, so Byte.MIN_VALUE to -4 covers unsigned 0x80 to 0xFC; a trailing byte
    // passes if it lies in 64 to 126 or in this range.
    private static byte sjisTrail2Start = Byte.MIN_VALUE;
    private static byte sjisTrail2End = -4;
    private static byte kanaStart = -95;
    private static byte kanaEnd = -33;
    private static byte asciiSpace = 32;
    private static byte asciiEnd = 126;
    private static byte comma = 44;
    private static byte colon = 58;
    // Classes that sanitizeShiftJis gives each byte; its test byteClass == 0 relies on CLASS_ASCII
    // being 0.
    private static int CLASS_ASCII = 0;
    private static int CLASS_LEAD = 1;
    private static int CLASS_TRAIL = 2;
    private static int CLASS_OTHER = 3;
    // Capacity of the output buffer in sanitizeShiftJis; each input byte adds at most one output
    // byte, so text whose Shift_JIS form exceeds 1024 bytes makes ByteBuffer.put throw
    // BufferOverflowException.
    private static int bufferSize = 1024;
    // Bounds for parseSmallInt: results above maxValue become 0, and errorCode is returned for
    // empty, too long, non-numeric or zero input.
    private static int maxValue = 30;
    private static int errorCode = 1;
    // Matched exactly against cleaned text by getAccuracy; unlike the other name lists it is
    // public.
    public static String[] accuracyNames = new String[]{"None", "Approximate", "Exact"};
    private static String[] dupLabels = new String[]{"OFF", "DUP-", "DUP+"};
    private static String[] modulationNames = new String[]{"DV", "FM", "FM-N"};
    private static String[] toneNames = new String[]{"OFF", "TONE", "TSQL"};
    private static String[] onOffNames = new String[]{"NO", "YES"};
    // Allowed tones in tenths, in ascending order; getCtcssTone prints an entry as whole and tenth
    // parts, so 885 becomes "88.5".
    private static int[] ctcssFrequencies = new int[]{670, 693, 719, 744, 770, 797, 825, 854, 885, 915, 948, 974, 1000, 1035, 1072, 1109, 1148, 1188, 1230, 1273, 1318, 1365, 1413, 1462, 1514, 1567, 1598, 1622, 1655, 1679, 1713, 1738, 1773, 1799, 1835, 1862, 1899, 1928, 1966, 1995, 2035, 2065, 2107, 2181, 2257, 2291, 2336, 2418, 2503, 2541};
    // Half-open [low, high) ranges whose row index equals the ordinal of the first four
    // den_RptlBand values; findBandOrdinal depends on this order.
    private static int[][] bandRanges = new int[][]{new int[]{30000, 100000000}, new int[]{100000000, 200000000}, new int[]{400000000, 500000000}, new int[]{1200000000, 1400000000}};
    // getBandLimit picks a row by its position in CheckTables.modelCodesRegion1 and a column by
    // band ordinal 0 to 3, so rows must follow that list; a row of zeros makes getDupStatus return
    // "OFF" for every band.
    private static int[][] bandLimitsRegion1 = new int[][]{new int[]{500000, 600000, 5000000, 12000000}, new int[]{500000, 600000, 5000000, 12000000}, new int[]{500000, 600000, 7600000, 28000000}, new int[]{500000, 600000, 5000000, 20000000}, new int[4], new int[]{500000, 600000, 7600000, 28000000}, new int[]{100000, 0, 5000000, 20000000}, new int[]{500000, 600000, 5000000, 12000000}};
    // Same layout for any region other than 1, with rows following CheckTables.modelCodesRegion2.
    private static int[][] bandLimitsRegion2 = new int[][]{new int[]{500000, 600000, 5000000, 12000000}, new int[]{500000, 600000, 5000000, 12000000}, new int[]{500000, 600000, 5000000, 12000000}, new int[]{500000, 600000, 5000000, 20000000}, new int[]{500000, 600000, 7600000, 28000000}, new int[]{500000, 600000, 1600000, 20000000}, new int[]{500000, 600000, 5000000, 12000000}, new int[]{500000, 600000, 7600000, 28000000}, new int[]{100000, 0, 5000000, 20000000}, new int[]{500000, 600000, 5000000, 12000000}};

    // Starts at the NG ordinal and scans every range, so a frequency in no range returns NG;
    // 145000000 falls in [100000000, 200000000) and gives 1, while 300000000 gives 5.
    public static int findBandOrdinal(int frequency) {
        int ordinal = den_RptlBand.en_RptlBand_NG.ordinal();
        for (int index = 0; index < bandRanges.length; index++) {
            if (bandRanges[index][0] <= frequency && frequency < bandRanges[index][1]) {
                ordinal = index;
            }
        }
        return ordinal;
    }

    // Looks up limits[row][band ordinal]: the region setting picks the table pair, the radio's
    // model code picks the row, and NG returns 0 at once; rows have four columns, so only the
    // first four band ordinals can be looked up.
    public static int getBandLimit(RsMs1aApplication rsMs1aApplication, den_RptlBand rptlBand) {
        if (rptlBand == den_RptlBand.en_RptlBand_NG) {
            return 0;
        }
        byte[] modelCodes = CheckTables.modelCodesRegion1;
        int[][] limits = bandLimitsRegion1;
        if (rsMs1aApplication.getAppSettings().getRegion() != 1) {
            modelCodes = CheckTables.modelCodesRegion2;
            limits = bandLimitsRegion2;
        }
        byte modelCode = rsMs1aApplication.getRadioSettings().getModelCode();
        int index = 0;
        // Linear search for the first matching code; index ends at modelCodes.length when none
        // matches.
        while (index < modelCodes.length && modelCode != modelCodes[index]) {
            index++;
        }
        // an unknown model falls back to the first row
        if (index >= modelCodes.length) {
            index = 0;
        }
        return limits[index][rptlBand.ordinal()];
    }

    // Only one- or two-character strings are parsed; anything longer, empty or non-numeric gives
    // errorCode. A parsed 0 also gives errorCode, a value over maxValue gives 0, and others pass
    // through: "07" gives 7, "45" gives 0, "0" gives 1, and "-5" is returned as -5.
    public static int parseSmallInt(String str) {
        int i = 0;
        int length = str.length();
        if (length <= 0 || length > 2) {
            length = errorCode;
        } else {
            try {
                length = Integer.parseInt(str);
            } catch (NumberFormatException e) {
                return errorCode;
            }
        }
        if (length == 0) {
            i = errorCode;
        }
        return length != 0 ? length > maxValue ? i : length : i;
    }

    // Splits off the remainder within each 50000 block and snaps it to the nearer of two grids,
    // 5000 steps (divisor 10) or 6250 steps (divisor 8); the strict comparison keeps 10 on ties.
    // For 145012600 the remainder 12600 gives 15000 (off by 2400) or 12500 (off by 100), so the
    // result is 145000000 + 12500 = 145012500.
    public static long roundFrequency(long frequency) {
        long remainder = frequency % 50000;
        long bestDiff = 999999999;
        long bestDivisor = 10;
        long divisor;
        long rounded;
        // The loop runs from 10 down to 6 but only tries 10 and 8, and it stops early on an exact
        // fit.
        for (divisor = 10; 6 <= divisor; divisor--) {
            if (divisor == 10 || divisor == 8) {
                rounded = roundStep(remainder, divisor);
                if (Math.abs(rounded - remainder) < bestDiff) {
                    bestDiff = Math.abs(rounded - remainder);
                    bestDivisor = divisor;
                } else if (Math.abs(remainder - rounded) < bestDiff) {
                    bestDiff = Math.abs(remainder - rounded);
                    bestDivisor = divisor;
                }
                if (bestDiff == 0) {
                    break;
                }
            }
        }
        rounded = roundStep(remainder, bestDivisor);
        // A remainder near the top of a block can round up to 50000 and so carry into the next
        // block; 49000 does so on both grids.
        rounded += (frequency / 50000) * 50000;
        return rounded;
    }

    // Integer rounding half up to a multiple of 50000 / divisor; multiplying by 50000 before
    // dividing by divisor keeps 6250 exact. For 12600 and divisor 8: 1008000 / 50000 = 20, (20 +
    // 5) / 10 = 2, and 2 * 50000 / 8 = 12500.
    private static long roundStep(long value, long divisor) {
        return ((((value * 10) * divisor) / 50000) + 5) / 10 * 50000 / divisor;
    }

    @SuppressLint({"DefaultLocale"})
    public static String normalizeCallsign(String str, int type) {
        String substring;
        if (str.isEmpty()) {
            return "";
        }
        Pattern pattern = Pattern.compile("^[0-9a-zA-Z ]$");
        StringBuilder stringBuilder = new StringBuilder();
        for (int index = 0; index < str.length(); index++) {
            if (pattern.matcher(String.valueOf(str.charAt(index))).matches()) {
                stringBuilder.append(str.charAt(index));
            } else {
                stringBuilder.append(" ");
            }
        }
        if (stringBuilder.toString().length() < 8) {
            substring = stringBuilder.toString();
        } else {
            char charAt = stringBuilder.charAt(7);
            if (type == 1) {
                if (charAt == 'G' || charAt == ' ') {
                    substring = stringBuilder.substring(0, 8);
                } else {
                    substring = String.valueOf(stringBuilder.substring(0, 6)) + " ";
                }
            } else {
                substring = stringBuilder.substring(0, 8);
            }
        }
        return substring.trim().toUpperCase();
    }

    // Returns the value with exactly six digits after the separator: shorter fractions are padded
    // with zeros, seven or more are rounded half up (mode 4 is ROUND_HALF_UP), and a value with no
    // separator gets one plus six zeros. So "145.5" gives "145.500000", "145" gives "145.000000"
    // and "145.1234567" gives "145.123457".
    public static String padDecimal(String str, String separator) {
        int count = 0;
        BigDecimal bigDecimal = null;
        String value = str.toString();
        value = value.trim();
        if (separator.equals("") || separator.equals(",")) {
            separator = ".";
        }
        // Commas become dots, which lines them up with the separator once "" or "," has been
        // turned into ".".
        if (value.indexOf(",") != -1) {
            value = value.replaceAll(",", ".");
        }
        // fails on an empty value
        value.charAt(0);
        int indexOf = value.indexOf(separator);
        if (indexOf != -1) {
            if (value.substring(indexOf + 1, value.length()).length() >= 7) {
                bigDecimal = new BigDecimal(value).setScale(6, 4);
            } else {
                int length = value.substring(indexOf + 1, value.length()).length();
                for (; count < 6 - length; count++) {
                    value = String.valueOf(value) + '0';
                }
            }
        } else {
            value = String.valueOf(value) + separator;
            for (; count < 6; count++) {
                value = String.valueOf(value) + '0';
            }
        }
        return bigDecimal != null ? bigDecimal.toString() : value;
    }

    // Returns the entry of names that equals the cleaned text exactly and case-sensitively, or ""
    // when none does. Mode 0 cleans with sanitizeShiftJis only, and mode 1 also passes that result
    // through android.support.v4.a.a.b; callers in this class pass only 0 or 1.
    private static String lookupEnum(String str, String[] names, int mode) {
        String normalized;
        String result = "";
        if (mode == 0) {
            normalized = sanitizeShiftJis(str);
        } else if (mode == 1) {
            normalized = android.support.v4.a.a.b(sanitizeShiftJis(str));
        } else {
            normalized = null;
        }
        for (String name : names) {
            if (normalized.equals(name)) {
                result = name;
            }
        }
        return result;
    }

    // Type 0 gives 59999999 and any other type gives 99999999.
    public static int maxFrequencyFor(int type) {
        return type != 0 ? 99999999 : 59999999;
    }

    // Gives "OFF" when the band is NG or its limit from getBandLimit is 0, otherwise "DUP-";
    // "DUP+" is never chosen here.
    public static String getDupStatus(RsMs1aApplication rsMs1aApplication, den_RptlBand rptlBand) {
        return (rptlBand == den_RptlBand.en_RptlBand_NG || getBandLimit(rsMs1aApplication, rptlBand) == 0) ? "OFF" : "DUP-";
    }

    // Replaces characters that cannot be stored (and commas and colons) with spaces
    public static String sanitizeShiftJis(String str) {
        try {
            ByteBuffer buffer;
            byte[] bytes = str.getBytes("Shift_JIS");
            buffer = ByteBuffer.allocate(bufferSize);
            ((Buffer) buffer).clear();
            int i = 0;
            while (i < bytes.length) {
                int byteClass;
                if (bytes[i] < asciiSpace || bytes[i] > asciiEnd) {
                    if (bytes[i] >= kanaStart && bytes[i] <= kanaEnd) {
                        byteClass = CLASS_TRAIL;
                    } else if ((bytes[i] >= sjisLead1Start && bytes[i] <= sjisLead1End) || (bytes[i] >= sjisLead2Start && bytes[i] <= sjisLead2End)) {
                        byteClass = CLASS_LEAD;
                    } else {
                        byteClass = CLASS_OTHER;
                    }
                } else {
                    byteClass = CLASS_ASCII;
                }
                // Kana bytes share CLASS_TRAIL and so take this single-byte path, where "A,B"
                // becomes "A B".
                if (byteClass == 0 || CLASS_TRAIL == byteClass) {
                    if (comma == bytes[i] || colon == bytes[i]) {
                        buffer.put(" ".getBytes());
                        i++;
                    } else {
                        buffer.put(bytes[i]);
                        i++;
                    }
                } else if (CLASS_LEAD == byteClass) {
                    // Both bytes are consumed whether copied or blanked, so a bad trailing byte is
                    // never read again as the start of a new character.
                    if (i + 1 < bytes.length) {
                        if ((sjisTrail1Start <= bytes[i + 1] && bytes[i + 1] <= sjisTrail1End) || (sjisTrail2Start <= bytes[i + 1] && bytes[i + 1] <= sjisTrail2End)) {
                            buffer.put(bytes[i]);
                            i++;
                            buffer.put(bytes[i]);
                            i++;
                        } else {
                            buffer.put(" ".getBytes());
                            i++;
                            buffer.put(" ".getBytes());
                            i++;
                        }
                    }
                } else {
                    buffer.put(" ".getBytes());
                    i++;
                }
            }
            buffer.remaining();
            ((Buffer) buffer).flip();
            buffer.limit();
            byte[] copyOf = Arrays.copyOf(buffer.array(), buffer.limit());
            try {
                return new String(copyOf, "Shift_JIS");
            } catch (UnsupportedEncodingException e) {
                AppLog.log(0, "co.jp.brisarix.ex3560.util.ImportValueCheck", "An exception occured in ImportValueCheck(ReadCSV_CnvData_CopyStr)!");
                AppLog.logException(e);
                return null;
            }
        } catch (UnsupportedEncodingException e2) {
            AppLog.log(0, "co.jp.brisarix.ex3560.util.ImportValueCheck", "An exception occured in ImportValueCheck(ReadCSV_CnvData_CopyStr)!");
            AppLog.logException(e2);
            return null;
        }
    }

    // Repeats padDecimal step for step with the same results; the two bodies are separate, so
    // editing one leaves the other unchanged.
    public static String padDecimalCopy(String str, String separator) {
        int count = 0;
        BigDecimal bigDecimal = null;
        String value = str.toString();
        value = value.trim();
        if (separator.equals("") || separator.equals(",")) {
            separator = ".";
        }
        if (value.indexOf(",") != -1) {
            value = value.replaceAll(",", ".");
        }
        // fails on an empty value
        value.charAt(0);
        int indexOf = value.indexOf(separator);
        if (indexOf != -1) {
            if (value.substring(indexOf + 1, value.length()).length() >= 7) {
                bigDecimal = new BigDecimal(value).setScale(6, 4);
            } else {
                int length = value.substring(indexOf + 1, value.length()).length();
                for (; count < 6 - length; count++) {
                    value = String.valueOf(value) + '0';
                }
            }
        } else {
            value = String.valueOf(value) + separator;
            for (; count < 6; count++) {
                value = String.valueOf(value) + '0';
            }
        }
        return bigDecimal != null ? bigDecimal.toString() : value;
    }

    // Matches with mode 1 and uppercases the hit; no match gives "", not a default such as "OFF".
    public static String getDupMode(String str) {
        return lookupEnum(str, dupLabels, 1).toUpperCase();
    }

    // Builds the value times 1000000 from the integer part and six fraction digits rather than by
    // multiplying the whole number: "145.5" is padded to "145.500000" and becomes 145 * 1000000 +
    // 500000 = 145500000, "145" becomes "145000000", and text that Double.parseDouble rejects
    // becomes "0".
    public static String toScaledFrequency(String str, String separator) {
        BigDecimal bigDecimal = null;
        String value = str.toString();
        value = value.trim();
        if (separator.equals("") || separator.equals(",")) {
            separator = ".";
        }
        if (value.indexOf(",") != -1) {
            value = value.replaceAll(",", ".");
        }
        if (!isNumeric(value)) {
            value = "0";
        } else {
            int indexOf = value.indexOf(separator);
            String padded;
            if (indexOf == -1) {
                padded = value;
                for (int count = 0; count < 6; count++) {
                    padded = String.valueOf(padded) + '0';
                }
                value = padded;
            } else {
                String fraction = value.substring(indexOf + 1, value.length());
                // Shorter fractions are padded, seven or more digits are rounded half up to six,
                // and exactly six are kept, so the fraction digits read as a count of millionths.
                if (fraction.length() < 6) {
                    for (int count = 0; count < 6 - fraction.length(); count++) {
                        value = String.valueOf(value) + '0';
                    }
                    padded = null;
                } else if (value.substring(indexOf + 1, value.length()).length() >= 7) {
                    bigDecimal = new BigDecimal(value).setScale(6, 4);
                    padded = null;
                } else {
                    padded = null;
                }
            }
            if (bigDecimal != null) {
                value = bigDecimal.toString();
            }
            if (indexOf != -1) {
                BigDecimal bigDecimal2 = new BigDecimal("1000000");
                // A zero integer part leaves only the fraction digits, read as whole Hz.
                if (!value.substring(0, indexOf).equals("0")) {
                    value = new BigDecimal(value.substring(0, indexOf)).multiply(bigDecimal2).add(new BigDecimal(value.substring(indexOf + 1, value.length()))).toString();
                } else {
                    value = new BigDecimal(value.substring(indexOf + 1, value.length())).toString();
                }
            } else {
                // With no separator, padded already holds the value with six zeros appended, so no
                // multiplication is needed.
                value = padded;
            }
        }
        return value;
    }

    // Anything Double.parseDouble accepts counts as numeric, such as "1e3" or "NaN", not only
    // plain digit strings.
    private static boolean isNumeric(String str) {
        boolean z = false;
        try {
            Double.parseDouble(str);
            z = true;
        } catch (NumberFormatException e) {
        }
        return z;
    }

    // Mode 0 lookup in accuracyNames; no match gives "".
    public static String getAccuracy(String str) {
        return lookupEnum(str, accuracyNames, 0);
    }

    // Mode 1 lookup in modulationNames; no match gives "".
    public static String getModulation(String str) {
        return lookupEnum(str, modulationNames, 1);
    }

    // Same kind of lookup as getModulation but falls back to "OFF" when nothing matches.
    public static String getToneMode(String str) {
        String lookupEnum = lookupEnum(str, toneNames, 1);
        if (lookupEnum.equals("")) {
            return "OFF";
        }
        return lookupEnum;
    }

    // Accepts "--:--", "0:00" or a sign, hours, a colon and minutes, and returns that shape with
    // the total cut to a multiple of 5 minutes; anything else, or over 840 minutes, gives "--:--".
    // "+9:07" is 547 minutes, cut to 545 and printed "+9:05"; minutes are added rather than
    // range-checked, so "+1:75" gives "+2:15".
    public static String normalizeTimeOffset(String str) {
        if (str == null || str.equals("--:--")) {
            return "--:--";
        }
        if (str.equals("0:00")) {
            return "0:00";
        }
        // An empty string gets past the checks above, so charAt here throws
        // StringIndexOutOfBoundsException for it.
        char charAt = str.charAt(0);
        if (charAt != '-' && charAt != '+') {
            return "--:--";
        }
        int indexOf = str.indexOf(":");
        if (indexOf == -1) {
            return "--:--";
        }
        String substring = str.substring(1, indexOf);
        int parseInt;
        try {
            parseInt = Integer.parseInt(substring);
        } catch (NumberFormatException e) {
            return "--:--";
        }
        indexOf++;
        // Non-numeric minutes give the placeholder.
        try {
            parseInt = (parseInt * 60) + Integer.parseInt(str.substring(indexOf, str.length()));
        } catch (NumberFormatException e) {
            return "--:--";
        }
        if (840 < parseInt) {
            return "--:--";
        }
        parseInt = (parseInt / 5) * 5;
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(charAt);
        stringBuilder.append(parseInt / 60);
        stringBuilder.append(":");
        stringBuilder.append(String.format("%02d", new Object[]{Integer.valueOf(parseInt % 60)}));
        substring = stringBuilder.toString();
        substring.indexOf(":");
        return substring;
    }

    // Reads the text as a tone in hertz, converts it to tenths and returns the matching table
    // entry, or the nearest one; text that Double.parseDouble rejects gives "OFF".
    public static String getCtcssTone(String str) {
        String value = str.toString();
        if (value.indexOf(",") != -1) {
            value = value.replaceAll(",", ".");
        }
        if (!isNumeric(value)) {
            return "OFF";
        }
        // Without a dot, one or two characters are whole hertz ("88" becomes "88.0"), while longer
        // digit strings carry an implied tenths digit, so "885" becomes "88.5" and "100" becomes
        // "10.0".
        if (value.indexOf('.') == -1) {
            if (value.length() <= 2) {
                value = String.valueOf(value) + ".0";
            } else {
                value = String.valueOf(Integer.parseInt(value) / 10) + "." + String.valueOf(Integer.parseInt(value) % 10);
            }
        }
        BigDecimal bigDecimal = null;
        // One or more digits after the dot trigger rounding half up to one place; a trailing dot
        // alone is left for parseDouble.
        if (value.substring(value.indexOf('.'), value.length()).length() >= 2) {
            bigDecimal = new BigDecimal(value).setScale(1, 4);
        }
        if (bigDecimal != null) {
            value = bigDecimal.toString();
        }
        int tenths = (int) (Double.parseDouble(value) * 10.0d);
        int nearest = 0;
        for (int index = 0; index < ctcssFrequencies.length; index++) {
            if (tenths == ctcssFrequencies[index]) {
                return String.valueOf(ctcssFrequencies[index] / 10) + "." + String.valueOf(ctcssFrequencies[index] % 10);
            }
        }
        // The strict > keeps the earlier, lower entry on ties: 900 is 15 from both 885 and 915 and
        // returns "88.5"; values below or above the table snap to "67.0" or "254.1".
        int abs = Math.abs(ctcssFrequencies[0] - tenths);
        for (int index = 1; index < ctcssFrequencies.length; index++) {
            if (abs > Math.abs(ctcssFrequencies[index] - tenths)) {
                abs = Math.abs(ctcssFrequencies[index] - tenths);
                nearest = index;
            }
        }
        return String.valueOf(ctcssFrequencies[nearest] / 10) + "." + String.valueOf(ctcssFrequencies[nearest] % 10);
    }

    // Each check scans the whole string, so the first pass decides: "." if it occurs anywhere,
    // else "," if present, else "", which is also the result for an empty string; "1.234,5" gives
    // ".".
    public static String detectDecimalSeparator(String str) {
        String value = str.toString();
        String separator = "";
        int i = 0;
        while (i < value.length()) {
            if (value.indexOf(".") != -1) {
                return ".";
            }
            if (value.indexOf(",") == -1) {
                i++;
            } else {
                return ",";
            }
        }
        return separator;
    }

    // Null gives ""; otherwise each regular expression in ReplaceRules.invalidCharPatterns runs in
    // array order, turning every match into one space, so later patterns see the output of earlier
    // ones.
    public static String stripInvalidChars(String str) {
        if (str == null) {
            return "";
        }
        for (int i = 0; i < ReplaceRules.invalidCharPatterns.length; i++) {
            str = str.replaceAll(ReplaceRules.invalidCharPatterns[i], " ");
        }
        return str;
    }

    // Order matters: the first four ordinals index bandRanges rows and the limit table columns,
    // and en_RptlBand_NG, last, is the not-found value findBandOrdinal starts from;
    // en_RptlBandHF_Lim has no range row and no table column.
    public enum den_RptlBand {
        en_RptlBand_HF_50M,
        en_RptlBand_144M,
        en_RptlBand_430M,
        en_RptlBand_1200M,
        en_RptlBandHF_Lim,
        en_RptlBand_NG
    }
}
