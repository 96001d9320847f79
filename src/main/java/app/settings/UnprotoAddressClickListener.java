/*
 * Confirms an unproto address dialog. The trimmed text must be 1 to 56 printable ASCII characters;
 * otherwise an error dialog appears and the input dialog stays open. A valid entry is saved
 * together with mode, under civ_ keys when settings.isDstarCapable() is true and dv_ keys
 * otherwise, and each in-memory setting changes only when its own save succeeds. When both saves
 * succeed, the fragment's radio status is refreshed, the dialog closes and the follow-up dialog
 * opens; otherwise a failure message is shown.
 */
package app.settings;

import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import app.dialog.AlertDialogBuilder;

public final class UnprotoAddressClickListener implements View.OnClickListener {
    public final AlertDialog dialog;
    public final EditText input;
    public final int mode;
    public final ApplicationSettingsFragment owner;

    public UnprotoAddressClickListener(ApplicationSettingsFragment settingsFragment, EditText editText, int mode, AlertDialog dialog) {
        this.owner = settingsFragment;
        this.input = editText;
        this.mode = mode;
        this.dialog = dialog;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        String trim = this.input.getText().toString().trim();
        // Letters, digits and the ranges space to slash, colon to at sign, bracket to backquote
        // and brace to tilde cover every printable ASCII character. "CQ CQ" passes; a 57-character
        // entry fails.
        boolean matches = trim.matches("^[a-zA-Z0-9 -/:-@\\[-\\`\\{-\\~]{1,56}$");
        ApplicationSettingsFragment settingsFragment = this.owner;
        if (!matches) {
            new AlertDialogBuilder(settingsFragment.hostActivity).createMessageDialog(settingsFragment.hostActivity.getString(2131886331), settingsFragment.hostActivity.getString(2131886299), false).show();
            return;
        }
        int mode = this.mode;
        boolean intSaved;
        boolean stringSaved = false;
        if (settingsFragment.settings.isDstarCapable()) {
            intSaved = settingsFragment.settings.appSettingStore.saveIntSetting(mode, "civ_unproto_address");
            if (intSaved) {
                settingsFragment.settings.addressMode = mode;
            }
            if (settingsFragment.settings.appSettingStore.saveStringSetting("civ_unproto_address_direct", trim)) {
                settingsFragment.settings.customText = trim;
                stringSaved = true;
            }
        } else {
            intSaved = settingsFragment.settings.appSettingStore.saveIntSetting(mode, "dv_unproto_address");
            if (intSaved) {
                settingsFragment.settings.addressIndex = mode;
            }
            if (settingsFragment.settings.appSettingStore.saveStringSetting("dv_unproto_address_direct", trim)) {
                settingsFragment.settings.fallbackText = trim;
                stringSaved = true;
            }
        }
        // If only one save succeeded, its in-memory value has already changed while the dialog
        // stays open behind the failure message.
        if (intSaved && stringSaved) {
            settingsFragment.refreshRadioStatus();
            this.dialog.dismiss();
            if (settingsFragment.settings.isDstarCapable()) {
                ApplicationSettingsFragment.showRadioTypeDialog(settingsFragment);
            } else {
                ApplicationSettingsFragment.showUnprotoAddressDialog(settingsFragment);
            }
        } else {
            settingsFragment.showCommandDialog(settingsFragment.hostActivity.getString(2131886331), settingsFragment.hostActivity.getString(2131886140));
        }
    }
}
