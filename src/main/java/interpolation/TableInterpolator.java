/*
 * Maps an input in 0..1 to an output by straight-line interpolation between evenly spaced table
 * values. Inputs outside that range are clamped to exactly 0 or 1.
 */
package interpolation;

import android.view.animation.Interpolator;


public abstract class TableInterpolator implements Interpolator {
    public final float[] values;
    public final float step;

    public TableInterpolator(float[] fArr) {
        this.values = fArr;
        this.step = 1.0f / (fArr.length - 1);
    }

    @Override
    public final float getInterpolation(float f) {
        if (f >= 1.0f) {
            return 1.0f;
        }
        if (f <= 0.0f) {
            return 0.0f;
        }
        float[] fArr = this.values;
        // For 5 values (step 0.25) and f = 0.3, min = 1 and the fraction is (0.3 − 0.25) / 0.25 =
        // 0.2, so the result is v1 + 0.2 × (v2 − v1).
        int min = Math.min((int) ((fArr.length - 1) * f), fArr.length - 2);
        float f2 = this.step;
        float f3 = fArr[min];
        return ((fArr[min + 1] - f3) * ((f - (min * f2)) / f2)) + f3;
    }
}
