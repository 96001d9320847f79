/*
 * On the main thread, shows an error dialog for any code other than 1, then clears the progress
 * dialog and the busy flags and asks for an immediate poll.
 */
package app.radio.sync;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import app.dialog.AlertDialogBuilder;
import co.jp.brisarix.rs_ms1a.R;

/**
 * Result of a DR-screen radio write (what = 1 success, else the message resource): shows the
 * error, closes the progress and lets the screen poll again.
 */
public class ResultHandler extends Handler {
    public final DrMainFragment owner;

    public ResultHandler(DrMainFragment owner) {
        // Binding to the main looper lets worker threads send codes that are then handled where
        // views may be touched.
        super(Looper.getMainLooper());
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message message) {
        // With a detached fragment the dialog is skipped, but the flags below are still cleared
        // either way.
        if (message.what != 1 && owner.getActivity() != null) {
            new AlertDialogBuilder(owner.getActivity()).createMessageDialog(owner.getString(R.string.common_dlg_title_err),
                    owner.getString(message.what), false).show();
        }
        if (owner.progressDialog != null) {
            owner.progressDialog.dismiss();
            owner.progressDialog = null;
        }
        owner.processing = false;
        owner.busy = false;
        owner.schedulePoll(0);
    }
}
