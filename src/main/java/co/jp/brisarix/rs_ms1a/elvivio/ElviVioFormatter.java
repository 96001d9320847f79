/*
 * Converts HistoryEntry records into separator-delimited text lines whose 37 fields follow
 * columnNames, and buildHeaderLine produces the matching header. Instances also act as a small
 * holder: dialogView, dateCallback and target are untyped. The date dialog stores its layout and
 * listeners there, while fillFormFromReceive, fillFormWithStatusCommand and clearRecord treat
 * target as a HistoryEntry and dialogView as ChannelSettings. The fill methods write strings that
 * formatRecord later reads back, such as the receivedDate text it reparses and the power, height,
 * gain and directivity numbers it uses as table indexes.
 */
package co.jp.brisarix.rs_ms1a.elvivio;

import android.widget.DatePicker;
import android.widget.LinearLayout;

import app.callbacks.RadioDataUtils;
import app.radio.ChannelSettings;
import app.radio.HistoryEntry;
import app.radio.RadioConfig;
import co.jp.brisarix.rs_ms1a.CommonEnum;
import co.jp.brisarix.rs_ms1a.R;
import co.jp.brisarix.rs_ms1a.command.trans.digital.DvRxCallsignCommand;
import co.jp.brisarix.rs_ms1a.command.trans.digital.GpsDataCommand;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class ElviVioFormatter {

    /**
     * Column titles in the order formatRecord writes its fields. Header and rows line up only
     * while both keep the same 37 entries in the same order.
     */
    public static final String[] columnNames = new String[]{
            "Frequency",
            "Mode",
            "Caller",
            "/",
            "Called",
            "Rx RPT1",
            "Rx RPT2",
            "Message",
            "Status",
            "Received date",
            "BK",
            "EMR",
            "Latitude",
            "Longitude",
            "Altitude",
            "SSID",
            "D-PRS Symbol",
            "Course",
            "Speed",
            "Power",
            "Height",
            "Gain",
            "Directivity",
            "Object/Item Name",
            "Data Type",
            "Temperature",
            "Rainfall",
            "Rainfall (24 Hours)",
            "Rainfall (Midnight)",
            "Wind Direction",
            "Wind Speed",
            "Gust Speed",
            "Barometric",
            "Humidity",
            "GPS Time Stamp",
            "GPS Message",
            "Format"
    };

    /**
     * Holds the date picker layout (a LinearLayout) in the dialog flow, but fillFormFromReceive
     * casts it to ChannelSettings, so its type depends on which flow set it.
     */
    public Object dialogView;
    /**
     * Set by DatePickerClickListener to the listener used for the dialog's positive button.
     */
    public Object dateCallback;
    /**
     * Holds a DialogClickListener in the date dialog flow and a HistoryEntry for the fill and
     * clear methods. Any other type makes those casts throw.
     */
    public Object target;

    /**
     * Joins all titles with separator and ends the line with CRLF. With "," the line starts
     * "Frequency,Mode,Caller,/,Called" and ends "GPS Message,Format\r\n".
     */
    public static String buildHeaderLine(String separator) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < 37; i++) {
            s.append(columnNames[i]);
            // Stops before appending a separator after the last title, so the header has no
            // trailing separator.
            if (i == columnNames.length-1) break;
            s.append(separator);
        }
        s.append("\r\n");
        return s.toString();
    }

    /**
     * Builds one CRLF-terminated line of 37 fields in columnNames order. Any exception is
     * swallowed and yields "", so the whole record is dropped rather than partly written. Causes
     * include a non-numeric number, a table index out of range or a null field. The record passed
     * in may be modified, because its frequency can be cleared.
     */
    public static String formatRecord(HistoryEntry record, String decimalSeparator, String separator, String dateFormat) {
        StringBuilder buff = new StringBuilder();
        try {
            // Drop the frequency when it does not match the reference frequency
            if (!record.frequency.isEmpty() && !record.referenceFrequency.isEmpty() ) {
                try {
                    // The comparison is numeric, so "145.0" and "145.00" count as equal. A value
                    // that cannot be parsed also clears the frequency.
                    if (Double.parseDouble(record.frequency) != Double.parseDouble(record.referenceFrequency)) {
                        record.frequency = "";
                    }
                } catch (Exception e1) {
                    record.frequency = "";
                }
            }
            // Index 1 of decimalSeparators selects comma decimals. Dots then become commas here
            // and for latitude, longitude and speed, but not for altitude or the weather values.
            if (decimalSeparator.equals(RadioConfig.decimalSeparators[1])) {
                buff
                        .append(RadioDataUtils.removeSeparators(record.frequency).replace(".", ","))
                        .append(separator);
            } else {
                buff
                        .append(RadioDataUtils.removeSeparators(record.frequency))
                        .append(separator);
            }
            // Mode is always the fixed text DV. The message goes through sanitize instead of
            // removeSeparators.
            buff
                    .append("DV")
                    .append(separator)
                    .append(RadioDataUtils.removeSeparators(record.caller))
                    .append(separator)
                    .append(RadioDataUtils.removeSeparators(record.callerSuffix))
                    .append(separator)
                    .append(RadioDataUtils.removeSeparators(record.called))
                    .append(separator)
                    .append(RadioDataUtils.removeSeparators(record.rxRpt1))
                    .append(separator)
                    .append(RadioDataUtils.removeSeparators(record.rxRpt2))
                    .append(separator)
                    .append(RadioDataUtils.sanitize(record.message))
                    .append(separator);

            // An uplink marker replaces the status text in the Status column.
            if (RadioDataUtils.removeSeparators(record.uplink).equals("UPLINK")) {
                buff.append("RPT UP")
                        .append(separator);
            } else {
                buff
                        .append(record.statusText)
                        .append(separator);
            }
            // receivedDate must parse as a Japanese MEDIUM date and must contain a space. Its date
            // part is reformatted with dateFormat and cut to 10 characters, then the second
            // space-separated token is appended unchanged. A pattern that yields fewer than 10
            // characters makes substring throw and drops the record.
            Date date = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.JAPAN).parse(record.receivedDate);
            SimpleDateFormat df = (SimpleDateFormat) DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.JAPAN);
            df.applyPattern(dateFormat);
            String date101 = record.receivedDate;
            String[] date101Arr = date101.split(" ");
            date101 = df.format(date).substring(0, 10) + " " + date101Arr[1];
            buff
                    .append(date101)
                    .append(separator);
            // BK and EMR are separate columns. The one matching bkEmr gets "*" and the other stays
            // empty; any other value leaves both empty.
            if (record.bkEmr.equals("BK")) {
                buff.append("*");
                buff.append(separator);
                buff.append("");
                buff.append(separator);
            } else if (record.bkEmr.equals("EMR")) {
                buff.append("");
                buff.append(separator);
                buff.append("*");
                buff.append(separator);
            } else {
                buff.append("");
                buff.append(separator);
                buff.append("");
                buff.append(separator);
            }

            if (decimalSeparator.equals(RadioConfig.decimalSeparators[1])) {
                buff.append(RadioDataUtils.removeSeparators(record.latitude).replace(".", ","));
            } else {
                buff.append(RadioDataUtils.removeSeparators(record.latitude));
            }
            buff.append(separator);

            if (decimalSeparator.equals(RadioConfig.decimalSeparators[1])) {
                buff.append(RadioDataUtils.removeSeparators(record.longitude).replace(".", ","));
            } else {
                buff.append(RadioDataUtils.removeSeparators(record.longitude));
            }
            buff.append(separator);
            // Empty stays empty. Otherwise "123.45" becomes "123.5" and "100" becomes "100.0".
            if (record.altitude.equals("")) {
                buff.append(record.altitude);
                buff.append(separator);
            } else {
                // Always keep one decimal place
                BigDecimal b = BigDecimal.valueOf(Double.parseDouble(record.altitude)).setScale(1, RoundingMode.HALF_UP);
                buff.append(b.toString());
                buff.append(separator);
            }
            // Only the exact value "-0" is wrapped in parentheses, after removeSeparators.
            if (record.ssid.equals("-0")) {
                buff
                        .append("(" + RadioDataUtils.removeSeparators(record.ssid) + ")");
            } else {
                buff
                        .append(RadioDataUtils.removeSeparators(record.ssid));
            }
            buff.append(separator);
            buff
                    .append(RadioDataUtils.removeSeparators(RadioDataUtils.getIconLabel(record.symbol)))
                    .append(separator)
                    .append(RadioDataUtils.removeSeparators(record.course))
                    .append(separator);
            if (record.speed.equals("")) {
                buff.append(record.speed);
                buff.append(separator);
            } else {
                // new BigDecimal(double) keeps the double's exact binary value. So "0.15", stored
                // slightly below 0.15, rounds to "0.1".
                BigDecimal b = new BigDecimal(Double.parseDouble(record.speed)).setScale(1, RoundingMode.HALF_UP);
                if (decimalSeparator.equals(RadioConfig.decimalSeparators[1])) {
                    buff.append(b.toString().replace(".", ","));
                } else {
                    buff.append(b.toString());

                }

                buff.append(separator);
            }
            if (record.power.equals("")) {
                buff.append(record.power);
                buff.append(separator);
            } else {
                // power, height, gain and directivity hold integer indexes into
                // AprsSymbols.beamTable. Each reads a different column (1, 2, 4 and 5) of its row,
                // and an index out of range drops the record.
                buff.append(AprsSymbols.beamTable[Integer.parseInt(RadioDataUtils.removeSeparators(record.power))][1]).append(separator);
            }
            if (record.height.equals("")) {
                buff.append(record.height);
                buff.append(separator);
            } else {
                buff.append(AprsSymbols.beamTable[Integer.parseInt(RadioDataUtils.removeSeparators(record.height))][2]).append(separator);
            }
            if (record.gain.equals("")) {
                buff.append(record.gain);
                buff.append(separator);
            } else {
                buff.append(AprsSymbols.beamTable[Integer.parseInt(RadioDataUtils.removeSeparators(record.gain))][4]).append(separator);
            }
            if (record.directivity.equals("")) {
                buff.append(record.directivity);
                buff.append(separator);
            } else {
                buff.append(AprsSymbols.beamTable[Integer.parseInt(RadioDataUtils.removeSeparators(record.directivity))][5]).append(separator);
            }

            // The object name takes precedence over the item name when both are set.
            if (!record.objectName.equals("")) {
                buff.append(RadioDataUtils.removeSeparators(record.objectName));
            } else if (!record.itemName.equals("")) {
                buff.append(RadioDataUtils.removeSeparators(record.itemName));
            } else {
                buff.append("");
            }

            buff.append(separator);
            buff
                    .append(RadioDataUtils.removeSeparators(record.dataType))
                    .append(separator);

            // Temperature, the three rainfall values, wind speed, gust speed and barometric each
            // round to one decimal like altitude, and an empty value passes through.
            if (record.temperature.equals("")) {
                buff.append(record.temperature);
                buff.append(separator);
            } else {
                BigDecimal b = BigDecimal.valueOf(Double.parseDouble(record.temperature)).setScale(1, RoundingMode.HALF_UP);
                buff.append(b.toString());
                buff.append(separator);
            }
            if (record.rainfall.equals("")) {
                buff.append(record.rainfall);
                buff.append(separator);
            } else {
                BigDecimal b = BigDecimal.valueOf(Double.parseDouble(record.rainfall)).setScale(1, RoundingMode.HALF_UP);
                buff.append(b.toString());
                buff.append(separator);
            }
            if (record.rainfall24Hours.equals("")) {
                buff.append(record.rainfall24Hours);
                buff.append(separator);
            } else {
                BigDecimal b = BigDecimal.valueOf(Double.parseDouble(record.rainfall24Hours)).setScale(1, RoundingMode.HALF_UP);
                buff.append(b.toString());
                buff.append(separator);
            }
            if (record.rainfallMidnight.equals("")) {
                buff.append(record.rainfallMidnight);
                buff.append(separator);
            } else {
                BigDecimal b = BigDecimal.valueOf(Double.parseDouble(record.rainfallMidnight)).setScale(1, RoundingMode.HALF_UP);
                buff.append(b.toString());
                buff.append(separator);
            }
            buff
                    .append(RadioDataUtils.removeSeparators(record.windDirection))
                    .append(separator);
            if (record.windSpeed.equals("")) {
                buff.append(record.windSpeed);
                buff.append(separator);
            } else {
                BigDecimal b = BigDecimal.valueOf(Double.parseDouble(record.windSpeed)).setScale(1, RoundingMode.HALF_UP);
                buff.append(b.toString());
                buff.append(separator);
            }
            if (record.gustSpeed.equals("")) {
                buff.append(record.gustSpeed);
                buff.append(separator);
            } else {
                BigDecimal b = BigDecimal.valueOf(Double.parseDouble(record.gustSpeed)).setScale(1, RoundingMode.HALF_UP);
                buff.append(b.toString());
                buff.append(separator);
            }

            if (record.barometric.equals("")) {
                buff.append(record.barometric);
                buff.append(separator);
            } else {
                BigDecimal b = BigDecimal.valueOf(Double.parseDouble(record.barometric)).setScale(1, RoundingMode.HALF_UP);
                buff.append(b.toString());
                buff.append(separator);
            }

            buff
                    .append(RadioDataUtils.removeSeparators(record.humidity))
                    .append(separator);
            // Combine today's date with the GPS time stamp
            String d = RadioDataUtils.formatJapaneseDate(new Date());
            // Only the first 11 characters of the current date text are kept, so this column
            // depends on the day of export, not on receivedDate.
            d = d.substring(0, 11);
            String s = d + record.gpsTimeStamp;
            d = RadioDataUtils.formatGmtDateTime(s);
            // When formatGmtDateTime returns 8 or more characters only the last 8 are kept;
            // shorter results are written whole.
            if (d.length() > 7) {
                buff
                        .append(RadioDataUtils.removeSeparators(d.substring(d.length() - 8)));
            } else {
                buff
                        .append(RadioDataUtils.removeSeparators(d));
            }
            buff
                    .append(separator)
                    .append(RadioDataUtils.sanitize(record.gpsMessage))
                    .append(separator)
                    .append(record.format);
            // The row ends with a separator after the format field, then CRLF.
            buff.append(separator);
            buff.append("\r\n");
            return buff.toString();
        } catch (Exception e) {
        }
        // Reached only after an exception, so callers get an empty string for a failed record.
        return "";
    }

    /**
     * Reads the picker in dialogView and returns year/month/day zero-padded to 4, 2 and 2 digits.
     * getMonth is 0-based, so a value of 5 is written as "06".
     */
    public String getSelectedDate() {
        String s;
        DatePicker datePicker = (DatePicker) ((LinearLayout) dialogView).findViewById(R.id.datePicker);
        s = String.format(
                Locale.JAPAN,
                "%04d",
                new Object[]{
                        Integer.valueOf(datePicker.getYear())
                }
        )
                + "/" + String.format(
                Locale.JAPAN,
                "%02d",
                new Object[]{
                        Integer.valueOf(datePicker.getMonth() + 1)
                }
        )
                + "/" + String.format(
                Locale.JAPAN,
                "%02d",
                new Object[]{
                        Integer.valueOf(datePicker.getDayOfMonth())
                }
        );

        return s;
    }

    /**
     * Fills the HistoryEntry in target from a received callsign command. An invalid command leaves
     * the entry untouched. An exception partway through leaves it partly filled, and the caller
     * gets no signal.
     */
    public void fillFormFromReceive(DvRxCallsignCommand cmd) {
        if (!cmd.valid) return;
        HistoryEntry r = (HistoryEntry)this.target;

        try {
            // Only the relay connect type marks the uplink; every other case clears it.
            if (cmd.connectType == CommonEnum.kDvConnectType.Relay) {
                r.uplink = "UPLINK";
            } else {
                if (RadioDataUtils.trimTrailingSpaces(cmd.myCallsign).isEmpty()) {
                    r.uplink = "";
                } else {
                    r.uplink = "";
                }
            }

            // BK takes precedence over EMR when both flags are set.
            if (cmd.bk == CommonEnum.kBk.Yes) {
                r.bkEmr = "BK";
            } else if (cmd.emr == CommonEnum.kEmr.Receive) {
                r.bkEmr = "EMR";
            } else {
                r.bkEmr = "";
            }

            if (cmd.header2 == CommonEnum.kDvRxCallsignHeader2.NoRes) {
                r.statusText = "UR?";
            } else if (cmd.header2 == CommonEnum.kDvRxCallsignHeader2.NoRelay) {
                r.statusText = "RPT?";
            } else {
                r.statusText = "";
            }

            // The command's rpt1, rpt2, ur, my and my-suffix callsigns fill caller, callerSuffix,
            // called, rxRpt1 and rxRpt2 in that order, with trailing spaces trimmed.
            r.caller = RadioDataUtils.trimTrailingSpaces(cmd.rpt1Callsign);
            r.callerSuffix = RadioDataUtils.trimTrailingSpaces(cmd.rpt2Callsign);
            r.called = RadioDataUtils.trimTrailingSpaces(cmd.urCallsign);
            r.rxRpt1 = RadioDataUtils.trimTrailingSpaces(cmd.myCallsign);
            r.rxRpt2 = RadioDataUtils.trimTrailingSpaces(cmd.myCallsignSuffix);

            // Here dialogView must hold a ChannelSettings, not a layout.
            ChannelSettings ch = (ChannelSettings) dialogView;
            r.frequency = ch.getFrequency();

            // Stamped with the current time; formatRecord later reparses this text and splits it
            // on a space.
            r.receivedDate = RadioDataUtils.formatJapaneseDate(new Date());

        } catch (Exception e) {
        }
    }

    /**
     * Copies position and station data from a GPS command into target. Missing values become empty
     * strings: altitude and speed when null, and course when cmd.speed holds 1000.
     */
    public void fillFormWithStatusCommand(GpsDataCommand cmd) {
        final HistoryEntry c = (HistoryEntry)this.target;
        c.gpsData = cmd.callsign;
        c.ssid = cmd.ssid;
        c.symbol = cmd.source;
        c.latitude = cmd.latitudeText;
        c.longitude = cmd.longitudeText;
        c.mobileFlag = cmd.gridLocator;
        BigDecimal altitude = cmd.altitude;
        if (altitude != null) {
            c.altitude = altitude.toString();
        } else {
            c.altitude = "";
        }
        int course = cmd.speed;
        if (course != 1000) {
            c.course = String.valueOf(course);
        } else {
            c.course = "";
        }
        BigDecimal speed = cmd.bearing;
        if (speed != null) {
            c.speed = speed.toString();
        } else {
            c.speed = "";
        }
        c.gpsTimeStamp = cmd.time;

        // Stored as plain numbers, which formatRecord uses as beamTable row indexes.
        c.power = "" + cmd.dopValue;
        c.height = "" + cmd.satelliteCount;
        c.gain = "" + cmd.speedKmh;
        c.directivity = "" + cmd.courseDegrees;
        c.receivedDate = RadioDataUtils.formatJapaneseDate(new Date());
        // Without course and speed but with power/height/gain/directivity data the station is fixed
        if (cmd.speed == 1000 && cmd.bearing == null) {
            // Any of the four values differing from 10 makes the station fixed. For example, speed
            // 1000, bearing null and dopValue 3 gives "fixed", while all four at 10 gives
            // "mobile".
            if (cmd.dopValue != 10 || cmd.satelliteCount != 10
                    || cmd.speedKmh != 10 || cmd.courseDegrees != 10
            ) {
                c.format = "fixed";
            } else {
                c.format = "mobile";
            }
        } else {
            c.format = "mobile";
        }
    }

    /**
     * Resets target to empty strings, sets distance to 0.0 and sets pinCode and version to "0".
     * Returns false instead of throwing when target is null or not a HistoryEntry.
     */
    public boolean clearRecord() {
        try {
            HistoryEntry c = (HistoryEntry)this.target;

            c.caller = "";
            c.callerType = "";
            c.called = "";
            c.calledType = "";
            c.rxRpt1 = "";
            c.rxRpt1Type = "";
            c.rxRpt2 = "";
            c.frequency = "";
            c.statusText = "";
            c.uplink = "";

            c.bkEmr = "";

            c.receivedDate = "";
            c.message = "";

            c.latitude = "";
            c.longitude = "";
            c.mobileFlag = "";
            c.altitude = "";
            c.course = "";
            c.speed = "";
            c.distance = 0.0;
            c.address = "";

            c.gpsTimeStamp = "";

            c.ssid = "";
            c.symbol = "";
            c.gpsMessage = "";
            c.power = "";
            c.height = "";
            c.gain = "";
            c.directivity = "";
            c.objectName = "";
            c.itemName = "";
            c.dataType = "";
            c.windDirection = "";
            c.windSpeed = "";
            c.gustSpeed = "";
            c.temperature = "";
            c.rainfall = "";
            c.rainfall24Hours = "";
            c.rainfallMidnight = "";
            c.humidity = "";
            c.barometric = "";
            c.format = "";
            c.pinCode = "0";
            c.version = "0";
            c.referenceFrequency = "";
            return true;
        } catch (Exception ex) {
            return false;
        }
    }
}
