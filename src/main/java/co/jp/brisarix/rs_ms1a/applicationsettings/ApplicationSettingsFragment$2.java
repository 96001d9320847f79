/*
 * Dispatches the choice made in a two-item dialog: index 0 runs access$1700 and index 1 runs
 * access$1800, while any other index has no effect.
 */
package co.jp.brisarix.rs_ms1a.applicationsettings;

import android.content.DialogInterface;

final class ApplicationSettingsFragment$2 implements DialogInterface.OnClickListener {
    final ApplicationSettingsFragment fragment;

    ApplicationSettingsFragment$2(ApplicationSettingsFragment applicationSettingsFragment) {
        this.fragment = applicationSettingsFragment;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        if (i == 0) {
            ApplicationSettingsFragment.access$1700(this.fragment);
        } else if (i != 1) {
        } else {
            ApplicationSettingsFragment.access$1800(this.fragment);
        }
    }
}
