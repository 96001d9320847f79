/*
 * Forwards a CoordinatorLayout's child add and remove events to the listener stored in its
 * mOnHierarchyChangeListener field, if one is set. On removal it first has the layout rerun its
 * child-change handling with event type 2, so the layout has updated before the outer listener
 * hears about it. Additions are only forwarded.
 */
package app.ui.coordinator;

import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

public final class PassthroughHierarchyChangeListener implements ViewGroup.OnHierarchyChangeListener {
   public final CoordinatorLayout coordinatorLayout;

   public PassthroughHierarchyChangeListener(CoordinatorLayout coordinatorLayout) {
      this.coordinatorLayout = coordinatorLayout;
   }

   @Override
   public final void onChildViewAdded(View parent, View child) {
      ViewGroup.OnHierarchyChangeListener listener = this.coordinatorLayout.mOnHierarchyChangeListener;
      if (listener != null) {
         listener.onChildViewAdded(parent, child);
      }

   }

   @Override
   public final void onChildViewRemoved(View parent, View child) {
      CoordinatorLayout coordinatorLayout = this.coordinatorLayout;
      // event type 2: a child view was removed
      coordinatorLayout.onChildViewsChanged(2);
      ViewGroup.OnHierarchyChangeListener listener = coordinatorLayout.mOnHierarchyChangeListener;
      if (listener != null) {
         listener.onChildViewRemoved(parent, child);
      }

   }
}
