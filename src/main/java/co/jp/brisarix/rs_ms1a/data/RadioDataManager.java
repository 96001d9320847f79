/*
 * Holds the settings of one radio channel as raw protocol bytes and strings, and converts between
 * those bytes, user-facing labels and frequency text. Frequencies are stored as packed BCD: the
 * main frequency in five bytes with the lowest digits first, the offset in three bytes, and the
 * tone in three bytes with the highest digits first. The setters and converters for these three
 * arrays keep their lengths fixed. Static helpers map byte codes to and from the value enums and
 * string resources, and the power helpers pick their tables by the radio type read from the
 * application's settings. Callers fill the fields through the setters, then call
 * updateReflectorName and updateDisplayName, which read those fields and look up names to show.
 * The byte-array setters and getters store and return the arrays themselves, not copies.
 */
package co.jp.brisarix.rs_ms1a.data;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;

import co.jp.brisarix.rs_ms1a.app.AppLog;
import co.jp.brisarix.rs_ms1a.app.RsMs1aApplication;
import co.jp.brisarix.rs_ms1a.menu.R;
import co.jp.brisarix.rs_ms1a.util.HexUtil;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;

/**
 * 無線機のデータマネージャークラス.
 */
public final class RadioDataManager {
    /**
     * 0xffの1バイト配列.
     */
    static final byte[] sentinel = new byte[] {(byte) 0xff};
    /**
     * 有効フラグ.
     */
    private boolean enabled;
    /**
     * 周波数（BCD 5byte）.
     */
    private byte[] freqBytes = new byte[5];
    /**
     * マイコールsign.
     */
    private String myCallSign = "";
    /**
     * マイコールsignのMEMO.
     */
    private String myCallSignMemo = "";
    /**
     * RPTコールsign.
     */
    private String repeaterCall = "";
    /**
     * LINKコールsign.
     */
    private String linkCall = "";
    /**
     * YOURコールsign.
     */
    private String yourCallSign = "";
    /**
     * OFFSET周波数（BCD 3byte）.
     */
    private byte[] offsetBytes = new byte[3];
    /**
     * TONE周波数（BCD 3byte）.
     */
    private byte[] toneFreqBytes = new byte[3];
    /**
     * 送信電力.
     */
    private byte[] powerLevel;
    /**
     * 送信フラグ.
     */
    private byte txFlag;
    /**
     * オフセットモード.
     */
    private byte[] offsetMode;
    /**
     * DUP.
     */
    private byte[] shiftDir;
    /**
     * DV送信ルール.
     */
    private byte[] dvSendRule;
    /**
     * モード.
     */
    private byte[] toneMode;
    /**
     * DVSQLコード.
     */
    private byte[] dvsqlCode;
    /**
     * Tone Type.
     */
    private byte[] toneType;
    /**
     * TSQLコード.
     */
    private byte[] tsqlCode;
    /**
     * DTCSコード.
     */
    private byte[] dtcsCode;
    /**
     * 予備.
     */
    private byte[] spareA;
    /**
     * GPS設定（OFF/内蔵/手動）.
     */
    private byte[] gpsMode;
    /**
     * extra text.
     */
    private String extraText;
    /**
     * レフレクタかどうか.
     */
    private boolean reflector;
    
    /****************************** 表示用のプロパティ *******************************/
    /**
     * レフレクタ名.
     */
    private String reflectorName = "";
    /**
     * 表示名（レピータ名）.
     */
    private String displayName = "";
    
    /****************************** privateメソッド *******************************/
    
    /**
     * 引数のasciiバイト配列を文字列に変換してくれる.
     * 8文字でない場合は空文字列を返す.
     * 
     * @param buffer トランシーバから受け取ったcs関連の文字列（ASCII）
     * @param len バイト長（未使用）
     * @return 変換後の文字列
     */
    private static String getStringFromBytesFortheASCII(byte[] buffer, int len) {
        String _tmpStr = "";
        
        if (buffer == null || buffer.length == 0) {
            return _tmpStr;
        }
        try {
            // US-ASCII maps each byte to exactly one char, so the length check below amounts to
            // requiring exactly eight input bytes; a seven- or nine-byte buffer yields "".
            _tmpStr = new String(buffer, "US-ASCII");
            if (_tmpStr.length() != 8) {
                return "";
            }
        } catch (UnsupportedEncodingException e) {
            // If the charset could not be found, the stack trace is printed and the empty initial
            // value is returned.
            e.printStackTrace();
        }
        return _tmpStr;
    }
    
    /****************************** メソッド *******************************/
    
    /**
     * 引数のbyte配列を基に周波数帯に応じたTX出力を割り当ててくれる.
     * 
     * @param aCxt 呼び出し元のActivityコンテクスト
     * @param value 送信周波数を指定するByte配列
     * @return 周波数帯に応じたTX出力Byte配列値
     */
    public static byte[] powerBytesFromFreq(final Activity aCxt, final byte[] value) {
        // Reads the first two bytes as BCD pairs by parsing each byte's hex text as a decimal
        // number, so {0x01, 0x44} gives 1 * 100 + 44 = 144. A byte with a hex digit above 9, such
        // as 0x1A, makes Integer.valueOf throw NumberFormatException, and an array shorter than
        // two bytes throws an index error.
        int freq = (Integer.valueOf(Integer.toHexString(0xff & value[0])) * 100)
                + Integer.valueOf(Integer.toHexString(0xff & value[1]));
        byte[] returnInt;
        // Radio type 1 has three bands, split at 171 and 85; every other type has five, split at
        // 205, 154, 102 and 51. With 144 from the example above, type 1 lands on MID and the other
        // types on LOW2.
        if (((RsMs1aApplication) aCxt.getApplication()).getRadioSettings().getRadioType() == 1) {
            /* 機種タイプ1 */
            if (freq >= 171) {
                returnInt = CheckTables.POWER_TYPE1_HIGH;
            } else if (freq >= 85) {
                returnInt = CheckTables.POWER_TYPE1_MID;
            } else {
                returnInt = CheckTables.POWER_TYPE1_LOW;
            }
        } else {
            /* 機種タイプ1以外 */
            if (freq >= 205) {
                returnInt = CheckTables.POWER_TYPE2_HIGH;
            } else if (freq >= 154) {
                returnInt = CheckTables.POWER_TYPE2_MID;
            } else if (freq >= 102) {
                returnInt = CheckTables.POWER_TYPE2_LOW2;
            } else if (freq >= 51) {
                returnInt = CheckTables.POWER_TYPE2_LOW1;
            } else {
                returnInt = CheckTables.POWER_TYPE2_SLOW;
            }
        }
        // Returns the shared table array itself, so a caller that writes into it changes the
        // CheckTables entry for every user.
        return returnInt;
    }
    
