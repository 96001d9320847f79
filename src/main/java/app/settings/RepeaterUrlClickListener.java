package app.settings;

import android.app.Service;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.view.inputmethod.InputMethodManager;

import java.util.Date;

import app.callbacks.RadioDataUtils;
import app.export.AppDataStore;
import app.radio.SlowDataTextFields;

import co.jp.brisarix.rs_ms1a.R;
import co.jp.brisarix.rs_ms1a.app.AppDatabaseHelper;

public final class RepeaterUrlClickListener implements DialogInterface.OnClickListener
{
    /**
     * 0 for the save action, 1 for reopening the edit dialog.
     */
    public final int kind;

    public final ApplicationSettingsFragment fragment;

    /**
     * For kind 0, 1 means an existing entry is edited; for kind 1, 0 reopens it as an edit and 1
     * as a new entry.
     */
    public final int position;

    public final String name;

    public final String link;

    /**
     * Index into repeaterItems of the entry being edited.
     */
    public final int mode;

    /**
     * Builds kind 0: name and link come before position and mode.
     */
    public RepeaterUrlClickListener(ApplicationSettingsFragment settingsFragment, String name, String link, int position, int mode)
    {
        this.kind = 0;
        this.fragment = settingsFragment;
        this.name = name;
        this.link = link;
        this.position = position;
        this.mode = mode;
    }

