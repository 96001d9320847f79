/*
 * Builds, once when the class loads, a static lookup from each RadioInformation.DEST key to a
 * fixed list of four integers. Callers read it by key and get the list back as an Object, because
 * the map is declared without type arguments. Ten keys are filled here.
 */
package app.radio;

import co.jp.brisarix.rs_ms1a.data.RadioInformation;

import androidx.collection.SimpleArrayMap;

import java.util.Arrays;

// Four values for each destination.
public abstract class DestPowerTable {
    /**
     * Because this is a raw SimpleArrayMap, get returns Object and must be cast to List before
     * use. A key not put below yields null, and Arrays.asList lists reject add or remove.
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
        // ITR here has 0 in the second slot, as JPN does.
        powerLimits.put(RadioInformation.DEST.ITR, Arrays.asList(500000, 0, 7600000, 28000000));
        powerLimits.put(RadioInformation.DEST.JPN, Arrays.asList(100000, 0, 5000000, 20000000));
        powerLimits.put(RadioInformation.DEST.NONE, Arrays.asList(500000, 600000, 5000000, 12000000));
    }
}
