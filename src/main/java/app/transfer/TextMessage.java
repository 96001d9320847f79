/*
 * Holds one text to send; partIndex MAX_VALUE means no part number.
 */
package app.transfer;

import java.util.Date;

public final class TextMessage {
    public String sender;
    public String recipient;
    public Date timestamp;
    public String text;
    public int partIndex = Integer.MAX_VALUE;
}
