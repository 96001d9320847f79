package app.callbacks;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;

import app.radio.MapTile;
import app.approot.tasks.MainActivityTask;

import co.jp.brisarix.rs_ms1a.app.MyNotificationBar;

import java.io.Serializable;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Ref;

/**
 * Shared no-argument callback bound to an activity; {@code kind} selects the behaviour.
 */
public final class ActivityLambda extends Lambda<Unit> implements Function0<Unit> {
    /**
     * Zero shows a notification bar; every other value posts work to the UI thread.
     */
    public final int kind;
    public final FragmentActivity activity;
    public final Serializable argument;
    /**
     * Holds a String message for kind 0 and a MapTile for any other kind, matching the type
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
    public final Unit invoke() {
        switch (kind) {
            case 0:
                {
                    // Kind 0 requires argument to be a MyNotificationBar.Type and extra a
                    // String.
                    MyNotificationBar.Type type = (MyNotificationBar.Type) this.argument;
                    String message = (String) this.extra;
                    MyNotificationBar.showNotification(this.activity, type, message);
                    return Unit.INSTANCE;
                }
            default:
                {
                    Ref.BooleanRef ref = (Ref.BooleanRef) this.argument;
                    Activity hostActivity = this.activity;
                    MapTile work = (MapTile) this.extra;
                    // Hands the work to the UI thread instead of running it on the caller's
                    // thread; MainActivityTask kind 4 shows the result.
                    hostActivity.runOnUiThread(new MainActivityTask(ref, hostActivity, work, 4));
                    return Unit.INSTANCE;
                }
        }
    }
}
