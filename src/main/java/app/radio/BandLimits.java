/*
 * Builds, once at class load, a shared raw-typed map from three band values to their Range limits;
 * callers cast each lookup.
 */
package app.radio;

import co.jp.brisarix.rs_ms1a.CommonEnum;
import androidx.collection.SimpleArrayMap;
import android.util.Range;

public abstract class BandLimits {
    // Lower and upper frequency in Hz for each band.
    public static final SimpleArrayMap bandLimits;

    static {
        SimpleArrayMap _tmp = new SimpleArrayMap();
        bandLimits = _tmp;
        // Range bounds are inclusive, and 1300000000 still fits in an int.
        bandLimits.put(CommonEnum.Band.B_144M, new Range<>(144000000, 148000000));
        bandLimits.put(CommonEnum.Band.B_430M, new Range<>(430000000, 450000000));
        bandLimits.put(CommonEnum.Band.B_1200M, new Range<>(1240000000, 1300000000));
    }
}
