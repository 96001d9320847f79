/*
 * Checks the online map fragment's own logic: each test launches the app, picks IC-9700 in the
 * start-up chooser, opens the MAP entry and works the fragment through its menu handlers, search
 * button and dialogs. Repeaters are written straight into the repeater table and calls into the
 * ElviVio table. Results are read from fragment fields such as the marker groups, the search
 * result dialog's data and the shared preferences. Only the own-position test plugs in a
 * RadioLink, so tearDown closes a link only when one was made.
 */
package map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import app.approot.tasks.MainDialogClickListener;
import app.offlinemap.MapDialogFragment;
import app.ui.handlers.DialogDismisser;
import app.radio.RepeaterEntry;
import co.jp.brisarix.rs_ms1a.AppStart;
import co.jp.brisarix.rs_ms1a.CivCommandEnum;
import co.jp.brisarix.rs_ms1a.R;
import co.jp.brisarix.rs_ms1a.app.AppDatabaseHelper;
import co.jp.brisarix.rs_ms1a.approot.MainActivity;
import co.jp.brisarix.rs_ms1a.approot.MyMenu;
import co.jp.brisarix.rs_ms1a.data.RadioInformation;
import co.jp.brisarix.rs_ms1a.data.RepeaterListTblCtl;
import co.jp.brisarix.rs_ms1a.map.online.MapMainFragment;
import co.jp.brisarix.rs_ms1a.map.online.MapPointItem;
import co.jp.brisarix.rs_ms1a.map.online.RepeaterMarkerData;
import host.RadioLink;

