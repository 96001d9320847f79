/*
 * Refreshes the service notification with the stored enabled flag and message, but only when the
 * notification permission check reports it as granted; otherwise invoke does nothing and still
 * returns Unit.
 */
package app.callbacks;

import androidx.core.content.ContextCompat;

import co.jp.brisarix.rs_ms1a.app.MyNotificationBar;

import co.jp.brisarix.rs_ms1a.approot.MainActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Posts the notification only when the notification permission has been granted.
 */
public final class NotificationPermissionLambda extends Lambda<Unit> implements Function0<Unit> {
    public final MainActivity activity;
    public final boolean enabled;
    public final String message;

    public NotificationPermissionLambda(MainActivity activity, boolean enabled, String message) {
        super(0);
        this.activity = activity;
        this.enabled = enabled;
        this.message = message;
    }

    @Override
    public final Unit invoke() {
        MainActivity activity = this.activity;
        // A result of 0 is PackageManager.PERMISSION_GRANTED. When the permission is denied, the
        // update is skipped silently and no permission request is made.
        if (ContextCompat.checkSelfPermission(activity, "android.permission.POST_NOTIFICATIONS") == 0) {
            boolean enabled = this.enabled;
            MyNotificationBar.updateServiceNotification(activity, enabled, message);
        }
        return Unit.INSTANCE;
    }
}
