/*
 * Tapping a row in the URL list opens the options for that row through showUrlOptions and then
 * closes the list dialog if it is still set; n is the row position and serves as the index into
 * urlList.
 */
package co.jp.brisarix.rs_ms1a.applicationsettings;

import android.view.View;
import android.widget.AdapterView;

final class ApplicationSettingsFragment$40
implements AdapterView.OnItemClickListener {
    final ApplicationSettingsFragment fragment;

    ApplicationSettingsFragment$40(ApplicationSettingsFragment applicationSettingsFragment) {
        this.fragment = applicationSettingsFragment;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int n, long l) {
        this.fragment.urlList.get(n);
        ApplicationSettingsFragment.showUrlOptions(this.fragment, n);
        if (this.fragment.urlListDialog != null) {
            this.fragment.urlListDialog.dismiss();
        }
    }
}
