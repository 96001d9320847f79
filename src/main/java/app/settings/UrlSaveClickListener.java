package app.settings;

import android.app.Service;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import java.util.Date;

import app.callbacks.RadioDataUtils;
import app.export.AppDataStore;
import app.radio.ViewTranslator;

import co.jp.brisarix.rs_ms1a.R;
import co.jp.brisarix.rs_ms1a.app.AppDatabaseHelper;

public final class UrlSaveClickListener implements DialogInterface.OnClickListener
{
	public final ApplicationSettingsFragment fragment;

	public final LinearLayout layout;

	public final String name;

	public final String link;

	public final int mode;

	/**
	 * Index into historyItems of the edited entry; it is passed back to the confirm dialog on
	 * failure.
	 */
	public final int position;

	public UrlSaveClickListener(ApplicationSettingsFragment settingsFragment, LinearLayout linearLayout, String name, String link, int mode, int position)
	{
		this.fragment = settingsFragment;
		this.layout = linearLayout;
		this.name = name;
		this.link = link;
		this.mode = mode;
		this.position = position;
	}

	@Override
	public final void onClick(DialogInterface dialogInterface, int index)
	{
		int checkedId = ((RadioGroup) this.layout.findViewById(R.id.urlTargetGroup)).getCheckedRadioButtonId();
		ApplicationSettingsFragment settingsFragment = this.fragment;
		// Only the rbVersion button gives target kind 1; any other button, or none checked (-1),
		// gives 0.
		int targetType = (checkedId == R.id.rbVersion) ? 1 : 0;
		String site = settingsFragment.urlSiteEdit.getText().toString().trim();
		int mode = this.mode;
		if (site.length() != 0)
		{
			String link = settingsFragment.urlLinkEdit.getText().toString().trim();
			// The link must be one or more non-whitespace characters, so a link with a space, or
			// an empty one, falls to the invalid-input branch.
			if (link.matches("^\\S+$"))
			{
				ViewTranslator ett = new ViewTranslator();
				ett.targetView = site;
				ett.holder = !link.contains("http://") && !link.contains("https://") ? "https://".concat(link) : link;
				ett.payload = RadioDataUtils.formatJapaneseDate(new Date());
				// The target kind travels in displayIndex and is written to url_edit_target_kind.
				ett.displayIndex = targetType;
				// mode 1 edits an existing entry, otherwise a new one is added
				if (this.name != null && this.link != null && mode == 1)
				{
					// itemCount holds the stored row id, looked up through position.
					ett.itemCount = settingsFragment.historyItems.get(this.position).index;
					AppDataStore historyDb = settingsFragment.historyDb;
					boolean updated = false;
					if ((String) ett.targetView != null && (String) ett.holder != null)
					{
						SQLiteDatabase db = null;
						try
						{
							// updated is set only after setTransactionSuccessful, so an exception
							// leaves it false and endTransaction rolls the update back.
							db = AppDatabaseHelper.getInstance(historyDb.context).getWritableDatabase();
							db.beginTransaction();
							String[] args = {Integer.toString(ett.itemCount)};
							ContentValues values = new ContentValues();
							values.put("url_edit_site_name", (String) ett.targetView);
							values.put("url_edit_link", (String) ett.holder);
							// Unlike the repeater table, the target kind is written as well as the
							// name and link.
							values.put("url_edit_target_kind", Integer.valueOf(ett.displayIndex));
							db.update("EditUrlHistory", values, "_id = ?", args);
							values.clear();
							db.setTransactionSuccessful();
							updated = true;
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
					}
					if (!updated)
					{
						String site2 = settingsFragment.historyItems.get(this.position).name;
						String link2 = settingsFragment.historyItems.get(this.position).value;
						int flags = settingsFragment.historyItems.get(this.position).flags;
						String warn = settingsFragment.hostActivity.getString(R.string.err_txt_update_failed);
						// Failure reopens the dialog with the entry's stored name, link and flags
						// rather than the typed ones, and with 0 as the last argument.
						ApplicationSettingsFragment.showEditUrlConfirmDialog(settingsFragment, site2, link2, flags, this.position, warn, 0);
						return;
					}
					ApplicationSettingsFragment.showEditUrlHistoryDialog(settingsFragment);
					InputMethodManager imm = (InputMethodManager) settingsFragment.hostActivity.getSystemService(Service.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(settingsFragment.urlSiteEdit.getWindowToken(), 2);
					// Both fields' keyboards are hidden after the list is shown; 2 is
					// HIDE_NOT_ALWAYS.
					imm.hideSoftInputFromWindow(settingsFragment.urlLinkEdit.getWindowToken(), 2);
					return;
				}
				else if (!settingsFragment.historyDb.insertEditUrl(ett))
				{
					String site2 = settingsFragment.urlSiteEdit.getText().toString();
					// This failure path reopens the dialog with what the user typed, since a new
					// entry has no row in historyItems.
					String link2 = settingsFragment.urlLinkEdit.getText().toString();
					// flags here is the current radio choice, since a new entry has no stored
					// flags.
					int flags = targetType;
					String warn = settingsFragment.hostActivity.getString(R.string.err_txt_save_failed);
					ApplicationSettingsFragment.showEditUrlConfirmDialog(settingsFragment, site2, link2, flags, this.position, warn, 1);
					return;
				}
				ApplicationSettingsFragment.showEditUrlHistoryDialog(settingsFragment);
				InputMethodManager imm = (InputMethodManager) settingsFragment.hostActivity.getSystemService(Service.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(settingsFragment.urlSiteEdit.getWindowToken(), 2);
				imm.hideSoftInputFromWindow(settingsFragment.urlLinkEdit.getWindowToken(), 2);
				return;
			}
			else
			{
				// Invalid input keeps the typed text and the radio choice; the edit path passes
				// position and 0, and the new-entry path passes -1 and 1.
				if (mode == 1)
				{
					String site2 = settingsFragment.urlSiteEdit.getText().toString();
					String link2 = settingsFragment.urlLinkEdit.getText().toString();
					String warn = settingsFragment.hostActivity.getString(R.string.err_txt_invalid_input);
					ApplicationSettingsFragment.showEditUrlConfirmDialog(settingsFragment, site2, link2, targetType, this.position, warn, 0);
					return;
				}
				String site2 = settingsFragment.urlSiteEdit.getText().toString();
				String link2 = settingsFragment.urlLinkEdit.getText().toString();
				String warn = settingsFragment.hostActivity.getString(R.string.err_txt_invalid_input);
				ApplicationSettingsFragment.showEditUrlConfirmDialog(settingsFragment, site2, link2, targetType, -1, warn, 1);
				return;
			}
		}
		else
		{
			// An empty name is reported the same way as an invalid link.
			if (mode == 1)
			{
				String site2 = settingsFragment.urlSiteEdit.getText().toString();
				String link2 = settingsFragment.urlLinkEdit.getText().toString();
				String warn = settingsFragment.hostActivity.getString(R.string.err_txt_invalid_input);
				ApplicationSettingsFragment.showEditUrlConfirmDialog(settingsFragment, site2, link2, targetType, this.position, warn, 0);
				return;
			}
			String site2 = settingsFragment.urlSiteEdit.getText().toString();
			String link2 = settingsFragment.urlLinkEdit.getText().toString();
			String warn = settingsFragment.hostActivity.getString(R.string.err_txt_invalid_input);
			ApplicationSettingsFragment.showEditUrlConfirmDialog(settingsFragment, site2, link2, targetType, -1, warn, 1);
			return;
		}
	}
}
