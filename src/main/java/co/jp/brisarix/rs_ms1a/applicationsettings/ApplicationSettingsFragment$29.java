/*
 * Add button of the URL list. With fewer than 10 entries it opens the URL edit form for a new
 * entry and closes the list dialog if one is held. At 10 or more it shows an error dialog whose
 * message is filled in with 10.
 */
package co.jp.brisarix.rs_ms1a.applicationsettings;

import android.view.View;

import co.jp.brisarix.library.notification.dialog.DialogBuilder;
import co.jp.brisarix.rs_ms1a.R;

final class ApplicationSettingsFragment$29 implements View.OnClickListener {
    final ApplicationSettingsFragment fragment;

    ApplicationSettingsFragment$29(ApplicationSettingsFragment applicationSettingsFragment) {
        this.fragment = applicationSettingsFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        if (this.fragment.urlList.size() < 10) {
            // null name and url, -1 type index, -1 position and mode 0 request a blank new entry.
            // The edit path instead passes an existing entry's values with mode 1.
            ApplicationSettingsFragment.access$4200(this.fragment, null, null, -1, -1, 0);
            if (this.fragment.urlListDialog != null) {
                this.fragment.urlListDialog.dismiss();
                return;
            }
            return;
        }
        new DialogBuilder(this.fragment.getActivity(), this.fragment.getActivity().getWindowManager()).create(this.fragment.getString(R.string.common_dlg_title_err), this.fragment.getString(R.string.application_settings_edit_url_add_error, new Object[]{10}), false, false).show();
    }
}
