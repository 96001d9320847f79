/*
 * Adds a menu item type, a URL string and a selected flag to LabeledItem.
 */
package co.jp.brisarix.rs_ms1a.elvivio;

import app.dialogs.LabeledItem;

public final class RxMenuItem extends LabeledItem {
    public HistoryDialog.MENU_ITEM_TYPE menuItemType;
    public String url;
    public boolean selected;
}
