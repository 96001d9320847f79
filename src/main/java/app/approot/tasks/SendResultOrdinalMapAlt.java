/*
 * Holds its own table from SEND_CMD_RESULT ordinals to case numbers. Only ordinal 0 is set, to 1,
 * and other ordinals stay 0 so they match no case.
 */
package app.approot.tasks;

import co.jp.brisarix.library.communication.TransportManager;

public abstract class SendResultOrdinalMapAlt {
    public static final int[] $SwitchMap$co$jp$icom$library$communication$TransportManager$SendCmdResult;

    static {
        int[] resultMap = new int[TransportManager.SEND_CMD_RESULT.values().length];
        try {
            resultMap[0] = 1;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$co$jp$icom$library$communication$TransportManager$SendCmdResult = resultMap;
    }
}
