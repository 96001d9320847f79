package app.radio;

/**
 * One row of the RepeaterList table; field names follow the columns as RepeaterListTblCtl reads and
 * writes them (group_no -> groupNo, repeater_call_sign -> repeaterCallSign, ...).
 */
public class RepeaterEntry {
    /** _id; 0 for an entry not yet stored. */
    public int id;
    public int groupNo;
    public String groupName;
    public String repeaterName;
    public String repeaterSubName;
    public String mode;
    public String repeaterCallSign;
    public String gatewayCallSign;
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
}
