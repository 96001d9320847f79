/*
 * Holds the state of a dialog for editing one stored callsign and its personal name, and builds
 * that dialog. createDialog must run before any button is handled, because it sets the two text
 * fields and the dialog that DialogButtonListener reads and shows again. Each button gets a
 * DialogButtonListener that shares this object. The fields are typed Object and cast at each use.
 */
package app.dialogs;

import androidx.appcompat.app.AlertDialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.google.android.material.datepicker.MaterialCalendar;

import app.dialog.AlertDialogBuilder;
import app.radio.ChannelSettings;
import app.radio.sync.PictureInfo;

public final class CallsignEditor {
	public CallsignEditor(Activity a, String callsign, String name, SaveCallback cb) {
		super();
		activity = a;
		// Both start from the normalized value. originalCallSign stays fixed and later selects the
		// database row to update, while callSign is overwritten on each save attempt.
		callSign = originalCallSign = ChannelSettings.normalizeCallsign(callsign);
		personalName = name;
		callback = cb;
	}
	
	public static void showError(CallsignEditor m, String s) {
		AlertDialogBuilder builder = new AlertDialogBuilder((Activity) m.activity);
		// Mode 2 makes the message's OK button show the editor dialog again, so the user can
		// correct the input.
		builder.positiveListener = new DialogButtonListener(m, 2);
		builder.createMessageDialog(((Activity) m.activity).getString(2131886331), s, false).show();
	}
	
	public AlertDialog createDialog() {
    	final LinearLayout edit_call_sign = (LinearLayout) ((Activity) activity).getLayoutInflater().inflate(
    		2131493013, (ViewGroup) null, false);
    	AlertDialogBuilder mk = new AlertDialogBuilder( (Activity) activity);

    	callSignField = (EditText)edit_call_sign.findViewById(2131296472);
		nameField = (EditText)edit_call_sign.findViewById(2131296844);
		((EditText) callSignField).setText((String) callSign);
		((EditText) nameField).setText((String) personalName);
		
    	// Mode 0 validates and saves; mode 1 only hides the keyboard.
    	mk.positiveListener = new DialogButtonListener(this, 0);
    	mk.negativeListener = new DialogButtonListener(this, 1);
		
		dialog = mk.createViewDialog( ((Activity) activity).getString(2131886736), edit_call_sign, true, null, null);
    	((Dialog) dialog).getWindow().setSoftInputMode(5); // always show keyboard
    	return (AlertDialog) dialog;
    }
	
	public final Object originalCallSign;
	public final Object callback;
	public Object dialog;
	public Object callSignField;
	public Object nameField;
	public final Object activity;

	public Object callSign;
	public Object personalName;
}
