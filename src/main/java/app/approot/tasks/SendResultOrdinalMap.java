/*
 * Holds a table from TransportManager.SEND_CMD_RESULT ordinals to switch case numbers, filled once
 * in a static initializer: ordinal 0 maps to 1 and every other ordinal stays 0.
 */
package app.approot.tasks;

import co.jp.brisarix.library.communication.TransportManager;

public abstract class SendResultOrdinalMap {
    public static final int[] $SwitchMap$co$jp$icom$library$communication$TransportManager$SendCmdResult;

    static {
        int[] resultMap = new int[TransportManager.SEND_CMD_RESULT.values().length];
        try {
            resultMap[0] = 1;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$co$jp$icom$library$communication$TransportManager$SendCmdResult = resultMap;
    }
}
