/*
 * Wraps each string of an array in a LabeledItem with only its title set and returns a
 * SelectableEntryAdapter over those items in the same order. The class holds no state and cannot
 * be instantiated.
 */
package app.export;

import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;

import app.dialogs.LabeledItem;
import app.dialogs.SelectableEntryAdapter;

/**
 * Builds the one-line list adapter the import and export dialogs show their string-array choices
 * in.
 */
public final class ViewFinder {
    private ViewFinder() {
    }

    /** One row per string, titled with it, in the common list-row layout. */
    public static SelectableEntryAdapter createAdapter(FragmentActivity activity, String[] items) {
        ArrayList<LabeledItem> rows = new ArrayList<>();
        // A null array throws here, and an empty array gives an adapter with no rows.
        for (String item : items) {
            LabeledItem row = new LabeledItem();
            row.title = item;
            rows.add(row);
        }
        return new SelectableEntryAdapter(activity, activity.getWindowManager(), rows, 2131493024);
    }
}
