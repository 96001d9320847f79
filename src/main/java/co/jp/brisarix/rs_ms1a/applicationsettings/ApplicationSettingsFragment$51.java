/*
 * Item listener for the SSID list that stores the clicked position as the SSID index and shows the
 * matching name, or shows a database error dialog if the save fails.
 */
package co.jp.brisarix.rs_ms1a.applicationsettings;

import android.view.View;
import android.widget.AdapterView;

import co.jp.brisarix.rs_ms1a.data.ApplicationSettingsManager;
import co.jp.brisarix.rs_ms1a.R;

final class ApplicationSettingsFragment$51 implements AdapterView.OnItemClickListener {
    final String[] ssidNames;
    final ApplicationSettingsFragment settingsFragment;

    ApplicationSettingsFragment$51(
      ApplicationSettingsFragment fragment,
      String[] ssidNames) {
      this.settingsFragment = fragment;
      this.ssidNames = ssidNames;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
      ApplicationSettingsManager manager = this.settingsFragment.settingsManager;
      boolean saved;
      // The position is stored, not the name, so ssidNames must stay in the same order as the list
      // for the stored index to show the right name.
      if (manager.settingsDb.update("ssid", position)) {
        manager.ssidIndex = position;
        saved = true;
      } else {
        saved = false;
      }

      if (saved) {
        // The name is read back through the manager's ssidIndex, which was just set to this
        // position.
        this.settingsFragment.ssidView.setText(this.ssidNames[this.settingsFragment.settingsManager.ssidIndex]);
      } else {
        ApplicationSettingsFragment.showErrorDialog(this.settingsFragment, this.settingsFragment.context.getString(R.string.common_dlg_title_err), this.settingsFragment.context.getString(R.string.application_settings_db_error_message));
      }

    }
  }
