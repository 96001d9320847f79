/*
 * Reacts to tab switches of the tab host owned by TabMainFragment. The tag is parsed into a
 * TAB_ID, and unknown tags or a reselection of the current tab are ignored. For the first four
 * tabs, and only while the fragment is active, it hides the soft keyboard, deactivates the
 * fragment, records the new tab and rebuilds its menu items. It reactivates the fragment only for
 * the first two tabs.
 */
package co.jp.brisarix.rs_ms1a.picturetransfer;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TabHost;

/**
 * タブ切替時リスナー
 */
public final class TabChangeListener implements TabHost.OnTabChangeListener {
    /**
     * 親フラグメント
     */
    public final TabMainFragment fragment;

    /**
     * コンストラクタ
     */
    public TabChangeListener(TabMainFragment tabMainFragment) {
        fragment = tabMainFragment;
    }

    @Override
    public void onTabChanged(String tabId) {
        TabMainFragment.TAB_ID newTab = null;
        // valueOf throws for a tag that names no TAB_ID constant and for null; the catch leaves
        // newTab null, so such tags are ignored.
        try {
            newTab = TabMainFragment.TAB_ID.valueOf(tabId);
        } catch (Exception ex) {
        }

        if (newTab != null) {
            if (fragment.currentTab == null || fragment.currentTab != newTab) {
                int ordinal = newTab.ordinal();
                switch (ordinal) {
                case 0:
                case 1:
                case 2:
                case 3:
                    boolean active;
                    // Taking the fragment's lock for this read makes any write done under that
                    // same lock visible here.
                    synchronized (fragment) {
                        active = fragment.active;
                    }
                    if (active) {
                        Activity activity =  fragment.getActivity();
                        if (activity != null) {
                            View view = activity.getCurrentFocus();
                            if (view != null) {
                                Object imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                                InputMethodManager manager = null;
                                if (imm instanceof InputMethodManager) {
                                    manager = (InputMethodManager) imm;
                                }
                                if (manager != null) {
                                    manager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                                }
                            }
                        }

                        // The fragment is set inactive before the tab and menu change. After a
                        // switch to the third or fourth tab it stays inactive, and later tab
                        // changes are skipped by the active check above until something else calls
                        // setActive(true).
                        fragment.setActive(false);
                        fragment.currentTab = newTab;
                        fragment.addMenuItems(newTab);
                        // 先頭2つのタブでは再び有効にする
                        if (ordinal == 0 || ordinal == 1) {
                            fragment.setActive(true);
                        }
                    }
                    break;
                }
            }
        }
    }
}
