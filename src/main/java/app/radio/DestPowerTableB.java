/*
 * Holds a second static lookup from RadioInformation.DEST keys to four-integer lists, filled once
 * when the class loads. Its key set differs from DestPowerTable: it adds USA_A and TPE and drops
 * USA, AUS, UK and THA.
 */
package app.radio;

import co.jp.brisarix.rs_ms1a.data.RadioInformation;

import androidx.collection.SimpleArrayMap;

import java.util.Arrays;

// Four values for each destination.
public abstract class DestPowerTableB {
    /**
     * Raw map, so callers cast the Object that get returns; keys missing from the block below give
     * null.
     */
    public static final SimpleArrayMap powerLimits;

    static {
        powerLimits = new SimpleArrayMap();
        powerLimits.put(RadioInformation.DEST.USA_A, Arrays.asList(500000, 600000, 5000000, 12000000));
        powerLimits.put(RadioInformation.DEST.EXP, Arrays.asList(500000, 600000, 5000000, 12000000));
        powerLimits.put(RadioInformation.DEST.EUR, Arrays.asList(500000, 600000, 7600000, 28000000));
        powerLimits.put(RadioInformation.DEST.KOR, Arrays.asList(500000, 600000, 5000000, 20000000));
        // TPE is the only key here whose four values are all zero.
        powerLimits.put(RadioInformation.DEST.TPE, Arrays.asList(0, 0, 0, 0));
        // Unlike DestPowerTable, ITR has 600000 in the second slot.
        powerLimits.put(RadioInformation.DEST.ITR, Arrays.asList(500000, 600000, 7600000, 28000000));
        powerLimits.put(RadioInformation.DEST.JPN, Arrays.asList(100000, 0, 5000000, 20000000));
        powerLimits.put(RadioInformation.DEST.NONE, Arrays.asList(500000, 600000, 5000000, 12000000));
    }
}
