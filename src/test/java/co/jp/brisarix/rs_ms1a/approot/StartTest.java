/*
 * Checks the app's start under Robolectric. AppStart.launch carries the launcher activity through
 * to MainActivity, and the first start's radio-model chooser is answered, stored and kept for
 * later starts. A start with an older stored version passes through UpdateActivity's migration,
 * and each drawer entry opens its screen. freshStart and tearDown reset the app's static fields
 * through AppStart.endProcess because all tests share one JVM, and freshStart also reruns the
 * application's onCreate. The find and modelChooser helpers walk view trees, so dialog widgets are
 * reached without their ids.
 */
package co.jp.brisarix.rs_ms1a.approot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import app.ui.devicelist.ListItem;
import co.jp.brisarix.rs_ms1a.AppStart;
import co.jp.brisarix.rs_ms1a.app.AppDatabaseHelper;
import co.jp.brisarix.rs_ms1a.data.RadioInformation;

/** The app's start: launch, post-update migration, the radio-model chooser. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @org.junit.Before
    public void freshStart() {
        // earlier tests in this JVM may have left the app's static state behind: start as a new process would
        AppStart.endProcess();
        // Reruns the application's own start-up now that its static flags are cleared, as a newly
        // started process would.
        RuntimeEnvironment.getApplication().onCreate();
    }

    @org.junit.After
    public void tearDown() {
        AppStart.endProcess();
    }

    /**
     * Depth-first, pre-order search that checks the root itself first and returns the first view
     * of the type, or null when the tree has none. Children are visited in index order, so with
     * two matching views the one in the earlier child branch wins.
     */
    private static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The radio-model chooser of the first start (the bundled repeater list's import shows its progress too). */
    private static Dialog modelChooser() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // The CheckBox is what tells the chooser apart from other dialogs that may be showing
            // at the same time. The first showing dialog with one is returned, or null when there
            // is none.
            if (dialog.isShowing() && find(dialog.getWindow().getDecorView(), CheckBox.class) != null) {
                return dialog;
            }
        }
        return null;
    }

    @Test
    public void launchReachesMainActivityWithTheDrawerEntries() throws Exception {
        Activity activity = AppStart.launch();
        assertTrue(activity instanceof MainActivity);
        ListView drawer = ((MainActivity) activity).drawerList;
        List<String> entries = new ArrayList<>();
        // Collects the text of every drawer row so a failing assertion prints the whole list.
        for (int i = 0; i < drawer.getCount(); i++) {
            entries.add(((ListItem) drawer.getItemAtPosition(i)).text);
        }
        assertTrue(entries.toString(), entries.contains(activity.getString(MyMenu.PICTURE_TRANSFER.titleResId)));
        assertTrue(entries.toString(), entries.contains(activity.getString(MyMenu.APP_SETTING.titleResId)));
        assertTrue(entries.toString(), entries.contains(activity.getString(MyMenu.APP_EXIT.titleResId)));
    }

    /** A second copy of the launcher activity, brought to front while the first one starts up, closes at once. */
    @Test
    public void aCopyBroughtToFrontClosingLeavesTheStartToGoOn() throws Exception {
        Robolectric.buildActivity(SplashActivity.class).setup();
        // A second launcher intent marked as brought to front, standing for the user tapping the
        // launcher icon again while the first start is still running.
        Intent front = new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class).addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        // The copy is created and destroyed at once. The start of the first copy must still reach
        // MainActivity within 15 s.
        Robolectric.buildActivity(SplashActivity.class, front).create().destroy();
        Intent next = AppStart.awaitStarted(RuntimeEnvironment.getApplication(), 15000);
        assertNotNull("the start stopped on the splash screen", next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void olderStoredVersionRunsTheUpdateMigrationFirst() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The default shared preferences file is named after the package plus "_preferences".
        // Version 47 stored there makes the launcher treat this run as coming after an update.
        context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE)
                .edit().putInt("pref_key_app_version", 47).commit();
        // Seeds what the migration is checked against: one offline-map row, which must be deleted,
        // and a repeater-list URL holding the old address in allDownloadUrls[0][0].
        SQLiteDatabase db = AppDatabaseHelper.getInstance(context).getWritableDatabase();
        ContentValues map = new ContentValues();
        map.put("name", "old map");
        map.put("filepath", "/nowhere");
        db.insert("OfflineMap", null, map);
        ContentValues url = new ContentValues();
        url.put("url_site_name", "list");
        url.put("url_link", UpdateActivity.allDownloadUrls[0][0]);
        url.put("url_datetime", "2020/01/01 00:00:00");
        db.insert("RepeaterListUrl", null, url);
        // that was the earlier run: the new one opens the database again
        AppDatabaseHelper.getInstance(context).close();
        // Clearing the singleton makes the next getInstance open the database anew, as the next
        // process would, and not reuse the closed helper.
        AppDatabaseHelper.instance = null;

        Robolectric.buildActivity(SplashActivity.class).setup();
        Intent next = AppStart.awaitStarted(RuntimeEnvironment.getApplication(), 15000);
        assertNotNull(next);
        // Because of the older stored version, the launcher starts the update activity and not
        // MainActivity.
        assertEquals(UpdateActivity.class.getName(), next.getComponent().getClassName());

        Robolectric.buildActivity(UpdateActivity.class, next).setup();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // This handle is reused at the end of the test, after the migration and the switch to
        // MainActivity, to read the rewritten URL.
        db = AppDatabaseHelper.getInstance(context).getReadableDatabase();
        try (Cursor c = db.rawQuery("select count(*) from OfflineMap", null)) {
            c.moveToFirst();
            assertEquals(0, c.getInt(0));
        }
        // the offline maps are gone: an information dialog tells so, and its button goes on
        Dialog info = ShadowDialog.getLatestDialog();
        assertNotNull(info);
        // The information dialog's positive button continues the start, which must then open
        // MainActivity within 5 s.
        info.findViewById(android.R.id.button1).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Intent main = AppStart.awaitStarted(RuntimeEnvironment.getApplication(), 5000);
        assertNotNull(main);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // the stored repeater-list URL now points at its new address
        try (Cursor c = db.rawQuery("select url_link from RepeaterListUrl", null)) {
            assertTrue(c.moveToFirst());
            assertEquals(UpdateActivity.allDownloadUrls[0][1], c.getString(0));
        }
    }

    @Test
    public void theRadioModelChoiceIsAppliedAndRemembered() throws Exception {
        MainActivity activity = (MainActivity) AppStart.launch();
        Dialog chooser = modelChooser();
        assertNotNull(chooser);
        ListView models = find(chooser.getWindow().getDecorView(), ListView.class);
        // List position 1 is the second row. Rows start at model index 1, so position 1 maps to
        // RadioInformation index 2, the model checked below.
        models.performItemClick(models.getChildAt(1), 1, 1);
        // Ticks the chooser's CheckBox, and OK then applies the choice.
        find(chooser.getWindow().getDecorView(), CheckBox.class).performClick();
        chooser.findViewById(android.R.id.button1).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        RadioInformation.RADIO_INFO chosen = RadioInformation.RADIO_INFO.fromIndex(2);
        // The choice must reach both the running settings and the radio_type column of the stored
        // application settings.
        assertEquals(chosen.index, activity.settings.radioInfoIndex);
        SQLiteDatabase db = AppDatabaseHelper.getInstance(activity).getReadableDatabase();
        try (Cursor c = db.rawQuery("select radio_type from ApplicationSettings", null)) {
            assertTrue(c.moveToFirst());
            assertEquals(chosen.index, c.getInt(0));
        }
    }

    /** The chooser's code colours its model names white: the dialog's theme must draw them on a dark background. */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void theModelChooserDrawsItsNamesReadably() throws Exception {
        AppStart.launch();
        View decor = modelChooser().getWindow().getDecorView();
        android.widget.TextView name = find(find(decor, ListView.class).getChildAt(0), android.widget.TextView.class);
        android.graphics.Bitmap drawn = android.graphics.Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
        decor.draw(new android.graphics.Canvas(drawn));
        int[] at = new int[2];
        name.getLocationInWindow(at);
        // beside the name, inside its row: the dialog's background
        int background = drawn.getPixel((at[0] + name.getWidth() + decor.getWidth()) / 2, at[1] + name.getHeight() / 2);
        double text = android.graphics.Color.luminance(name.getCurrentTextColor()) + 0.05, behind = android.graphics.Color.luminance(background) + 0.05;
        // The contrast ratio is (lighter luminance + 0.05) / (darker + 0.05) and must be at least
        // 4.5. For white text (luminance 1) that is 1.05 / (background + 0.05) ≥ 4.5, so the
        // background luminance must stay at or below about 0.183.
        assertTrue("contrast " + Math.max(text, behind) / Math.min(text, behind), Math.max(text, behind) / Math.min(text, behind) >= 4.5);
    }

    @Test
    public void theRememberedModelHoldsOnTheNextStart() throws Exception {
        AppStart.launch();
        Dialog chooser = modelChooser();
        ListView models = find(chooser.getWindow().getDecorView(), ListView.class);
        // Row position is the model index minus one; the mapping is the same as in the choice test
        // above.
        int row = RadioInformation.RADIO_INFO.IC9700.index - 1;
        models.performItemClick(models.getAdapter().getView(row, null, models), row, row);
        find(chooser.getWindow().getDecorView(), CheckBox.class).performClick();
        chooser.findViewById(android.R.id.button1).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        // the app starts again as a new process, its database kept
        AppStart.endProcess();
        RuntimeEnvironment.getApplication().onCreate();
        MainActivity activity = (MainActivity) AppStart.launch();
        assertEquals(null, modelChooser());
        // With the model remembered, the drawer is expected to hold 14 entries.
        assertEquals(14, activity.drawerList.getCount());
        AppStart.openEntry(activity, MyMenu.PICTURE_TRANSFER);
        assertEquals(co.jp.brisarix.rs_ms1a.picturetransfer.TabMainFragment.class,
                activity.getSupportFragmentManager().findFragmentById(co.jp.brisarix.rs_ms1a.R.id.rightframe).getClass());
    }

    @Test
    public void eachDrawerEntryOpensItsScreenAndTheExitEntryExits() throws Exception {
        MainActivity activity = (MainActivity) AppStart.launch();
        // Accepts the chooser's default with OK, so the drawer entries can be opened.
        modelChooser().findViewById(android.R.id.button1).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // Pairs each drawer entry with the fragment class expected in the right-hand frame after
        // openEntry has let the app run for 3 s.
        Object[][] screens = {
                {MyMenu.TEXT_TRANSFER, co.jp.brisarix.rs_ms1a.texttransfer.TextTransferFragment.class},
                {MyMenu.RECEIVE_HISTORY, co.jp.brisarix.rs_ms1a.elvivio.ElviVioFragment.class},
                {MyMenu.YOUR_CALLSIGN, callsign.CallsignListFragment.class},
                {MyMenu.REPEATER_LIST, repeater.ProgressDialogHolder.class},
                {MyMenu.HAM_SETTING, aldenor.AldeNorFragment.class},
                {MyMenu.APP_SETTING, app.settings.ApplicationSettingsFragment.class},
                {MyMenu.OFFLINE_MAP, co.jp.brisarix.rs_ms1a.map.offline.OfflineMapFragment.class},
                {MyMenu.DR_MODE, app.radio.sync.DrMainFragment.class},
                {MyMenu.PICTURE_TRANSFER, co.jp.brisarix.rs_ms1a.picturetransfer.TabMainFragment.class},
        };
        for (Object[] screen : screens) {
            AppStart.openEntry(activity, (MyMenu) screen[0]);
            assertEquals(screen[0].toString(), screen[1],
                    activity.getSupportFragmentManager().findFragmentById(co.jp.brisarix.rs_ms1a.R.id.rightframe).getClass());
        }
        // the online map goes into its own frame
        AppStart.openEntry(activity, MyMenu.MAP);
        assertEquals(co.jp.brisarix.rs_ms1a.map.online.MapMainFragment.class,
                activity.getSupportFragmentManager().findFragmentById(co.jp.brisarix.rs_ms1a.R.id.container).getClass());

        AppStart.openEntry(activity, MyMenu.APP_EXIT);
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing());
        // Confirms the exit dialog. The second of settling lets the activity begin finishing.
        exit.findViewById(android.R.id.button1).performClick();
        AppStart.settle(1000);
        assertTrue(activity.isFinishing());
    }
}
