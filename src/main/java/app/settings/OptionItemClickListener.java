/*
 * Handles taps in two kinds of selectable lists on the application settings fragment, with the
 * list chosen by the kind given at construction. Kind 0 toggles a per-row selection flag held by
 * the fragment. Every other kind splits the tapped entry's category into a delimiter character and
 * a decimal point character, saves both through the settings store, and then refreshes the
 * location label.
 */
package app.settings;

import android.view.View;
import android.widget.AdapterView;

import app.dialogs.DetailedEntry;
import app.dialogs.SelectableEntryAdapter;
import app.radio.RadioConfig;

import co.jp.brisarix.rs_ms1a.R;

public final class OptionItemClickListener implements AdapterView.OnItemClickListener {
    /**
     * 0 selects the flag-toggling list; any other value selects the number-format list.
     */
    public final int itemKind;
    public final ApplicationSettingsFragment fragment;
    public final SelectableEntryAdapter adapter;

    public OptionItemClickListener(ApplicationSettingsFragment fragment, SelectableEntryAdapter sceneRef, int kind) {
        this.itemKind = kind;
        this.fragment = fragment;
        this.adapter = sceneRef;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long arg3) {
        switch (itemKind) {
            case 0:
                DetailedEntry config = (DetailedEntry) adapter.getItem(position);
                // A row toggles only when its frequency text equals the table entry at the same
                // position. These flags are what kind 0 of SettingsActionListener checks before it
                // offers deletion.
                if (RadioConfig.tblClassNames[position].equals(config.frequency))
                    this.fragment.selectedFlags[position] = !this.fragment.selectedFlags[position];
                break;
            default: {
                RadioConfig radioConfig = this.fragment.settings;
                // The category must hold at least two characters: the first is the delimiter and
                // the second the decimal point, e.g. ";," gives ";" and ",".
                String lat = ((DetailedEntry) this.adapter.getItem(position)).category.substring(0, 1);
                if (radioConfig.appSettingStore.saveStringSetting("delimiter_type", lat)) {
                    radioConfig.delimiterType = lat;
                    radioConfig = this.fragment.settings;
                    String lon = ((DetailedEntry) this.adapter.getItem(position)).category.substring(1, 2);
                    // The delimiter is already saved and applied at this point, so a failure on
                    // this second save leaves only the decimal point unchanged.
                    if (radioConfig.appSettingStore.saveStringSetting("decimal_point_type", lon)) {
                        radioConfig.decimalPointType = lon;
                        this.fragment.locationText.setText(this.fragment.getLocationText());
                    } else {
                        this.fragment.showCommandDialog(this.fragment.hostActivity.getString(R.string.settings_setting_save_error)
                                , this.fragment.hostActivity.getString(R.string.settings_error));
                    }
                } else {
                    this.fragment.showCommandDialog(this.fragment.hostActivity.getString(R.string.settings_setting_save_error)
                            , this.fragment.hostActivity.getString(R.string.settings_error));
                }

            }
        }
    }
}
