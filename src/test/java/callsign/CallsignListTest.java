/*
 * Opens the YOUR_CALLSIGN entry through AppStart's launch and openEntry, reached by reflection,
 * and drives CallsignListFragment as a user would. Options-menu items are chosen by id, each new
 * dialog is taken as the latest one shown, and list rows are clicked with real row views. Rows are
 * read back from the list adapter as CallsignItem objects, so checks compare the call sign and
 * name the fragment holds. The refusal messages are the exception: they are searched for among the
 * texts of the latest dialog. idle runs the main looper in small steps with real sleeps, so work
 * the app posts from other threads gets through.
 */
package callsign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import co.jp.brisarix.rs_ms1a.approot.MainActivity;
import co.jp.brisarix.rs_ms1a.approot.MyMenu;

/** The YOUR_CALLSIGN screen: the your-call-sign list, added to, edited and deleted through its own dialogs. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CallsignListTest {

    /**
     * Runs until the real clock passes the deadline; each pass advances the looper 50 ms and
     * sleeps 10 ms, and an interrupt ends the wait early.
     */
    static void idle(long millis) {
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

    static CallsignListFragment openScreen() throws Exception {
        Class<?> start = Class.forName("co.jp.brisarix.rs_ms1a.AppStart");
        Method launch = start.getDeclaredMethod("launch");
        launch.setAccessible(true);
        MainActivity activity = (MainActivity) launch.invoke(null);
        Method open = start.getDeclaredMethod("openEntry", MainActivity.class, MyMenu.class);
        open.setAccessible(true);
        open.invoke(null, activity, MyMenu.YOUR_CALLSIGN);
        // Up to 100 tries of about 50 ms each; a fragment counts only once its view exists, since
        // the tests use listView at once.
        for (int i = 0; i < 100; i++) {
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                if (f instanceof CallsignListFragment && f.getView() != null) {
                    return (CallsignListFragment) f;
                }
            }
            idle(50);
        }
        throw new AssertionError("YOUR_CALLSIGN screen not shown");
    }

    static Dialog latest() {
        return ShadowDialog.getLatestDialog();
    }

    static void texts(View v, List<String> out) {
        // Collects the text of every TextView in depth-first order, buttons and edit fields
        // included.
        if (v instanceof TextView) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) texts(g.getChildAt(i), out);
        }
    }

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

    /** Menu "add", fills the dialog's two fields and taps OK. */
    static void add(CallsignListFragment fragment, String callSign, String name) {
        // RoboMenuItem supplies only the id; onOptionsItemSelected is called directly, without a
        // menu being shown.
        fragment.onOptionsItemSelected(new RoboMenuItem(0));
        idle(100);
        // The add dialog is expected to be the latest shown; the cast fails if it is not an
        // appcompat AlertDialog.
        AlertDialog dialog = (AlertDialog) latest();
        ((EditText) dialog.findViewById(co.jp.brisarix.rs_ms1a.R.id.imei)).setText(callSign);
        ((EditText) dialog.findViewById(co.jp.brisarix.rs_ms1a.R.id.request_kind)).setText(name);
        dialog.getButton(Dialog.BUTTON_POSITIVE).performClick();
        idle(100);
    }

    static List<CallsignItem> shown(CallsignListFragment fragment) {
        List<CallsignItem> rows = new ArrayList<>();
        // Reads the adapter rather than the views, so rows scrolled out of view count too.
        for (int i = 0; i < fragment.listView.getAdapter().getCount(); i++) {
            rows.add((CallsignItem) fragment.listView.getAdapter().getItem(i));
        }
        return rows;
    }

    static List<String> callSigns(CallsignListFragment fragment) {
        List<String> out = new ArrayList<>();
        for (CallsignItem item : shown(fragment)) out.add(item.callSign);
        return out;
    }

    /** Taps the row of the call sign, then the action of the detail dialog at the given position. */
    static void rowAction(CallsignListFragment fragment, String callSign, int action) {
        // The index comes from the same adapter order that shown() reads.
        int row = callSigns(fragment).indexOf(callSign);
        ListView list = fragment.listView;
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        idle(100);
        // The detail dialog's actions are a list inside its window; action is an adapter position
        // in that list.
        ListView actions = findList(fragment.detailDialog.getWindow().getDecorView());
        actions.performItemClick(actions.getAdapter().getView(action, null, actions), action, action);
        idle(100);
    }

    @Test
    public void twoAddedCallSignsAreListedInTheChosenOrder() throws Exception {
        CallsignListFragment fragment = openScreen();
        // Entered in lower case; the check below expects it upper-cased.
        add(fragment, "jr1zzz", "Alice");
        add(fragment, "JA1AAA", "Bob");
        List<String> list = callSigns(fragment);
        assertTrue(list.contains("JR1ZZZ") && list.contains("JA1AAA"));

        // Only relative positions are compared, since rows from elsewhere may be in the list too.
        fragment.onOptionsItemSelected(new RoboMenuItem(3));
        list = callSigns(fragment);
        assertTrue(list.indexOf("JA1AAA") < list.indexOf("JR1ZZZ"));

        fragment.onOptionsItemSelected(new RoboMenuItem(4));
        list = callSigns(fragment);
        assertTrue(list.indexOf("JR1ZZZ") < list.indexOf("JA1AAA"));
        // The last sort choice is kept as 2 under pref_key_sort_int; -1 would mean it was never
        // written.
        assertEquals(2, fragment.getActivity().getSharedPreferences("pref_yourCS", 0).getInt("pref_key_sort_int", -1));
    }

    @Test
    public void editingACallSignChangesIt() throws Exception {
        CallsignListFragment fragment = openScreen();
        add(fragment, "JH1EDT", "Carol");
        // Action 0 of the detail dialog opens the editor, which then becomes the latest dialog.
        rowAction(fragment, "JH1EDT", 0);
        AlertDialog editor = (AlertDialog) latest();
        EditText callSignField = (EditText) editor.findViewById(2131296472);
        EditText nameField = (EditText) editor.findViewById(2131296844);
        // the editor opens with the row's call sign and name in their own fields
        assertEquals("JH1EDT", callSignField.getText().toString());
        assertEquals("Carol", nameField.getText().toString());
        callSignField.setText("JH1NEW");
        nameField.setText("Dave");
        editor.getButton(Dialog.BUTTON_POSITIVE).performClick();
        idle(100);
        List<String> list = callSigns(fragment);
        // The old call sign must be replaced, not kept beside the new one.
        assertFalse(list.contains("JH1EDT"));
        // The name is looked up at the new call sign's index in the same adapter order.
        assertEquals("Dave", shown(fragment).get(list.indexOf("JH1NEW")).name);
    }

    @Test
    public void deletingACallSignRemovesThatOne() throws Exception {
        CallsignListFragment fragment = openScreen();
        add(fragment, "JF1DEL", "Erin");
        add(fragment, "JF1KEP", "Fred");
        // Action 1 opens a confirmation dialog, which is confirmed next.
        rowAction(fragment, "JF1DEL", 1);
        ((AlertDialog) latest()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        idle(100);
        List<String> list = callSigns(fragment);
        assertFalse(list.contains("JF1DEL"));
        assertTrue(list.contains("JF1KEP"));
    }

    @Test
    public void aCallSignBreakingTheRuleIsRefusedWithItsMessage() throws Exception {
        CallsignListFragment fragment = openScreen();
        // Three characters are expected to break the call-sign rule; the refusal is then the
        // latest dialog.
        add(fragment, "JA1", "Short");
        List<String> shownTexts = new ArrayList<>();
        texts(latest().getWindow().getDecorView(), shownTexts);
        assertTrue(shownTexts.contains(fragment.getString(2131886298)));
        assertFalse(callSigns(fragment).contains("JA1"));
    }

    @Test
    public void aCallSignAlreadyListedIsRefused() throws Exception {
        CallsignListFragment fragment = openScreen();
        add(fragment, "JG1DUP", "First");
        // Same call sign, different name: the second add must be refused.
        add(fragment, "JG1DUP", "Second");
        List<String> shownTexts = new ArrayList<>();
        texts(latest().getWindow().getDecorView(), shownTexts);
        assertTrue(shownTexts.contains(fragment.getString(2131886730)));
        List<CallsignItem> rows = shown(fragment);
        // Counting every match shows a duplicate; each match must keep the first name, so the
        // second add did not overwrite it either.
        int found = 0;
        for (CallsignItem item : rows) {
            if (item.callSign.equals("JG1DUP")) {
                found++;
                assertEquals("First", item.name);
            }
        }
        assertEquals(1, found);
    }
}
