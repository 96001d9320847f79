/*
 * Drives the item menus and delete confirmations for the edit-URL history, the repeater-list URLs
 * and the sent-message history. A menu click (modes 0 and 3) opens the edit dialog or a delete
 * confirmation whose buttons are new instances of this class. The positive button deletes the row
 * by its database id inside a transaction (modes 1 and 4), and the negative one returns to the
 * item menu (modes 2 and 5). After a delete the matching list dialog is shown again; a failed
 * delete shows a warning instead.
 */
package app.settings;

import android.app.Dialog;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.dialog.AlertDialogBuilder;
import app.dialog.DialogDelegate;
import app.export.AppDataStore;
import aldenor.AldeNorFragment;
import aldenor.TxMessageEntry;

import co.jp.brisarix.rs_ms1a.R;
import co.jp.brisarix.rs_ms1a.app.AppDatabaseHelper;

/**
 * Dialog click handler whose behaviour is picked by mode: 0 to 2 handle edit-URL history items, 3
 * to 5 repeater-list URLs, and any other mode deletes a TX message from a AldeNorFragment.
 */
public final class HistoryItemClickListener implements DialogInterface.OnClickListener
{
	public final int mode;

	public final Fragment fragment;

	public final int position;

	/**
	 * Used for the negative button of a delete confirmation, modes 2 and 5, which only reopen the
	 * item menu for position.
	 */
	public HistoryItemClickListener(ApplicationSettingsFragment settingsFragment, int position, int id, int mode)
	{
		// id is accepted but not stored
		this.mode = mode;
		this.fragment = settingsFragment;
		this.position = position;
	}

	public HistoryItemClickListener(Fragment fragment, int position, int mode)
	{
		this.mode = mode;
		this.fragment = fragment;
		this.position = position;
	}