    /**
     * 引数のモード名からMode列挙型に応じたbyte値に変換する.
     * 
     * @param modeName モードを表す名前文字列
     * @return Mode列挙型に応じたbyte値
     */
    public static byte[] modeBytesFromName(final String modeName) {
        // Walks every Mode, resolves its string resource through the application context, and
        // compares it with modeName by exact, case-sensitive equality; the first match wins and
        // its bytes are returned.
        byte[] returnObj = null;
        for (Mode mode : Mode.getAll()) {
            String _name = "";
            try {
                _name = RsMs1aApplication.getAppContext().getString(mode.getValue());
            } catch (Resources.NotFoundException e) {
                // A missing resource ends the whole search rather than skipping that one mode, so
                // later modes are never tried and null is returned.
                break;
            }
            if (_name.equals(modeName)) {
                returnObj = mode.getBytes();
                break;
            }
        }
        // Null when nothing matched, which includes a null modeName because equals(null) is false.
        return returnObj;
    }
    
    /**
     * 引数の送信周波数から、設定されたTX出力labelの文字列リソースIDを返す.
     * 
     * @param aCxt 呼び出し元のActivityコンテクスト
     * @param value 有効な送信周波数を含むbyte配列
     * @return 設定されたTX出力labelの文字列リソースID
     */
    public static int powerLabelResId(final Activity aCxt, final byte[] value) {
        // Uses the same BCD reading and band thresholds as powerBytesFromFreq, so for the same
        // bytes and radio type the label returned here names the table that method picks. For
        // example, {0x02, 0x10} gives 210, which is high for both radio types.
        int freq = (Integer.valueOf(Integer.toHexString(0xff & value[0])) * 100)
                + Integer.valueOf(Integer.toHexString(0xff & value[1]));
        int returnInt;
        if (((RsMs1aApplication) aCxt.getApplication()).getRadioSettings().getRadioType() == 1) {
            /* 機種タイプ1 */
            if (freq >= 171) {
                returnInt = R.string.common_str_output_high;
            } else if (freq >= 85) {
                returnInt = R.string.common_str_output_mid;
            } else {
                returnInt = R.string.common_str_output_low;
            }
        } else {
            /* 機種タイプ1以外 */
            if (freq >= 205) {
                returnInt = R.string.common_str_output_high;
            } else if (freq >= 154) {
                returnInt = R.string.common_str_output_mid;
            } else if (freq >= 102) {
                returnInt = R.string.common_str_output_low2;
            } else if (freq >= 51) {
                returnInt = R.string.common_str_output_low1;
            } else {
                returnInt = R.string.common_str_output_slow;
            }
        }
        return returnInt;
    }
    
    /**
     * 引数のbyte配列を基に、TX状態Enum型の列挙体の値を返す.
     * 
     * @param byteinfo TX状態を表すbyte配列
     * @return TX状態Enum型の列挙体の値
     */
    public static int txStateFromBytes(final byte[] byteinfo) {
        // Only the first byte of byteinfo is compared with the first byte of each TxState, so
        // extra bytes are ignored. The result is -1 when nothing matches, and an empty array
        // throws.
        int _value = -1;
        
        for (TxState txState : TxState.getAll()) {
            if (txState.getBytes()[0] == byteinfo[0]) {
                _value = txState.getValue();
                break;
            }
        }
        
        return _value;
    }
    
    /**
     * GPS設定の文字列リソースIDに対応したbyte配列を返す.
     * 
     * @param resID GPS設定の文字列リソースID
     * @return resIDに対応したbyte配列
     */
    public static byte[] gpsBytesFromLabel(final int resID) {
        byte[] _value = null;
        
        // Resource IDs other than the three GPS labels fall to default and yield null.
        switch (resID) {
            case (R.string.common_str_radio_gps_off):
                _value = CheckTables.GPS_OFF;
                break;
            case (R.string.common_str_radio_gps_internal):
                _value = CheckTables.GPS_INTERNAL;
                break;
            case (R.string.common_str_radio_gps_manual):
                _value = CheckTables.GPS_MANUAL;
                break;
            default:
                break;
        }
        return _value;
    }
    
    /**
     * 送信出力の文字列リソースIDに対応したbyte配列を返す.
     * 
     * @param aCxt 呼び出し元のActivityのコンテキスト値
     * @param resID 送信出力の文字列リソースID
     * @return 新たなbyte配列
     */
    public static byte[] powerBytesFromLabel(final Activity aCxt, final int resID) {
        byte[] _value = null;
        // For radio type 1 only the high, mid and low labels map to tables, and low1, low2 and
        // slow give null. Other radio types accept high, mid, low2, low1 and slow but not plain
        // low. These are the same label and table pairs used by powerLabelResId and
        // setPowerByLabel.
        if (((RsMs1aApplication) aCxt.getApplication()).getRadioSettings().getRadioType() == 1) {
            /* 機種タイプ1 */
            switch (resID) {
                case R.string.common_str_output_high:
                    _value = CheckTables.POWER_TYPE1_HIGH;
                    break;
                case R.string.common_str_output_mid:
                    _value = CheckTables.POWER_TYPE1_MID;
                    break;
                case R.string.common_str_output_low:
                    _value = CheckTables.POWER_TYPE1_LOW;
                    break;
                default:
                    break;
            }
        } else {
            /* 機種タイプ1以外 */
            switch (resID) {
                case R.string.common_str_output_high:
                    _value = CheckTables.POWER_TYPE2_HIGH;
                    break;
                case R.string.common_str_output_mid:
                    _value = CheckTables.POWER_TYPE2_MID;
                    break;
                case R.string.common_str_output_low2:
                    _value = CheckTables.POWER_TYPE2_LOW2;
                    break;
                case R.string.common_str_output_low1:
                    _value = CheckTables.POWER_TYPE2_LOW1;
                    break;
                case R.string.common_str_output_slow:
                    _value = CheckTables.POWER_TYPE2_SLOW;
                    break;
                default:
                    break;
            }
        }
        return _value;
    }
    
    /**
     * 引数の名前文字列からDup型列挙体の値を探し出して、そのバイト値を返す.
     * 
     * @param dupName Dup型を表す名前文字列
     * @return Dup型に応じたbyte配列
     */
    public static byte[] dupBytesFromName(final String dupName) {
        // Same search as modeBytesFromName, applied to Dup: exact match on the resolved label,
        // first match wins, and a missing resource stops the search with null.
        byte[] returnObj = null;
        for (Dup dup : Dup.getAll()) {
            String _name = "";
            try {
                _name = RsMs1aApplication.getAppContext().getString(dup.getValue());
            } catch (Resources.NotFoundException e) {
                break;
            }
            if (_name.equals(dupName)) {
                returnObj = dup.getBytes();
                break;
            }
        }
        return returnObj;
    }
    
    /**
     * Mode型の列挙体の値を探し出して、その値を返す.
     * 
     * @param byteinfo Modeを表すbyte配列
     * @return Mode型の値
     */
    public static int modeValueFromBytes(final byte[] byteinfo) {
        // Matches on the first two bytes, so byteinfo needs at least two. The returned value is
        // used in this class as a string resource ID (see modeBytesFromName and labelOrNull); -1
        // means no Mode matched.
        int _value = -1;
        
        for (Mode mode : Mode.getAll()) {
            if (mode.getBytes()[0] == byteinfo[0] && mode.getBytes()[1] == byteinfo[1]) {
                _value = mode.getValue();
                break;
            }
        }
        
        return _value;
    }
    
