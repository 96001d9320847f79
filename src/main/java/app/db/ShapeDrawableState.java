/*
 * Holds the drawing state (shape model, overlay, stroke, fill, tint, elevation, shadow, alpha,
 * padding, paint style) that newDrawable hands to a new ShapeDrawable. Either constructor can
 * create it: from a shape model alone with defaults, or as a copy of another state.
 */
package app.db;

import android.content.res.ColorStateList;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import overlay.ElevationOverlay;

public class ShapeDrawableState extends Drawable.ConstantState {
    public ShapeAppearanceModel shapeAppearanceModel;

    public ElevationOverlay elevationOverlay;

    public float strokeWidth;

    public ColorStateList strokeColor = null;

    public ColorStateList fillColor = null;

    /**
     * scale and interpolation start at 1, and alpha at 255, which is fully opaque in the 0 to 255
     * range.
     */
    public float scale = 1f;
    public int shadowRotation = 0;
    public float interpolation = 1f;

    public float elevation = 0;
    public float parentAbsoluteElevation = 0;
    public int shadowMode = 0;
    public ColorStateList tintList = null;
    public PorterDuff.Mode tintMode = PorterDuff.Mode.SRC_IN;
    /**
     * null means no padding. The copy constructor allocates a Rect only when the source has one.
     */
    public Rect padding = null;

    public int alpha = 255;

    public Paint.Style paintStyle = Paint.Style.FILL_AND_STROKE;

    public ShapeDrawableState(ShapeAppearanceModel shapeAppearanceModel) {
        this.shapeAppearanceModel = shapeAppearanceModel;
        elevationOverlay = null;
    }

    /**
     * Copies each field; objects such as the model, overlay and colour lists are shared by
     * reference. Only padding gets its own Rect, so editing one state's padding leaves the other's
     * untouched.
     */
    public ShapeDrawableState(ShapeDrawableState orig) {
        shapeAppearanceModel = orig.shapeAppearanceModel;
        elevationOverlay = orig.elevationOverlay;
        strokeWidth = orig.strokeWidth;
        fillColor = orig.fillColor;
        strokeColor = orig.strokeColor;
        tintMode = orig.tintMode;
        tintList = orig.tintList;
        alpha = orig.alpha;
        scale = orig.scale;
        shadowRotation = orig.shadowRotation;
        interpolation = orig.interpolation;
        elevation = orig.elevation;
        parentAbsoluteElevation = orig.parentAbsoluteElevation;
        shadowMode = orig.shadowMode;
        paintStyle = orig.paintStyle;
        if (orig.padding != null) {
            padding = new Rect(orig.padding);
        }
    }

    @Override
    public final int getChangingConfigurations() {
        return 0;
    }

    @Override
    public Drawable newDrawable() {
        ShapeDrawable drawable = new ShapeDrawable(this);
        // Each drawable built from this state starts flagged dirty.
        drawable.dirty = true;
        return drawable;
    }
}
