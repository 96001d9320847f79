/*
 * With the simulated radio refusing commands, choosing the first entry in the DR screen's settings
 * dialog must show the failure message. The radio must record no call-sign set, and JA1XYZ must
 * stay on screen and in the screen's data. Each test starts with AppStart.endProcess, and any
 * radio built is closed afterwards.
 */
package app.radio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import app.radio.sync.DrMainFragment;
import co.jp.brisarix.rs_ms1a.AppStart;
import co.jp.brisarix.rs_ms1a.CivCommandEnum;
import co.jp.brisarix.rs_ms1a.R;

/** A TO call sign the radio refuses: the DR screen says the write failed and keeps showing the radio's call sign. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class DrToCallsignRefusedTest {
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

    @Test
    public void refusedToCallSignIsReportedAndTheOldOneStays() throws Exception {
        radio = new DrRadio();
        DrMainFragment screen = radio.screen;
        // The dialog is opened and userReads lets the poll already on its way finish before refuse
        // is switched on, so that poll is not refused.
        screen.dialogButton.performClick();
        radio.userReads();
        radio.link.radio.refuse = true;
        // Clicks list position 0 without a view or id, which stands for the user choosing the
        // dialog's first entry.
        screen.settingsDialog.listView.performItemClick(null, 0, 0);
        String failed = screen.getString(R.string.rs_ms1a_failure_message);
        assertTrue("no failure shown", radio.link.await(() -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            return dialog != null && dialog.isShowing() && hasText(dialog, failed);
        }, 15000));
        // The radio holds no call-sign set in its received sets.
        assertNull(radio.lastSet(CivCommandEnum.CivCmdDvTxCallSign));
        assertEquals("JA1XYZ", screen.callsignText.getText().toString());
        assertEquals("JA1XYZ", screen.radioData.callsign);
    }

    /**
     * Searches the whole window of the dialog with the platform's text search; any match counts.
     */
    private static boolean hasText(Dialog dialog, String text) {
        android.view.View root = dialog.getWindow().getDecorView();
        java.util.ArrayList<android.view.View> found = new java.util.ArrayList<>();
        root.findViewsWithText(found, text, android.view.View.FIND_VIEWS_WITH_TEXT);
        return !found.isEmpty();
    }
}
