/*
 * Holds style resource ids as int constants for notification text appearances, notification action
 * widgets and a coordinator layout widget; each value has to match the app's compiled resource
 * table.
 */
package app.styles;

public abstract class StyleIds {

    public static final int TextAppearance_Compat_Notification = 2131952082;
    public static final int TextAppearance_Compat_Notification_Info = 2131952083;
    public static final int TextAppearance_Compat_Notification_Line2 = 2131952085;
    public static final int TextAppearance_Compat_Notification_Time = 2131952088;
    public static final int TextAppearance_Compat_Notification_Title = 2131952090;
    public static final int Widget_Compat_NotificationActionContainer = 2131952454;
    public static final int Widget_Compat_NotificationActionText = 2131952455;
    public static final int Widget_Support_CoordinatorLayout = 2131952764;
}
