/*
 * Decodes a position reply into latitude and longitude through the RadioDataUtils coordinate
 * helpers. Bytes 0 to 4 hold the latitude and bytes 5 to 10 hold the longitude.
 */
package frame.decode;

import app.callbacks.RadioDataUtils;
import command.CommandResult;
import constants.Constants;

import java.util.Arrays;

public final class PositionCodec extends CommandResult {
    public double longitude;
    public double latitude;

    @Override
    public final void parse(final byte[] data) {
        // Exceptions are swallowed, which leaves both fields at their previous values.
        try{
            // 位置情報なしの応答は -200 とする
            if(Arrays.equals(data, Constants.NO_POSITION))
            {
                // -200 is outside the range of any latitude or longitude, so it cannot be mistaken
                // for a decoded position.
                latitude = -200d;
                longitude = -200d;
            }
            else
            {
                byte[] tempLatitude = Arrays.copyOfRange(data, 0, 5);
                latitude = RadioDataUtils.parseDmsToDouble(RadioDataUtils.bytesToCoordinate(tempLatitude));

                byte[] tempLongitude = Arrays.copyOfRange(data, 5, 11);
                longitude = RadioDataUtils.parseDmsToDouble(RadioDataUtils.bytesToCoordinate(tempLongitude));
            }
        }
        catch (Exception ignored) {
        }
    }
}
