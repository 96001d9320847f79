/*
 * Keeps a weak reference to the Application for context lookup and an app-only broadcast. It also
 * resizes CursorWindow through reflection. Until applicationRef is set, getAppContext returns null
 * and broadcastIntent does nothing.
 */
package co.jp.brisarix.library.utils;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.CursorWindow;

import androidx.annotation.Keep;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;

import kotlin.jvm.internal.Intrinsics;

public final class ApplicationUtils {

    /**
     * Null until assigned; being weak, it does not keep the Application alive.
     */
    public static WeakReference<Application> applicationRef;

    public static final Context getAppContext() {
        WeakReference<Application> weakReference = applicationRef;
        Application application = weakReference != null ? weakReference.get() : null;
        // Null when the reference was never set or has been cleared.
        return application != null ? application.getApplicationContext() : null;
    }

    public static final void broadcastIntent(Intent intent) {
        Context appContext = getAppContext();
        if (appContext != null) {
            // Limits delivery to receivers in this app's own package.
            intent.setPackage(appContext.getPackageName());
            appContext.sendBroadcast(intent);
        }
    }

    @SuppressLint({"DiscouragedPrivateApi"})
    @Keep
    public static final void changeCursorWindowSize(int i) {
        try {
            // The field is static, so set takes a null target; e.g. 4096 becomes 4194304. Any
            // failure is ignored and the size stays as it was.
            Field declaredField = CursorWindow.class.getDeclaredField("sCursorWindowSize");
            Intrinsics.checkNotNullExpressionValue(declaredField, "CursorWindow::class.java\u2026ield(\"sCursorWindowSize\")");
            declaredField.setAccessible(true);
            // size is given in KB
            declaredField.set(null, Integer.valueOf(i * 1024));
        } catch (Exception unused) {
        }
    }
}
