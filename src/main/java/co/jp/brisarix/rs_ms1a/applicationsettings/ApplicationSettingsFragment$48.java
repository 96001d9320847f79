/*
 * Dialog button listener whose captured mode chooses how ApplicationSettingsFragment.updateSetting
 * is called with the captured key and text.
 */
package co.jp.brisarix.rs_ms1a.applicationsettings;

import android.content.DialogInterface;

final class ApplicationSettingsFragment$48 implements DialogInterface.OnClickListener {
    final int index;
    final String key;
    final int mode;
    final ApplicationSettingsFragment settingsFragment;
    final String text;

    ApplicationSettingsFragment$48(
      ApplicationSettingsFragment fragment,
      int mode,
      String key,
      String text,
      int index) {
      this.settingsFragment = fragment;
      this.mode = mode;
      this.key = key;
      this.text = text;
      this.index = index;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
      ApplicationSettingsFragment fragment;
      // Mode 0 passes the captured index and a last argument of 1, mode 1 passes -1 and 0, and any
      // other mode makes the click do nothing.
      switch (this.mode) {
        case 0:
          fragment = this.settingsFragment;
          ApplicationSettingsFragment.updateSetting(fragment, this.key, this.text, this.index, 1);
          break;
        case 1:
          fragment = this.settingsFragment;
          ApplicationSettingsFragment.updateSetting(fragment, this.key, this.text, -1, 0);
      }

    }
  }
