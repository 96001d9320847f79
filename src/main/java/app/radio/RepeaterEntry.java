/*
 * Flat holder for one repeater record plus the extra values the DR screen shows with it. Fields
 * are public and mutable, and there is no logic.
 */
package app.radio;

/**
 * One row of the RepeaterList table; field names follow the columns as RepeaterListTblCtl reads and
 * writes them (group_no -> groupNo, repeater_call_sign -> repeaterCallSign, ...).
 */
public class RepeaterEntry {
    /** _id; 0 for an entry not yet stored. */
    public int id;
    /**
     * id, groupNo, rpt1use and outputLevel are ints, and every other table value is held as text.
     */
    public int groupNo;
    public String groupName;
    public String repeaterName;
    public String repeaterSubName;
    public String mode;
    public String repeaterCallSign;
    public String gatewayCallSign;
    /**
     * Frequency, offset, position and coordinates keep their stored text form and are not parsed
     * numbers.
     */
    public String frequency;
    public String duplicate;
    public String tone;
    public String repeaterTone;
    public String offset;
    public int rpt1use;
    public String position;
    public String latitude;
    public String longitude;
    public String utcOffset;
    public String band;

    // Row values the DR screen's repeater search and list read but the RepeaterList table has no
    // column for; they stay empty.
    public String region = "";
    /**
     * Initialised to empty strings, so readers never meet null here unless some code assigns it.
     */
    public String dtcs = "";
    public String dvFlag = "";
    public String dvLabel = "";
    public String memo = "";
    public String category = "";
    public String crossCall = "";
    public String crossOffset = "";
    public String unproto = "";
    public String txPower = "";
    public String powerSave = "";
    public String pressure = "";
    /** 1 high, else low output. */
    public int outputLevel;
}
