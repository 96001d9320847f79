/*
 * Plain holder for the application settings row, with public mutable fields and no logic. The
 * loader fills it, and other code reads and writes the fields directly.
 */
package app.radio;

/**
 * One row of the ApplicationSettings table, field names as RsMs1aApplication.loadAppSettings reads
 * the columns (display_auto_off_flg -> displayAutoOffFlg, ...).
 */
public class AppSettings {
    public boolean displayAutoOffFlg;
    public String latLonUnit;
    public String heightDistanceUnit;
    public String speedUnit;
    public String atmTempUnit;
    public String atmPressUnit;
    public String rainFallUnit;
    public String windSpeedUnit;
    public boolean textReceivedMessageFlg;
    public boolean pictureReceivedStatusFlg;
    public boolean positionReceivedStatusFlg;
    public String fileType;
    public String delimiterType;
    public String decimalPointType;
    public String dayType;
    public String civSendAddress;
    public String homeIconType;
    /**
     * Radio type, baud rate, SSID, the unproto addresses and the symbols are held as ints, while
     * units, formats and types stay as text. The two unproto addresses also have a Direct text
     * companion.
     */
    public int radioType;
    public int baudrate;
    public int ssid;
    public int civUnprotoAddress;
    public String civUnprotoAddressDirect;
    public int dvUnprotoAddress;
    public String dvUnprotoAddressDirect;
    public int symbol;
    public int symbolDirect1;
    public int symbolDirect2;
    /** Set to "1" by ActivityTask when a picture arrives. */
    public String pictureFlag;
}
