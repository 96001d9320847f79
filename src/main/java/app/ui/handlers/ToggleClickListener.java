package app.ui.handlers;

import android.view.View;
import android.widget.CheckBox;

/**
 * Click listener of a check box in a list dialog; kind 0 keeps the radio-model dialog's
 * "remember the selection" flag in step with the box.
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
        }
    }
}
