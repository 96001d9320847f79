/*
 * Item listener for the baud-rate list that saves the chosen rate and updates the shown label. If
 * the rate actually changed while USB is connected, it also disconnects USB and shows an info
 * dialog. A failed save shows a database error dialog instead.
 */
package co.jp.brisarix.rs_ms1a.applicationsettings;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;

import co.jp.brisarix.library.notification.dialog.DialogBuilder;
import co.jp.brisarix.rs_ms1a.CommonEnum;
import co.jp.brisarix.rs_ms1a.app.RsMs1aApplication;
import co.jp.brisarix.rs_ms1a.data.ApplicationSettingsManager;
import co.jp.brisarix.rs_ms1a.R;

final class ApplicationSettingsFragment$50 implements AdapterView.OnItemClickListener {
    final ApplicationSettingsFragment settingsFragment;

    ApplicationSettingsFragment$50(ApplicationSettingsFragment fragment) {
      this.settingsFragment = fragment;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
      // The old rate is read before the save so that the change check below has something to
      // compare against.
      CommonEnum.BaudRate previousRate = this.settingsFragment.settingsManager.baudRate;
      ApplicationSettingsManager manager = this.settingsFragment.settingsManager;
      // The clicked list position is mapped to a rate by fromValue, so the list order must match
      // the values fromValue expects.
      CommonEnum.BaudRate selectedRate = CommonEnum.BaudRate.fromValue(position);
      boolean saved;
      // The enum's value is what goes to the database, while the enum itself is kept in memory.
      if (manager.settingsDb.update("baudrate", selectedRate.value)) {
        manager.baudRate = selectedRate;
        saved = true;
      } else {
        saved = false;
      }

      if (saved) {
        this.settingsFragment.baudRateView.setText(this.settingsFragment.settingsManager.baudRate.getLabel(this.settingsFragment.getContext())
          + this.settingsFragment.getResources().getString(R.string.application_settings_baudrate_unit));
        // Choosing the rate that is already set leaves the connection alone. Enum constants are
        // compared by identity here.
        if (previousRate != this.settingsFragment.settingsManager.baudRate && RsMs1aApplication.getInstance().isUsbConnected()) {
          RsMs1aApplication.getInstance().disconnectUsb();
          new DialogBuilder(this.settingsFragment.context, ((Activity)this.settingsFragment.context).getWindowManager()).create(this.settingsFragment.getString(R.string.common_dlg_title_info), this.settingsFragment.getString(R.string.application_settings_dlg_msg_disconnect_usb), false, false).show();
        }
      } else {
        ApplicationSettingsFragment.showErrorDialog(this.settingsFragment, this.settingsFragment.context.getString(R.string.common_dlg_title_err), this.settingsFragment.context.getString(R.string.application_settings_db_error_message));
      }

    }
  }
