/*
 * An image view for the position marker that remembers the coordinate it was created for, which
 * MyPositionLayer reads back to re-place it. Its background is made fully transparent on drawing.
 * Because a view paints its background before onDraw, the alpha change shows from the next draw
 * onward.
 */
package co.jp.brisarix.rs_ms1a.map.offline;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.maps.model.LatLng;

public final class MyPositionView extends AppCompatImageView {

    @Nullable
    public final LatLng latLng;

    public MyPositionView(@NonNull FragmentActivity context, @Nullable LatLng location) {
        super(context, null);
        this.latLng = location;
    }

    @Nullable
    public final LatLng getLatLng() {
        return this.latLng;
    }

    @Override
    // android.view.View
    public final void onDraw(@NonNull Canvas canvas) {
        super.onDraw(canvas);
        Drawable mBackGround = getBackground();
        if (mBackGround != null) {
            mBackGround.setAlpha(0);
        }
    }
}