/**
 * The online map (drawer entry MAP). Google Play services is not on this host: the map view inflates but getMapAsync
 * never calls back, so googleMap stays null; the tests drive the fragment's own handlers (options menu, search button,
 * its dialogs) and check what the app builds around the map: repeater groups, search results, the own position.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MapMainFragmentTest {
    /**
     * Null unless openMap(true) ran.
     */
    private RadioLink link;
    private MainActivity activity;

    /** Each test is one app launch: the statics of the last one (the open database above all) go, as a process would. */
    @Before
    public void newProcess() {
        AppStart.endProcess();
    }

    @After
    public void tearDown() {
        if (link != null) {
            link.close();
        }
    }

    /**
     * Starts the app, picks the radio model in the start-up chooser (the model shows the MAP entry) and opens the map;
     * with a radio, the radio stand-in is plugged in and connected first.
     */
    private MapMainFragment openMap(boolean radio) throws Exception {
        // Launches after newProcess has cleared the previous launch, so the map works on a fresh
        // database.
        activity = (MainActivity) AppStart.launch();
        if (radio) {
            link = new RadioLink(RadioInformation.RADIO_INFO.IC9700);
            // Gives the simulated radio its position answer before connecting; the values checked
            // in ownPositionIsReadFromTheRadio come from these bytes.
            link.radio.set(CivCommandEnum.CivCmdMyPosition.bytes,
                    new byte[] {0x35, 0x30, 0x12, 0x34, 0x01, 0x01, 0x39, 0x45, 0x67, (byte) 0x80, 0x01});
            link.connect(activity, 15000);
        } else {
            // Without a radio, the same chooser steps as in RadioLink.connect store the model, so
            // both paths reach the map with the same model chosen.
            DialogDismisser chooser = new DialogDismisser(activity, activity.getWindowManager());
            chooser.position = RadioInformation.RADIO_INFO.IC9700.index - 1;
            chooser.rememberSelection = true;
            new MainDialogClickListener(activity, chooser, 0).onClick(null, 0);
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        }
        AppStart.openEntry(activity, MyMenu.MAP);
        // the drawer's menu task replaces the container's fragment on the main thread
        assertTrue(await(() -> activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof MapMainFragment, 10000));
        return (MapMainFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private static boolean await(BooleanSupplier condition, long millis) throws InterruptedException {
        // Each turn uses 50 ms of the budget, 30 ms of looper time plus a 20 ms sleep, so 10000
        // allows at most 200 turns; the condition is checked before the looper runs, so a
        // condition already true returns at once.
        for (long waited = 0; waited < millis; waited += 50) {
            if (condition.getAsBoolean()) {
                return true;
            }
            ShadowLooper.idleMainLooper(30, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        return condition.getAsBoolean();
    }

    private static RepeaterEntry repeater(String name, String call, String lat, String lng) {
        RepeaterEntry entry = new RepeaterEntry();
        // Apart from name, call sign and position, every field is the same for all entries, so the
        // groups can differ only by position.
        entry.groupName = "G";
        entry.repeaterName = name;
        entry.repeaterSubName = name.toLowerCase();
        entry.mode = "DV";
        entry.repeaterCallSign = call;
        entry.gatewayCallSign = "";
        entry.frequency = "439.010000";
        entry.duplicate = "DUP-";
        entry.tone = "OFF";
        entry.repeaterTone = "88.5Hz";
        entry.offset = "5.000000";
        entry.rpt1use = 1;
        entry.position = "Exact";
        entry.latitude = lat;
        entry.longitude = lng;
        entry.utcOffset = "+9:00";
        entry.band = "Band_430M";
        return entry;
    }

    private static void importRepeaters(Context context) {
        // the first start imports the bundled list; this list takes its place
        RepeaterListTblCtl table = new RepeaterListTblCtl(0);
        // Waits up to 100 times 50 ms for the bundled import to reach at least three rows, so
        // delAllData below does not run while the import is still adding rows.
        for (int i = 0; i < 100 && (table.getAllRepeaters(context) == null || table.getAllRepeaters(context).length < 3); i++) {
            AppStart.settle(50);
        }
        // In the new list Alpha and Beta share one position and Gamma has another, which gives the
        // two marker groups the grouping test expects.
        table.delAllData(context);
        table.saveRepeaters(context, new RepeaterEntry[] {
                repeater("Alpha", "JP1YAA A", "35.681236", "139.767125"),
                repeater("Beta", "JP1YBB A", "35.681236", "139.767125"),
                repeater("Gamma", "JP1YCC A", "34.702485", "135.495951")});
    }

    private static EditText findEditText(View view) {
        // Depth-first search that returns the first EditText found, so a dialog with a single
        // field needs no view id.
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = findEditText(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the search button, types the keyword and presses OK in the keyword dialog. */
    private void search(MapMainFragment fragment, String keyword) {
        // idleMainLooper with no time runs only what is due now, which is enough for the keyword
        // dialog to show.
        fragment.requireView().findViewById(R.id.map_search_button).performClick();
        ShadowLooper.idleMainLooper();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        findEditText(dialog.getWindow().getDecorView()).setText(keyword);
        // The positive button runs the search; the result dialog appears later, so callers wait
        // for searchResultDialog.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** The texts the latest dialog shows (its message is a TextView of its own view). */
    private static String dialogTexts() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        StringBuilder texts = new StringBuilder();
        // Returns an empty string when no dialog exists or the latest is dismissed, so a closed
        // message never matches.
        if (dialog != null && dialog.isShowing()) {
            collectTexts(dialog.getWindow().getDecorView(), texts);
        }
        return texts.toString();
    }

    private static void collectTexts(android.view.View view, StringBuilder texts) {
        // Buttons are TextViews too, so their labels are collected along with the title and
        // message; each text ends with a newline.
        if (view instanceof TextView) {
            texts.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                collectTexts(((android.view.ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    @Test
    public void repeatersAtOnePositionShareOneMarkerGroup() throws Exception {
        MapMainFragment fragment = openMap(false);
        importRepeaters(fragment.requireContext());

        // Turning DV repeater display on sets dvRepDisp to 1 once the markers are built.
        fragment.onOptionsItemSelected(new RoboMenuItem(R.id.map_menu_dv_rep_on));
        assertTrue(await(() -> fragment.dvRepDisp == 1, 10000));

        List<RepeaterMarkerData> groups = fragment.rptMarkerTempList;
        assertEquals(2, groups.size());
        // The groups come in no set order, so the pair is found by its two ids.
        RepeaterMarkerData pair = groups.get(0).id.size() == 2 ? groups.get(0) : groups.get(1);
        RepeaterMarkerData single = pair == groups.get(0) ? groups.get(1) : groups.get(0);
        // detail joins each repeater's name and sub name, each followed by '|'.
        assertEquals("Alpha|alpha|Beta|beta|", pair.detail);
        assertEquals(2, pair.callsigns.size());
        assertEquals("35.681236", pair.latitude);
        // ORing the two flag sets checks both at once: together they must equal 16 ORed with
        // dvModeFlag.
        assertEquals(16 | MapMainFragment.dvModeFlag, pair.bandFlags | pair.modeFlags);
        assertEquals("Gamma|gamma|", single.detail);
        assertEquals(1, fragment.getPrefs().getInt("pref_key_dv_rep_disp", 0));
    }

    @Test
    public void searchByCallSignFindsTheRepeaterAndTheHistoryEntry() throws Exception {
        MapMainFragment fragment = openMap(false);
        importRepeaters(fragment.requireContext());
        // The row's caller JP1YBB is the start of Beta's repeater call sign 'JP1YBB A', so one
        // keyword should match both tables.
        ContentValues heard = new ContentValues();
        heard.put("caller", "JP1YBB");
        heard.put("ssid", "");
        heard.put("gps_symbol", "");
        heard.put("rxrpt2", "");
        heard.put("frequency", "439.010000");
        heard.put("recvtime", "2026/12/13 10:00:00");
        heard.put("latitude", "35.700000");
        heard.put("longitude", "139.700000");
        AppDatabaseHelper.getInstance(fragment.requireContext()).getWritableDatabase().insert("ElviVio", null, heard);

        // The surrounding spaces test that the keyword is trimmed; the empty-search test relies on
        // the same trimming.
        search(fragment, " JP1YBB ");
        assertTrue(await(() -> fragment.searchResultDialog != null, 15000));

        List<?> results = (List<?>) ((MapDialogFragment) fragment.searchResultDialog).data;
        List<String> found = new ArrayList<>();
        for (Object result : results) {
            MapPointItem item = (MapPointItem) result;
            // Repeater results carry a caption and history results only a title; pairing each with
            // its latitude keeps a repeater hit and a history hit apart.
            found.add(item.caption != null ? item.caption + "@" + item.latitude : item.title + "@" + item.latitude);
        }
        // once: the search reads the repeater table alone, not the repeater markers as well
        assertEquals(found.toString(), 1, java.util.Collections.frequency(found, "Beta (JP1YBB A)@35.681236"));
        // The history hit shows latitude 35.7, the stored '35.700000' read as a number.
        assertTrue(found.toString(), found.contains("JP1YBB@35.7"));
    }

    @Test
    public void anEmptySearchAsksForAKeyword() throws Exception {
        MapMainFragment fragment = openMap(false);

        // A keyword of spaces only counts as empty: the message asking for a keyword appears and
        // no result dialog is made.
        search(fragment, "   ");
        assertTrue(await(() -> dialogTexts().contains(fragment.getString(R.string.map_dlg_msg_search)), 10000));
        assertEquals(null, fragment.searchResultDialog);
    }

    @Test
    public void ownPositionIsReadFromTheRadio() throws Exception {
        MapMainFragment fragment = openMap(true);

        fragment.onOptionsItemSelected(new RoboMenuItem(R.id.map_menu_my_position));
        // Done means the position is saved under the prefs key and the job field has been cleared
        // again.
        assertTrue(link.await(() -> fragment.getPrefs().contains("pref_key_my_position_lat") && fragment.myPositionJob == null, 15000));

        // 35 deg 30.1234 min N, 139 deg 45.6780 min E
        assertEquals(35.502057, Double.parseDouble(fragment.getPrefs().getString("pref_key_my_position_lat", "")), 1e-6);
        // Minutes become fractions of a degree: 30.1234 / 60 = 0.502057, added to 35 gives
        // 35.502057, and 45.678 / 60 = 0.7613, added to 139 gives 139.7613.
        assertEquals(139.7613, Double.parseDouble(fragment.getPrefs().getString("pref_key_my_position_lng", "")), 1e-6);
    }

    @Test
    public void ownPositionWithoutRadioOrSavedPositionGivesTheError() throws Exception {
        MapMainFragment fragment = openMap(false);

        fragment.onOptionsItemSelected(new RoboMenuItem(R.id.map_menu_my_position));
        // With no radio and no saved position the job still ends, the position-none message shows,
        // and no position is saved.
        assertTrue(await(() -> fragment.myPositionJob == null
                && dialogTexts().contains(fragment.getString(R.string.map_dlg_msg_position_none)), 10000));
        assertFalse(fragment.getPrefs().contains("pref_key_my_position_lat"));
    }
}
