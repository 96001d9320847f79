/*
 * One row's data: an image resource id and the text shown beside it.
 */
package app.ui.devicelist;

public final class ListItem {
    public int imageResId;
    public String text;
}
