/*
 * Dialog click listener that runs the fragment's access$6000 and then access$6100, in that order,
 * whichever button was pressed.
 */
package co.jp.brisarix.rs_ms1a.applicationsettings;

import android.content.DialogInterface;

final class ApplicationSettingsFragment$24 implements DialogInterface.OnClickListener {
    final ApplicationSettingsFragment fragment;

    ApplicationSettingsFragment$24(ApplicationSettingsFragment applicationSettingsFragment) {
        this.fragment = applicationSettingsFragment;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        ApplicationSettingsFragment.access$6000(this.fragment);
        ApplicationSettingsFragment.access$6100(this.fragment);
    }
}