    /**
     * 引数のDup型を表すbyte配列から、列挙体のvalueを返す.
     * 
     * @param byteinfo DUP情報と一致するByte値
     * @return DUP情報と一致するvalue値
     */
    public static int dupValueFromBytes(final byte[] byteinfo) {
        // One-byte comparison like txStateFromBytes. The returned value is the string resource ID
        // that dupBytesFromName resolves, or -1 when no Dup matches.
        int _value = -1;
        
        for (Dup dup : Dup.getAll()) {
            if (dup.getBytes()[0] == byteinfo[0]) {
                _value = dup.getValue();
                break;
            }
        }
        
        return _value;
    }
    
    /**
     * 例：146.000000MHzをバイト配列(BCD)に変換して返す.
     * 
     * @param srcFrequency 変更前の周波数の文字列
     * @return 変更後の周波数bcdのbyteデータ 
     */
    public static byte[] freqToBytes(final String srcFrequency) {
        // The fallback result is five zero bytes, returned for null, empty or unparsable input.
        // setFreq stores it as is because it has the required length.
        byte[] byteFrequency = new byte[5];
        Arrays.fill(byteFrequency, (byte) 0x00);
        
        if (srcFrequency == null || srcFrequency.equals("")) {
            AppLog.log(0, "co.jp.brisarix.rs_ms1a.data.RadioDataManager", "freqToByteArray():引数不正");
            return byteFrequency;
        }
        
        try {
            byte[] converted = new byte[5];
            // Splits at the decimal point. With no point the fraction bytes stay zero, and
            // anything after a second point is ignored.
            String[] freqArr = srcFrequency.split("\\.");
            /* 小数点以下がある場合だけ前半の処理 */
            if (freqArr.length == 1) {
                Arrays.fill(converted, (byte) 0x00);
            } else {
                // The fraction digits are parsed as an integer and left-padded to six, so six
                // digits are expected. Each pair becomes one BCD byte by adding tens * 6 to the
                // two-digit number, since tens * 10 + units + tens * 6 = tens * 16 + units. For
                // "145.123456", "56" gives 56 + 30 = 86 = 0x56, followed by 0x34 and 0x12, lowest
                // digits first.
                String str = String.format("%06d", Integer.parseInt(freqArr[1]));
                
                converted[0] = (byte) (Integer.parseInt(str.substring(4, 6))
                        + (Integer.parseInt(str.substring(4, 5))) * 6);
                converted[1] = (byte) (Integer.parseInt(str.substring(2, 4))
                        + (Integer.parseInt(str.substring(2, 3)) * 6));
                converted[2] = (byte) (Integer.parseInt(str.substring(0, 2))
                        + (Integer.parseInt(str.substring(0, 1)) * 6));
            }
            
            /* 整数部 */
            String str = String.format("%04d", Integer.parseInt(freqArr[0]));
            
            // The whole part is padded to four digits and packed the same way into bytes 3 and 4.
            // "145" becomes "0145", giving 0x45 and then 0x01, so the full result is {0x56, 0x34,
            // 0x12, 0x45, 0x01}.
            converted[3] = (byte) (Integer.parseInt(str.substring(2, 4))
                    + (Integer.parseInt(str.substring(2, 3))) * 6);
            converted[4] = (byte) (Integer.parseInt(str.substring(0, 2))
                    + (Integer.parseInt(str.substring(0, 1)) * 6));
            return converted;
        } catch (Exception e) {
            // Any parse or substring failure, such as letters in the text, is logged and yields
            // the all-zero array instead of throwing.
            AppLog.log(0, "co.jp.brisarix.rs_ms1a.data.RadioDataManager", "freqToByteArray():周波数byte配列変換失敗");
            return byteFrequency;
        }
    }
    
    /**
     * vox状態の列挙体の値を探し出して、その値を返す.
     * 
     * @param byteinfo voxの状態を表す byte値
     * @return VOX情報と一致するvox状態(value)
     */
    public static int voxValueFromBytes(final byte[] byteinfo) {
        // Same one-byte match as the other lookups; -1 when no Vox entry has that first byte.
        int _value = -1;
        
        for (Vox vox : Vox.getAll()) {
            if (vox.getBytes()[0] == byteinfo[0]) {
                _value = vox.getValue();
                break;
            }
        }
        
        return _value;
    }
    
    /**
     * オフセット周波数の文字列をバイト配列(BCD)に変換して返す.
     * 
     * @param srcFrequency 変更前の周波数の文字列
     * @return 変更後の周波数bcdのbyteデータ
     */
    public static byte[] offsetToBytes(final String srcFrequency) {
        // Three zero bytes are the fallback for null, empty or unparsable input, matching the
        // length setOffsetBytes accepts.
        byte[] byteFrequency = new byte[3];
        Arrays.fill(byteFrequency, (byte) 0x00);
        
        if (srcFrequency == null || srcFrequency.equals("")) {
            AppLog.log(0, "co.jp.brisarix.rs_ms1a.data.RadioDataManager", "offsetFeqToByteArray():引数不正");
            return byteFrequency;
        }
        
        try {
            byte[] converted = new byte[3];
            String[] freqArr = srcFrequency.split("\\.");
            /* 小数点以下がある場合だけ前半の処理 */
            if (freqArr.length == 1) {
                Arrays.fill(converted, (byte) 0x00);
            } else {
                // The fraction is left-justified in four columns and the padding spaces are turned
                // into zeros, so "6" reads as "6000". The first digit pair fills byte 1 and the
                // second fills byte 0, using the same tens * 6 packing as freqToBytes.
                String str = String.format("%-4d", Integer.parseInt(freqArr[1]));
                str = str.replace(" ", "0");
                
                converted[0] = (byte) (Integer.parseInt(str.substring(2, 4))
                        + (Integer.parseInt(str.substring(2, 3))) * 6);
                converted[1] = (byte) (Integer.parseInt(str.substring(0, 2))
                        + (Integer.parseInt(str.substring(0, 1)) * 6));
            }
            
            // The whole part is padded to two digits and packed into byte 2. "0.6" therefore
            // becomes {0x00, 0x60, 0x00}, and "12.5" becomes {0x00, 0x50, 0x12}, where 12 + 1 * 6
            // = 18 = 0x12.
            String str = String.format("%02d", Integer.parseInt(freqArr[0]));
            
            converted[2] = (byte) (Integer.parseInt(str)
                    + (Integer.parseInt(str.substring(0, 1))) * 6);
            return converted;
        } catch (Exception e) {
            AppLog.log(0, "co.jp.brisarix.rs_ms1a.data.RadioDataManager", "offsetFeqToByteArray():オフセット周波数byte配列変換失敗");
            return byteFrequency;
        }
    }
    
