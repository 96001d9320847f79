/*
 * Image view for a message marker that holds the message text, calledCs, callerCs, picture number,
 * receive date and LatLng; MapOverlayGroup reads getLatLng to place it under its icon point.
 */
package co.jp.brisarix.rs_ms1a.map.offline;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.google.android.gms.maps.model.LatLng;

public final class MessageMarkerView extends AppCompatImageView {
    public String calledCs;
    public String callerCs;
    public LatLng latLng;
    public String message;
    /**
     * pictureNo, calledCs and callerCs have no setters and are written through the public fields.
     */
    public int pictureNo;
    public String recvDate;

    public String getCalledCs() {
        return calledCs;
    }

    public String getCallerCs() {
        return callerCs;
    }

    public LatLng getLatLng() {
        return latLng;
    }

    public String getMessage() {
        return message;
    }

    public int getPictureNo() {
        return pictureNo;
    }

    public String getRecvDate() {
        return recvDate;
    }

    /**
     * View.draw paints the background before it calls onDraw, so setting the alpha to zero here
     * hides the background only from the following draw onward.
     */
    @Override public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Drawable background = getBackground();
        if (background != null) {
            background.setAlpha(0);
        }
    }

    public void setLatLng(LatLng latLng) {
        this.latLng = latLng;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setRecvDate(String recvDate) {
        this.recvDate = recvDate;
    }

    public MessageMarkerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
