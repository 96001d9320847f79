package app.radio.sync;

import app.ordering.OrderedItem;
import app.ranking.RankedItem;
import app.views.ContentInserter;
import app.views.ViewTags;

import android.view.View;
import android.widget.ImageButton;

import java.util.Comparator;
import java.util.WeakHashMap;

/**
 * Raw comparator whose key depends on kind. A wrong object type for the chosen kind throws
 * ClassCastException.
 */
final class SortComparatorLibraryCopy implements Comparator {
    public final int kind;

    public SortComparatorLibraryCopy(int i) {
        this.kind = i;
    }

    @Override
    public final int compare(Object obj, Object obj2) {
        switch (this.kind) {
            case 0:
                app.dialogs.LabeledItem labeledItem = (app.dialogs.LabeledItem) obj;
                app.dialogs.LabeledItem labeledItem2 = (app.dialogs.LabeledItem) obj2;
                // Repeater items are sorted by distance, nearest first. NaN compares as neither
                // greater nor equal, so it returns -1 and breaks ordering consistency.
                double d = ((RepeaterItem) labeledItem).distance;
                double d2 = ((RepeaterItem) labeledItem2).distance;
                if (d > d2) {
                    return 1;
                }
                return d == d2 ? 0 : -1;
            case 1:
                ImageButton imageButton = (ImageButton) obj;
                ImageButton imageButton2 = (ImageButton) obj2;
                int top = imageButton.getTop();
                int top2 = imageButton2.getTop();
                if (top > top2) {
                    return 1;
                }
                return top == top2 ? 0 : -1;
            case 2:
                View view = (View) obj;
                View view2 = (View) obj2;
                // Subtracting pixel tops cannot overflow in practice, unlike cases 3 and 4, where
                // order or rank values of extreme size can wrap the subtraction and give the wrong
                // sign.
                return view.getTop() - view2.getTop();
            case 3:
                OrderedItem orderedItem = (OrderedItem) obj;
                OrderedItem orderedItem2 = (OrderedItem) obj2;
                return orderedItem.order - orderedItem2.order;
            case 4:
                RankedItem rankedItem = (RankedItem) obj;
                RankedItem rankedItem2 = (RankedItem) obj2;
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
                return elevation < elevation2 ? 1 : 0;
        }
    }
}
