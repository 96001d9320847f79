package app.dialogs;

/**
 * List row that adds a value line under the inherited title.
 */
public final class DetailListItem extends LabeledItem {
    public String valueText = "";
}
