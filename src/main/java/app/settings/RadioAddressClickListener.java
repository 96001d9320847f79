/*
 * Applies the two CI-V addresses picked in a dialog when its button is clicked. The remote address
 * is joined from two pickers and rejected if it is one of the configured zero values. Otherwise it
 * is written to shared preferences under a key tied to the current baud rate. The transmit address
 * is joined the same way and saved through the settings store; the info label is then refreshed
 * and the command manager is given both addresses.
 */
package app.settings;

import android.content.DialogInterface;
import android.widget.NumberPicker;

import app.db.ElviVioRepository;
import app.radio.RadioConfig;

import co.jp.brisarix.library.command.CommandManager;
import co.jp.brisarix.rs_ms1a.R;
import co.jp.brisarix.rs_ms1a.app.AppSupport;
import co.jp.brisarix.rs_ms1a.fragment.MyNumberPicker;

import java.util.Arrays;
import java.util.Locale;

public final class RadioAddressClickListener implements DialogInterface.OnClickListener {
    public final ApplicationSettingsFragment fragment;
    public final MyNumberPicker prefixPicker;
    public final NumberPicker suffixPicker;
    public final NumberPicker sendPrefixPicker;
    public final NumberPicker sendSuffixPicker;

    public RadioAddressClickListener(ApplicationSettingsFragment fragment, String[] prefixLabels, MyNumberPicker prefixPicker,
                                     String[] suffixLabels, NumberPicker suffixPicker,
                                     ElviVioRepository supplier, String[] sendPrefixLabels,
                                     NumberPicker sendPrefixPicker, NumberPicker sendSuffixPicker) {
        this.fragment = fragment;
        this.prefixPicker = prefixPicker;
        this.suffixPicker = suffixPicker;

        this.sendPrefixPicker = sendPrefixPicker;
        this.sendSuffixPicker = sendSuffixPicker;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Each picker's value is an index into one of these arrays, so picker ranges must match
        // the array lengths. Both addresses share the same suffix array.
        String[] prefixes = RadioConfig.hexDigits14;
        String[] suffixes = RadioConfig.hexDigits16;
        String[] sendPrefixes = RadioConfig.eValue;

        String radioAddress = prefixes[this.prefixPicker.getValue()] + suffixes[this.suffixPicker.getValue()];
        // Remote address
        if (Arrays.asList(RadioConfig.zeroValues).contains(radioAddress))
            this.fragment.showCommandDialog(this.fragment.hostActivity.getString(R.string.settings_setting_save_error)
                , this.fragment.hostActivity.getString(R.string.error_format_error));
        else {
            // The key embeds the baud rate value as three digits, e.g. value 2 gives
            // "pref_key_radio_addr_002", so each baud rate keeps its own remote address.
            String prefAddressKey = String.format(Locale.JAPAN,
                    "pref_key_radio_addr_%03d", AppSupport.getApplicationInstance()
                            .getAppSettingsMgr().baudRate.value);
            ElviVioRepository.editor.putString(prefAddressKey, radioAddress);
            // apply() writes asynchronously: the value is visible in the preferences at once but
            // reaches disk later.
            ElviVioRepository.editor.apply();
        }

        String sendAddress = sendPrefixes[sendPrefixPicker.getValue()] + suffixes[sendSuffixPicker.getValue()];
        // Transmit address
        if (this.fragment.settings.appSettingStore.saveStringSetting("civ_send_address", sendAddress)) {
            this.fragment.settings.civSendAddress = sendAddress;
        } else {
            this.fragment.showCommandDialog(this.fragment.hostActivity.getString(R.string.settings_setting_save_error)
                    , this.fragment.hostActivity.getString(R.string.settings_error));
        }
        // Refreshed even after a failed save, so the label shows whatever the settings object
        // currently holds.
        this.fragment.callsignText.setText(this.fragment.getAppInfoText());

        // This runs even when the transmit save failed, so the command manager receives the
        // picked pair whenever the remote address was accepted.
        if (!Arrays.asList(RadioConfig.zeroValues).contains(radioAddress))
            CommandManager.instance.setCivAddresses(radioAddress, sendAddress);
    }
}
