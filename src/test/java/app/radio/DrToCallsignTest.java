package app.radio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.radio.sync.DrMainFragment;
import co.jp.brisarix.rs_ms1a.AppStart;
import co.jp.brisarix.rs_ms1a.CivCommandEnum;

/** The DR screen's TO call sign chooser writes the chosen call sign to the radio stand-in and shows it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class DrToCallsignTest {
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
    public void choosingCqAsToCallSignWritesItToTheRadioAndShowsIt() throws Exception {
        radio = new DrRadio();
        DrMainFragment screen = radio.screen;
        screen.dialogButton.performClick();
        radio.userReads();
        screen.settingsDialog.listView.performItemClick(null, 0, 0);
        assertTrue("no TO call sign written", radio.link.await(() -> radio.lastSet(CivCommandEnum.CivCmdDvTxCallSign) != null, 15000));
        assertEquals("CQCQCQ  JP1YIU AJP1YIU G", new String(radio.lastSet(CivCommandEnum.CivCmdDvTxCallSign), StandardCharsets.US_ASCII));
        assertTrue("shown " + screen.callsignText.getText(),
                radio.link.await(() -> "CQCQCQ".equals(screen.callsignText.getText().toString()), 10000));
    }
}
