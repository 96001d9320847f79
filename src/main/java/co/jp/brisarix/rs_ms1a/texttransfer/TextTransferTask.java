/*
 * A Runnable whose job is picked by kind. Kind 0 expects a TextTransferLoader as its target and
 * loads history into the fragment's list, as posted from onRefresh. Any other kind expects a
 * ListHolder and only resets the list header. After a load, the pull-to-refresh state is reset and
 * the time of the update is recorded.
 */
package co.jp.brisarix.rs_ms1a.texttransfer;

import co.jp.brisarix.rs_ms1a.data.TextTransferHistoryTblCtl;

import app.radio.SlowDataText;

import java.util.ArrayList;

// Referenced classes of package co.jp.brisarix.rs_ms1a.texttransfer:
//            TextTransferLoader

public final class TextTransferTask
    implements Runnable
{

    public final int kind;
    /**
     * Its type must match kind, or the cast in run throws ClassCastException.
     */
    public final Object target;

    public TextTransferTask(int i, Object obj)
    {
        kind = i;
        target = obj;
    }

    @Override
    public final void run()
    {
        switch(kind)
        {
        default:
            ((ListHolder)target).listView.resetHeader();
            return;

        case 0: // '\0'
            break;
        }
        TextTransferLoader loader = (TextTransferLoader)target;
        int count = loader.fragment.listView.getCount();
        TextTransferFragment fragment = loader.fragment;
        // With more than one entry, the item at position 1 anchors the load. With one or none, the
        // full filtered history is reloaded as in TextTransferDialogListener.
        if(count > 1)
        {
            SlowDataText item = (SlowDataText)fragment.listView.getItemAtPosition(1);
            if(item != null)
            {
                ArrayList loaded = (new TextTransferHistoryTblCtl(fragment.getActivity())).loadHistory(fragment.firstName, fragment.secondName, item.encodedText);
                // insert the loaded entries at the top of the list
                for(int j = 0; j < loaded.size(); j++)
                    fragment.items.add(j, (SlowDataText)loaded.get(j));

                // The list grows in place, then a new adapter over it is attached so the inserted
                // rows are drawn.
                fragment.adapter = new TextTransferAdapter(fragment.activity, fragment.items, fragment.scale);
                fragment.adapter.notifyDataSetChanged();
                fragment.listView.setAdapter(fragment.adapter);
            }
        } else
        {
            fragment.items = fragment.historyTbl.loadHistory(fragment.firstName, fragment.secondName, null);
            fragment.adapter.clear();
            fragment.adapter = new TextTransferAdapter(fragment.getActivity(), fragment.items, fragment.scale);
            fragment.listView.setAdapter(fragment.adapter);
            fragment.listView.invalidateViews();
            fragment.updateEmptyView();
        }
        PullToRefreshListView listView = fragment.listView;
        // Returns the header to PULL_TO_REFRESH and stamps lastUpdated in milliseconds since the
        // epoch, on both paths.
        listView.state = PullToRefreshListView.State.PULL_TO_REFRESH;
        listView.resetHeader();
        listView.lastUpdated = System.currentTimeMillis();
        fragment.listView.invalidateViews();
        fragment.listView.getCount();
        fragment.rootView.invalidate();
    }
}
