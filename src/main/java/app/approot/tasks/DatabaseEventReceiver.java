/*
 * Receives the database controller's broadcast and copies its state code and version number into
 * static fields of SplashActivity. SplashWaitRunnable polls the state field, and SplashRunnable
 * reads both fields to pick the update path. Only the "DATABASE_CONTROLLER_EVENT" action is
 * handled; any other action is ignored.
 */
package app.approot.tasks;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import co.jp.brisarix.rs_ms1a.app.DatabaseController;
import co.jp.brisarix.rs_ms1a.approot.SplashActivity;
import kotlin.jvm.internal.Intrinsics;

public final class DatabaseEventReceiver extends BroadcastReceiver {
    @Override // android.content.BroadcastReceiver
    public final void onReceive(Context context, Intent intent) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(intent, "intent");
        try {
            String action = intent.getAction();
            if (action != null) {
                if ("DATABASE_CONTROLLER_EVENT".equals(action)) {
                    DatabaseController.DB_STATE defaultState = DatabaseController.DB_STATE.NONE;
                    // A missing "State" extra defaults to code 4 and a missing "Version" extra to
                    // -1; fromCode then maps the code to a DB_STATE.
                    int stateValue = intent.getIntExtra("State", 4);
                    DatabaseController.DB_STATE lookup = (DatabaseController.DB_STATE) DatabaseController.DB_STATE.fromCode(stateValue);
                    int initSender = intent.getIntExtra("Version", -1);
                    synchronized (SplashActivity.databaseState) {
                        Intrinsics.checkNotNullExpressionValue(lookup, "dbState");
                        SplashActivity.databaseState = lookup;
                    }
                    SplashActivity.pendingResult = initSender;
                }
            }
        } catch (Exception e) {
        }
    }
}
