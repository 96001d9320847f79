/*
 * Button handler of a site error dialog that reopens the edit form through retrySiteEdit with the
 * saved name, address and kind.
 */
package co.jp.brisarix.rs_ms1a.applicationsettings;

import android.content.DialogInterface;

final class ApplicationSettingsFragment$38
implements DialogInterface.OnClickListener {
    final String name;
    final int kind;
    final int index;
    final String url;
    final int errorMode;
    final ApplicationSettingsFragment fragment;

    ApplicationSettingsFragment$38(ApplicationSettingsFragment applicationSettingsFragment, int n, String string2, String string3, int n2, int n3) {
        this.fragment = applicationSettingsFragment;
        this.errorMode = n;
        this.name = string2;
        this.url = string3;
        this.kind = n2;
        this.index = n3;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int n) {
        // Error mode 0 retries editing the entry at index with mode 1; error mode 1 falls out of
        // the switch and retries as a new entry with index -1 and mode 0; any other value returns
        // without a retry.
        switch (this.errorMode) {
            default: {
                return;
            }
            case 0: {
                ApplicationSettingsFragment.retrySiteEdit(this.fragment, this.name, this.url, this.kind, this.index, 1);
                return;
            }
            case 1: 
        }
        ApplicationSettingsFragment.retrySiteEdit(this.fragment, this.name, this.url, this.kind, -1, 0);
    }
}
