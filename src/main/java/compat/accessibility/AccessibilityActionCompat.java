/*
 * Wraps a platform AccessibilityNodeInfo.AccessibilityAction together with an action id, an
 * optional handler and an optional argument class. Each instance owns one platform action: it
 * either wraps one passed in or builds one from the id and label. The static block creates
 * instances for the standard actions, and some of them are kept in named constants. Later-platform
 * actions are passed in only when the running SDK level has them; otherwise a fresh action is
 * built from the resource id. Equality, hashing and the readable name are all derived from the
 * wrapped platform action.
 */
package compat.accessibility;

import android.os.Build;
import android.view.accessibility.AccessibilityNodeInfo;

public final class AccessibilityActionCompat {
    /**
     * Never null after construction, because the constructor builds a platform action whenever
     * null is passed. The accessors cast it to AccessibilityAction.
     */
    public final Object action;
    /**
     * Stored as given and may be null. The equality and hash methods here do not use it.
     */
    public final ActionHandler filter;
    /**
     * The id given to the constructor. toString uses it for the action name, while getActionId
     * reads the id from the wrapped action instead.
     */
    public final int actionId;
    /**
     * An optional argument class that is stored with the action. The static block sets it for
     * actions that take arguments, such as ViewDirectionAction and TextAction.
     */
    public final Class viewClass;
    /**
     * These two field initializers run before the static block below, because Java runs static
     * initializers in textual order.
     */
    public static final AccessibilityActionCompat focus = new AccessibilityActionCompat(1);
    public static final AccessibilityActionCompat clearFocus = new AccessibilityActionCompat(2);
    public static final AccessibilityActionCompat click;
    public static final AccessibilityActionCompat scrollForward;
    public static final AccessibilityActionCompat scrollBackward;
    public static final AccessibilityActionCompat expand;
    public static final AccessibilityActionCompat collapse;
    public static final AccessibilityActionCompat dismiss;
    public static final AccessibilityActionCompat scrollUp;
    public static final AccessibilityActionCompat scrollDown;

    /**
     * Builds an action with no label, handler or argument class. The platform action is created
     * from this id.
     */
    public AccessibilityActionCompat(int i) {
        this((Object) null, i, (String) null, (ActionHandler) null, (Class) null);
    }

    /**
     * Like the id-only constructor, but also records the argument class.
     */
    public AccessibilityActionCompat(int i, Class cls) {
        this((Object) null, i, (String) null, (ActionHandler) null, cls);
    }

