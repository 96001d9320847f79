/*
 * Cleans and normalizes imported text fields into the value forms the radio data uses. Option
 * fields (mode, tone mode, duplex, accuracy) pass through filterShiftJis, which keeps only
 * printable Shift_JIS bytes, and are then matched exactly against the public label arrays. Numeric
 * fields are rescaled with BigDecimal: tone frequencies snap to the nearest toneFrequencies entry,
 * frequencies are padded or turned into six-decimal millionths, and roundToChannelStep pulls a
 * frequency onto a 5000 or 6250 step within each 50000 block. Time offsets, channel numbers and
 * call signs are clamped or given fixed fallbacks rather than rejected. No state is kept between
 * calls; getRadioBandValue reads the destination from the ChannelSettings singleton and the radio
 * index from the application settings.
 */
package co.jp.brisarix.library.util;

import app.callbacks.RadioDataUtils;
import app.radio.ChannelSettings;
import co.jp.brisarix.rs_ms1a.CommonEnum;
import co.jp.brisarix.rs_ms1a.app.RsMs1aApplication;
import co.jp.brisarix.rs_ms1a.data.AppData;
import co.jp.brisarix.rs_ms1a.data.ApplicationSettingsManager;
import co.jp.brisarix.rs_ms1a.data.RadioInformation;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Locale;
import java.util.regex.Pattern;

public final class ImportValueCheck{

	/**
	 * Option labels accepted on import; matchOption returns the matching entry itself, so callers
	 * get exactly these spellings back.
	 */
	public static String[] duplexLabels = {
		"OFF",
		"DUP-",
		"DUP+",
		"RPS"
	};
	public static String[] yesNoLabels = {
		"NO",
		"YES"
	};
	public static String[] accuracyLabels = {
		"None",
		"Approximate",
		"Exact"
	};
	public static String[] modeLabels = {
		"DV",
		"FM",
		"FM-N",
		"DD"
	};
	public static String[] toneModeLabels = {
		"OFF",
		"TONE",
		"TSQL"
	};
	/**
	 * Tone frequencies in tenths, ascending, 50 entries; snapToneFrequency compares a value scaled
	 * by ten against them and prints an entry back as value/10 "." value%10, so 670 becomes
	 * "67.0".
	 */
	public static int[] toneFrequencies = {
		670, 693, 719, 744, 770, 797, 825, 854, 885, 915, 948, 974, 1000, 1035, 1072, 1109, 1148, 1188, 1230,
		1273, 1318, 1365, 1413, 1462, 1514, 1567, 1598, 1622, 1655, 1679, 1713, 1738, 1773, 1799, 1835, 1862,
		1899, 1928, 1966, 1995, 2035, 2065, 2107, 2181, 2257, 2291, 2336, 2418, 2503, 2541
	};
		
	/**
	 * Range bounds are signed Java bytes, so 0x81 is -127; the signed >= and <= tests still work
	 * because each range lies wholly inside 0x00–0x7f or wholly inside 0x80–0xff.
	 */
	private static byte sjisFirstRangeStart = (byte) 0x81;
	private static byte sjisFirstRangeEnd = (byte) 0x9f;
	private static byte sjisSecondRangeStart = (byte) 0xe0;
	private static byte sjisSecondRangeEnd = (byte) 0xef;
	private static byte sjisTrailRangeStart = (byte) 0x40;
	private static byte sjisTrailRangeEnd = (byte) 0x7e;
	private static byte sjisExtTrailRangeStart = (byte) 0x80;
	private static byte sjisExtTrailRangeEnd = (byte) 0xfc;
	private static byte kanaRangeStart = (byte) 0xa1;
	private static byte kanaRangeEnd = (byte) 0xdf;
	private static byte asciiPrintStart = (byte) 0x20;
	private static byte asciiPrintEnd = (byte) 0x7e;
	private static byte commaByte = (byte) 0x2c; 	// comma
	private static byte colonByte = (byte) 0x3a; 	// colon

	private static int kindAscii = 0; // 0 : ASCII(printable)
	private static int kindLeadByte = 1; // 1 : Leading byte of multi-bytes character
	private static int kindKana = 2; // 2 : Kana
	private static int kindOther = 3; // 3 : Others

	/**
	 * Capacity of the filterShiftJis buffer; input that encodes to more than 1024 Shift_JIS bytes
	 * makes ByteBuffer.put throw BufferOverflowException.
	 */
	private static int bufferSize = 1024;

