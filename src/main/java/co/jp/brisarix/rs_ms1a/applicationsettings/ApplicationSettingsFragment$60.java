/*
 * Click handler for a callsign input dialog. It normalizes the typed text and checks its format.
 * If the text passes, it stores it in AppData, persists it under pref_key_origin_callsign in the
 * private pref_common preferences, shows it in callsignView and closes the dialog. Otherwise the
 * dialog stays open and an error dialog is shown on top.
 */
package co.jp.brisarix.rs_ms1a.applicationsettings;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import co.jp.brisarix.library.notification.dialog.DialogBuilder;
import co.jp.brisarix.library.util.StringUtil;
import co.jp.brisarix.rs_ms1a.data.AppData;
import co.jp.brisarix.rs_ms1a.R;

final class ApplicationSettingsFragment$60 implements View.OnClickListener {
    final ApplicationSettingsFragment this$0;
    final EditText val$editText;
    final AlertDialog val$dialog;

    ApplicationSettingsFragment$60(ApplicationSettingsFragment paramApplicationSettingsFragment, EditText paramEditText, AlertDialog paramAlertDialog) {
        this.this$0 = paramApplicationSettingsFragment;
        this.val$editText = paramEditText;
        this.val$dialog = paramAlertDialog;
    }

    public final void onClick(View paramView) {
        // Trimming happens before StringUtil.normalize, so the pattern below is matched against
        // the normalized result, not the raw input.
        String str = StringUtil.normalize(this.val$editText.getText().toString().trim());
        // Accepts 4 to 8 characters made only of digits, uppercase letters or spaces: AB12CD (6
        // characters) passes, while AB (2) or a 9-character entry fails.
        if (str.matches("^[0-9A-Z ]{4,8}$")) {
            AppData.getInstance().originCallsign = str;
            this.this$0.context.getSharedPreferences("pref_common", 0).edit()
                    .putString("pref_key_origin_callsign", str).apply();
            this.this$0.callsignView.setText(str);
            this.val$dialog.dismiss();
            return;
        }
        // The input dialog is not dismissed on failure, so the user can correct the text; the cast
        // needs the fragment's context to be an Activity.
        DialogBuilder localDialogBuilder = new DialogBuilder(this.this$0.context, ((Activity) this.this$0.context).getWindowManager());
        localDialogBuilder.build(this.this$0.context.getString(R.string.common_dlg_title_err), this.this$0.context.getString(R.string.common_dlg_msg_input_callsign_err), false, false).show();
    }
}
