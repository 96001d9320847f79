/*
 * Runs the confirmed actions of the application settings dialogs, picking one branch by the kind
 * given at construction. Most branches hand off to fragment helpers or a delete task, and kind 3
 * builds a confirmation whose positive button is a new listener of kind 4. Kind 4 resets
 * everything to defaults. It rewrites the settings table inside a transaction, copies the same
 * defaults into the fragment's in-memory settings, clears several preference files, redraws the
 * settings labels and icons, and updates addresses and the radio link as needed. Memory and screen
 * change only after the database write has committed.
 */
package app.settings;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Drawable;

import app.db.ElviVioRepository;
import app.dialog.AlertDialogBuilder;
import app.radio.AppSettings;
import app.radio.ChannelSettings;

import co.jp.brisarix.library.command.CommandManager;
import co.jp.brisarix.library.utils.ApplicationUtils;
import co.jp.brisarix.rs_ms1a.CommonEnum;
import co.jp.brisarix.rs_ms1a.R;
import co.jp.brisarix.rs_ms1a.app.AppDatabaseHelper;
import co.jp.brisarix.rs_ms1a.app.AppSupport;
import co.jp.brisarix.rs_ms1a.app.RsMs1aApplication;
import co.jp.brisarix.rs_ms1a.data.RadioInformation;

import java.util.Locale;

public final class SettingsActionListener implements DialogInterface.OnClickListener {
    /**
     * 0 checks the deletion choices, 1 deletes data, 2 opens the unit dialog, 3 asks to
     * initialize, 4 initializes, and 5 edits the URL history; any other value opens the repeater
     * list.
     */
    public final int actionKind;
    public final ApplicationSettingsFragment fragment;