	/**
	 * parseChannelNumber accepts 1 to maxMemoryChannel and falls back to defaultChannel otherwise.
	 */
	private static int maxMemoryChannel = 50;
	private static int defaultChannel = 1;

	/**
	 * Filters str through filterShiftJis (charCode 1 also upper-cases it) and returns the array
	 * entry equal to the result, or "" when none is equal. The match is exact, so surrounding
	 * spaces, or a comma the filter turned into a space, prevent a match.
	 */
	private static String matchOption(String str, String[] array, int charCode){
		String result = "";
		String str2 = null;

		if(charCode == 0){
			str2 = ImportValueCheck.filterShiftJis(str);
		}else if(charCode == 1){
			str2 = RadioDataUtils.toUpperOrEmpty(filterShiftJis(str));
		}
		for(int i = 0; i < array.length; i++){
			String str3 = array[i];
			if(str2.equals(str3)){
				result = array[i];
			}
		}
		return result;
	}
	/**
	 * A dot wins over a comma when both occur; both checks scan the whole string, so the loop
	 * decides on its first pass, and an empty string or one with neither yields "".
	 */
	public static String detectDecimalSeparator(String str){
		String result = "";
		for(int i = 0; i < str.length(); i++){
			if(str.indexOf(".") != -1){
				result = ".";
				break;
			}else if(str.indexOf(",") != -1){
				result = ",";
				break;
			}
		}
		return result;
	}
	/**
	 * Commas become dots, non-numeric input gives "OFF", and the value is rounded half-up to one
	 * decimal, scaled by ten and truncated to an int. An exact table hit is returned directly;
	 * otherwise the closest entry is used, and on a tie the lower one wins because only a strictly
	 * smaller distance replaces it. Example: "100.34" rounds to 100.3, becomes 1003, is nearest
	 * 1000 (distance 3 against 32 for 1035) and returns "100.0".
	 */
	public static String snapToneFrequency(String str){
		if(str.indexOf(",") != -1){
			str = str.replaceAll(",", ".");
		}

		if(!isNumeric(str)){
			return "OFF";
		}else{
			// Appending ".0" makes the substring below start at a dot; an input ending in a dot
			// gives length 1 there and skips rounding.
			if(str.indexOf('.') == -1){
				str = str + ".0";
			}
			int onehundumdigit = 1;
			BigDecimal bigDecimal = null;
			int len = str.substring(str.indexOf('.'),str.length()).length();
			if(len >= 1 + onehundumdigit){
				bigDecimal = new BigDecimal(str).setScale(onehundumdigit, BigDecimal.ROUND_HALF_UP);
			}

			String result = String.valueOf(Double.parseDouble(
							(bigDecimal != null ? bigDecimal.toString(): str)
							)*(1*Math.pow(10.0, (double)onehundumdigit)));

			int tmp = (int)Double.parseDouble(result);
			for(int i = 0; i < ImportValueCheck.toneFrequencies.length; i++) {
				if(tmp == ImportValueCheck.toneFrequencies[i]){
					return String.valueOf(ImportValueCheck.toneFrequencies[i]/(1*(int)Math.pow(10.0, (double)onehundumdigit)))+
							"."+
							String.valueOf(ImportValueCheck.toneFrequencies[i]%(1*(int)Math.pow(10.0, (double)onehundumdigit)));

				}
			}
			int idx = 0;
			int ft = Math.abs(ImportValueCheck.toneFrequencies[0] - tmp);	
			for(int i = 1; i < ImportValueCheck.toneFrequencies.length; i++){
				if(ft > Math.abs(ImportValueCheck.toneFrequencies[i] - tmp)){
					ft = Math.abs(ImportValueCheck.toneFrequencies[i] - tmp);
					idx = i;
				}
			}
			return String.valueOf(ImportValueCheck.toneFrequencies[idx]/(1*(int)Math.pow(10.0, (double)onehundumdigit)))+
					"."+
					String.valueOf(ImportValueCheck.toneFrequencies[idx]%(1*(int)Math.pow(10.0, (double)onehundumdigit)));
		}
	}
	
