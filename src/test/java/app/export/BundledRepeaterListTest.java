/*
 * Starts the app once, gives its first-start work time to finish, and then reads the RepeaterList
 * table directly through the app's database helper to check that the bundled list was stored. It
 * checks the row count, the row order by frequency and a few column values, so it is tied to the
 * exact content of the bundled CSV.
 */
package app.export;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import co.jp.brisarix.rs_ms1a.AppStart;
import co.jp.brisarix.rs_ms1a.app.AppDatabaseHelper;
import co.jp.brisarix.rs_ms1a.approot.MainActivity;

/**
 * The first start creates the database, and the main screen imports the bundled repeater list
 * (assets/repeaterlist/RepeaterList.csv) with the import's own reader.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class BundledRepeaterListTest {

    @Test
    public void theFirstStartImportsTheBundledRepeaterList() throws Exception {
        MainActivity activity = (MainActivity) AppStart.launch();
        // The query has to run after settle; if it ran earlier, the first-start import might not
        // have stored its rows yet and the count would come out below three.
        AppStart.settle(2000);

        try (Cursor c = AppDatabaseHelper.getInstance(activity).getReadableDatabase()
                .rawQuery("SELECT repeater_call_sign, frequency, mode FROM RepeaterList ORDER BY frequency", null)) {
            assertEquals(3, c.getCount());
            assertTrue(c.moveToFirst());
            assertEquals("JP1ZZB B", c.getString(0));
            // getString returns the stored text, so the six-decimal form of the frequency is part
            // of what this checks.
            assertEquals("1290.110000", c.getString(1));
            assertTrue(c.moveToNext());
            // Unlike the exact match on the first row, trim() lets this call sign carry padding
            // around it.
            assertEquals("JP3ZZC", c.getString(0).trim());
            assertEquals("FM", c.getString(2));
        }
    }
}
