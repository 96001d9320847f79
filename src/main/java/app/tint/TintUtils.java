package app.tint;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Build;

public abstract class TintUtils {

    public static final int[] enabledPressedStates = { android.R.attr.state_enabled, android.R.attr.state_pressed };

    public static ColorStateList ensureVisibleColor(ColorStateList colorStateList) {
        // Returns a fully transparent single-color list for null, and otherwise hands back the
        // given list, which is never changed, even on API 27 and below when its default color is
        // transparent.
        if (colorStateList == null) return ColorStateList.valueOf(0);
        if (Build.VERSION.SDK_INT <= 27 && Color.alpha(colorStateList.getDefaultColor()) == 0) {
            int color = colorStateList.getColorForState(enabledPressedStates, 0);
            Color.alpha(color);
        }
        return colorStateList;
    }
}
