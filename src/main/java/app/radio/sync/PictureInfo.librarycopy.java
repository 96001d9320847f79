/*
 * Keeps a view's background tint in step with three sources and, in a second role, turns a
 * calendar item style into an inset ripple background for a TextView. In the tint role,
 * loadFromAttributes reads the background resource and the view's tint attributes. The setters
 * store either a support tint or an internal tint looked up from the background resource. Every
 * setter ends in applySupportBackgroundTint, which picks one TintInfo and has the drawable manager
 * apply it to the current background. In the style role, fromStyle reads insets, colors, stroke
 * width and shape once, and applyRipple builds fresh drawables from those stored values on each
 * call.
 */
package app.radio.sync;

import compat.ContentInserter;
import compat.ViewTags;
import app.db.FixedCornerSize;
import app.db.ShapeAppearanceModel;
import app.db.ShapeDrawable;
import app.db.ShapeDrawableState;
import resources.ViewFinder;
import material.MaterialCalendarStyleable;
import appcompat.AppCompatStyleable;
import tint.DialogInfo;
import pool.Preconditions;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.RippleDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatDrawableManager;
import androidx.appcompat.widget.DrawableUtils;
import androidx.appcompat.widget.TintInfo;

import java.util.WeakHashMap;

/**
 * Serves two roles through shared untyped fields. Built from a View, it tracks background tints:
 * view is the View, drawableManager the drawable manager, backgroundTint the internal TintInfo,
 * supportBackgroundTint the support TintInfo, and tintInfo a scratch TintInfo. Built by fromStyle,
 * the same fields hold calendar item style values that applyRipple reads back. Every cast assumes
 * the matching role.
 */
final class PictureInfoLibraryCopy {
    /**
     * In the tint role this is the background resource id, with -1 for none; in the style role
     * fromStyle stores the stroke width in pixels here instead.
     */
    public int backgroundResId;
    public Object backgroundTint;
    public Object drawableManager;
    public Object supportBackgroundTint;
    public Object tintInfo;
    public Object view;

    /**
     * The drawable manager is fetched once here and reused for every tint lookup in
     * loadFromAttributes and setBackgroundResId.
     */
    public PictureInfoLibraryCopy(View view) {
        // -1 marks that there is no background resource.
        backgroundResId = -1;
        this.view = view;
        drawableManager = AppCompatDrawableManager.get();
    }

    /**
     * Reads a calendar item style into the fields named at each assignment below. Style id 0 is
     * checked before any attribute is read.
     */
    public static PictureInfo fromStyle(Context context, int i) {
        Preconditions.checkArgument("Cannot create a CalendarItemStyle with a styleResId of 0", i != 0);
        // Each inset and the stroke width below fall back to 0 when the style leaves them unset,
        // so a style with no insets gives an InsetDrawable that covers the whole view.
        TypedArray obtainStyledAttributes = context.obtainStyledAttributes(i, MaterialCalendarStyleable.MaterialCalendarItem);
        int dimensionPixelOffset = obtainStyledAttributes.getDimensionPixelOffset(MaterialCalendarStyleable.MaterialCalendarItem_android_insetLeft, 0);
        int dimensionPixelOffset2 = obtainStyledAttributes.getDimensionPixelOffset(MaterialCalendarStyleable.MaterialCalendarItem_android_insetTop, 0);
        int dimensionPixelOffset3 = obtainStyledAttributes.getDimensionPixelOffset(MaterialCalendarStyleable.MaterialCalendarItem_android_insetRight, 0);
        int dimensionPixelOffset4 = obtainStyledAttributes.getDimensionPixelOffset(MaterialCalendarStyleable.MaterialCalendarItem_android_insetBottom, 0);
        // These are insets, not coordinates. Each side is a distance in pixels, defaults to 0 and
        // is later passed to InsetDrawable.
        Rect rect2 = new Rect(dimensionPixelOffset, dimensionPixelOffset2, dimensionPixelOffset3, dimensionPixelOffset4);
        ColorStateList fillColor = ViewFinder.getColorStateList(context, obtainStyledAttributes, MaterialCalendarStyleable.MaterialCalendarItem_itemFillColor);
        // applyRipple calls withAlpha on this value, so a style used with applyRipple must give
        // itemTextColor a value.
        ColorStateList textColor = ViewFinder.getColorStateList(context, obtainStyledAttributes, MaterialCalendarStyleable.MaterialCalendarItem_itemTextColor);
        ColorStateList strokeColor = ViewFinder.getColorStateList(context, obtainStyledAttributes, MaterialCalendarStyleable.MaterialCalendarItem_itemStrokeColor);
        int dimensionPixelSize = obtainStyledAttributes.getDimensionPixelSize(MaterialCalendarStyleable.MaterialCalendarItem_itemStrokeWidth, 0);
        int resourceId = obtainStyledAttributes.getResourceId(MaterialCalendarStyleable.MaterialCalendarItem_itemShapeAppearance, 0);
        int resourceId2 = obtainStyledAttributes.getResourceId(MaterialCalendarStyleable.MaterialCalendarItem_itemShapeAppearanceOverlay, 0);
        FixedCornerSize cornerSize = new FixedCornerSize(0);
        ShapeAppearanceModel shapeAppearanceModel = ShapeAppearanceModel.builder(context, resourceId, resourceId2, cornerSize).build();
        // Every attribute, including the shape resource ids, is read before recycling, because a
        // TypedArray cannot be read afterwards.
        obtainStyledAttributes.recycle();
        // The no-argument constructor leaves backgroundResId at 0, not -1; the stroke width
        // overwrites it below.
        PictureInfo pictureInfo = new PictureInfo();
        // Each inset is checked for a negative value before it is stored.
        Preconditions.checkArgumentNonnegative(rect2.left);
        Preconditions.checkArgumentNonnegative(rect2.top);
        Preconditions.checkArgumentNonnegative(rect2.right);
        Preconditions.checkArgumentNonnegative(rect2.bottom);
        // The fields are filled in the layout applyRipple reads back: view holds the inset Rect,
        // drawableManager the text color, backgroundTint the fill color, supportBackgroundTint the
        // stroke color, backgroundResId the stroke width and tintInfo the shape model.
        pictureInfo.view = rect2;
        pictureInfo.drawableManager = textColor;
        pictureInfo.backgroundTint = fillColor;
        pictureInfo.supportBackgroundTint = strokeColor;
        pictureInfo.backgroundResId = dimensionPixelSize;
        pictureInfo.tintInfo = shapeAppearanceModel;
        return pictureInfo;
    }

