/*
 * Plain data item adding flags, a name, a value and an index to LabeledItem.
 */
package app.settings;

import app.dialogs.LabeledItem;

public final class ExtendedConfig extends LabeledItem {
    public int flags;
    public String name;

    public String value;
    public int index;
}
