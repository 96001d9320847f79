/*
 * Tap on a row of the URL list: passes the row position to access$3800 and then closes the URL
 * list dialog.
 */
package co.jp.brisarix.rs_ms1a.applicationsettings;

import android.view.View;
import android.widget.AdapterView;

final class ApplicationSettingsFragment$30 implements AdapterView.OnItemClickListener {
    final ApplicationSettingsFragment fragment;

    ApplicationSettingsFragment$30(ApplicationSettingsFragment applicationSettingsFragment) {
        this.fragment = applicationSettingsFragment;
    }

    @Override // android.widget.AdapterView.OnItemClickListener
    public final void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
        this.fragment.urlList.get(i);
        ApplicationSettingsFragment.access$3800(this.fragment, i);
        // The null check lets the tap still work when the fragment holds no list dialog reference.
        if (this.fragment.urlListDialog != null) {
            this.fragment.urlListDialog.dismiss();
        }
    }
}
