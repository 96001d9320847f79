/*
 * Reacts to a child click by closing the list dialog and asking MainActivity to set the radio
 * channel from the picked repeater's values.
 */
package app.radio.sync;

import android.app.Dialog;
import android.view.View;
import android.widget.ExpandableListView;

import app.dialogs.ChannelItem;
import co.jp.brisarix.rs_ms1a.approot.MainActivity;

/**
 * Child clicks of the DR screen's expandable lists: kind 0, a repeater of RepeaterListDialog is
 * written to the radio as the channel (frequency, offset, mode, duplex, call signs); kind 1 has no
 * list on this screen.
 */
public final class ChildClickListener implements ExpandableListView.OnChildClickListener {
    public final DrMainFragment owner;
    public final int kind;
    /** The list dialog shown, closed on a pick. */
    public Dialog dialog;

    public ChildClickListener(DrMainFragment owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        if (kind != 0) {
            // Returning false leaves the click unhandled, so the list applies its default
            // behaviour.
            return false;
        }
        ChannelItem item = (ChannelItem) parent.getExpandableListAdapter().getChild(groupPosition, childPosition);
        if (dialog != null) {
            // Cleared after dismissing so a second click cannot dismiss the same dialog again.
            dialog.dismiss();
            dialog = null;
        }
        ((MainActivity) owner.getActivity()).setFromRepeater("", item.name, item.callSign, item.gateway, "CQCQCQ",
                item.frequency, item.offset, item.mode, item.duplex, "", "", owner);
        // The click is consumed once the write request has been started. The values not taken from
        // the repeater are fixed empty strings and CQCQCQ.
        return true;
    }
}
