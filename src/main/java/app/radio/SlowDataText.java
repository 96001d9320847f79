/*
 * Builds a serializable record of one text message. A static factory copies the message's fields
 * into public fields and adds a type code taken from a CommonEnum.SlowDataTextTransType.
 */
package app.radio;

import app.callbacks.RadioDataUtils;

import app.transfer.TextMessage;

import co.jp.brisarix.rs_ms1a.CommonEnum;

import java.io.Serializable;

public final class SlowDataText implements Serializable {
    public String encodedText;
    public String footerPart;
    public String headerPart;
    public int index;
    public String textPart;
    public int typeCode;

    /**
     * A null message or type throws NullPointerException when its field is read.
     */
    public static SlowDataText create(TextMessage message, CommonEnum.SlowDataTextTransType type) {
        SlowDataText res = new SlowDataText();
        res.typeCode = type.value;
        res.encodedText = RadioDataUtils.formatJapaneseDate(message.timestamp);
        res.textPart = message.text;
        res.headerPart = message.sender;
        res.footerPart = message.recipient;
        // For example, partIndex 3 stays 3 and Integer.MAX_VALUE becomes -1. A stored -1 therefore
        // cannot tell MAX_VALUE apart from an original -1.
        int partIndex = message.partIndex;
        // Integer.MAX_VALUE is stored as -1
        if (partIndex == Integer.MAX_VALUE) {
            partIndex = -1;
        }
        res.index = partIndex;
        return res;
    }

}
