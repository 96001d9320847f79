/*
 * Tests the receive history end to end. Each test starts the app afresh, connects a RadioLink
 * posing as an IC-9700, and feeds it DV call-sign frames through receiveCall. The app stores each
 * frame as a row of the ElviVio table. The tests check those rows directly through rows(), and
 * through the history screen reached by openHistory: its list, detail pages, map hand-off, the
 * call-sign search dialog opened by openSearch, row selection and deletion, and the long-press
 * menu. The app's background work is waited on with link.await polls.
 */
package elvivio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;

import app.radio.HistoryEntry;
import app.settings.ApplicationSettingsFragment;
import co.jp.brisarix.rs_ms1a.AppStart;
import co.jp.brisarix.rs_ms1a.CivCommandEnum;
import co.jp.brisarix.rs_ms1a.R;
import co.jp.brisarix.rs_ms1a.app.AppDatabaseHelper;
import co.jp.brisarix.rs_ms1a.approot.MainActivity;
import co.jp.brisarix.rs_ms1a.approot.MyMenu;
import co.jp.brisarix.rs_ms1a.data.RadioInformation;
import co.jp.brisarix.rs_ms1a.elvivio.ElviVioFragment;
import co.jp.brisarix.rs_ms1a.elvivio.ElviVioFragment2;
import co.jp.brisarix.rs_ms1a.elvivio.ElviVioPagerAdapter;
import co.jp.brisarix.rs_ms1a.map.online.MapMainFragment;
import host.RadioLink;

