package app.radio.sync;

import android.app.AlertDialog;
import android.content.Context;

/** A dialog the DR screen keeps open while it waits for a radio job (text input, messages). */
public class ImportDialogHost extends AlertDialog {
    public ImportDialogHost(Context context) {
        super(context);
    }
}
