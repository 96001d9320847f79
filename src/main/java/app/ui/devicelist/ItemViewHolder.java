/*
 * Caches a row's title and image views so a recycled row needs no new lookups.
 */
package app.ui.devicelist;

import android.widget.ImageView;
import android.widget.TextView;

public final class ItemViewHolder {
    public TextView title;
    public ImageView image;
}
