/*
 * parse stores the reply in data, sets value from it, then calls handleData; status is reply under
 * another name.
 */
package command;

import app.callbacks.RadioDataUtils;

/**
 * A CI-V level or code read (AF / SQL level, TX state, DV data TX, DV fast data, GPS select and TX
 * mode, max TX power), or its set with the given data. value is the answer as a number: one byte
 * as it is, two bytes as the radio's BCD level 0000-0255.
 */
public class VolumeRequest extends CommandResult {
    public int value;
    /** The data part of the reply (the same as bytes). */
    public byte[] data;
    /** The outcome of the request (the same as reply). */
    public final Reply status = reply;

    @Override
    public void parse(byte[] data) {
        this.data = data;
        // A single byte is read unsigned, so 0xC8 gives 200; two or more bytes go to twoBcdToInt;
        // a null or empty reply keeps the old value.
        if (data != null && data.length >= 2) {
            value = RadioDataUtils.twoBcdToInt(data);
        } else if (data != null && data.length == 1) {
            value = data[0] & 0xff;
        }
        handleData(data);
    }

    public final boolean hasData() {
        return data != null && data.length > 0;
    }
}
