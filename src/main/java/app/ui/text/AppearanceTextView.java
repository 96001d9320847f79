/*
 * Makes a text view re-read the line height when a text appearance is applied. After the standard
 * appearance is set, it looks up the platform lineHeight and then the unprefixed lineHeight in
 * that style, and applies the first one found unless a theme flag turns this off. The static
 * resolver follows theme attribute references, so a style can point its line height at a theme
 * attribute.
 */
package app.ui.text;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;

import theme.ViewFinder;

import material.MaterialAttrs;

import material.MaterialCalendarStyleable;

public final class AppearanceTextView extends AppCompatTextView {

    public AppearanceTextView(Context c, AttributeSet attrs, int defStyleAttr) {
        super(c, attrs, defStyleAttr);
    }

    @Override
    public final void setTextAppearance(Context c, int resId) {
        super.setTextAppearance(c, resId);
        // If the theme lacks the flag, the default true applies, so line height is updated unless
        // the theme sets it to false.
        if (!ViewFinder.resolveBoolean(
                c,
                MaterialAttrs.textAppearanceLineHeightEnabled,
                true)) {
            return;
        }
        // Reads the appearance style itself rather than the view's attributes, and the array is
        // recycled right after the lookup.
        TypedArray a = c.getTheme()
                .obtainStyledAttributes(resId, MaterialCalendarStyleable.MaterialTextAppearance);
        // The platform android:lineHeight is tried before the unprefixed lineHeight, so it wins
        // when both are set.
        int lineHeight = resolveDimensionPixelSize(
                getContext(),
                a,
                MaterialCalendarStyleable.MaterialTextAppearance_android_lineHeight,
                MaterialCalendarStyleable.MaterialTextAppearance_lineHeight);
        a.recycle();
        // -1 means neither attribute was set, and the current line height is kept.
        if (lineHeight >= 0) {
            setLineHeight(lineHeight);
        }
    }

    // Returns the first dimension found among the given attributes, following theme
    // attribute references; -1 if none is set.
    public static int resolveDimensionPixelSize(
            Context context,
            TypedArray attributes,
            int... attributeResourceIds) {
        int dimensionPixelSize = -1;
        // The loop stops at the first value that is zero or more, so a zero line height also ends
        // the search.
        for (int i = 0; i < attributeResourceIds.length && dimensionPixelSize < 0; i++) {
            int attributeResourceId = attributeResourceIds[i];

            TypedValue value = new TypedValue();
            // Type 2 is TypedValue.TYPE_ATTRIBUTE: data holds a theme attribute id, which is
            // resolved against the context's theme instead of the style.
            if (attributes.getValue(attributeResourceId, value) && value.type == 2) {
                TypedArray a = context.getTheme().obtainStyledAttributes(new int[] {value.data});
                dimensionPixelSize = a.getDimensionPixelSize(0, -1);
                a.recycle();
            } else {
                dimensionPixelSize = attributes.getDimensionPixelSize(attributeResourceId, -1);
            }
        }
        return dimensionPixelSize;
    }
}