/**
 * Receive history: DV calls the radio stand-in reports become ElviVio rows, shown by the RX history entry,
 * searched by call sign and deleted from the selection.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ElviVioTest {
    private MainActivity activity;
    /**
     * Created in setUp and closed in tearDown; it stays null if setUp fails before creating it.
     */
    private RadioLink link;

    @Before
    public void setUp() throws Exception {
        AppStart.endProcess();
        activity = (MainActivity) AppStart.launch();
        link = new RadioLink(RadioInformation.RADIO_INFO.IC9700);
        // Sets the reply the radio gives to a frequency read, before the link connects.
        link.radio.set(CivCommandEnum.CivCmdFreqRead.bytes, new byte[] {0x00, 0x00, 0x50, 0x45, 0x01});
        link.connect(activity, 15000);
    }

    @After
    public void tearDown() {
        if (link != null) {
            link.close();
        }
    }

    /**
     * Returns exactly length bytes: the ASCII text left-aligned and padded with spaces, as the
     * frame's fixed fields need. "JA1AAA" with 8 gives "JA1AAA" plus two spaces, and "ID51" with 4
     * fills its field exactly. Text longer than length makes arraycopy throw.
     */
    private static byte[] pad(String text, int length) {
        byte[] out = new byte[length];
        java.util.Arrays.fill(out, (byte) ' ');
        byte[] bytes = text.getBytes(StandardCharsets.US_ASCII);
        System.arraycopy(bytes, 0, out, 0, bytes.length);
        return out;
    }

    /** The radio's DV RX call sign transceive data: flags, header 2, caller, memo, called, RX RPT1, RX RPT2. */
    private void receiveCall(String caller, String called) {
        // Builds a 38-byte frame: 2 zero bytes, then five padded fields of 8, 4, 8, 8 and 8 bytes.
        // The memo is always ID51 and the repeaters are always JP1YIU A and G, so only the caller
        // and the called station vary.
        java.io.ByteArrayOutputStream data = new java.io.ByteArrayOutputStream();
        data.write(0);
        data.write(0);
        data.write(pad(caller, 8), 0, 8);
        data.write(pad("ID51", 4), 0, 4);
        data.write(pad(called, 8), 0, 8);
        data.write(pad("JP1YIU A", 8), 0, 8);
        data.write(pad("JP1YIU G", 8), 0, 8);
        link.transceive(CivCommandEnum.CivCmdDvRxCallSignTrans, data.toByteArray());
    }

    private int rows() {
        // Counts the stored rows straight from the database, independent of what the screen shows.
        try (Cursor c = AppDatabaseHelper.getInstance(activity).getReadableDatabase().rawQuery("select count(*) from ElviVio", null)) {
            c.moveToFirst();
            return c.getInt(0);
        }
    }

    private ElviVioFragment openHistory() {
        AppStart.openEntry(activity, MyMenu.RECEIVE_HISTORY);
        // This wait's result is ignored; the check that follows fails with the fragment actually
        // found.
        link.await(() -> activity.getSupportFragmentManager().findFragmentById(co.jp.brisarix.rs_ms1a.R.id.rightframe) instanceof ElviVioFragment, 5000);
        Fragment shown = activity.getSupportFragmentManager().findFragmentById(co.jp.brisarix.rs_ms1a.R.id.rightframe);
        assertTrue("RX history entry opens ElviVioFragment, not " + shown, shown instanceof ElviVioFragment);
        ElviVioFragment fragment = (ElviVioFragment) shown;
        // Waits until loading has finished: the progress dialog is cleared and the history list
        // exists.
        assertTrue(link.await(() -> fragment.progressDialog == null && fragment.historyList != null, 8000));
        return fragment;
    }

    private void receiveTwoCalls() {
        receiveCall("JA1AAA", "CQCQCQ");
        // Each receiveCall is followed by a wait for its row. A second frame sent before the first
        // is stored would make the count checks unreliable.
        assertTrue(link.await(() -> rows() == 1, 20000));
        receiveCall("JH3BBB", "JA1AAA");
        assertTrue(link.await(() -> rows() == 2, 8000));
    }

    /** The history menu's item shows the text. */
    private void assertShows(ElviVioFragment fragment, int item, int text) {
        // Menu items are addressed by their position in the fragment's menu.
        assertTrue(fragment.menu.getItem(item).isVisible());
        assertEquals(activity.getString(text), fragment.menu.getItem(item).getTitle().toString());
    }

    private Dialog openSearch(ElviVioFragment fragment, String callsign) {
        // Menu item 2 opens the search dialog. The short idles let the dialog show, and then let
        // the search run after OK.
        fragment.onOptionsItemSelected(new RoboMenuItem(2));
        link.idle(200);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(2131296472)).setText(callsign);
        dialog.findViewById(android.R.id.button1).performClick();
        link.idle(200);
        return dialog;
    }

    @Test
    public void twoReceivedCallsBecomeTwoRowsInTheList() {
        receiveTwoCalls();
        ElviVioFragment fragment = openHistory();
        assertEquals(2, fragment.historyList.size());
        ListView list = fragment.listView;
        assertEquals(2, list.getAdapter().getCount());
        // The newest row comes first, so the second call, JH3BBB to JA1AAA, is at index 0.
        HistoryEntry newest = (HistoryEntry) fragment.historyList.get(0);
        assertEquals("JH3BBB", newest.caller);
        assertEquals("JA1AAA", newest.called);
        assertEquals("JP1YIU A", newest.rxRpt1);
    }

    @Test
    public void mapButtonOfADetailPageMovesTheMapToTheStationOnceTheMapIsReady() {
        receiveCall("JA1AAA", "CQCQCQ");
        assertTrue(link.await(() -> rows() == 1, 20000));
        // the call's D-PRS position
        AppDatabaseHelper.getInstance(activity).getWritableDatabase().execSQL("update ElviVio set latitude = '35.700000', longitude = '139.700000'");
        ListView list = openHistory().listView;
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertTrue(link.await(() -> activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof ElviVioFragment2, 5000));
        ((ElviVioFragment2) activity.getSupportFragmentManager().findFragmentById(R.id.container)).viewPager.findViewById(2131296773).performClick();
        assertTrue(link.await(() -> activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof MapMainFragment, 10000));
        try {
            // Play services would call back here; the map calls after the map-ready broadcast need it
            ((MapMainFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container)).onMapReady(null);
        } catch (NullPointerException expected) {
        }
        assertTrue(link.await(() -> {
            // Iterates over a copy of the broadcast list. The first intent with the move action
            // decides: if its extras are not 35.7 and 139.7, the poll returns false and is
            // repeated until the 5 s run out.
            for (Intent intent : new java.util.ArrayList<>(shadowOf(activity.getApplication()).getBroadcastIntents())) {
                if ("co.jp.brisarix.rs_ms1a.map.online.move.from.rx.history".equals(intent.getAction())) {
                    return intent.getDoubleExtra("intent_key_lat_flag", 0) == 35.7 && intent.getDoubleExtra("intent_key_lng_flag", 0) == 139.7;
                }
            }
            return false;
        }, 5000));
    }

    @Test
    public void detailPageOfAnObjectWithoutPhgCodesOpens() {
        receiveCall("JA1AAA", "CQCQCQ");
        assertTrue(link.await(() -> rows() == 1, 20000));
        // a D-PRS object without PHG data: each code is 10
        AppDatabaseHelper.getInstance(activity).getWritableDatabase().execSQL("update ElviVio set gps_type = 'object', object_name = 'TOWER', power = '10', height = '10', gain = '10', dir = '10'");
        ListView list = openHistory().listView;
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertTrue(link.await(() -> activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof ElviVioFragment2, 5000));
        link.idle(500);
        // The detail pager must build its single page even though every PHG code is 10.
        assertEquals(1, ((ElviVioFragment2) activity.getSupportFragmentManager().findFragmentById(R.id.container)).viewPager.getChildCount());
    }

    @Test
    public void aWeatherReportsWindSpeedShowsInTheWindSpeedUnit() {
        receiveCall("JA1AAA", "CQCQCQ");
        assertTrue(link.await(() -> rows() == 1, 20000));
        AppDatabaseHelper.getInstance(activity).getWritableDatabase().execSQL("update ElviVio set gps_type = 'weather', windspd = '5'");
        ListView list = openHistory().listView;
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertTrue(link.await(() -> activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof ElviVioFragment2, 5000));
        link.idle(500);
        ElviVioPagerAdapter page = (ElviVioPagerAdapter) ((ElviVioFragment2) activity.getSupportFragmentManager().findFragmentById(R.id.container)).viewPager.getAdapter();
        // The stored value 5 is expected shown as "5.0" followed by the first entry of the unit
        // string array.
        assertEquals("5.0 " + activity.getResources().getStringArray(2130903055)[0], page.windSpeedText.getText().toString());
    }

    @Test
    public void aDetailPageReloadedAfterAnImportKeepsTheCallersSuffix() {
        receiveCall("JA1AAA", "CQCQCQ");
        assertTrue(link.await(() -> rows() == 1, 20000));
        ListView list = openHistory().listView;
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertTrue(link.await(() -> activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof ElviVioFragment2, 5000));
        link.idle(500);
        ElviVioFragment2 detail = (ElviVioFragment2) activity.getSupportFragmentManager().findFragmentById(R.id.container);
        // Restricting the broadcast to the app's own package delivers it to the app's receivers.
        // The reload it triggers must keep the memo ID51 from receiveCall, shown after a slash.
        activity.sendBroadcast(new Intent("co.jp.brisarix.rs_ms1a.approot.import.complete.repeater").setPackage(activity.getPackageName()));
        link.idle(500);
        assertEquals("/ID51", ((ElviVioPagerAdapter) detail.viewPager.getAdapter()).callsignPrefix.getText().toString());
    }

    @Test
    public void backOnADetailPageLeavesItAndTheAppRuns() {
        receiveCall("JA1AAA", "CQCQCQ");
        assertTrue(link.await(() -> rows() == 1, 20000));
        ElviVioFragment fragment = openHistory();
        fragment.listView.performItemClick(fragment.listView.getChildAt(0), 0, 0);
        link.idle(500);
        // Tapping a row puts the detail page in the container frame, and back must empty that
        // frame again.
        assertNotNull(activity.getSupportFragmentManager().findFragmentById(co.jp.brisarix.rs_ms1a.R.id.container));
        activity.onBackPressed();
        link.idle(1000);
        assertFalse(activity.isFinishing());
        assertNull(activity.getSupportFragmentManager().findFragmentById(co.jp.brisarix.rs_ms1a.R.id.container));
        // After back, the current menu reads DR_MODE, even though the history entry was opened.
        assertEquals(MyMenu.DR_MODE, activity.currentMenu);
    }

    @Test
    public void noCallIsRecordedWhileTheReceiveHistoryLogIsOff() {
        AppStart.openEntry(activity, MyMenu.APP_SETTING);
        // The settings screen's gpsCheck box switches the history log. It starts checked, and the
        // first click turns it off.
        CheckBox log = ((ApplicationSettingsFragment) activity.getSupportFragmentManager().findFragmentById(co.jp.brisarix.rs_ms1a.R.id.rightframe)).gpsCheck;
        assertTrue(log.isChecked());
        log.performClick();
        assertFalse(log.isChecked());
        receiveCall("JA1AAA", "CQCQCQ");
        // The recorder's latest entry shows that the app handled the first call even with logging
        // off. The single row counted later therefore proves that only the second call was stored.
        assertTrue(link.await(() -> "JA1AAA".equals(activity.historyRecorder.entry.caller), 20000));
        log.performClick();
        receiveCall("JH3BBB", "CQCQCQ");
        assertTrue(link.await(() -> "JH3BBB".equals(activity.historyRecorder.entry.caller), 8000));
        assertEquals(1, rows());
        assertEquals("JH3BBB", ((HistoryEntry) openHistory().historyList.get(0)).caller);
    }

    @Test
    public void searchByCallsignFindsOne() {
        receiveTwoCalls();
        ElviVioFragment fragment = openHistory();
        // called is also searched: JA1AAA is the caller of one call and the called station of the other
        Dialog dialog = openSearch(fragment, "jh3");
        assertFalse(dialog.isShowing());
        assertNotNull(fragment.searchFilter);
        assertTrue(link.await(() -> fragment.progressDialog == null && fragment.historyList.size() == 1, 8000));
        assertEquals("JH3BBB", ((HistoryEntry) fragment.historyList.get(0)).caller);
        // While a filter is set, menu item 3 offers clearing the search.
        assertShows(fragment, 3, R.string.rx_history_menu_clear_search);
    }

    @Test
    public void deletingTheSelectedRowsRemovesThem() {
        receiveTwoCalls();
        ElviVioFragment fragment = openHistory();
        assertShows(fragment, 4, R.string.rx_history_menu_select);
        // Item 4 enters selection mode; items 5 and 6 then offer unchecking all and ending the
        // selection.
        fragment.onOptionsItemSelected(new RoboMenuItem(4));
        assertTrue(link.await(() -> fragment.progressDialog == null, 8000));
        assertTrue(fragment.selectionMode);
        assertShows(fragment, 5, R.string.rx_history_menu_uncheck_all);
        assertShows(fragment, 6, R.string.rx_history_menu_end_selection);
        ListView list = fragment.listView;
        // Row 0 is the newest call, JH3BBB, so after deleting it only JA1AAA should remain.
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertEquals(1, fragment.selectedPositions.size());
        // Item 0 asks for deletion, and the confirmation dialog's positive button carries it out.
        fragment.onOptionsItemSelected(new RoboMenuItem(0));
        link.idle(200);
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        assertTrue(link.await(() -> rows() == 1 && fragment.progressDialog == null && !fragment.selectionMode, 8000));
        assertTrue(link.await(() -> fragment.historyList.size() == 1, 8000));
        assertEquals("JA1AAA", ((HistoryEntry) fragment.historyList.get(0)).caller);
    }

    @Test
    public void emptySearchFieldShowsEveryRow() {
        receiveTwoCalls();
        ElviVioFragment fragment = openHistory();
        Dialog dialog = openSearch(fragment, "");
        assertFalse(dialog.isShowing());
        // An empty field still sets a filter, with an empty call sign, and every row stays listed.
        assertEquals("", fragment.searchFilter.callsign);
        assertTrue(link.await(() -> fragment.progressDialog == null, 8000));
        assertEquals(2, fragment.historyList.size());
    }

    @Test
    public void searchWithAMarkIsRefused() {
        receiveTwoCalls();
        ElviVioFragment fragment = openHistory();
        Dialog dialog = openSearch(fragment, "JA1-AAA");
        // the error message is shown over the search dialog, which stays open; no filter is set
        assertTrue(dialog.isShowing());
        // The latest dialog is the error message, not the search dialog, which stays open
        // underneath it.
        assertTrue(ShadowDialog.getLatestDialog() != dialog);
        assertNull(fragment.searchFilter);
        assertEquals(2, fragment.historyList.size());
    }

    @Test
    public void aLongPressedRowOffersTheStationMenu() {
        receiveTwoCalls();
        ElviVioFragment fragment = openHistory();
        ListView list = fragment.listView;
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
        link.idle(300);
        ListView menu = ShadowDialog.getLatestDialog().findViewById(co.jp.brisarix.rs_ms1a.R.id.list_menu);
        assertTrue(menu.getAdapter().getCount() > 0);
        // Every entry of the station menu must be laid out as a row: the adapter count equals the
        // list's child count.
        assertEquals(menu.getAdapter().getCount(), menu.getChildCount());
    }
}
