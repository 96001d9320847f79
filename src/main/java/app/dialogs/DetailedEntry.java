package app.dialogs;

/**
 * A {@link LabeledItem} with additional category and frequency fields.
 */
public final class DetailedEntry extends LabeledItem {
    public String category;
    public String frequency;
}