    static {
        // The plain ids double at each step, from 4 up to 2097152. Only click, scrollForward,
        // scrollBackward, expand, collapse and dismiss are kept in fields.
        new AccessibilityActionCompat(4);
        new AccessibilityActionCompat(8);
        click = new AccessibilityActionCompat(16);
        new AccessibilityActionCompat(32);
        new AccessibilityActionCompat(64);
        new AccessibilityActionCompat(128);
        new AccessibilityActionCompat(256, ViewDirectionAction.class);
        new AccessibilityActionCompat(512, ViewDirectionAction.class);
        new AccessibilityActionCompat(1024, TextAction.class);
        new AccessibilityActionCompat(2048, TextAction.class);
        scrollForward = new AccessibilityActionCompat(4096);
        scrollBackward = new AccessibilityActionCompat(8192);
        new AccessibilityActionCompat(16384);
        new AccessibilityActionCompat(32768);
        new AccessibilityActionCompat(65536);
        new AccessibilityActionCompat(131072, SelectionAction.class);
        expand = new AccessibilityActionCompat(262144);
        collapse = new AccessibilityActionCompat(524288);
        dismiss = new AccessibilityActionCompat(1048576);
        new AccessibilityActionCompat(2097152, SetTextAction.class);
        // The SDK level is read once and reused by every version check below.
        int sdkInt = Build.VERSION.SDK_INT;
        // From here on, the platform action object is passed in, and the second argument is a
        // framework resource id. So actionId holds that resource id, while getActionId returns the
        // platform action's own id.
        new AccessibilityActionCompat(AccessibilityNodeInfo.AccessibilityAction.ACTION_SHOW_ON_SCREEN, android.R.id.accessibilityActionShowOnScreen, (String) null, (ActionHandler) null, (Class) null);
        new AccessibilityActionCompat(AccessibilityNodeInfo.AccessibilityAction.ACTION_SCROLL_TO_POSITION, android.R.id.accessibilityActionScrollToPosition, (String) null, (ActionHandler) null, ScrollToPositionAction.class);
        scrollUp = new AccessibilityActionCompat(AccessibilityNodeInfo.AccessibilityAction.ACTION_SCROLL_UP, android.R.id.accessibilityActionScrollUp, (String) null, (ActionHandler) null, (Class) null);
        new AccessibilityActionCompat(AccessibilityNodeInfo.AccessibilityAction.ACTION_SCROLL_LEFT, android.R.id.accessibilityActionScrollLeft, (String) null, (ActionHandler) null, (Class) null);
        scrollDown = new AccessibilityActionCompat(AccessibilityNodeInfo.AccessibilityAction.ACTION_SCROLL_DOWN, android.R.id.accessibilityActionScrollDown, (String) null, (ActionHandler) null, (Class) null);
        new AccessibilityActionCompat(AccessibilityNodeInfo.AccessibilityAction.ACTION_SCROLL_RIGHT, android.R.id.accessibilityActionScrollRight, (String) null, (ActionHandler) null, (Class) null);
        // Below SDK 29, null is passed. The constructor then builds a new action from the resource
        // id with a null label.
        new AccessibilityActionCompat(sdkInt >= 29 ? AccessibilityNodeInfo.AccessibilityAction.ACTION_PAGE_UP : null, android.R.id.accessibilityActionPageUp, (String) null, (ActionHandler) null, (Class) null);
        new AccessibilityActionCompat(sdkInt >= 29 ? AccessibilityNodeInfo.AccessibilityAction.ACTION_PAGE_DOWN : null, android.R.id.accessibilityActionPageDown, (String) null, (ActionHandler) null, (Class) null);
        new AccessibilityActionCompat(sdkInt >= 29 ? AccessibilityNodeInfo.AccessibilityAction.ACTION_PAGE_LEFT : null, android.R.id.accessibilityActionPageLeft, (String) null, (ActionHandler) null, (Class) null);
        new AccessibilityActionCompat(sdkInt >= 29 ? AccessibilityNodeInfo.AccessibilityAction.ACTION_PAGE_RIGHT : null, android.R.id.accessibilityActionPageRight, (String) null, (ActionHandler) null, (Class) null);
        new AccessibilityActionCompat(AccessibilityNodeInfo.AccessibilityAction.ACTION_CONTEXT_CLICK, android.R.id.accessibilityActionContextClick, (String) null, (ActionHandler) null, (Class) null);
        new AccessibilityActionCompat(AccessibilityNodeInfo.AccessibilityAction.ACTION_SET_PROGRESS, android.R.id.accessibilityActionSetProgress, (String) null, (ActionHandler) null, ProgressAction.class);
        new AccessibilityActionCompat(AccessibilityNodeInfo.AccessibilityAction.ACTION_MOVE_WINDOW, android.R.id.accessibilityActionMoveWindow, (String) null, (ActionHandler) null, MoveWindowAction.class);
        new AccessibilityActionCompat(sdkInt >= 28 ? AccessibilityNodeInfo.AccessibilityAction.ACTION_SHOW_TOOLTIP : null, android.R.id.accessibilityActionShowTooltip, (String) null, (ActionHandler) null, (Class) null);
        new AccessibilityActionCompat(sdkInt >= 28 ? AccessibilityNodeInfo.AccessibilityAction.ACTION_HIDE_TOOLTIP : null, android.R.id.accessibilityActionHideTooltip, (String) null, (ActionHandler) null, (Class) null);
        new AccessibilityActionCompat(sdkInt >= 30 ? AccessibilityNodeInfo.AccessibilityAction.ACTION_PRESS_AND_HOLD : null, android.R.id.accessibilityActionPressAndHold, (String) null, (ActionHandler) null, (Class) null);
        new AccessibilityActionCompat(sdkInt >= 30 ? AccessibilityNodeInfo.AccessibilityAction.ACTION_IME_ENTER : null, android.R.id.accessibilityActionImeEnter, (String) null, (ActionHandler) null, (Class) null);
        new AccessibilityActionCompat(sdkInt >= 32 ? AccessibilityNodeInfo.AccessibilityAction.ACTION_DRAG_START : null, android.R.id.accessibilityActionDragStart, (String) null, (ActionHandler) null, (Class) null);
        new AccessibilityActionCompat(sdkInt >= 32 ? AccessibilityNodeInfo.AccessibilityAction.ACTION_DRAG_DROP : null, android.R.id.accessibilityActionDragDrop, (String) null, (ActionHandler) null, (Class) null);
        new AccessibilityActionCompat(sdkInt >= 32 ? AccessibilityNodeInfo.AccessibilityAction.ACTION_DRAG_CANCEL : null, android.R.id.accessibilityActionDragCancel, (String) null, (ActionHandler) null, (Class) null);
        new AccessibilityActionCompat(sdkInt >= 33 ? AccessibilityNodeInfo.AccessibilityAction.ACTION_SHOW_TEXT_SUGGESTIONS : null, android.R.id.accessibilityActionShowTextSuggestions, (String) null, (ActionHandler) null, (Class) null);
        // The helper call is evaluated only on SDK 34 and above. Lower levels get an action built
        // from the resource id.
        new AccessibilityActionCompat(sdkInt >= 34 ? AccessibilityNodeInfoHelper.getActionScrollInDirection() : null, android.R.id.accessibilityActionScrollInDirection, (String) null, (ActionHandler) null, (Class) null);
    }

