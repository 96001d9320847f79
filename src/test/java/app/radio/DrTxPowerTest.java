/*
 * Drives the DR screen's output button under Robolectric against a DrRadio. Each test builds the
 * DrRadio, tearDown closes it, and freshProcess first clears static state left by earlier tests.
 * One test scrolls the button fully into view. The others open the TX power dialog through
 * openTxPowerDialog, which clicks the button and polls the fragment manager until the dialog
 * shows. They then set the seek bar, close and reopen the dialog, or turn the device while it is
 * open.
 */
package app.radio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.graphics.Rect;
import android.view.View;
import android.widget.SeekBar;

import androidx.appcompat.app.AlertDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import app.dialogs.TxPowerSeekBarDialog;
import app.radio.sync.DrMainFragment;
import co.jp.brisarix.rs_ms1a.AppStart;
import co.jp.brisarix.rs_ms1a.CivCommandEnum;

/**
 * The DR screen's output button: reached on a 360x640 dp screen by scrolling; the TX power set on the seek bar
 * (IC-9700, percent) goes to the radio and is shown.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class DrTxPowerTest {
    /**
     * Built by each test and closed in tearDown; it stays null if a test fails before building it,
     * hence the null check there.
     */
    private DrRadio radio;

    @Before
    public void freshProcess() {
        AppStart.endProcess();
    }

    @After
    public void tearDown() {
        if (radio != null) {
            radio.close();
        }
    }

    /** At 360x640 dp the screen is taller than the window: it scrolls to bring the output button fully into view. */
    @Test
    public void theTxPowerButtonCanBeScrolledIntoView() throws Exception {
        radio = new DrRadio();
        radio.userReads();
        View button = radio.screen.outputButton;
        // Asks the scrolling parents to bring the button's whole bounds on screen at once
        // (immediate = true) instead of animating, then runs the posted layout so the rectangle
        // below reflects the new position.
        button.requestRectangleOnScreen(new Rect(0, 0, button.getWidth(), button.getHeight()), true);
        ShadowLooper.idleMainLooper();
        Rect seen = new Rect();
        boolean visible = button.getGlobalVisibleRect(seen);
        // Passes only if the button has a height and none of it is clipped, so the visible part
        // must be exactly as tall as the button.
        assertTrue("shown " + seen + " of a button " + button.getHeight() + " high",
                visible && button.getHeight() > 0 && seen.height() == button.getHeight());
    }

    @Test
    public void txPowerSetOnTheSeekBarIsSentAndShown() throws Exception {
        radio = new DrRadio();
        DrMainFragment screen = radio.screen;
        String before = screen.outputButton.getText().toString();
        TxPowerSeekBarDialog dialog = openTxPowerDialog(screen);
        SeekBar bar = DrRadio.find(dialog.getDialog().getWindow().getDecorView(), SeekBar.class);
        bar.setProgress(128);
        // Setting progress from code fires no touch callbacks, so the stop-tracking handler is
        // called directly; the test expects that handler to write the value.
        dialog.onStopTrackingTouch(bar);
        assertTrue("no TX power written", radio.link.await(() -> radio.lastSet(CivCommandEnum.CivCmdTxPower) != null, 15000));
        // Progress 128 is expected on the wire as the two bytes 0x01 0x28, its decimal digits
        // packed two to a byte.
        assertArrayEquals(new byte[]{0x01, 0x28}, radio.lastSet(CivCommandEnum.CivCmdTxPower));
        // The button is expected to show a percentage containing 50, not the raw 128.
        assertTrue("shown " + before + " -> " + screen.outputButton.getText(),
                radio.link.await(() -> screen.outputButton.getText().toString().contains("50"), 10000));
    }

    @Test
    public void afterCloseTheOutputButtonOpensTheDialogAgain() throws Exception {
        radio = new DrRadio();
        AlertDialog dialog = (AlertDialog) openTxPowerDialog(radio.screen).getDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertTrue("not closed", radio.link.await(() -> !dialog.isShowing(), 2000));
        openTxPowerDialog(radio.screen);
    }

    @Test
    public void turningTheDeviceKeepsTheTxPowerDialogAndTheRadio() throws Exception {
        radio = new DrRadio();
        TxPowerSeekBarDialog dialog = openTxPowerDialog(radio.screen);
        android.content.res.Configuration turned = new android.content.res.Configuration(radio.activity.getResources().getConfiguration());
        // Copies the current configuration and changes the orientation to landscape with width and
        // height swapped to 640x360 dp. The copy goes to the activity controller kept in
        // AppStart.launched.
        turned.orientation = android.content.res.Configuration.ORIENTATION_LANDSCAPE;
        turned.screenWidthDp = 640;
        turned.screenHeightDp = 360;
        AppStart.launched.configurationChange(turned);
        radio.userReads();
        assertTrue(dialog.getDialog().isShowing());
        assertTrue(radio.link.await(() -> radio.screen.frequencyButton.getVisibility() == View.VISIBLE, 2000));
    }

    private TxPowerSeekBarDialog openTxPowerDialog(DrMainFragment screen) {
        screen.outputButton.performClick();
        // A one-element array lets the lambda hand out the fragment it found, because a lambda
        // cannot assign a local variable.
        final TxPowerSeekBarDialog[] dialog = new TxPowerSeekBarDialog[1];
        assertTrue("no TX power dialog", radio.link.await(() -> {
            // Looked up by tag on every poll, since the click shows the dialog asynchronously. The
            // wait ends once the fragment exists and its dialog is showing, and fails after 10 s.
            dialog[0] = (TxPowerSeekBarDialog) screen.getParentFragmentManager().findFragmentByTag("TxPowerSetSeekBarDialog");
            return dialog[0] != null && dialog[0].getDialog() != null && dialog[0].getDialog().isShowing();
        }, 10000));
        radio.userReads();
        return dialog[0];
    }
}