    /**
     * Builds kind 1: position comes before name and link, and that order is the only thing that
     * tells it apart from the other constructor.
     */
    public RepeaterUrlClickListener(ApplicationSettingsFragment settingsFragment, int position, String name, String link, int mode)
    {
        this.kind = 1;
        this.fragment = settingsFragment;
        this.position = position;
        this.name = name;
        this.link = link;
        this.mode = mode;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int index)
    {
        switch (this.kind)
        {
        case 0:
        {
            ApplicationSettingsFragment fragment = this.fragment;
            String siteName = fragment.repeaterSiteEdit.getText().toString().trim();
            int position = this.position;
            // A name that is empty after trimming goes straight to the invalid-input path.
            if (siteName.length() != 0)
            {
                String enteredLink = fragment.repeaterLinkEdit.getText().toString().trim();
                // The link must be one or more non-whitespace characters: example.org passes,
                // while "a b" or an empty string fails.
                if (enteredLink.matches("^\\S+$"))
                {
                    SlowDataTextFields dtt = new SlowDataTextFields();
                    dtt.third = siteName;
                    dtt.second = !enteredLink.contains("http://") && !enteredLink.contains("https://") ? "https://".concat(enteredLink) : enteredLink;
                    dtt.first = RadioDataUtils.formatJapaneseDate(new Date());
                    // position 1 edits an existing entry, otherwise a new one is added
                    if (this.name != null && this.link != null && position == 1)
                    {
                        // code is the stored row id of the edited entry, looked up with mode as
                        // the list index.
                        dtt.code = fragment.repeaterItems.get(this.mode).index;
                        AppDataStore repeaterDb = fragment.repeaterDb;
                        boolean updated = false;
                        if (dtt.third != null && dtt.second != null)
                        {
                            SQLiteDatabase db = null;
                            try
                            {
                                db = AppDatabaseHelper.getInstance(repeaterDb.context).getWritableDatabase();
                                // updated becomes true only after setTransactionSuccessful, so an
                                // exception leaves it false and endTransaction rolls the update
                                // back.
                                db.beginTransaction();
                                String[] args = {Integer.toString(dtt.code)};
                                ContentValues values = new ContentValues();
                                values.put("url_site_name", dtt.third);
                                values.put("url_link", dtt.second);
                                // Unlike the history table, only the name and link columns are
                                // updated; the date in first is not written.
                                db.update("RepeaterListUrl", values, "_id = ?", args);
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
                            String site = fragment.repeaterItems.get(this.mode).name;
                            String link2 = fragment.repeaterItems.get(this.mode).value;
                            String warn = fragment.hostActivity.getString(R.string.err_txt_update_failed);
                            // The confirm dialog is reopened with the entry's stored name and
                            // link, not the typed ones, and with 0 as the last argument, the value
                            // every edit path here passes.
                            ApplicationSettingsFragment.showRepeaterUrlConfirmDialog(fragment, site, link2, this.mode, warn, 0);
                            return;
                        }
                        ApplicationSettingsFragment.showRepeaterListDialog(fragment);
                        InputMethodManager imm = (InputMethodManager) fragment.hostActivity.getSystemService(Service.INPUT_METHOD_SERVICE);
                        // Both fields' keyboards are hidden after the list dialog is shown; 2 is
                        // InputMethodManager.HIDE_NOT_ALWAYS.
                        imm.hideSoftInputFromWindow(fragment.repeaterSiteEdit.getWindowToken(), 2);
                        imm.hideSoftInputFromWindow(fragment.repeaterLinkEdit.getWindowToken(), 2);
                        return;
                    }
                    else if (!fragment.repeaterDb.insertRepeaterUrl(dtt))
                    {
                        String site = fragment.repeaterSiteEdit.getText().toString();
                        // A new entry has no stored row yet, so the entered name and link are
                        // passed back.
                        String link2 = fragment.repeaterLinkEdit.getText().toString();
                        String warn = fragment.hostActivity.getString(R.string.err_txt_save_failed);
                        // New-entry paths pass 1 as the last argument; edit paths pass 0.
                        ApplicationSettingsFragment.showRepeaterUrlConfirmDialog(fragment, site, link2, this.mode, warn, 1);
                        return;
                    }
                    ApplicationSettingsFragment.showRepeaterListDialog(fragment);
                    InputMethodManager imm = (InputMethodManager) fragment.hostActivity.getSystemService(Service.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(fragment.repeaterSiteEdit.getWindowToken(), 2);
                    imm.hideSoftInputFromWindow(fragment.repeaterLinkEdit.getWindowToken(), 2);
                    return;
                }
                else
                {
                    // For an invalid link the edit path keeps the list index in mode, while the
                    // new-entry path passes -1 in its place.
                    if (position == 1)
                    {
                        String site = fragment.repeaterSiteEdit.getText().toString();
                        String link2 = fragment.repeaterLinkEdit.getText().toString();
                        String warn = fragment.hostActivity.getString(R.string.err_txt_invalid_input);
                        ApplicationSettingsFragment.showRepeaterUrlConfirmDialog(fragment, site, link2, this.mode, warn, 0);
                        return;
                    }
                    String site = fragment.repeaterSiteEdit.getText().toString();
                    String link2 = fragment.repeaterLinkEdit.getText().toString();
                    String warn = fragment.hostActivity.getString(R.string.err_txt_invalid_input);
                    ApplicationSettingsFragment.showRepeaterUrlConfirmDialog(fragment, site, link2, -1, warn, 1);
                    return;
                }
            }
            else
            {
                // An empty name is reported the same way as an invalid link.
                if (position == 1)
                {
                    String site = fragment.repeaterSiteEdit.getText().toString();
                    String link2 = fragment.repeaterLinkEdit.getText().toString();
                    String warn = fragment.hostActivity.getString(R.string.err_txt_invalid_input);
                    ApplicationSettingsFragment.showRepeaterUrlConfirmDialog(fragment, site, link2, this.mode, warn, 0);
                    return;
                }
                String site = fragment.repeaterSiteEdit.getText().toString();
                String link2 = fragment.repeaterLinkEdit.getText().toString();
                String warn = fragment.hostActivity.getString(R.string.err_txt_invalid_input);
                ApplicationSettingsFragment.showRepeaterUrlConfirmDialog(fragment, site, link2, -1, warn, 1);
                return;
            }
        }
        default:
        {
            String link2 = this.link;
            String name2 = this.name;
            ApplicationSettingsFragment settingsFragment = this.fragment;
            int position = this.position;
            // Position 0 reopens the editor for the entry at mode with 1 as the last argument;
            // position 1 opens it for a new entry with -1 and 0; any other value does nothing.
            if (position == 0)
            {
                ApplicationSettingsFragment.showRepeaterUrlEditDialog(settingsFragment, this.mode, name2, link2, 1);
                return;
            }
            else if (position == 1)
            {
                ApplicationSettingsFragment.showRepeaterUrlEditDialog(settingsFragment, -1, name2, link2, 0);
                return;
            }
            return;
        }
        }
    }
}
