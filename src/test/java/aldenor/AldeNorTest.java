/*
 * Robolectric tests for the HAM_SETTING screen. Each test resets the process, launches
 * MainActivity through AppStart by reflection, connects a RadioLink whose radio holds preset
 * values and opens the screen. It then checks what is shown, what is stored, or what the radio
 * holds after a pick. Waiting is done by pumping the main looper in short slices or by RadioLink's
 * await and idle, because screen switches are posted and radio writes finish later.
 */
package aldenor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.lang.reflect.Method;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import app.approot.tasks.MainDialogClickListener;
import app.callbacks.RadioDataUtils;
import app.radio.ChannelSettings;
import app.ui.handlers.DialogDismisser;
import co.jp.brisarix.rs_ms1a.CivCommandEnum;
import co.jp.brisarix.rs_ms1a.CommonEnum;
import co.jp.brisarix.rs_ms1a.R;
import co.jp.brisarix.rs_ms1a.app.AppDatabaseHelper;
import co.jp.brisarix.rs_ms1a.approot.MainActivity;
import co.jp.brisarix.rs_ms1a.approot.MyMenu;
import co.jp.brisarix.rs_ms1a.data.RadioInformation;
import host.RadioLink;

/** The HAM_SETTING screen (DV / GPS data settings): read from and written to the radio stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AldeNorTest {
    private static final RadioInformation.RADIO_INFO MODEL = RadioInformation.RADIO_INFO.IC9700;
    /**
     * Messages are kept on the radio as Shift_JIS bytes; the tests encode and decode them with
     * this charset.
     */
    private static final Charset SJIS = Charset.forName("Shift_JIS");
    private RadioLink link;

    @Before
    public void freshProcess() {
        // each test starts the app as a new process does
        co.jp.brisarix.rs_ms1a.AppStart.endProcess();
    }

    @After
    public void tearDown() {
        if (link != null) {
            // unplug, so that the app stops talking to the radio before the next test starts
            link.detach();
            // Gives the detach time to be handled before the link is closed.
            link.idle(1000);
            link.close();
        }
    }

    /**
     * Calls AppStart.launch by reflection and returns the activity it starts.
     */
    static MainActivity launch() throws Exception {
        Method m = Class.forName("co.jp.brisarix.rs_ms1a.AppStart").getDeclaredMethod("launch");
        m.setAccessible(true);
        return (MainActivity) m.invoke(null);
    }

    static void idle(long millis) {
        // Runs the main looper in 50 ms slices with short sleeps until the wall-clock time is up,
        // so posted tasks and background threads both make progress. An interrupt ends the wait
        // early.
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /** Taps the drawer entry and lets the app's delayed screen switch run until the screen is shown. */
    static AldeNorFragment open(MainActivity activity) throws Exception {
        Method m = Class.forName("co.jp.brisarix.rs_ms1a.AppStart").getDeclaredMethod("openEntry", MainActivity.class, MyMenu.class);
        m.setAccessible(true);
        m.invoke(null, activity, MyMenu.HAM_SETTING);
        // Polls up to 100 times with idle(50) between tries, which is at least five seconds, until
        // an AldeNorFragment has a view.
        for (int i = 0; i < 100; i++) {
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                if (f instanceof AldeNorFragment && f.getView() != null) {
                    return (AldeNorFragment) f;
                }
            }
            idle(50);
        }
        throw new AssertionError("HAM_SETTING screen not shown");
    }

    private void radioHolds() {
        // Each value is set under the command bytes the app reads. The message is padded to 20
        // characters before it is encoded.
        link.radio.set(CivCommandEnum.CivCmdTxPower.bytes, new byte[] {0x02, 0x55});
        link.radio.set(CivCommandEnum.CivCmdDvDataTx.bytes, CommonEnum.DvDataTx.Ptt.bytes);
        link.radio.set(CivCommandEnum.CivCmdGpsSelect.bytes, CommonEnum.GpsSelect.Manual.bytes);
        link.radio.set(CivCommandEnum.CivCmdGpsTxMode.bytes, CommonEnum.GpsTxMode.Dprs.bytes);
        link.radio.set(CivCommandEnum.CivCmdDvTxMessage.bytes, String.format("%-20s", "CQ FROM TOKYO").getBytes(SJIS));
        link.radio.set(CivCommandEnum.CivCmdDvFastData.bytes, CommonEnum.DvFastData.On.bytes);
        // the own call sign (8) + memo (4) the app reads once connected
        link.radio.set(CivCommandEnum.CivCmdDvMyCallSign.bytes, "JA1ABC  TEST".getBytes(SJIS));
    }

    /** Connects the stand-in, opens the screen and waits until the values read from the radio are shown. */
    private AldeNorFragment openConnected() throws Exception {
        // The radio holds its values before connect, so the app's first reads after connecting
        // already see them.
        MainActivity activity = launch();
        link = new RadioLink(MODEL);
        radioHolds();
        link.connect(activity, 30000);
        // the app's connect sequence ends with reading the own call sign: the user opens the screen after it
        assertTrue("own call sign not read", link.await(() -> "JA1ABC".equals(ChannelSettings.getInstance().memoryName), 20000));
        idle(500);
        AldeNorFragment fragment = open(activity);
        // progressDialog goes back to null once the screen has finished reading from the radio.
        assertTrue("settings not read", link.await(() -> fragment.progressDialog == null, 20000));
        link.idle(300);
        return fragment;
    }

    /**
     * Depth-first search that returns the first ListView found, or null if there is none.
     */
    static ListView findList(View v) {
        if (v instanceof ListView) return (ListView) v;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                ListView l = findList(g.getChildAt(i));
                if (l != null) return l;
            }
        }
        return null;
    }

    static void texts(View v, List<String> out) {
        // Collects the text of every TextView in view order, including buttons, since Button
        // extends TextView.
        if (v instanceof TextView) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) texts(g.getChildAt(i), out);
        }
    }

    static List<String> texts(Dialog dialog) {
        List<String> out = new ArrayList<>();
        texts(dialog.getWindow().getDecorView(), out);
        return out;
    }

    static void tap(ListView list, int position) {
        // performItemClick needs a view, so a fresh one is taken from the adapter, and the
        // position is also used as the item id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    static String label(Fragment f, int resId) {
        return f.getString(resId);
    }

    @Test
    public void theScreenShowsTheRadiosValues() throws Exception {
        AldeNorFragment fragment = openConnected();
        assertEquals(label(fragment, CommonEnum.DvDataTx.Ptt.labelResId), fragment.txMode.getText().toString());
        assertEquals(label(fragment, CommonEnum.GpsSelect.Manual.labelResId), fragment.gpsMode.getText().toString());
        // The GPS TX mode value is shown in the field named txPower.
        assertEquals(label(fragment, CommonEnum.GpsTxMode.Dprs.labelResId), fragment.txPower.getText().toString());
        assertEquals("CQ FROM TOKYO", fragment.selectedMessage.getText().toString());
        assertTrue(fragment.autoCheck.isChecked());
        // the radio holds 02 55: 255 of the IC-9700's 0-255 scale
        assertEquals("100%", fragment.headerView.getText().toString());
    }

    @Test
    public void aNewTxMessageIsStoredAndWrittenToTheRadio() throws Exception {
        AldeNorFragment fragment = openConnected();
        // Opens the message list, then its edit dialog, types a new message and confirms it.
        fragment.view.findViewById(R.id.connect_choice_txSelectMessage).performClick();
        link.idle(200);
        fragment.dialog.findViewById(R.id.edit_message_list_edit_layout).performClick();
        link.idle(200);
        assertTrue(fragment.editMessageDialog.isShowing());
        fragment.editText.setText("HELLO D-STAR");
        fragment.editMessageDialog.getButton(Dialog.BUTTON_POSITIVE).performClick();
        link.idle(300);

        Cursor cursor = AppDatabaseHelper.getInstance(fragment.getActivity()).getReadableDatabase()
                .query("TXMessageHistory", null, "dv_send_message = ?", new String[] {"HELLO D-STAR"}, null, null, null);
        assertEquals(1, cursor.getCount());
        cursor.close();

        // the list comes back with the new message: pick it and write it to the radio
        int row = -1;
        for (int i = 0; i < fragment.messages.size(); i++) {
            if ("HELLO D-STAR".equals(((TxMessageEntry) fragment.messages.get(i)).message)) row = i;
        }
        // row > 0 also requires the new message not to be the first row of the list.
        assertTrue("new message not listed", row > 0);
        tap(fragment.table, row);
        link.idle(200);
        // Item 0 of the row's action list writes the message to the radio; the edit test picks
        // item 1 instead.
        tap(fragment.messageDialog.getListView(), 0);
        assertTrue("not written", link.await(() -> {
            byte[] held = link.radio.get(CivCommandEnum.CivCmdDvTxMessage.bytes);
            return held != null && new String(held, SJIS).trim().equals("HELLO D-STAR");
        }, 10000));
        link.await(() -> fragment.progressDialog == null || !fragment.progressDialog.isShowing(), 5000);
        link.idle(300);
        assertEquals("HELLO D-STAR", fragment.selectedMessage.getText().toString());
        // After the write, the message also shows in the screen and in the shared settings.
        assertEquals("HELLO D-STAR", fragment.settings.callsignBuffer);
    }

    @Test
    public void anEditedTxMessageIsStoredWithoutTheSpacesAroundIt() throws Exception {
        AldeNorFragment fragment = openConnected();
        fragment.view.findViewById(R.id.connect_choice_txSelectMessage).performClick();
        link.idle(200);
        fragment.dialog.findViewById(R.id.edit_message_list_edit_layout).performClick();
        link.idle(200);
        fragment.editText.setText("HELLO D-STAR");
        fragment.editMessageDialog.getButton(Dialog.BUTTON_POSITIVE).performClick();
        link.idle(300);
        int row = -1;
        for (int i = 0; i < fragment.messages.size(); i++) {
            if ("HELLO D-STAR".equals(((TxMessageEntry) fragment.messages.get(i)).message)) row = i;
        }
        // edit it: the text is checked trimmed, so it is stored trimmed, as a new message is
        tap(fragment.table, row);
        link.idle(200);
        tap(fragment.messageDialog.getListView(), 1);
        link.idle(200);
        // Trailing spaces are typed here, and the query below looks for the trimmed text.
        fragment.editText.setText("HELLO EDITED   ");
        fragment.editMessageDialog.getButton(Dialog.BUTTON_POSITIVE).performClick();
        link.idle(300);

        Cursor cursor = AppDatabaseHelper.getInstance(fragment.getActivity()).getReadableDatabase()
                .query("TXMessageHistory", null, "dv_send_message = ?", new String[] {"HELLO EDITED"}, null, null, null);
        assertEquals(1, cursor.getCount());
        cursor.close();
    }

    @Test
    public void theGpsTxModeListOffersTheGpsTxModesAndWritesTheChosenOne() throws Exception {
        AldeNorFragment fragment = openConnected();
        fragment.view.findViewById(R.id.connect_choice_txPower).performClick();
        link.idle(200);
        ListView list = findList(fragment.dialog.getWindow().getDecorView());
        assertNotNull(list);
        // Three modes are listed, and the row checked at first is the one for the mode the radio
        // holds.
        assertEquals(3, list.getCount());
        List<String> shown = texts(fragment.dialog);
        assertTrue(shown.contains(label(fragment, CommonEnum.GpsTxMode.Off.labelResId)));
        assertTrue(shown.contains(label(fragment, CommonEnum.GpsTxMode.Nmea.labelResId)));
        // the radio's mode (D-PRS) is the checked row
        assertEquals(1, list.getCheckedItemPosition());

        tap(list, 2);
        assertTrue("not written", link.await(() -> java.util.Arrays.equals(CommonEnum.GpsTxMode.Nmea.bytes,
                link.radio.get(CivCommandEnum.CivCmdGpsTxMode.bytes)), 10000));
        link.await(() -> fragment.progressDialog == null || !fragment.progressDialog.isShowing(), 5000);
        link.idle(500);
        // The text of any dialog2 still showing becomes the failure message, so an error dialog is
        // visible in the report.
        String shownDialog = fragment.dialog2 != null && fragment.dialog2.isShowing() ? texts(fragment.dialog2).toString() : "";
        assertEquals(shownDialog, label(fragment, CommonEnum.GpsTxMode.Nmea.labelResId), fragment.txPower.getText().toString());
    }

    @Test
    public void aSuccessfulPickClosesTheList() throws Exception {
        AldeNorFragment fragment = openConnected();
        // DV data TX, GPS select, GPS TX mode: each pick is written to the radio, then its list closes
        for (int row : new int[] {R.id.connect_choice_txMode, R.id.connect_choice_gpsSelect, R.id.connect_choice_txPower}) {
            fragment.view.findViewById(row).performClick();
            link.idle(200);
            Dialog list = fragment.dialog;
            tap(findList(list.getWindow().getDecorView()), 0);
            assertTrue(link.await(() -> fragment.progressDialog == null, 10000));
            link.idle(200);
            assertFalse(list.isShowing());
        }
    }

    @Test
    public void anUnansweredWriteStillClosesTheProgress() throws Exception {
        AldeNorFragment fragment = openConnected();
        // the radio stops answering: frames to another address get no reply
        link.radio.address = (byte) 0x01;
        fragment.autoCheck.performClick();
        // The progress must still go back to null within the wait, both for this checkbox write
        // and for the list pick below.
        assertTrue(link.await(() -> fragment.progressDialog == null, 10000));
        // a GPS select pick too
        fragment.view.findViewById(R.id.connect_choice_gpsSelect).performClick();
        link.idle(200);
        tap(findList(fragment.dialog.getWindow().getDecorView()), 0);
        assertTrue(link.await(() -> fragment.progressDialog == null, 10000));
    }

    @Test
    public void withNoRadioAChangeGetsTheNotConnectedError() throws Exception {
        MainActivity activity = launch();
        // the model is chosen in the start-up chooser, but no radio is plugged in
        DialogDismisser chooser = new DialogDismisser(activity, (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE));
        // Here the chooser position is the model index minus one; rememberSelection stores the
        // choice.
        chooser.position = MODEL.index - 1;
        chooser.rememberSelection = true;
        // onClick is called directly with a null dialog, so no chooser is ever shown.
        new MainDialogClickListener(activity, chooser, 0).onClick(null, 0);
        idle(500);
        AldeNorFragment fragment = open(activity);
        String notConnected = fragment.getString(RadioDataUtils.getThemeId());
        // Opening the screen with no radio connected shows the not-connected dialog at once.
        assertTrue(fragment.dialog2.isShowing());
        assertTrue(texts(fragment.dialog2).contains(notConnected));
        fragment.dialog2.getButton(Dialog.BUTTON_POSITIVE).performClick();
        idle(200);
        CharSequence before = fragment.txPower.getText();

        fragment.view.findViewById(R.id.connect_choice_txPower).performClick();
        idle(200);
        tap(findList(fragment.dialog.getWindow().getDecorView()), 2);
        idle(300);
        assertTrue(fragment.dialog2.isShowing());
        assertTrue(texts(fragment.dialog2).contains(notConnected));
        // The field keeps its old text and no progress dialog is left showing.
        assertEquals(before.toString(), fragment.txPower.getText().toString());
        assertTrue(fragment.progressDialog == null || !fragment.progressDialog.isShowing());
    }
}
