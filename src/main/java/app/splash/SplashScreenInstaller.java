/*
 * Applies the splash activity's theme through the inherited applyWindowTheme and then installs a
 * SplashHierarchyListener on the decor view to react when the splash screen view is added.
 */
package app.splash;

import jvm.Intrinsics;

import android.content.res.Resources;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import co.jp.brisarix.rs_ms1a.approot.SplashActivity;

public final class SplashScreenInstaller extends app.dialog.DialogDelegate {
    public final SplashHierarchyListener hierarchyListener;

    public SplashScreenInstaller(SplashActivity activity) {
        super(4, activity);
        // The listener is created once here, and every prepareSplashTheme call installs this same
        // instance.
        hierarchyListener = new SplashHierarchyListener(this, activity);
    }

    @Override
    public final void prepareSplashTheme() {
        SplashActivity activity = (SplashActivity) this.target;
        Resources.Theme theme = activity.getTheme();
        Intrinsics.checkNotNullExpressionValue(theme, "activity.theme");
        TypedValue outValue = new TypedValue();
        applyWindowTheme(theme, outValue);

        View decorView = activity.getWindow().getDecorView();
        ((ViewGroup) decorView).setOnHierarchyChangeListener(this.hierarchyListener);
    }
}
