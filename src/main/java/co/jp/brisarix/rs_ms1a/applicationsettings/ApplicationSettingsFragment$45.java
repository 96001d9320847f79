/*
 * Row click in the radio type list: the position n is looked up as a radio code, its index is
 * saved through settingsManager, and the label is refreshed; if either step fails an error dialog
 * is shown.
 */
package co.jp.brisarix.rs_ms1a.applicationsettings;

import android.view.View;
import android.widget.AdapterView;

import co.jp.brisarix.rs_ms1a.data.ApplicationSettingsManager;
import co.jp.brisarix.rs_ms1a.data.RadioInformation;
import co.jp.brisarix.rs_ms1a.R;

final class ApplicationSettingsFragment$45
implements AdapterView.OnItemClickListener {
    final ApplicationSettingsFragment fragment;

    ApplicationSettingsFragment$45(ApplicationSettingsFragment applicationSettingsFragment) {
        this.fragment = applicationSettingsFragment;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int n, long l) {
        ApplicationSettingsManager manager = this.fragment.settingsManager;
        // saved is false when fromRadioCode returns null or setRadioType reports failure;
        // setRadioType is only called when the lookup is non-null.
        boolean saved = RadioInformation.RADIO_INFO.fromRadioCode(n) != null && manager.setRadioType(RadioInformation.RADIO_INFO.fromRadioCode(n).index);
        if (saved) {
            String[] stringArray = this.fragment.getResources().getStringArray(R.array.application_settings_radio_type_view_list_arr);
            // The label is picked by indexing the string array with the radio code read back from
            // settingsManager.
            this.fragment.radioTypeView.setText(stringArray[this.fragment.settingsManager.getRadioCode()]);
            return;
        }
        ApplicationSettingsFragment.showErrorDialog(this.fragment, this.fragment.context.getString(R.string.common_dlg_title_err), this.fragment.context.getString(R.string.application_settings_db_error_message));
    }
}
