/*
 * A plain mutable holder with no behaviour: a bitmap with its anchor and map position, two related
 * objects, and the offset, scale and rotation values that other code reads and writes.
 */
package co.jp.brisarix.rs_ms1a.map.offline;

import android.graphics.Bitmap;

import androidx.annotation.Nullable;

import app.radio.MapTile;

import com.google.android.gms.maps.model.LatLng;

public final class MapOverlayItem {

    @Nullable
    public Bitmap bitmap;

    @Nullable
    public LatLng anchor;

    @Nullable
    public LatLng position;

    @Nullable
    public MapTile marker;

    @Nullable
    public MapArrayList view;

    public float offsetX;
    public float offsetY;
    public float scaleX;
    public float scaleY;
    public float rotation;
}
