/*
 * Builds a static lookup from RadioInformation.DEST keys to four-integer lists when the class
 * loads. It holds the same ten keys, in the same order and with the same values, as
 * DestPowerTable. Callers cast each Object result to List.
 */
package app.radio;

import co.jp.brisarix.rs_ms1a.data.RadioInformation;

import androidx.collection.SimpleArrayMap;

import java.util.Arrays;

// Four values for each destination.
public abstract class DestPowerTableD {
    /**
     * Raw map, so get returns Object and a key not put below returns null. The lists come from
     * Arrays.asList and are fixed in size.
     */
    public static final SimpleArrayMap powerLimits;

    static {
        powerLimits = new SimpleArrayMap();
        powerLimits.put(RadioInformation.DEST.USA, Arrays.asList(500000, 600000, 5000000, 12000000));
        powerLimits.put(RadioInformation.DEST.AUS, Arrays.asList(500000, 600000, 5000000, 20000000));
        powerLimits.put(RadioInformation.DEST.EXP, Arrays.asList(500000, 600000, 5000000, 12000000));
        powerLimits.put(RadioInformation.DEST.KOR, Arrays.asList(500000, 600000, 5000000, 20000000));
        powerLimits.put(RadioInformation.DEST.EUR, Arrays.asList(500000, 600000, 7600000, 28000000));
        powerLimits.put(RadioInformation.DEST.UK, Arrays.asList(500000, 600000, 1600000, 28000000));
        powerLimits.put(RadioInformation.DEST.THA, Arrays.asList(500000, 600000, 5000000, 12000000));
        // As in DestPowerTable, ITR carries 0 in its second slot here.
        powerLimits.put(RadioInformation.DEST.ITR, Arrays.asList(500000, 0, 7600000, 28000000));
        powerLimits.put(RadioInformation.DEST.JPN, Arrays.asList(100000, 0, 5000000, 20000000));
        powerLimits.put(RadioInformation.DEST.NONE, Arrays.asList(500000, 600000, 5000000, 12000000));
    }
}
