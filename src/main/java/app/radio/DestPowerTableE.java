/*
 * Fills, when the class loads, the smallest of these lookups, mapping five RadioInformation.DEST
 * keys, including ESP, to four-integer lists.
 */
package app.radio;

import co.jp.brisarix.rs_ms1a.data.RadioInformation;

import androidx.collection.SimpleArrayMap;

import java.util.Arrays;

// Four values for each destination.
public abstract class DestPowerTableE {
    /**
     * Raw map, so get returns Object to be cast to List, and any key not listed returns null.
     */
    public static final SimpleArrayMap powerLimits;

    static {
        powerLimits = new SimpleArrayMap();
        powerLimits.put(RadioInformation.DEST.JPN, Arrays.asList(100000, 0, 5000000, 20000000));
        powerLimits.put(RadioInformation.DEST.USA, Arrays.asList(500000, 600000, 5000000, 12000000));
        powerLimits.put(RadioInformation.DEST.EUR, Arrays.asList(500000, 600000, 7600000, 28000000));
        powerLimits.put(RadioInformation.DEST.ESP, Arrays.asList(500000, 600000, 7600000, 28000000));
        powerLimits.put(RadioInformation.DEST.NONE, Arrays.asList(500000, 600000, 5000000, 12000000));
    }
}
