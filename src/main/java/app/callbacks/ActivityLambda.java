package app.callbacks;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;

import app.notification.NotificationHelper;
import app.runner.UiRunnable;
import app.work.PendingWork;

import co.jp.brisarix.rs_ms1a.app.MyNotificationBar;
import co.jp.brisarix.rs_ms1a.approot.MainActivity;

import java.io.Serializable;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Shared no-argument callback bound to an activity; {@code kind} selects the behaviour.
 */
public final class ActivityLambda extends Lambda implements Function0 {
    /**
     * Zero shows a notification bar; every other value posts work to the UI thread.
     */
    public final int kind;
    public final FragmentActivity activity;
    public final Serializable argument;
    /**
     * Holds a String message for kind 0 and a PendingWork for any other kind, matching the type
     * expected by argument.
     */
    public final Object extra;

    public ActivityLambda(FragmentActivity activity, Serializable argument, Object extra, int kind) {
        super(0);
        this.kind = kind;
        this.activity = activity;
        this.argument = argument;
        this.extra = extra;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0:
                {
                    // Kind 0 requires activity to be a MainActivity, argument a
                    // MyNotificationBar.Type and extra a String.
                    MyNotificationBar.Type type = (MyNotificationBar.Type) this.argument;
                    String message = (String) this.extra;
                    NotificationHelper.showNotificationBar((MainActivity) this.activity, type, message);
                    return Unit.INSTANCE;
                }
            default:
                {
                    O1.l_2 ref = (O1.l_2) this.argument;
                    Activity hostActivity = this.activity;
                    PendingWork work = (PendingWork) this.extra;
                    // Hands the work to the UI thread instead of running it on the caller's
                    // thread; the constant 4 is passed through to UiRunnable unchanged.
                    hostActivity.runOnUiThread(new UiRunnable(ref, hostActivity, work, 4));
                    return Unit.INSTANCE;
                }
        }
    }
}
