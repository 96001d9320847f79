/*
 * Plain mutable header shared by the request, tile and extra-info frames. The public fields are
 * the only storage, and each getter or setter is an alias over one of them. So getTitle and
 * getDestination both read address, getSender reads callsign, and getSerial and getPictureNumber
 * both read messageId.
 */
package app.transfer;

import co.jp.brisarix.library.command.data.PictureManager.PICTURE_QUALITY;
import co.jp.brisarix.library.command.data.PictureManager.PICTURE_SIZE;

import java.util.Date;

/**
 * Header data shared by every slow-data picture frame: sender, recipient, picture number, time,
 * size and quality. The getters below give the other names some callers read the same fields by.
 */
public class PictureInfo {
    public String callsign;
    public String address;
    public Date timestamp;
    public int messageId;
    public PICTURE_SIZE size;
    public PICTURE_QUALITY quality;

    public String getSender() {
        return callsign;
    }

    public String getTitle() {
        return address;
    }

    public int getSerial() {
        return messageId;
    }

    public String getDestination() {
        return address;
    }

    /**
     * Writes the same field that getTitle reads, so setting the destination also changes the
     * title.
     */
    public void setDestination(String destination) {
        address = destination;
    }

    public Date getDate() {
        return timestamp;
    }

    public void setDate(Date date) {
        timestamp = date;
    }

    public int getPictureNumber() {
        return messageId;
    }

    public void setPictureNumber(int pictureNumber) {
        messageId = pictureNumber;
    }
}
