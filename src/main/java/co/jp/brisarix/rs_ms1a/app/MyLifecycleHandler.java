/*
 * Watches activity lifecycle events for three activity kinds and keeps two flags about what has
 * been created. When an UpdateActivity is created while neither a MainActivity nor a
 * SplashActivity is recorded, it is closed and the app is started again from SplashActivity. When
 * an UpdateActivity is destroyed, RsMs1aApplication.initialized is set and notification 3560 is
 * cancelled. The other callbacks classify the activity but change nothing.
 */
package co.jp.brisarix.rs_ms1a.app;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import co.jp.brisarix.rs_ms1a.approot.MainActivity;
import co.jp.brisarix.rs_ms1a.approot.SplashActivity;
import co.jp.brisarix.rs_ms1a.approot.UpdateActivity;

import kotlin.jvm.internal.Intrinsics;

public final class MyLifecycleHandler implements Application.ActivityLifecycleCallbacks
{
    /**
     * Activity kinds; the ordinals 1 to 3 are used by the lifecycle callbacks below.
     */
    public enum MyActivity {
        /**
         * Ordinal 0; no callback has a branch for it.
         */
        Unknown,
        MainActivity,
        SplashActivity,
        UpdateActivity
    }

    /**
     * Set when a MainActivity is created and cleared when a MainActivity or a SplashActivity is
     * destroyed.
     */
    public boolean mainActivityCreated;
    /**
     * Set when a SplashActivity is created and never cleared in this class, so once a splash has
     * been created the restart below no longer fires.
     */
    public boolean splashActivityShown;

    /**
     * Checks the types with instanceof in a fixed order, so an activity is classed by the first
     * type it matches; anything else, including null, is Unknown.
     */
    public static MyActivity identifyActivity(Activity activity) {
        MyActivity result = MyActivity.Unknown;
        if (activity instanceof MainActivity) {
            result = MyActivity.MainActivity;
        } else if (activity instanceof SplashActivity) {
            result = MyActivity.SplashActivity;
        } else if (activity instanceof UpdateActivity) {
            result = MyActivity.UpdateActivity;
        }
        return result;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        // Relies on declaration order: 1 is MainActivity, 2 SplashActivity and 3 UpdateActivity,
        // so reordering the enum changes which branch runs.
        int ordinal = identifyActivity(activity).ordinal();
        if (ordinal != 1) {
            if (ordinal != 2) {
                // An UpdateActivity started without Main or Splash restarts the app from the splash screen.
                if (ordinal == 3 && !this.mainActivityCreated && !this.splashActivityShown) {
                    Intent intent = new Intent(activity, SplashActivity.class);
                    // CLEAR_TOP closes any activities above an existing SplashActivity in its
                    // task. The intent is started from the UpdateActivity after its task has been
                    // asked to finish.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    activity.finishAndRemoveTask();
                    activity.startActivity(intent);
                }
            } else {
                this.splashActivityShown = true;
            }
        } else {
            this.mainActivityCreated = true;
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        int ordinal = identifyActivity(activity).ordinal();
        if (ordinal != 1) {
            if (ordinal != 2) {
                if (ordinal == 3) {
                    // Set each time an UpdateActivity is destroyed, including one closed by the
                    // restart in onActivityCreated.
                    RsMs1aApplication.initialized = true;
                    Context applicationContext = activity.getApplicationContext();
                    Intrinsics.checkNotNullExpressionValue(applicationContext, "activity.applicationContext");
                    // getSystemService returns Object; a value that is null or not a
                    // NotificationManager ends up null, and the cancel is skipped.
                    Object systemService = applicationContext.getSystemService("notification");
                    if (!(systemService instanceof NotificationManager)) {
                        systemService = null;
                    }
                    NotificationManager notificationManager = (NotificationManager) systemService;
                    if (notificationManager != null) {
                        notificationManager.cancel(3560);
                    }
                }
            } else {
                // Destroying a SplashActivity clears mainActivityCreated, not splashActivityShown.
                this.mainActivityCreated = false;
            }
        } else {
            this.mainActivityCreated = false;
        }
    }

    /**
     * Pause, resume, save-state, start and stop only classify the activity and read the
     * application instance; none of them changes the flags.
     */
    @Override
    public void onActivityPaused(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        identifyActivity(activity);
        RsMs1aApplication application = RsMs1aApplication.instance;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        identifyActivity(activity);
        RsMs1aApplication application = RsMs1aApplication.instance;
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        Intrinsics.checkNotNullParameter(bundle, "outState");
        identifyActivity(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        identifyActivity(activity);
        RsMs1aApplication application = RsMs1aApplication.instance;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        identifyActivity(activity);
        RsMs1aApplication application = RsMs1aApplication.instance;
    }
}
