/*
 * Drives AppDataStore.importRepeaterList directly with CSV bytes, but only after waiting for the
 * first-start import of the bundled list. If that background import finished late, it could change
 * a test's row count. Each test checks the first element of the returned Pair, which is the state
 * of the whole file, and where needed the second, which is the per-row state, along with the
 * table's row count. An OVERWRITE import leaves only the imported rows in the table.
 */
package app.export;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;

import java.lang.reflect.Method;

import kotlin.Pair;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import co.jp.brisarix.rs_ms1a.app.AppDatabaseHelper;
import co.jp.brisarix.rs_ms1a.approot.MainActivity;
import co.jp.brisarix.rs_ms1a.approot.dialog.file.Constant$FileInOutState;
import co.jp.brisarix.rs_ms1a.approot.dialog.file.ImportRepeaterList$Option;
import co.jp.brisarix.rs_ms1a.approot.dialog.file.Constant$RptListFileImportState;

/** Repeater-list CSV import (Shift_JIS, "," or ";") as the import dialog runs it, in the started app. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class RepeaterImportTest {

    /**
     * launch also has to be reached by reflection here, and setAccessible allows the call.
     */
    static MainActivity launch() throws Exception {
        Method m = Class.forName("co.jp.brisarix.rs_ms1a.AppStart").getDeclaredMethod("launch");
        m.setAccessible(true);
        MainActivity activity = (MainActivity) m.invoke(null);
        // the first start imports the bundled list (3 rows) in the background: let it end first
        for (int i = 0; i < 200 && rows(activity) < 3; i++) {
            org.robolectric.shadows.ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        return activity;
    }

    static int rows(MainActivity activity) {
        try (Cursor c = AppDatabaseHelper.getInstance(activity).getReadableDatabase().rawQuery("SELECT COUNT(*) FROM RepeaterList", null)) {
            c.moveToFirst();
            return c.getInt(0);
        }
    }

    @Test
    public void aThreeRowCsvOverwritesTheListWithThreeRows() throws Exception {
        MainActivity activity = launch();
        // The fields are separated by semicolons and there is an extra Group Name column. The
        // import accepts ';' as well as ',' and still finds the columns it needs.
        String csv = "Group No;Group Name;Name;Repeater Call Sign;Frequency;Dup;Offset;Mode\r\n"
                + "1;Tokyo;Alpha;JP1YAA A;439.010000;DUP-;5.000000;DV\r\n"
                + "1;Tokyo;Beta;JP1YAB A;439.030000;DUP-;5.000000;DV\r\n"
                + "2;Osaka;Gamma;JP3YAC B;434.040000;OFF;0.000000;DV\r\n";
        // The final false argument is passed as it stands in every test here.
        Pair result = new AppDataStore(activity, (byte) 0).importRepeaterList(csv.getBytes("Shift_JIS"), ImportRepeaterList$Option.OVERWRITE, false);
        assertEquals(String.valueOf(result), Constant$FileInOutState.RptListImportSuccess, result.getFirst());
        assertEquals(3, rows(activity));
    }

    @Test
    public void aFileWithoutTheRepeaterCallSignColumnIsAFormatError() throws Exception {
        MainActivity activity = launch();
        // There is no Repeater Call Sign column, so the whole file is refused and the first
        // element of the result is ImportFormatError.
        String csv = "Group No,Group Name,Name,Frequency\r\n1,Tokyo,Alpha,439.010000\r\n";
        Pair result = new AppDataStore(activity, (byte) 0).importRepeaterList(csv.getBytes("Shift_JIS"), ImportRepeaterList$Option.ADD, false);
        assertEquals(Constant$FileInOutState.ImportFormatError, result.getFirst());
    }

    @Test
    public void aRowOutsideEveryBandIsSkippedAndReported() throws Exception {
        MainActivity activity = launch();
        // The second row's frequency, 700.000000, lies outside every band. That row is skipped and
        // the first one is still stored.
        String csv = "Group No,Name,Repeater Call Sign,Frequency,Dup,Offset,Mode\r\n"
                + "1,Alpha,JP1YAA A,439.010000,DUP-,5.000000,DV\r\n"
                + "1,Far,JP1YZZ A,700.000000,OFF,0.000000,FM\r\n";
        Pair result = new AppDataStore(activity, (byte) 0).importRepeaterList(csv.getBytes("Shift_JIS"), ImportRepeaterList$Option.OVERWRITE, false);
        assertEquals(Constant$FileInOutState.RptListImportSuccess, result.getFirst());
        String state = String.valueOf(result.getSecond());
        // The per-row state is compared by prefix, so any text after Skip is accepted.
        org.junit.Assert.assertTrue(state, state.startsWith("Skip"));
        assertEquals(1, rows(activity));
    }

    @Test
    public void aRowWithEmptyLastColumnsImports() throws Exception {
        MainActivity activity = launch();
        // The header comes from RepeaterListExportWriter.HEADERS, so the columns match what the
        // export writes. The row leaves its last three columns empty.
        String csv = String.join(",", RepeaterListExportWriter.HEADERS) + "\r\n"
                + "1,Tokyo,Alpha,,JP1YAA A,,,439.010000,DUP-,5.000000,DV,OFF,88.5Hz,YES,None,,,\r\n";
        Pair result = new AppDataStore(activity, (byte) 0).importRepeaterList(csv.getBytes("Shift_JIS"), ImportRepeaterList$Option.OVERWRITE, false);
        // The row is still stored, and the per-row state is reported as NotCorrect.
        assertEquals(String.valueOf(result), Constant$RptListFileImportState.NotCorrect, result.getSecond());
        assertEquals(1, rows(activity));
    }
}
