/*
 * Cancel-button listener for the input dialog that hides the soft keyboard tied to inputView,
 * cancels the dialog and then notifies the fragment through onAddCancelled.
 */
package co.jp.brisarix.rs_ms1a.applicationsettings;

import android.content.DialogInterface;
import android.view.inputmethod.InputMethodManager;

final class ApplicationSettingsFragment$5 implements DialogInterface.OnClickListener {
    final ApplicationSettingsFragment settingsFragment;

    ApplicationSettingsFragment$5(ApplicationSettingsFragment fragment) {
      this.settingsFragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
      // The keyboard is hidden first, while inputView still has the window token that
      // hideSoftInputFromWindow needs.
      InputMethodManager imm = (InputMethodManager)this.settingsFragment.getActivity().getSystemService("input_method");
      imm.hideSoftInputFromWindow(this.settingsFragment.inputView.getWindowToken(), 0);
      dialog.cancel();
      ApplicationSettingsFragment.onAddCancelled(this.settingsFragment);
    }
  }
