package app.radio.sync;

/**
 * Result of the DR screen's nearby-repeater search as ControllerRef 5 reads it:
 * backgroundResId the message resource (-1 when the list is there), view the activity,
 * drawableManager the repeater rows, backgroundTint the row click listener, tintInfo the region
 * filter and supportBackgroundTint the dialog showing the list. (The AppCompat background-tint /
 * calendar-style helper that shared this class is in PictureInfo.librarycopy.java, out of the build.)
 */
public class PictureInfo {
    public int backgroundResId;
    public Object backgroundTint;
    public Object drawableManager;
    public Object supportBackgroundTint;
    public Object tintInfo;
    public Object view;

    public PictureInfo() {
    }
}
