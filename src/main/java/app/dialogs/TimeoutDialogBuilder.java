/*
 * Builds a list dialog from a table that maps string resource ids to numbers, by default the
 * shared TIMEOUT_OPTIONS. Each row shows the resolved string as its title and the number as its
 * subtitle. Assign itemClickListener before calling createDialog, which copies it into the
 * builder.
 */
package app.dialogs;

import androidx.appcompat.app.AlertDialog;

import android.util.SparseIntArray;
import android.view.WindowManager;
import android.widget.AdapterView;

import androidx.fragment.app.FragmentActivity;

import app.dialog.AlertDialogBuilder;

import java.util.ArrayList;

public final class TimeoutDialogBuilder {
	public final FragmentActivity activity;
	public SparseIntArray timeoutOptions;
	public final WindowManager windowManager;
	public final String title;
	public final boolean includeLast;
	public AdapterView.OnItemClickListener itemClickListener;
	
	public TimeoutDialogBuilder(final FragmentActivity a, final WindowManager w,
		final String t, boolean i) {
		activity = a;
		// Shares the static table instead of copying it, so any put on it changes every builder.
		timeoutOptions = TIMEOUT_OPTIONS;
		windowManager = w;
		title = t;
		includeLast = i;
	}

	public static final TimeoutArray TIMEOUT_OPTIONS;
	static {
		// keys are string resource ids
        final TimeoutArray t = new TimeoutArray();
        t.put(2131886550, 60);
        t.put(2131886551, 360);
		t.put(2131886552, 720);
		t.put(2131886553, 1440);
		t.put(2131886554, 4320);
		t.put(2131886555, 10080);
		t.put(2131886556, 0);
		TIMEOUT_OPTIONS = t;
	}
	
	public final AlertDialog createDialog() {
		final ArrayList<LabeledItem> choices = new ArrayList<>();
		// create choices
		final int limit = includeLast ?
			timeoutOptions.size() : timeoutOptions.size() - 1;
		for (int i = 0; i < limit; ++i) {
			final LabeledItem e = new LabeledItem();
			// title
			int key = timeoutOptions.keyAt(i);
			e.setTitle2(activity.getString(key));
			// subtitle
			e.setSubtitle(String.valueOf(timeoutOptions.get(key)));
			choices.add(e);
		}
		final SelectableEntryAdapter adapter = new SelectableEntryAdapter(
			activity, windowManager, choices, 2131493022);
		final AlertDialogBuilder builder = new AlertDialogBuilder(activity);
		builder.itemClickListener = itemClickListener;
		return builder.createListDialog(title, adapter, false, null, null);
	}
}
