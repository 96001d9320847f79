/*
 * Handles the OK button of the URL edit dialog: it checks the typed name and address, builds a
 * UrlHistoryData record, and updates the existing row or inserts a new one through urlHistoryDb.
 * On success the URL list is reloaded and the keyboard is hidden for both fields; on any failure
 * showUrlEditError reopens the form with a message.
 */
package co.jp.brisarix.rs_ms1a.applicationsettings;

import android.content.DialogInterface;
import android.view.inputmethod.InputMethodManager;

import co.jp.brisarix.library.util.DateUtils;
import co.jp.brisarix.rs_ms1a.data.UrlHistoryData;
import co.jp.brisarix.rs_ms1a.R;

final class ApplicationSettingsFragment$44
implements DialogInterface.OnClickListener {
    final String oldName;
    // 1 when an existing URL entry is being edited
    final int mode;
    final int index;
    final String oldUrl;
    final ApplicationSettingsFragment fragment;

    /**
     * oldName and oldUrl hold the starting values; both must be non-null, together with mode 1, to
     * update instead of insert.
     */
    ApplicationSettingsFragment$44(ApplicationSettingsFragment applicationSettingsFragment, String string2, String string3, int n, int n2) {
        this.fragment = applicationSettingsFragment;
        this.oldName = string2;
        this.oldUrl = string3;
        this.mode = n;
        this.index = n2;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int n) {
        String name = this.fragment.urlNameEdit.getText().toString().trim();
        // A name that is empty after trimming fails. The error gets the untrimmed field text, and
        // its last argument is 0 to retry the entry at index or 1 to retry as new with index -1,
        // the reverse of mode.
        if (name.length() == 0) {
            if (this.mode == 1) {
                ApplicationSettingsFragment.showUrlEditError(this.fragment, this.fragment.urlNameEdit.getText().toString(), this.fragment.urlHostEdit.getText().toString(), this.index, this.fragment.context.getString(R.string.application_settings_edit_url_error_message), 0);
                return;
            }
            ApplicationSettingsFragment.showUrlEditError(this.fragment, this.fragment.urlNameEdit.getText().toString(), this.fragment.urlHostEdit.getText().toString(), -1, this.fragment.context.getString(R.string.application_settings_edit_url_error_message), 1);
            return;
        }
        String string2 = this.fragment.urlHostEdit.getText().toString().trim();
        // The trimmed address must be non-empty with no whitespace inside, so "my site.com" is
        // rejected.
        if (!string2.matches("^\\S+$")) {
            if (this.mode == 1) {
                ApplicationSettingsFragment.showUrlEditError(this.fragment, this.fragment.urlNameEdit.getText().toString(), this.fragment.urlHostEdit.getText().toString(), this.index, this.fragment.context.getString(R.string.application_settings_edit_url_error_message), 0);
                return;
            }
            ApplicationSettingsFragment.showUrlEditError(this.fragment, this.fragment.urlNameEdit.getText().toString(), this.fragment.urlHostEdit.getText().toString(), -1, this.fragment.context.getString(R.string.application_settings_edit_url_error_message), 1);
            return;
        }
        UrlHistoryData urlHistoryData = new UrlHistoryData();
        urlHistoryData.name = name;
        String url = string2;
        if (!(string2.contains("http://") || string2.contains("https://"))) {
            url = "http://" + string2;
        }
        urlHistoryData.url = url;
        urlHistoryData.updateDate = DateUtils.format(DateUtils.now());
        // With null old values the record is inserted even in mode 1.
        if (this.oldName != null && this.oldUrl != null && this.mode == 1) {
            // The update keeps the row id of the listed entry at index.
            urlHistoryData.id = this.fragment.urlList.get(this.index).id;
            if (this.fragment.urlHistoryDb.update(urlHistoryData)) {
                ApplicationSettingsFragment.refreshUrlList(this.fragment);
                InputMethodManager inputMethodManager = (InputMethodManager)this.fragment.context.getSystemService("input_method");
                inputMethodManager.hideSoftInputFromWindow(this.fragment.urlNameEdit.getWindowToken(), 2);
                inputMethodManager.hideSoftInputFromWindow(this.fragment.urlHostEdit.getWindowToken(), 2);
                return;
            }
            // After a failed update the form is refilled from the stored entry rather than the
            // typed text, in error mode 0.
            ApplicationSettingsFragment.showUrlEditError(this.fragment, this.fragment.urlList.get(this.index).name, this.fragment.urlList.get(this.index).url, this.index, this.fragment.context.getString(R.string.application_settings_edit_url_db_update_error), 0);
            return;
        }
        // The insert path uses the record without assigning an id.
        if (this.fragment.urlHistoryDb.insert(urlHistoryData)) {
            ApplicationSettingsFragment.refreshUrlList(this.fragment);
            InputMethodManager inputMethodManager = (InputMethodManager)this.fragment.context.getSystemService("input_method");
            inputMethodManager.hideSoftInputFromWindow(this.fragment.urlNameEdit.getWindowToken(), 2);
            inputMethodManager.hideSoftInputFromWindow(this.fragment.urlHostEdit.getWindowToken(), 2);
            return;
        }
        // On insert failure the user's input is shown again as a new entry.
        ApplicationSettingsFragment.showUrlEditError(this.fragment, this.fragment.urlNameEdit.getText().toString(), this.fragment.urlHostEdit.getText().toString(), -1, this.fragment.context.getString(R.string.application_settings_edit_url_db_insert_error), 1);
    }
}
