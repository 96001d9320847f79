/*
 * Gives static code access to the application context through a weakly held Application, and
 * enlarges the database cursor window by writing a hidden static field through reflection.
 */
package co.jp.brisarix.library.util;

import android.app.Application;
import android.content.Context;

import androidx.annotation.Keep;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;

public class ApplicationUtil {
    public static WeakReference<Application> applicationReference;

    /**
     * Returns null until applicationReference is assigned, or after its Application is collected.
     */
    public static Context getContext() {
        Application application;
        WeakReference<Application> weakReference = applicationReference;
        if (weakReference != null) {
            application = weakReference.get();
        } else {
            application = null;
        }
        if (application != null) {
            return application.getApplicationContext();
        }
        return null;
    }

    public static String getString(int i) {
        // Throws NullPointerException when getContext() returns null.
        return getContext().getString(i);
    }

    // Sets the hidden CursorWindow size through reflection; the argument is in kilobytes
    @Keep
    public static void changeCursorWindowSize(int i) {
        try {
            Field declaredField = Class.forName("android.database.CursorWindow").getDeclaredField("sCursorWindowSize");
            declaredField.setAccessible(true);
            // The field is static, so the target is null; for example 2048 becomes 2097152 bytes.
            declaredField.setInt(null, i * 1024);
        } catch (Exception unused) {
        }
    }
}
