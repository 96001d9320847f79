/*
 * Test helper that launches the app and connects it over RadioLink to a simulated IC-9700 that
 * answers each command with preset data. It then waits until the DR screen shows that data. The
 * constructor holds the radio state before it connects, so the first poll already finds it. The
 * other helpers set replies from int lists, find the resumed DR fragment, read back the last set
 * command the radio took, search a view tree by type, and wait without a condition. Each test
 * builds one instance and calls close() in its teardown.
 */
package app.radio;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import app.radio.sync.DrMainFragment;
import co.jp.brisarix.rs_ms1a.AppStart;
import co.jp.brisarix.rs_ms1a.CivCommandEnum;
import co.jp.brisarix.rs_ms1a.approot.MainActivity;
import co.jp.brisarix.rs_ms1a.data.RadioInformation;
import host.RadioLink;

/**
 * The DR screen tests' side of the radio: the app started as a user starts it, the stand-in IC-9700 on the USB
 * cable holding a known state, the DR screen that shows it.
 */
final class DrRadio {
    final MainActivity activity;
    final RadioLink link;
    /**
     * Fixed once the constructor's wait succeeds: it is the fragment whose frequency button first
     * became visible.
     */
    final DrMainFragment screen;

    /**
     * Starts the app, chooses the IC-9700 and plugs the stand-in in; the DR screen (the model's first screen) shows
     * the radio's state once its first poll has answered.
     */
    DrRadio() throws Exception {
        activity = (MainActivity) AppStart.launch();
        link = new RadioLink(RadioInformation.RADIO_INFO.IC9700);
        // The state is held before connect so the first poll after connecting already reads these
        // replies.
        holdRadioState();
        link.connect(activity, 20000);
        // A one-element array lets the lambda hand out the fragment it found, because a lambda can
        // capture only effectively final locals.
        final DrMainFragment[] shown = new DrMainFragment[1];
        // await polls the condition for up to 30 s and returns whether it became true. The screen
        // counts as ready only once it is resumed and its frequency button is visible.
        boolean shownData = link.await(() -> {
            shown[0] = drScreen(activity);
            return shown[0] != null && shown[0].frequencyButton.getVisibility() == View.VISIBLE;
        }, 30000);
        assertTrue("the DR screen showed no radio data", shownData);
        screen = shown[0];
    }

    /** An IC-9700 on DV, 439.010000 MHz simplex, UR JA1XYZ, RPT1 JP1YIU A, RPT2 JP1YIU G, MY JH1ABC, power 02 55. */
    private void holdRadioState() {
        set(CivCommandEnum.CivCmdTxState, 0x00);
        set(CivCommandEnum.CivCmdModeRead, 0x17, 0x01);
        set(CivCommandEnum.CivCmdModeSet, 0x17, 0x01);
        set(CivCommandEnum.CivCmdSplitDupRead, 0x10);
        set(CivCommandEnum.CivCmdDvDsql, 0x00);
        set(CivCommandEnum.CivCmdTone, 0x00);
        set(CivCommandEnum.CivCmdTsql, 0x00);
        set(CivCommandEnum.CivCmdDtcs, 0x00);
        set(CivCommandEnum.CivCmdVox, 0x00);
        set(CivCommandEnum.CivCmdFreqRead, 0x00, 0x00, 0x01, 0x39, 0x04);
        set(CivCommandEnum.CivCmdFreqSet, 0x00, 0x00, 0x01, 0x39, 0x04);
        set(CivCommandEnum.CivCmdOffsetRead, 0x00, 0x00, 0x05);
        set(CivCommandEnum.CivCmdOffsetSet, 0x00, 0x00, 0x05);
        // The reply is 24 ASCII characters in three 8-character fields: "JA1XYZ  ", "JP1YIU A" and
        // "JP1YIU G". The DR screen tests read these back as UR, RPT1 and RPT2.
        link.radio.set(CivCommandEnum.CivCmdDvTxCallSign.bytes, ascii("JA1XYZ  JP1YIU AJP1YIU G"));
        // An 8-character call sign, padded with spaces, followed by four more characters.
        link.radio.set(CivCommandEnum.CivCmdDvMyCallSign.bytes, ascii("JH1ABC  9700"));
        set(CivCommandEnum.CivCmdTxPower, 0x02, 0x55);
        set(CivCommandEnum.CivCmdDvDataTx, 0x00);
        set(CivCommandEnum.CivCmdDvFastData, 0x00);
        set(CivCommandEnum.CivCmdReadSql, 0x00);
        set(CivCommandEnum.CivCmdReadSmeterLevel, 0x00, 0x00);
    }

    /**
     * Each int is narrowed to a byte, so callers can write values such as 0x98 without casts.
     * Values above 0x7F wrap to negative bytes, so 0x98 is stored as -104.
     */
    void set(CivCommandEnum command, int... data) {
        byte[] bytes = new byte[data.length];
        for (int i = 0; i < data.length; i++) {
            bytes[i] = (byte) data[i];
        }
        link.radio.set(command.bytes, bytes);
    }

    static byte[] ascii(String s) {
        return s.getBytes(StandardCharsets.US_ASCII);
    }

    /**
     * A DR fragment that exists but is not resumed is skipped. Null means none is showing yet, and
     * the constructor's wait treats that as not ready.
     */
    static DrMainFragment drScreen(MainActivity activity) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof DrMainFragment && fragment.isResumed()) {
                return (DrMainFragment) fragment;
            }
        }
        return null;
    }

    /** The data of the last set command the radio took for the command id, or null. */
    byte[] lastSet(CivCommandEnum command) {
        // All received sets are scanned in order and each match overwrites the previous one, so
        // the last match wins. Each entry holds the command bytes at index 0 and the data at index
        // 1.
        byte[] data = null;
        for (byte[][] set : link.radio.receivedSets()) {
            if (Arrays.equals(set[0], command.bytes)) {
                data = set[1];
            }
        }
        return data;
    }

    /** The user looks at an opened dialog: the poll that was already on its way ends meanwhile. */
    void userReads() {
        // The condition never holds, so await always runs the full 2500 ms, and its false result
        // is ignored.
        link.await(() -> false, 2500);
    }

    /**
     * Depth-first search: the view itself is tested before its children, which are visited in
     * index order, and the first match is returned.
     */
    static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    void close() {
        link.close();
    }
}
