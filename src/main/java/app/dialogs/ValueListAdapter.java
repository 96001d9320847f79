/*
 * Adapter that inflates its own row layout when no view is recycled and lets
 * SelectableEntryAdapter fill the row. It then sets the item_subtitle view to the DetailListItem's
 * valueText at 22 × textScale sp. Every item must be a DetailListItem, or the cast throws
 * ClassCastException.
 */
package app.dialogs;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import co.jp.brisarix.rs_ms1a.R;

import java.util.List;

public final class ValueListAdapter extends SelectableEntryAdapter {
    /**
     * Holds the subtitle view of the most recently bound row and is replaced on every getView
     * call.
     */
    public TextView valueView;

    public ValueListAdapter(Context context,
                            WindowManager wm, List objects, int newLayoutId) {
        super(context, wm, objects, newLayoutId);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = inflater.inflate(2131492941, null);
        }

        DetailListItem entry = (DetailListItem) getItem(position);
        // The base call runs before the subtitle write, so valueText replaces any text the base
        // call put into item_subtitle.
        super.getView(position, view, parent);

        valueView = view.findViewById(R.id.item_subtitle);

        if (valueView != null) {
            valueView.setText(entry.valueText);

            valueView.setTextSize(this.textScale * 22F);

            // When singleLine is set, long values stay on one line and are cut off with an
            // ellipsis at the end.
            if (this.singleLine == true) {
                valueView.setMaxLines(1);
                valueView.setHorizontallyScrolling(true);
                valueView.setEllipsize(TextUtils.TruncateAt.END);
            }
        }

        return (view);
    }
}
