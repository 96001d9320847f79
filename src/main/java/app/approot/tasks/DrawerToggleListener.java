/*
 * Keeps an ArrowIndicatorDrawable in step with a drawer of a DrawerLayout and hands it to the
 * activity's drawer toggle delegate. The constructor fetches the delegate, builds the indicator
 * from it and calls g() on it. syncIndicator then reads the drawer state, drives the indicator
 * fully to 1 or 0, and passes it to the delegate together with one of two stored ids.
 */
package app.approot.tasks;

import android.view.View;

import androidx.appcompat.app.b_2;
import androidx.drawerlayout.widget.DrawerLayout;

import co.jp.brisarix.rs_ms1a.approot.MainActivity;
import drawable.ArrowIndicatorDrawable;
import drawer.DrawerStateListener;

public final class DrawerToggleListener implements DrawerStateListener {
    public final MainActivity activity;
    public boolean lastVisible;
    public final b_2 drawerToggle;
    public final DrawerLayout drawerLayout;
    public final int openRes;
    public final int closeRes;
    public final ArrowIndicatorDrawable indicator;

    public DrawerToggleListener(MainActivity mainActivity, DrawerLayout drawerLayout) {
        this.activity = mainActivity;
        this.lastVisible = false;
        if (mainActivity != null) {
            this.drawerToggle = mainActivity.getDrawerToggleDelegate();
        } else {
            this.drawerToggle = new ActionBarDelegate(mainActivity, 3);
        }
        this.drawerLayout = drawerLayout;
        this.openRes = 2131886443;
        this.closeRes = 2131886442;
        this.indicator = new ArrowIndicatorDrawable(this.drawerToggle.e());
        this.drawerToggle.g();
    }

    /**
     * Progress 1.0 sets flipped and 0.0 clears it, and the drawable is invalidated only when the
     * flag actually changes. Values in between leave flipped as it was, so the direction depends
     * on which end was last reached. setProgress runs in every case.
     */
    public final void setIndicatorProgress(float f) {
        ArrowIndicatorDrawable drawable = this.indicator;
        if (f == 1.0f) {
            if (!drawable.flipped) {
                drawable.flipped = true;
                drawable.invalidateSelf();
            }
        } else if (f == 0.0f && drawable.flipped) {
            drawable.flipped = false;
            drawable.invalidateSelf();
        }
        drawable.setProgress(f);
    }

    /**
     * When the view exists and DrawerLayout.m returns true, the indicator gets progress 1 and
     * closeRes. Otherwise it gets progress 0 and openRes. A null view counts as false in both
     * checks.
     */
    public final void syncIndicator() {
        DrawerLayout drawerLayout = this.drawerLayout;
        View drawerView = drawerLayout.e(8388611);
        boolean z = false;
        if (drawerView != null ? DrawerLayout.m(drawerView) : false) {
            setIndicatorProgress(1.0f);
        } else {
            setIndicatorProgress(0.0f);
        }
        View drawerView2 = drawerLayout.e(8388611);
        if (drawerView2 != null ? DrawerLayout.m(drawerView2) : false) {
            z = true;
        }
        int i = z ? this.closeRes : this.openRes;
        if (!this.lastVisible && !this.drawerToggle.f()) {
            this.lastVisible = true;
        }
        this.drawerToggle.c(this.indicator, i);
    }
}
