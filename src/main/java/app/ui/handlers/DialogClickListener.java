/*
 * Handles a button on two kinds of dialog. Kind 0 reads a callsign and a suffix from two EditTexts
 * into a StringPair and checks them. It then sends them on a background thread whose outcome
 * reaches a kind 0 ResultHandler holding this listener. Any other kind saves a latitude and
 * longitude as the map position, broadcasts the change and dismisses the marker fragment.
 */
package app.ui.handlers;

import app.settings.TaskRunnable;

import app.dialogs.MarkerInfoClickListener;

import app.picture.StringPair;

import app.callbacks.RadioDataUtils;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;

import co.jp.brisarix.library.utils.ApplicationUtils;
import co.jp.brisarix.rs_ms1a.app.AppSupport;

public final class DialogClickListener implements DialogInterface.OnClickListener
{
    public final Object owner;
    public final int kind;
    public final Object primary;
    public final Object secondary;

    public DialogClickListener(Object owner, Object primary, Object secondary, int kind)
    {
        this.kind = kind;
        this.owner = owner;
        this.primary = primary;
        this.secondary = secondary;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i)
    {
        Object secondary = this.secondary;
        Object primary = this.primary;
        Object owner = this.owner;
        switch (this.kind)
        {
            case 0:
            {
                // Validates the entered callsign and suffix before sending them
                ((StringPair) owner).first = RadioDataUtils.toUpperOrEmpty(((EditText) primary).getText().toString().trim());
                ((StringPair) owner).second = RadioDataUtils.toUpperOrEmpty(((EditText) secondary).getText().toString().trim());
                // The callsign must be 4 to 8 digits, capital letters or spaces, so "AB12" passes
                // and "AB1" fails; the suffix may be empty or up to 4 such characters. Only the
                // first failing check is reported, and the radio connection is tested last.
                if (!((String) ((StringPair) owner).first).matches("^[0-9A-Z ]{4,8}$") || ((String) ((StringPair) owner).first).equals("")) {
                    StringPair.showError(((StringPair) owner), ((Activity) ((StringPair) owner).activity).getString(2131886298));
                } else if (!((String) ((StringPair) owner).second).matches("^[0-9A-Z ]{0,4}$")) {
                    StringPair.showError(((StringPair) owner), ((Activity) ((StringPair) owner).activity).getString(2131886708));
                } else if (!AppSupport.getRadioCommander().isConnected()) {
                    StringPair.showError(((StringPair) owner), ((Activity) ((StringPair) owner).activity).getString(RadioDataUtils.getThemeId()));
                } else {
                    // The handler reads the StringPair back through this listener, so first and
                    // second must still hold the checked values when the result arrives.
                    ResultHandler handler = new ResultHandler(0, this);
                    Thread thread = new Thread(new TaskRunnable(this, 3, handler), "MyCallsignSelDialogcreateDialog");
                    thread.start();
                }
                return;
            }
            default:
            {
                SharedPreferences.Editor editor = ((MarkerInfoClickListener) owner).fragment.preferences.edit();
                editor.putString("pref_key_position_lat_map", ((String) primary));
                editor.putString("pref_key_position_lng_map", ((String) secondary));
                // apply queues the write, so the broadcast below can go out before the values
                // reach disk.
                editor.apply();
                Intent broadcastIntent = new Intent();
                broadcastIntent.setAction("co.jp.brisarix.rs_ms1a.applicationsettings.mapposition.select");
                broadcastIntent.putExtra("boolean_map_position", true);
                ApplicationUtils.broadcastIntent(broadcastIntent);
                ((MarkerInfoClickListener) owner).fragment.dismiss();
                return;
            }
        }
    }
}
