/*
 * Flat holder for one receive history record, with public fields and no logic. Numeric values such
 * as altitude, speed and the weather readings are kept as the text read from the database, so
 * callers must parse them before any arithmetic.
 */
package app.radio;

/**
 * One row of the receive history (table ElviVio, read through the views V_ElviVio_All and
 * V_ElviVio_List). Text columns are held as strings; callerType, calledType, rxRpt1Type, details
 * and referenceFrequency come from the joins of the views.
 */
public final class HistoryEntry {
    public int id;
    public String caller;
    public String callerSuffix;
    public String called;
    public String rxRpt1;
    public String rxRpt2;
    public String frequency;
    public String statusText;
    public String uplink;
    public String bkEmr;
    public String receivedDate;
    public String message;
    public String address;
    /**
     * Coordinates are text as read, so they must be parsed before a distance can be computed from
     * them.
     */
    public String latitude;
    public String longitude;
    public String mobileFlag;
    public String altitude;
    public String course;
    public String speed;
    public String gpsTimeStamp;
    public String ssid;
    public String symbol;
    public String gpsMessage;
    public String power;
    public String height;
    public String gain;
    public String directivity;
    public String objectName;
    public String itemName;
    public String dataType;
    public String windDirection;
    public String windSpeed;
    public String gustSpeed;
    public String temperature;
    public String rainfall;
    public String rainfall24Hours;
    public String rainfallMidnight;
    public String humidity;
    public String barometric;
    public String format;
    public String pinCode;
    public String version;
    /**
     * These are filled only from the views' joins. An entry filled any other way leaves them null.
     */
    public String callerType;
    public String calledType;
    public String rxRpt1Type;
    public String details;
    public String referenceFrequency;
    public String gpsData;
    /** "1" once a picture or text of this call has been received (pic_flg / text_flg). */
    public String receivedFlag;
    /** Distance in km from the own position; filled by the list loader, not stored. */
    public double distance;
}