    /**
     * When obj is null, a new platform action is built from i and str. Otherwise obj is kept as is
     * and i is recorded only as actionId.
     */
    public AccessibilityActionCompat(Object obj, int i, String str, ActionHandler actionHandler, Class cls) {
        this.actionId = i;
        this.filter = actionHandler;
        if (obj == null) {
            this.action = new AccessibilityNodeInfo.AccessibilityAction(i, str);
        } else {
            this.action = obj;
        }
        this.viewClass = cls;
    }

    /**
     * Reads the id from the wrapped platform action, not from actionId. For the actions built from
     * a resource id, the two can differ.
     */
    public final int getActionId() {
        return ((AccessibilityNodeInfo.AccessibilityAction) this.action).getId();
    }

    /**
     * Two wrappers are equal only when their platform actions are equal. The id, handler and
     * argument class are not compared.
     */
    @Override // java.lang.Object
    public final boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (!(obj instanceof AccessibilityActionCompat)) {
            return false;
        }
        Object obj2 = ((AccessibilityActionCompat) obj).action;
        Object obj3 = this.action;
        if (obj3 == null) {
            if (obj2 != null) {
                return false;
            }
        } else if (!obj3.equals(obj2)) {
            return false;
        }
        return true;
    }

    /**
     * Hashes the same single value that equals compares, so equal wrappers give equal hash codes.
     * The null branch returns 0.
     */
    @Override // java.lang.Object
    public final int hashCode() {
        Object obj = this.action;
        if (obj != null) {
            return obj.hashCode();
        }
        return 0;
    }

    /**
     * If the id has no known name, the wrapped action's label is used. For example, an unknown id
     * with the label "Open" prints "AccessibilityActionCompat: Open". Without a label, the unknown
     * name stays.
     */
    @Override // java.lang.Object
    public final String toString() {
        String d = ActionNames.getActionName(this.actionId);
        if (d.equals("ACTION_UNKNOWN") && ((AccessibilityNodeInfo.AccessibilityAction) this.action).getLabel() != null) {
            d = ((AccessibilityNodeInfo.AccessibilityAction) this.action).getLabel().toString();
        }
        return "AccessibilityActionCompat: " + d;
    }
}
