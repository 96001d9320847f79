package co.jp.brisarix.rs_ms1a.app;

import O1.g;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import co.jp.brisarix.rs_ms1a.approot.MainActivity;
import co.jp.brisarix.rs_ms1a.approot.SplashActivity;
import co.jp.brisarix.rs_ms1a.approot.UpdateActivity;

public final class MyLifecycleHandler implements Application.ActivityLifecycleCallbacks
{
    public boolean mainActivityCreated;
    public boolean splashActivityShown;

    /**
     * Activities that are not one of the three known classes map to Unknown.
     */
    public static MyLifecycleHandler$MyActivity identifyActivity(Activity activity) {
        MyLifecycleHandler$MyActivity result = MyLifecycleHandler$MyActivity.Unknown;
        if (activity instanceof MainActivity) {
            result = MyLifecycleHandler$MyActivity.MainActivity;
        } else if (activity instanceof SplashActivity) {
            result = MyLifecycleHandler$MyActivity.SplashActivity;
        } else if (activity instanceof UpdateActivity) {
            result = MyLifecycleHandler$MyActivity.UpdateActivity;
        }
        return result;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        g.e(activity, "activity");
        int ordinal = identifyActivity(activity).ordinal();
        // Ordinal 1 marks the main activity as created, and ordinal 2 marks the splash screen as
        // shown. Both flags only ever become true here.
        if (ordinal != 1) {
            if (ordinal != 2) {
                // An UpdateActivity started without Main or Splash restarts the app from the splash screen.
                if (ordinal == 3 && !this.mainActivityCreated && !this.splashActivityShown) {
                    Intent intent = new Intent(activity, SplashActivity.class);
                    // FLAG_ACTIVITY_CLEAR_TOP is used so that the restart does not stack a new
                    // splash activity on top of existing activities.
                    intent.addFlags(67108864);
                    // The task is removed first so that the orphaned update screen cannot be
                    // returned to.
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
        g.e(activity, "activity");
        int ordinal = identifyActivity(activity).ordinal();
        // Destroying the activity with either ordinal 1 or ordinal 2 clears mainActivityCreated.
        // splashActivityShown is never reset.
        if (ordinal != 1) {
            if (ordinal != 2) {
                if (ordinal == 3) {
                    // Leaving the update screen marks the application as initialized and cancels
                    // notification 3560.
                    RsMs1aApplication.initialized = true;
                    Context applicationContext = activity.getApplicationContext();
                    g.d(applicationContext, "activity.applicationContext");
                    Object systemService = applicationContext.getSystemService("notification");
                    // If the service is missing or of a different type, it is treated as absent,
                    // so cancel is simply skipped.
                    if (!(systemService instanceof NotificationManager)) {
                        systemService = null;
                    }
                    NotificationManager notificationManager = (NotificationManager) systemService;
                    if (notificationManager != null) {
                        notificationManager.cancel(3560);
                    }
                }
            } else {
                this.mainActivityCreated = false;
            }
        } else {
            this.mainActivityCreated = false;
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        g.e(activity, "activity");
        identifyActivity(activity);
        RsMs1aApplication application = RsMs1aApplication.instance;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        g.e(activity, "activity");
        identifyActivity(activity);
        RsMs1aApplication application = RsMs1aApplication.instance;
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        g.e(activity, "activity");
        g.e(bundle, "outState");
        identifyActivity(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        g.e(activity, "activity");
        identifyActivity(activity);
        RsMs1aApplication application = RsMs1aApplication.instance;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        g.e(activity, "activity");
        identifyActivity(activity);
        RsMs1aApplication application = RsMs1aApplication.instance;
    }
}
