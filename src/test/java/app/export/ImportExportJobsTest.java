package app.export;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import app.radio.SlowDataTextFields;
import app.radio.TextFieldsB;
import co.jp.brisarix.rs_ms1a.AppStart;
import co.jp.brisarix.rs_ms1a.app.AppDatabaseHelper;
import co.jp.brisarix.rs_ms1a.approot.MainActivity;
import co.jp.brisarix.rs_ms1a.approot.MyMenu;
import co.jp.brisarix.rs_ms1a.data.YourCallsignTblCtl;

/**
 * Import and export as the user runs them from the drawer: a repeater list downloaded from a stored URL (a small HTTP server on this machine), and a your-call-sign list exported to a chosen document and
 * imported back from it (a test content provider plays the document picker's side).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ImportExportJobsTest {

    /**
     * Documents is registered under this authority in each test that picks a document, and URIs
     * built with it resolve to files in the cache folder.
     */
    static final String AUTHORITY = "test.documents";

    /** The document picker's side: serves files of the app's cache folder by name, for reading and writing. */
    public static class Documents extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            // Every document is reported as CSV, whatever its name.
            return "text/csv";
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Only DISPLAY_NAME is offered, and it holds the URI's last path segment, so a name
            // lookup on a picked document gets the file name. Projection, selection and order are
            // ignored.
            MatrixCursor cursor = new MatrixCursor(new String[] {OpenableColumns.DISPLAY_NAME});
            cursor.addRow(new Object[] {uri.getLastPathSegment()});
            return cursor;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // The last path segment names a file in the cache folder. The requested mode is passed
            // on, so an export can open the file for writing and an import for reading; opening a
            // missing file for reading throws FileNotFoundException.
            File file = new File(getContext().getCacheDir(), uri.getLastPathSegment());
            return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Insert, delete and update return no result; the flows here only query and open
            // documents.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private MainActivity activity;
    /**
     * Only the URL test sets this, and stop() shuts the server down after that test.
     */
    private HttpServer server;

    @Before
    public void start() throws Exception {
        // Ending the process before launching makes each test a first start. The round-trip test
        // relies on this for the three bundled rows it waits for.
        AppStart.endProcess();
        activity = (MainActivity) AppStart.launch();
    }

    @After
    public void stop() {
        if (server != null) {
            // stop(0) ends the server without waiting for open exchanges to finish.
            server.stop(0);
        }
    }

    /**
     * Each round counts as 50 ms of budget: it checks the condition, runs 30 ms of main-looper
     * time, then sleeps 20 ms so background threads can move on. The method returns false only
     * when a final check also fails.
     */
    private static boolean await(BooleanSupplier condition, long millis) throws InterruptedException {
        for (long waited = 0; waited < millis; waited += 50) {
            if (condition.getAsBoolean()) {
                return true;
            }
            ShadowLooper.idleMainLooper(30, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        return condition.getAsBoolean();
    }

    private int repeaterRows() {
        // Counts straight from the table through the app's database helper, so the count includes
        // rows written by the background imports.
        try (Cursor c = AppDatabaseHelper.getInstance(activity).getReadableDatabase().rawQuery("SELECT COUNT(*) FROM RepeaterList", null)) {
            c.moveToFirst();
            return c.getInt(0);
        }
    }

    private DialogFragment shown(String tag) throws InterruptedException {
        // Waits until the tagged fragment exists and has built its Dialog, because tap goes on to
        // use getDialog(). The result is ignored, and the assert below reports a timeout.
        await(() -> activity.getSupportFragmentManager().findFragmentByTag(tag) instanceof DialogFragment
                && ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag)).getDialog() != null, 10000);
        // One more idle lets pending show and layout work run before the dialog is used.
        ShadowLooper.idleMainLooper();
        DialogFragment fragment = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        // The message lists every fragment, so a wrong tag shows which fragments were present.
        assertNotNull(tag + " not shown: " + activity.getSupportFragmentManager().getFragments(), fragment);
        return fragment;
    }

    private static ListView listIn(View view) {
        // Depth-first search of the view tree that returns the first ListView it finds, or null if
        // there is none.
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView list = listIn(((ViewGroup) view).getChildAt(i));
                if (list != null) {
                    return list;
                }
            }
        }
        return null;
    }

    /** Taps a row of the list dialog the fragment with the tag shows. */
    private void tap(String tag, int position) throws InterruptedException {
        Dialog dialog = shown(tag).getDialog();
        ListView list = listIn(dialog.getWindow().getDecorView());
        // Builds the row's view from the adapter and passes the position as both position and id,
        // so the list's item-click listener runs as it would for a real tap.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        ShadowLooper.idleMainLooper();
    }

    /** Answers the document picker the app started with the document. */
    private void pick(Uri document) {
        // Takes the next startActivityForResult the activity made. The assert fails if the app
        // started no picker.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull("no document picker started", started);
        // receiveResult matches the started intent to its request code and delivers RESULT_OK with
        // the document as data. Idling then lets the app act on it.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, new Intent().setData(document));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void aRepeaterListDownloadedFromAStoredUrlImports() throws Exception {
        String csv = "Group No,Name,Repeater Call Sign,Frequency,Dup,Offset,Mode\r\n"
                + "1,Alpha,JP1ZZA A,439.010000,DUP-,5.000000,DV\r\n"
                + "1,Beta,JP1ZZB A,439.030000,DUP-,5.000000,DV\r\n"
                + "2,Gamma,JP3ZZC B,434.040000,OFF,0.000000,DV\r\n";
        byte[] body = csv.getBytes(Charset.forName("Shift_JIS"));
        // Port 0 lets the system pick a free port on the loopback address; the real port is read
        // back when the URL is built.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/list.csv", exchange -> {
            // The content length is the byte count of the Shift_JIS body, not the length of the
            // string.
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/list.csv";
        SlowDataTextFields stored = new SlowDataTextFields();
        // first is a timestamp, second the URL and third a label. The far-future timestamp makes
        // this the newest entry, so it is row 0 of the stored-URL list dialog.
        stored.first = "2099/12/31 00:00:00";
        stored.second = url;
        stored.third = "Local list";
        // insertRepeaterUrl returns true when the entry is stored, and the test needs it stored
        // before the menu opens.
        assertTrue(new AppDataStore(activity, (byte) 0).insertRepeaterUrl(stored));

        // Import: repeater list, from a URL, the stored URL (first: newest), overwrite
        AppStart.openEntry(activity, MyMenu.IMPORT);
        // Each tap waits for its dialog by tag, so the taps must follow the order in which the
        // dialogs open.
        tap("ImportDialog", 0);
        tap("RepeaterListSelectDialog", 1);
        tap("RepeaterListDialog", 0);
        tap("RepeaterListImportDialog", 0);

        // The completion dialog marks the end of the background download and import, so the rows
        // are counted only after it appears.
        assertTrue(await(() -> activity.getSupportFragmentManager().findFragmentByTag("ImportCompleteDialog") != null, 10000));
        // Three rows, matching the three rows the server sent.
        assertEquals(3, repeaterRows());
    }

    @Test
    public void aRepeaterListRoundTripsThroughExportAndAFileImport() throws Exception {
        // the bundled list the first start imported
        assertTrue(await(() -> repeaterRows() == 3, 10000));
        Robolectric.setupContentProvider(Documents.class, AUTHORITY);
        Uri document = Uri.parse("content://" + AUTHORITY + "/RepeaterList.csv");
        // This is the cache file the provider reads and writes for the document URI below.
        File file = new File(activity.getCacheDir(), "RepeaterList.csv");

        // Export: repeater list, to the chosen document
        AppStart.openEntry(activity, MyMenu.EXPORT);
        // Row 0 of the export dialog is the repeater list, and choosing it starts the document
        // picker that pick answers.
        tap("ExportDialog", 0);
        pick(document);
        // Waits until the export dialog has gone and the file has some content; only then is the
        // export taken as written.
        assertTrue(await(() -> activity.getSupportFragmentManager().findFragmentByTag("ExportDialog") == null && file.length() > 0, 10000));

        // Import: repeater list, from a file, the same document, overwrite
        new co.jp.brisarix.rs_ms1a.data.RepeaterListTblCtl(0).delAllData(activity);
        // The table was emptied just before, so any rows found afterwards can only have come from
        // the exported file.
        AppStart.openEntry(activity, MyMenu.IMPORT);
        tap("ImportDialog", 0);
        // Row 0 of RepeaterListSelectDialog is "from a file", which starts the document picker
        // answered on the next line.
        tap("RepeaterListSelectDialog", 0);
        pick(document);
        tap("RepeaterListImportDialog", 0);

        assertTrue(await(() -> activity.getSupportFragmentManager().findFragmentByTag("ImportCompleteDialog") != null, 10000));
        try (Cursor c = AppDatabaseHelper.getInstance(activity).getReadableDatabase()
                .rawQuery("SELECT repeater_call_sign, frequency FROM RepeaterList ORDER BY frequency", null)) {
            assertEquals(3, c.getCount());
            assertTrue(c.moveToFirst());
            assertEquals("JP1ZZB B", c.getString(0));
            // The first row matches the bundled list's first row, so the export and import kept
            // the call sign and the frequency text unchanged.
            assertEquals("1290.110000", c.getString(1));
        }
    }

    @Test
    public void theReceiveHistoryIsExportedToTheChosenDocument() throws Exception {
        ContentValues call = new ContentValues();
        call.put("caller", "JA1AAA");
        call.put("called", "CQCQCQ");
        call.put("rxrpt1", "JP1YIU A");
        call.put("rxrpt2", "JP1YIU G");
        call.put("recvtime", "2026/12/14 01:02:03");
        // One receive-history record goes straight into the ElviVio table, giving the export a
        // known row to write.
        AppDatabaseHelper.getInstance(activity).getWritableDatabase().insert("ElviVio", null, call);
        Robolectric.setupContentProvider(Documents.class, AUTHORITY);
        File file = new File(activity.getCacheDir(), "RxHistory.csv");

        // Export: RX history, to the chosen document
        AppStart.openEntry(activity, MyMenu.EXPORT);
        // Row 2 of the export dialog is the RX history.
        tap("ExportDialog", 2);
        pick(Uri.parse("content://" + AUTHORITY + "/RxHistory.csv"));
        assertTrue(await(() -> activity.getSupportFragmentManager().findFragmentByTag("ExportDialog") == null && file.length() > 0, 10000));
        // The file is read back as Shift_JIS. Only the field contents are checked, not the layout
        // or the header.
        String written = new String(Files.readAllBytes(file.toPath()), Charset.forName("Shift_JIS"));
        assertTrue(written, written.contains("JA1AAA") && written.contains("CQCQCQ") && written.contains("JP1YIU A"));
    }

    @Test
    public void aCallSignListRoundTripsThroughExportAndImport() throws Exception {
        YourCallsignTblCtl table = new YourCallsignTblCtl();
        TextFieldsB taro = new TextFieldsB();
        taro.first = "JA1ZZA";
        taro.second = "Taro";
        TextFieldsB hanako = new TextFieldsB();
        hanako.first = "JA2ZZB";
        hanako.second = "\u82b1\u5b50";
        // saveAll stores both rows. The second name is full-width text, so the round trip also
        // checks that the Shift_JIS encoding and decoding keep it intact.
        table.saveAll(activity, new TextFieldsB[] {taro, hanako});
        Robolectric.setupContentProvider(Documents.class, AUTHORITY);
        Uri document = Uri.parse("content://" + AUTHORITY + "/YourCallsign.csv");
        File file = new File(activity.getCacheDir(), "YourCallsign.csv");

        // Export: your call signs, to the chosen document
        AppStart.openEntry(activity, MyMenu.EXPORT);
        tap("ExportDialog", 1);
        pick(document);
        assertTrue(await(() -> activity.getSupportFragmentManager().findFragmentByTag("ExportDialog") == null && file.length() > 0, 10000));
        // These are the exact file contents: a header, CRLF line ends, and a running number from 1
        // followed by name and call sign, in stored order.
        assertEquals("No,Name,Call Sign\r\n1,Taro,JA1ZZA\r\n2,\u82b1\u5b50,JA2ZZB\r\n",
                new String(Files.readAllBytes(file.toPath()), Charset.forName("Shift_JIS")));

        // Import: your call signs, from the same document, overwrite
        table.delAllData(activity);
        // The table was emptied just before, so every row read afterwards comes from the file.
        AppStart.openEntry(activity, MyMenu.IMPORT);
        // For call signs there is no source dialog: row 1 of ImportDialog goes straight to the
        // picker, and the option dialog follows it.
        tap("ImportDialog", 1);
        pick(document);
        tap("YourCallsignImportDialog", 0);

        assertTrue(await(() -> activity.getSupportFragmentManager().findFragmentByTag("ImportCompleteDialog") != null, 10000));
        TextFieldsB[] rows = table.loadAll(activity);
        assertNotNull(rows);
        String[] read = new String[rows.length];
        for (int i = 0; i < rows.length; i++) {
            read[i] = rows[i].second + "/" + rows[i].first;
        }
        // Sorting makes the check ignore the order loadAll returns and look only at the
        // name/call-sign pairs. In UTF-16 order the Latin name sorts before the full-width one.
        java.util.Arrays.sort(read);
        assertArrayEquals(new String[] {"Taro/JA1ZZA", "\u82b1\u5b50/JA2ZZB"}, read);
    }
}
