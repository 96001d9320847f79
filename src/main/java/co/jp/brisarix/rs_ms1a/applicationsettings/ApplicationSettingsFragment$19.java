/*
 * Toggles one entry of the fragment's deleteChecked flags each time a row of the delete-target
 * check list is tapped, so those flags record what the user has ticked.
 */
package co.jp.brisarix.rs_ms1a.applicationsettings;

import android.view.View;
import android.widget.AdapterView;

import co.jp.brisarix.rs_ms1a.custom.CheckListAdapter;
import co.jp.brisarix.rs_ms1a.custom.ListItem;
import co.jp.brisarix.rs_ms1a.data.ApplicationSettingsManager;

final class ApplicationSettingsFragment$19 implements AdapterView.OnItemClickListener {
    final CheckListAdapter adapter;
    final ApplicationSettingsFragment fragment;

    ApplicationSettingsFragment$19(ApplicationSettingsFragment applicationSettingsFragment, CheckListAdapter checkListAdapter) {
        this.fragment = applicationSettingsFragment;
        this.adapter = checkListAdapter;
    }

    @Override // android.widget.AdapterView.OnItemClickListener
    public final void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
        ListItem listItem = (ListItem) this.adapter.getItem(i);
        // The flag flips only when the tapped item's name equals deleteTargetNames at the same
        // position, so the adapter order must match that array, and a row that does not match is
        // left as it was.
        if (ApplicationSettingsManager.deleteTargetNames[i].equals(listItem.name)) {
            boolean[] checked = this.fragment.deleteChecked;
            checked[i] = !checked[i];
        }
    }
}
