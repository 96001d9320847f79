/*
 * Handles the OK button of the site edit dialog: it validates the typed name and address, builds
 * an EditUrlHistoryData record, and either updates an existing row or inserts a new one through
 * siteHistoryDb. Mode and index choose between the two paths and tell showSiteEditError whether to
 * reopen the form for the same entry or for a new one. On success the site list is reloaded and
 * the keyboard is hidden for both input fields.
 */
package co.jp.brisarix.rs_ms1a.applicationsettings;

import android.content.DialogInterface;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import co.jp.brisarix.library.util.DateUtils;
import co.jp.brisarix.rs_ms1a.data.EditUrlHistoryData;
import co.jp.brisarix.rs_ms1a.R;

final class ApplicationSettingsFragment$35
implements DialogInterface.OnClickListener {
    // 1 when an existing site entry is being edited
    final int mode;
    final int index;
    final String oldName;
    final ApplicationSettingsFragment fragment;
    final LinearLayout layout;
    final String oldUrl;

    /**
     * oldName and oldUrl are the values the dialog started with; both must be non-null, along with
     * mode 1, for the update path to be taken.
     */
    ApplicationSettingsFragment$35(ApplicationSettingsFragment applicationSettingsFragment, LinearLayout linearLayout, String string2, String string3, int n, int n2) {
        this.fragment = applicationSettingsFragment;
        this.layout = linearLayout;
        this.oldName = string2;
        this.oldUrl = string3;
        this.mode = n;
        this.index = n2;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int n) {
        RadioGroup radioGroup = (RadioGroup)this.layout.findViewById(R.id.rdg_site_kind);
        // The checked radio button id is mapped to a site kind and stored in n, which no longer
        // holds the clicked button.
        n = ApplicationSettingsFragment.getSiteKind(radioGroup.getCheckedRadioButtonId());
        String string2 = this.fragment.sitePathEdit.getText().toString().trim();
        // An empty or all-whitespace name fails, and the error gets the raw, untrimmed text so the
        // user sees what they typed. The last argument is 0 to retry editing the entry at index
        // and 1 to retry as a new entry with index -1, the reverse of mode.
        if (string2.length() == 0) {
            if (this.mode == 1) {
                ApplicationSettingsFragment.showSiteEditError(this.fragment, this.fragment.sitePathEdit.getText().toString(), this.fragment.siteHostEdit.getText().toString(), n, this.index, this.fragment.context.getString(R.string.application_settings_edit_url_error_message), 0);
                return;
            }
            ApplicationSettingsFragment.showSiteEditError(this.fragment, this.fragment.sitePathEdit.getText().toString(), this.fragment.siteHostEdit.getText().toString(), n, -1, this.fragment.context.getString(R.string.application_settings_edit_url_error_message), 1);
            return;
        }
        String host = this.fragment.siteHostEdit.getText().toString().trim();
        // The trimmed address must be non-empty and contain no whitespace, so "a b.com" or an
        // empty field is rejected.
        if (!host.matches("^\\S+$")) {
            if (this.mode == 1) {
                ApplicationSettingsFragment.showSiteEditError(this.fragment, this.fragment.sitePathEdit.getText().toString(), this.fragment.siteHostEdit.getText().toString(), n, this.index, this.fragment.context.getString(R.string.application_settings_edit_url_error_message), 0);
                return;
            }
            ApplicationSettingsFragment.showSiteEditError(this.fragment, this.fragment.sitePathEdit.getText().toString(), this.fragment.siteHostEdit.getText().toString(), n, -1, this.fragment.context.getString(R.string.application_settings_edit_url_error_message), 1);
            return;
        }
        EditUrlHistoryData editUrlHistoryData = new EditUrlHistoryData();
        editUrlHistoryData.name = string2;
        String string3 = host;
        if (!(host.contains("http://") || host.contains("https://"))) {
            string3 = "http://" + host;
        }
        editUrlHistoryData.url = string3;
        editUrlHistoryData.updateDate = DateUtils.format(DateUtils.now());
        editUrlHistoryData.kind = n;
        // If any of the three conditions fails, the record is inserted as new even when mode is 1.
        if (this.oldName != null && this.oldUrl != null && this.mode == 1) {
            // The row key is read from the kindCode field of the listed entry at index.
            editUrlHistoryData.id = this.fragment.siteList.get(this.index).kindCode;
            if (this.fragment.siteHistoryDb.update(editUrlHistoryData)) {
                ApplicationSettingsFragment.refreshSiteList(this.fragment);
                InputMethodManager inputMethodManager = (InputMethodManager)this.fragment.context.getSystemService("input_method");
                inputMethodManager.hideSoftInputFromWindow(this.fragment.sitePathEdit.getWindowToken(), 2);
                inputMethodManager.hideSoftInputFromWindow(this.fragment.siteHostEdit.getWindowToken(), 2);
                return;
            }
            // On update failure the form is refilled from the stored entry, not from the typed
            // input.
            ApplicationSettingsFragment.showSiteEditError(this.fragment, this.fragment.siteList.get(this.index).name, this.fragment.siteList.get(this.index).url, this.fragment.siteList.get(this.index).kind, this.index, this.fragment.context.getString(R.string.application_settings_edit_url_db_update_error), 0);
            return;
        }
        if (this.fragment.siteHistoryDb.insert(editUrlHistoryData)) {
            ApplicationSettingsFragment.refreshSiteList(this.fragment);
            InputMethodManager inputMethodManager = (InputMethodManager)this.fragment.context.getSystemService("input_method");
            inputMethodManager.hideSoftInputFromWindow(this.fragment.sitePathEdit.getWindowToken(), 2);
            inputMethodManager.hideSoftInputFromWindow(this.fragment.siteHostEdit.getWindowToken(), 2);
            return;
        }
        // On insert failure the user's input is shown again as a new entry.
        ApplicationSettingsFragment.showSiteEditError(this.fragment, this.fragment.sitePathEdit.getText().toString(), this.fragment.siteHostEdit.getText().toString(), n, -1, this.fragment.context.getString(R.string.application_settings_edit_url_db_insert_error), 1);
    }
}
