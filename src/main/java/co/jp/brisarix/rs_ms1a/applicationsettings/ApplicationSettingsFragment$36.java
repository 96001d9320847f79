/*
 * Confirms deletion of the site entry at index: it deletes the row keyed by that entry's kindCode
 * and reloads the list, or on failure shows an error.
 */
package co.jp.brisarix.rs_ms1a.applicationsettings;

import android.content.DialogInterface;

import co.jp.brisarix.rs_ms1a.R;

final class ApplicationSettingsFragment$36
implements DialogInterface.OnClickListener {
    final int index;
    final ApplicationSettingsFragment fragment;

    ApplicationSettingsFragment$36(ApplicationSettingsFragment applicationSettingsFragment, int n) {
        this.fragment = applicationSettingsFragment;
        this.index = n;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int n) {
        if (this.fragment.siteHistoryDb.delete(this.fragment.siteList.get(this.index).kindCode)) {
            ApplicationSettingsFragment.refreshSiteList(this.fragment);
            return;
        }
        // Error mode 0 with this index asks for a retry that edits this same entry, filled with
        // its stored name, address and kind.
        ApplicationSettingsFragment.showSiteEditError(this.fragment, this.fragment.siteList.get(this.index).name, this.fragment.siteList.get(this.index).url, this.fragment.siteList.get(this.index).kind, this.index, this.fragment.context.getString(R.string.application_settings_edit_url_db_delete_error), 0);
    }
}
