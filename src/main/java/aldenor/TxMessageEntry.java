/*
 * One stored TX message row, holding its table id and its text.
 */
package aldenor;

import app.dialogs.LabeledItem;

public final class TxMessageEntry extends LabeledItem {
    public int messageId;
    public String message;
}
