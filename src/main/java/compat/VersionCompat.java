/*
 * Holds a static base level, set to 0, and a check of whether a preview codename is at least a
 * given one. The static block queries ExtensionLevels for several levels.
 */
package compat;

import android.os.Build;

import java.util.Locale;

import kotlin.jvm.internal.Intrinsics;

public abstract class VersionCompat {

    public static final int BASE_LEVEL;

    static {
        BASE_LEVEL = 0;
        int version = Build.VERSION.SDK_INT;
        ExtensionLevels levels = ExtensionLevels.INSTANCE;
        // The levels are only queried on API 30 and later.
        if (version >= 30) {
            levels.query(30);
        }
        if (version >= 30) {
            levels.query(31);
        }
        if (version >= 30) {
            levels.query(33);
        }
        if (version >= 30) {
            levels.query(1000000);
        }
    }

    public static final boolean isPreviewAtLeast(String minCodename, String codename) {
        // A "REL" codename marks a final release, which never counts as a preview.
        if ("REL".equals(codename)) {
            return false;
        }
        Locale locale = Locale.ROOT;
        String upperCodename = codename.toUpperCase(locale);
        Intrinsics.checkNotNullExpressionValue(upperCodename, "this as java.lang.String).toUpperCase(Locale.ROOT)");
        String upperMinCodename = minCodename.toUpperCase(locale);
        Intrinsics.checkNotNullExpressionValue(upperMinCodename, "this as java.lang.String).toUpperCase(Locale.ROOT)");
        // Plain case-insensitive string order: codename "T" against minimum "S" gives "T" >= "S",
        // which is true.
        return upperCodename.compareTo(upperMinCodename) >= 0;
    }
}
