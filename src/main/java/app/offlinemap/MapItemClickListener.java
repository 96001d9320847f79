/*
 * Handles a tap on a row of the offline-map list. It opens the Edit/Delete menu for the tile at
 * the tapped position in the array the list was built from, then closes the list dialog.
 */
package app.offlinemap;

import android.view.View;
import android.widget.AdapterView;

import androidx.fragment.app.FragmentActivity;

import app.radio.MapTile;
import kotlin.jvm.internal.Intrinsics;

public final class MapItemClickListener implements AdapterView.OnItemClickListener {
    public final FragmentActivity act;
    public final OfflineMapDialogFragment this$0;
    public final MapTile[] maps;

    public MapItemClickListener(MapTile[] mapTileArr, OfflineMapDialogFragment offlineMapDialogFragment, FragmentActivity fragmentActivity) {
        this.maps = mapTileArr;
        this.this$0 = offlineMapDialogFragment;
        this.act = fragmentActivity;
    }

    @Override
    public final void onItemClick(AdapterView adapterView, View view, int i2, long j) {
        MapTile mapTile;
        Intrinsics.checkNotNullParameter(this.this$0, "this$0");
        FragmentActivity fragmentActivity = this.act;
        MapTile[] mapTileArr = this.maps;
        // If the array or the entry at that position is null, no menu opens, but the list dialog
        // is still dismissed below.
        if (!(mapTileArr == null || (mapTile = mapTileArr[i2]) == null)) {
            DialogClickListener.showEditMenu(fragmentActivity, mapTile);
        }
        this.this$0.dismiss();
    }
}
