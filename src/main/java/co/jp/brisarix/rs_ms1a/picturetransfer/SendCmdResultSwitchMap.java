/*
 * Switch lookup table with one slot per SEND_CMD_RESULT constant, indexed by ordinal.
 */
package co.jp.brisarix.rs_ms1a.picturetransfer;

import co.jp.brisarix.library.communication.TransportManager;

// Switch lookup table for TransportManager.SEND_CMD_RESULT.
public abstract class SendCmdResultSwitchMap {
    public static final int[] $SwitchMap$co$jp$icom$library$communication$TransportManager$SendCmdResult;

    static {
        int[] mapping = new int[TransportManager.SEND_CMD_RESULT.values().length];
        try {
            // Only ordinal 0 maps to case 1; every other slot stays 0, which a switch on this
            // table treats as no listed case.
            mapping[0] = 1;
        } catch (NoSuchFieldError e) {
        }
        $SwitchMap$co$jp$icom$library$communication$TransportManager$SendCmdResult = mapping;
    }
}
