package compat;

/**
 * Guards a listener that must hear about cancellation even when it is attached after cancelling.
 */
public final class CancellableHandle {
    public boolean isCancelled;
    public OnCancelListener onCancelListener;
    public boolean inProgress;

    public final void setOnCancelListener(OnCancelListener listener) {
        synchronized (this) {
            // Wait until a running cancellation has finished.
            while (inProgress) {
                try {
                    // An interrupt is swallowed and the loop waits again, so this returns only
                    // after inProgress clears.
                    wait();
                } catch (InterruptedException e) {
                }
            }
            // Setting the same listener twice does nothing and never repeats the callback.
            if (onCancelListener == listener) {
                return;
            }
            onCancelListener = listener;
            if (!isCancelled || listener == null) {
                return;
            }
        }
        // Already cancelled: notify the new listener at once.
        listener.onCancel();
    }
}
