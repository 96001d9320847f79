/*
 * Defines the import columns of a repeater list, each with a numeric position, a header label and
 * a flag saying whether the column is required. Values run from 0 to 17 in declaration order, so
 * each value equals the constant's ordinal. getValue exposes that number through the ResultCode
 * interface. Only RPT_CALLSIGN has required set to true.
 */
package co.jp.brisarix.rs_ms1a.approot.dialog.file;

import co.jp.brisarix.library.enums.EnumLookup;
import co.jp.brisarix.library.enums.ResultCode;

public enum ImportCsvAnalyze$RPT_List_Column implements ResultCode {
    GROUP_NO              (0x00000000, "Group No", false),
    GROUP_NAME       (0x00000001, "Group Name", false),
    NAME                    (0x00000002, "Name", false),
    SUB_NAME             (0x00000003, "Sub Name", false),
    RPT_CALLSIGN      (0x00000004, "Repeater Call Sign", true),
    GW_CALLSIGN       (0x00000005, "Gateway Call Sign", false),
    GWIP_ADDRESS      (0x00000006, "Gateway IP Address", false),
    FREQ                      (0x00000007, "Frequency", false),
    DUP                       (0x00000008, "Dup", false),
    OFFSET                (0x00000009, "Offset", false),
    MODE                   (0x0000000A, "Mode", false),
    TONE                     (0x0000000B, "TONE", false),
    RPT_TONE              (0x0000000C, "Repeater Tone", false),
    RPT1USE               (0x0000000D, "RPT1USE", false),
    POSITION              (0x0000000E, "Position", false),
    LATITUDE              (0x0000000F, "Latitude", false),
    LONGITUDE         (0x00000010, "Longitude", false),
    UTC_OFFSET           (0x00000011, "UTC Offset", false);
    ;
    
    /**
     * Built from values() during class initialization, after every constant exists, so it covers
     * all eighteen columns.
     */
    public static final EnumLookup<ImportCsvAnalyze$RPT_List_Column> lookup = new EnumLookup<>(values());
    
    private ImportCsvAnalyze$RPT_List_Column(int value, String label, boolean required) {
        this.value = value;
        this.label = label;
        this.required = required;
    }
    
    /**
     * Column position, from 0x00 for GROUP_NO to 0x11 (17) for UTC_OFFSET.
     */
    public final int value;
    
    @Override
    public int getValue() {
        return value;
    }
    
    /**
     * Display text for the column, for example "Repeater Call Sign" for RPT_CALLSIGN.
     */
    public final String label;
    
    /**
     * True only for RPT_CALLSIGN among the constants declared here.
     */
    public final boolean required;
}
