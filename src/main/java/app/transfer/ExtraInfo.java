/*
 * Adds a position to the shared picture header: each coordinate is held both as a number and as
 * the text that is sent.
 */
package app.transfer;

/**
 * The extra-info frame of a picture: the position. -200 lies outside every valid coordinate and
 * means no position; the text fields hold the values as they are sent.
 */
public class ExtraInfo extends PictureInfo {
    public double latitude = -200.0;
    public String latitudeText;
    public double longitude = -200.0;
    public String longitudeText;
}
