/*
 * Handles dialog buttons around the stored TX messages, with the kind fixed by which constructor
 * is used. Kind 0 validates the edit box. If the input passes, it updates an existing row or
 * inserts a new one in TXMessageHistory inside a transaction, then reopens the message list and
 * hides the keyboard. A failed check or a failed write shows a message dialog instead. Kind 1
 * treats index as a follow-up code and reopens the dialog that code names, such as the editor, the
 * message list or a setting picker.
 */
package aldenor;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.FragmentActivity;

import app.callbacks.RadioDataUtils;
import app.dialog.DialogDelegate;

import co.jp.brisarix.rs_ms1a.app.AppDatabaseHelper;

import java.util.Date;

public final class TxMessageDialogListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final AldeNorFragment fragment;
    public final int index;
    public final String text;
    public final int position;

    /**
     * Both constructors take the same parameter types in a different order, and that order alone
     * decides the kind. Swapping arguments therefore changes behaviour.
     */
    public TxMessageDialogListener(AldeNorFragment fragment, String text, int index, int position) {
        this.kind = 0;
        this.fragment = fragment;
        this.text = text;
        this.index = index;
        this.position = position;
    }

    public TxMessageDialogListener(AldeNorFragment fragment, int index, String text, int position) {
        this.kind = 1;
        this.fragment = fragment;
        this.index = index;
        this.text = text;
        this.position = position;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (this.kind) {
            case 0: {
                AldeNorFragment fragment = this.fragment;
                // Input is trimmed before the check, so leading and trailing spaces do not count
                // toward the 20-character limit and are not stored.
                String input = fragment.editText.getText().toString().trim();
                // Up to 20 printable ASCII or half-width katakana characters
                boolean matches = input.matches("^[ -~\uff61-\uff9f]{1,20}$");
                int index = this.index;
                int position = this.position;
                // For example, "CQ 123" passes. An empty string, 21 characters, or any character
                // outside the two ranges (such as full-width kana) fails.
                if (matches) {
                    // The timestamp is taken once and used only by the insert path.
                    String dateTime = RadioDataUtils.formatJapaneseDate(new Date());
                    SQLiteDatabase database = null;
                    String text = this.text;
                    // A row is updated only when original text is present and index is 1. Any
                    // other combination inserts a new row.
                    if (text != null && index == 1) {
                        // The trimmed text is stored on update, as the insert path stores the
                        // trimmed input.
                        String edited = fragment.editText.getText().toString().trim();
                        DialogDelegate provider = fragment.notifyProvider;
                        // messages must be in row order, so position picks the entry whose
                        // messageId is the _id to update.
                        int messageId = ((TxMessageEntry) fragment.messages.get(position)).messageId;
                        try {
                            // The database helper is obtained for the activity held in
                            // notifyProvider's target.
                            database = AppDatabaseHelper.getInstance((FragmentActivity) provider.target).getWritableDatabase();
                            database.beginTransaction();
                            String[] args = {Integer.toString(messageId)};
                            ContentValues values = new ContentValues();
                            values.put("dv_send_message", edited);
                            database.update("TXMessageHistory", values, "_id = ?", args);
                            values.clear();
                            // Marking the transaction successful before endTransaction commits the
                            // change. Ending it in a catch block without this mark rolls the
                            // change back.
                            database.setTransactionSuccessful();
                        } catch (Exception e) {
                            if (database != null) {
                                database.endTransaction();
                            }
                            AldeNorFragment.showMessageDialog(fragment, text, position, fragment.getString(2131886805), 0);
                            return;
                        } catch (Throwable e) {
                            if (database != null) {
                                database.endTransaction();
                            }
                            throw e;
                        }
                        // This endTransaction runs only on the normal path, since both catch
                        // blocks either return or rethrow.
                        database.endTransaction();
                        AldeNorFragment.showMessageListDialog(fragment);
                        ((InputMethodManager) fragment.activity.getSystemService("input_method"))
                                .hideSoftInputFromWindow(fragment.editText.getWindowToken(), 2);
                    } else {
                        DialogDelegate provider = fragment.notifyProvider;
                        try {
                            database = AppDatabaseHelper.getInstance((FragmentActivity) provider.target).getWritableDatabase();
                            database.beginTransaction();
                            ContentValues values = new ContentValues();
                            values.put("dv_send_message", input);
                            values.put("make_message_datetime", dateTime);
                            // New rows start with select_message set to 0.
                            values.put("select_message", Integer.valueOf(0));
                            database.insert("TXMessageHistory", null, values);
                            values.clear();
                            database.setTransactionSuccessful();
                        } catch (Exception e) {
                            if (database != null) {
                                database.endTransaction();
                            }
                            AldeNorFragment.showMessageDialog(fragment, text, position, fragment.getString(2131886804), 0);
                            return;
                        } catch (Throwable e) {
                            if (database != null) {
                                database.endTransaction();
                            }
                            throw e;
                        }
                        database.endTransaction();
                        AldeNorFragment.showMessageListDialog(fragment);
                        ((InputMethodManager) fragment.activity.getSystemService("input_method"))
                                .hideSoftInputFromWindow(fragment.editText.getWindowToken(), 2);
                    }
                } else if (index == 1) {
                    AldeNorFragment.showMessageDialog(fragment, input, position, fragment.getString(2131886828), 0);
                } else {
                    AldeNorFragment.showMessageDialog(fragment, input, position, fragment.getString(2131886828), 1);
                }
                return;
            }
            default: {
                AldeNorFragment fragment;
                // Here index is a follow-up code. 0 reopens the editor in edit mode with the text,
                // 1 reopens it in new mode, 2 opens the message list, 4 to 8 open setting pickers
                // or flip isSetup, and any other value does nothing.
                switch (this.index) {
                    case 0: {
                        AldeNorFragment.showEditDialog(this.fragment, this.position, this.text, 1);
                        return;
                    }
                    case 7: {
                        fragment = this.fragment;
                        // isSetup is inverted, while the check box is set to unchecked whatever
                        // the resulting flag is.
                        fragment.settings.isSetup ^= true;
                        fragment.autoCheck.setChecked(false);
                        return;
                    }
                    case 6: {
                        AldeNorFragment.showTxModeDialog(this.fragment);
                        return;
                    }
                    case 5: {
                        AldeNorFragment.showGpsSelectDialog(this.fragment);
                        return;
                    }
                    case 4: {
                        AldeNorFragment.showSendOutputDialog(this.fragment);
                        return;
                    }
                    case 2: {
                        AldeNorFragment.showMessageListDialog(this.fragment);
                        return;
                    }
                    case 8: {
                        AldeNorFragment.showTxPowerDialog(this.fragment);
                        return;
                    }
                    case 1: {
                        AldeNorFragment.showEditDialog(this.fragment, -1, this.text, 0);
                        return;
                    }
                    default: {
                        return;
                    }
                }
            }
        }
    }
}
