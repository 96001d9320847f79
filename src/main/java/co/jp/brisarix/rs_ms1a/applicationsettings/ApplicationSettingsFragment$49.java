/*
 * Item listener for the home-icon list that saves the chosen type. It then redraws the icon beside
 * the setting and broadcasts the change, or it shows a database error dialog when the save fails.
 */
package co.jp.brisarix.rs_ms1a.applicationsettings;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.AdapterView;

import co.jp.brisarix.rs_ms1a.data.ApplicationSettingsManager;
import co.jp.brisarix.rs_ms1a.R;

final class ApplicationSettingsFragment$49 implements AdapterView.OnItemClickListener {
    final ApplicationSettingsFragment settingsFragment;

    ApplicationSettingsFragment$49(ApplicationSettingsFragment fragment) {
      this.settingsFragment = fragment;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
      ApplicationSettingsManager manager = this.settingsFragment.settingsManager;
      // The clicked position indexes homeIconTypes directly, so that array must be in the same
      // order as the list.
      String homeIconType = this.settingsFragment.homeIconTypes[position];
      boolean saved;
      if (manager.settingsDb.update("home_icon_type", homeIconType)) {
        // The in-memory copy changes only after the database write succeeds, so a failed write
        // leaves memory and storage matching.
        manager.importPath = homeIconType;
        saved = true;
      } else {
        saved = false;
      }

      if (saved) {
        // The saved type is parsed as a decimal index into HOME_ICON_RES_IDS, so each
        // homeIconTypes entry must be an integer string within that array's range, or this line
        // throws.
        int iconIndex = Integer.parseInt(this.settingsFragment.settingsManager.importPath);
        Drawable drawable = this.settingsFragment.getResources().getDrawable(ApplicationSettingsFragment.HOME_ICON_RES_IDS[iconIndex], null);
        // setCompoundDrawables draws at the drawable's existing bounds, so they are set to its
        // intrinsic size first.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        this.settingsFragment.homeIconView.setCompoundDrawables(null, null, drawable, null);
        Intent intent = new Intent();
        intent.setAction("co.jp.brisarix.rs_ms1a.applicationsettings.homeicon.select");
        this.settingsFragment.context.sendBroadcast(intent);
      } else {
        ApplicationSettingsFragment.showErrorDialog(this.settingsFragment, this.settingsFragment.context.getString(R.string.common_dlg_title_err), this.settingsFragment.context.getString(R.string.application_settings_db_error_message));
      }

    }
  }
