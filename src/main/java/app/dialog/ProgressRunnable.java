/*
 * Runnable that ProgressTaskCoroutine posts with runOnUiThread to show or dismiss the delegate's
 * ProgressDialog on the UI thread.
 */
package app.dialog;

import android.app.ProgressDialog;

public final class ProgressRunnable implements Runnable {
    // ── field ────────────────────────────────────────────────────────────────
    public final int kind;
    /**
     * target is read when run executes, so the delegate must still hold a ProgressDialog then, or
     * the cast throws.
     */
    public final DialogDelegate owner;

    // ── constructors ─────────────────────────────────────────────────────────
    public ProgressRunnable(DialogDelegate delegate, int kind) {
        this.kind = kind;
        this.owner = delegate;
    }

    // kind 0 shows the progress dialog, any other kind dismisses it.
    @Override
    public final void run() {
        switch (kind) {
            case 0:
                ((ProgressDialog) owner.target).show();
                return;
            default:
                ((ProgressDialog) owner.target).dismiss();
                return;
        }
    }
}
