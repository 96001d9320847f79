/*
 * Holds one PullToRefreshListView in a final field so that a TextTransferTask posted to the list's
 * queue can reach it.
 */
package co.jp.brisarix.rs_ms1a.texttransfer;

/**
 * Carries the list whose pull-to-refresh header TextTransferTask puts back into its idle state.
 */
public final class ListHolder {
    public final PullToRefreshListView listView;

    public ListHolder(PullToRefreshListView listView) {
        this.listView = listView;
    }
}
