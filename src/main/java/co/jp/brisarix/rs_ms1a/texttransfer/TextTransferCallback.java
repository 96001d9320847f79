/*
 * Its one method runs from inside PullToRefreshListView.onTouchEvent, after the header already
 * shows REFRESHING.
 */
package co.jp.brisarix.rs_ms1a.texttransfer;

/**
 * Called by PullToRefreshListView when the list was pulled down and released at its top.
 */
public interface TextTransferCallback {
    void onRefresh();
}
