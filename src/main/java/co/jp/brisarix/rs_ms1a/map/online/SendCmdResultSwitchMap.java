/*
 * Maps a SEND_CMD_RESULT ordinal to a switch case number. Only ordinal 0 is given case 1; every
 * other ordinal stays 0, and ShowMyPositionRunnable treats 0 like any other non-success result.
 */
package co.jp.brisarix.rs_ms1a.map.online;

import co.jp.brisarix.library.communication.TransportManager;

/**
 * Ordinal lookup table used by switch statements over the command results.
 */
public abstract class SendCmdResultSwitchMap {
    public static final int[] $SwitchMap$co$jp$icom$library$communication$TransportManager$SendCmdResult;

    static {
        int[] resultMap = new int[TransportManager.SEND_CMD_RESULT.values().length];
        try {
            resultMap[0] = 1;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$co$jp$icom$library$communication$TransportManager$SendCmdResult = resultMap;
    }
}
