/*
 * Applies a choice tapped in one of the application settings list dialogs, with the list
 * identified by the kind given at construction. Most kinds index one of the fragment's option
 * arrays with the tapped position and save that value through the settings store. Only after a
 * successful save is the value copied into the in-memory settings and the matching label
 * refreshed; a failed save shows the common error dialog and changes nothing. The remaining kinds
 * open follow-up menus or edit dialogs, switch the radio model, or change the baud rate and drop
 * an open radio link.
 */
package app.settings;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.AdapterView;

import app.dialog.AlertDialogBuilder;
import app.dialogs.ChannelPickerDialog;
import app.radio.RadioConfig;

import co.jp.brisarix.library.utils.ApplicationUtils;
import co.jp.brisarix.rs_ms1a.CommonEnum;
import co.jp.brisarix.rs_ms1a.R;
import co.jp.brisarix.rs_ms1a.app.AppSupport;
import co.jp.brisarix.rs_ms1a.data.RadioInformation;
import co.jp.brisarix.rs_ms1a.elvivio.HistoryClickListener;

import java.util.Locale;

public final class SettingsItemClickListener implements AdapterView.OnItemClickListener {
    /**
     * Kinds 0 to 4, 13, 14 and any other value pick units and formats. Kinds 5 and 6 open item
     * menus, 7 picks the home icon, 8 the baud rate, 9 and 10 unproto addresses, 11 the symbol,
     * and 12 the radio model.
     */
    public final int itemKind;
    public final ApplicationSettingsFragment fragment;

