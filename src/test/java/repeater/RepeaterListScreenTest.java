/*
 * Launches the app, opens REPEATER_LIST and waits for its fragment, then stores three repeaters in
 * two groups, broadcasts the repeater import-complete action and checks the groups and children of
 * the fragment's expandable list. idle() drains the main looper while real time passes, so posted
 * work and the broadcast get delivered between steps. repeater() builds entries that differ only
 * in group, name, call sign and frequency.
 */
package repeater;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ExpandableListAdapter;

import androidx.fragment.app.Fragment;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import app.radio.RepeaterEntry;
import co.jp.brisarix.rs_ms1a.approot.MainActivity;
import co.jp.brisarix.rs_ms1a.approot.MyMenu;
import co.jp.brisarix.rs_ms1a.data.RepeaterListTblCtl;

/** The REPEATER_LIST screen: repeaters stored by an import are shown under their groups. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class RepeaterListScreenTest {

    /**
     * Drains the main looper in 50 ms slices with 10 ms sleeps until millis of wall-clock time
     * have passed, so work waiting on real time or posted from other threads also runs; an
     * interrupt ends the wait early.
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

    static RepeaterEntry repeater(int group, String groupName, String name, String callSign, String frequency) {
        RepeaterEntry entry = new RepeaterEntry();
        entry.groupNo = group;
        entry.groupName = groupName;
        entry.repeaterName = name;
        entry.repeaterSubName = "";
        entry.mode = "DV";
        entry.repeaterCallSign = callSign;
        // The gateway call sign is the first seven characters plus "G", so callSign needs at least
        // seven characters: "JP1YKA B" gives "JP1YKA G".
        entry.gatewayCallSign = callSign.substring(0, 7) + "G";
        entry.frequency = frequency;
        entry.duplicate = "DUP+";
        entry.tone = "";
        entry.repeaterTone = "";
        entry.offset = "5.000000";
        entry.position = "Approximate";
        entry.latitude = "35.000000";
        entry.longitude = "139.000000";
        entry.utcOffset = "+9:00";
        entry.band = "";
        return entry;
    }

    @Test
    public void importedRepeatersAreShownByGroup() throws Exception {
        // launch and openEntry are looked up by reflection and invoked with a null target, so both
        // must be static; setAccessible lets the calls through whatever their access.
        Class<?> start = Class.forName("co.jp.brisarix.rs_ms1a.AppStart");
        Method launch = start.getDeclaredMethod("launch");
        launch.setAccessible(true);
        MainActivity activity = (MainActivity) launch.invoke(null);
        Method open = start.getDeclaredMethod("openEntry", MainActivity.class, MyMenu.class);
        open.setAccessible(true);
        open.invoke(null, activity, MyMenu.REPEATER_LIST);
        ProgressDialogHolder screen = null;
        // Polls at most 100 times with a 50 ms idle each and takes the ProgressDialogHolder
        // fragment once its view exists; if several match in one pass, the last one in the list is
        // kept.
        for (int i = 0; i < 100 && screen == null; i++) {
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                if (f instanceof ProgressDialogHolder && f.getView() != null) screen = (ProgressDialogHolder) f;
            }
            idle(50);
        }
        assertTrue("REPEATER_LIST screen not shown", screen != null);

        // an import stores the repeaters and then tells the screens it is complete
        new RepeaterListTblCtl(0).saveRepeaters(activity, new RepeaterEntry[] {
                repeater(11, "Kanto ", "Shinjuku", "JP1YKA B", "439.010000"),
                repeater(12, "Kinki", "Osaka", "JP3YHH A", "434.150000"),
                repeater(11, "Kanto", "Yokohama", "JP1YJK A", "439.190000")});
        activity.sendBroadcast(new Intent("co.jp.brisarix.rs_ms1a.approot.import.complete.repeater"));
        // Gives the receiver time to run and the list to be rebuilt before the adapter is read
        // below.
        idle(300);

        ExpandableListAdapter adapter = screen.listView.getExpandableListAdapter();
        List<String> groups = new ArrayList<>();
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            groups.add(((Map<?, ?>) adapter.getGroup(g)).get("group").toString());
        }
        // Group labels are "number:name". Both group-11 entries must fall under "11:Kanto"
        // although the first was stored as "Kanto ", so the screen is expected to group by number
        // and show the name without that trailing space.
        int kanto = groups.indexOf("11:Kanto");
        int kinki = groups.indexOf("12:Kinki");
        assertTrue(groups.toString(), kanto >= 0 && kinki >= 0);
        // Shinjuku before Yokohama matches both the stored order and the name order, so this check
        // does not tell the two apart.
        assertEquals(2, adapter.getChildrenCount(kanto));
        assertEquals("Shinjuku", ((Map<?, ?>) adapter.getChild(kanto, 0)).get("name"));
        assertEquals("Yokohama", ((Map<?, ?>) adapter.getChild(kanto, 1)).get("name"));
        assertEquals(1, adapter.getChildrenCount(kinki));
        assertTrue(((Map<?, ?>) adapter.getChild(kinki, 0)).get("detail").toString().startsWith("JP3YHH A"));
    }
}
