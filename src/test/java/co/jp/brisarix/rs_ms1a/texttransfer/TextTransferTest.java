/*
 * Drives the text-transfer screen end to end under Robolectric. Each test restarts the app,
 * connects a simulated radio through RadioLink and opens the screen, then clicks its controls,
 * feeds slow-data frames or changes the radio's answers. Results are read from three places: the
 * set commands the radio recorded, the fragment's item list and dialogs, and the row count of the
 * TextTransferHistory table. connectAndOpen sets activity and link for the helpers, and tearDown
 * closes the link after each test.
 */
package co.jp.brisarix.rs_ms1a.texttransfer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import androidx.fragment.app.Fragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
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
 * Text messages: a message is sent through the radio stand-in as the app frames it, a message from the radio
 * comes back through the receive path into the history list, a frame with a bad checksum is dropped, a send the radio
 * refuses ends in the send error once cancelled, and sending with no radio gets the prompt to connect.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class TextTransferTest {
    /**
     * Set by connectAndOpen or by the no-radio test; shown and rows read it, so one of those must
     * run first.
     */
    private MainActivity activity;
    /**
     * Stays null in the no-radio test, which is why tearDown checks it before closing.
     */
    private RadioLink link;

    @Before
    public void freshStart() {
        // the tests of this class share one JVM: each starts the app as a new process would
        AppStart.endProcess();
        // Runs the application's onCreate again after endProcess, so the app's start-up work
        // repeats for every test.
        RuntimeEnvironment.getApplication().onCreate();
    }

    @After
    public void tearDown() {
        if (link != null) {
            link.close();
        }
    }

    /**
     * Opens the screen with the radio accepting slow data, so sends go through.
     */
    private TextTransferFragment connectAndOpen() throws Exception {
        return connectAndOpen(true);
    }

    /**
     * Waits for the connect-time read of the radio's call sign, then for the text-transfer
     * fragment to be the one shown; every later click and check goes through the fragment this
     * returns.
     */
    private TextTransferFragment connectAndOpen(boolean takesSlowData) throws Exception {
        activity = (MainActivity) AppStart.launch();
        link = new RadioLink(RadioInformation.RADIO_INFO.IC9700);
        // the radio's MY call sign (8 characters) and memo: the app reads it on connecting and sends as it
        link.radio.set(CivCommandEnum.CivCmdDvMyCallSign.bytes, "JA1AAA  9700".getBytes());
        // the radio takes slow data to send; it holds no main/sub mode, so it refuses the app's mode read before a
        // send, and the app then sends without that check
        if (takesSlowData) {
            link.radio.set(CivCommandEnum.CivCmdDvSlowDataTx.bytes, new byte[0]);
        }
        link.connect(activity, 15000);
        // The memory name matching the call sign set above shows that the app's read on connecting
        // has finished; any check before this point could race that read.
        assertTrue(link.await(() -> "JA1AAA".equals(ChannelSettings.getInstance().memoryName), 10000));
        AppStart.openEntry(activity, MyMenu.TEXT_TRANSFER);
        assertTrue(link.await(() -> shown() instanceof TextTransferFragment, 5000));
        return (TextTransferFragment) shown();
    }

    private Fragment shown() {
        // The fragment in the right-hand frame is the screen currently open, or null until one is
        // placed there.
        return activity.getSupportFragmentManager().findFragmentById(co.jp.brisarix.rs_ms1a.R.id.rightframe);
    }

    /**
     * Counts stored messages straight from the database, independent of what the list shows.
     */
    private int rows() {
        try (Cursor c = AppDatabaseHelper.getInstance(activity).getReadableDatabase()
                .rawQuery("select count(*) from TextTransferHistory", null)) {
            c.moveToFirst();
            return c.getInt(0);
        }
    }

    /**
     * Builds an incoming message stamped with the current time; TextManager.encodeMessage turns it
     * into the frame a radio would send.
     */
    private static TextMessage message(String sender, String recipient, String text) {
        TextMessage message = new TextMessage();
        message.sender = sender;
        message.recipient = recipient;
        message.text = text;
        message.timestamp = new Date();
        return message;
    }

    /**
     * Looks for an item whose textPart equals the text exactly; every item is cast, so each is
     * expected to be a SlowDataText.
     */
    private boolean listHas(TextTransferFragment fragment, String text) {
        for (Object item : fragment.items) {
            if (text.equals(((SlowDataText) item).textPart)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Searches the view tree depth first for a TextView whose text equals the string, so a
     * dialog's message can be found without knowing its layout.
     */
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
    public void sentMessageIsFramedAndAReplyComesBackIntoTheHistory() throws Exception {
        TextTransferFragment fragment = connectAndOpen();
        // A fresh start leaves the history empty, so the final count of 2 covers only this test's
        // two messages.
        assertEquals(0, rows());
        // TO: the call sign chooser, row CQCQCQ
        fragment.rootView.findViewById(0x7f0903dc).performClick();
        ListView chooser = fragment.dialog.getListView();
        // Picks row 0 with that row's own item id, as a tap on the list would.
        chooser.performItemClick(null, 0, chooser.getItemIdAtPosition(0));
        // Lets the main looper apply the selection before the button label is read.
        link.idle(100);
        // The send button's label is the callsign_you string followed by the chosen call sign.
        assertEquals(activity.getString(co.jp.brisarix.rs_ms1a.R.string.callsign_you) + "CQCQCQ", fragment.sendButton.getText().toString());
        fragment.messageInput.setText("HELLO");
        fragment.rootView.findViewById(0x7f09033a).performClick();
        // the confirmation, sent with its positive button, which reads otherwise than its Cancel
        assertTrue(link.await(() -> fragment.checkDialog != null && fragment.checkDialog.isShowing(), 10000));
        // Distinct labels show that the positive button is not Cancel, so the click below confirms
        // the send.
        assertNotEquals(fragment.checkDialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString(),
                fragment.checkDialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        fragment.checkDialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        // The message reaching the list means the send has finished, so every set command is
        // already recorded.
        assertTrue(link.await(() -> listHas(fragment, "HELLO"), 15000));
        // the frame goes out in slow-data set commands of at most 30 bytes each
        ByteArrayOutputStream slowData = new ByteArrayOutputStream();
        int commands = 0;
        // Joins the payloads of the slow-data set commands in the order the radio received them
        // and ignores all other commands.
        for (byte[][] set : link.radio.receivedSets()) {
            if (Arrays.equals(CivCommandEnum.CivCmdDvSlowDataTx.bytes, set[0])) {
                slowData.write(set[1], 0, set[1].length);
                commands++;
            }
        }
        // $$Msg,caller,called,flags 00 11, header checksum (low byte of the sum of "JA1AAA,CQCQCQ,0011" in hex), the
        // text, its checksum (low byte of the sum of "HELLO": 't'), CR, and the 0 byte of the room TextManager keeps for
        // a part field's comma even without a part: 34 bytes in two commands
        assertEquals(2, commands);
        // "\0" is the trailing 0 byte, and the comparison is byte for byte in US-ASCII.
        assertArrayEquals("$$Msg,JA1AAA,CQCQCQ,001155HELLOt\r\0".getBytes("US-ASCII"), slowData.toByteArray());
        // A successful send clears the input.
        assertEquals("", fragment.messageInput.getText().toString());

        // The app's own encoder builds a valid frame addressed to this radio's call sign, and the
        // link delivers it as received slow data.
        link.slowData(TextManager.encodeMessage(message("JH3BBB", "JA1AAA", "HI THERE")));
        assertTrue(link.await(() -> listHas(fragment, "HI THERE"), 15000));
        // the sent message and the received one are both stored
        assertEquals(2, rows());
    }

    @Test
    public void frameWithABadChecksumIsDropped() throws Exception {
        TextTransferFragment fragment = connectAndOpen();
        // Counted after connecting, so only items added by the frames below change it.
        int before = fragment.items.size();
        byte[] frame = TextManager.encodeMessage(message("JH3BBB", "JA1AAA", "BROKEN"));
        byte[] good = TextManager.encodeMessage(message("JH3BBB", "JA1AAA", "WHOLE"));
        // the body checksum is the byte before the terminator
        byte[] bad = Arrays.copyOf(frame, frame.length);
        // Flipping the lowest bit changes the checksum byte by exactly one, so it can never match.
        bad[bad.length - 2] ^= 0x01;
        link.slowData(bad);
        // The good frame gives the wait a definite end; once it appears, a single new item shows
        // that the bad frame added nothing.
        link.slowData(good);
        assertTrue(link.await(() -> listHas(fragment, "WHOLE"), 15000));
        assertEquals(before + 1, fragment.items.size());
        assertTrue(!listHas(fragment, "BROKEN"));
    }

    @Test
    public void aSendTheRadioRefusesEndsInTheSendErrorWhenCancelled() throws Exception {
        // Without the slow-data command in the radio's table, the radio refuses every send.
        TextTransferFragment fragment = connectAndOpen(false);
        fragment.messageInput.setText("HELLO");
        fragment.rootView.findViewById(0x7f09033a).performClick();
        assertTrue(link.await(() -> fragment.checkDialog != null && fragment.checkDialog.isShowing(), 10000));
        fragment.checkDialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // the radio answers NG to the slow data: the app tries again while the progress shows
        assertTrue(link.await(() -> fragment.progressDialog != null && fragment.progressDialog.isShowing(), 5000));
        // After a full second the progress still shows, so the refusal on its own does not end the
        // send.
        link.idle(1000);
        assertTrue(fragment.progressDialog.isShowing());
        // Cancelling the progress is the only step that ends this send.
        fragment.progressDialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();

        String error = activity.getString(co.jp.brisarix.rs_ms1a.R.string.common_dlg_msg_send_error);
        // Waits for a showing dialog whose views contain the send-error text.
        assertTrue(link.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), error), 10000));
        // After the cancel nothing is listed or stored, and the typed text stays for another try.
        assertTrue(!fragment.progressDialog.isShowing());
        assertTrue(!listHas(fragment, "HELLO"));
        assertEquals(0, rows());
        assertEquals("HELLO", fragment.messageInput.getText().toString());
    }

    @Test
    public void aRadioOutsideDvGetsTheWarningAndNothingIsSent() throws Exception {
        TextTransferFragment fragment = connectAndOpen();
        // the main side (00) is in FM: the mode read before a send answers side, mode, data mode, filter
        link.radio.set(new byte[] {CivCommandEnum.CivCmdModeMainSub.bytes[0], 0x00}, new byte[] {0x05, 0x00, 0x01});
        // The mode answer set above applies to this send, since the app reads the mode before
        // sending.
        fragment.messageInput.setText("HELLO");
        fragment.rootView.findViewById(0x7f09033a).performClick();

        String warning = activity.getString(co.jp.brisarix.rs_ms1a.R.string.SubPTT_OperationWarning);
        assertTrue(link.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), warning), 10000));
        // The confirmation never shows, so the warning stops the send before that step.
        assertTrue(fragment.checkDialog == null || !fragment.checkDialog.isShowing());
        // No slow-data set command reached the radio at any point in the test.
        for (byte[][] set : link.radio.receivedSets()) {
            assertTrue(!Arrays.equals(CivCommandEnum.CivCmdDvSlowDataTx.bytes, set[0]));
        }
    }

    @Test
    public void theDvModeCheckHoldsForTheSecondMessage() throws Exception {
        // The first send runs while the radio refuses the mode read, so it goes out.
        TextTransferFragment fragment = connectAndOpen();
        fragment.messageInput.setText("HELLO");
        fragment.rootView.findViewById(0x7f09033a).performClick();
        assertTrue(link.await(() -> fragment.checkDialog != null && fragment.checkDialog.isShowing(), 10000));
        fragment.checkDialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(link.await(() -> listHas(fragment, "HELLO"), 15000));

        // then the main side goes to FM: the second message gets the warning and is not sent
        link.radio.set(new byte[] {CivCommandEnum.CivCmdModeMainSub.bytes[0], 0x00}, new byte[] {0x05, 0x00, 0x01});
        fragment.messageInput.setText("AGAIN");
        fragment.rootView.findViewById(0x7f09033a).performClick();
        String warning = activity.getString(co.jp.brisarix.rs_ms1a.R.string.SubPTT_OperationWarning);
        assertTrue(link.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), warning), 10000));
        // Only the first message is stored; the warning kept the second one out of the history.
        assertEquals(1, rows());
    }

    @Test
    public void sendingWithNoRadioAsksToConnect() throws Exception {
        // No RadioLink is created here, so the app has no radio.
        activity = (MainActivity) AppStart.launch();
        // Opens the screen directly instead of through the drawer entry.
        activity.switchFragment(MyMenu.TEXT_TRANSFER);
        // Two seconds of main-looper time let the fragment attach before shown() is read.
        org.robolectric.shadows.ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
        TextTransferFragment fragment = (TextTransferFragment) shown();
        fragment.messageInput.setText("HELLO");
        fragment.rootView.findViewById(0x7f09033a).performClick();
        org.robolectric.shadows.ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        // The prompt is recognised by the string whose id RadioDataUtils.getThemeId returns.
        assertTrue(shows(dialog.getWindow().getDecorView(), activity.getString(RadioDataUtils.getThemeId())));
    }
}