    public SettingsItemClickListener(ApplicationSettingsFragment fragment, int kind) {
        this.itemKind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long arg3) {
        switch (itemKind) {
            case 0: {
                RadioConfig radioConfig = this.fragment.settings;
                // position must lie within the option array shown in the dialog, since each case
                // reads that array at the tapped row.
                String unitName = this.fragment.temperatureUnits[position];
                // Saving comes first; the in-memory field and the label change only when the store
                // reports success.
                if (radioConfig.appSettingStore.saveStringSetting("atm_temp_unit", unitName)) {
                    radioConfig.temperatureUnit = unitName;
                    this.fragment.temperatureUnitText.setText(this.fragment.settings.temperatureUnit);
                } else
                    this.fragment.showCommandDialog(this.fragment.hostActivity.getString(R.string.settings_setting_save_error)
                            , this.fragment.hostActivity.getString(R.string.settings_error));
                return;
            }
            case 1: {
                RadioConfig radioConfig = this.fragment.settings;
                String pressureUnit = this.fragment.pressureUnits[position];
                if (radioConfig.appSettingStore.saveStringSetting("atm_press_unit", pressureUnit)) {
                    radioConfig.pressureUnit = pressureUnit;
                    this.fragment.pressureUnitText.setText(this.fragment.settings.pressureUnit);
                } else
                    this.fragment.showCommandDialog(this.fragment.hostActivity.getString(R.string.settings_setting_save_error)
                            , this.fragment.hostActivity.getString(R.string.settings_error));
                return;
            }
            case 2: {
                RadioConfig radioConfig = this.fragment.settings;
                // Rainfall takes its choices from the fragment's length unit array.
                String rainfallUnit = this.fragment.lengthUnits[position];
                if (radioConfig.appSettingStore.saveStringSetting("rain_fall_unit", rainfallUnit)) {
                    radioConfig.rainfallUnit = rainfallUnit;
                    this.fragment.rainfallUnitText.setText(this.fragment.settings.rainfallUnit);
                } else
                    this.fragment.showCommandDialog(this.fragment.hostActivity.getString(R.string.settings_setting_save_error)
                            , this.fragment.hostActivity.getString(R.string.settings_error));
                return;
            }
            case 3: {
                RadioConfig radioConfig = this.fragment.settings;
                String windSpeedUnit = this.fragment.windSpeedUnits[position];
                if (radioConfig.appSettingStore.saveStringSetting("wind_speed_unit", windSpeedUnit)) {
                    radioConfig.windSpeedUnit = windSpeedUnit;
                    this.fragment.windSpeedUnitText.setText(this.fragment.settings.windSpeedUnit);
                } else
                    this.fragment.showCommandDialog(this.fragment.hostActivity.getString(R.string.settings_setting_save_error)
                            , this.fragment.hostActivity.getString(R.string.settings_error));
                return;
            }
            case 4: {
                RadioConfig radioConfig = this.fragment.settings;
                String dateFormat = this.fragment.dateFormats[position];
                // The chosen date format gets a fixed time suffix, e.g. "yyyy/MM/dd" becomes
                // "yyyy/MM/dd hh:mm:ss".
                StringBuffer dayType = new StringBuffer().append(dateFormat).append(" hh:mm:ss");
                if (radioConfig.appSettingStore.saveStringSetting("day_type", dayType.toString())) {
                    radioConfig.dayType = dayType.toString();
                    // The label comes from getDayTypeName, lower-cased with English rules, not
                    // from the raw saved pattern.
                    String dtName = this.fragment.getDayTypeName().toLowerCase(Locale.ENGLISH);
                    this.fragment.dayTypeText.setText(dtName);
                } else
                    this.fragment.showCommandDialog(this.fragment.hostActivity.getString(R.string.settings_setting_save_error)
                            , this.fragment.hostActivity.getString(R.string.settings_error));
                return;
            }
            case 5: {
                int urlIndex = this.fragment.historyItems.get(position).index;
                // The item menu opens before the list dialog is dismissed. mainDialog may be null
                // here and is checked first.
                ApplicationSettingsFragment.showHistoryItemMenu(this.fragment, position);
                if (this.fragment.mainDialog != null) {
                    this.fragment.mainDialog.dismiss();
                }
                return;
            }
            case 6: {
                int repeaterIndex = this.fragment.repeaterItems.get(position).index;
                // Same order as the history list: the repeater item menu opens, then the list
                // closes if one is held.
                ApplicationSettingsFragment.showRepeaterItemMenu(this.fragment, position);
                if (this.fragment.mainDialog != null) {
                    this.fragment.mainDialog.dismiss();
                }
                return;
            }
            case 7: {
                RadioConfig radioConfig = this.fragment.settings;
                String homeIconType = this.fragment.homeIconTypes[position];
                if (radioConfig.appSettingStore.saveStringSetting("home_icon_type", homeIconType)) {
                    radioConfig.homeIconType = homeIconType;
                    // homeIconType must hold a decimal index into homeIcons; any other text makes
                    // parseInt throw here, after the value has already been saved.
                    int iconIndex = Integer.parseInt(this.fragment.settings.homeIconType);
                    // The parsed index picks the drawable, which gets its intrinsic size as bounds
                    // before it is attached to the right side of the label.
                    Drawable iconDrawable = this.fragment.getResources().getDrawable(ApplicationSettingsFragment.homeIcons[iconIndex], null);
                    iconDrawable.setBounds(0, 0, iconDrawable.getIntrinsicWidth(), iconDrawable.getIntrinsicHeight());
                    this.fragment.homeIconText.setCompoundDrawables(null, null, iconDrawable, null);

                    // Kind 4 of SettingsActionListener sends this same action after a reset.
                    Intent intent = new Intent();
                    intent.setAction("co.jp.brisarix.rs_ms1a.applicationsettings.homeicon.select");
                    ApplicationUtils.broadcastIntent(intent);
                } else
                    this.fragment.showCommandDialog(this.fragment.hostActivity.getString(R.string.settings_setting_save_error)
                            , this.fragment.hostActivity.getString(R.string.settings_error));
                return;
            }
            case 8: {
                RadioConfig radioConfig = this.fragment.settings;
                // The current rate is captured before the field changes so the two can be compared
                // afterwards.
                CommonEnum.BaudRate beforeBaudRate = radioConfig.baudRate;
                // The tapped position is passed to fromValue, so the list order must match the
                // enum's values. The enum's value field is what gets saved.
                CommonEnum.BaudRate newBaudRate = (CommonEnum.BaudRate) CommonEnum.BaudRate.fromValue(position);

                // saveIntSetting takes the value first and the key second, unlike
                // saveStringSetting.
                if (radioConfig.appSettingStore.saveIntSetting(newBaudRate.value, "baudrate")) {
                    radioConfig.baudRate = newBaudRate;
                    // Built the same way as the reset path's label: the enum's label plus the unit
                    // text, here using the fragment's context.
                    String rateValue = this.fragment.settings.baudRate.getLabel(this.fragment.getContext()) + this.fragment.getResources().getString(R.string.settings_baudrate_unit);
                    this.fragment.powerText.setText(rateValue);

                    // Enum identity tells whether the rate really changed, so picking the current
                    // rate again keeps the link up.
                    if (beforeBaudRate != this.fragment.settings.baudRate) {
                        if (AppSupport.getRadioCommander().isConnected()) {
                            // An open link is dropped and a message dialog is shown; a closed link
                            // is left as is.
                            AppSupport.getRadioCommander().disconnect();
                            new AlertDialogBuilder(this.fragment.hostActivity)
                                    .createMessageDialog(this.fragment.getString(R.string.settings_baudrate_changed_title)
                                            , this.fragment.getString(R.string.settings_baudrate_changed_msg), false)
                                    .show();
                        }
                    }
                } else {
                    this.fragment.showCommandDialog(this.fragment.hostActivity.getString(R.string.settings_setting_save_error)
                            , this.fragment.hostActivity.getString(R.string.settings_error));
                }
                return;
            }
            case 9: {
                // Row 0 is saved directly as address mode 0. Other rows close the list and open
                // the text edit dialog for that row, which needs mainDialog to be set.
                if (position == 0) {
                    RadioConfig radioConfig = this.fragment.settings;
                    if (!radioConfig.appSettingStore.saveIntSetting(position, "civ_unproto_address")) {
                        this.fragment.showCommandDialog(this.fragment.hostActivity.getString(R.string.settings_setting_save_error)
                                , this.fragment.hostActivity.getString(R.string.settings_error));
                        return;
                    }
                    // refreshRadioStatus runs after the field is set, so it sees the new mode.
                    radioConfig.addressMode = position;
                    this.fragment.refreshRadioStatus();
                } else {
                    this.fragment.mainDialog.dismiss();
                    ApplicationSettingsFragment.showTextEditDialog(this.fragment, position);
                }
                return;
            }
            case 10: {
                RadioInformation.UNPROTO_ADDRESS info = null;
                // Finds the address entry whose id equals the tapped row. Rows below 9 must have a
                // matching entry, because its code is read next.
                for (RadioInformation.UNPROTO_ADDRESS paramRadio_UnprotoAddress : RadioInformation.UNPROTO_ADDRESS.values())
                    if (position == paramRadio_UnprotoAddress.addressId) {
                        info = paramRadio_UnprotoAddress;
                        break;
                    }
                RadioInformation.UNPROTO_ADDRESS directAddress = RadioInformation.UNPROTO_ADDRESS.ID31;
                if (position < 9) {
                    RadioConfig radioConfig = this.fragment.settings;
                    // The entry's code, not the row, is what gets saved and kept in addressIndex.
                    if (radioConfig.appSettingStore.saveIntSetting(info.code, "dv_unproto_address")) {
                        radioConfig.addressIndex = info.code;
                        this.fragment.refreshRadioStatus();
                    } else
                        this.fragment.showCommandDialog(this.fragment.hostActivity.getString(R.string.settings_setting_save_error)
                                , this.fragment.hostActivity.getString(R.string.settings_error));
                } else {
                    // Rows from 9 up are edited as free text through the same dialog used for the
                    // CI-V list.
                    this.fragment.mainDialog.dismiss();
                    ApplicationSettingsFragment.showTextEditDialog(this.fragment, position);
                }
                return;
            }
            case 11:
                // Rows 0 to 3 are symbol indexes into windIcons, so that array needs at least four
                // entries; later rows open the channel picker.
                if (position < 4) {
                    RadioConfig radioConfig = this.fragment.settings;
                    if (radioConfig.appSettingStore.saveIntSetting(position, "symbol")) {
                        radioConfig.symbol = position;
                        // The icon is read from the just-updated setting, so the label matches the
                        // saved symbol.
                        Drawable iconImage = this.fragment.getResources().getDrawable(ApplicationSettingsFragment.windIcons[this.fragment.settings.symbol], null);
                        iconImage.setBounds(0, 0, iconImage.getIntrinsicWidth(), iconImage.getIntrinsicHeight());
                        this.fragment.iconText.setCompoundDrawables(null, null, iconImage, null);
                    } else
                        this.fragment.showCommandDialog(this.fragment.hostActivity.getString(R.string.settings_setting_save_error)
                                , this.fragment.hostActivity.getString(R.string.settings_error));
                } else {
                    // The list closes before the picker opens, and unlike the symbol rows, nothing
                    // is saved here.
                    this.fragment.mainDialog.dismiss();
                    // The picker is created only once, so a second tap does nothing while
                    // locationHelper is still set.
                    if (this.fragment.locationHelper == null) {
                        // Both buttons get their listeners after show(). Negative goes to a
                        // settings click listener of kind 3, positive to a history click listener
                        // carrying the row and kind 2.
                        this.fragment.locationHelper = new ChannelPickerDialog(this.fragment.getActivity(), this.fragment.clickListener);
                        this.fragment.locationHelper.show();
                        this.fragment.locationHelper.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(new SettingsClickListener(this.fragment, 3));
                        this.fragment.locationHelper.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new HistoryClickListener(this.fragment, position, 2));
                    }
                }
                return;
            // setRadioType receives the model's index, while the tapped list position is its radio
            // code.
            case 12: {
                RadioConfig radioConfig = this.fragment.settings;
                // An unknown position makes fromRadioCode return null, and that is reported as a
                // save error.
                if (RadioInformation.RADIO_INFO.fromRadioCode(position) != null
                        && radioConfig.setRadioType(RadioInformation.RADIO_INFO.fromRadioCode(position).index)) {
                    String[] radioNameArray = this.fragment.getResources().getStringArray(R.array.radio_type_names);
                    // The label is derived from the code now stored, falling back to NONE, and
                    // that entry's radioCode indexes the name array.
                    this.fragment.radioTypeText.setText(radioNameArray[RadioInformation.RADIO_INFO.fromCode(this.fragment.settings.radioTypeCode, RadioInformation.RADIO_INFO.NONE).radioCode]);
                    // The stored model becomes the one in use: the drawer and the link follow it.
                    ((co.jp.brisarix.rs_ms1a.approot.MainActivity) this.fragment.hostActivity).applyRadioInfo(RadioInformation.RADIO_INFO.fromRadioCode(position), false);
                } else
                    this.fragment.showCommandDialog(this.fragment.hostActivity.getString(R.string.settings_setting_save_error)
                            , this.fragment.hostActivity.getString(R.string.settings_error));
                return;
            }
            case 13: {
                RadioConfig radioConfig = this.fragment.settings;
                String latLonUnit = this.fragment.coordinateFormats[position];
                if (radioConfig.appSettingStore.saveStringSetting("lat_lon_unit", latLonUnit)) {
                    radioConfig.latLonUnit = latLonUnit;
                    this.fragment.latLonUnitText.setText(this.fragment.settings.latLonUnit);
                } else
                    this.fragment.showCommandDialog(this.fragment.hostActivity.getString(R.string.settings_setting_save_error)
                            , this.fragment.hostActivity.getString(R.string.settings_error));
                return;
            }
            case 14: {
                RadioConfig radioConfig = this.fragment.settings;
                String heightDistanceUnit = this.fragment.distanceUnits[position];
                if (radioConfig.appSettingStore.saveStringSetting("height_distance_unit", heightDistanceUnit)) {
                    radioConfig.heightDistanceUnit = heightDistanceUnit;
                    this.fragment.heightDistanceUnitText.setText(this.fragment.settings.heightDistanceUnit);
                } else
                    this.fragment.showCommandDialog(this.fragment.hostActivity.getString(R.string.settings_setting_save_error)
                            , this.fragment.hostActivity.getString(R.string.settings_error));
                return;
            }
            default: {
                RadioConfig radioConfig = this.fragment.settings;
                // Any kind not listed above saves a speed unit.
                String speedUnit = this.fragment.speedUnits[position];
                if (radioConfig.appSettingStore.saveStringSetting("speed_unit", speedUnit)) {
                    radioConfig.speedUnit = speedUnit;
                    this.fragment.speedUnitText.setText(this.fragment.settings.speedUnit);
                } else
                    this.fragment.showCommandDialog(this.fragment.hostActivity.getString(R.string.settings_setting_save_error)
                            , this.fragment.hostActivity.getString(R.string.settings_error));
                return;
            }
        }
    }
}
