/*
 * Fixed table of menu entries. Each entry carries four integer positions, a flag for whether it
 * appears in the list, and a drawable id and a string id for its icon and title. A value of -1
 * marks a column in which the entry has no place. USB_SETTING and BLUETOOTH_SETTING fill
 * complementary columns with the same numbers, so each of the two integer pairs holds one of them
 * and never both.
 */
package co.jp.brisarix.rs_ms1a.approot;

import co.jp.brisarix.rs_ms1a.R;

/**
 * 各メニューと属性を記述するenum
 */
public enum MyMenu {

    /**
     * Arguments in order: id, order, group, row, visibleInList, icon, title. For example,
     * PICTURE_TRANSFER sits at 1 in the first two columns and 0 in the last two.
     */
    DR_MODE(0, 0, -1, -1, true, R.drawable.baseline_directions_car_filled_24, R.string.dr_mode_setting),
    PICTURE_TRANSFER(1, 1, 0, 0, true, R.drawable.ic_camera_alt_black_24dp, R.string.picture_transfer),
    TEXT_TRANSFER(2, 2, 1, 1, true, R.drawable.ic_queue_24dp, R.string.text_transfer),
    MAP(3, 3, -1, -1, true, R.drawable.ic_map_black_24dp, R.string.map_option_map),
    OFFLINE_MAP(4, 4, -1, -1, true, R.drawable.ic_map_black_24dp, R.string.offline_map),
    RECEIVE_HISTORY(5, 5, -1, -1, true, R.drawable.ic_list_black_24dp, R.string.receive_history),
    YOUR_CALLSIGN(6, 6, 2, 2, true, R.drawable.ic_favorite_border_gray_24dp, R.string.your_callsign),
    REPEATER_LIST(7, 7, 3, 3, true, R.drawable.ic_import_contacts_black_24dp, R.string.acc1rpt1rpt2_list),
    HAM_SETTING(8, 8, -1, -1, true, R.drawable.ic_casino_black_24dp, R.string.ham_setting),
    APP_SETTING(9, 9, 4, 4, true, R.drawable.ic_setting_black_24dp, R.string.title_activity_setting),
    IMPORT(10, 10, 5, 5, false, R.drawable.ic_file_download_black_24dp, R.string.common_message_import),
    EXPORT(11, 11, 6, 6, false, R.drawable.ic_file_upload_black_24px, R.string.export_csv),
    /**
     * USB has values only in the first and third columns (12 and 7), and Bluetooth has the same
     * values only in the second and fourth.
     */
    USB_SETTING(12, -1, 7, -1, false, R.drawable.ic_git_compare_black_24dp, R.string.type_of_connection_usb_setting),
    BLUETOOTH_SETTING(-1, 12, -1, 7, false, R.drawable.baseline_bluetooth_24, R.string.type_of_connection_bt_setting),
    APP_EXIT(13, 13, 8, 8, false, R.drawable.ic_exit_to_app_black_24dp, R.string.exit),
    /**
     * Every position is -1, the entry is hidden, and it has no icon or title resource, so it
     * cannot be drawn as a list item.
     */
    RECEIVE_HISTORY_DETAIL(-1,-1,-1,-1,false,-1,-1),
    NONE(-1, -1, -1, -1, false, -1, -1);

    public final int id;
    public final int order;
    public final int group;
    public final int row;
    public final boolean visibleInList;
    public final int iconResId;
    public final int titleResId;

    /**
     * Stores the arguments unchanged, with no range check, so callers must treat -1 as absent
     * before using any value as a position or resource id.
     */
    MyMenu(int idRes, int orderRes, int groupRes, int rowRes, boolean visibleInListRes, int iconResId, int titleResId) {
        this.id = idRes;
        this.order = orderRes;
        this.group = groupRes;
        this.row = rowRes;
        this.visibleInList = visibleInListRes;
        this.iconResId = iconResId;
        this.titleResId = titleResId;
    }

}
