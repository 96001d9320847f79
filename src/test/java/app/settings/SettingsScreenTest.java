/*
 * Launches the app through AppStart's launch and openEntry, reached by reflection, and opens the
 * APP_SETTING drawer entry. The tests drive ApplicationSettingsFragment's rows and dialogs
 * directly through its fields and numeric view ids. Values are checked up to three ways: on the
 * fragment right after the pick, on a fragment built anew by reopen, and in storage (the
 * ApplicationSettings table, AppDataStore and the command manager's radio address). The static
 * helpers walk view trees for a ListView or a text and click list rows with a real row view. The
 * CIV address test also connects a host.RadioLink, which tearDown closes before endProcess resets
 * the static state.
 */
package app.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.lang.reflect.Method;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import co.jp.brisarix.rs_ms1a.approot.MainActivity;
import co.jp.brisarix.rs_ms1a.approot.MyMenu;

/** The APP_SETTING screen: opened from the drawer, each row stores its value and shows it again. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SettingsScreenTest {
    /**
     * Only the CIV address test opens a link; in the other tests it stays null.
     */
    private host.RadioLink link;

    @org.junit.After
    public void tearDown() {
        if (link != null) {
            link.close();
        }
        // Runs after every test, so the next launch starts from fresh static fields.
        co.jp.brisarix.rs_ms1a.AppStart.endProcess();
    }

    static MainActivity launch() throws Exception {
        // getDeclaredMethod with setAccessible reaches the method whatever its access; it is
        // static, hence the null receiver in invoke.
        Method m = Class.forName("co.jp.brisarix.rs_ms1a.AppStart").getDeclaredMethod("launch");
        m.setAccessible(true);
        // launch returns whatever activity the launcher started; the cast fails if that is not a
        // MainActivity.
        return (MainActivity) m.invoke(null);
    }

    static void open(MainActivity activity, MyMenu entry) throws Exception {
        Method m = Class.forName("co.jp.brisarix.rs_ms1a.AppStart").getDeclaredMethod("openEntry", MainActivity.class, MyMenu.class);
        m.setAccessible(true);
        m.invoke(null, activity, entry);
        // the drawer starts the screen from a coroutine after a short real delay
        for (int i = 0; i < 100 && activity.currentMenu != entry; i++) {
            // The real sleep gives the app's coroutine time to run; idle then runs what it posted
            // to the main looper. After 100 tries, about 5 s, the loop gives up quietly and
            // settings() reports the failure.
            Thread.sleep(50);
            idle();
        }
    }

    /** Leaves the screen for another drawer entry and opens it again, so it is built anew from the stored values. */
    static void reopen(MainActivity activity) throws Exception {
        // Any entry other than APP_SETTING would do; the switch forces the settings screen to be
        // built again.
        open(activity, MyMenu.PICTURE_TRANSFER);
        open(activity, MyMenu.APP_SETTING);
    }

    /**
     * Depth-first search for a TextView whose whole text equals the given text; buttons and edit
     * fields are TextViews too, so they match.
     */
    static boolean hasText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return true;
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                if (hasText(g.getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    static void idle() {
        // Advances the main looper's clock by one second and runs every task that falls due in
        // that time.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    static ApplicationSettingsFragment settings(MainActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof ApplicationSettingsFragment) {
                return (ApplicationSettingsFragment) f;
            }
        }
        // The message lists the fragments and both menu fields, to show where opening the screen
        // went instead.
        throw new AssertionError("settings screen not shown: " + activity.getSupportFragmentManager().getFragments() + " " + activity.currentMenu + " " + activity.lastMenu);
    }

    static ListView list(androidx.appcompat.app.AlertDialog dialog) {
        return findList(dialog.getWindow().getDecorView());
    }

    static ListView findList(View v) {
        // Returns the first ListView in depth-first order, or null when the tree holds none.
        if (v instanceof ListView) return (ListView) v;
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                ListView l = findList(g.getChildAt(i));
                if (l != null) return l;
            }
        }
        return null;
    }

    static void pick(ListView list, int position) {
        // performItemClick is given a fresh row view from the adapter, because the row may not be
        // laid out; the position also serves as the id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        idle();
    }

    @Test
    public void aUnitChangedIsStoredAndShownAfterReopening() throws Exception {
        MainActivity activity = launch();
        open(activity, MyMenu.APP_SETTING);
        ApplicationSettingsFragment fragment = settings(activity);
        // Clicking this row is expected to open mainDialog listing temperatureUnits.
        fragment.rootView.findViewById(2131296436).performClick();
        idle();
        assertTrue(fragment.mainDialog.isShowing());
        // Read before the pick, so the expected text comes from the same array the dialog lists.
        String wanted = fragment.temperatureUnits[1];
        pick(list(fragment.mainDialog), 1);
        assertEquals(wanted, fragment.temperatureUnitText.getText().toString());

        // The fragment is built anew, so the next check reads the stored value rather than the old
        // view's text.
        reopen(activity);
        ApplicationSettingsFragment again = settings(activity);
        assertEquals(wanted, ((TextView) again.rootView.findViewById(2131296438)).getText().toString());
    }

    @Test
    public void theRadioModelPickedIsStoredShownAndTheDrawerFollows() throws Exception {
        MainActivity activity = launch();
        open(activity, MyMenu.APP_SETTING);
        ApplicationSettingsFragment fragment = settings(activity);
        fragment.rootView.findViewById(2131296945).performClick();
        idle();
        ListView models = list(fragment.mainDialog);
        int row = 0;
        while (!"IC-9700".equals(((app.dialogs.LabeledItem) models.getAdapter().getItem(row)).title)) row++;
        pick(models, row);
        assertEquals("IC-9700", fragment.radioTypeText.getText().toString());
        // Reads the table directly, so the check covers storage, not only the label;
        // try-with-resources closes the cursor, and only the first row is read.
        try (android.database.Cursor c = co.jp.brisarix.rs_ms1a.app.AppDatabaseHelper.getInstance(activity).getReadableDatabase()
                .rawQuery("select radio_type from ApplicationSettings", null)) {
            c.moveToFirst();
            assertEquals(co.jp.brisarix.rs_ms1a.data.RadioInformation.RADIO_INFO.IC9700.index, c.getInt(0));
        }
        // the drawer holds the model's rows, and the row shows the model when the screen opens again
        assertEquals(14, activity.drawerList.getCount());
        // Opening APP_SETTING again without leaving it must still show the stored model.
        open(activity, MyMenu.APP_SETTING);
        assertEquals("IC-9700", settings(activity).radioTypeText.getText().toString());
    }

    static void positive(androidx.appcompat.app.AlertDialog dialog) {
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /**
     * Clicks the repeater URL row, then the add control inside mainDialog, fills the editor's name
     * and link fields and confirms; each click is followed by idle so the next dialog exists
     * before it is used.
     */
    static void addRepeaterUrl(ApplicationSettingsFragment fragment, String name, String link) {
        fragment.rootView.findViewById(2131296537).performClick();
        idle();
        fragment.mainDialog.findViewById(2131296601).performClick();
        idle();
        fragment.repeaterSiteEdit.setText(name);
        fragment.repeaterLinkEdit.setText(link);
        positive(fragment.repeaterDialog);
    }

    @Test
    public void aRepeaterListUrlAddedIsListedWithItsNameAndLink() throws Exception {
        MainActivity activity = launch();
        open(activity, MyMenu.APP_SETTING);
        ApplicationSettingsFragment fragment = settings(activity);
        addRepeaterUrl(fragment, "Local list", "localhost/list.csv");

        // the editor reopens the list: one row, with the name and the link (https:// put in front)
        assertTrue(fragment.mainDialog.isShowing());
        assertEquals(1, fragment.repeaterItems.size());
        assertEquals("Local list", fragment.repeaterItems.get(0).name);
        assertEquals("https://localhost/list.csv", fragment.repeaterItems.get(0).value);
        // the download list reads the same row through AppDataStore
        app.radio.SlowDataTextFields[] stored = new app.export.AppDataStore(activity, (byte) 0).loadRepeaterUrls();
        assertEquals("Local list", stored[0].third);
        assertEquals("https://localhost/list.csv", stored[0].second);
    }

    @Test
    public void anEleventhRepeaterListUrlIsRefused() throws Exception {
        MainActivity activity = launch();
        open(activity, MyMenu.APP_SETTING);
        ApplicationSettingsFragment fragment = settings(activity);
        fragment.rootView.findViewById(2131296537).performClick();
        idle();
        // URLs may already be stored, so only the missing ones up to 10 are added; with none
        // stored the loop adds List 0 to List 9.
        int stored = fragment.repeaterItems.size();
        fragment.mainDialog.dismiss();
        for (int i = stored; i < 10; i++) {
            addRepeaterUrl(fragment, "List " + i, "localhost/" + i + ".csv");
            // Each add leaves the list dialog open again, so it is dismissed before the next click
            // on the row.
            fragment.mainDialog.dismiss();
            idle();
        }
        fragment.rootView.findViewById(2131296537).performClick();
        idle();
        assertEquals(10, fragment.repeaterItems.size());
        // Cleared, so that a non-null value after the click can only come from a newly opened
        // editor.
        fragment.repeaterDialog = null;
        fragment.mainDialog.findViewById(2131296601).performClick();
        idle();
        // no editor opens; the limit message names 10
        assertEquals(null, fragment.repeaterDialog);
        // The refusal is expected to be the latest dialog, with text equal to the string resource
        // formatted with 10.
        android.app.Dialog shown = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(shown.isShowing());
        assertTrue(hasText(shown.getWindow().getDecorView(), activity.getString(2131886157, 10)));
    }

    @Test
    public void theUnitDialogShowsTheCurrentUnitsRowAsChecked() throws Exception {
        MainActivity activity = launch();
        open(activity, MyMenu.APP_SETTING);
        ApplicationSettingsFragment fragment = settings(activity);
        fragment.rootView.findViewById(2131296436).performClick();
        idle();
        ListView list = list(fragment.mainDialog);
        // getCheckedItemPosition is -1 when no row is checked, and the array read below would then
        // throw.
        int checked = list.getCheckedItemPosition();
        assertEquals(fragment.temperatureUnitText.getText().toString(), fragment.temperatureUnits[checked]);
        // getChildAt counts only laid-out rows, so the first visible position is subtracted to
        // turn the adapter position into a child index.
        View row = list.getChildAt(checked - list.getFirstVisiblePosition());
        assertTrue(row instanceof android.widget.Checkable && ((android.widget.Checkable) row).isChecked());
    }

    @Test
    public void initializeAllSettingsRestoresTheDefaults() throws Exception {
        MainActivity activity = launch();
        open(activity, MyMenu.APP_SETTING);
        ApplicationSettingsFragment fragment = settings(activity);
        String before = fragment.temperatureUnitText.getText().toString();
        fragment.rootView.findViewById(2131296436).performClick();
        idle();
        // Picks the unit that differs from the current one, so the reset has a change to undo; if
        // index 0 is current, index 1 is picked.
        int other = fragment.temperatureUnits[0].equals(before) ? 1 : 0;
        pick(list(fragment.mainDialog), other);
        fragment.mainDialog.dismiss();
        assertEquals(fragment.temperatureUnits[other], fragment.temperatureUnitText.getText().toString());

        fragment.rootView.findViewById(2131296357).performClick();
        idle();
        // Two confirmations: the first in mainDialog, then the dialog that one opens, taken as the
        // latest shown.
        positive(fragment.mainDialog);
        positive((androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog());
        // The expected unit comes from the app's own default settings rather than from a value
        // fixed in the test.
        String defaults = co.jp.brisarix.rs_ms1a.app.AppSupport.createDefaultSettings(activity).atmTempUnit;
        assertEquals(defaults, fragment.temperatureUnitText.getText().toString());
        reopen(activity);
        assertEquals(defaults, ((TextView) settings(activity).rootView.findViewById(2131296438)).getText().toString());
    }

    @Test
    public void aCivAddressPickedIsStoredAndTheRadioIsAddressedAtIt() throws Exception {
        MainActivity activity = launch();
        open(activity, MyMenu.APP_SETTING);
        settings(activity).rootView.findViewById(2131296493).performClick();
        idle();
        androidx.appcompat.app.AlertDialog dialog = settings(activity).mainDialog;
        ((android.widget.NumberPicker) dialog.findViewById(2131296993)).setValue(0xA);
        ((android.widget.NumberPicker) dialog.findViewById(2131296994)).setValue(0x4);
        // Confirming stores both hex digits as one address, here A4.
        positive(dialog);
        reopen(activity);
        settings(activity).rootView.findViewById(2131296493).performClick();
        idle();
        assertEquals(0xA, ((android.widget.NumberPicker) settings(activity).mainDialog.findViewById(2131296993)).getValue());
        assertEquals(0x4, ((android.widget.NumberPicker) settings(activity).mainDialog.findViewById(2131296994)).getValue());
        settings(activity).mainDialog.dismiss();
        // a radio at A4 answers the app's reads once connected (the own call sign is the last of them)
        link = new host.RadioLink(co.jp.brisarix.rs_ms1a.data.RadioInformation.RADIO_INFO.IC9700);
        // The radio on the link answers at A4, so the app's reads are only answered if it
        // addresses A4.
        link.radio.address = (byte) 0xA4;
        // The stored value has more text after the padding; only the part before it is expected in
        // memoryName.
        link.radio.set(co.jp.brisarix.rs_ms1a.CivCommandEnum.CivCmdDvMyCallSign.bytes, "JA1ABC  TEST".getBytes("US-ASCII"));
        link.connect(activity, 20000);
        // memoryName changes only after the reads went through at A4, so this proves the address
        // was used; it is allowed up to 20 s.
        assertTrue(link.await(() -> "JA1ABC".equals(app.radio.ChannelSettings.getInstance().memoryName), 20000));
    }

    @Test
    public void theRejectedCivAddress00IsNotTheRadiosAddress() throws Exception {
        MainActivity activity = launch();
        open(activity, MyMenu.APP_SETTING);
        // A4 is taken, then 00 is refused and the radio stays addressed at A4
        for (int[] digits : new int[][] {{0xA, 0x4}, {0, 0}}) {
            settings(activity).rootView.findViewById(2131296493).performClick();
            idle();
            androidx.appcompat.app.AlertDialog dialog = settings(activity).mainDialog;
            ((android.widget.NumberPicker) dialog.findViewById(2131296993)).setValue(digits[0]);
            ((android.widget.NumberPicker) dialog.findViewById(2131296994)).setValue(digits[1]);
            positive(dialog);
        }
        // Only the first byte of the address is checked; confirming 00 after A4 must leave it at
        // A4.
        assertEquals((byte) 0xA4, co.jp.brisarix.library.command.CommandManager.instance.getRadioAddress()[0]);
    }
}
