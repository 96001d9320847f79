/*
 * Dialog click listener that ignores which button was pressed and which dialog raised it, and
 * always hands control to the fragment's access$1500 routine for the fragment it was built with.
 */
package co.jp.brisarix.rs_ms1a.applicationsettings;

import android.content.DialogInterface;

final class ApplicationSettingsFragment$10 implements DialogInterface.OnClickListener {
    final ApplicationSettingsFragment fragment;

    ApplicationSettingsFragment$10(ApplicationSettingsFragment applicationSettingsFragment) {
        this.fragment = applicationSettingsFragment;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        ApplicationSettingsFragment.access$1500(this.fragment);
    }
}
