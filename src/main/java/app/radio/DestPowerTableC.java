/*
 * Fills the widest of these static lookups, mapping seventeen RadioInformation.DEST keys to
 * four-integer lists when the class loads. Readers look up a key, cast the Object result to List
 * and index the four slots. It covers both USA_A and USA_B as well as several EUR variants that
 * the other tables lack.
 */
package app.radio;

import co.jp.brisarix.rs_ms1a.data.RadioInformation;

import androidx.collection.SimpleArrayMap;

import java.util.Arrays;

// Four values for each destination.
public abstract class DestPowerTableC {
    /**
     * Raw SimpleArrayMap, so get returns Object and a missing key returns null. Each put below
     * uses a distinct key, so none replaces another.
     */
    public static final SimpleArrayMap powerLimits;

    static {
        powerLimits = new SimpleArrayMap();
        powerLimits.put(RadioInformation.DEST.USA_A, Arrays.asList(500000, 600000, 5000000, 12000000));
        powerLimits.put(RadioInformation.DEST.USA_B, Arrays.asList(500000, 600000, 5000000, 12000000));
        powerLimits.put(RadioInformation.DEST.AUS, Arrays.asList(500000, 600000, 5000000, 20000000));
        powerLimits.put(RadioInformation.DEST.EXP, Arrays.asList(500000, 600000, 5000000, 12000000));
        powerLimits.put(RadioInformation.DEST.TPE, Arrays.asList(0, 0, 0, 0));
        powerLimits.put(RadioInformation.DEST.KOR, Arrays.asList(500000, 600000, 5000000, 20000000));
        // EUR_SM is the only key in any of these tables with 4600000 in the third slot.
        powerLimits.put(RadioInformation.DEST.EUR_SM, Arrays.asList(500000, 600000, 4600000, 28000000));
        powerLimits.put(RadioInformation.DEST.EUR, Arrays.asList(500000, 600000, 7600000, 28000000));
        powerLimits.put(RadioInformation.DEST.RSP, Arrays.asList(500000, 600000, 7600000, 28000000));
        powerLimits.put(RadioInformation.DEST.UK, Arrays.asList(500000, 600000, 1600000, 28000000));
        powerLimits.put(RadioInformation.DEST.EUR_DL, Arrays.asList(500000, 600000, 7600000, 28000000));
        // EUR_FG pairs a zero second slot with the 1600000 third value otherwise seen only for UK.
        powerLimits.put(RadioInformation.DEST.EUR_FG, Arrays.asList(500000, 0, 1600000, 28000000));
        // SEA_A and SEA_B are the only keys with 0 in the fourth slot while the first three are
        // nonzero.
        powerLimits.put(RadioInformation.DEST.SEA_A, Arrays.asList(500000, 600000, 5000000, 0));
        powerLimits.put(RadioInformation.DEST.SEA_B, Arrays.asList(500000, 600000, 5000000, 0));
        powerLimits.put(RadioInformation.DEST.ITR, Arrays.asList(500000, 600000, 7600000, 28000000));
        powerLimits.put(RadioInformation.DEST.JPN, Arrays.asList(100000, 0, 5000000, 20000000));
        powerLimits.put(RadioInformation.DEST.NONE, Arrays.asList(500000, 600000, 5000000, 12000000));
    }
}
