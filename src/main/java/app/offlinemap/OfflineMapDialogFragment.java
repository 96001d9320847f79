/*
 * Builds the offline-map list dialog. It inflates a layout and looks up each child view by ID,
 * then fills the list with one row per non-null stored tile, each row showing the path with the
 * index as subtitle. Row taps go to MapItemClickListener and the add button to ViewClickListener
 * kind 0. The finished view is wrapped in an AlertDialogBuilder dialog with a close button. If any
 * required child view is missing, a NullPointerException naming that view is thrown instead.
 */
package app.offlinemap;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewbinding.ViewBindings;

import co.jp.brisarix.rs_ms1a.R;

import app.callbacks.RadioDataUtils;
import app.db.ElviVioRepository;
import app.dialog.AlertDialogBuilder;
import app.dialogs.LabeledItem;
import app.dialogs.SelectableEntryAdapter;
import app.radio.MapTile;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;

public final class OfflineMapDialogFragment extends DialogFragment {
    /**
     * Set in onCreateDialog once every child view is found; it is null before that.
     */
    public DialogListWithSubtitleBinding binding;

    @Override
    public final Dialog onCreateDialog(Bundle bundle) {
        // The base class's dialog is discarded; the dialog returned is the one built by
        // AlertDialogBuilder.
        super.onCreateDialog(bundle);
        FragmentActivity requireActivity = requireActivity();
        Intrinsics.checkNotNullExpressionValue(requireActivity, "requireActivity()");
        WindowManager windowManager = requireActivity.getWindowManager();
        Intrinsics.checkNotNullExpressionValue(windowManager, "activity.windowManager");
        // The scale is used only to size the title text below.
        float screenScale = RadioDataUtils.getScreenScale(requireActivity, windowManager);
        AlertDialogBuilder alertDialogBuilder = new AlertDialogBuilder(requireActivity);
        View view = requireActivity.getLayoutInflater().inflate(R.layout.dialog_list_with_subtitle, null, false);
        // i always holds the ID currently being looked up, so if a lookup fails the exception
        // below names that view; it starts at the divider's ID.
        int i = 2131296413;
        // Each lookup runs only if the previous one succeeded; the first missing view drops out of
        // the nesting to the throw.
        View divider = ViewBindings.findChildViewById(view, 2131296413);
        if (divider != null) {
            i = R.id.button_add;
            LinearLayout linearLayout2 = (LinearLayout) ViewBindings.findChildViewById(view, R.id.button_add);
            if (linearLayout2 != null) {
                i = R.id.icon_add;
                ImageView imageView = (ImageView) ViewBindings.findChildViewById(view, R.id.icon_add);
                if (imageView != null) {
                    i = R.id.map_list;
                    ListView listView = (ListView) ViewBindings.findChildViewById(view, R.id.map_list);
                    if (listView != null) {
                        i = R.id.map_list_title;
                        TextView textView = (TextView) ViewBindings.findChildViewById(view, R.id.map_list_title);
                        if (textView != null) {
                            LinearLayout linearLayout = (LinearLayout) view;
                            this.binding = new DialogListWithSubtitleBinding(linearLayout, divider, linearLayout2, imageView, listView, textView);
                            textView.setText(getString(R.string.s_offline_map));
                            // setTextSize(float) takes scaled pixels, so a scale of 1.2 gives 25 ×
                            // 1.2 = 30sp.
                            textView.setTextSize(25 * screenScale);
                            DialogListWithSubtitleBinding binding1 = this.binding;
                            Intrinsics.checkNotNull(binding1);
                            ((ImageView) binding1.iconAdd).setImageResource(android.R.drawable.ic_menu_add);
                            // The repository may return null; that case leaves the list empty.
                            MapTile[] offlineMaps = new ElviVioRepository(6).getOfflineMaps(requireActivity);
                            ArrayList arrayList = new ArrayList();
                            if (offlineMaps != null) {
                                int length = offlineMaps.length;
                                for (int i2 = 0; i2 < length; i2++) {
                                    MapTile mapTile = offlineMaps[i2];
                                    // Null entries get no row.
                                    if (mapTile != null) {
                                        LabeledItem labeledItem = new LabeledItem();
                                        labeledItem.setTitle2(mapTile.getPath());
                                        // The subtitle is the tile's index as decimal text, for
                                        // example 3 becomes "3".
                                        labeledItem.setSubtitle(String.valueOf(mapTile.getIndex()));
                                        arrayList.add(labeledItem);
                                    }
                                }
                            }
                            // With no rows the divider is hidden, so an empty list shows no stray
                            // separator.
                            if (arrayList.isEmpty()) {
                                DialogListWithSubtitleBinding binding2 = this.binding;
                                Intrinsics.checkNotNull(binding2);
                                ((View) binding2.divider).setVisibility(View.GONE);
                            }
                            WindowManager windowManager2 = requireActivity.getWindowManager();
                            Intrinsics.checkNotNullExpressionValue(windowManager2, "activity.windowManager");
                            SelectableEntryAdapter selectableEntryAdapter = new SelectableEntryAdapter(requireActivity, windowManager2, arrayList, R.layout.list_item_sub);
                            DialogListWithSubtitleBinding binding3 = this.binding;
                            Intrinsics.checkNotNull(binding3);
                            ListView listView2 = (ListView) binding3.mapList;
                            listView2.setAdapter(selectableEntryAdapter);
                            // The listener gets the raw offlineMaps array rather than the filtered
                            // row list, and indexes it by row position.
                            listView2.setOnItemClickListener(new MapItemClickListener(offlineMaps, this, requireActivity));
                            DialogListWithSubtitleBinding binding4 = this.binding;
                            Intrinsics.checkNotNull(binding4);
                            ((LinearLayout) binding4.buttonAdd).setOnClickListener(new ViewClickListener(0, this));
                            String string = getString(R.string.s_back_map);
                            DialogListWithSubtitleBinding binding5 = this.binding;
                            Intrinsics.checkNotNull(binding5);
                            LinearLayout root = (LinearLayout) binding5.root;
                            Intrinsics.checkNotNullExpressionValue(root, "binding.root");
                            // The dialog title is the back-to-map string, the content is the
                            // inflated root, and the close string labels the button.
                            return alertDialogBuilder.createViewDialog(string, root, false, null, getString(R.string.s_close));
                        }
                    }
                }
            }
        }
        // getResourceName returns the full "package:type/entry" name, so the message says exactly
        // which view was missing.
        String resourceName = view.getResources().getResourceName(i);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
