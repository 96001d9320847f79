package app.radio.sync;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;

/** The DR screen's options dialog; target is its content view with the call sign pickers. */
public class CommandTask extends AlertDialog {
    public View target;

    public CommandTask(Context context, View target) {
        super(context);
        this.target = target;
        setView(target);
    }
}