    /**
     * 例：82.5Hzをバイト配列(BCD)に変換して返す.
     * 
     * @param srcFrequency 変更前の周波数の文字列
     * @return 変更後の周波数bcdのbyteデータ
     */
    public static byte[] toneFreqToBytes(final String srcFrequency) {
        // Three zero bytes are returned for null or empty text, for text that is not a number, and
        // for values of 100000 or more.
        byte[] byteFrequency = new byte[3];
        Arrays.fill(byteFrequency, (byte) 0x00);
        
        if (srcFrequency == null || srcFrequency.equals("")) {
            AppLog.log(0, "co.jp.brisarix.rs_ms1a.data.RadioDataManager", "toneFeqToByteArray():引数不正");
            return byteFrequency;
        }
        
        try {
            // Parses the text as a double first, so non-numeric or oversized input is rejected
            // before any digit slicing. The 100000 limit matches the five digits the whole part
            // may occupy below.
            double check = Double.valueOf(Double.parseDouble(srcFrequency));
            if (check >= 100000) {
                AppLog.log(0, "co.jp.brisarix.rs_ms1a.data.RadioDataManager",
                        "TONE周波数の文字列が不正です");
                AppLog.log(0, "srcFrequency:", srcFrequency);
                return byteFrequency;
            }
        } catch (Exception e) {
            AppLog.log(0, "co.jp.brisarix.rs_ms1a.data.RadioDataManager",
                    "TONE周波数の文字列が不正です");
            AppLog.log(0, "srcFrequency:", srcFrequency);
            AppLog.logException(e);
            return byteFrequency;
        }
        
        try {
            byte[] converted = new byte[3];
            String[] freqArr = srcFrequency.split("\\.");
            // The whole part is padded to five digits and one fraction digit, or "0", is appended,
            // giving six digits that HexUtil.hexToByte turns into one byte per pair, highest
            // digits first. "88.5" gives "000885" and "100" gives "001000". Any further fraction
            // digits are dropped, so "88.57" is stored as 88.5.
            String str = String.format("%05d", Integer.parseInt(freqArr[0]));
            /* 小数点以下が無い場合 */
            if (freqArr.length == 1) {
                str += "0";
            } else {
                str += freqArr[1].substring(0, 1);
            }
            
            converted[0] = HexUtil.hexToByte(str.substring(0, 2));
            converted[1] = HexUtil.hexToByte(str.substring(2, 4));
            converted[2] = HexUtil.hexToByte(str.substring(4, 6));
            return converted;
        } catch (Exception e) {
            AppLog.log(0, "co.jp.brisarix.rs_ms1a.data.RadioDataManager",
                    "toneFeqToByteArray():トーン周波数byte配列変換失敗");
            return byteFrequency;
        }
    }
    
    /**
     * 引数のbyte配列からdvSendRuleのvalueを返す.
     */
    public static int dvSendRuleFromBytes(final byte[] byteinfo) {
        // One-byte match against each DvSendRule, -1 when none matches. selectDvSendRule goes the
        // other way, from value to bytes.
        int _value = -1;
        
        for (DvSendRule dvSendRule : DvSendRule.getAll()) {
            if (dvSendRule.getBytes()[0] == byteinfo[0]) {
                _value = dvSendRule.getValue();
                break;
            }
        }
        return _value;
    }
    
    /**
     * GPSの状態を列挙体の値を探し出して、その値を返す.
     * 
     * @param byteinfo GPSの状態
     * @return GPSの値
     */
    public static int gpsValueFromBytes(final byte[] byteinfo) {
        // One-byte match against each RadioGps entry, -1 when none matches. selectGpsMode goes the
        // other way.
        int _value = -1;
        
        for (RadioGps radioGps : RadioGps.getAll()) {
            if (radioGps.getBytes()[0] == byteinfo[0]) {
                _value = radioGps.getValue();
                break;
            }
        }
        
        return _value;
    }
    
    /**
     * 先頭が"/"のコールサインを整形する.
     * 
     * @param CS 変換元csを表す文字列
     * @return 変換後の文字列
     */
    public static String formatCallSign(final String CS) {
        // Only call signs starting with "/" are changed: the slash is dropped, and a remainder of
        // exactly seven characters gets a space after its sixth, so "/ABCDEFG" becomes "ABCDEF G".
        // Other remainders come back without the slash, other input comes back unchanged, and a
        // null argument throws.
        String returnObj = CS;
        if (returnObj.startsWith("/")) {
            returnObj = returnObj.substring(1);
            if (7 == returnObj.length()) {
                /* 7文字の場合は6文字目の後にスペースを入れる */
                returnObj = new StringBuilder(returnObj).insert(6, " ").toString();
            }
        }
        return returnObj;
    }
    
    /**
     * 文字列の後ろに続くスペースを削除して文字列を返す.
     * @param str 元となる文字列
     * @return 入力文字列の後ろのスペースだけを削除した文字列
     */
    private static String stripTrailingSpaces(final String str) {
        // Removes one trailing space per pass. Bounding the loop by the original length lets an
        // all-space string end as "" without overrunning; "AB  " becomes "AB". Leading and inner
        // spaces, and other whitespace such as tabs, are kept.
        String sch = " ";
        String strCopy = new String(str);
        for (int i = 0; (i < str.length()) && strCopy.endsWith(sch); i++) {
            String backStrSp = strCopy.substring(0, strCopy.length() - 1);
            strCopy = backStrSp;
        }
        return strCopy;
    }
    
    /**
     * 送信電力のステップ数を返す.
     * @param aCxt context
     * @return powerステップ数
     */
    public final int getPowerSteps(final Activity aCxt) {
        // Compares the stored powerLevel by content with each table of the current radio type:
        // high gives 14, mid 8, low2 6, low1 and type-1 low 4, and slow 2. A level equal to none
        // of these tables, including null, yields -1.
        int _steps = -1;
        if (((RsMs1aApplication) aCxt.getApplication()).getRadioSettings().getRadioType() == 1) {
            /* 機種タイプ1 */
            if (Arrays.equals(powerLevel, CheckTables.POWER_TYPE1_HIGH)) {
                _steps = 14;
            } else if (Arrays.equals(powerLevel, CheckTables.POWER_TYPE1_MID)) {
                _steps = 8;
            } else if (Arrays.equals(powerLevel, CheckTables.POWER_TYPE1_LOW)) {
                _steps = 4;
            }
        } else {
            /* 機種タイプ1以外 */
            if (Arrays.equals(powerLevel, CheckTables.POWER_TYPE2_HIGH)) {
                _steps = 14;
            } else if (Arrays.equals(powerLevel, CheckTables.POWER_TYPE2_MID)) {
                _steps = 8;
            } else if (Arrays.equals(powerLevel, CheckTables.POWER_TYPE2_LOW2)) {
                _steps = 6;
            } else if (Arrays.equals(powerLevel, CheckTables.POWER_TYPE2_LOW1)) {
                _steps = 4;
            } else if (Arrays.equals(powerLevel, CheckTables.POWER_TYPE2_SLOW)) {
                _steps = 2;
            }
        }
        
        return _steps;
    }
    
    /**
     * public;
     * setTxFlag
     * Access method for the txFlag property.
     * 
     * @param value the new value of the txFlag property
     */
    public final void setTxFlag(final byte value) {
        txFlag = value;
    }
    
    /**
     * 引数のvalue値から列挙体の値を探し出して、その値を代入する.
     * 
     * @param value DV送信ルールに関連する値
     */
    public final void selectDvSendRule(final int value) {
        // Stores the first DvSendRule whose value equals the argument. An unknown value leaves
        // dvSendRule unchanged, so it may still be null.
        for (DvSendRule dvSendRule : DvSendRule.getAll()) {
            if (dvSendRule.getValue() == value) {
                setDvSendRule(dvSendRule.getBytes());
                break;
            }
        }
    }
    
