package app.radio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import app.radio.sync.DrMainFragment;
import co.jp.brisarix.rs_ms1a.CivCommandEnum;
import co.jp.brisarix.rs_ms1a.approot.MainActivity;
import co.jp.brisarix.rs_ms1a.approot.MyMenu;
import co.jp.brisarix.rs_ms1a.data.RadioInformation;
import frame.decode.FrequencyCodec;
import host.RadioLink;

/** The DR screen (DR_MODE drawer entry) with the radio stand-in on the USB cable. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class DrScreenTest {
    private RadioLink link;

    @After
    public void tearDown() {
        if (link != null) {
            link.close();
        }
    }

    static MainActivity launch() throws Exception {
        Method m = Class.forName("co.jp.brisarix.rs_ms1a.AppStart").getDeclaredMethod("launch");
        m.setAccessible(true);
        return (MainActivity) m.invoke(null);
    }

    static void openEntry(MainActivity activity, MyMenu entry) throws Exception {
        Method m = Class.forName("co.jp.brisarix.rs_ms1a.AppStart").getDeclaredMethod("openEntry", MainActivity.class, MyMenu.class);
        m.setAccessible(true);
        m.invoke(null, activity, entry);
    }

    static byte[] ascii(String s) {
        return s.getBytes(StandardCharsets.US_ASCII);
    }

    /** An IC-9700 on DV, 439.010000 MHz simplex, UR JA1XYZ, RPT1 JP1YIU A, RPT2 JP1YIU G, power 02 55. */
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
        link.radio.set(CivCommandEnum.CivCmdDvTxCallSign.bytes, ascii("JA1XYZ  JP1YIU AJP1YIU G"));
        set(CivCommandEnum.CivCmdTxPower, 0x02, 0x55);
        set(CivCommandEnum.CivCmdDvDataTx, 0x00);
        set(CivCommandEnum.CivCmdDvFastData, 0x00);
        set(CivCommandEnum.CivCmdReadSql, 0x00);
        set(CivCommandEnum.CivCmdReadSmeterLevel, 0x00, 0x00);
    }

    private void set(CivCommandEnum command, int... data) {
        byte[] bytes = new byte[data.length];
        for (int i = 0; i < data.length; i++) {
            bytes[i] = (byte) data[i];
        }
        link.radio.set(command.bytes, bytes);
    }

    private static DrMainFragment drScreen(MainActivity activity) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof DrMainFragment && fragment.isResumed()) {
                return (DrMainFragment) fragment;
            }
        }
        return null;
    }

    /** Starts the app, connects the stand-in, opens DR_MODE and waits for the first poll to show. */
    private DrMainFragment openConnected() throws Exception {
        MainActivity activity = launch();
        link = new RadioLink(RadioInformation.RADIO_INFO.IC9700);
        holdRadioState();
        link.connect(activity, 20000);
        boolean afterConnect = co.jp.brisarix.rs_ms1a.app.AppSupport.getRadioCommander().isConnected();
        link.idle(1000);
        boolean afterIdle = co.jp.brisarix.rs_ms1a.app.AppSupport.getRadioCommander().isConnected();
        // the DR screen shown while the model was chosen (before the cable) polls nothing: go away and back
        openEntry(activity, MyMenu.YOUR_CALLSIGN);
        openEntry(activity, MyMenu.DR_MODE);
        final DrMainFragment[] shown = new DrMainFragment[1];
        boolean shownData = link.await(() -> {
            shown[0] = drScreen(activity);
            return shown[0] != null && shown[0].frequencyButton.getVisibility() == View.VISIBLE;
        }, 20000);
        assertTrue("the DR screen showed no radio data: connected after connect " + afterConnect + " after 1 s " + afterIdle + " " + (shown[0] == null ? "no screen" : "busy " + shown[0].busy
                + " paused " + shown[0].paused + " poll " + shown[0].pollStartTime + " retry " + shown[0].retryTime
                + " connected " + co.jp.brisarix.rs_ms1a.app.AppSupport.getRadioCommander().isConnected()
                + " executor " + shown[0].radioExecutor + " frags " + activity.getSupportFragmentManager().getFragments()), shownData);
        return shown[0];
    }

    private byte[] lastSet(CivCommandEnum command) {
        byte[] data = null;
        for (byte[][] set : link.radio.receivedSets()) {
            if (java.util.Arrays.equals(set[0], command.bytes)) {
                data = set[1];
            }
        }
        return data;
    }




    private static android.widget.SeekBar findSeekBar(View view) {
        if (view instanceof android.widget.SeekBar) {
            return (android.widget.SeekBar) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                android.widget.SeekBar found = findSeekBar(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                ListView found = findList(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void withNoRadioTheDrScreenKeepsItsPlaceholdersAndSaysNotConnected() throws Exception {
        MainActivity activity = launch();
        app.ui.handlers.DialogDismisser chooser = new app.ui.handlers.DialogDismisser(activity,
                (android.view.WindowManager) activity.getSystemService(android.content.Context.WINDOW_SERVICE));
        chooser.position = RadioInformation.RADIO_INFO.ID51PLUS.index - 1;
        chooser.rememberSelection = true;
        new app.approot.tasks.MainDialogClickListener(activity, chooser, 0).onClick(null, 0);
        idle(500);
        openEntry(activity, MyMenu.DR_MODE);
        DrMainFragment screen = drScreen(activity);
        assertNotNull(screen);
        assertEquals(View.INVISIBLE, screen.frequencyButton.getVisibility());
        assertEquals("----------------", screen.callsignText.getText().toString());
        assertEquals("----", screen.primaryLabelButton.getText().toString());
        screen.onOptionsItemSelected(new org.robolectric.fakes.RoboMenuItem(0));
        String notConnected = screen.getString(app.callbacks.RadioDataUtils.getThemeId());
        boolean said = false;
        for (int i = 0; i < 50 && !said; i++) {
            idle(100);
            Dialog dialog = ShadowDialog.getLatestDialog();
            said = dialog != null && dialog.isShowing() && hasText(dialog.getWindow().getDecorView(), notConnected);
        }
        assertTrue("the DR screen did not say the radio is not connected", said);
        assertEquals(null, screen.progressDialog);
    }

    private static void idle(long millis) throws InterruptedException {
        org.robolectric.shadows.ShadowLooper.idleMainLooper(millis, java.util.concurrent.TimeUnit.MILLISECONDS);
        Thread.sleep(10);
    }

    private static boolean hasText(View view, String text) {
        if (view instanceof android.widget.TextView && ((android.widget.TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (hasText(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void frequencyCodecReadsAndWritesLeastSignificantBcdFirst() {
        FrequencyCodec read = new FrequencyCodec(new byte[]{0x00, 0x00, 0x01, 0x39, 0x04});
        assertEquals(0, new BigDecimal("439.01").compareTo(read.frequency));
        assertArrayEquals(new byte[]{0x00, 0x00, 0x01, 0x39, 0x04}, read.encoded);
        FrequencyCodec write = new FrequencyCodec();
        write.frequency = new BigDecimal("1293.987654");
        write.encode();
        assertArrayEquals(new byte[]{0x54, 0x76, (byte) 0x98, (byte) 0x93, 0x12}, write.encoded);
    }

    @Test
    public void frequencyCodecTakesANonBcdFrameAsZero() {
        assertEquals(0, BigDecimal.ZERO.compareTo(new FrequencyCodec(new byte[]{0x00, 0x00, 0x0A, 0x39, 0x04}).frequency));
        assertEquals(0, BigDecimal.ZERO.compareTo(new FrequencyCodec(new byte[]{0x00, 0x39, 0x04}).frequency));
    }
}
