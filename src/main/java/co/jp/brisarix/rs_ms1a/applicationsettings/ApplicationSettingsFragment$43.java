/*
 * Handles the cancel button of the URL edit dialog: it hides the soft keyboard, closes the dialog,
 * and then returns to the options list for the same entry or reloads the URL list.
 */
package co.jp.brisarix.rs_ms1a.applicationsettings;

import android.content.DialogInterface;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;

final class ApplicationSettingsFragment$43
implements DialogInterface.OnClickListener {
    // 1 when an existing URL entry was being edited
    final int mode;
    final int index;
    final LinearLayout layout;
    final ApplicationSettingsFragment fragment;

    ApplicationSettingsFragment$43(ApplicationSettingsFragment applicationSettingsFragment, LinearLayout linearLayout, int n, int n2) {
        this.fragment = applicationSettingsFragment;
        this.layout = linearLayout;
        this.mode = n;
        this.index = n2;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int n) {
        ((InputMethodManager)this.fragment.getActivity().getSystemService("input_method")).hideSoftInputFromWindow(this.layout.getWindowToken(), 0);
        dialogInterface.cancel();
        // Mode 1 goes back to showUrlOptions for index; any other mode refreshes the list.
        if (this.mode == 1) {
            this.fragment.urlList.get(this.index);
            ApplicationSettingsFragment.showUrlOptions(this.fragment, this.index);
            return;
        }
        ApplicationSettingsFragment.refreshUrlList(this.fragment);
    }
}
