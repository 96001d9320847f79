/*
 * Extends the picture header with the source bitmap; getBitmap and setBitmap only read and write
 * the public source field.
 */
package app.transfer;

import android.graphics.Bitmap;

/**
 * A picture to send: the header data and the bitmap that is cut into blocks.
 */
public class PictureRequest extends PictureInfo {
    public Bitmap source;

    public Bitmap getBitmap() {
        return source;
    }

    public void setBitmap(Bitmap bitmap) {
        source = bitmap;
    }
}
