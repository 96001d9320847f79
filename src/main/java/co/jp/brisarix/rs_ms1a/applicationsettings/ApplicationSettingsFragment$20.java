package co.jp.brisarix.rs_ms1a.applicationsettings;

import android.content.DialogInterface;

/**
 * Positive action of the delete-target dialog, which moves on to the delete confirmation only when
 * at least one target has been ticked.
 */
final class ApplicationSettingsFragment$20 implements DialogInterface.OnClickListener {
    final ApplicationSettingsFragment fragment;

    ApplicationSettingsFragment$20(ApplicationSettingsFragment applicationSettingsFragment) {
        this.fragment = applicationSettingsFragment;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        boolean anyChecked = false;
        int i2 = 0;
        while (true) {
            // The scan stops at the first true entry. An empty deleteChecked array ends the loop
            // at once with anyChecked still false.
            if (i2 >= this.fragment.deleteChecked.length) {
                break;
            } else if (this.fragment.deleteChecked[i2]) {
                anyChecked = true;
                break;
            } else {
                i2++;
            }
        }
        // With nothing ticked, the click does nothing further here and no confirmation dialog is
        // opened.
        if (anyChecked) {
            this.fragment.showDeleteDatabaseConfirmDialog();
        }
    }
}