    /**
     * Precedence: when an internal tint exists, a tint set on the view itself wins. Otherwise the
     * support tint applies, then the internal tint. Nothing happens when the view has no
     * background.
     */
    public void applySupportBackgroundTint() {
        // Needs the View role; an instance from fromStyle holds a Rect in view, so the cast would
        // not succeed.
        View view = (View) this.view;
        Drawable background = view.getBackground();
        if (background != null) {
            // The view's own tint is looked at only when an internal tint exists. For example,
            // with no internal tint and a tint list set on the view, this block is skipped, and
            // with no support tint either, nothing is applied.
            if (((TintInfo) this.backgroundTint) != null) {
                if (((TintInfo) this.tintInfo) == null) {
                    // Created on first use and kept, so later passes reuse the same scratch object
                    // instead of allocating a new one.
                    this.tintInfo = new TintInfo();
                }
                // The scratch TintInfo is reused, so it is cleared first; otherwise values from an
                // earlier call would still apply.
                TintInfo info = (TintInfo) this.tintInfo;
                info.mTintList = null;
                info.mHasTintList = false;
                info.mTintMode = null;
                info.mHasTintMode = false;
                WeakHashMap weakHashMap = ContentInserter.viewMap;
                ColorStateList tintList = ViewTags.getBackgroundTintList(view);
                if (tintList != null) {
                    info.mHasTintList = true;
                    info.mTintList = tintList;
                }
                PorterDuff.Mode tintMode = ViewTags.getBackgroundTintMode(view);
                if (tintMode != null) {
                    info.mHasTintMode = true;
                    info.mTintMode = tintMode;
                }
                // When the view carries neither a tint list nor a tint mode, this falls through to
                // the support tint.
                if (info.mHasTintList || info.mHasTintMode) {
                    // The current drawable state is passed so that a state-dependent tint list
                    // resolves to the color for the view's present state.
                    AppCompatDrawableManager.tintDrawable(background, info, view.getDrawableState());
                    return;
                }
            }
            // Example: an internal tint from the background resource and a support tint list are
            // both set, but nothing is set on the view. The view check above falls through, and
            // the support tint is applied here and returns before the internal tint is reached.
            TintInfo supportTint = (TintInfo) this.supportBackgroundTint;
            if (supportTint != null) {
                AppCompatDrawableManager.tintDrawable(background, supportTint, view.getDrawableState());
                return;
            }

            // Reached only when there is no support TintInfo, so the background resource's own
            // tint is the last fallback.
            TintInfo internalTint = (TintInfo) this.backgroundTint;
            if (internalTint != null) {
                AppCompatDrawableManager.tintDrawable(background, internalTint, view.getDrawableState());
            }
        }
    }

