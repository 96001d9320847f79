/*
 * Item listener for the symbol list. Positions 0 to 3 save that symbol and show its icon with the
 * list left open, while position 4 and above close the list and go to onPickerItemSelected.
 */
package co.jp.brisarix.rs_ms1a.applicationsettings;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.AdapterView;

import co.jp.brisarix.rs_ms1a.R;

final class ApplicationSettingsFragment$57 implements AdapterView.OnItemClickListener {
    final ApplicationSettingsFragment settingsFragment;

    ApplicationSettingsFragment$57(ApplicationSettingsFragment fragment) {
      this.settingsFragment = fragment;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
      if (position < 4) {
        boolean saved = this.settingsFragment.settingsManager.setSymbolIndex(position);
        if (saved) {
          // The icon is taken from the symbolIndex stored by the save, so SYMBOL_ICON_RES_IDS
          // needs an entry for each of positions 0 to 3.
          Drawable drawable = this.settingsFragment.getResources().getDrawable(ApplicationSettingsFragment.SYMBOL_ICON_RES_IDS[this.settingsFragment.settingsManager.symbolIndex], null);
          // setCompoundDrawables uses the drawable's current bounds, so they are set to its
          // intrinsic size first.
          drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
          this.settingsFragment.symbolView.setCompoundDrawables(null, null, drawable, null);
        } else {
          ApplicationSettingsFragment.showErrorDialog(this.settingsFragment, this.settingsFragment.context.getString(R.string.common_dlg_title_err), this.settingsFragment.context.getString(R.string.application_settings_db_error_message));
        }
      } else {
        this.settingsFragment.selectDialog.dismiss();
        ApplicationSettingsFragment.onPickerItemSelected(this.settingsFragment, position);
      }

    }
  }
