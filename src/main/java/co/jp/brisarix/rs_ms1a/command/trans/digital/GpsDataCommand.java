/*
 * Decodes a position report frame whose first byte selects one of four layouts, filling public
 * fields that callers read after checking valid. parse dispatches on the type's ordinal and the
 * exact length to parseCommon (42 bytes), parseObject (52), parseItem (45) or parseExtended (49).
 * The item and extended parsers rebuild a 42-byte common block, padding missing fields with 0xFF,
 * so parseCommon does the shared callsign, position, motion, time and grid-locator work. Fields
 * are overwritten but never cleared, so values from an earlier frame that the new layout does not
 * touch remain.
 */
package co.jp.brisarix.rs_ms1a.command.trans.digital;

import co.jp.brisarix.rs_ms1a.CommonEnum;
import command.CommandResult;
import app.callbacks.RadioDataUtils;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

public final class GpsDataCommand extends CommandResult {
    public boolean valid;
    public CommonEnum.GpsDataDprsType dataType;
    public String callsign;
    public String ssid;
    public String source;
    public String latitudeText;
    public String longitudeText;
    /**
     * Null when absent; otherwise scaled by 0.1 and signed by a separate sign byte.
     */
    public BigDecimal altitude;
    /**
     * Parsed as an integer; 1000 when its leading byte is 0xFF.
     */
    public int speed;
    public BigDecimal bearing;
    public String time;
    /**
     * dopValue, satelliteCount, speedKmh and courseDegrees each fall back to 10 when their byte is
     * 0xFF.
     */
    public int dopValue;
    public int satelliteCount;
    public int speedKmh;
    public int courseDegrees;
    /**
     * Empty when either coordinate equals -200.0 or when the locator computation throws.
     */
    public String gridLocator;
    public String objectName;
    public String itemName;
    public String objectStatus;
    public String itemStatus;
    public int rangeValue;
    public BigDecimal courseValue;
    public BigDecimal altitudeValue;
    public BigDecimal heightValue;
    public BigDecimal speedValue;
    public BigDecimal gainValue;
    public BigDecimal lossValue;
    public int precision;
    public BigDecimal offsetValue;
    /**
     * Raw lists that isValidPrefix fills on first use and keeps for later calls; both are null
     * until then.
     */
    public ArrayList digitCodes;
    public ArrayList letterCodes;

    /**
     * Strips the type byte, then accepts the frame only if the remaining length matches its type:
     * ordinal 0 needs 42 bytes, 1 needs 52, 2 needs 45 and 3 needs 49. Any exception, such as
     * reading data[0] from an empty array, ends with valid false.
     */
    @Override
    public final void parse(byte[] data) {
        valid = false;

        try {
            byte dt = data[0];
            dataType = CommonEnum.GpsDataDprsType.fromValue(dt);
            // From here on, every offset used in the helpers is relative to the byte after the
            // type byte.
            data = Arrays.copyOfRange(data, 1, data.length);

            switch (dataType.ordinal()) {
                case 3:
                    if (data.length == 49) {
                        if (parseExtended(data)) {
                            valid = true;
                        } else {
                            valid = false;
                        }
                    } else {
                        valid = false;
                    }
                    break;
                case 2:
                    if (data.length == 45) {
                        if (parseItem(data)) {
                            valid = true;
                        } else {
                            valid = false;
                        }
                    } else {
                        valid = false;
                    }
                    break;
                case 0:
                    if (data.length == 42) {
                        if (parseCommon(data)) {
                            valid = true;
                        } else {
                            valid = false;
                        }
                    } else {
                        valid = false;
                    }
                    break;
                case 1:
                    if (data.length == 52) {
                        if (parseObject(data)) {
                            valid = true;
                        } else {
                            valid = false;
                        }
                    } else {
                        valid = false;
                    }
                    break;
                default:
                    valid = false;
                    break;
            }
        } catch (Exception e) {
            valid = false;
        }
    }

