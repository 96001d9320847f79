/*
 * Holds the saved state of the offline map view as public fields: the drawn bitmap, the tile data,
 * the corner coordinates, the loaded tiles, and the offset, scale and scroll values. A reshown
 * view can then continue from the state it had before.
 */
package co.jp.brisarix.rs_ms1a.map.offline;

import android.graphics.Bitmap;

import app.radio.MapTile;

import com.google.android.gms.maps.model.LatLng;

/**
 * The application-wide backup of the offline map view (RsMs1aApplication.offlineMap): written when
 * the surface is destroyed and read back when the map is shown again. Only mapData is set while a
 * draw was still running.
 */
public final class OfflineMap {
    public Bitmap bitmap;
    public MapTile mapData;
    public LatLng leftTopPosition;
    public LatLng rightBottomPosition;
    public MapArrayList loadedTiles;
    public float topX;
    public float topY;
    public float scale;
    public float scrollX;
    public float scrollY;
}
