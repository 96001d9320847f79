/*
 * Click handler for adding a URL: below the limit it opens an empty edit dialog for a new entry
 * and closes the URL list dialog, otherwise it shows an error.
 */
package co.jp.brisarix.rs_ms1a.applicationsettings;

import android.view.View;

import co.jp.brisarix.library.notification.dialog.DialogBuilder;
import co.jp.brisarix.rs_ms1a.R;

final class ApplicationSettingsFragment$39
implements View.OnClickListener {
    final ApplicationSettingsFragment fragment;

    ApplicationSettingsFragment$39(ApplicationSettingsFragment applicationSettingsFragment) {
        this.fragment = applicationSettingsFragment;
    }

    @Override
    public final void onClick(View view) {
        // At most 10 URLs can be registered
        if (this.fragment.urlList.size() < 10) {
            // Null name and address, index -1 and mode 0 mark a new entry; with 9 entries the
            // dialog opens, with 10 it does not.
            ApplicationSettingsFragment.showUrlEditDialog(this.fragment, null, null, -1, 0);
            if (this.fragment.urlListDialog != null) {
                this.fragment.urlListDialog.dismiss();
            }
            return;
        }
        DialogBuilder dialogBuilder = new DialogBuilder(this.fragment.getActivity(), this.fragment.getActivity().getWindowManager());
        // The limit 10 is passed as the format argument of the error message.
        dialogBuilder.create(this.fragment.getString(R.string.common_dlg_title_err), this.fragment.getString(R.string.application_settings_edit_url_add_error, new Object[]{10}), false, false).show();
    }
}
