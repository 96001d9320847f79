/*
 * Saves the rainfall unit picked from a list. The string at the tapped position of rainFallUnits
 * is written under rain_fall_unit. The manager's rainFallUnit and the label follow only when the
 * database reports success, and otherwise the error dialog is shown.
 */
package co.jp.brisarix.rs_ms1a.applicationsettings;

import android.view.View;
import android.widget.AdapterView;

import co.jp.brisarix.rs_ms1a.data.ApplicationSettingsManager;
import co.jp.brisarix.rs_ms1a.R;

final class ApplicationSettingsFragment$17 implements AdapterView.OnItemClickListener {
    final ApplicationSettingsFragment fragment;

    ApplicationSettingsFragment$17(ApplicationSettingsFragment applicationSettingsFragment) {
        this.fragment = applicationSettingsFragment;
    }

    @Override // android.widget.AdapterView.OnItemClickListener
    public final void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
        ApplicationSettingsManager manager = this.fragment.settingsManager;
        // The tapped position indexes rainFallUnits directly, so that array must back the list in
        // the same order.
        String unit = this.fragment.rainFallUnits[i];
        // Saving before touching the cache keeps rainFallUnit equal to the stored value, whether
        // the write succeeds or fails.
        if (manager.settingsDb.updateSetting("rain_fall_unit", unit)) {
            manager.rainFallUnit = unit;
            this.fragment.rainFallUnitText.setText(this.fragment.settingsManager.rainFallUnit);
        } else {
            ApplicationSettingsFragment applicationSettingsFragment = this.fragment;
            ApplicationSettingsFragment.access$4000(applicationSettingsFragment, applicationSettingsFragment.context.getString(R.string.common_dlg_title_err), this.fragment.context.getString(R.string.application_settings_db_error_message));
        }
    }
}
