/*
 * Applies a delimiter choice from a check list. Each row's text packs the field delimiter and the
 * decimal point into two characters, and these are saved as two separate settings, delimiter
 * first. The delimiter label is refreshed only after both writes succeed.
 */
package co.jp.brisarix.rs_ms1a.applicationsettings;

import android.view.View;
import android.widget.AdapterView;

import co.jp.brisarix.rs_ms1a.custom.CheckListAdapter;
import co.jp.brisarix.rs_ms1a.custom.ListItem;
import co.jp.brisarix.rs_ms1a.data.ApplicationSettingsManager;
import co.jp.brisarix.rs_ms1a.R;

final class ApplicationSettingsFragment$26 implements AdapterView.OnItemClickListener {
    final CheckListAdapter adapter;
    final ApplicationSettingsFragment fragment;

    ApplicationSettingsFragment$26(ApplicationSettingsFragment applicationSettingsFragment, CheckListAdapter checkListAdapter) {
        this.fragment = applicationSettingsFragment;
        this.adapter = checkListAdapter;
    }

    @Override // android.widget.AdapterView.OnItemClickListener
    public final void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
        // The item text holds the delimiter as its first character and the decimal point as its second.
        ApplicationSettingsManager manager = this.fragment.settingsManager;
        // For a row text such as ";," the delimiter becomes ";" and the decimal point ",". The
        // text must have at least two characters, or substring throws
        // StringIndexOutOfBoundsException.
        String delimiter = ((ListItem) this.adapter.getItem(i)).text.substring(0, 1);
        if (manager.settingsDb.updateSetting("delimiter_type", delimiter)) {
            manager.delimiterType = delimiter;
            ApplicationSettingsManager manager2 = this.fragment.settingsManager;
            String decimalPoint = ((ListItem) this.adapter.getItem(i)).text.substring(1, 2);
            // If this second write fails, the delimiter saved just above stays stored and cached,
            // the label is not refreshed, and control falls through to the error dialog.
            if (manager2.settingsDb.updateSetting("decimal_point_type", decimalPoint)) {
                manager2.decimalPointType = decimalPoint;
                this.fragment.delimiterText.setText(this.fragment.getDelimiterDisplayText());
                return;
            }
        }
        // Reached when either write fails, because only the path where both succeed returns early.
        ApplicationSettingsFragment applicationSettingsFragment = this.fragment;
        ApplicationSettingsFragment.access$4000(applicationSettingsFragment, applicationSettingsFragment.context.getString(R.string.common_dlg_title_err), this.fragment.context.getString(R.string.application_settings_db_error_message));
    }
}
