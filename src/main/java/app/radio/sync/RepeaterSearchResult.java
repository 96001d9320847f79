/*
 * Carries the search outcome and copies it field by field into a PictureInfo, whose untyped fields
 * serve as a plain record.
 */
package app.radio.sync;

import java.util.ArrayList;

/**
 * Result of the nearby-repeater search (RadioDataLoadThread kind 0), published to the screen as
 * the PictureInfo that ControllerRef 5 reads.
 */
public final class RepeaterSearchResult {
    /** Message resource, or -1 when items holds the list. */
    public int messageRes;
    public Object items;
    public Object activity;
    public Object listener;
    /** Region filter, null for all. */
    public String label;

    public final PictureInfo toPictureInfo() {
        PictureInfo info = new PictureInfo();
        // The message resource lands in backgroundResId, so a reader that finds -1 there knows the
        // list in drawableManager is valid.
        info.backgroundResId = messageRes;
        info.drawableManager = items;
        info.view = activity;
        info.backgroundTint = listener;
        info.tintInfo = label;
        return info;
    }
}
