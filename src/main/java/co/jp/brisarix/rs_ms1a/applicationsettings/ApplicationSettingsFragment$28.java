/*
 * Confirms the civ address dialog by building two addresses from pairs of number pickers. Each
 * address is an upper part taken from its own digit array followed by a lower part from the shared
 * lowerDigits array. The radio address goes to preferences under a key tied to the current radio
 * number, while the send address goes to the settings database and the manager's cache. The
 * displayed address text is then refreshed, and if the radio address was accepted, both addresses
 * are passed to AppPreferences.setCivAddresses.
 */
package co.jp.brisarix.rs_ms1a.applicationsettings;

import android.content.DialogInterface;
import android.widget.NumberPicker;

import co.jp.brisarix.rs_ms1a.app.AppPreferences;
import co.jp.brisarix.rs_ms1a.app.RsMs1aApplication;
import co.jp.brisarix.rs_ms1a.data.ApplicationSettingsManager;
import co.jp.brisarix.rs_ms1a.fragment.MyNumberPicker;
import co.jp.brisarix.rs_ms1a.R;

import java.util.Arrays;
import java.util.Locale;

final class ApplicationSettingsFragment$28 implements DialogInterface.OnClickListener {
    /**
     * Labels for the upper part of the radio address. radioUpperPicker's value is used as the
     * index, so the picker's range must stay inside this array.
     */
    final String[] radioUpperDigits;
    final MyNumberPicker radioUpperPicker;
    /**
     * Shared by both lower pickers, so the radio and send addresses draw their lower part from the
     * same labels.
     */
    final String[] lowerDigits;
    final NumberPicker radioLowerPicker;
    final AppPreferences preferences;
    final String[] sendUpperDigits;
    final NumberPicker sendUpperPicker;
    final NumberPicker sendLowerPicker;
    final ApplicationSettingsFragment fragment;

    ApplicationSettingsFragment$28(ApplicationSettingsFragment applicationSettingsFragment, String[] strArr, MyNumberPicker myNumberPicker, String[] strArr2, NumberPicker numberPicker, AppPreferences appPreferences, String[] strArr3, NumberPicker numberPicker2, NumberPicker numberPicker3) {
        this.fragment = applicationSettingsFragment;
        this.radioUpperDigits = strArr;
        this.radioUpperPicker = myNumberPicker;
        this.lowerDigits = strArr2;
        this.radioLowerPicker = numberPicker;
        this.preferences = appPreferences;
        this.sendUpperDigits = strArr3;
        this.sendUpperPicker = numberPicker2;
        this.sendLowerPicker = numberPicker3;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        StringBuffer stringBuffer = new StringBuffer();
        // Picker values act as array indexes. For example, upper value 2 and lower value 5 give
        // radioUpperDigits[2] followed by lowerDigits[5].
        stringBuffer.append(this.radioUpperDigits[this.radioUpperPicker.getValue()]);
        stringBuffer.append(this.lowerDigits[this.radioLowerPicker.getValue()]);
        String radioAddress = stringBuffer.toString();
        boolean updated = false;
        // A reserved address is rejected with an error and is not saved, but the code after this
        // check still runs. Only the later call to setCivAddresses is skipped for the rejected value.
        if (Arrays.asList(ApplicationSettingsManager.reservedCivAddresses).contains(radioAddress)) {
            ApplicationSettingsFragment applicationSettingsFragment = this.fragment;
            ApplicationSettingsFragment.access$4000(applicationSettingsFragment, applicationSettingsFragment.context.getString(R.string.common_dlg_title_err), this.fragment.context.getString(R.string.application_settings_civ_error_message));
        } else {
            // The radio's address is stored per radio number.
            int radioNumber = RsMs1aApplication.getInstance().radioSettings.radioNumber;
            // %03d zero-pads the radio number to three digits, so radio 7 gives
            // pref_key_radio_addr_007, and a fixed locale keeps the digits ASCII.
            String key = String.format(Locale.JAPAN, "pref_key_radio_addr_%03d", Integer.valueOf(radioNumber));
            AppPreferences.editor.putString(key, radioAddress);
            AppPreferences.editor.apply();
        }
        StringBuffer stringBuffer3 = new StringBuffer();
        // The send address uses its own upper labels but the same lowerDigits array, indexed by
        // sendLowerPicker.
        stringBuffer3.append(this.sendUpperDigits[this.sendUpperPicker.getValue()]);
        stringBuffer3.append(this.lowerDigits[this.sendLowerPicker.getValue()]);
        String sendAddress = stringBuffer3.toString();
        ApplicationSettingsManager manager = this.fragment.settingsManager;
        if (manager.settingsDb.updateSetting("civ_send_address", sendAddress)) {
            manager.civSendAddress = sendAddress;
            updated = true;
        }
        // Shown when the send-address write fails. The radio address stored in preferences above
        // is not undone.
        if (!updated) {
            ApplicationSettingsFragment applicationSettingsFragment2 = this.fragment;
            ApplicationSettingsFragment.access$4000(applicationSettingsFragment2, applicationSettingsFragment2.context.getString(R.string.common_dlg_title_err), this.fragment.context.getString(R.string.application_settings_db_error_message));
        }
        // The label is refreshed in every case, even after an error, so it shows whatever
        // getCivAddressDisplayText reads at this point.
        this.fragment.civAddressText.setText(this.fragment.getCivAddressDisplayText());
        if (!Arrays.asList(ApplicationSettingsManager.reservedCivAddresses).contains(radioAddress)) {
            AppPreferences.setCivAddresses(radioAddress, sendAddress);
        }
    }
}
