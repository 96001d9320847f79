/*
 * One-argument callback that either forgets a stored coroutine Job or cancels it, depending on
 * mode. Mode 0 takes a Throwable and nulls the holder; any other mode takes a DialogInterface and
 * cancels the Job in the holder if one is still there.
 */
package app.export;

import android.content.DialogInterface;

import java.util.concurrent.CancellationException;

import kotlin.Unit;
import kotlinx.coroutines.Job;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Ref;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class DialogDismissHandler extends Lambda implements Function1 {
    public final int mode;
    public final Ref.ObjectRef holder;

    public DialogDismissHandler(Ref.ObjectRef holder, int mode) {
        super(1);
        this.mode = mode;
        this.holder = holder;
    }

    @Override
    public final Object invoke(Object argument) {
        switch(mode) {
            case 0:
            {
                // The argument must be a Throwable or null, or the cast throws; beyond that its
                // value is unused and the holder is cleared whatever the cause.
                Throwable cause = (Throwable)argument;
                this.holder.element = null;
                return Unit.INSTANCE;
            }
            case 1:
            default:
            {
                Intrinsics.checkNotNullParameter(((DialogInterface)argument), "it");
                // holder.element may be null if the job already finished and mode 0 cleared it.
                Job job = (Job)this.holder.element;
                if(job != null) {
                    job.cancel((CancellationException) null);
                }
            }
        }

        return Unit.INSTANCE;
    }
}
