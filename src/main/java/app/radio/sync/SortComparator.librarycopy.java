/*
 * Orders objects by one of three rules chosen from kind: by order or rank in ascending order, or
 * views by elevation in descending order.
 */
package app.radio.sync;

// The library-copy kinds of SortComparator (kinds 3, 4 and the view-elevation order), moved out of the built file;
// out of the build.

import app.ordering.OrderedItem;
import app.ranking.RankedItem;
import app.views.ContentInserter;
import app.views.ViewTags;

import java.util.WeakHashMap;

final class SortComparatorLibraryCopy {
    public int compare(Object obj, Object obj2) {
        switch (kind) {
            case 3:
                OrderedItem orderedItem = (OrderedItem) obj;
                OrderedItem orderedItem2 = (OrderedItem) obj2;
                // Plain int subtraction: orders 2 and 5 give -3, so the item with the lower order
                // sorts first.
                return orderedItem.order - orderedItem2.order;
            case 4:
                RankedItem rankedItem = (RankedItem) obj;
                RankedItem rankedItem2 = (RankedItem) obj2;
                // Same ascending rule, applied to rank.
                return rankedItem.rank - rankedItem2.rank;
            default:
                // This value is read but not used by the comparison.
                WeakHashMap weakHashMap = ContentInserter.cache;
                float elevation = ViewTags.getElevation((View) obj);
                float elevation2 = ViewTags.getElevation((View) obj2);
                // The sign is reversed on purpose, so views are sorted with the highest elevation
                // first.
                if (elevation > elevation2) {
                    return -1;
                }
                // Equal elevations give 0, so a stable sort keeps such views in their input order.
                return elevation < elevation2 ? 1 : 0;
        }
    }
}
