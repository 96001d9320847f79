/*
 * Handles the choice made in the options list for the URL entry at index, where n is the position
 * of the chosen item.
 */
package co.jp.brisarix.rs_ms1a.applicationsettings;

import android.content.DialogInterface;

final class ApplicationSettingsFragment$41
implements DialogInterface.OnClickListener {
    final ApplicationSettingsFragment fragment;
    final int index;

    ApplicationSettingsFragment$41(ApplicationSettingsFragment applicationSettingsFragment, int n) {
        this.fragment = applicationSettingsFragment;
        this.index = n;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int n) {
        // Item 0 opens the edit dialog filled with the entry and mode 1; item 1 falls out of the
        // switch and asks to confirm deletion by the entry's id; other positions do nothing.
        switch (n) {
            default: {
                return;
            }
            case 0: {
                ApplicationSettingsFragment.showUrlEditDialog(this.fragment, this.fragment.urlList.get(this.index).name, this.fragment.urlList.get(this.index).url, this.index, 1);
                return;
            }
            case 1: 
        }
        ApplicationSettingsFragment.confirmUrlDelete(this.fragment, this.fragment.urlList.get(this.index).name, this.index, this.fragment.urlList.get(this.index).id);
    }
}