    /**
     * Returns null both when no support tint was ever set and when setSupportBackgroundTintList
     * was last called with null.
     */
    public ColorStateList getSupportBackgroundTintList() {
        TintInfo info = (TintInfo) this.supportBackgroundTint;
        if (info != null) {
            return info.mTintList;
        }
        return null;
    }

    /**
     * A support tint created only by setSupportBackgroundTintList has no mode, so this also
     * returns null in that case.
     */
    public PorterDuff.Mode getSupportBackgroundTintMode() {
        TintInfo info = (TintInfo) this.supportBackgroundTint;
        if (info != null) {
            return info.mTintMode;
        }
        return null;
    }

    /**
     * The TypedArray is recycled in finally, so an exception while reading still releases it.
     */
    public void loadFromAttributes(AttributeSet attributeSet, int i) {
        // Needs the View role; view and view2 are the same View, read twice from the field.
        View view = (View) this.view;
        Context context = view.getContext();
        int[] iArr = AppCompatStyleable.ViewBackgroundHelper;
        DialogInfo tintTypedArray = DialogInfo.obtainStyledAttributes(context, attributeSet, iArr, i);
        TypedArray typedArray = (TypedArray) tintTypedArray.typedArray;
        View view2 = (View) this.view;
        ContentInserter.saveAttributeData((View) view, view.getContext(), iArr, attributeSet, (TypedArray) tintTypedArray.typedArray, i);
        try {
            int i2 = AppCompatStyleable.ViewBackgroundHelper_android_background;
            if (typedArray.hasValue(i2)) {
                // This is stored before the tint lookup and is kept even when the resource has no
                // tint list.
                this.backgroundResId = typedArray.getResourceId(i2, -1);
                // When the background attribute is a plain value rather than a resource,
                // getResourceId yields -1, and that -1 is both stored and looked up.
                AppCompatDrawableManager manager = (AppCompatDrawableManager) this.drawableManager;
                Context context2 = view2.getContext();
                int i3 = this.backgroundResId;
                ColorStateList colorStateList;
                // Lookups in the shared manager's resource manager are made while holding the
                // manager's lock.
                synchronized (manager) {
                    colorStateList = manager.mResourceManager.getTintList(context2, i3);
                }
                if (colorStateList != null) {
                    // This reapplies the tint at once, before the view's own tint attributes below
                    // have been stored.
                    setInternalBackgroundTint(colorStateList);
                }
            }
            int i4 = AppCompatStyleable.ViewBackgroundHelper_backgroundTint;
            if (typedArray.hasValue(i4)) {
                // Tint list and mode are stored on the view, where applySupportBackgroundTint
                // reads them back.
                ViewTags.setBackgroundTintList(view2, tintTypedArray.getColorStateList(i4));
            }
            int i5 = AppCompatStyleable.ViewBackgroundHelper_backgroundTintMode;
            if (typedArray.hasValue(i5)) {
                // The raw enum int goes through parseTintMode with null as the fallback, so an
                // unknown value stores a null mode.
                ViewTags.setBackgroundTintMode(view2, DrawableUtils.parseTintMode(typedArray.getInt(i5, -1), null));
            }
        } finally {
            tintTypedArray.recycle();
        }
    }

    /**
     * Setting backgroundResId to -1 means no background resource. The tint is applied again after
     * it is cleared.
     */
    public void reset() {
        this.backgroundResId = -1;
        setInternalBackgroundTint(null);
        applySupportBackgroundTint();
    }

    /**
     * The id is stored first, so it is kept even when no tint list is found. The lookup result
     * then replaces the internal tint, so switching to a resource without a tint list drops the
     * internal tint from the earlier background.
     */
    public void setBackgroundResId(int i) {
        ColorStateList colorStateList;
        this.backgroundResId = i;
        AppCompatDrawableManager manager = (AppCompatDrawableManager) this.drawableManager;
        ColorStateList colorStateList2 = null;
        // With no manager, the internal tint is cleared.
        if (manager != null) {
            Context context = ((View) this.view).getContext();
            synchronized (manager) {
                colorStateList = manager.mResourceManager.getTintList(context, i);
            }
            colorStateList2 = colorStateList;
        }
        setInternalBackgroundTint(colorStateList2);
        applySupportBackgroundTint();
    }