    public SettingsActionListener(ApplicationSettingsFragment fragment, int kind) {
        this.actionKind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Declared outside the try so the finally block can end the transaction only when a
        // database was actually opened.
        SQLiteDatabase db = null;
        switch (actionKind) {
            case 0: {
                // Deletion is offered as soon as one selection flag is set; with none set, the
                // click does nothing.
                for (int i = 0; i < this.fragment.selectedFlags.length; i++) {
                    if (this.fragment.selectedFlags[i]) {
                        ApplicationSettingsFragment.confirmDeleteDatabase(this.fragment);
                        return;
                    }
                }
                break;
            }
            case 1: {
                new DeleteDataTask(this.fragment).execute(new String[]{""});
                break;
            }
            case 2: {
                ApplicationSettingsFragment.showUnitDialog(this.fragment);
                break;
            }
            case 3: {
                AlertDialogBuilder builder = new AlertDialogBuilder(this.fragment.hostActivity);
                // Confirming this dialog re-enters this class with kind 4, the full reset.
                builder.positiveListener = new SettingsActionListener(this.fragment, 4);
                // A new dialog is built and shown only when no dialog is held or the held one is
                // not showing.
                if ((this.fragment.deleteDialog == null) || (!this.fragment.deleteDialog.isShowing())) {
                    this.fragment.deleteDialog = builder.createDialog(this.fragment.hostActivity.getString(R.string.settings_initialization_title)
                            , this.fragment.hostActivity.getString(R.string.settings_initialization_msg), false, true, true, null, null);
                    this.fragment.deleteDialog.show();
                }
                // The field is cleared right after showing; the shown dialog stays on screen
                // without it.
                this.fragment.deleteDialog = null;
                break;
            }
            case 4: {
                // The flag is computed before the in-memory settings are overwritten below,
                // because afterwards both sides would hold the default.
                AppSettings appSettings = AppSupport.createDefaultSettings(this.fragment.hostActivity);
                boolean baudRateChanged = appSettings.baudrate != this.fragment.settings.baudRate.value;
                try {
                    // The database helper is reached through the settings store's target, which
                    // must be the application object for this cast to succeed.
                    db = AppDatabaseHelper.getInstance((RsMs1aApplication) this.fragment.settings.appSettingStore.target).getWritableDatabase();
                    db.beginTransaction();
                    ContentValues cv = new ContentValues();
                    // Boolean settings are stored as integers, 1 for true and 0 for false.
                    if (appSettings.displayAutoOffFlg)
                        cv.put("display_auto_off_flg", Integer.valueOf(1));
                    else
                        cv.put("display_auto_off_flg", Integer.valueOf(0));
                    cv.put("lat_lon_unit", appSettings.latLonUnit);
                    cv.put("height_distance_unit", appSettings.heightDistanceUnit);
                    cv.put("speed_unit", appSettings.speedUnit);
                    cv.put("atm_temp_unit", appSettings.atmTempUnit);
                    cv.put("atm_press_unit", appSettings.atmPressUnit);
                    cv.put("rain_fall_unit", appSettings.rainFallUnit);
                    cv.put("wind_speed_unit", appSettings.windSpeedUnit);
                    if (appSettings.textReceivedMessageFlg)
                        cv.put("text_received_message_flg", Integer.valueOf(1));
                    else
                        cv.put("text_received_message_flg", Integer.valueOf(0));
                    if (appSettings.pictureReceivedStatusFlg)
                        cv.put("picture_received_status_flg", Integer.valueOf(1));
                    else
                        cv.put("picture_received_status_flg", Integer.valueOf(0));
                    if (appSettings.positionReceivedStatusFlg)
                        cv.put("position_received_status_flg", Integer.valueOf(1));
                    else
                        cv.put("position_received_status_flg", Integer.valueOf(0));
                    cv.put("file_type", appSettings.fileType);
                    cv.put("delimiter_type", appSettings.delimiterType);
                    cv.put("decimal_point_type", appSettings.decimalPointType);
                    cv.put("day_type", appSettings.dayType);
                    cv.put("civ_send_address", appSettings.civSendAddress);
                    cv.put("home_icon_type", appSettings.homeIconType);
                    cv.put("radio_type", Integer.valueOf(appSettings.radioType));
                    cv.put("baudrate", Integer.valueOf(appSettings.baudrate));
                    cv.put("ssid", Integer.valueOf(appSettings.ssid));
                    cv.put("civ_unproto_address", Integer.valueOf(appSettings.civUnprotoAddress));
                    cv.put("civ_unproto_address_direct", appSettings.civUnprotoAddressDirect);
                    cv.put("dv_unproto_address", Integer.valueOf(appSettings.dvUnprotoAddress));
                    cv.put("dv_unproto_address_direct", appSettings.dvUnprotoAddressDirect);
                    cv.put("symbol", Integer.valueOf(appSettings.symbol));
                    cv.put("symbol_direct1", Integer.valueOf(appSettings.symbolDirect1));
                    cv.put("symbol_direct2", Integer.valueOf(appSettings.symbolDirect2));
                    // There is no where clause, so every row of the table takes the defaults.
                    db.update("ApplicationSettings", cv, null, null);
                    cv.clear();
                    // Marks the transaction for commit. Without this call, endTransaction in the
                    // finally block rolls the update back.
                    db.setTransactionSuccessful();
                } catch (Exception e) {
                    // Any failure shows the save error and returns. The finally block still ends
                    // the transaction, rolling it back, and nothing in memory or on screen
                    // changes.
                    this.fragment.showCommandDialog(this.fragment.hostActivity.getString(R.string.settings_setting_save_error)
                            , this.fragment.hostActivity.getString(R.string.settings_error));
                    return;
                } finally {
                    if (db != null)
                        db.endTransaction();
                }
                // Several fields take their defaults from differently named columns. Display auto
                // off goes to hasOutput. The CI-V and DV unproto addresses go to addressMode and
                // addressIndex, and their direct texts to customText and fallbackText. The two
                // direct symbols go to radioType and radioSlot.
                this.fragment.settings.hasOutput = appSettings.displayAutoOffFlg;
                this.fragment.settings.speedUnit = appSettings.speedUnit;
                this.fragment.settings.heightDistanceUnit = appSettings.heightDistanceUnit;
                this.fragment.settings.latLonUnit = appSettings.latLonUnit;
                this.fragment.settings.temperatureUnit = appSettings.atmTempUnit;
                this.fragment.settings.pressureUnit = appSettings.atmPressUnit;
                this.fragment.settings.rainfallUnit = appSettings.rainFallUnit;
                this.fragment.settings.windSpeedUnit = appSettings.windSpeedUnit;
                this.fragment.settings.textReceivedMessageFlg = appSettings.textReceivedMessageFlg;
                this.fragment.settings.pictureReceivedStatusFlg = appSettings.pictureReceivedStatusFlg;
                this.fragment.settings.positionReceivedStatusFlg = appSettings.positionReceivedStatusFlg;
                this.fragment.settings.delimiterType = appSettings.delimiterType;
                this.fragment.settings.decimalPointType = appSettings.decimalPointType;
                this.fragment.settings.dayType = appSettings.dayType;
                this.fragment.settings.civSendAddress = appSettings.civSendAddress;
                this.fragment.settings.homeIconType = appSettings.homeIconType;
                this.fragment.settings.radioTypeCode = appSettings.radioType;
                // The stored integer is turned back into its enum through fromValue.
                this.fragment.settings.baudRate = ((CommonEnum.BaudRate) CommonEnum.BaudRate.fromValue(appSettings.baudrate));
                this.fragment.settings.ssid = appSettings.ssid;
                this.fragment.settings.addressMode = appSettings.civUnprotoAddress;
                this.fragment.settings.customText = appSettings.civUnprotoAddressDirect;
                this.fragment.settings.addressIndex = appSettings.dvUnprotoAddress;
                this.fragment.settings.fallbackText = appSettings.dvUnprotoAddressDirect;
                this.fragment.settings.symbol = appSettings.symbol;
                this.fragment.settings.radioType = appSettings.symbolDirect1;
                this.fragment.settings.radioSlot = appSettings.symbolDirect2;

                // The returned instance is not kept; the call is made before the static editor is
                // used.
                ElviVioRepository.getInstance(this.fragment.getContext());
                ElviVioRepository.editor.clear();
                ElviVioRepository.editor.apply();
                // The app version is written again after the clear, so it survives the wipe.
                ElviVioRepository.saveAppVersion();

                // These preference files are emptied completely. The text-save file below keeps
                // its other entries and only has its checkbox flag set to false.
                this.fragment.hostActivity.getSharedPreferences("pref_sendPic", 0).edit().clear().apply();
                this.fragment.hostActivity.getSharedPreferences("pref_receivePic", 0).edit().clear().apply();
                this.fragment.hostActivity.getSharedPreferences("pref_yourCS", 0).edit().clear().apply();

                SharedPreferences prefs = this.fragment.hostActivity.getSharedPreferences("txt_save_preference", 0);
                prefs.edit().putBoolean("txt_checkbox_status", false).apply();

                this.fragment.hostActivity.getSharedPreferences("pref_rx_search_dlg", 0).edit().clear().apply();
                this.fragment.hostActivity.getSharedPreferences("pref_map", 0).edit().clear().apply();
                this.fragment.hostActivity.getSharedPreferences("pref_off_map", 0).edit().clear().apply();
                this.fragment.primaryCheck.setChecked(this.fragment.settings.hasOutput);
                this.fragment.secondaryCheck.setChecked(this.fragment.settings.textReceivedMessageFlg);
                this.fragment.tertiaryCheck.setChecked(this.fragment.settings.pictureReceivedStatusFlg);
                this.fragment.quaternaryCheck.setChecked(this.fragment.settings.positionReceivedStatusFlg);
                // Read after the repository preferences were cleared, so it reflects the cleared
                // state.
                this.fragment.gpsCheck.setChecked(ElviVioRepository.isElviVioLogEnabled());

                String[] radioNameArray = this.fragment.getResources().getStringArray(R.array.radio_type_names);
                // The stored code is looked up with NONE as the fallback, and that entry's
                // radioCode indexes the name array.
                String radioTypeName = radioNameArray[RadioInformation.RADIO_INFO.fromCode(this.fragment.settings.radioTypeCode, RadioInformation.RADIO_INFO.NONE).radioCode];

                this.fragment.radioTypeText.setText(radioTypeName);
                this.fragment.latLonUnitText.setText(this.fragment.settings.latLonUnit);
                this.fragment.heightDistanceUnitText.setText(this.fragment.settings.heightDistanceUnit);
                this.fragment.speedUnitText.setText(this.fragment.settings.speedUnit);
                this.fragment.temperatureUnitText.setText(this.fragment.settings.temperatureUnit);
                this.fragment.pressureUnitText.setText(this.fragment.settings.pressureUnit);
                this.fragment.rainfallUnitText.setText(this.fragment.settings.rainfallUnit);
                this.fragment.windSpeedUnitText.setText(this.fragment.settings.windSpeedUnit);
                this.fragment.locationText.setText(this.fragment.getLocationText());

                // Shown in lower case using English rules, matching how SettingsItemClickListener
                // sets the date label.
                String dtName = this.fragment.settings.dayType.toLowerCase(Locale.ENGLISH);
                this.fragment.dayTypeText.setText(dtName);

                // The home icon, and the wind icon below, are reset to the first entry of their
                // arrays rather than read from settings.
                Drawable iconImage = this.fragment.getResources().getDrawable(ApplicationSettingsFragment.homeIcons[0], null);
                iconImage.setBounds(0, 0, iconImage.getIntrinsicWidth(), iconImage.getIntrinsicHeight());
                this.fragment.homeIconText.setCompoundDrawables(null, null, iconImage, null);

                Intent intent = new Intent();
                intent.setAction("co.jp.brisarix.rs_ms1a.applicationsettings.homeicon.select");
                // Sends the same home icon broadcast that the icon picker in
                // SettingsItemClickListener sends.
                ApplicationUtils.broadcastIntent(intent);

                // The label is the baud rate enum's own text followed by the unit string.
                String powerText = this.fragment.settings.baudRate.getLabel(this.fragment.hostActivity) + this.fragment.getResources().getString(R.string.settings_baudrate_unit);
                this.fragment.powerText.setText(powerText);
                String[] items = this.fragment.getResources().getStringArray(R.array.application_settings_ssid_dlg_list_arr);
                // ssid is used as an index into the SSID labels, so it must stay within that array's
                // range.
                this.fragment.ssidText.setText(items[this.fragment.settings.ssid]);

                iconImage = this.fragment.getResources().getDrawable(ApplicationSettingsFragment.windIcons[0], null);
                iconImage.setBounds(0, 0, iconImage.getIntrinsicWidth(), iconImage.getIntrinsicHeight());
                this.fragment.iconText.setCompoundDrawables(null, null, iconImage, null);
                // Resets the chosen icon resource to the direct symbol drawable.
                this.fragment.iconResId = R.drawable.symbol_icon_direct;
                this.fragment.refreshRadioStatus();
                // When the model is not D-STAR capable, the shared channel settings lose their
                // memory name.
                if (!this.fragment.settings.isDstarCapable())
                    ChannelSettings.getInstance().memoryName = "";
                this.fragment.versionText.setText("");
                this.fragment.callsignText.setText(this.fragment.getAppInfoText());
                if (this.fragment.settings.isDstarCapable()) {
                    String sendAddress = this.fragment.settings.civSendAddress;
                    // Read only after the preferences were cleared, and paired with the default
                    // transmit address.
                    String address = ElviVioRepository.getRadioAddressHex();
                    CommandManager.instance.setCivAddresses(address, sendAddress);
                }

                // The link is dropped only when the reset actually changed the baud rate and a
                // radio is connected; a message dialog is then shown.
                if (baudRateChanged && AppSupport.getRadioCommander().isConnected()) {
                    AppSupport.getRadioCommander().disconnect();
                    new AlertDialogBuilder(this.fragment.hostActivity)
                            .createMessageDialog(this.fragment.getString(R.string.settings_baudrate_changed_title)
                                    , this.fragment.getString(R.string.settings_baudrate_changed_msg), false)
                            .show();
                }

                break;
            }

            case 5: {
                ApplicationSettingsFragment.showEditUrlHistoryDialog(this.fragment);
                break;
            }

            // Every kind not listed above, including values past 5, opens the repeater list.
            default:
                ApplicationSettingsFragment.showRepeaterListDialog(this.fragment);
                break;
        }
    }
}
