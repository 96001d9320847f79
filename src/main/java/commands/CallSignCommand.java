/*
 * parse cuts a reply of 24 bytes or more into three 8-byte US-ASCII fields and keeps each one
 * twice: padded in urCall, rpt1Call, rpt2Call and callsign1-3, and trimmed in callsign, dvCallsign
 * and suffix.
 */
package commands;

import java.nio.charset.StandardCharsets;

import command.CommandResult;

/**
 * The DV TX call signs UR / RPT1 / RPT2, 8 characters each (24 bytes). A read fills urCall,
 * rpt1Call and rpt2Call (trailing spaces kept) and their views callsign (UR), dvCallsign (RPT1)
 * and suffix (RPT2); a set sends encoded.
 */
public class CallSignCommand extends CommandResult {
    public String urCall = "";
    public String rpt1Call = "";
    public String rpt2Call = "";
    public String callsign1 = "";
    public String callsign2 = "";
    public String callsign3 = "";
    public String callsign = "";
    public String dvCallsign = "";
    public String suffix = "";

    @Override
    public void parse(byte[] data) {
        // Bytes past 24 are ignored; a shorter reply changes no field, and every field starts
        // empty rather than null; handleData runs either way.
        if (data != null && data.length >= 24) {
            urCall = new String(data, 0, 8, StandardCharsets.US_ASCII);
            rpt1Call = new String(data, 8, 8, StandardCharsets.US_ASCII);
            rpt2Call = new String(data, 16, 8, StandardCharsets.US_ASCII);
            callsign1 = urCall;
            callsign2 = rpt1Call;
            callsign3 = rpt2Call;
            callsign = urCall.trim();
            dvCallsign = rpt1Call.trim();
            suffix = rpt2Call.trim();
        }
        handleData(data);
    }
}
