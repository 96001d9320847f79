/*
 * Saves the height/distance unit picked from a list. The tapped row selects a string from
 * heightDistanceUnits, which is stored under height_distance_unit. After a successful write the
 * manager's cached value and the fragment's label both show it.
 */
package co.jp.brisarix.rs_ms1a.applicationsettings;

import android.view.View;
import android.widget.AdapterView;

import co.jp.brisarix.rs_ms1a.data.ApplicationSettingsManager;
import co.jp.brisarix.rs_ms1a.R;

final class ApplicationSettingsFragment$13 implements AdapterView.OnItemClickListener {
    final ApplicationSettingsFragment fragment;

    ApplicationSettingsFragment$13(ApplicationSettingsFragment applicationSettingsFragment) {
        this.fragment = applicationSettingsFragment;
    }

    @Override // android.widget.AdapterView.OnItemClickListener
    public final void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
        ApplicationSettingsManager manager = this.fragment.settingsManager;
        // The position is used as a plain array index, so the adapter rows and heightDistanceUnits
        // must stay the same length and order.
        String unit = this.fragment.heightDistanceUnits[i];
        // The database write comes first, so a failure leaves the cached unit and label unchanged
        // and only raises the error dialog.
        if (manager.settingsDb.updateSetting("height_distance_unit", unit)) {
            manager.heightDistanceUnit = unit;
            this.fragment.heightDistanceUnitText.setText(this.fragment.settingsManager.heightDistanceUnit);
        } else {
            ApplicationSettingsFragment applicationSettingsFragment = this.fragment;
            ApplicationSettingsFragment.access$4000(applicationSettingsFragment, applicationSettingsFragment.context.getString(R.string.common_dlg_title_err), this.fragment.context.getString(R.string.application_settings_db_error_message));
        }
    }
}
