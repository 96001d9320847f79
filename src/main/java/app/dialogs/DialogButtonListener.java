/*
 * Handles the buttons of the callsign editor dialog and of its error message, chosen by the mode
 * given at construction. On save it reads both text fields and checks the callsign pattern and the
 * name's encoded length. It then rewrites the matching row of the YourCallsign table and notifies
 * the owner's SaveCallback. Every failure it detects goes through CallsignEditor.showError, whose
 * OK button opens the editor again. All state lives in the shared CallsignEditor owner, whose
 * fields createDialog must already have set.
 */
package app.dialogs;

import androidx.appcompat.app.AlertDialog;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import app.callbacks.RadioDataUtils;
import app.media.UsbUtils;
import co.jp.brisarix.rs_ms1a.app.AppDatabaseHelper;

import java.io.UnsupportedEncodingException;

public final class DialogButtonListener implements DialogInterface.OnClickListener {
	public final CallsignEditor owner;
	public final int mode;
	
	public DialogButtonListener(CallsignEditor owner, int mode) {
		this.mode = mode;
		this.owner = owner;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		final CallsignEditor m = owner;
		switch (mode) {
		case 0:
            // Both values are written to the owner before any check, so a rejected value still
            // replaces the previous one there.
            final String trimmed = UsbUtils.trimTrailingWhitespace(((EditText) m.callSignField).getText().toString());
            m.callSign = RadioDataUtils.toUpperOrEmpty(trimmed);
            m.personalName = ((EditText) m.nameField).getText().toString().trim();
            // Accepts 4 to 8 characters made of digits, uppercase letters and spaces: "AB12"
            // passes, "AB1" is too short, and "AB-12" fails on the hyphen.
            if (!((String) m.callSign).matches("^[0-9A-Z ]{4,8}$") || ((String) m.callSign).equals("")) {
                CallsignEditor.showError(m, ((Activity) m.activity).getString(2131886298));
            } else {
                byte[] byteName;
                try {
                    // Length is measured in Shift_JIS bytes, not characters: ASCII letters take
                    // one byte and full-width characters take two, so at most 16 ASCII or 8
                    // full-width characters fit.
                    byteName = ((String) m.personalName).getBytes("Shift_JIS");
                } catch (UnsupportedEncodingException e) {
                	CallsignEditor.showError(m, ((Activity) m.activity).getString(2131886731));
                    break;
                }
                if (byteName.length > 16) {
                    CallsignEditor.showError(m, ((Activity) m.activity).getString(2131886732));
                } else {
                    final String name = (String) m.personalName;
                    final String callSign = (String) m.callSign;
                    final Activity activity = (Activity) m.activity;
                    final String originalCallSign = (String) m.originalCallSign;
                    boolean saved = false;
                    // Without an activity there is no database to open, so saved stays false.
                    if (activity != null) {
                        try {
                            SQLiteDatabase db = AppDatabaseHelper.getInstance(activity).getWritableDatabase();
                            boolean duplicate = false;
                            // a changed callsign must not already be stored
                            if (originalCallSign != null && !originalCallSign.equals(callSign)) {
                                Cursor cursor = db.query("YourCallsign", null,
                                    "personal_call_sign = '" + callSign + "'", null, null, null, null, null);
                                // A row found here means the new callsign is already stored, so
                                // the update below is skipped.
                                duplicate = cursor.moveToFirst();
                                cursor.close();
                            }
                            if (!duplicate) {
                                ContentValues values = new ContentValues();
                                values.put("personal_name", name);
                                values.put("personal_call_sign", callSign);
                                // The row is found by the callsign the editor was opened with, so
                                // a changed callsign rewrites that same row instead of adding one.
                                db.update("YourCallsign", values, "personal_call_sign=?",
                                    new String[]{originalCallSign});
                                values.clear();
                                saved = true;
                            }
                        } catch (Exception e) {
                            saved = false;
                        }
                    }
                    if (saved) {
                        ((SaveCallback) m.callback).onSaved();
                    } else {
                    	CallsignEditor.showError(m, ((Activity) m.activity).getString(2131886730));
                    }
                }
            }
            break;
		// Mode 1 changes no data; it only hides the keyboard for both fields.
		case 1:
			// hide keyboard
			InputMethodManager imm = (InputMethodManager)((Activity) m.activity).getSystemService(
	            Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(((EditText) m.callSignField).getWindowToken(),
	            InputMethodManager.HIDE_NOT_ALWAYS);
			imm.hideSoftInputFromWindow(((EditText) m.nameField).getWindowToken(),
	        	InputMethodManager.HIDE_NOT_ALWAYS);
			break;
		// Mode 2, used by showError's OK button, shows the editor dialog again with its fields
		// still holding the typed text.
		default:
			((AlertDialog) m.dialog).show();
		}
	}
}