	/**
	 * Accepts "+H:MM" or "-H:MM" up to 14:00 and rounds down to a multiple of five minutes; null,
	 * a missing sign or colon, non-numeric parts or more than 840 minutes give "--:--". Minutes
	 * are added to hours before formatting, so "+1:75" becomes 135 minutes and returns "+2:15";
	 * "+5:47" gives 347, trimmed to 345, returning "+5:45".
	 */
	public static String normalizeTimeOffset(String timeOffset) {

		if(timeOffset == null || timeOffset.equals("--:--")) {
			return "--:--";
		}

		if(timeOffset.equals("0:00")) {
			return "0:00"; // not illegal value
		}
		char sign = timeOffset.charAt(0);
		if(sign != '+' && sign != '-') {
			return "--:--"; // illegal value
		}

		int index = timeOffset.indexOf(":");
		if(index != -1) {
			int hours;
			int minutes;
			try {
				hours = Integer.parseInt(timeOffset.substring(1, index));
				minutes = Integer.parseInt(timeOffset.substring(index+1, timeOffset.length()));
			} catch(NumberFormatException e) {
				return "--:--";
			}
			// A non-numeric hours or minutes part returns the invalid marker; negative offsets are
			// limited by the same 14*60 check because the sign is kept apart from hours.
			int offset = hours*60 + minutes;
			if(offset > 14*60) {
				return "--:--";
			}
			/* 5分単位に切り捨てる */
			int rest = offset % 5;
			if(rest != 0) {
				offset = (offset/5 *5);
			}

			StringBuilder strBuilder = new StringBuilder();
			strBuilder = strBuilder.append(sign);
			strBuilder.append(String.valueOf(offset/60));
			strBuilder.append(":");
			// Minutes are zero-padded to two digits, so 5 minutes prints as "05".
			strBuilder.append(String.format(Locale.JAPAN, "%02d" ,offset%60));
			return strBuilder.toString();
		}else {
			return "--:--";
		}
	}


	public static String normalizeMode(String str){
		str = ImportValueCheck.matchOption(str, modeLabels,1);
		return str;
	}
	/**
	 * Unlike normalizeMode, an unmatched tone mode falls back to "OFF" instead of "".
	 */
	public static String normalizeToneMode(String str){
		str = ImportValueCheck.matchOption(str, toneModeLabels, 1);
		if(str.equals("")){
			str = "OFF";
		}
		return str;
	}


	/**
	 * Uses charCode 0, so the accuracy text is matched case-sensitively.
	 */
	public static String normalizeAccuracy(String str){
		return matchOption(str, accuracyLabels, 0);
	}
	public static String normalizeDuplex(String str){
		String result = matchOption(str, duplexLabels, 1);
		return result.toUpperCase(Locale.ENGLISH);
	}

	/**
	 * Encodes to Shift_JIS and copies bytes through a classifier: printable ASCII and half-width
	 * kana bytes are kept, a lead byte followed by a valid trail byte is kept as a pair, and other
	 * bytes become spaces. Commas and colons also become spaces. Replacements are byte for byte,
	 * so kept characters stay in place. Returns null when the encoding is not available.
	 */
	public static String filterShiftJis(String inputStr) {
		byte[] stringBytes = null;
		try {
			stringBytes = inputStr.getBytes("Shift_JIS");
		} catch (UnsupportedEncodingException e) {
			e.getMessage();
			return null; 
		}
		
		ByteBuffer byteBuffer = ByteBuffer.allocate(bufferSize);
		byteBuffer.clear();

		int i = 0;
		while(i < stringBytes.length) {
			byte thisByte = stringBytes[i];
			int charKind = -1;
			if(thisByte >= asciiPrintStart &&
						thisByte <= asciiPrintEnd) {
				charKind = kindAscii;
			}else if(thisByte >= kanaRangeStart &&
						thisByte <= kanaRangeEnd) {
				charKind = kindKana;
			}else if((thisByte >= sjisFirstRangeStart && thisByte <= sjisFirstRangeEnd) ||
						(thisByte >= sjisSecondRangeStart && thisByte <= sjisSecondRangeEnd)) {
				charKind = kindLeadByte;	
			}else {
				charKind = kindOther;		
			}

			if(kindAscii == charKind
						|| kindKana == charKind){
				if(((commaByte == stringBytes[i]) || (colonByte == stringBytes[i]))) {
					byteBuffer.put(" ".getBytes());
					i++;
				}else {
					byteBuffer.put(stringBytes[i++]);
				}
			}else if(kindLeadByte == charKind) {
				if(i+1 < stringBytes.length) {
					// The trail byte must lie in 0x40–0x7e or 0x80–0xfc; otherwise both bytes are
					// replaced by two spaces and skipped together.
					if((sjisTrailRangeStart <= stringBytes[i + 1] && stringBytes[i + 1] <= sjisTrailRangeEnd) ||
							(sjisExtTrailRangeStart <= stringBytes[i + 1] && stringBytes[i + 1] <= sjisExtTrailRangeEnd)){
						byteBuffer.put(stringBytes[i++]);
						byteBuffer.put(stringBytes[i++]);
					}else {
						byteBuffer.put(" ".getBytes());
						byteBuffer.put(" ".getBytes());
						i += 2;
					}
				}
			}else {
				byteBuffer.put(" ".getBytes());
				i++;
			}
		}

        int remains = byteBuffer.remaining();
        
        // flip sets the limit to the bytes written, and copyOf trims the 1024-byte backing array
        // to that length before decoding.
        byteBuffer.flip();
        byte[] array = byteBuffer.array();
        
        array = Arrays.copyOf(array, byteBuffer.limit());
        String outputStr = null;
        try {
        	outputStr = new String(array, "Shift_JIS");  
        } catch (UnsupportedEncodingException e) {
        	e.getMessage();
        }

        return outputStr;
	}
	/**
	 * null gives ""; replaceAll uses each LIST_SEPARATORS entry as a regular expression, so its
	 * pattern matches, not necessarily its literal text, become a space.
	 */
	public static String stripForbiddenChars(String str){
		if(str == null){
			return "";
		}else{
			for(int i = 0; i < ApplicationSettingsManager.LIST_SEPARATORS.length; i++){
				String separator = ApplicationSettingsManager.LIST_SEPARATORS[i];
				str = str.replaceAll(separator, " ");
			}
		}
		return str;
	}


