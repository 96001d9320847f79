/*
 * Dialog button listener that, for any button clicked, passes the position captured at
 * construction to ApplicationSettingsFragment.onOptionSelected and ignores the dialog and button
 * index.
 */
package co.jp.brisarix.rs_ms1a.applicationsettings;

import android.content.DialogInterface;

final class ApplicationSettingsFragment$47 implements DialogInterface.OnClickListener {
    final int value;
    final ApplicationSettingsFragment settingsFragment;
    final int position;

    ApplicationSettingsFragment$47(
      ApplicationSettingsFragment fragment,
      int position,
      int value) {
      this.settingsFragment = fragment;
      this.position = position;
      this.value = value;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
      ApplicationSettingsFragment.onOptionSelected(this.settingsFragment, this.position);
    }
  }
