/*
 * Item listener for the address list behind setDvUnprotoAddress. Positions 0 to 5 save that entry
 * and refresh the display with the list left open, while position 6 and above close the list and
 * go to onDialogItemSelected.
 */
package co.jp.brisarix.rs_ms1a.applicationsettings;

import android.view.View;
import android.widget.AdapterView;

import co.jp.brisarix.rs_ms1a.data.RadioInformation;
import co.jp.brisarix.rs_ms1a.R;

final class ApplicationSettingsFragment$53 implements AdapterView.OnItemClickListener {
    final ApplicationSettingsFragment settingsFragment;

    ApplicationSettingsFragment$53(ApplicationSettingsFragment settingsFragment) {
      this.settingsFragment = settingsFragment;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
      // The position is first turned into an address entry by fromAddressId.
      RadioInformation.UNPROTO_ADDRESS address = RadioInformation.UNPROTO_ADDRESS.fromAddressId(position);
      if (position < 6) {
        // The saved value is the code of the looked-up address, not the list position.
        boolean result = this.settingsFragment.settingsManager.setDvUnprotoAddress(address.code);
        if (result) {
          this.settingsFragment.updateDisplay();
        } else {
          ApplicationSettingsFragment.showErrorDialog(this.settingsFragment, this.settingsFragment.context.getString(R.string.common_dlg_title_err), this.settingsFragment.context.getString(R.string.application_settings_db_error_message));
        }
      } else {
        settingsFragment.selectDialog.dismiss();
        ApplicationSettingsFragment.onDialogItemSelected(settingsFragment, position);
      }
    }
  }
