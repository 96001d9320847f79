/*
 * Before each draw of the view tree it is registered with, has the CoordinatorLayout run its
 * child-change handling. It then returns true so that the draw goes ahead.
 */
package app.ui.coordinator;

import android.view.ViewTreeObserver;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

public final class PreDrawDispatcher implements ViewTreeObserver.OnPreDrawListener {
   public final CoordinatorLayout coordinatorLayout;

   public PreDrawDispatcher(CoordinatorLayout coordinatorLayout) {
      this.coordinatorLayout = coordinatorLayout;
   }

   @Override
   public final boolean onPreDraw() {
      // event type 0: pre-draw pass
      this.coordinatorLayout.onChildViewsChanged(0);
      return true;
   }
}