    /**
     * labelに対応した送信出力レベルを設定する.
     * 
     * @param aCxt 呼び出し元のActivityのコンテキスト値
     * @param label 変更したい送信出力のリソースID
     */
    public final void setPowerByLabel(final Activity aCxt, final int label) {
        // Uses the same label and table pairs as powerBytesFromLabel but stores the table. A label
        // the current radio type does not accept leaves powerLevel as it was instead of setting
        // null.
        if (((RsMs1aApplication) aCxt.getApplication()).getRadioSettings().getRadioType() == 1) {
            /* 機種タイプ1 */
            switch (label) {
                case R.string.common_str_output_high:
                    setPowerLevel(CheckTables.POWER_TYPE1_HIGH);
                    break;
                case R.string.common_str_output_mid:
                    setPowerLevel(CheckTables.POWER_TYPE1_MID);
                    break;
                case R.string.common_str_output_low:
                    setPowerLevel(CheckTables.POWER_TYPE1_LOW);
                    break;
                default:
                    break;
            }
        } else {
            /* 機種タイプ1以外 */
            switch (label) {
                case R.string.common_str_output_high:
                    setPowerLevel(CheckTables.POWER_TYPE2_HIGH);
                    break;
                case R.string.common_str_output_mid:
                    setPowerLevel(CheckTables.POWER_TYPE2_MID);
                    break;
                case R.string.common_str_output_low2:
                    setPowerLevel(CheckTables.POWER_TYPE2_LOW2);
                    break;
                case R.string.common_str_output_low1:
                    setPowerLevel(CheckTables.POWER_TYPE2_LOW1);
                    break;
                case R.string.common_str_output_slow:
                    setPowerLevel(CheckTables.POWER_TYPE2_SLOW);
                    break;
                default:
                    break;
            }
        }
    }
    
    /**
     * public;
     * updateReflectorName
     * YOURコールsignからレフレクタ名を求めて設定する.
     */
    public final void updateReflectorName(final Context mContext) {
        // Sets the reflector flag first, from the call signs alone: a your call equal to the CQ
        // string with an empty link call, or any your call starting with "/", counts as a
        // reflector.
        if ((yourCallSign.equals(mContext.getString(R.string.common_str_cq_char))
                && linkCall.equals("")) 
                || yourCallSign.startsWith("/")) {
            setReflector(true);
        } else {
            setReflector(false);
        }
        CallSignLookup callSignLookup = new CallSignLookup();
        String _refName = "";
        // An empty your call clears the name and returns before any lookup, but the flag set above
        // is kept.
        if (yourCallSign.equals("")) {
            setReflectorName(_refName);
            return;
        }
        
        // First source: the call sign table, searched by call alone with every other criterion
        // passed as null.
        CallSignInfo callInfo = callSignLookup.findCallSignInfo(mContext, yourCallSign,
                null, null, null, null, null);
        if (callInfo != null && callInfo.name != null) {
            _refName = callInfo.name;
        } else {
            _refName = "";
        }
        
        /** 見つからなければレピータ情報から探す */
        if (_refName.equals("")) {
            // Second source, tried only when the first found no name: the repeater table keyed by
            // the same call. The new RepeaterInfo is replaced by the lookup's result, which may be
            // null.
            RepeaterInfo rptInfo = new RepeaterInfo();
            RepeaterLookup rptLookup = new RepeaterLookup();
            rptInfo = rptLookup.findRepeaterInfo(mContext, yourCallSign);
            if (rptInfo != null && rptInfo.name != null) {
                _refName = rptInfo.name;
            }
        }
        
        /** 見つからなければレフレクタ一覧から探す */
        if (_refName.equals("") && !reflector) {
            // Third source, tried only when there is still no name and the flag is false. The
            // display names in this string array line up by index with
            // CheckTables.REFLECTOR_CALLS, so the array must keep the same order and have at least
            // as many entries.
            String[] items = mContext.getResources()
                    .getStringArray(R.array.to_settings_list_arr_reflector);
            
            for (int ii = 0; ii < CheckTables.REFLECTOR_CALLS.length; ii++) {
                // Index 1 is matched by a prefix and a suffix string rather than by equality, and
                // it skips the exact check below, so REFLECTOR_CALLS[1] is never compared
                // directly.
                if (ii == 1) {
                    /* プレフィックスとサフィックスで判定する */
                    if (yourCallSign.startsWith(
                            mContext.getString(R.string.link_reflector_str_prefix))
                            && yourCallSign.endsWith(
                                    mContext.getString(R.string.link_reflector_str_suffix))) {
                        _refName = items[ii];
                        break;
                    }
                    continue;
                }
                if (yourCallSign.equals(CheckTables.REFLECTOR_CALLS[ii])) {
                    _refName = items[ii];
                    break;
                }
            }
        }
        /** リフレクタ名を設定する */
        setReflectorName(_refName);
    }
    
    /**
     * public;
     * setReflector
     * reflectorのsetterメソッド.
     */
    public final void setReflector(final boolean status) {
        reflector = status;
    }
    
    /**
     * オフセットモードを表すByte配列を記憶する.
     * @param value オフセットモードを含むbyte配列
     */
    public final void setOffsetMode(final byte[] value) {
        // Stored by reference. updateDisplayName compares it by content with
        // CheckTables.OFFSET_MODE_SHIFT.
        offsetMode = value;
    }
    
    /**
     * オフセットモードを表すByte配列を返す.
     * @return オフセットモードを含むbyte配列
     */
    public final byte[] getOffsetMode() {
        return offsetMode;
    }
    
    /**
     * public;
     * getFrequencyString
     * freqBytesを周波数文字列に変換して返す.
     * @param value 未使用
     * @return 周波数文字列
     */
    public final String getFrequencyString(final boolean value) {
        // Builds the text from byte 4 down to byte 0, so the highest BCD digits come first. The
        // boolean parameter is not read.
        String str;
        try {
            str = "";
            /* 1バイトずつBCDから文字列に変換（10進数）. */
            for (int ii = 4; ii >= 0; ii--) {
                // Each byte's hex text is parsed as decimal, so 0x45 gives 45 and 0x05 gives 5,
                // which is later padded to "05". A nibble above 9 throws and sends control to the
                // fallback.
                int tmpInt = Integer.parseInt(
                        Integer.toHexString(0xff & freqBytes[ii]), 10);
                // The point is placed before byte 2, which holds the first two fraction digits:
                // {0x56, 0x34, 0x12, 0x45, 0x01} builds "0145.123456".
                if (ii == 2) {
                    str = str.concat(String.format(".%02d", tmpInt));
                } else {
                    str = str.concat(String.format("%02d", tmpInt));
                }
            }
            /* 前方に付く0を削除する. */
            while (str.startsWith("0")) {
                // Strips leading zeros, giving "145.123456". An all-zero array strips down to
                // ".000000".
                str = str.substring(1, str.length());
            }
            if (str.startsWith(".")) {
                // The restored "0" makes a zero frequency read "0.000000", the same text as the
                // failure fallback. All six fraction digits are always kept.
                str = "0" + str;
            }
        } catch (Exception e) {
            AppLog.log(0, "co.jp.brisarix.rs_ms1a.data.RadioDataManager", "getFrequencyStr():周波数String変換失敗");
            str = "0.000000";
        }
        return str;
    }
    
