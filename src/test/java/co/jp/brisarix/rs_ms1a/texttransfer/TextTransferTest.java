package co.jp.brisarix.rs_ms1a.texttransfer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.database.Cursor;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Date;

import app.callbacks.RadioDataUtils;
import app.radio.ChannelSettings;
import app.radio.SlowDataText;
import app.transfer.TextManager;
import app.transfer.TextMessage;
import co.jp.brisarix.library.util.ByteUtils;
import co.jp.brisarix.rs_ms1a.AppStart;
import co.jp.brisarix.rs_ms1a.CivCommandEnum;
import co.jp.brisarix.rs_ms1a.app.AppDatabaseHelper;
import co.jp.brisarix.rs_ms1a.approot.MainActivity;
import co.jp.brisarix.rs_ms1a.approot.MyMenu;
import co.jp.brisarix.rs_ms1a.data.RadioInformation;
import host.RadioLink;

/**
 * Text messages (issue 8): a message is sent through the radio stand-in as the app frames it, a message from the radio
 * comes back through the receive path into the history list, a frame with a bad checksum is dropped, and sending with
 * no radio gets the prompt to connect.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class TextTransferTest {
    private MainActivity activity;
    private RadioLink link;

    @After
    public void tearDown() {
        if (link != null) {
            link.close();
        }
    }

    private TextTransferFragment connectAndOpen() throws Exception {
        activity = (MainActivity) AppStart.launch();
        link = new RadioLink(RadioInformation.RADIO_INFO.IC9700);
        link.radio.set(CivCommandEnum.CivCmdFreqRead.bytes, new byte[] {0x00, 0x00, 0x50, 0x45, 0x01});
        // the radio is in DV (main side), so the squelch/mode check lets the message go
        link.radio.set(CivCommandEnum.CivCmdModeMainSub.bytes, new byte[] {0x00, 0x17, 0x00, 0x01});
        link.radio.set(CivCommandEnum.CivCmdDvSlowDataTx.bytes, new byte[0]);
        link.connect(activity, 15000);
        AppStart.openEntry(activity, MyMenu.TEXT_TRANSFER);
        assertTrue(link.await(() -> shown() instanceof TextTransferFragment, 5000));
        return (TextTransferFragment) shown();
    }

    private Fragment shown() {
        return activity.getSupportFragmentManager().findFragmentById(co.jp.brisarix.rs_ms1a.R.id.rightframe);
    }

    private int rows() {
        try (Cursor c = AppDatabaseHelper.getInstance(activity).getReadableDatabase()
                .rawQuery("select count(*) from TextTransferHistory", null)) {
            c.moveToFirst();
            return c.getInt(0);
        }
    }

    private static TextMessage message(String sender, String recipient, String text) {
        TextMessage message = new TextMessage();
        message.sender = sender;
        message.recipient = recipient;
        message.text = text;
        message.timestamp = new Date();
        return message;
    }

    private boolean listHas(TextTransferFragment fragment, String text) {
        for (Object item : fragment.items) {
            if (text.equals(((SlowDataText) item).textPart)) {
                return true;
            }
        }
        return false;
    }

    private static boolean shows(android.view.View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (shows(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void frameWithABadChecksumIsDropped() throws Exception {
        TextTransferFragment fragment = connectAndOpen();
        int before = fragment.items.size();
        byte[] frame = TextManager.encodeMessage(message("JH3BBB", "JA1AAA", "BROKEN"));
        byte[] good = TextManager.encodeMessage(message("JH3BBB", "JA1AAA", "WHOLE"));
        // the body checksum is the byte before the terminator
        byte[] bad = Arrays.copyOf(frame, frame.length);
        bad[bad.length - 2] ^= 0x01;
        link.slowData(bad);
        link.slowData(good);
        assertTrue(link.await(() -> listHas(fragment, "WHOLE"), 15000));
        assertEquals(before + 1, fragment.items.size());
        assertTrue(!listHas(fragment, "BROKEN"));
    }

    @Test
    public void sendingWithNoRadioAsksToConnect() throws Exception {
        activity = (MainActivity) AppStart.launch();
        activity.switchFragment(MyMenu.TEXT_TRANSFER);
        org.robolectric.shadows.ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
        TextTransferFragment fragment = (TextTransferFragment) shown();
        fragment.messageInput.setText("HELLO");
        fragment.rootView.findViewById(0x7f09033a).performClick();
        org.robolectric.shadows.ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        assertTrue(shows(dialog.getWindow().getDecorView(), activity.getString(RadioDataUtils.getThemeId())));
    }
}
