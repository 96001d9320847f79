/*
 * Maps a menu item kind's ordinal to a case number, so ordinal n always gives n + 1.
 */
package co.jp.brisarix.rs_ms1a.map.offline;

/**
 * Switch table for ElviVioMarkerItemBase.MENU_ITEM_KIND, indexed by ordinal: the seven kinds map to
 * 1..7 in declaration order (1 = TO).
 */
public abstract class MenuItemKindSwitchMap {
    public static final int[] switchMap = {1, 2, 3, 4, 5, 6, 7};
}
