/*
 * Fills, once at class load, a shared map from each of seventeen RadioInformation.DEST values to a
 * list of four integers. The map is raw-typed, so a lookup returns Object that callers must cast
 * to List<Integer>, and a destination without an entry yields null. Each list comes from
 * Arrays.asList over its own array, so slots can be replaced in place but the size cannot change.
 */
package app.radio;

import co.jp.brisarix.rs_ms1a.data.RadioInformation;
import androidx.collection.SimpleArrayMap;

import java.util.Arrays;

public abstract class DestinationLimits {
    /**
     * Static and writable: any code holding the map can put or replace entries after the
     * initializer runs.
     */
    public static final SimpleArrayMap powerLimits;

    static {
        SimpleArrayMap _tmp = new SimpleArrayMap();
        // The field is assigned before filling, and every later _tmpN local aliases it, so each
        // put lands in this one map.
        powerLimits = _tmp;
        RadioInformation.DEST dest = RadioInformation.DEST.USA_A;
        Integer[] _tmp_children = new Integer[4];
        _tmp_children[0] = 500000;
        // Slot 1 is 600000 in every list except TPE, EUR_FG and JPN, which hold zero.
        _tmp_children[1] = 600000;
        _tmp_children[2] = 5000000;
        // Slot 3 takes 12000000, 20000000, 28000000 or zero, depending on the destination.
        _tmp_children[3] = 12000000;
        // USA_A, USA_B, EXP and NONE below hold the same four values, each in a separate list.
        _tmp.put(dest, Arrays.asList(_tmp_children));
        SimpleArrayMap _tmp2 = powerLimits;
        RadioInformation.DEST dest2 = RadioInformation.DEST.USA_B;
        Integer[] _tmp_children2 = new Integer[4];
        _tmp_children2[0] = 500000;
        _tmp_children2[1] = 600000;
        _tmp_children2[2] = 5000000;
        _tmp_children2[3] = 12000000;
        // A separate array from USA_A, so replacing a slot in one list leaves the other untouched.
        _tmp2.put(dest2, Arrays.asList(_tmp_children2));
        SimpleArrayMap _tmp3 = powerLimits;
        RadioInformation.DEST dest3 = RadioInformation.DEST.AUS;
        Integer[] _tmp_children3 = new Integer[4];
        _tmp_children3[0] = 500000;
        _tmp_children3[1] = 600000;
        _tmp_children3[2] = 5000000;
        // AUS and KOR differ from the USA lists only in slot 3.
        _tmp_children3[3] = 20000000;
        _tmp3.put(dest3, Arrays.asList(_tmp_children3));
        SimpleArrayMap _tmp4 = powerLimits;
        RadioInformation.DEST dest4 = RadioInformation.DEST.EXP;
        Integer[] _tmp_children4 = new Integer[4];
        _tmp_children4[0] = 500000;
        _tmp_children4[1] = 600000;
        _tmp_children4[2] = 5000000;
        _tmp_children4[3] = 12000000;
        _tmp4.put(dest4, Arrays.asList(_tmp_children4));
        SimpleArrayMap _tmp5 = powerLimits;
        RadioInformation.DEST dest5 = RadioInformation.DEST.TPE;
        Integer[] _tmp_children5 = new Integer[4];
        // TPE is the only destination whose four slots are all zero.
        _tmp_children5[0] = 0;
        _tmp_children5[1] = 0;
        _tmp_children5[2] = 0;
        _tmp_children5[3] = 0;
        _tmp5.put(dest5, Arrays.asList(_tmp_children5));
        SimpleArrayMap _tmp6 = powerLimits;
        RadioInformation.DEST dest6 = RadioInformation.DEST.KOR;
        Integer[] _tmp_children6 = new Integer[4];
        _tmp_children6[0] = 500000;
        _tmp_children6[1] = 600000;
        _tmp_children6[2] = 5000000;
        _tmp_children6[3] = 20000000;
        _tmp6.put(dest6, Arrays.asList(_tmp_children6));
        SimpleArrayMap _tmp7 = powerLimits;
        RadioInformation.DEST dest7 = RadioInformation.DEST.EUR_SM;
        Integer[] _tmp_children7 = new Integer[4];
        _tmp_children7[0] = 500000;
        _tmp_children7[1] = 600000;
        // EUR_SM matches EUR except in slot 2, 4600000 against 7600000; RSP, EUR_DL and ITR repeat
        // EUR exactly.
        _tmp_children7[2] = 4600000;
        _tmp_children7[3] = 28000000;
        _tmp7.put(dest7, Arrays.asList(_tmp_children7));
        SimpleArrayMap _tmp8 = powerLimits;
        RadioInformation.DEST dest8 = RadioInformation.DEST.EUR;
        Integer[] _tmp_children8 = new Integer[4];
        _tmp_children8[0] = 500000;
        _tmp_children8[1] = 600000;
        _tmp_children8[2] = 7600000;
        _tmp_children8[3] = 28000000;
        _tmp8.put(dest8, Arrays.asList(_tmp_children8));
        SimpleArrayMap _tmp9 = powerLimits;
        RadioInformation.DEST dest9 = RadioInformation.DEST.RSP;
        Integer[] _tmp_children9 = new Integer[4];
        _tmp_children9[0] = 500000;
        _tmp_children9[1] = 600000;
        _tmp_children9[2] = 7600000;
        _tmp_children9[3] = 28000000;
        _tmp9.put(dest9, Arrays.asList(_tmp_children9));
        SimpleArrayMap _tmp10 = powerLimits;
        RadioInformation.DEST dest10 = RadioInformation.DEST.UK;
        Integer[] _tmp_children10 = new Integer[4];
        _tmp_children10[0] = 500000;
        _tmp_children10[1] = 600000;
        // UK matches EUR except in slot 2, which is 1600000.
        _tmp_children10[2] = 1600000;
        _tmp_children10[3] = 28000000;
        _tmp10.put(dest10, Arrays.asList(_tmp_children10));
        SimpleArrayMap _tmp11 = powerLimits;
        RadioInformation.DEST dest11 = RadioInformation.DEST.EUR_DL;
        Integer[] _tmp_children11 = new Integer[4];
        _tmp_children11[0] = 500000;
        _tmp_children11[1] = 600000;
        _tmp_children11[2] = 7600000;
        _tmp_children11[3] = 28000000;
        _tmp11.put(dest11, Arrays.asList(_tmp_children11));
        SimpleArrayMap _tmp12 = powerLimits;
        RadioInformation.DEST dest12 = RadioInformation.DEST.EUR_FG;
        Integer[] _tmp_children12 = new Integer[4];
        _tmp_children12[0] = 500000;
        // EUR_FG keeps the UK values but has zero in slot 1, the same slot JPN zeroes.
        _tmp_children12[1] = 0;
        _tmp_children12[2] = 1600000;
        _tmp_children12[3] = 28000000;
        _tmp12.put(dest12, Arrays.asList(_tmp_children12));
        SimpleArrayMap _tmp13 = powerLimits;
        RadioInformation.DEST dest13 = RadioInformation.DEST.SEA_A;
        Integer[] _tmp_children13 = new Integer[4];
        _tmp_children13[0] = 500000;
        _tmp_children13[1] = 600000;
        _tmp_children13[2] = 5000000;
        // SEA_A and SEA_B match the USA values in slots 0 to 2 and hold zero in slot 3.
        _tmp_children13[3] = 0;
        _tmp13.put(dest13, Arrays.asList(_tmp_children13));
        SimpleArrayMap _tmp14 = powerLimits;
        RadioInformation.DEST dest14 = RadioInformation.DEST.SEA_B;
        Integer[] _tmp_children14 = new Integer[4];
        _tmp_children14[0] = 500000;
        _tmp_children14[1] = 600000;
        _tmp_children14[2] = 5000000;
        _tmp_children14[3] = 0;
        _tmp14.put(dest14, Arrays.asList(_tmp_children14));
        SimpleArrayMap _tmp15 = powerLimits;
        RadioInformation.DEST dest15 = RadioInformation.DEST.ITR;
        Integer[] _tmp_children15 = new Integer[4];
        _tmp_children15[0] = 500000;
        _tmp_children15[1] = 600000;
        _tmp_children15[2] = 7600000;
        _tmp_children15[3] = 28000000;
        _tmp15.put(dest15, Arrays.asList(_tmp_children15));
        SimpleArrayMap _tmp16 = powerLimits;
        RadioInformation.DEST dest16 = RadioInformation.DEST.JPN;
        Integer[] _tmp_children16 = new Integer[4];
        // JPN has the only slot 0 value of 100000; every other nonzero slot 0 is 500000.
        _tmp_children16[0] = 100000;
        _tmp_children16[1] = 0;
        _tmp_children16[2] = 5000000;
        _tmp_children16[3] = 20000000;
        _tmp16.put(dest16, Arrays.asList(_tmp_children16));
        SimpleArrayMap _tmp17 = powerLimits;
        // NONE gets the same values as USA_A, so a NONE key still finds a list rather than null.
        RadioInformation.DEST dest17 = RadioInformation.DEST.NONE;
        Integer[] _tmp_children17 = new Integer[4];
        _tmp_children17[0] = 500000;
        _tmp_children17[1] = 600000;
        _tmp_children17[2] = 5000000;
        _tmp_children17[3] = 12000000;
        _tmp17.put(dest17, Arrays.asList(_tmp_children17));
    }
}
