/*
 * Holds the views of the offline map list dialog, already found by whoever inflated the layout. It
 * looks nothing up itself, and every reference is fixed when the object is built.
 */
package app.offlinemap;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * The views of layout dialog_list_with_subtitle (the offline map list dialog).
 */
public final class DialogListWithSubtitleBinding {
    public final LinearLayout root;
    public final View divider;
    public final LinearLayout buttonAdd;
    public final ImageView iconAdd;
    public final ListView mapList;
    public final TextView mapListTitle;

    /**
     * Callers must pass the views in this order, because the two LinearLayout parameters cannot be
     * told apart by type.
     */
    public DialogListWithSubtitleBinding(LinearLayout root, View divider, LinearLayout buttonAdd, ImageView iconAdd, ListView mapList, TextView mapListTitle) {
        this.root = root;
        this.divider = divider;
        this.buttonAdd = buttonAdd;
        this.iconAdd = iconAdd;
        this.mapList = mapList;
        this.mapListTitle = mapListTitle;
    }
}
