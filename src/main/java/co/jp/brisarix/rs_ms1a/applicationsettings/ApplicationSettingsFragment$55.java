/*
 * Confirm-button listener for a typed-in address. It checks the trimmed text, saves the captured
 * position as the selected address and the text as the direct address, then closes this dialog and
 * reopens the address list. isUnprotoSupported decides which pair of settings is written. Bad
 * input shows an input error dialog and a failed save shows a database error dialog, and neither
 * of these closes this dialog.
 */
package co.jp.brisarix.rs_ms1a.applicationsettings;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import co.jp.brisarix.library.notification.dialog.DialogBuilder;
import co.jp.brisarix.rs_ms1a.data.ApplicationSettingsManager;
import co.jp.brisarix.rs_ms1a.R;

final class ApplicationSettingsFragment$55 implements View.OnClickListener {
    final EditText input;
    final int position;
    final AlertDialog dialog;
    final ApplicationSettingsFragment settingsFragment;

    ApplicationSettingsFragment$55(
      ApplicationSettingsFragment fragment,
      EditText input,
      int position,
      AlertDialog dialog) {
      this.settingsFragment = fragment;
      this.input = input;
      this.position = position;
      this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
      // Because of the trim, leading and trailing spaces never count toward the 56-character
      // limit, but inner spaces are kept.
      String address = input.getText().toString().trim();
      // 1〜56文字の英数字・記号のみ許可
      if (address.matches("^[a-zA-Z0-9 -/:-@\\[-\\`\\{-\\~]{1,56}$")) {
        boolean addressSaved;
        boolean directSaved = false;
        if (this.settingsFragment.settingsManager.isUnprotoSupported()) {
          // Both writes are attempted even when the first fails, and a write that succeeded stays
          // saved when the other does not.
          addressSaved = this.settingsFragment.settingsManager.setCivUnprotoAddress(this.position);
          ApplicationSettingsManager manager = this.settingsFragment.settingsManager;
          if (manager.settingsDb.update("civ_unproto_address_direct", address)) {
            manager.civUnprotoAddressDirect = address;
            directSaved = true;
          }
        } else {
          addressSaved = this.settingsFragment.settingsManager.setDvUnprotoAddress(this.position);
          ApplicationSettingsManager manager = this.settingsFragment.settingsManager;
          if (manager.settingsDb.update("dv_unproto_address_direct", address)) {
            manager.dvUnprotoAddressDirect = address;
            directSaved = true;
          }
        }

        // Success needs both writes, and only then is the display refreshed and the list reopened.
        if (addressSaved && directSaved) {
          this.settingsFragment.updateDisplay();
          this.dialog.dismiss();
          if (this.settingsFragment.settingsManager.isUnprotoSupported()) {
            ApplicationSettingsFragment.showCivAddressDialog(this.settingsFragment);
          } else {
            ApplicationSettingsFragment.showDvAddressDialog(this.settingsFragment);
          }
        } else {
          ApplicationSettingsFragment.showErrorDialog(this.settingsFragment, this.settingsFragment.context.getString(R.string.common_dlg_title_err), this.settingsFragment.context.getString(R.string.application_settings_db_error_message));
        }
      } else {
        (new DialogBuilder(this.settingsFragment.context, ((Activity)this.settingsFragment.context).getWindowManager())).create(this.settingsFragment.context.getString(R.string.common_dlg_title_err), this.settingsFragment.context.getString(R.string.common_dlg_msg_input_unproto_address_err), false, false).show();
      }

    }
  }
