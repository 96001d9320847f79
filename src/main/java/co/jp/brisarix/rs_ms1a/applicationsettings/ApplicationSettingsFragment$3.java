/*
 * Dialog click listener that hands every button press to the fragment's access$600 routine,
 * ignoring the dialog and the button index it receives.
 */
package co.jp.brisarix.rs_ms1a.applicationsettings;

import android.content.DialogInterface;

final class ApplicationSettingsFragment$3 implements DialogInterface.OnClickListener {
    final ApplicationSettingsFragment fragment;

    ApplicationSettingsFragment$3(ApplicationSettingsFragment applicationSettingsFragment) {
        this.fragment = applicationSettingsFragment;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        ApplicationSettingsFragment.access$600(this.fragment);
    }
}
