/*
 * Item-click handler for a map list. The tapped position picks an entry from val$maps as the
 * fragment's selectedMap, the map info is refreshed, and the selection dialog is closed when one
 * is set.
 */
package co.jp.brisarix.rs_ms1a.applicationsettings;

import android.view.View;
import android.widget.AdapterView;

import co.jp.brisarix.rs_ms1a.data.MapData;

final class ApplicationSettingsFragment$62 implements AdapterView.OnItemClickListener {
    final ApplicationSettingsFragment this$0;
    final MapData[] val$maps;

    ApplicationSettingsFragment$62(ApplicationSettingsFragment paramApplicationSettingsFragment, MapData[] paramArrayOfMapData) {
        this.this$0 = paramApplicationSettingsFragment;
        this.val$maps = paramArrayOfMapData;
    }

    public final void onItemClick(AdapterView<?> paramAdapterView, View paramView, int paramInt, long paramLong) {
        // The position is used directly as an array index, so the list must present val$maps in
        // the same order and size.
        this.this$0.selectedMap = this.val$maps[paramInt];
        ApplicationSettingsFragment.refreshMapInfo(this.this$0);
        if (this.this$0.selectDialog != null) {
            this.this$0.selectDialog.dismiss();
        }
    }
}
