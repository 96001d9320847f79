/*
 * One listener class serves two dialogs, chosen by kind. target is cast to the type that kind
 * expects, so it must match, and any other kind does nothing on click.
 */
package app.ui.handlers;

import android.view.View;
import android.widget.CheckBox;

/**
 * Click listener of a check box in a list dialog; kind 0 keeps the radio-model dialog's
 * "remember the selection" flag in step with the box; kind 1 is the OK button of the TO chooser's
 * direct input (DialogClickListener kind 1): the typed call sign goes on the TO button.
 */
public final class ToggleClickListener implements View.OnClickListener {
    public final int kind;
    public final Object target;

    public ToggleClickListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onClick(View view) {
        if (kind == 0) {
            ((DialogDismisser) target).rememberSelection = ((CheckBox) view).isChecked();
        } else if (kind == 1) {
            // Kind 1 takes its views from the holder carried by the DialogClickListener: the input
            // field, the TO button, the host activity and the open dialog.
            app.dialogs.CallsignDialogHolder holder = (app.dialogs.CallsignDialogHolder) ((app.dialogs.DialogClickListener) target).payload;
            android.app.Activity activity = (android.app.Activity) holder.host;
            ((android.widget.Button) holder.display).setText(activity.getResources().getString(co.jp.brisarix.rs_ms1a.R.string.callsign_you) + ((android.widget.EditText) holder.input).getText().toString());
            ((android.view.inputmethod.InputMethodManager) activity.getSystemService("input_method")).hideSoftInputFromWindow(view.getWindowToken(), 0);
            ((android.app.Dialog) holder.activeDialog).dismiss();
        }
    }
}
