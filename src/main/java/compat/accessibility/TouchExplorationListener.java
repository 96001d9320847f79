/*
 * Adapts a ResultHandler to the platform touch-exploration callback. When touch exploration
 * changes, it updates the accessibility importance of a view held by the handler's owner. Equality
 * and hashing come from the wrapped handler, so two wrappers around the same handler count as the
 * same listener.
 */
package compat.accessibility;

import views.ContentInserter;
import app.callbacks.ResultHandler;
import util.AppResources;

import android.view.accessibility.AccessibilityManager;
import android.widget.AutoCompleteTextView;

import java.util.WeakHashMap;

public final class TouchExplorationListener implements AccessibilityManager.TouchExplorationStateChangeListener {
    public final ResultHandler touchExplorationListener;

    public TouchExplorationListener(ResultHandler resultHandler) {
        this.touchExplorationListener = resultHandler;
    }

    /**
     * Compares only the wrapped handlers. A new wrapper around an already registered handler
     * therefore equals the registered one.
     */
    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof TouchExplorationListener)) {
            return false;
        }
        return this.touchExplorationListener.equals(((TouchExplorationListener) obj).touchExplorationListener);
    }

    @Override
    public final int hashCode() {
        return this.touchExplorationListener.hashCode();
    }

    /**
     * Assumes the handler's owner is an h_2. Any other owner type makes this cast throw a
     * ClassCastException.
     */
    @Override // android.view.accessibility.AccessibilityManager.TouchExplorationStateChangeListener
    public final void onTouchExplorationStateChanged(boolean z) {
        com.google.android.material.textfield.h_2 delegate = (com.google.android.material.textfield.h_2) this.touchExplorationListener.owner;
        AutoCompleteTextView autoCompleteTextView = delegate.h;
        // Nothing changes when there is no auto-complete field, or when AppResources reports that
        // field as editable.
        if (autoCompleteTextView != null && !AppResources.isEditable(autoCompleteTextView)) {
            // The importance is 2 while touch exploration is on and 1 when it is off.
            int i = 2;
            if (!z) {
                i = 1;
            }
            WeakHashMap weakHashMap = ContentInserter.viewMap;
            delegate.d.setImportantForAccessibility(i);
        }
    }
}
