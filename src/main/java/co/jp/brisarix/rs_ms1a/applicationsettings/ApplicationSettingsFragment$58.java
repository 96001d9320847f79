/*
 * Click listener that closes symbolDialog and then calls refreshSymbolIcon without saving any
 * setting.
 */
package co.jp.brisarix.rs_ms1a.applicationsettings;

import android.view.View;

final class ApplicationSettingsFragment$58 implements View.OnClickListener {
    final ApplicationSettingsFragment settingsFragment;

    ApplicationSettingsFragment$58(ApplicationSettingsFragment settingsFragment) {
      this.settingsFragment = settingsFragment;
    }

    @Override
    public final void onClick(View v) {
      // The dialog is dismissed before the refresh, the same order the two-picker confirm listener
      // uses on success.
      this.settingsFragment.symbolDialog.dismiss();
      ApplicationSettingsFragment.refreshSymbolIcon(this.settingsFragment);
    }
  }
