/*
 * Handles one button click of the call-sign dialog, in one of two modes. In mode 0 it reads the
 * call sign and name fields from the shared holder and stores the cleaned values back into
 * holder.display and holder.content. It then runs checks in a fixed order: the YourCallsign row
 * count against a cap of 500, the call-sign format, and the Shift_JIS byte length of the name.
 * Only then does it look for a duplicate row and insert a new one. Each failed step shows a
 * message through CallsignDialogHolder.showMessage and leaves the table unchanged. Any other mode
 * re-shows the holder's dialog.
 */
package app.dialogs;

import androidx.appcompat.app.AlertDialog;

import android.app.Activity;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.Window;
import android.widget.EditText;

import app.callbacks.RadioDataUtils;
import app.media.UsbUtils;
import co.jp.brisarix.rs_ms1a.app.AppDatabaseHelper;

import java.io.UnsupportedEncodingException;
import java.util.Date;

public final class CallsignSaveListener implements DialogInterface.OnClickListener{
    /**
     * Selects the branch in onClick: 0 runs the validate-and-save path, and every other value
     * re-shows the dialog.
     */
    public final int mode;
    /**
     * Shared dialog state: the input fields, host activity, dialog and callback are read from it,
     * and the save path writes display and content into it.
     */
    public final CallsignDialogHolder state;

    public CallsignSaveListener(CallsignDialogHolder state, int kind) {
        this.mode = kind;
        this.state = state;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        switch (mode) {
            case 0: {
                final CallsignDialogHolder d = state;
                final String input = d.input.getText().toString();
                // Trailing whitespace is stripped before the result goes through
                // RadioDataUtils.toUpperOrEmpty. Its output is what the format check and the
                // insert both use.
                final String trimmed = UsbUtils.trimTrailingWhitespace(input);
                d.display = RadioDataUtils.toUpperOrEmpty(trimmed);
                final EditText contentInput = (EditText) d.extra;
                final String contentString = contentInput.getText().toString();
                // String.trim removes whitespace at both ends of the name, so a name of only
                // spaces becomes "".
                d.content = contentString.trim();
                final Activity activityRef = (Activity) d.host;
                // The count stays -1 when the host is null, when the query throws, or when the
                // table is empty. In each of those cases the cap check below passes.
                int rowCount = -1;
                if (activityRef != null) {
                    Cursor cursor = null;
                    try {
                        final String query = " SELECT COUNT (*)  FROM " + "YourCallsign";
                        SQLiteDatabase db = AppDatabaseHelper.getInstance(activityRef).getReadableDatabase();
                        cursor = db.rawQuery(query, null);
                        cursor.moveToFirst();
                        if (cursor.getInt(0) > 0) {
                            rowCount = cursor.getInt(0);
                        }
                    } catch (Exception ignored) {
                    } finally {
                        if (cursor != null) {
                            cursor.close();
                        }
                    }
                }

                // The cap is reached at 500 rows, not above it. With exactly 500 rows the save
                // stops here, and the message resource is formatted with "500".
                if (rowCount >= 500) {
                    final String maxMessage = ((Activity) d.host).getString(
                            2131886735, new Object[] { String.valueOf(500) });
                    CallsignDialogHolder.showMessage(d, maxMessage);
                } else if (!((String) d.display).matches("^[0-9A-Z ]{4,8}$") || ((String) d.display).equals("")) {
                    final String invalidMessage = ((Activity) d.host).getString(2131886298);
                    CallsignDialogHolder.showMessage(d, invalidMessage);
                } else {
                    byte[] encoded;

                    try {
                        // The limit is checked on encoded bytes, not characters. An ASCII letter
                        // takes one Shift_JIS byte, and a full-width character takes two.
                        encoded = ((String) d.content).getBytes("Shift_JIS");
                    } catch (UnsupportedEncodingException e) {
                        final String error = ((Activity) d.host).getString(2131886731);
                        CallsignDialogHolder.showMessage(d, error);
                        // Leaves the switch after the message is shown, so nothing is inserted.
                        break;
                    }

                    // Example: 16 ASCII letters give 16 bytes and pass. Nine full-width characters
                    // give 18 bytes and fail.
                    if (encoded.length > 16) {
                        final String tooLong = ((Activity) d.host).getString(2131886732);
                        CallsignDialogHolder.showMessage(d, tooLong);
                    } else {
                        final String personalName = (String) d.content;
                        final String personalCallSign = (String) d.display;
                        final String createDate = RadioDataUtils.formatJapaneseDate(new Date());
                        // Stays false when the host is null, when a row with this call sign
                        // exists, or when any database call throws. All three cases end in the
                        // same message below.
                        boolean insertSuccess = false;
                        Activity activity = (Activity) d.host;
                        if (activity != null) {
                            SQLiteDatabase database = null;
                            Cursor existingRow = null;

                            try {
                                database = AppDatabaseHelper.getInstance(activity).getWritableDatabase();
                                final String selection = "personal_call_sign = '" + personalCallSign + "'";
                                existingRow = database.query("YourCallsign", null, selection, null, null, null, null, null);

                                // A match on an existing call sign counts as a failed save, so
                                // duplicates never reach the insert.
                                if (existingRow.moveToFirst()) {
                                    existingRow.close();
                                    insertSuccess = false;
                                } else {
                                    existingRow.close();
                                    ContentValues values = new ContentValues();
                                    values.put("personal_name", personalName);
                                    values.put("personal_call_sign", personalCallSign);
                                    values.put("create_date", createDate);
                                    // insertOrThrow raises on a failed write, and the empty catch
                                    // turns that into insertSuccess false.
                                    database.insertOrThrow("YourCallsign", null, values);
                                    values.clear();
                                    insertSuccess = true;
                                }
                            } catch (Exception ignored) {
                            }
                        }

                        if (insertSuccess) {
                            // On success, activeDialog must be a SaveCallback; otherwise the cast
                            // throws. Its onCancelled is the only follow-up, and no message is
                            // shown.
                            SaveCallback callback = (SaveCallback) d.activeDialog;
                            callback.onCancelled();
                        } else {
                            final String dbError = ((Activity) d.host).getString(2131886730);
                            CallsignDialogHolder.showMessage(d, dbError);
                        }
                    }
                }

                break;
            }
            default: {
                final CallsignDialogHolder d = state;
                AlertDialog dialog = (AlertDialog) d.dialog;
                final Window dialogWindow = dialog.getWindow();
                // 5 is the platform's SOFT_INPUT_STATE_ALWAYS_VISIBLE, so the keyboard opens
                // together with the re-shown dialog.
                dialogWindow.setSoftInputMode(5);
                dialog = (AlertDialog) d.dialog;
                dialog.show();
                break;
            }
        }
    }
}