	@Override
	public final void onClick(DialogInterface dialogInterface, int index)
	{
		ApplicationSettingsFragment settingsFragment;
		// Every mode except the default casts fragment to ApplicationSettingsFragment, so the mode given must
		// match the fragment type or the cast throws.
		switch (mode)
		{
		case 0:
			settingsFragment = ((ApplicationSettingsFragment) fragment);
			int itemIndex = position;
			// index is the menu entry picked: 0 opens the edit dialog, 1 asks to confirm the
			// deletion, and any other value does nothing.
			switch (index)
			{
			case 0:
				String siteName = settingsFragment.historyItems.get(itemIndex).name;
				String link = settingsFragment.historyItems.get(itemIndex).value;
				// The item's flags come first and the list position second; the third argument 1
				// is the same value ConfirmClickListener passes when it reopens an existing entry.
				ApplicationSettingsFragment.showUrlEditDialog(settingsFragment.historyItems.get(itemIndex).flags, position, 1, settingsFragment, siteName, link);
				return;
			case 1:
				String title = settingsFragment.historyItems.get(itemIndex).name;
				int id = settingsFragment.historyItems.get(itemIndex).index;
				AlertDialogBuilder builder = new AlertDialogBuilder(settingsFragment.hostActivity);
				// Both buttons keep the same list position; the confirm button deletes the entry
				// and the cancel button returns to this menu.
				builder.positiveListener = new HistoryItemClickListener(settingsFragment, itemIndex, 1);
				builder.negativeListener = new HistoryItemClickListener(settingsFragment, itemIndex, id, 2);

				Dialog dialog = settingsFragment.deleteDialog;
				// A new confirmation is built only when none is on screen, so a second tap while
				// one is showing does nothing.
				if (dialog == null || !settingsFragment.deleteDialog.isShowing())
				{
					settingsFragment.deleteDialog = builder
							.createDialog(title, settingsFragment.hostActivity.getString(R.string.del_confirm), false, true, true, null, null);
					settingsFragment.deleteDialog.show();
					return;
				}
				return;
			default:
				return;
			}
		case 1:
		{
			settingsFragment = ((ApplicationSettingsFragment) fragment);
			AppDataStore historyDb = settingsFragment.historyDb;
			// id is the row's _id in the table, which need not equal its position in the list.
			int id = settingsFragment.historyItems.get(position).index;
			boolean deleted = false;
			SQLiteDatabase db = null;
			try
			{
				db = AppDatabaseHelper.getInstance(historyDb.context).getWritableDatabase();
				// deleted turns true only after setTransactionSuccessful, so any exception leaves
				// it false, and endTransaction in finally then rolls the delete back instead of
				// committing it.
				db.beginTransaction();
				db.delete("EditUrlHistory", "_id = ?", new String[]{Integer.toString(id)});
				db.setTransactionSuccessful();
				deleted = true;
			}
			catch (Exception e)
			{
				// reported through the warning dialog below
			}
			finally
			{
				if (db != null)
					db.endTransaction();
			}
			if (!deleted)
			{
				String name = settingsFragment.historyItems.get(position).name;
				String value = settingsFragment.historyItems.get(position).value;
				int flags = settingsFragment.historyItems.get(position).flags;
				String message = settingsFragment.hostActivity.getString(2131886159);
				// The warning reopens the edit-URL confirm dialog with the item's stored name,
				// link and flags, and 0 as the last argument.
				ApplicationSettingsFragment.showEditUrlConfirmDialog(settingsFragment, name, value, flags, position, message, 0);
				return;
			}
			// On success the history list dialog is shown again.
			ApplicationSettingsFragment.showEditUrlHistoryDialog(settingsFragment);
			return;
		}
		case 2:
			ApplicationSettingsFragment.showHistoryItemMenu((ApplicationSettingsFragment) fragment, position);
			return;
		case 3:
			// Modes 3 to 5 mirror modes 0 to 2 for repeaterItems and the RepeaterListUrl table.
			settingsFragment = ((ApplicationSettingsFragment) fragment);
			int repeaterIndex = position;
			switch (index)
			{
			case 0:
				String siteName = settingsFragment.repeaterItems.get(repeaterIndex).name;
				String link = settingsFragment.repeaterItems.get(repeaterIndex).value;
				// The repeater edit dialog takes the fragment first and the index second, unlike
				// showUrlEditDialog, and it has no flags argument.
				ApplicationSettingsFragment.showRepeaterUrlEditDialog(settingsFragment, repeaterIndex, siteName, link, 1);
				return;
			case 1:
				String title = settingsFragment.repeaterItems.get(repeaterIndex).name;
				int id = settingsFragment.repeaterItems.get(repeaterIndex).index;
				AlertDialogBuilder builder = new AlertDialogBuilder(settingsFragment.hostActivity);
				builder.positiveListener = new HistoryItemClickListener(settingsFragment, repeaterIndex, 4);
				builder.negativeListener = new HistoryItemClickListener(settingsFragment, repeaterIndex, id, 5);
				Dialog dialog = settingsFragment.deleteDialog;
				if (dialog == null || !settingsFragment.deleteDialog.isShowing())
				{
					settingsFragment.deleteDialog = builder
							.createDialog(title, settingsFragment.hostActivity.getString(R.string.del_confirm), false, true, true, null, null);
					settingsFragment.deleteDialog.show();
					return;
				}
				return;
			default:
				return;
			}
		case 4:
		{
			settingsFragment = ((ApplicationSettingsFragment) fragment);
			AppDataStore repeaterDb = settingsFragment.repeaterDb;
			int id = settingsFragment.repeaterItems.get(position).index;
			boolean deleted = false;
			SQLiteDatabase db = null;
			try
			{
				db = AppDatabaseHelper.getInstance(repeaterDb.context).getWritableDatabase();
				db.beginTransaction();
				db.delete("RepeaterListUrl", "_id = ?", new String[]{Integer.toString(id)});
				db.setTransactionSuccessful();
				deleted = true;
			}
			catch (Exception e)
			{
				// reported through the warning dialog below
			}
			finally
			{
				if (db != null)
					db.endTransaction();
			}
			if (!deleted)
			{
				String name = settingsFragment.repeaterItems.get(position).name;
				String value = settingsFragment.repeaterItems.get(position).value;
				String message = settingsFragment.hostActivity.getString(2131886159);
				// Repeater entries carry no flags, so the confirm dialog gets only the name, link,
				// position, message and 0.
				ApplicationSettingsFragment.showRepeaterUrlConfirmDialog(settingsFragment, name, value, position, message, 0);
				return;
			}
			ApplicationSettingsFragment.showRepeaterListDialog(settingsFragment);
			return;
		}
		case 5:
			ApplicationSettingsFragment.showRepeaterItemMenu((ApplicationSettingsFragment) fragment, position);
			return;
		default:
		{
			// The default mode expects fragment to be a AldeNorFragment and the message list
			// entry at position to be a TxMessageEntry.
			AldeNorFragment aldeNorFragment = (AldeNorFragment) fragment;
			DialogDelegate historyProvider = aldeNorFragment.notifyProvider;
			// The list entry at position is cast to TxMessageEntry; its messageId is the row key
			// deleted below.
			int messageId = ((TxMessageEntry) aldeNorFragment.messages.get(position)).messageId;
			boolean deleted = false;
			SQLiteDatabase db = null;
			try
			{
				// The database context is the provider's target, cast to FragmentActivity.
				db = AppDatabaseHelper.getInstance((FragmentActivity) historyProvider.target).getWritableDatabase();
				db.beginTransaction();
				db.delete("TXMessageHistory", "_id = ?", new String[]{Integer.toString(messageId)});
				db.setTransactionSuccessful();
				deleted = true;
			}
			catch (Exception e)
			{
				// reported through the warning dialog below
			}
			finally
			{
				if (db != null)
					db.endTransaction();
			}
			if (!deleted)
			{
				// Unlike the URL modes, a failed delete here only shows a message dialog and does
				// not reopen any list.
				new AlertDialogBuilder(aldeNorFragment.getActivity()).createMessageDialog(
						aldeNorFragment.getString(R.string.msg_txt_warning), aldeNorFragment.getString(2131886802), false).show();
				return;
			}
			// On success the message list dialog is shown again.
			AldeNorFragment.showMessageListDialog(aldeNorFragment);
			return;
		}
		}
	}
}
