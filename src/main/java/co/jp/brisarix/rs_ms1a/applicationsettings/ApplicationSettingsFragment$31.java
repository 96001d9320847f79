/*
 * Two-item menu for one URL entry, bound to the list position captured when the menu was built.
 */
package co.jp.brisarix.rs_ms1a.applicationsettings;

import android.content.DialogInterface;

final class ApplicationSettingsFragment$31 implements DialogInterface.OnClickListener {
    /**
     * Index into urlList fixed at construction. The list must not be reordered or shortened before
     * an item is clicked, or a different entry, or none, is used.
     */
    final int position;
    final ApplicationSettingsFragment fragment;

    ApplicationSettingsFragment$31(ApplicationSettingsFragment applicationSettingsFragment, int i) {
        this.fragment = applicationSettingsFragment;
        this.position = i;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (i) {
            case 0:
                ApplicationSettingsFragment applicationSettingsFragment = this.fragment;
                // Item 0 reopens the edit form prefilled with the entry's name, url and typeIndex,
                // passing its position and mode 1 so the existing entry is edited rather than
                // added.
                ApplicationSettingsFragment.access$4200(applicationSettingsFragment, applicationSettingsFragment.urlList.get(this.position).name, this.fragment.urlList.get(this.position).url, this.fragment.urlList.get(this.position).typeIndex, this.position, 1);
                return;
            case 1:
                ApplicationSettingsFragment applicationSettingsFragment2 = this.fragment;
                // Item 1 passes the entry's name, its position and its id to access$3900, and any
                // other index does nothing.
                ApplicationSettingsFragment.access$3900(applicationSettingsFragment2, applicationSettingsFragment2.urlList.get(this.position).name, this.position, this.fragment.urlList.get(this.position).id);
                return;
            default:
                return;
        }
    }
}
