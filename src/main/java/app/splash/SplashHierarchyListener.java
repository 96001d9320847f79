/*
 * Watches the activity's decor view for an added SplashScreenView; when one appears it runs an
 * insets computation on the splash view's root view and then removes itself from the decor view,
 * so only the first such view is handled. Removals are ignored.
 */
package app.splash;

import jvm.Intrinsics;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.window.SplashScreenView;

import co.jp.brisarix.rs_ms1a.approot.SplashActivity;

public final class SplashHierarchyListener implements ViewGroup.OnHierarchyChangeListener {
    public final SplashScreenInstaller helper;
    public final SplashActivity activity;

    public SplashHierarchyListener(SplashScreenInstaller helper, SplashActivity activity) {
        this.helper = helper;
        this.activity = activity;
    }

    @Override
    public final void onChildViewAdded(View parent, View child) {
        if (child instanceof SplashScreenView) {
            SplashScreenView splashView = (SplashScreenView) child;
            Rect rect;
            SplashScreenInstaller installer = this.helper;
            installer.getClass();
            Intrinsics.checkNotNullParameter(splashView, "child");
            WindowInsets skyInsets  = insets.InsetsApi.newBuilder().build();
            Intrinsics.checkNotNullExpressionValue(skyInsets, "Builder().build()");
            // Bounds span the full int range before computeSystemWindowInsets writes the consumed
            // insets into the rect.
            rect = new Rect(-2147483648, -2147483648, 2147483647, 2147483647);
            // True only when the root view hands back the very same insets object it was given,
            // compared by identity.
            boolean applyInsets = skyInsets == splashView.getRootView().computeSystemWindowInsets(skyInsets, rect);
            if (applyInsets) {
                rect.isEmpty();
            }
            // The listener is only needed until the splash screen view has been attached.
            SplashActivity owner = this.activity;
            // Clearing the decor view's listener presumes this listener was installed there, and
            // the cast requires the decor view to be a ViewGroup.
            View decor = owner.getWindow().getDecorView();
            ((ViewGroup) decor).setOnHierarchyChangeListener(null);
        }
    }

    @Override
    public final void onChildViewRemoved(View parent, View child) {
    }
}
