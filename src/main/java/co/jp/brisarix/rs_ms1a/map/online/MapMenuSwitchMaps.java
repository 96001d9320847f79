/*
 * Holds tables that turn an enum constant's ordinal into the case number a switch uses. Each array
 * is sized to its enum's values() and filled once in the static initialiser. An entry left at 0
 * matches no case.
 */
package co.jp.brisarix.rs_ms1a.map.online;

/**
 * Ordinal lookup tables used by switch statements over the map menu enums.
 */
public abstract class MapMenuSwitchMaps {
    /**
     * The index is the MENU_PAST_ITEM_KIND ordinal: ordinal 0 gives case 1 and ordinal 1 gives
     * case 2.
     */
    public static final int[] $SwitchMap$co$jp$icom$rs_ms1a$map$online$ElviVioMarkerItemBase$MENU_PAST_ITEM_KIND;
    public static final int[] $SwitchMap$co$jp$icom$rs_ms1a$map$online$MapMainFragment$SelectItem;
    /** The MENU_PAST_ITEM_KIND table under the name the menu dispatcher uses. */
    public static final int[] switchMap;

    static {
        int[] pastKindMap = new int[ElviVioMarkerItemBase.MENU_PAST_ITEM_KIND.values().length];
        try {
            pastKindMap[0] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            pastKindMap[1] = 2;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$co$jp$icom$rs_ms1a$map$online$ElviVioMarkerItemBase$MENU_PAST_ITEM_KIND = pastKindMap;
        // switchMap holds the same array object, not a copy, so both names always read the same
        // entries.
        switchMap = pastKindMap;
        // SelectItem ordinals 0 to 3 map to cases 1 to 4; for example, ordinal 2 selects case 3.
        int[] selectItemMap = new int[MapMainFragment.SelectItem.values().length];
        try {
            selectItemMap[0] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            selectItemMap[1] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            selectItemMap[2] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            selectItemMap[3] = 4;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$co$jp$icom$rs_ms1a$map$online$MapMainFragment$SelectItem = selectItemMap;
    }
}
