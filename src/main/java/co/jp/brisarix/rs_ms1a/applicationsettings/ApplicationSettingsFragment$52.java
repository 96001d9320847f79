/*
 * Item listener for the address list behind setCivUnprotoAddress. The first entry is saved at once
 * and the list stays open, while any other entry closes the list and is passed to
 * onDialogItemSelected.
 */
package co.jp.brisarix.rs_ms1a.applicationsettings;

import android.view.View;
import android.widget.AdapterView;

import co.jp.brisarix.rs_ms1a.R;

final class ApplicationSettingsFragment$52 implements AdapterView.OnItemClickListener {
    final ApplicationSettingsFragment settingsFragment;

    ApplicationSettingsFragment$52(ApplicationSettingsFragment fragment) {
      this.settingsFragment = fragment;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
      if (position == 0) {
        // Only position 0 reaches this call, so the value saved here is always 0.
        boolean saved = this.settingsFragment.settingsManager.setCivUnprotoAddress(position);
        if (saved) {
          this.settingsFragment.updateDisplay();
        } else {
          ApplicationSettingsFragment.showErrorDialog(this.settingsFragment, this.settingsFragment.context.getString(R.string.common_dlg_title_err), this.settingsFragment.context.getString(R.string.application_settings_db_error_message));
        }
      } else {
        // selectDialog is dismissed before the handoff, whereas the save path above leaves it
        // open.
        this.settingsFragment.selectDialog.dismiss();
        ApplicationSettingsFragment.onDialogItemSelected(this.settingsFragment, position);
      }

    }
  }
