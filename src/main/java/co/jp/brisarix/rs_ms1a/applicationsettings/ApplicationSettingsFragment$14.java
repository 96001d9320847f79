/*
 * Applies a speed unit chosen from a list. The unit string at the tapped position of speedUnits is
 * stored under speed_unit. On success it is cached on the manager and shown in speedUnitText, and
 * on failure an error dialog appears instead.
 */
package co.jp.brisarix.rs_ms1a.applicationsettings;

import android.view.View;
import android.widget.AdapterView;

import co.jp.brisarix.rs_ms1a.data.ApplicationSettingsManager;
import co.jp.brisarix.rs_ms1a.R;

final class ApplicationSettingsFragment$14 implements AdapterView.OnItemClickListener {
    final ApplicationSettingsFragment fragment;

    ApplicationSettingsFragment$14(ApplicationSettingsFragment applicationSettingsFragment) {
        this.fragment = applicationSettingsFragment;
    }

    @Override // android.widget.AdapterView.OnItemClickListener
    public final void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
        ApplicationSettingsManager manager = this.fragment.settingsManager;
        // Position i maps one-to-one onto speedUnits, so the list must be filled from that same
        // array in the same order.
        String unit = this.fragment.speedUnits[i];
        // The cache and label are updated only after the database accepts the value, so the
        // in-memory setting never runs ahead of the stored one.
        if (manager.settingsDb.updateSetting("speed_unit", unit)) {
            manager.speedUnit = unit;
            this.fragment.speedUnitText.setText(this.fragment.settingsManager.speedUnit);
        } else {
            ApplicationSettingsFragment applicationSettingsFragment = this.fragment;
            ApplicationSettingsFragment.access$4000(applicationSettingsFragment, applicationSettingsFragment.context.getString(R.string.common_dlg_title_err), this.fragment.context.getString(R.string.application_settings_db_error_message));
        }
    }
}
