/*
 * Saves the day type chosen from a list. The dayTypes entry at the tapped position is converted by
 * access$3700 into the value stored under day_type. On success the manager caches that value and
 * dayTypeText shows getDayTypeDisplayText in lower case.
 */
package co.jp.brisarix.rs_ms1a.applicationsettings;

import android.view.View;
import android.widget.AdapterView;

import co.jp.brisarix.rs_ms1a.data.ApplicationSettingsManager;
import co.jp.brisarix.rs_ms1a.R;

import java.util.Locale;

final class ApplicationSettingsFragment$27 implements AdapterView.OnItemClickListener {
    final ApplicationSettingsFragment fragment;

    ApplicationSettingsFragment$27(ApplicationSettingsFragment applicationSettingsFragment) {
        this.fragment = applicationSettingsFragment;
    }

    @Override // android.widget.AdapterView.OnItemClickListener
    public final void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
        ApplicationSettingsManager manager = this.fragment.settingsManager;
        String dayType = ApplicationSettingsFragment.access$3700(this.fragment.dayTypes[i]);
        if (manager.settingsDb.updateSetting("day_type", dayType)) {
            manager.dayType = dayType;
            String lowerCase = this.fragment.getDayTypeDisplayText().toLowerCase(Locale.ENGLISH);
            this.fragment.dayTypeText.setText(lowerCase);
            return;
        }
        // A failed write leaves the cached dayType and the label untouched and only shows the
        // database error dialog.
        ApplicationSettingsFragment applicationSettingsFragment = this.fragment;
        ApplicationSettingsFragment.access$4000(applicationSettingsFragment, applicationSettingsFragment.context.getString(R.string.common_dlg_title_err), this.fragment.context.getString(R.string.application_settings_db_error_message));
    }
}
