/*
 * Carries a mode and an int so a single Runnable class can be posted for one of two updates:
 * passing the value to a ValueCallback, or setting a ProgressDialog2's bar and percentage label.
 * Any other mode does nothing.
 */
package app.tasks;

import android.widget.ProgressBar;
import android.widget.TextView;

import app.export.ProgressDialog2;
import app.export.DialogInfo;

import kotlin.jvm.internal.Intrinsics;

public final class PostedRunnable implements Runnable {
    public final int mode;
    public final Object owner;
    public final int value;

    /**
     * The value comes before the mode in the argument order.
     */
    public PostedRunnable(Object obj, int i, int i2) {
        this.mode = i2;
        this.owner = obj;
        this.value = i;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                ((ValueCallback) this.owner).onValueChanged(this.value);
                return;
            case 1:
                ProgressDialog2 progressDialog2 = (ProgressDialog2) this.owner;
                Intrinsics.checkNotNullParameter(progressDialog2, "this$0");
                DialogInfo dialogInfo = progressDialog2.binding;
                Intrinsics.checkNotNull(dialogInfo);
                ((ProgressBar) dialogInfo.progressBar).setProgress(this.value);
                DialogInfo dialogInfo2 = progressDialog2.binding;
                Intrinsics.checkNotNull(dialogInfo2);
                // Integer division truncates, so value 30 with max 200 shows 15 %, and a max of 0
                // throws ArithmeticException.
                int percent = (this.value * 100) / ((ProgressBar) dialogInfo2.progressBar).getMax();
                DialogInfo dialogInfo3 = progressDialog2.binding;
                Intrinsics.checkNotNull(dialogInfo3);
                ((TextView) dialogInfo3.label).setText(percent + " %");
                return;
            default:
                return;
        }
    }
}
