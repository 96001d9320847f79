/*
 * Handles the confirm button of a callsign input dialog. The entered text is trimmed, normalized
 * with RadioDataUtils.toUpperOrEmpty and accepted only if it is 4 to 8 digits, uppercase letters
 * or spaces. An accepted callsign becomes the memoryName of the ChannelSettings singleton, is
 * saved to the pref_common preferences and closes the dialog. A rejected one shows an error
 * message and leaves the dialog open for another try.
 */
package app.settings;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import app.dialog.AlertDialogBuilder;
import app.dialog.DialogDelegate;
import app.radio.ChannelSettings;
import app.callbacks.RadioDataUtils;

public final class CallsignClickListener implements View.OnClickListener {
    public final AlertDialog dialog;
    public final EditText input;
    public final Object owner;
    /**
     * 0 means owner is an ApplicationSettingsFragment; any other value means owner is a
     * DialogDelegate whose target is an Activity that supplies the preferences and strings.
     */
    public final int mode;

    public CallsignClickListener(Object owner, EditText input, AlertDialog dialog, int mode) {
        this.mode = mode;
        this.owner = owner;
        this.input = input;
        this.dialog = dialog;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.mode) {
            case 0: {
                String callsign = RadioDataUtils.toUpperOrEmpty(this.input.getText().toString().trim());
                // "JA1ABC" (six characters) passes, "JA1" is too short, and "JA-1ABC" fails on the
                // hyphen.
                boolean matches = callsign.matches("^[0-9A-Z ]{4,8}$");
                ApplicationSettingsFragment settingsFragment = (ApplicationSettingsFragment) this.owner;
                if (matches) {
                    ChannelSettings.getInstance().memoryName = callsign;
                    settingsFragment.hostActivity.getSharedPreferences("pref_common", 0).edit().putString("pref_key_origin_callsign", callsign).apply();
                    // Only mode 0 also shows the new callsign in the fragment's versionText view.
                    settingsFragment.versionText.setText(callsign);
                    this.dialog.dismiss();
                    return;
                }
                AlertDialogBuilder alertDialogBuilder = new AlertDialogBuilder(settingsFragment.hostActivity);
                alertDialogBuilder.createMessageDialog(settingsFragment.hostActivity.getString(2131886331), settingsFragment.hostActivity.getString(2131886298), false).show();
                return;
            }
            default: {
                String callsign = RadioDataUtils.toUpperOrEmpty(this.input.getText().toString().trim());
                boolean matches = callsign.matches("^[0-9A-Z ]{4,8}$");
                DialogDelegate dialogDelegate = (DialogDelegate) this.owner;
                if (matches) {
                    ChannelSettings.getInstance().memoryName = callsign;
                    ((Activity) dialogDelegate.target).getSharedPreferences("pref_common", 0).edit().putString("pref_key_origin_callsign", callsign).apply();
                    this.dialog.dismiss();
                    return;
                }
                AlertDialogBuilder alertDialogBuilder2 = new AlertDialogBuilder((Activity) dialogDelegate.target);
                alertDialogBuilder2.createMessageDialog(((Activity) dialogDelegate.target).getString(2131886331), ((Activity) dialogDelegate.target).getString(2131886298), false).show();
                return;
            }
        }
    }
}
