/*
 * Click listener that closes the given dialog and reopens an address list: showCivAddressDialog
 * when isUnprotoSupported returns true, and showDvAddressDialog otherwise.
 */
package co.jp.brisarix.rs_ms1a.applicationsettings;

import android.app.AlertDialog;
import android.view.View;

final class ApplicationSettingsFragment$54 implements View.OnClickListener {
    final ApplicationSettingsFragment settingsFragment;
    final AlertDialog dialog;

    ApplicationSettingsFragment$54(ApplicationSettingsFragment settingsFragment, AlertDialog dialog) {
      this.settingsFragment = settingsFragment;
      this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
      // The current dialog is dismissed before the other is shown, so the two are not open
      // together.
      this.dialog.dismiss();
      if (this.settingsFragment.settingsManager.isUnprotoSupported()) {
        ApplicationSettingsFragment.showCivAddressDialog(settingsFragment);
      } else {
        ApplicationSettingsFragment.showDvAddressDialog(settingsFragment);
      }
    }
  }