    /**
     * レピータ名を検索して表示名に設定する.
     * @param mContext context.
     */
    public final void updateDisplayName(final Context mContext) {
        // The name stays empty unless a repeater call is set or the DUP bytes equal the
        // force-lookup table. In either case the call sign table is searched with frequency, mode,
        // tone, DUP and CTCSS criteria.
        String _rptrName = "";
        if (!this.repeaterCall.equals("") || Arrays.equals(shiftDir, CheckTables.DUP_FORCE_LOOKUP)) {
            CallSignLookup cslookup = new CallSignLookup();
            // Starts from the stored frequency text. In shift offset mode the offset is subtracted
            // for DUP minus and added for DUP plus, so 439.5 with a 5.0 minus offset gives 434.5.
            // The six-decimal format below matches the fraction width of getFrequencyString.
            double FreqValue = Double.parseDouble(getFrequencyString(false));
            if (Arrays.equals(offsetMode, CheckTables.OFFSET_MODE_SHIFT)) {
                if (Arrays.equals(shiftDir, CheckTables.DUP_MINUS)) {
                    FreqValue -= getOffsetFreq();
                } else if (Arrays.equals(shiftDir, CheckTables.DUP_PLUS)) {
                    FreqValue += getOffsetFreq();
                }
            }
            String freqStr = String.format("%.6f", FreqValue);
            
            // CTCSS text is passed only when the tone type is plain TONE, and null otherwise; a
            // stored 88.5 becomes "88.5" through Double.toString.
            String ctcss = null;
            if (Arrays.equals(toneType, CheckTables.TONE_TYPE_TONE)) {
                ctcss = Double.toString(getToneFreq());
            }
            
            // Each value lookup returns a string resource ID or -1. labelOrNull turns -1 into
            // null, so the search gets no criterion for a field that matched nothing.
            CallSignInfo callinfo = cslookup.findCallSignInfo(mContext, repeaterCall,
                    freqStr,
                    labelOrNull(modeValueFromBytes(toneMode)),
                    labelOrNull(getToneValue()),
                    labelOrNull(dupValueFromBytes(shiftDir)),
                    ctcss);
            if (callinfo != null && callinfo.name != null) {
                _rptrName = callinfo.name;
            } else {
                _rptrName = "";
            }
        }
        // Always overwrites the display name, with "" when no lookup ran or nothing matched.
        setDisplayName(_rptrName);
    }
    
    /**
     * リソースIDに対応した文字列を返す. -1の場合はnullを返す.
     * @param resId 文字列リソースID
     * @return 文字列、またはnull
     */
    private static String labelOrNull(final int resId) {
        // -1 is the no-match result of the value lookups in this class. Any other ID must be a
        // valid string resource, or getString throws.
        if (resId == -1) {
            return null;
        }
        return RsMs1aApplication.getAppContext().getString(resId);
    }
    
    /**
     * public;
     * getToneMode
     * Access method for the toneMode property.
     * 
     * @return the current value of the toneMode property
     */
    public final byte[] getToneMode() {
        return toneMode;
    }
    
    /**
     * public;
     * selectGpsMode
     * 引数のvalue値に対応したGPS設定を代入する.
     * 
     * @param value GPS設定に関連する値
     */
    public final void selectGpsMode(final int value) {
        // Same pattern as selectDvSendRule: an unknown value leaves gpsMode unchanged.
        for (RadioGps radioGps : RadioGps.getAll()) {
            if (radioGps.getValue() == value) {
                setGpsMode(radioGps.getBytes());
                break;
            }
        }
    }
    
    /**
     * public;
     * setReflectorName
     * reflectorNameのsetterメソッド.
     */
    
    public final void setReflectorName(final String value) {
        reflectorName = value;
    }
    
    /**
     * public;
     * ignoreFlag
     * 何もしない.
     * 
     * @param set_ignoreFlag 動作指定パラメータ
     */
    public final void ignoreFlag(final boolean set_ignoreFlag) {
    }
    
    /**
     * public;
     * setToneMode
     * Access method for the toneMode property.
     * 
     * @param aToneMode the new value of the toneMode property
     */
    public final void setToneMode(final byte[] aToneMode) {
        // Stored by reference. getToneValue, isKnownToneMode and updateDisplayName read it later,
        // comparing it by content with CheckTables.MODE_DV and MODE_LIST.
        toneMode = aToneMode;
    }
    
    /**
     * モードが一覧に含まれるかチェックするメソッド.
     * @return 含まれるとtrue
     */
    public final boolean isKnownToneMode() {
        // Compares by content against each entry of CheckTables.MODE_LIST and stops at the first
        // hit. A null toneMode gives true only if the list holds a null entry.
        boolean flag = false;
        for (int ii = 0; ii < CheckTables.MODE_LIST.length; ii++) {
            if (Arrays.equals(this.toneMode, CheckTables.MODE_LIST[ii])) {
                flag = true;
                break;
            }
        }
        return flag;
    }
    
    /**
     * public;
     * setDisplayName
     * 表示名をセットするメソッド.
     */
    public final void setDisplayName(final String value) {
        displayName = value;
    }
    
    /**
     * public;
     * setEnabled
     * enabledのsetterメソッド.
     */
    public final void setEnabled(final boolean value) {
        enabled = value;
    }
    
    /**
     * public;
     * getShiftDir
     * Access method for the shiftDir property.
     * @return the current value of the shiftDir property
     */
    public final byte[] getShiftDir() {
        return shiftDir;
    }
    
    /**
     * public;
     * setMyCallSign
     * mycallsignのsetterメソッド.
     */
    public final void setMyCallSign(final String value) {
        // Stores the text as given, unlike setMyCallSignBytes, which splits off a memo; each call
        // is also logged.
        this.myCallSign = value;
        AppLog.log(0, "setMyCs():", value);
    }
    
    /**
     * public;
     * setShiftDir
     * Access method for the shiftDir property.
     * 
     * @param aOffsetMode the new value of the shiftDir property
     */
    public final void setShiftDir(final byte[] aOffsetMode) {
        // The value becomes the DUP bytes that updateDisplayName and dupValueFromBytes read.
        shiftDir = aOffsetMode;
    }
    
    /**
     * public;
     * getToneType
     * Access method for the toneType property.
     * 
     * @return the current value of the toneType property
     */
    public final byte[] getToneType() {
        return toneType;
    }
    
    /**
     * public;
     * setMyCallSignMemo
     * mycallsignのメモを記憶する.
     */
    public final void setMyCallSignMemo(final String value) {
        this.myCallSignMemo = value;
        AppLog.log(0, "setMyCsMemo():", myCallSignMemo);
    }
    
    /**
     * public;
     * getTsqlCode
     * Access method for the tsqlCode property.
     * 
     * @return the current value of the tsqlCode property
     */
    public final byte[] getTsqlCode() {
        return tsqlCode;
    }
    
