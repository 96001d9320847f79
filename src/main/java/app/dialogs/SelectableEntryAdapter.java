/*
 * Shows LabeledItem rows with a title and a subtitle, with text sized from a screen scale read
 * once at construction. The extra constructors add either a set of disabled positions, drawn gray
 * and reported as not enabled, or an icon per position drawn left of the title. getView fills
 * whichever of the two TextViews the row layout contains, so a layout may leave out either one.
 */
package app.dialogs;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import app.callbacks.RadioDataUtils;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.List;

public class SelectableEntryAdapter extends ArrayAdapter<LabeledItem> {
	/**
	 * When set, it must hold an entry for every position the list shows, since getView indexes it
	 * directly.
	 */
	public int[] icons;
	public boolean showIcons;
    public final LayoutInflater inflater;
    public final int layoutResId;
    /**
     * True by default; rows are then clipped to one line ending in an ellipsis.
     */
    public boolean singleLine;
    public final float textScale;
    public ArrayList<Integer> disabledPositions;
    
    public SelectableEntryAdapter(final Context context,
    	final WindowManager windowManager,
    	final List<? extends LabeledItem> list,
    	final int layoutResId) {
    	
    	// The list is handed to ArrayAdapter, which backs getItem and the row count.
    	super(context, layoutResId, (List<LabeledItem>)list);
    	
    	Intrinsics.checkNotNullParameter(context, "context");
    	Intrinsics.checkNotNullParameter(windowManager, "windowManager");
    	Intrinsics.checkNotNullParameter(list, "list");
    	this.layoutResId = layoutResId;
    	
    	LayoutInflater inflater = LayoutInflater.from(context);
    	Intrinsics.checkNotNullExpressionValue(inflater, "from(context)");
    	this.inflater = inflater;
        
        singleLine = true;
        textScale = RadioDataUtils.getScreenScale(context, windowManager);
    }
    
    public SelectableEntryAdapter(final FragmentActivity context,
		final WindowManager w,
		final ArrayList<LabeledItem> list,
		final int layoutResId,
		final ArrayList<Integer> disabled) {
    	this(context, w, list, layoutResId);
    	Intrinsics.checkNotNullParameter(context, "context");
    	Intrinsics.checkNotNullParameter(w, "windowManager");
    	Intrinsics.checkNotNullParameter(list, "list");
    	Intrinsics.checkNotNullParameter(disabled, "disables");
    	// Copied, so later changes to the caller's list do not change which rows are disabled.
    	disabledPositions = new ArrayList<>(disabled);
    }
    
	public SelectableEntryAdapter(final FragmentActivity context, final WindowManager w,
		final ArrayList<LabeledItem> list, final int layoutResId, final int[] icons) {
    	this(context, w, list, layoutResId);
    	Intrinsics.checkNotNullParameter(context, "context");
    	Intrinsics.checkNotNullParameter(w, "windowManager");
    	this.icons = icons;
    	showIcons = true;
    }
    
    @Override
    public View getView(int position, View recycle, ViewGroup parent) {
    	Intrinsics.checkNotNullParameter(parent, "parent");
    	if (recycle == null)
    		recycle = inflater.inflate(layoutResId, null);
    	
        LabeledItem entry = getItem(position);
        if (entry != null) {
        	final TextView tvTitle = (TextView)recycle.findViewById(2131297213);
        	final boolean singleLine = this.singleLine;
        	final float scale = this.textScale;
        	if (tvTitle != null){
        		tvTitle.setText(entry.title);
        		Integer icon = null;
        		if (icons != null)
        			icon = icons[position];
        		if (showIcons && icon != null) {
        			((TextView) tvTitle).setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0);
        		}
        		
        		// With textScale 1.2 the title is 30 sp and the subtitle 26.4 sp.
        		tvTitle.setTextSize(25 * scale);
                if (singleLine){
                    tvTitle.setMaxLines(1);
                    tvTitle.setHorizontallyScrolling(true);
                    tvTitle.setEllipsize(TextUtils.TruncateAt.END);
                }

                // The colour is set in both branches because a recycled row may still carry the
                // other colour.
                if (disabledPositions != null && disabledPositions.contains(position))
                	tvTitle.setTextColor(Color.GRAY);
                else
                	tvTitle.setTextColor(Color.WHITE);
            }
        	
        	final TextView tvDescription = (TextView)recycle.findViewById(2131296510);
        	if (tvDescription != null){
        		tvDescription.setText(entry.subtitle);
                tvDescription.setTextSize(22 * scale);
                if (singleLine){
                    tvDescription.setMaxLines(1);
                    tvDescription.setHorizontallyScrolling(true);
                    tvDescription.setEllipsize(TextUtils.TruncateAt.END);
                }
            }
        }
        Intrinsics.checkNotNullExpressionValue(recycle, "convertView");
        return recycle;
    }
    
	@Override
	public boolean isEnabled(int position) {
		// position is boxed to Integer, so contains compares values, not indices; the list treats
		// disabled rows as not clickable.
		return disabledPositions == null ?
			true : !disabledPositions.contains(position);
	}
}
