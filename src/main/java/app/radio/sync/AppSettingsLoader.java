/*
 * Handles the answer to a volume and squelch read. It closes the progress dialog, converts both
 * 0-255 levels to rows of an eleven-row percent list and opens the volume list. On failure it
 * shows the error text named by what instead. In both cases it clears the fragment's busy flag and
 * schedules the next poll, so polling resumes after every answer.
 */
package app.radio.sync;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import app.dialog.AlertDialogBuilder;
import co.jp.brisarix.rs_ms1a.R;

/**
 * Result of the DR screen's "Get VOL/SQL" read (kind 1): what = 1 with arg1 the AF level and arg2
 * the SQL level (0-255), else what is the message resource. Shows the volume list, from which the
 * squelch list follows (ItemClickListener 0 / 1).
 */
public final class AppSettingsLoader extends Handler {
    public final DrMainFragment owner;
    public final int kind;

    public AppSettingsLoader(DrMainFragment owner, int kind) {
        // Bound to the main looper, so a result sent from a worker thread is handled on the thread
        // where dialogs can be touched.
        super(Looper.getMainLooper());
        this.owner = owner;
        this.kind = kind;
    }

    /** Rows of the level lists: 0 %, 10 %, ... 100 %. */
    public static String[] levelRows() {
        String[] rows = new String[11];
        for (int i = 0; i <= 10; i++) {
            rows[i] = (i * 10) + "%";
        }
        return rows;
    }

    /** The row of a 0-255 level. */
    public static int levelRow(int level) {
        // level * 10 is integer math before the float division. For example, 128 gives 1280 / 255
        // = 5.02, which is row 5, and 255 gives row 10.
        return Math.round(level * 10 / 255.0f);
    }

    @Override
    public void handleMessage(Message message) {
        DrMainFragment fragment = owner;
        if (fragment.progressDialog != null) {
            fragment.progressDialog.dismiss();
            fragment.progressDialog = null;
        }
        if (message.what == 1) {
            fragment.volumeStep = levelRow(message.arg1);
            fragment.squelchStep = levelRow(message.arg2);
            fragment.volumeDialog = new ValueDialog(fragment.activity, fragment.getString(R.string.dr_volume_title),
                    levelRows(), fragment.volumeStep, fragment.onVolumeChanged, fragment.dataListener);
            fragment.volumeDialog.show();
        } else {
            new AlertDialogBuilder(fragment.activity).createMessageDialog(fragment.getString(R.string.common_dlg_title_err),
                    fragment.getString(message.what), false).show();
        }
        fragment.busy = false;
        fragment.schedulePoll(0);
    }
}
