/*
 * Two steps of the splash flow, chosen by the mode passed in. Mode 0 decides the update path,
 * either from the stored and installed version codes or, when no version was stored, from the
 * database state that the broadcast receiver recorded. It stores the result in
 * RsMs1aApplication.updateState and sets the splash activity's initialized flag. Any other mode
 * reads that flag to open UpdateActivity or MainActivity, then finishes the splash activity, so
 * mode 0 has to run first for that choice to reflect the check.
 */
package app.approot.tasks;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Build;

import androidx.core.content.pm.PackageInfoCompat;

import app.callbacks.ApiCompat;
import app.callbacks.ConfigState;
import app.db.ElviVioRepository;
import co.jp.brisarix.rs_ms1a.app.RsMs1aApplication;
import co.jp.brisarix.rs_ms1a.approot.MainActivity;
import co.jp.brisarix.rs_ms1a.approot.SplashActivity;
import co.jp.brisarix.rs_ms1a.approot.UpdateActivity;
import kotlin.jvm.internal.Intrinsics;

import java.util.LinkedHashMap;

public final class SplashRunnable implements Runnable {
    public final SplashActivity $callback;
    public final int $mode;

    public SplashRunnable(SplashActivity callback, int mode) {
        this.$mode = mode;
        this.$callback = callback;
    }

    @Override
    public final void run() {
        switch (this.$mode) {
            case 0: {
                SplashActivity callback = this.$callback;

                boolean initStarted = SplashActivity.initStarted;
                Intrinsics.checkNotNullParameter(callback, "this$0");
                Context applicationContext = callback.getApplicationContext();
                RsMs1aApplication.UpdateState updateState = RsMs1aApplication.UpdateState.NORMAL;

                ElviVioRepository.getInstance(applicationContext);

                SharedPreferences sharedPreference = ElviVioRepository.prefs;

                int currentVersionCode = -1;
                // A value of -1 means no version was ever stored, and that case goes to the
                // database-state branch below.
                int lastVersionCode = sharedPreference.getInt("pref_key_app_version", -1);
                if (lastVersionCode != -1) {
                    try {
                        Intrinsics.checkNotNullExpressionValue(applicationContext, "context");
                        PackageInfo packageInfo;
                        // API 33 and later use the flags overload of getPackageInfo; older levels
                        // pass the int 0.
                        if (Build.VERSION.SDK_INT >= 33) {
                            packageInfo = applicationContext.getPackageManager().getPackageInfo(applicationContext.getPackageName(), ApiCompat.getPackageInfoFlags());
                            Intrinsics.checkNotNullExpressionValue(packageInfo, "{\n            packageMan\u2026nfoFlags.of(0))\n        }");
                        } else {
                            packageInfo = applicationContext.getPackageManager().getPackageInfo(applicationContext.getPackageName(), 0);
                            Intrinsics.checkNotNullExpressionValue(packageInfo, "{\n            @Suppress(\u2026packageName, 0)\n        }");
                        }
                        // API 28 and later read the long version code, cut to an int; older levels
                        // use the plain versionCode field. If any step throws, currentVersionCode
                        // stays -1 and so differs from the stored value.
                        currentVersionCode = (int) (Build.VERSION.SDK_INT >= 28 ? PackageInfoCompat.getLongVersionCode(packageInfo) : packageInfo.versionCode);
                    } catch (Exception e) {
                    }
                    // An older stored version selects the matching update path.
                    updateState = lastVersionCode != currentVersionCode
                        ? lastVersionCode < 48 ? RsMs1aApplication.UpdateState.UPDATE_B
                        : lastVersionCode < 54 ? RsMs1aApplication.UpdateState.UPDATE_C
                        : RsMs1aApplication.UpdateState.NORMAL
                        : RsMs1aApplication.UpdateState.NORMAL;
                    // For example, stored 50 with installed 55 gives UPDATE_C, stored 40 gives
                    // UPDATE_B, and stored 60 or an unchanged code gives NORMAL. Any path other
                    // than NORMAL sets initialized.
                    callback.initialized = updateState != RsMs1aApplication.UpdateState.NORMAL;
                } else {
                    // Only database-state ordinals 1 and 3 change the path. A recorded version
                    // above 10 keeps NORMAL, while 10 or less, including the default -1, selects
                    // UPDATE_A.
                    int ordinal = SplashActivity.databaseState.ordinal();
                    if (ordinal == 1 || ordinal == 3) {
                        updateState = SplashActivity.pendingResult > 10 ? RsMs1aApplication.UpdateState.NORMAL : RsMs1aApplication.UpdateState.UPDATE_A;
                    }
                    callback.initialized = updateState != RsMs1aApplication.UpdateState.NORMAL;
                }
                RsMs1aApplication.updateState = updateState;
                return;
            }
            default:
                SplashActivity callback = this.$callback;
                Intrinsics.checkNotNullParameter(callback, "this$0");
                // initialized is true only when mode 0 chose an update path.
                if (callback.initialized) {
                    Intent intent = new Intent(callback.getApplication(), UpdateActivity.class);
                    callback.startActivity(intent);
                    callback.finish();
                } else {
                    Context context = callback.getApplicationContext();
                    ElviVioRepository.getInstance(context);
                    // Logging stays on only if storage is reachable; otherwise it is switched off
                    // before MainActivity starts.
                    if (ElviVioRepository.isElviVioLogEnabled()) {
                        LinkedHashMap isConfiguredFlg = ConfigState.permissionRationales;
                        Intrinsics.checkNotNullExpressionValue(context, "context");
                        if (!ConfigState.isStorageAccessible(context)) {
                            ElviVioRepository.setElviVioLogEnabled(false);
                        }
                    }
                    Intent mainAct = new Intent(callback.getApplication(), MainActivity.class);
                    callback.startActivity(mainAct);
                    callback.finish();
                }
                return;
        }
    }
}
