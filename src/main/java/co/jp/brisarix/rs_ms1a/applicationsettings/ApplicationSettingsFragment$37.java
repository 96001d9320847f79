/*
 * Button handler that reopens the site edit screen for the entry at index through editSite.
 */
package co.jp.brisarix.rs_ms1a.applicationsettings;

import android.content.DialogInterface;

final class ApplicationSettingsFragment$37
implements DialogInterface.OnClickListener {
    final int index;
    final int mode;
    final ApplicationSettingsFragment fragment;

    ApplicationSettingsFragment$37(ApplicationSettingsFragment applicationSettingsFragment, int n, int n2) {
        this.fragment = applicationSettingsFragment;
        this.index = n;
        this.mode = n2;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int n) {
        // Only index is passed on; the pressed button n does not change the result.
        ApplicationSettingsFragment.editSite(this.fragment, this.index);
    }
}