	/**
	 * Returns "DUP-" only when the band is not B_NG and getRadioBandValue finds a nonzero offset
	 * for it, else "OFF".
	 */
	public static String getDuplexMode(RsMs1aApplication rms1a, CommonEnum.RptlBand rptlBand){
		String duplexMode = "OFF";
		if(rptlBand != CommonEnum.RptlBand.B_NG && getRadioBandValue(rms1a, rptlBand)!=0){
			duplexMode = "DUP-";
		}
		return duplexMode;
	}
	
	
	/**
	 * Converts a decimal string to an integer count of millionths: commas become dots, the
	 * fraction is padded with zeros or rounded half-up to six digits, then integer part × 1000000
	 * plus the fraction digits is returned as text. Example: "145.5" → "145.500000" → 145000000 +
	 * 500000 = "145500000"; "145" just gets six zeros appended. Non-numeric input returns "0".
	 * Only "" and "," are swapped for a dot as separator.
	 */
	public static String toFrequencyDigits(String input, String decimalSeparator){

		String convertedString = input.trim();
		
		if(decimalSeparator.equals("") || decimalSeparator.equals(",")){
			decimalSeparator = ".";
		}
		
		if(convertedString.indexOf(",") != -1){
			convertedString = convertedString.replaceAll(",", ".");
		}
		
		if (!isNumeric(convertedString)) {
			return "0";
		}
		
		String DecimalOff = null;
		BigDecimal bigDecimal = null;
		int index = convertedString.indexOf(decimalSeparator);
		int sixMul = 6;
		if (index == -1) {
			DecimalOff = convertedString;
			for (int i = 0 ; i < sixMul ; i++) {
				DecimalOff = DecimalOff + "0";
			}
			convertedString = DecimalOff;
		} else {
			DecimalOff = convertedString.substring(index + 1, convertedString.length());
			if(DecimalOff.length() < sixMul){
				int diff = sixMul - DecimalOff.length();
				for (int i = 0; i<diff; i++) {
					convertedString = convertedString + "0";
				}
			}else{
				if(convertedString.substring(convertedString.indexOf(decimalSeparator)+1, convertedString.length()).length() >= sixMul + 1){
					bigDecimal = new BigDecimal(convertedString).setScale(sixMul, BigDecimal.ROUND_HALF_UP);
				}
			}
		}
		if(bigDecimal != null) {
			convertedString = bigDecimal.toString();
		}
		// 整数部と小数部を1/1000000単位の値にまとめる
		if (index != -1) {
			long label = 1 * (int)Math.pow(10.0,(double)sixMul);
			// When the integer part is exactly "0", the padded decimal string, such as "0.500000",
			// is returned unchanged.
			if (!convertedString.substring(0, index).equals("0")) {
				BigDecimal val = new BigDecimal(convertedString.substring(0, index));
				val = val.multiply(new BigDecimal(label+""));
				BigDecimal val3 = new BigDecimal(convertedString.substring(index + 1, convertedString.length()));
				convertedString = val.add(val3).toString();
			} 
		}
		return convertedString;
	}


