/*
 * Drives the DR screen of a DrRadio session: each test clicks the dialog button, calls userReads,
 * then picks a row of the settings dialog. It then polls the radio link until the DV TX call sign
 * command has been set and the screen's call sign text follows. Row 0 writes its call sign at
 * once. Row 5 first opens a ChannelPickerDialog of three NumberPickers, and its positive button
 * writes the call sign they make. Every test builds its own DrRadio, after AppStart.endProcess has
 * reset the static state an earlier start left behind.
 */
package app.radio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.widget.NumberPicker;

import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import app.radio.sync.ChannelPickerDialog;
import app.radio.sync.DrMainFragment;
import co.jp.brisarix.rs_ms1a.AppStart;
import co.jp.brisarix.rs_ms1a.CivCommandEnum;

/** The DR screen's TO call sign chooser writes the chosen call sign to the radio stand-in and shows it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class DrToCallsignTest {
    /**
     * A field rather than a local, so tearDown can close it even when an assertion fails part-way
     * through.
     */
    private DrRadio radio;

    @Before
    public void freshProcess() {
        // Clears the app's static fields so this test's DrRadio starts as if in a new process.
        AppStart.endProcess();
    }

    @After
    public void tearDown() {
        // Still null when the test failed before building its DrRadio, so there is nothing to
        // close.
        if (radio != null) {
            radio.close();
        }
    }

    @Test
    public void choosingCqAsToCallSignWritesItToTheRadioAndShowsIt() throws Exception {
        radio = new DrRadio();
        DrMainFragment screen = radio.screen;
        screen.dialogButton.performClick();
        radio.userReads();
        // Position 0 with a null view; the row's choice is expected to be written without a
        // further dialog.
        screen.settingsDialog.listView.performItemClick(null, 0, 0);
        // The write travels over the link, so lastSet may still be null right after the click;
        // await polls the condition for up to 15 s.
        assertTrue("no TO call sign written", radio.link.await(() -> radio.lastSet(CivCommandEnum.CivCmdDvTxCallSign) != null, 15000));
        // The first eight characters hold the chosen call sign padded with spaces; the screen
        // shows it without the padding, as the next check expects.
        assertEquals("CQCQCQ  JP1YIU AJP1YIU G", new String(radio.lastSet(CivCommandEnum.CivCmdDvTxCallSign), StandardCharsets.US_ASCII));
        assertTrue("shown " + screen.callsignText.getText(),
                radio.link.await(() -> "CQCQCQ".equals(screen.callsignText.getText().toString()), 10000));
    }

    /** Native graphics: Robolectric's legacy NumberPicker shadow keeps the labels from the picker's text field. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void pickingAJarlCallSignWritesItToTheRadioShowsItAndClosesThePicker() throws Exception {
        radio = new DrRadio();
        DrMainFragment screen = radio.screen;
        screen.dialogButton.performClick();
        radio.userReads();
        // Position 5 does not write at once; it opens the picker, which the screen keeps as
        // optionsDialog.
        screen.settingsDialog.listView.performItemClick(null, 5, 0);
        ChannelPickerDialog picker = screen.optionsDialog;
        // One value per picker, in child order; with 1, 7 and 2 the written call sign is expected
        // to start with JR007CA.
        int[] values = {1, 7, 2};
        for (int i = 0; i < 3; i++) {
            ((NumberPicker) picker.contentLayout.getChildAt(i)).setValue(values[i]);
        }
        // Gives the pickers time to apply the new values and redraw before the window is drawn
        // into a bitmap.
        radio.link.idle(300);
        int[] at = new int[2];
        picker.contentLayout.getLocationInWindow(at);
        View window = picker.getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(shot));
        // Samples a pixel 2 px in from the top-left of the pickers' area; a luminance below 0.5
        // means a dark ground, the only one on which white labels stay readable.
        assertTrue("the pickers' white labels on a light ground", Color.luminance(shot.getPixel(at[0] + 2, at[1] + 2)) < 0.5f);
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Only the positive button sends the picked call sign; setting the pickers alone wrote
        // nothing.
        assertTrue("no TO call sign written", radio.link.await(() -> radio.lastSet(CivCommandEnum.CivCmdDvTxCallSign) != null, 15000));
        assertEquals("JR007CA JP1YIU AJP1YIU G", new String(radio.lastSet(CivCommandEnum.CivCmdDvTxCallSign), StandardCharsets.US_ASCII));
        assertTrue("shown " + screen.callsignText.getText() + ", picker open " + picker.isShowing(), radio.link.await(() ->
                "JR007CA".equals(screen.callsignText.getText().toString()) && !picker.isShowing() && screen.optionsDialog == null, 5000));
    }
}
