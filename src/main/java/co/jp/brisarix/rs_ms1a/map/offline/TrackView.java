/*
 * Image view for one tracked station. It holds the station's caller, callerName, ssid, symbol, GPS
 * message, receive time, line Paint and a list of LatLng points. TrackLayer places the icon at
 * getLastPosition, TrackOverlayView draws lines through the list, and TrackingListUpdateCoroutine
 * rebuilds the list from stored history.
 */
package co.jp.brisarix.rs_ms1a.map.offline;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;

public final class TrackView extends AppCompatImageView {
    public String caller;
    public String gpsMsg;
    public Paint lineOpt;
    public String ssid;
    public String symbol;
    /**
     * Raw list of LatLng; it may be null until addPosition or setTrackingList runs.
     */
    public ArrayList trackingList;
    public String callerName;
    public String recvTime;

    /**
     * Creates the list on first use, so a null list never blocks adding; new points go to the end.
     */
    public final void addPosition(final LatLng latLng) {
        if (this.trackingList == null) {
            this.trackingList = new ArrayList<>();
        }

        this.trackingList.add(latLng);
    }

    public String getCaller() {
        return caller;
    }

    public String getCallerName() {
        return callerName;
    }

    public String getGpsMsg() {
        return gpsMsg;
    }

    /**
     * Returns element 0, the earliest appended point, or null for a null or empty list. With one
     * point, it equals getStartPosition.
     */
    public LatLng getLastPosition() {
        if (trackingList != null) {
            if (trackingList.size() > 0) {
                return (LatLng) this.trackingList.get(0);
            }
        }
        return null;
    }

    public Paint getLineOpt() {
        return lineOpt;
    }

    public String getRecvTime() {
        return recvTime;
    }

    public String getSsid() {
        return ssid;
    }

    /**
     * Returns the most recently appended point, the one TrackingListUpdateCoroutine compares new
     * points against, or null when there is none.
     */
    public LatLng getStartPosition() {
        if (trackingList != null) {
            if (trackingList.size() > 0) {
                return (LatLng) this.trackingList.get(trackingList.size() - 1);
            }
        }
        return null;
    }

    public String getSymbol() {
        return symbol;
    }

    public ArrayList<LatLng> getTrackingList() {
        return this.trackingList;
    }

    /**
     * Hides the background from the next draw onward by setting its alpha to zero after drawing.
     */
    @Override public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Drawable background = getBackground();
        if (background != null) {
            background.setAlpha(0);
        }
    }

    public void setCaller(String caller) {
        this.caller = caller;
    }

    public void setCallerName(String callerName) {
        this.callerName = callerName;
    }

    public void setGpsMsg(String gpsMsg) {
        this.gpsMsg = gpsMsg;
    }

    public void setLineOpt(Paint lineOpt) {
        this.lineOpt = lineOpt;
    }

    public void setRecvTime(String recvTime) {
        this.recvTime = recvTime;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }

    /**
     * Keeps the given list itself, so later changes that the caller makes to it show up here.
     */
    public void setTrackingList(ArrayList<LatLng> arrayList) {
        this.trackingList = arrayList;
    }

    public TrackView(Context context,
                     AttributeSet attrs) {
        super(context, attrs);
    }
}
