/*
 * Builds one outgoing position report as a byte array from the object's public fields. buildPacket
 * assembles a body from the name, the source ID, the time, the latitude and longitude with status
 * characters between them, the comment and the transport end marker. It then computes a CRC-16
 * over that body and prefixes the transport header marker, the text "CRC", the checksum as four
 * hex digits and a separator byte. A null suffix, source ID, comment or time format is replaced in
 * the field itself, so a call changes the object.
 */
package co.jp.brisarix.library.command.data;

import co.jp.brisarix.library.communication.TransportManager;
import app.callbacks.RadioDataUtils;

import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public final class DvDprsTxData {

    public String name;
    public String suffix;
    public String sourceId;
    public String statusCode;
    public Date timestamp;
    public String comment;
    public double latitude;
    public double longitude;
    public TimeFormat timeFormat;

    public enum TimeFormat { DHM, /* 日時分 (ddHHmmz) */ HMS }

    private static final byte[] crcSeparator = { (byte)0x2c };
    private static final byte[] addressSeparator = { (byte)0x3e };
    private static final byte[] callSeparator = { (byte)0x3a };
    private static final byte[] positionSeparator = { (byte)0x2f };
    private static final byte[] noTimeMarker = { (byte)0x21 };
    private static final byte[] timePrefix = { (byte)0x2f };

    public static final byte[] header = { (byte)0x24, (byte)0x24, (byte)0x43, (byte)0x52, (byte)0x43 };

    public static final byte[] terminator = { (byte)0x0d };

    public static final byte[] colonSeparator = { (byte)0x3a };

    public DvDprsTxData() {
    }

    /**
     * Any exception while building makes this return null instead of throwing, so callers must
     * check the result before sending it.
     */
    public final byte[] buildPacket() {
        try {
            String tmpName;
            String tmpNameStrUTF8;
            String tmpNameStrSJIS;

            if (suffix == null) {
                suffix = "";
            }

            tmpName = name;
            // 最後の空白以降を除き、9文字以内に収まる場合のみ接尾辞を付ける
            tmpNameStrUTF8 = tmpName;
            // An empty name skips both the trimming and the suffix. Example: name "ABC DEF" with
            // suffix "-7" loses " DEF" to give "ABC", and "ABC-7" has 5 characters, so it is kept.
            // With suffix "-1234567" the result has 10 characters, so plain "ABC" is used instead.
            if (!tmpName.isEmpty()) {
                int pos = tmpName.lastIndexOf(" ");
                if (pos >= 0) {
                    tmpName = tmpName.substring(0, pos);
                }
                tmpNameStrUTF8 = tmpName + suffix;
                if (tmpNameStrUTF8.length() > 9) {
                    tmpNameStrUTF8 = tmpName;
                }
            }

            tmpNameStrSJIS = tmpNameStrUTF8;

            // getBytes() with no argument uses the platform default charset, so a name can encode
            // to more bytes than it has characters. Every buffer below is therefore sized from
            // byte arrays, not from string lengths.
            byte[] tmpNameBytes = tmpNameStrSJIS.getBytes();
            byte[] addressSeparatorBytes = addressSeparator;

            if (sourceId == null) {
                sourceId = "";
            }

            byte[] sourceIdBytes = sourceId.getBytes();
            byte[] callSeparatorBytes = callSeparator;

            byte[] timeBytes;
            if (timestamp != null) {
                // A missing format is written back to the field as HMS, so later calls also use
                // HMS.
                if (timeFormat == null) {
                    timeFormat = TimeFormat.HMS;
                }

                String timeString;
                StringBuilder stringBuilder;
                switch (timeFormat) {
                    case DHM:
                        // DHM gives the UTC day, hour and minute followed by "z": the 5th at 14:30
                        // UTC becomes "051430z".
                        SimpleDateFormat dhmFormat = new SimpleDateFormat("ddHHmm", Locale.US);
                        dhmFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                        timeString = dhmFormat.format(timestamp);
                        stringBuilder = new StringBuilder();
                        timeString = stringBuilder.append(timeString).append("z").toString();
                        break;
                    case HMS:
                    default:
                        // HMS gives the UTC hours, minutes and seconds followed by "h": 14:30:05
                        // UTC becomes "143005h".
                        SimpleDateFormat hmsFormat = new SimpleDateFormat("HHmmss", Locale.US);
                        hmsFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                        timeString = hmsFormat.format(timestamp);
                        stringBuilder = new StringBuilder();
                        timeString = stringBuilder.append(timeString).append("h").toString();
                        break;
                }

                byte[] timeStringBytes = timeString.getBytes();

                // The time field is the prefix byte followed by the 7-character string, 8 bytes
                // for either format.
                ByteBuffer timeBuffer = ByteBuffer.allocate(timePrefix.length + timeStringBytes.length);
                timeBuffer.put(timePrefix);
                timeBuffer.put(timeStringBytes);
                timeBytes = timeBuffer.array();
            } else {
                timeBytes = noTimeMarker;
            }

            byte[] latitudeBytes = RadioDataUtils.latitudeToBytes(String.valueOf(latitude));
            byte[] longitudeBytes = RadioDataUtils.longitudeToBytes(String.valueOf(longitude));

            String tempString1Str = "";
            String tempString2Str = "";

            // A status code is used only if it has exactly two characters: the first goes after
            // the latitude and the second after the longitude. Any other length puts nothing in
            // either place.
            if (statusCode.length() == 2) {
                tempString1Str = statusCode.substring(0, 1);
                tempString2Str = statusCode.substring(1, 2);
            }

            byte[] stateCode1Bytes = tempString1Str.getBytes();
            byte[] stateCode2Bytes = tempString2Str.getBytes();
            byte[] positionSeparatorBytes = positionSeparator;
            if (comment == null) {
                comment = "";
            }

            byte[] commentBytes = comment.getBytes();
            byte[] endMarkerBytes = TransportManager.END_MARKER;

            // The buffer is sized to the exact sum of its parts, so array() returns only the
            // written bytes with no trailing zeros. The put calls below must write exactly these
            // parts.
            ByteBuffer bodyBuffer = ByteBuffer.allocate(tmpNameBytes.length + addressSeparatorBytes.length + sourceIdBytes.length + callSeparatorBytes.length + timeBytes.length + latitudeBytes.length + stateCode1Bytes.length + longitudeBytes.length + stateCode2Bytes.length + positionSeparatorBytes.length + commentBytes.length + endMarkerBytes.length);

            bodyBuffer.put(tmpNameBytes);
            bodyBuffer.put(addressSeparatorBytes);
            bodyBuffer.put(sourceIdBytes);
            bodyBuffer.put(callSeparatorBytes);
            bodyBuffer.put(timeBytes);
            bodyBuffer.put(latitudeBytes);
            bodyBuffer.put(stateCode1Bytes);
            bodyBuffer.put(longitudeBytes);
            bodyBuffer.put(stateCode2Bytes);
            bodyBuffer.put(positionSeparatorBytes);
            bodyBuffer.put(commentBytes);
            bodyBuffer.put(endMarkerBytes);
            byte[] body = bodyBuffer.array();
            // The checksum covers the whole body, end marker included, but not the header marker,
            // the "CRC" text or the checksum digits, which are added in front later.
            int crc = crc16(body, body.length);

            String crcStr = Integer.toHexString(crc).toUpperCase(Locale.ENGLISH);

            // Left-pads the uppercase hex to four digits; crc16 masks its result to 16 bits, so
            // the string never has more than four. Example: 0x3A gives "3A", then "03A", then
            // "003A".
            for (int i = 0; i < 4; ++i) {
                if (crcStr.length() < 4) {
                    crcStr = "0" + crcStr;
                } else {
                    break;
                }
            }

            byte[] crcBytes = crcStr.getBytes();
            byte[] crcSeparatorBytes = crcSeparator;

            byte[] CRCIDMarker = "CRC".getBytes();
            byte[] startMarkerBytes = TransportManager.HEADER_MARKER;

            // Final layout: header marker, "CRC", four hex digits, separator byte, body.
            ByteBuffer packet = ByteBuffer.allocate(startMarkerBytes.length + CRCIDMarker.length + crcBytes.length + crcSeparatorBytes.length + body.length);

            packet.put(startMarkerBytes);
            packet.put(CRCIDMarker);
            packet.put(crcBytes);
            packet.put(crcSeparatorBytes);
            packet.put(body);

            RadioDataUtils.bytesToHex(packet.array());

            String byteArrayToSJIS = new String(packet.array(), "Shift_JIS");

            return packet.array();

        } catch (Exception e) {

        }

        return null;
    }

    /**
     * Processes the first len bytes least significant bit first, using 0x8408 (0x1021 with its
     * bits reversed). It starts the register at 0xFFFF and inverts it at the end, so the result
     * lies in 0 to 0xFFFF.
     */
    private static int crc16(byte[] bytes, int len) {

        /* 多項式0x11021 */
        int poly = 0x8408;
        int crc = 0xFFFF;

        for (int i = 0; i < len; ++i) {
            int b = bytes[i] & 0xFF;
            for (int bits = 0; bits < 8; ++bits) {
                // When the low bits of the data byte and the register differ, both shift right and
                // the polynomial is XORed into the register; otherwise both only shift.
                boolean bit = ((b ^ crc) & 1) == 1;
                b >>>= 1;
                crc >>>= 1;
                if (bit) {
                    crc ^= poly;
                }
            }
        }

        return (~crc & 0xFFFF);
    }

}
