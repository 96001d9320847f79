/*
 * An immutable value class that names one rectangle by a count, a Rect and a non-null name;
 * RegionSaveCoroutine decodes its rect and uses its name as the output file name. Equality
 * compares all three fields. The hash folds them with 31: count 2, rect hash h and name hash n
 * give (62 + h) * 31 + n.
 */
package app.offlinemap;

import android.graphics.Rect;

import kotlin.jvm.internal.Intrinsics;

public final class RectParam {
    public final int count;
    public final Rect rect;
    public final String name;

    public RectParam(int count, Rect rect, String name) {
        Intrinsics.checkNotNullParameter(name, "name");
        this.count = count;
        this.rect = rect;
        this.name = name;
    }

    @Override
    public final boolean equals(Object fp) {
        if (this == fp) {
            return true;
        }
        if (!(fp instanceof RectParam)) {
            return false;
        }
        if (count != ((RectParam) fp).count) {
            return false;
        }
        if (!Intrinsics.areEqual(rect, ((RectParam) fp).rect)) {
            return false;
        }
        if (!Intrinsics.areEqual(name, ((RectParam) fp).name)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        int i = Integer.hashCode(count) * 31;
        i = (rect.hashCode() + i) * 31;
        return name.hashCode() + i;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("RectParam(cnt=").append(count).append(", rect=").append(rect).append(", name=");
        return sb.append(name).append(")").toString();
    }
}
