package app.export;

import android.content.DialogInterface;

import base.Unit;
import coroutines.Job;
import functions.Function1;
import jvm.DownloadResult;
import jvm.Intrinsics;
import jvm.Lambda;

/**
 * Lambda whose mode picks between clearing holder on completion (0) and cancelling the held Job on
 * dialog dismissal (any other value).
 */
public final class DialogDismissHandler extends Lambda implements Function1 {
    public final int mode;
    public final DownloadResult holder;

    public DialogDismissHandler(DownloadResult holder, int mode) {
        super(1);
        this.mode = mode;
        this.holder = holder;
    }

    @Override
    public final Object invoke(Object argument) {
        switch(mode) {
            case 0:
            {
                Throwable cause = (Throwable)argument;
                // The completion cause is ignored. The holder is cleared whether the job failed or
                // not.
                this.holder.value = null;
                return Unit.INSTANCE;
            }
            case 1:
            default:
            {
                Intrinsics.checkNotNullParameter(((DialogInterface)argument), "it");
                // holder.value may be null if the job already finished and mode 0 cleared it.
                Job job = (Job)this.holder.value;
                if(job != null) {
                    job.cancel(null);
                }
            }
        }

        return Unit.INSTANCE;
    }
}