    /**
     * public;
     * getToneValue
     * tone_toneType_tsql_dtcsコードから関連valueを返す.
     */
    public final int getToneValue() {
        // In DV mode only the DVSQL code decides. Otherwise, for the SQL tone type, a TSQL code
        // other than off wins, then a DTCS code other than off. Each match uses only the first
        // byte, and every array read on the branch taken must be non-null and non-empty.
        int _toneValue = -1;
        
        if (Arrays.equals(toneMode, CheckTables.MODE_DV)) {
            for (ToneDvsql toneDvsql : ToneDvsql.getAll()) {
                if (toneDvsql.getBytes()[0] == dvsqlCode[0]) {
                    _toneValue = toneDvsql.getValue();
                    break;
                }
            }
        } else {
            if (Arrays.equals(toneType, CheckTables.TONE_TYPE_SQL)) {
                if (!Arrays.equals(tsqlCode, CheckTables.TSQL_OFF)) {
                    for (ToneTsql toneTsql : ToneTsql.getAll()) {
                        if (toneTsql.getBytes()[0] == tsqlCode[0]) {
                            _toneValue = toneTsql.getValue();
                            break;
                        }
                    }
                } else if (!Arrays.equals(dtcsCode, CheckTables.DTCS_OFF)) {
                    for (ToneDtcs toneDtcs : ToneDtcs.getAll()) {
                        if (toneDtcs.getBytes()[0] == dtcsCode[0]) {
                            _toneValue = toneDtcs.getValue();
                            break;
                        }
                    }
                } else {
                    // With both codes off, falls back to the tone type's own entry in Tone, the
                    // same lookup as the non-SQL branch below.
                    for (Tone tone : Tone.getAll()) {
                        if (tone.getBytes()[0] == toneType[0]) {
                            _toneValue = tone.getValue();
                            break;
                        }
                    }
                }
            } else {
                for (Tone tone : Tone.getAll()) {
                    if (tone.getBytes()[0] == toneType[0]) {
                        _toneValue = tone.getValue();
                        break;
                    }
                }
            }
        }
        // Returns -1 when nothing matches, and updateDisplayName then passes null to the lookup
        // in place of a label.
        return _toneValue;
    }
    
    /**
     * public;
     * setYourCallSign
     * yourcallsignのsetterメソッド.
     */
    public final void setYourCallSign(final String value) {
        this.yourCallSign = value;
    }
    
    /**
     * public;
     * setToneType
     * Access method for the toneType property.
     * 
     * @param value the new value of the toneType property
     */
    public final void setToneType(final byte[] value) {
        toneType = value;
    }
    
    /**
     * public;
     * setRepeaterCall
     * repeaterCallのsetterメソッド.
     */
    public final void setRepeaterCall(final String value) {
        // updateDisplayName runs its lookup whenever this is non-empty, whatever the DUP bytes
        // are.
        this.repeaterCall = value;
    }
    
    /**
     * public;
     * setTsqlCode
     * Access method for the tsqlCode property.
     * 
     * @param value the new value of the tsqlCode property
     */
    public final void setTsqlCode(final byte[] value) {
        tsqlCode = value;
    }
    
    /**
     * public;
     * getSpareA
     * Access method for the spareA property.
     * 
     * @return the current value of the spareA property
     */
    public final byte[] getSpareA() {
        return spareA;
    }
    
    /**
     * public;
     * setLinkCall
     * linkcallsignのsetterメソッド.
     */
    public final void setLinkCall(final String value) {
        // An empty link call together with a CQ your call makes updateReflectorName set the
        // reflector flag.
        this.linkCall = value;
    }
    
    /**
     * public;
     * setDtcsCode
     * Access method for the dtcsCode property.
     * @param value the new value of the dtcsCode property
     */
    public final void setDtcsCode(final byte[] value) {
        dtcsCode = value;
    }
    
    /**
     * public;
     * getPowerLevel
     * Access method for the powerLevel property.
     * 
     * @return the current value of the powerLevel property
     */
    public final byte[] getPowerLevel() {
        // Returns the stored array itself. After setPowerByLabel that is a CheckTables table, so
        // writing into the result alters the shared table.
        return this.powerLevel;
    }
    
    /**
     * public;
     * setFreq
     * freqBytesを、BCDに変換して代入する.
     * @param aObj 設定する周波数文字列
     */
    public final void setFreq(final String aObj) {
        // Invalid text stores five zero bytes rather than keeping the old frequency, because
        // freqToBytes never returns null and its fallback passes the length check.
        setFreqBytes(freqToBytes(aObj));
    }
    
    /**
     * public;
     * setDvsqlCode
     * Access method for the dvsqlCode property.
     * 
     * @param value the new value of the dvsqlCode property
     */
    public final void setDvsqlCode(final byte[] value) {
        // Stored by reference. getToneValue reads its first byte in DV mode, so it must be
        // non-empty by then.
        dvsqlCode = value;
    }
    
    /**
     * public;
     * getDvSendRule
     * Access method for the dvSendRule property.
     * @return the current value of the dvSendRule property
     */
    public final byte[] getDvSendRule() {
        return dvSendRule;
    }
    
    /**
     * public;
     * setSpareA
     * Access method for the spareA property.
     * 
     * @param value the new value of the spareA property
     */
    public final void setSpareA(final byte[] value) {
        spareA = value;
    }
    
    /**
     * public;
     * getGpsMode
     * Access method for the gpsMode property.
     * 
     * @return the current value of the gpsMode property
     */
    public final byte[] getGpsMode() {
        return gpsMode;
    }
    
    /**
     * オフセット周波数を、BCDに変換して代入する.
     * @param aObj 設定するオフセット周波数文字列
     */
    public final void setOffsetFreq(final String aObj) {
        // Same as setFreq for the offset: invalid text stores three zero bytes.
        setOffsetBytes(offsetToBytes(aObj));
    }
    
    /**
     * public;
     * getReflector
     * Access method for the reflector property.
     * @return the current value of the reflector property
     */
    public final boolean getReflector() {
        return reflector;
    }
    
    /**
     * public;
     * getReflectorName
     * reflectorNameのgetterメソッド.
     */
    public final String getReflectorName() {
        // Holds whatever the last updateReflectorName call found, or "".
        return reflectorName;
    }
    
    /**
     * public;
     * setPowerLevel
     * Access method for the powerLevel property.
     * 
     * @param value the new value of the powerLevel property
     */
    public final void setPowerLevel(final byte[] value) {
        // No length or table check is done, so any array, including null, is accepted.
        // getPowerSteps returns -1 for one that equals no table.
        powerLevel = value;
    }
    
    /**
     * getDisplayName.
     * @return 表示名文字列
     */
    public final String getDisplayName() {
        return displayName;
    }
    
    /**
     * public;
     * setDvSendRule
     * Access method for the dvSendRule property.
     * 
     * @param value the new value of the dvSendRule property
     */
    public final void setDvSendRule(final byte[] value) {
        dvSendRule = value;
    }
    
    /**
     * public;
     * getMyCallSign
     * mycallsignのgetterメソッド.
     */
    public final String getMyCallSign() {
        // Each read is logged along with the call sign text.
        AppLog.log(0, "getMyCs():", myCallSign);
        return myCallSign;
    }
    
