/*
 * Tests the DR screen in two setups: with a DrRadio attached, which supplies the screen and a link
 * for pushing frames and waiting, and with no radio after a model is chosen in the start-up
 * chooser. launch and openEntry reach AppStart's static methods by reflection. The remaining tests
 * call the parsing helpers directly: ChannelSettings.parseMode and parseFilter on mode replies,
 * and FrequencyCodec on the five-byte frequency frame. tearDown closes any DrRadio a test created.
 */
package app.radio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;

import java.lang.reflect.Method;
import java.math.BigDecimal;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import app.radio.sync.DrMainFragment;
import co.jp.brisarix.rs_ms1a.AppStart;
import co.jp.brisarix.rs_ms1a.CommonEnum;
import co.jp.brisarix.rs_ms1a.approot.MainActivity;
import co.jp.brisarix.rs_ms1a.approot.MyMenu;
import co.jp.brisarix.rs_ms1a.data.RadioInformation;
import frame.decode.FrequencyCodec;

/** The DR screen (DR_MODE drawer entry): what it shows of the radio stand-in on the USB cable, and without a radio. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class DrScreenTest {
    /**
     * Created only by tests that need a radio; tearDown closes it so its link does not outlive the
     * test.
     */
    private DrRadio radio;

    @Before
    public void freshProcess() {
        // Resets the app process before each test, so every launch starts clean.
        AppStart.endProcess();
    }

    @After
    public void tearDown() {
        if (radio != null) {
            radio.close();
        }
    }

    /**
     * Calls AppStart.launch through reflection with setAccessible, so it is reached whatever its
     * access. Exceptions it throws arrive wrapped in InvocationTargetException.
     */
    static MainActivity launch() throws Exception {
        Method m = Class.forName("co.jp.brisarix.rs_ms1a.AppStart").getDeclaredMethod("launch");
        m.setAccessible(true);
        return (MainActivity) m.invoke(null);
    }

    /**
     * Makes the same reflective call for openEntry, matched by its MainActivity and MyMenu
     * parameter types.
     */
    static void openEntry(MainActivity activity, MyMenu entry) throws Exception {
        Method m = Class.forName("co.jp.brisarix.rs_ms1a.AppStart").getDeclaredMethod("openEntry", MainActivity.class, MyMenu.class);
        m.setAccessible(true);
        m.invoke(null, activity, entry);
    }

    private static DrMainFragment drScreen(MainActivity activity) {
        return DrRadio.drScreen(activity);
    }

    @Test
    public void drScreenShowsTheRadiosFrequencyModeAndCallSigns() throws Exception {
        radio = new DrRadio();
        DrMainFragment screen = radio.screen;
        // The frequency shows in modeText with six decimals. The output level arrives in a later
        // poll, so only that check is awaited.
        assertEquals("439.010000", screen.modeText.getText().toString());
        assertEquals(screen.getString(CommonEnum.MODE.DV.labelResId), screen.primaryLabelButton.getText().toString());
        assertEquals(screen.getString(CommonEnum.DUP.SIMPLEX.labelResId), screen.secondaryLabelButton.getText().toString());
        assertEquals("JA1XYZ", screen.callsignText.getText().toString());
        assertEquals("JP1YIU A", screen.radioData.dvCallsign);
        assertEquals("JP1YIU G", screen.radioData.callsignSuffix);
        assertTrue(radio.link.await(() -> screen.outputButton.getText().toString().contains("100"), 5000));
    }

    @Test
    public void frequencyPushedByTheRadioShowsWithinSeconds() throws Exception {
        radio = new DrRadio();
        // The frame holds BCD digit pairs, least significant first: reversed they read 01 45 00 00
        // 00, ten digits 0145000000 that are shown with six decimals as 145.000000.
        radio.link.transceive(co.jp.brisarix.rs_ms1a.CivCommandEnum.CivCmdFreqTrans, new byte[]{0x00, 0x00, 0x00, 0x45, 0x01});
        assertTrue(radio.link.await(() -> "145.000000".equals(radio.screen.modeText.getText().toString()), 3000));
    }

    @Test
    public void theTsqlFrequencyReadFromTheRadioIsKept() throws Exception {
        radio = new DrRadio();
        // FM with TSQL on at 100.0 Hz; the next full poll reads it
        radio.set(co.jp.brisarix.rs_ms1a.CivCommandEnum.CivCmdModeRead, 0x05, 0x01);
        radio.set(co.jp.brisarix.rs_ms1a.CivCommandEnum.CivCmdTsql, 0x01);
        radio.set(co.jp.brisarix.rs_ms1a.CivCommandEnum.CivCmdTsqlFreq, 0x00, 0x10, 0x00);
        radio.screen.pollStartTime = -1;
        assertTrue(radio.link.await(() -> java.util.Arrays.equals(new byte[]{0x00, 0x10, 0x00}, radio.screen.radioData.toneFreqBytes), 10000));
    }

    @Test
    public void modeReplyIsReadByItsModeByteAndOnNarrowRadiosByBothBytes() {
        // On the IC9700 the first byte selects the mode and the second the filter, so 05 02 is FM
        // with FIL2. On the ID31PLUS both bytes select the mode: 05 02 is FM_N with no filter, a
        // lone 17 is DV, and 09 01 matches no mode, which gives null.
        RadioConfig filterRadio = new RadioConfig();
        filterRadio.radioInfoIndex = RadioInformation.RADIO_INFO.IC9700.index;
        assertEquals(CommonEnum.MODE.DV, ChannelSettings.parseMode(filterRadio, new byte[]{0x17, 0x01}));
        assertEquals(CommonEnum.MODE.FM, ChannelSettings.parseMode(filterRadio, new byte[]{0x05, 0x02}));
        assertEquals(CommonEnum.MODE.LSB, ChannelSettings.parseMode(filterRadio, new byte[]{0x00, 0x01}));
        assertEquals(CommonEnum.FILTER.FIL2, ChannelSettings.parseFilter(filterRadio, new byte[]{0x05, 0x02}));
        RadioConfig narrowRadio = new RadioConfig();
        narrowRadio.radioInfoIndex = RadioInformation.RADIO_INFO.ID31PLUS.index;
        assertEquals(CommonEnum.MODE.FM_N, ChannelSettings.parseMode(narrowRadio, new byte[]{0x05, 0x02}));
        assertEquals(CommonEnum.FILTER.NONE, ChannelSettings.parseFilter(narrowRadio, new byte[]{0x05, 0x02}));
        assertEquals(CommonEnum.MODE.DV, ChannelSettings.parseMode(narrowRadio, new byte[]{0x17}));
        assertNull(ChannelSettings.parseMode(narrowRadio, new byte[]{0x09, 0x01}));
    }

    @Test
    public void withNoRadioTheDrScreenKeepsItsPlaceholdersAndSaysNotConnected() throws Exception {
        // No radio is attached here. The chooser confirms the ID51PLUS model, at the position one
        // less than its index, before the DR entry opens.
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
        // Without a radio the frequency button stays invisible, and the call-sign and label fields
        // keep their dash placeholders.
        assertEquals(View.INVISIBLE, screen.frequencyButton.getVisibility());
        assertEquals("----------------", screen.callsignText.getText().toString());
        assertEquals("----", screen.primaryLabelButton.getText().toString());
        // Selects menu item 0. The expected message is the string whose id getThemeId returns, and
        // the latest dialog is checked every 100 ms for up to 50 rounds. No progress dialog may be
        // left behind.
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

    /**
     * Advances the main looper by millis, then sleeps 10 ms so work on other threads can post back
     * before the next check.
     */
    private static void idle(long millis) throws InterruptedException {
        org.robolectric.shadows.ShadowLooper.idleMainLooper(millis, java.util.concurrent.TimeUnit.MILLISECONDS);
        Thread.sleep(10);
    }

    /**
     * Searches depth-first for a TextView whose text contains the string. It is a substring match,
     * so a longer message still counts.
     */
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
        // The bytes 00 00 01 39 04 reversed read 04 39 01 00 00, the digits 0439010000, which give
        // 439.01 with six decimals. encoded keeps the input bytes.
        FrequencyCodec read = new FrequencyCodec(new byte[]{0x00, 0x00, 0x01, 0x39, 0x04});
        assertEquals(0, new BigDecimal("439.01").compareTo(read.frequency));
        assertArrayEquals(new byte[]{0x00, 0x00, 0x01, 0x39, 0x04}, read.encoded);
        FrequencyCodec write = new FrequencyCodec();
        write.frequency = new BigDecimal("1293.987654");
        write.encode();
        // Encoding runs the other way: 1293.987654 becomes the pairs 12 93 98 76 54, which are
        // written from the last pair as 54 76 98 93 12.
        assertArrayEquals(new byte[]{0x54, 0x76, (byte) 0x98, (byte) 0x93, 0x12}, write.encoded);
    }

    @Test
    public void frequencyCodecTakesANonBcdFrameAsZero() {
        // A nibble of 0x0A is no decimal digit, and a three-byte frame is two bytes short of five;
        // both read as zero.
        assertEquals(0, BigDecimal.ZERO.compareTo(new FrequencyCodec(new byte[]{0x00, 0x00, 0x0A, 0x39, 0x04}).frequency));
        assertEquals(0, BigDecimal.ZERO.compareTo(new FrequencyCodec(new byte[]{0x00, 0x39, 0x04}).frequency));
    }
}
