/*
 * Click handler that starts a new map entry: it replaces selectedMap with a fresh MapData, resets
 * the map editor and closes the selection dialog when one exists.
 */
package co.jp.brisarix.rs_ms1a.applicationsettings;

import android.view.View;

import co.jp.brisarix.rs_ms1a.data.MapData;

final class ApplicationSettingsFragment$63 implements View.OnClickListener {
    final ApplicationSettingsFragment this$0;

    ApplicationSettingsFragment$63(ApplicationSettingsFragment paramApplicationSettingsFragment) {
        this.this$0 = paramApplicationSettingsFragment;
    }

    public final void onClick(View paramView) {
        this.this$0.selectedMap = new MapData();
        ApplicationSettingsFragment.resetMapEditor(this.this$0);
        if (this.this$0.selectDialog != null) {
            this.this$0.selectDialog.dismiss();
        }
    }
}