    /**
     * public;
     * setToneFreq
     * TONE周波数を、BCDに変換して代入する.
     * @param aObj aObj
     */
    public final void setToneFreq(final String aObj) {
        // Assigned directly instead of through setToneFreqBytes. toneFreqToBytes returns a
        // three-byte array on every path, so the length rule still holds.
        this.toneFreqBytes = toneFreqToBytes(aObj);
        
    }
    
    /**
     * public;
     * getMyCallSignMemo
     * mycallsignメモのgetterメソッド.
     */
    public final String getMyCallSignMemo() {
        AppLog.log(0, "getMyCsMemo():", myCallSignMemo);
        return myCallSignMemo;
    }
    
    /**
     * public;
     * setExtraText
     * Access method for the extraText property.
     * 
     * @param value the new value of the extraText property
     */
    public final void setExtraText(final String value) {
        extraText = value;
    }
    
    /**
     * public;
     * setGpsMode
     * Access method for the gpsMode property.
     * 
     * @param value the new value of the gpsMode property
     */
    public final void setGpsMode(final byte[] value) {
        gpsMode = value;
    }
    
    /**
     * public;
     * getYourCallSign
     * yourcallsignのgetterメソッド.
     */
    public final String getYourCallSign() {
        return this.yourCallSign;
    }
    
    /**
     * public;
     * getRepeaterCall
     * repeaterCallのgetterメソッド.
     * @return repeaterCall
     */
    public final String getRepeaterCall() {
        return this.repeaterCall;
    }
    
    /**
     * public;
     * setMyCallSignBytes
     * byte配列からmycallsignとメモを設定する.
     */
    public final void setMyCallSignBytes(final byte[] args) {
        // The bytes are decoded with the platform default charset and passed through that call.
        // The text it returns is then split after its eighth character.
        String csStr = android.support.v4.a.a.d(
                new String(args));
        // Over eight characters: the first eight, trimmed, are the call sign and the rest is the
        // memo, so a 12-character text gives a 4-character memo. Eight or fewer: the whole text,
        // untrimmed, is the call sign and the memo is cleared.
        if (csStr.length() > 8) {
            this.myCallSign = csStr.substring(0, 8).trim();
            this.myCallSignMemo = csStr.substring(8);
        } else {
            this.myCallSign = csStr;
            this.myCallSignMemo = "";
        }
        AppLog.log(0, "setMyCs() myCs:", myCallSign);
        AppLog.log(0, "setMyCs() myCsMemo:", myCallSignMemo);
    }
    
    /**
     * public;
     * getLinkCall
     * linkCallのgetterメソッド.
     * @return linkCall
     */
    public final String getLinkCall() {
        return this.linkCall;
    }
    
    /**
     * public;
     * setYourCallSignBytes
     * byte配列からyourcallsignを設定する.
     */
    public final void setYourCallSignBytes(final byte[] byteinfo) {
        // Only exactly eight ASCII bytes survive the decode, and trailing padding spaces are then
        // removed: "ABC" followed by five spaces becomes "ABC". Any other length gives "".
        String csStr = getStringFromBytesFortheASCII(byteinfo, 8);
        yourCallSign = stripTrailingSpaces(csStr);
    }
    
    /**
     * offsetのgetterメソッド.
     * double.
     * @return OFFSETfreq
     */
    public final double getOffsetFreq() {
        double returnValue = 0;
        
        // Reads the hex text's third pair as the whole part and its first two pairs, in reverse
        // order, as the fraction: text "006000" for {0x00, 0x60, 0x00} reads "00.6000" = 0.6,
        // which reverses offsetToBytes.
        String tmpStr = HexUtil.toHexString(this.offsetBytes);
        returnValue = Double.parseDouble(tmpStr.substring(4, 6) + "." + tmpStr.substring(2, 4)
                + tmpStr.substring(0, 2));
        
        return returnValue;
    }
    
    /**
     * public;
     * setRepeaterCallBytes
     * byte配列からrepeaterCallを設定する.
     */
    public final void setRepeaterCallBytes(final byte[] byteinfo) {
        // Same eight-byte decode and trailing-space strip as setYourCallSignBytes. A wrong length
        // stores "", which updateDisplayName treats as no repeater call.
        String csStr = getStringFromBytesFortheASCII(byteinfo, 8);
        repeaterCall = stripTrailingSpaces(csStr);
    }
    
    /**
     * getterメソッド.
     * @return Tone周波数
     */
    public final double getToneFreq() {
        double returnValue = 0;
        
        // Reads the first five hex digits as the whole part and the sixth as the single fraction
        // digit: text "000885" reads "00088.5" = 88.5, which reverses toneFreqToBytes.
        String tmpStr = HexUtil.toHexString(toneFreqBytes);
        returnValue = Double.parseDouble(tmpStr.substring(0, 5) + "." + tmpStr.substring(5, 6));
        
        return returnValue;
    }
    
    /**
     * public;
     * setLinkCallBytes
     * byte配列からlinkcallsignを設定する.
     */
    public final void setLinkCallBytes(final byte[] byteinfo) {
        // Same eight-byte decode and strip. An empty result here is what lets a CQ your call count
        // as a reflector.
        String csStr = getStringFromBytesFortheASCII(byteinfo, 8);
        linkCall = stripTrailingSpaces(csStr);
    }
    
    /**
     * public;
     * getExtraText
     * extraTextのgetterメソッド.
     * 
     * @return the current value of the extraText property
     */
    public final String getExtraText() {
        return extraText;
    }
    
    /**
     * public;
     * setFreqBytes
     * Access method for the freqBytes property.
     * @param aFreqBytes the new value of the freqBytes property
     */
    public final void setFreqBytes(final byte[] aFreqBytes) {
        // Null or arrays of any other length are ignored and the old value is kept, so
        // getFrequencyString can always index bytes 0 to 4.
        if (aFreqBytes != null && aFreqBytes.length == 5) {
            freqBytes = aFreqBytes;
        }
    }
    
    /**
     * public;
     * getTxFlag
     * Access method for the txFlag property.
     * @return the current value of the txFlag property
     */
    public final byte getTxFlag() {
        return txFlag;
    }
    
    /**
     * public;
     * setOffsetBytes
     * Access method for the offsetBytes property.
     * @param aOffsetBytes the new value of the offsetBytes property
     */
    public final void setOffsetBytes(final byte[] aOffsetBytes) {
        // Only three-byte arrays replace the offset; others are ignored, so getOffsetFreq always
        // sees three bytes.
        if (aOffsetBytes != null && aOffsetBytes.length == 3) {
            offsetBytes = aOffsetBytes;
        }
    }
    
    /**
     * public;
     * setToneFreqBytes
     * Access method for the toneFreqBytes property.
     * @param aToneFreqBytes the new value of the toneFreqBytes property
     */
    public final void setToneFreqBytes(final byte[] aToneFreqBytes) {
        // Only three-byte arrays replace the tone frequency; others are ignored, so getToneFreq
        // always sees three bytes.
        if (aToneFreqBytes != null && aToneFreqBytes.length == 3) {
            toneFreqBytes = aToneFreqBytes;
        }
    }
    
    /**
     * public;
     * isEnabled
     * enabledのgetterメソッド.
     * @return enabled
     */
    public final boolean isEnabled() {
        return enabled;
    }
}
