/*
 * Button handler that only reloads the URL list through refreshUrlList, whichever button was
 * pressed; the dialog itself is not touched here.
 */
package co.jp.brisarix.rs_ms1a.applicationsettings;

import android.content.DialogInterface;

final class ApplicationSettingsFragment$42
implements DialogInterface.OnClickListener {
    final ApplicationSettingsFragment fragment;

    ApplicationSettingsFragment$42(ApplicationSettingsFragment applicationSettingsFragment) {
        this.fragment = applicationSettingsFragment;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int n) {
        ApplicationSettingsFragment.refreshUrlList(this.fragment);
    }
}
