/*
 * Mutable holder for one row of the picture list, filled by LoadPicturesCoroutine and read by
 * PictureListAdapter and DeletePictureClickListener.
 */
package co.jp.brisarix.rs_ms1a.picturetransfer;

import android.graphics.Bitmap;

public final class PictureItem {
    public String callerCallsign;
    public String comment;
    public String dateTime;
    public String destCallsign;
    public String imageFileName;
    public int pictureNo;
    public Bitmap thumbnail;
    public String thumbnailFileName;
}
