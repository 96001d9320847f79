/*
 * Launches the app by reflection and then passes your-call-sign CSV bytes straight to
 * AppDataStore.importYourCallsigns, without going through the dialogs. Each test checks the import
 * state in the second element of the returned Pair and then what YourCallsignTblCtl reads back.
 * This checks the reported result and the stored rows together.
 */
package app.export;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Method;

import kotlin.Pair;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import co.jp.brisarix.rs_ms1a.approot.MainActivity;
import co.jp.brisarix.rs_ms1a.approot.dialog.file.Constant$YourCallsignFileImportState;
import co.jp.brisarix.rs_ms1a.approot.dialog.file.ImportYourCallsignList$Option;
import co.jp.brisarix.rs_ms1a.data.YourCallsignTblCtl;

/** Your-call-sign CSV (No,Name,Call Sign) import as the import dialog runs it, in the started app. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CallsignImportTest {

    @Test
    public void aCallSignCsvImportsEachRow() throws Exception {
        // setAccessible lets the reflective call go through, whatever access launch is declared
        // with.
        Method m = Class.forName("co.jp.brisarix.rs_ms1a.AppStart").getDeclaredMethod("launch");
        m.setAccessible(true);
        MainActivity activity = (MainActivity) m.invoke(null);
        // The header names the three columns, and every row ends in CRLF; the bytes are encoded as
        // Shift_JIS.
        String csv = "No,Name,Call Sign\r\n1,Taro,JA1AAA\r\n2,Hanako,JA2BBB\r\n";
        Pair result = new AppDataStore(activity, (byte) 0).importYourCallsigns(csv.getBytes("Shift_JIS"), ImportYourCallsignList$Option.OVERWRITE);
        // String.valueOf(result) is the failure message, so the whole Pair is shown when the state
        // is not Success.
        assertEquals(String.valueOf(result), Constant$YourCallsignFileImportState.Success, result.getSecond());
        app.radio.TextFieldsB[] stored = new YourCallsignTblCtl().loadAll(activity);
        assertEquals(2, stored.length);
        // first holds the call sign and second the name, in file order, so storage swaps the two
        // columns of the CSV.
        assertEquals("JA1AAA Taro JA2BBB Hanako", stored[0].first + " " + stored[0].second + " " + stored[1].first + " " + stored[1].second);
    }

    @Test
    public void aRowWithoutItsCallSignIsSkipped() throws Exception {
        Method m = Class.forName("co.jp.brisarix.rs_ms1a.AppStart").getDeclaredMethod("launch");
        m.setAccessible(true);
        MainActivity activity = (MainActivity) m.invoke(null);
        // The second row's call-sign field is empty.
        String csv = "No,Name,Call Sign\r\n1,Taro,JA1AAA\r\n2,Hanako,\r\n";
        Pair result = new AppDataStore(activity, (byte) 0).importYourCallsigns(csv.getBytes("Shift_JIS"), ImportYourCallsignList$Option.OVERWRITE);
        // A missing call sign is reported as Skip rather than as a failure, and only the complete
        // first row is stored.
        assertEquals(String.valueOf(result), Constant$YourCallsignFileImportState.Skip, result.getSecond());
        assertEquals(1, new YourCallsignTblCtl().loadAll(activity).length);
    }
}