    /**
     * Same padding and rounding as toFrequencyDigits but keeps the decimal point: "145" →
     * "145.000000", "145.1234567" → "145.123457". There is no numeric check, and an empty or blank
     * input makes charAt(0) throw StringIndexOutOfBoundsException.
     */
    public static String padDecimalFrequency(String input, String decimalSeparator) {
        BigDecimal bigDecimal = null;
        String str2 = input.trim();

		if(decimalSeparator.equals("") || decimalSeparator.equals(",")){
			decimalSeparator = ".";
		}

        if (str2.indexOf(",") != -1) {
            str2 = str2.replaceAll(",", ".");
        }

        char c = str2.charAt(0);
        int index = str2.indexOf(decimalSeparator);
        final int six_Mul = 6;

        if (index == -1) {
            str2 = str2+decimalSeparator;
            for (int i = 0; i < six_Mul; i++) {
                str2 = str2 + "0";
            }
        } else {
            String substring = str2.substring(index + 1, str2.length());
            int length = substring.length();
            if (length < six_Mul) {
                for (int i2 = 0; i2 < six_Mul - length; i2++) {
                    str2 = str2 + "0";
                }
            } else if (str2.substring(index + 1, str2.length()).length() >= six_Mul + 1) {
                bigDecimal = new BigDecimal(str2).setScale(six_Mul, RoundingMode.HALF_UP);
            }
        }
        if(bigDecimal != null) {
        	str2 = bigDecimal.toString();
        }
        return str2;
    }

    /**
     * Behaves the same as padDecimalFrequency.
     */
    public static String padDecimalValue(String input, String decimalSeparator) {
        BigDecimal bigDecimal = null;
        String str2 = input.trim();

		if(decimalSeparator.equals("") || decimalSeparator.equals(",")){
			decimalSeparator = ".";
		}
 
       if (str2.indexOf(",") != -1) {
            str2 = str2.replaceAll(",", ".");
        }

        char c = str2.charAt(0);
        int index = str2.indexOf(decimalSeparator);
        final int six_Mul = 6;

        if (index == -1) {
            str2 = str2 + decimalSeparator;
            for (int i = 0; i < six_Mul; i++) {
                str2 = str2 + "0";
            }
        } else {
            String substring = str2.substring(index + 1, str2.length());
            int length = substring.length();
            if (length < six_Mul) {
                for (int i2 = 0; i2 < six_Mul - length; i2++) {
                    str2 = str2 + "0";
                }
            } else if (str2.substring(index + 1, str2.length()).length() >= six_Mul + 1) {
                bigDecimal = new BigDecimal(str2).setScale(six_Mul, RoundingMode.HALF_UP);
            }
        }
        if(bigDecimal != null) {
        	str2 = bigDecimal.toString();
        }
        return str2;
    }


	/**
	 * Accepts anything Double.parseDouble accepts, including exponent forms such as "1e3" and
	 * surrounding whitespace.
	 */
	private static boolean isNumeric(String str) {
		try {
			Double.parseDouble(str);
			// 正常にparseできた場合にはこのステートメントを実行する
			return true;  // 数値として有効な文字列ならtrue、NGならfalse
		} catch (NumberFormatException e) {
			return false;
		}
	}


	/**
	 * Returns 0 for B_NG; otherwise calls RadioInformation.getOffsetValue with the
	 * repDefOffsetType of the radio selected by radioInfoIndex, the current destination and the
	 * band's ordinal.
	 */
	public static int getRadioBandValue(RsMs1aApplication rms1a, CommonEnum.RptlBand rptlBand){
		int result = 0;
		if(rptlBand != CommonEnum.RptlBand.B_NG){
			RadioInformation.DEST currentDestination = ChannelSettings.getInstance().destination;
			RadioInformation.RADIO_INFO radioInfo = RadioInformation.RADIO_INFO.fromIndex(rms1a.getAppSettingsMgr().radioInfoIndex);

			result = RadioInformation.getOffsetValue(
				radioInfo.repDefOffsetType,
				currentDestination,
				rptlBand.ordinal()
			);
		}
		return result;
	}