    /**
     * null drops the internal TintInfo entirely rather than clearing its list.
     */
    public void setInternalBackgroundTint(ColorStateList colorStateList) {
        if (colorStateList != null) {
            if (((TintInfo) this.backgroundTint) == null) {
                this.backgroundTint = new TintInfo();
            }
            TintInfo info = (TintInfo) this.backgroundTint;
            // Only the list is replaced; a tint mode already on the reused internal TintInfo is
            // kept.
            info.mTintList = colorStateList;
            info.mHasTintList = true;
        } else {
            this.backgroundTint = null;
        }
        // Every change runs the precedence pass again, so callers never need to reapply the tint
        // themselves.
        applySupportBackgroundTint();
    }

    public void setSupportBackgroundTintList(ColorStateList colorStateList) {
        if (((TintInfo) this.supportBackgroundTint) == null) {
            this.supportBackgroundTint = new TintInfo();
        }
        TintInfo info = (TintInfo) this.supportBackgroundTint;
        // A null list still marks the list as set, so the support tint keeps precedence over the
        // internal tint.
        info.mTintList = colorStateList;
        info.mHasTintList = true;
        applySupportBackgroundTint();
    }

    public void setSupportBackgroundTintMode(PorterDuff.Mode mode) {
        // Creating this TintInfo is enough for the support tint to outrank the internal tint,
        // because applySupportBackgroundTint checks only that the object exists, not what it
        // holds.
        if (((TintInfo) this.supportBackgroundTint) == null) {
            this.supportBackgroundTint = new TintInfo();
        }
        TintInfo info = (TintInfo) this.supportBackgroundTint;
        info.mTintMode = mode;
        info.mHasTintMode = true;
        applySupportBackgroundTint();
    }

    /**
     * Only for instances built by fromStyle. shapeDrawable is the visible content; shapeDrawable2
     * has the same shape and no fill and serves as the ripple mask.
     */
    public void applyRipple(TextView textView) {
        ShapeDrawable shapeDrawable = new ShapeDrawable();
        ShapeDrawable shapeDrawable2 = new ShapeDrawable();
        // Both drawables share this one model from fromStyle, so the ripple mask always has the
        // same outline as the visible content.
        ShapeAppearanceModel shapeModel = (ShapeAppearanceModel) this.tintInfo;
        shapeDrawable.setShapeAppearanceModel(shapeModel);
        shapeDrawable2.setShapeAppearanceModel(shapeModel);
        shapeDrawable.setFillColor((ColorStateList) this.backgroundTint);
        ShapeDrawableState shapeDrawableState = shapeDrawable.drawableState;
        // The stroke width is the int pixel size from the style, widened to float.
        float strokeWidth = this.backgroundResId;
        shapeDrawableState.strokeWidth = strokeWidth;
        // The width is written straight into the drawable's state, so invalidateSelf follows to
        // have it drawn with the new width.
        shapeDrawable.invalidateSelf();
        ShapeDrawableState shapeDrawableState2 = shapeDrawable.drawableState;
        ColorStateList colorStateList = shapeDrawableState2.strokeColor;
        ColorStateList colorStateList2 = (ColorStateList) this.supportBackgroundTint;
        // Assigned only when it changes; onStateChange then resolves the stroke color for the
        // current state.
        if (colorStateList != colorStateList2) {
            shapeDrawableState2.strokeColor = colorStateList2;
            shapeDrawable.onStateChange(shapeDrawable.getState());
        }

        ColorStateList colorStateList3 = (ColorStateList) this.drawableManager;
        // The same text color list is used for the text here and, with reduced alpha, for the
        // ripple below.
        textView.setTextColor(colorStateList3);

        // The text color must be non-null here. Alpha 30 out of 255 gives a ripple about 12%
        // opaque in the text's hue.
        ColorStateList rippleColor = colorStateList3.withAlpha(30);
        Rect bounds = (Rect) this.view;

        WeakHashMap weakHashMap = ContentInserter.viewMap;
        // Each inset shrinks the drawn area on that side. For example, insets of 4 left and right
        // on a 100 px wide view leave a 92 px wide background.
        textView.setBackground(new InsetDrawable(new RippleDrawable(rippleColor, shapeDrawable, shapeDrawable2), bounds.left, bounds.top, bounds.right, bounds.bottom));
    }

    /**
     * Leaves every field at its default, so backgroundResId is 0 rather than the -1 set by the
     * View constructor, and view is null.
     */
    public PictureInfoLibraryCopy() {
    }
}
