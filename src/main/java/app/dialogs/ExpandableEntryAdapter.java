/*
 * Feeds an expandable list from two parallel lists. groups holds one CharSequence label per group,
 * and children holds, at the same index, a list of ChildEntry rows. Child rows show three text
 * fields and group rows show one, each sized from a screen scale read once at construction. Layout
 * fields left at -1 select the default layouts; setting them before views are requested swaps the
 * layouts.
 */
package app.dialogs;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import app.callbacks.RadioDataUtils;

import java.util.ArrayList;

public final class ExpandableEntryAdapter extends BaseExpandableListAdapter {
	/**
	 * Each element is cast to CharSequence in getGroupView, so it must be one.
	 */
	public ArrayList groups;
	/**
	 * Element i must be an ArrayList of ChildEntry for group i; its size is that group's child
	 * count.
	 */
	public ArrayList children;
    public LayoutInflater inflater;
    public int childLayoutRes;
    public int groupLayoutRes;
    public float textScale;
 
    public ExpandableEntryAdapter(final FragmentActivity context, final WindowManager windowManager,
    	ArrayList groups,
		ArrayList children) {
        this.groups = groups;
        this.children = children;
        // -1 means no custom layout, so getChildView and getGroupView fall back to their defaults.
        this.childLayoutRes = -1;
        this.groupLayoutRes = -1;
        this.textScale = RadioDataUtils.getScreenScale(context, windowManager);
        this.inflater = (LayoutInflater) context
        		.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Leaves every field null or zero, so groups, children, inflater and textScale must be
     * assigned before the list asks for counts or views.
     */
    public ExpandableEntryAdapter() {
    }
 
    @Override
    public boolean hasStableIds() {
        return true;
    }
 
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return ((ArrayList) children.get(groupPosition)).get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are plain positions, so a child's id is unique only within its group.
        return childPosition;
    }

	@Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
            View convertView, ViewGroup parent) {
        View view = convertView;
        // Inflate the view if there is not one to reuse.
        if (view == null) {
            // A recycled view keeps the layout it was first inflated with, so changing
            // childLayoutRes affects only newly created rows.
            if (childLayoutRes == -1)
                view = inflater.inflate(2131493037, null);
            else
                view = inflater.inflate(childLayoutRes, null);
        }
        
        TextView tv = (TextView)view.findViewById(2131296758);
        tv.setText(((ChildEntry) ((ArrayList) children.get(
        		groupPosition)).get(childPosition)).title);
        // Sizes are in sp: with textScale 1.2 the title becomes 30 sp and the two lines below it
        // 26.4 sp.
        tv.setTextSize(25 * textScale);

        tv = (TextView)view.findViewById(2131296759);
        tv.setText(((ChildEntry) ((ArrayList) children.get(groupPosition)).get(
        		childPosition)).subtitle);
        tv.setTextSize(22 * textScale);
        
        tv = (TextView)view.findViewById(2131296757);
        // The note gets an ideographic space (U+3000) and parentheses, so note "ABC" shows as that
        // space followed by "(ABC)"; a null note shows as "(null)".
        tv.setText("\u3000(" + ((ChildEntry) ((ArrayList) children.get(
        		groupPosition)).get(childPosition)).note + ")");
        tv.setTextSize(22 * textScale);
        return view;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return ((ArrayList) children.get(groupPosition)).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
            ViewGroup parent) {
        View view = convertView;
        // Inflate the view if there is not one to reuse.
        if (view == null) {
            if (groupLayoutRes == -1)
                view = inflater.inflate(android.R.layout.simple_expandable_list_item_1, null);
            else
                view = inflater.inflate(groupLayoutRes, null);
        }
        final TextView tv = (TextView)view.findViewById(android.R.id.text1);
        tv.setText((CharSequence) groups.get(groupPosition));
        // Padding is converted from dp to pixels, with +0.5 to round. At density 2.625, 40 dp
        // becomes 105 px on the left and 10 dp becomes 26 px on the other sides.
        final float density = view.getResources().getDisplayMetrics().density;
        tv.setTextSize(25 * textScale);
        final int p = (int) (density * 10 + 0.5f);
        tv.setPadding((int) (density * 40 + 0.5f), p, p, p);
        return view;
    }
}