	/**
	 * Rounds the value to the nearest step of 50000 / param.
	 */
	private static long roundToStep(long result, long param) {
		// Integer arithmetic: scaling by 10·param/50000 counts steps in tenths, adding 5 and
		// dividing by 10 rounds half-up, then it scales back. Example with param 8 (step 6250):
		// 12345 → 987600 → 19 → 24 → 2 → 100000 → 12500. Division truncates, so this rounding
		// holds for non-negative values.
		result *= 10L * param;
		result /= 50000L;
		result += 5L;
		result /= 10L;
		result *= 50000L;
		result /= param;
		return result;
	}
	
	/**
	 * 枠の周波数をステップ単位に調整します。
	 */
	public static long roundToChannelStep(long caldata) {
		// Works on the remainder within a 50000 block: tries steps 5000 (param 10) and 6250 (param
		// 8), keeps the one whose rounded remainder is closer, with param 10 winning ties, then
		// adds that remainder back to the block base. Example: 145012345 has remainder 12345;
		// param 10 gives 10000 (off 2345), param 8 gives 12500 (off 155), so 145012500 is
		// returned.
		long frequencytail = 0;
		long frequencyStep = 10;
		frequencytail = caldata % 50000L;
		long best = frequencytail;
		long diffmin = 999999999L;
		// param runs from 10 down to 6, but only 10 and 8 are evaluated; an exact hit stops the
		// search early.
		for(long param = 10L ; 6L <= param ; param--){
			if(param != 10L && param != 8L){
				continue;
			}
			long result = roundToStep(best, param);
			if(Math.abs(result - best) < diffmin){
				diffmin = Math.abs(result - best);
				frequencyStep = param;
			}else{
				if(Math.abs(best - result) < diffmin){
					diffmin = Math.abs(best - result);
					frequencyStep = param;
				}
			}
			if(diffmin == 0L){
				break;
			}
		}

		long result = roundToStep(best, frequencyStep);
		// The rounded remainder can equal 50000 and carry into the next block: 145048000 returns
		// 145050000.
		return caldata / 50000L * 50000L + result;
	}
	public enum den_RptlBand_DISP{
		
		Band_50M,
		Band_144M,
		Band_430M,
		Band_1200M,
		BandHF_Lim,
		Band_NG
	}

	/**
	 * Returns 59999999 when p is 0 and 99999999 for any other p.
	 */
	public static int frequencyLimit(int p){
		int result = 99999999;
		if(p == 0){
			result	= 59999999;
		}

		return	 result 	;
	}

	/* チャンネル番号の最大値/最小値制限を行う */
	public static int parseChannelNumber(String input) {
		// Only one- or two-character input is parsed; anything else, non-numeric text, or a value
		// outside 1–50 yields channel 1. Examples: "07" → 7, "51" → 1, "-5" → 1, "100" → 1.
		int result = 0;
		int size = input.length();
		if(size > 0 && size <= 2) {
			try {
				result = Integer.parseInt(input);
			} catch(NumberFormatException e) {
				return defaultChannel;
			}
			if(result <= 0 || maxMemoryChannel < result) {
				return defaultChannel;
			}
		}else {
			return defaultChannel;
		}
		return result;
	}

	/**
	 * Replaces each character that is not an ASCII letter, digit or space with a space, keeps at
	 * most eight characters, then trims and upper-cases. The type 1 check runs before
	 * upper-casing, so a lowercase 'g' in eighth place does not count as 'G': "ja1abcxg" with type
	 * 1 becomes "JA1ABC", while "JA1ABCXG" is kept whole.
	 */
	public static String normalizeCallSign(String str, int type){
		if(str.isEmpty()){
			return "";
		}
		Pattern pattern = Pattern.compile("^[0-9a-zA-Z ]$");
		StringBuilder builder = new StringBuilder();
		for(int i = 0; i < str.length(); i++){
			if(!pattern.matcher(String.valueOf(str.charAt(i))).matches()){
				builder.append(" ");
			}else{
				builder.append(str.charAt(i));
			}
		}
		String result;
		if(builder.toString().length() >= 8){
			char eighth = builder.charAt(7);
			// type 1 keeps the eighth character only when it is 'G' or blank
			if(type == 1 && eighth != 'G' && eighth != ' '){
				result = builder.substring(0, 6) + " ";
			}else{
				result = builder.substring(0, 8);
			}
		}else{
			result = builder.toString();
		}
		return result.trim().toUpperCase(Locale.ENGLISH);
	}

}
