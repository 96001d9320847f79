/*
 * Routes accessibility actions for a host that exposes virtual child views of a chip, and builds
 * node info for those virtual views. onExtraResult sends actions aimed at the host itself (id -1)
 * to the real view. For virtual ids it handles input focus, accessibility focus and clicks by
 * updating the tracker's focus fields, redrawing and firing events. lookupScopeOrNull picks the
 * currently focused virtual id and hands it to lookupScope.
 */
package app.accessibility;

import views.ContentInserter;

import compat.accessibility.ActionNames;
import chips.ChipHolder;

import android.os.Bundle;
import android.view.View;
import android.view.accessibility.AccessibilityManager;
import android.view.accessibility.AccessibilityNodeInfo;

import app.dialog.DialogDelegate;

import com.google.android.material.chip.Chip;

import java.util.WeakHashMap;

/**
 * Every lookup and action reads or writes focus state on the one tracker passed in, so the
 * tracker's fields are the only record of which virtual view holds which focus.
 */
public final class ChipAccessibilityHelper extends DialogDelegate {
    public final ActivityLifecycleTracker host;

    public ChipAccessibilityHelper(ActivityLifecycleTracker host) {
        this.host = host;
    }

    @Override
    public final ActionNames lookupScope(int scopeId) {
        // AccessibilityNodeInfo.obtain(info) returns a fresh copy of the tracker's node, so the
        // caller gets its own instance rather than the one the tracker built.
        ActionNames infoCompat = new ActionNames(
                AccessibilityNodeInfo.obtain(this.host.obtainAccessibilityNodeInfo(scopeId).info));
        return infoCompat;
    }

    @Override
    public final boolean onExtraResult(int hoverResult, int capabilityBias, Bundle bundle) {
        boolean handled = false;

        View view = this.host.hostView;
        // An id of -1 means the host view itself, so the action goes straight to the platform view
        // and skips virtual-view handling.
        if (hoverResult == -1) {
            WeakHashMap weakHashMap = ContentInserter.viewMap;
            handled = view.performAccessibilityAction(capabilityBias, bundle);
        } else if (capabilityBias == 1) {
            handled = this.host.requestKeyboardFocusForVirtualView(hoverResult);
        } else if (capabilityBias == 2) {
            handled = this.host.clearKeyboardFocusForVirtualView(hoverResult);
        } else if (capabilityBias != 64) {
            if (capabilityBias == 128) {
                // Clearing only succeeds for the virtual view that holds focus; otherwise handled
                // stays false. Integer.MIN_VALUE marks that no view holds focus, and the
                // invalidate plus the focus-cleared event (65536) keep the drawn highlight and
                // accessibility services in step.
                if (this.host.accessibilityFocusedVirtualViewId == hoverResult) {
                    this.host.accessibilityFocusedVirtualViewId = Integer.MIN_VALUE;
                    view.invalidate();
                    this.host.sendEventForVirtualView(hoverResult, 65536);
                    handled = true;
                }
            } else {
                Chip chip;
                if (capabilityBias == 16) {
                    // The cast assumes the tracker is also a ChipHolder; any other tracker throws
                    // ClassCastException on a click action.
                    chip = ((ChipHolder) this.host).chip;
                    // virtual view 0 is the chip itself, 1 its close icon
                    if (hoverResult == 0) {
                        return chip.performClick();
                    }
                    // Any virtual id other than 0 or 1 reports the click as unhandled.
                    if (hoverResult != 1) {
                        handled = false;
                    } else {
                        chip.playSoundEffect(0);
                        // The close-icon click reports handled only when a listener is set, but
                        // the click sound and the clicked event (type 1) are still produced
                        // without one.
                        View.OnClickListener onClickListener = chip.onCloseIconClickListener;
                        if (onClickListener != null) {
                            onClickListener.onClick(chip);
                            handled = true;
                        }
                        if (chip.touchHelperEnabled) {
                            chip.touchHelper.sendEventForVirtualView(1, 1);
                        }
                    }
                }
            }
        } else {
            AccessibilityManager manager = this.host.accessibilityManager;
            // Accessibility focus is only moved while touch exploration is on; otherwise the
            // action returns false.
            if (manager.isEnabled() && manager.isTouchExplorationEnabled()) {
                int focusedView = this.host.accessibilityFocusedVirtualViewId;
                // Re-focusing the view that already has focus does nothing and returns false.
                // Otherwise the old holder is cleared first with a focus-cleared event, so at most
                // one virtual view holds accessibility focus, and then event 32768 announces the
                // new one.
                if (focusedView != hoverResult) {
                    if (focusedView != Integer.MIN_VALUE) {
                        this.host.accessibilityFocusedVirtualViewId = Integer.MIN_VALUE;
                        this.host.hostView.invalidate();
                        this.host.sendEventForVirtualView(focusedView, 65536);
                    }
                    this.host.accessibilityFocusedVirtualViewId = hoverResult;
                    view.invalidate();
                    this.host.sendEventForVirtualView(hoverResult, 32768);
                    handled = true;
                }
            }
        }
        return handled;
    }

    @Override
    public final ActionNames lookupScopeOrNull(int scopeId) {
        int virtualViewId;
        // 2 selects accessibility focus; any other value reads keyboard focus. Integer.MIN_VALUE
        // means no view holds that focus, which yields null instead of a node.
        if (scopeId == 2) {
            virtualViewId = this.host.accessibilityFocusedVirtualViewId;
        } else {
            virtualViewId = this.host.keyboardFocusedVirtualViewId;
        }
        return virtualViewId == Integer.MIN_VALUE ? null : this.lookupScope(virtualViewId);
    }
}
