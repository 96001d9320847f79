/*
 * Plain data item adding a numeric index, a name and a value to LabeledItem.
 */
package app.settings;

import app.dialogs.LabeledItem;

public final class BaseConfig extends LabeledItem {
    public int index;

    public String name;

    public String value;
}
