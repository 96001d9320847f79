/*
 * Confirms deletion of the URL entry at index: it deletes the row with that entry's id and reloads
 * the URL list, or shows an error.
 */
package co.jp.brisarix.rs_ms1a.applicationsettings;

import android.content.DialogInterface;

import co.jp.brisarix.rs_ms1a.R;

final class ApplicationSettingsFragment$46
implements DialogInterface.OnClickListener {
    final int index;
    final ApplicationSettingsFragment fragment;

    ApplicationSettingsFragment$46(ApplicationSettingsFragment applicationSettingsFragment, int n) {
        this.fragment = applicationSettingsFragment;
        this.index = n;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int n) {
        if (this.fragment.urlHistoryDb.delete(this.fragment.urlList.get(this.index).id)) {
            ApplicationSettingsFragment.refreshUrlList(this.fragment);
            return;
        }
        // On failure the error is raised in mode 0 with this index and the stored name and
        // address, so a retry targets the same entry.
        ApplicationSettingsFragment.showUrlEditError(this.fragment, this.fragment.urlList.get(this.index).name, this.fragment.urlList.get(this.index).url, this.index, this.fragment.context.getString(R.string.application_settings_edit_url_db_delete_error), 0);
    }
}