    /**
     * Tests whether a callsign suffix is one of the allowed codes: a decimal string from 0 to 15,
     * or one or two upper-case letters. The lists are built once; digitCodes holds 16 entries and
     * letterCodes holds 26 + 26*26 = 702, in the order A, AA, AB … AZ, B, BA. Matching is exact
     * and case-sensitive, so "9" and "AB" pass while "16", "ab" and "ABC" fail.
     */
    public final boolean isValidPrefix(String prefix) {
        if (digitCodes == null) {
            digitCodes = new ArrayList();
            for (int i = 0; i < 0x10; i++) {
                digitCodes.add(String.format(Locale.JAPAN, "%d", i));
            }
        }

        if (letterCodes == null) {
            letterCodes = new ArrayList();
            for (int i = (int) 'A'; i < (int) 'A' + 0x1A; i++) {
                letterCodes.add(String.valueOf((char) i));
                for (int j = (int) 'A'; j < (int) 'A' + 0x1A; j++) {
                    letterCodes.add(String.valueOf((char) i) + String.valueOf((char) j));
                }
            }
        }

        return digitCodes.indexOf(prefix) > -1 || letterCodes.indexOf(prefix) > -1;
    }

    /**
     * Reads a 45-byte item frame: the name is the 9 bytes at 35 and the status byte is at 44,
     * where 0x01 means live, 0x00 means killed and any other value fails. The first 35 bytes are
     * then passed to parseCommon as a 42-byte block.
     */
    public final boolean parseItem(byte[] data) {
        byte[] b_0 = new byte[9];
        System.arraycopy(data, 35, b_0, 0, 9);
        byte[] b_3 = new byte[1];
        System.arraycopy(data, 44, b_3, 0, 1);
        try {
            itemName = new String(b_0, "Shift_JIS").trim();
        } catch (UnsupportedEncodingException e) {
            return false;
        }
        if (b_3[0] == (byte) 0x01) {
            itemStatus = "Live Item";
        } else if (b_3[0] == (byte) 0x00) {
            itemStatus = "Killed Item";
        } else {
            return false;
        }

        // Rebuilds the common layout. Bytes 0-30 keep their offsets, seven 0xFF bytes fill the
        // time slot at 31-37, and item bytes 31-34 move to 38-41. 31 + 7 + 4 = 42, so time comes
        // out empty.
        ByteBuffer buffer = ByteBuffer.allocate(42);
        buffer.put(Arrays.copyOfRange(data, 0, 31));
        buffer.put(new byte[]{(byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF});
        buffer.put(Arrays.copyOfRange(data, 31, 35));

        if (parseCommon(buffer.array()))
            return true;
        else
            return false;
    }

    /**
     * Object frames carry the full common block first. The name (9 bytes at 42) and the status
     * byte (at 51, 0x01 live, 0x00 killed, others fail) are read, then the whole 52-byte array is
     * passed on; parseCommon reads only its first 42 bytes.
     */
    public final boolean parseObject(byte[] data) {
        byte[] b_0 = new byte[9];
        System.arraycopy(data, 42, b_0, 0, 9);
        byte[] b_3 = new byte[1];
        System.arraycopy(data, 51, b_3, 0, 1);
        try {
            objectName = new String(b_0, "Shift_JIS").trim();
        } catch (UnsupportedEncodingException e) {
            return false;
        }
        if (b_3[0] == (byte) 0x01) {
            objectStatus = "Live Object";
        } else if (b_3[0] == (byte) 0x00) {
            objectStatus = "Killed Object";
        } else {
            return false;
        }

        if (parseCommon(data))
            return true;
        else
            return false;
    }

    // A leading 0xFF byte marks a field as not present
    public final boolean parseCommon(byte[] data) {
        // Layout of the 42-byte block: callsign 0-8, source 9-10, latitude 11-15, longitude 16-21,
        // altitude 22-25, speed 26-27, bearing 28-30, time 31-37, then one byte each for dopValue,
        // satelliteCount, speedKmh and courseDegrees at 38-41. Returns false on a bad sign byte,
        // an unparsable number or a malformed callsign. Fields decoded before a failure keep their
        // new values.
        String tempCallsign;

        byte[] b_0 = new byte[9];
        System.arraycopy(data, 0, b_0, 0, 9);
        try {
            tempCallsign = new String(b_0, "Shift_JIS").trim();
        } catch (UnsupportedEncodingException e) {
            return false;
        }

        byte[] b_1 = new byte[2];
        System.arraycopy(data, 9, b_1, 0, 2);
        try {
            // Both bytes must be 0xFF for the source to be NMEA; the source value also decides the
            // default ssid further down.
            if (b_1[0] == (byte) 0xFF && b_1[1] == (byte) 0xFF) {
                source = "NMEA";
            } else {
                source = new String(b_1, "Shift_JIS").trim();
            }
        } catch (UnsupportedEncodingException e) {
            return false;
        }
        byte[] b_2 = new byte[5];
        System.arraycopy(data, 11, b_2, 0, 5);
        byte[] b_3 = new byte[6];
        System.arraycopy(data, 16, b_3, 0, 6);
        String tempAltitude = "";
        byte[] b_4 = new byte[4];
        System.arraycopy(data, 22, b_4, 0, 4);
        if (b_4[0] != (byte) 0xFF) {
            try {
                byte[] temp = new byte[3];
                System.arraycopy(data, 22, temp, 0, 3);
                // The first three bytes hold the value and byte 25 is the sign (0x00 positive,
                // 0x01 negative, anything else fails). The text from bytesToHex is read as a
                // decimal number and scaled by 0.1, so text "012345" with sign 0x01 gives -1234.5.
                tempAltitude = RadioDataUtils.bytesToHex(temp);
                altitude = new BigDecimal(tempAltitude);
                if (b_4[3] == (byte) 0x00) {
                    altitude = altitude.multiply(new BigDecimal("0.1"));
                } else if (b_4[3] == (byte) 0x01) {
                    altitude = altitude.multiply(new BigDecimal("-0.1"));
                } else {
                    return false;
                }
            } catch (NumberFormatException e) {
                return false;
            }
        } else {
            altitude = null;
        }
        byte[] b_6 = new byte[2];
        System.arraycopy(data, 26, b_6, 0, 2);
        if (b_6[0] != (byte) 0xFF) {
            try {
                // The hex text is parsed as a decimal integer. Text containing A-F makes parseInt
                // throw, which rejects the whole frame.
                int i = Integer.parseInt(RadioDataUtils.bytesToHex(b_6));
                speed = i;
            } catch (NumberFormatException e) {
                return false;
            }
        } else {
            speed = 1000;
        }
        byte[] b_7 = new byte[3];
        System.arraycopy(data, 28, b_7, 0, 3);
        if (b_7[0] != (byte) 0xFF) {
            try {
                // Scaled by 0.1, so text "003600" gives 360.0; null when absent.
                bearing = new BigDecimal(RadioDataUtils.bytesToHex(b_7));
                bearing = bearing.multiply(new BigDecimal("0.1"));
            } catch (NumberFormatException e) {
                return false;
            }
        } else {
            bearing = null;
        }
        byte[] b_8 = new byte[7];
        System.arraycopy(data, 31, b_8, 0, 7);
        if (b_8[0] != (byte) 0xFF) {
            time = RadioDataUtils.bytesToHex(b_8);
            StringBuffer buf = new StringBuffer(time);
            // Keeps characters 8-13 of the text as three colon-joined pairs, so text ending in
            // 123456 becomes 12:34:56. Text shorter than 14 characters throws
            // StringIndexOutOfBoundsException out of this method.
            time = (buf.substring(8, 10) + ":" + buf.substring(10, 12) + ":" + buf.substring(12, 14));
        } else {
            time = "";
        }
        byte[] b_9 = new byte[1];
        System.arraycopy(data, 38, b_9, 0, 1);
        // This field and the next three follow one pattern: a decimal parse of the hex text, or 10
        // when the byte is 0xFF.
        if (b_9[0] != (byte) 0xFF) {
            try {
                int i = Integer.parseInt(RadioDataUtils.bytesToHex(b_9));
                dopValue = i;
            } catch (NumberFormatException e) {
                return false;
            }
        } else {
            dopValue = 10;
        }
        byte[] b_10 = new byte[1];
        System.arraycopy(data, 39, b_10, 0, 1);
        if (b_10[0] != (byte) 0xFF) {
            try {
                int i = Integer.parseInt(RadioDataUtils.bytesToHex(b_10));
                satelliteCount = i;
            } catch (NumberFormatException e) {
                return false;
            }
        } else {
            satelliteCount = 10;
        }
        byte[] b_11 = new byte[1];
        System.arraycopy(data, 40, b_11, 0, 1);
        if (b_11[0] != (byte) 0xFF) {
            try {
                int i = Integer.parseInt(RadioDataUtils.bytesToHex(b_11));
                speedKmh = i;
            } catch (NumberFormatException e) {
                return false;
            }
        } else {
            speedKmh = 10;
        }
        byte[] b_12 = new byte[1];
        System.arraycopy(data, 41, b_12, 0, 1);
        if (b_12[0] != (byte) 0xFF) {
            try {
                int i = Integer.parseInt(RadioDataUtils.bytesToHex(b_12));
                courseDegrees = i;
            } catch (NumberFormatException e) {
                return false;
            }
        } else {
            courseDegrees = 10;
        }

        // Splits on '-'. "ABC" gives ssid "-0", or "" when the source is NMEA. "ABC-9" gives
        // callsign ABC and ssid "-9". "ABC-XYZ" keeps ABC but drops the suffix, because
        // isValidPrefix rejects it. "A-B-C" fails. "ABC-" yields one part, because split drops
        // trailing empty strings.
        String[] tempCalls = tempCallsign.split("-");
        if (tempCalls.length == 1) {
            callsign = tempCalls[0];
            if (source.equals("NMEA")) {
                ssid = "";
            } else {
                ssid = "-0";
            }
        } else if (tempCalls.length == 2) {
            callsign = tempCalls[0];
            try {
                if (isValidPrefix(tempCalls[1])) {
                    ssid = "-" + tempCalls[1];
                } else {
                    ssid = "";
                }
            } catch (Exception e) {
                return false;
            }
        } else {
            return false;
        }

        // The text fields are set even when a coordinate is -200.0; only the locator below is
        // skipped in that case.
        Double latitude = RadioDataUtils.parseDmsToDouble(RadioDataUtils.bytesToCoordinate(b_2));
        Double longitude = RadioDataUtils.parseDmsToDouble(RadioDataUtils.bytesToCoordinate(b_3));
        latitudeText = latitude.toString();
        longitudeText = longitude.toString();
        // Grid locator from latitude/longitude
        String tempString = "";
        if (latitude != -200.0 && longitude != -200.0) {
            try {
                // Adds 90 to latitude and divides by 10, and adds 180 to longitude and divides by
                // 20, each to 10 decimals. The integer part then picks the field letter and the
                // first decimal picks the square digit. Example: latitude 35.5 gives 12.5500000000
                // and longitude 139.75 gives 15.9875000000.
                String yyy = String.format(Locale.JAPAN, "%.10f", new BigDecimal("" + latitude).add(new BigDecimal("90")).divide(new BigDecimal("10"), 10, RoundingMode.HALF_UP));
                String xxx = String.format(Locale.JAPAN, "%.10f", new BigDecimal("" + longitude).add(new BigDecimal("180")).divide(new BigDecimal("20"), 10, RoundingMode.HALF_UP));

                // Longitude comes first. In the example this gives letters[15] then letters[12],
                // followed by the digits 9 and 5.
                tempString = RadioDataUtils.letters[Integer.parseInt(xxx.substring(0, xxx.indexOf(".")))];
                tempString += RadioDataUtils.letters[Integer.parseInt(yyy.substring(0, yyy.indexOf(".")))];
                tempString += xxx.substring(xxx.indexOf(".") + 1, xxx.indexOf(".") + 2);
                tempString += yyy.substring(yyy.indexOf(".") + 1, yyy.indexOf(".") + 2);
                // The nine digits after the first decimal are read as an integer and divided by
                // 1e8, giving ten times the fraction of the square. Multiplying by 2.4 maps this
                // to 0-23.99, and the integer part picks the subsquare letter. Example: 875000000
                // gives 8.75 * 2.4 = 21.0, so letters[21]; for latitude, 500000000 gives 12.0, so
                // letters[12].
                if (Double.parseDouble(xxx.substring(xxx.indexOf(".") + 2)) == 0) {
                    tempString += RadioDataUtils.letters[0];
                } else {
                    BigDecimal dataLatitude = new BigDecimal(xxx.substring(xxx.indexOf(".") + 2));
                    String tempData = dataLatitude.divide(new BigDecimal("100000000"), 10, RoundingMode.HALF_UP).multiply(new BigDecimal("2.4")).toString();
                    tempData = tempData.substring(0, tempData.indexOf("."));
                    tempString += RadioDataUtils.letters[Integer.parseInt(tempData)];
                }

                if (Double.parseDouble(yyy.substring(yyy.indexOf(".") + 2)) == 0) {
                    tempString += RadioDataUtils.letters[0];
                } else {
                    BigDecimal dataLatitude = new BigDecimal(yyy.substring(yyy.indexOf(".") + 2));
                    String tempData = dataLatitude.divide(new BigDecimal("100000000"), 10, RoundingMode.HALF_UP).multiply(new BigDecimal("2.4")).toString();
                    tempData = tempData.substring(0, tempData.indexOf("."));
                    tempString += RadioDataUtils.letters[Integer.parseInt(tempData)];
                }
            } catch (Exception e) {
                // Any failure here, such as an index outside letters, leaves the locator empty
                // without failing the frame.
                tempString = "";
            }
        }
        gridLocator = tempString;

        return true;
    }

    /**
     * Reads a 49-byte extended frame. Bytes 0-21 hold callsign, source and position, and 22-28
     * hold time. Then come range 29-30, course 31-32, altitude 33-34, height 35-37, speed 38-39,
     * gain 40-41, loss 42-43, precision 44-45 and offset 46-48. Range and precision are integers
     * that default to 1000; the rest are scaled by 0.1 and are null when absent. These fields are
     * set before parseCommon runs, so they remain even if it fails.
     */
    public final boolean parseExtended(byte[] data) {
        byte[] b_0 = new byte[2];
        System.arraycopy(data, 29, b_0, 0, 2);
        if (b_0[0] != (byte) 0xFF) {
            try {
                int i = Integer.parseInt(RadioDataUtils.bytesToHex(b_0));
                rangeValue = i;
            } catch (NumberFormatException e) {
                return false;
            }
        } else {
            rangeValue = 1000;
        }
        byte[] b_1 = new byte[2];
        System.arraycopy(data, 31, b_1, 0, 2);
        if (b_1[0] != (byte) 0xFF) {
            try {
                courseValue = new BigDecimal(RadioDataUtils.bytesToHex(b_1));
                courseValue = courseValue.multiply(new BigDecimal("0.1"));
            } catch (NumberFormatException e) {
                return false;
            }
        } else {
            courseValue = null;
        }
        byte[] b_2 = new byte[2];
        System.arraycopy(data, 33, b_2, 0, 2);
        if (b_2[0] != (byte) 0xFF) {
            try {
                altitudeValue = new BigDecimal(RadioDataUtils.bytesToHex(b_2));
                altitudeValue = altitudeValue.multiply(new BigDecimal("0.1"));
            } catch (NumberFormatException e) {
                return false;
            }
        } else {
            altitudeValue = null;
        }
        String tempAltitude = "";
        byte[] b_3 = new byte[3];
        System.arraycopy(data, 35, b_3, 0, 3);
        // Two value bytes plus a sign byte at 37, following the same rule as altitude in
        // parseCommon.
        if (b_3[0] != (byte) 0xFF) {
            try {
                byte[] temp = new byte[2];
                System.arraycopy(data, 35, temp, 0, 2);
                tempAltitude = RadioDataUtils.bytesToHex(temp);
                heightValue = new BigDecimal(tempAltitude);
                if (b_3[2] == (byte) 0x00) {
                    heightValue = heightValue.multiply(new BigDecimal("0.1"));
                } else if (b_3[2] == (byte) 0x01) {
                    heightValue = heightValue.multiply(new BigDecimal("-0.1"));
                } else {
                    return false;
                }
            } catch (NumberFormatException e) {
                return false;
            }
        } else {
            heightValue = null;
        }
        byte[] b_4 = new byte[2];
        System.arraycopy(data, 38, b_4, 0, 2);
        if (b_4[0] != (byte) 0xFF) {
            try {
                speedValue = new BigDecimal(RadioDataUtils.bytesToHex(b_4));
                speedValue = speedValue.multiply(new BigDecimal("0.1"));
            } catch (NumberFormatException e) {
                return false;
            }
        } else {
            speedValue = null;
        }
        byte[] b_5 = new byte[2];
        System.arraycopy(data, 40, b_5, 0, 2);
        if (b_5[0] != (byte) 0xFF) {
            try {
                gainValue = new BigDecimal(RadioDataUtils.bytesToHex(b_5));
                gainValue = gainValue.multiply(new BigDecimal("0.1"));
            } catch (NumberFormatException e) {
                return false;
            }
        } else {
            gainValue = null;
        }
        byte[] b_6 = new byte[2];
        System.arraycopy(data, 42, b_6, 0, 2);
        if (b_6[0] != (byte) 0xFF) {
            try {
                lossValue = new BigDecimal(RadioDataUtils.bytesToHex(b_6));
                lossValue = lossValue.multiply(new BigDecimal("0.1"));
            } catch (NumberFormatException e) {
                return false;
            }
        } else {
            lossValue = null;
        }
        byte[] b_7 = new byte[2];
        System.arraycopy(data, 44, b_7, 0, 2);
        if (b_7[0] != (byte) 0xFF) {
            try {
                int i = Integer.parseInt(RadioDataUtils.bytesToHex(b_7));
                precision = i;
            } catch (NumberFormatException e) {
                return false;
            }
        } else {
            precision = 1000;
        }
        byte[] b_8 = new byte[3];
        System.arraycopy(data, 46, b_8, 0, 3);
        if (b_8[0] != (byte) 0xFF) {
            try {
                offsetValue = new BigDecimal(RadioDataUtils.bytesToHex(b_8));
                offsetValue = offsetValue.multiply(new BigDecimal("0.1"));
            } catch (NumberFormatException e) {
                return false;
            }
        } else {
            offsetValue = null;
        }
        // Rebuilds a 42-byte common block. Bytes 0-21 stay unchanged, nine 0xFF bytes blank
        // altitude, speed and bearing (22-30), time moves from 22-28 to 31-37, and four 0xFF bytes
        // blank 38-41; 22 + 9 + 7 + 4 = 42. parseCommon therefore sets altitude and bearing to
        // null, speed to 1000 and the four single-byte fields to 10.
        ByteBuffer buffer = ByteBuffer.allocate(42);
        buffer.put(Arrays.copyOfRange(data, 0, 22));
        buffer.put(new byte[]{(byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF});
        buffer.put(Arrays.copyOfRange(data, 22, 29));
        buffer.put(new byte[]{(byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF});

        if (parseCommon(buffer.array()))
            return true;
        else
            return false;
    }
}
