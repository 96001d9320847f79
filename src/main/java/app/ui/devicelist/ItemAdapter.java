/*
 * Fills each list row from a ListItem, showing its image resource and text. Row views are recycled
 * through the view-holder pattern: a new row is inflated once, its title and image views are found
 * and kept in an ItemViewHolder tag, and later reuses read them back.
 */
package app.ui.devicelist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

public final class ItemAdapter extends ArrayAdapter {
    public LayoutInflater inflater;

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        ItemViewHolder holder;
        // Inflates only when there is no recycled view, and attaches a holder so later calls skip
        // findViewById; a recycled view must therefore carry an ItemViewHolder tag.
        if (view == null) {
            view = this.inflater.inflate(2131492939, parent, false);
            holder = new ItemViewHolder();
            ItemViewHolder created = holder;
            created.title = (TextView)view.findViewById(2131297192);
            created.image = (ImageView)view.findViewById(2131296698);
            view.setTag(holder);
        } else {
            holder = (ItemViewHolder)view.getTag();
        }

        // Every item in the backing list must be a ListItem, or this cast throws.
        ListItem item = (ListItem)this.getItem(position);
        holder.image.setImageResource(item.imageResId);
        holder.title.setText(item.text);
        return view;
    }

    public ItemAdapter(final Context context, final int textViewResourceId, final List objects) {
        super(context, textViewResourceId, objects);
    }
}
