/*
 * A transparent overlay sized to the display that holds a home button in the top-right corner and
 * a single marker for the user's position on the offline map. The marker's pixel position is
 * computed from its LatLng relative to the stored south-west and north-east corners, so those
 * bounds and the display size must match what the map shows. Children are placed with explicit
 * layout() calls rather than a layout pass. Every invalidate rebuilds the marker from the
 * coordinate it was last placed at.
 */
package co.jp.brisarix.rs_ms1a.map.offline;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import app.callbacks.RadioDataUtils;
import app.settings.ApplicationSettingsFragment;

import co.jp.brisarix.rs_ms1a.R;
import co.jp.brisarix.rs_ms1a.app.AppSupport;
import co.jp.brisarix.rs_ms1a.app.RsMs1aApplication;

import com.google.android.gms.maps.model.LatLng;

public final class MyPositionLayer extends ViewGroup {

    @NonNull
    public final FragmentActivity activity;

    @NonNull
    public final Integer[] mDisplaySize;

    @Nullable
    public final OfflineMapClickListener clickListener;

    @Nullable
    public MyPositionView myPosition;

    @Nullable
    public LatLng mapNorthEast;

    @Nullable
    public LatLng mapSouthWest;

    public MyPositionLayer(@NonNull FragmentActivity activity, @NonNull Integer[] displaySize, @Nullable LatLng southwest, @Nullable LatLng northeast, @Nullable OfflineMapClickListener homePositionViewListener, @Nullable OfflineMapClickListener clickListener) {
        super(activity);
        this.activity = activity;
        this.mDisplaySize = displaySize;
        this.mapSouthWest = southwest;
        this.mapNorthEast = northeast;
        this.clickListener = clickListener;
        setBackgroundColor(0);
        // Touches are not split across children, so a multi-touch gesture stays with the child
        // that received the first pointer.
        setMotionEventSplittingEnabled(false);
        ImageButton homePositionButton = new ImageButton(activity);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inScreenDensity = 0;
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.home_position, options);
        int bw = options.outWidth;
        int bh = options.outHeight;
        homePositionButton.setBackgroundColor(0);
        // Places the button 5 px in from the top and right edges; with a display width of 1080 and
        // a 96 px icon it spans x 979 to 1075.
        homePositionButton.layout(displaySize[0] - bw - 5, 5, (displaySize[0] - bw - 5) + bw, bh + 5);
        homePositionButton.setImageBitmap(bitmap);
        homePositionButton.setOnClickListener(homePositionViewListener);
        addView(homePositionButton);
    }

    public final void placeMyPosition(@Nullable LatLng myPositionCoord) {
        // Each call replaces the marker view rather than moving it, so the layer holds at most one
        // marker child.
        if (this.myPosition != null) {
            removeView(this.myPosition);
            this.myPosition = null;
        }
        RsMs1aApplication app = RsMs1aApplication.instance;
        String homeIconType = AppSupport.getApplicationInstance().getAppSettingsMgr().homeIconType;
        // homeIconType must be a numeric string within the bounds of homeIcons, or this throws.
        int iconType = Integer.parseInt(homeIconType);
        int markerId = ApplicationSettingsFragment.homeIcons[iconType];
        this.myPosition = new MyPositionView(this.activity, myPositionCoord);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inScreenDensity = 0;
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), markerId, options);
        Integer[] numArr = this.mDisplaySize;
        int[] pixelPosition = RadioDataUtils.computePixelOffsets(numArr, this.mapSouthWest, this.mapNorthEast, myPositionCoord);
        int bw = options.outWidth;
        int bh = options.outHeight;
        // Centres the icon on the point: a pixel position of (200, 300) with a 40 by 60 icon gives
        // bounds from (180, 270) to (220, 330).
        int x = pixelPosition[0] - (bw / 2);
        int y = pixelPosition[1] - (bh / 2);
        if (this.myPosition != null) {
            MyPositionView myPositionView = this.myPosition;
            myPositionView.setImageBitmap(bitmap);
            myPositionView.layout(x, y, x + bw, y + bh);
            myPositionView.setOnClickListener(this.clickListener);
        }
        // Index 0 makes the marker draw first, so the home button stays on top of it.
        addView(this.myPosition, 0);
    }

    @Nullable
    public final MyPositionView getMyPosition() {
        return this.myPosition;
    }

    @Override
    // android.view.View
    public final void invalidate() {
        // Re-placing on each invalidate lets changed mapSouthWest or mapNorthEast values move the
        // marker, at the cost of recreating the marker view every time.
        if (this.myPosition != null) {
            MyPositionView myPositionView = this.myPosition;
            LatLng latLng = myPositionView.getLatLng();
            if (latLng != null) {
                placeMyPosition(latLng);
            }
        }
        super.invalidate();
    }

    /**
     * Left empty because children are positioned by their own layout() calls; the bounds set there
     * are kept.
     */
    @Override
    // android.view.ViewGroup
    public final void onLayout(boolean changed, int left, int top, int right, int bottom) {
    }

    @Override
    // android.view.View
    public void setLayoutParams(@NonNull ViewGroup.LayoutParams params) {
        // Whatever size the caller asks for is overridden with the display size, taking the width
        // from index 0 and the height from index 1.
        Integer[] numArr = this.mDisplaySize;
        params.height = numArr[1];
        Integer[] numArr2 = this.mDisplaySize;
        params.width = numArr2[0];
        super.setLayoutParams(params);
    }

}
