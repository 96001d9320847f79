/*
 * Handles the cancel button of the site edit dialog: it hides the soft keyboard for the dialog's
 * layout, closes the dialog, and then either goes back to editing the same entry or reloads the
 * site list.
 */
package co.jp.brisarix.rs_ms1a.applicationsettings;

import android.content.DialogInterface;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;

final class ApplicationSettingsFragment$33
implements DialogInterface.OnClickListener {
    // 1 when an existing site entry was being edited
    final int mode;
    final int index;
    final LinearLayout layout;
    final ApplicationSettingsFragment fragment;

    ApplicationSettingsFragment$33(ApplicationSettingsFragment applicationSettingsFragment, LinearLayout linearLayout, int n, int n2) {
        this.fragment = applicationSettingsFragment;
        this.layout = linearLayout;
        this.mode = n;
        this.index = n2;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int n) {
        ((InputMethodManager)this.fragment.getActivity().getSystemService("input_method")).hideSoftInputFromWindow(this.layout.getWindowToken(), 0);
        // The keyboard is hidden first, using the layout's window token, before cancel() dismisses
        // the dialog.
        dialogInterface.cancel();
        // Mode 1 (editing) returns to editSite for the same index; any other mode, such as 0 for a
        // new entry, only refreshes the list.
        if (this.mode == 1) {
            this.fragment.siteList.get(this.index);
            ApplicationSettingsFragment.editSite(this.fragment, this.index);
            return;
        }
        ApplicationSettingsFragment.refreshSiteList(this.fragment);
    }
}
