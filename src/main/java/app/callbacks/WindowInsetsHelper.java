/*
 * Static helpers that forward to WindowInsets and WindowInsetsController APIs. They build
 * animation bounds and animations, set insets for a type mask on a builder, and set one system-bar
 * appearance flag; noOp intentionally does nothing.
 */
package app.callbacks;

import android.graphics.Insets;
import android.view.WindowInsets;
import android.view.WindowInsetsAnimation;
import android.view.WindowInsetsController;
import android.view.animation.Interpolator;

public abstract class WindowInsetsHelper {
    public static WindowInsetsAnimation.Bounds createBounds(Insets lowerBound, Insets upperBound) {
        return new WindowInsetsAnimation.Bounds(lowerBound, upperBound);
    }

    public static WindowInsetsAnimation createAnimation(int typeMask, Interpolator interpolator, long durationMillis) {
        return new WindowInsetsAnimation(typeMask, interpolator, durationMillis);
    }

    public static void noOp() {
    }

    public static void setInsets(WindowInsets.Builder builder, int typeMask, Insets insets) {
        builder.setInsets(typeMask, insets);
    }

    public static void setSystemBarsAppearance(WindowInsetsController controller) {
        // The same 8 is passed as both value and mask, so only that appearance bit is turned on
        // and all other appearance bits are left as they were.
        controller.setSystemBarsAppearance(8, 8);
    }
}
