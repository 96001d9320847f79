/*
 * Drives offline-map registration end to end under Robolectric with native graphics. openList
 * launches MainActivity once per test, chooses a radio model, installs the PickedFiles provider
 * and opens the map list from Settings. openRegistration and pick then feed the registration
 * dialog with documents that were written to the cache folder and are served back through content
 * URIs. Stored rows are read back with maps(), and tile files are checked under the app's files
 * folder. await polls a condition while advancing the main looper, because saving and tiling
 * finish after the click returns. The last tests open the offline map screen through openMap and
 * check pixel interpolation and the own-position check.
 */
package app.offlinemap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.nio.charset.Charset;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import app.callbacks.RadioDataUtils;
import app.db.ElviVioRepository;
import app.settings.ApplicationSettingsFragment;
import app.radio.MapTile;
import co.jp.brisarix.rs_ms1a.AppStart;
import co.jp.brisarix.rs_ms1a.R;
import co.jp.brisarix.rs_ms1a.approot.MainActivity;
import co.jp.brisarix.rs_ms1a.approot.MyMenu;
import co.jp.brisarix.rs_ms1a.data.RadioInformation;
import co.jp.brisarix.rs_ms1a.map.offline.OfflineMapFragment;
import app.approot.tasks.MainDialogClickListener;
import app.ui.handlers.DialogDismisser;
import com.google.android.gms.maps.model.LatLng;

/**
 * Offline-map registration as the user does it: Settings, the "offline map" row, the map list, "add", the image and
 * the .map position file from the document picker (a test content provider serves the picked files), the save name
 * and corners, OK; then edit/delete from the list. Then the offline map screen (drawer entry OFFLINE_MAP) with the
 * registered map and the saved own position.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class OfflineMapTest {

    /**
     * Content authority under which PickedFiles is registered; picked builds its URIs with it, so
     * the two must agree.
     */
    static final String AUTHORITY = "test.picked.files";
    /**
     * View ids inside the registration dialog, looked up with findViewById on its Dialog: the two
     * picker buttons, the save name field and the four corner fields (latitude and longitude of
     * left-top and right-bottom).
     */
    static final int SELECT_IMAGE = 0x7f0900cf;
    static final int SELECT_POSITION_FILE = 0x7f0900d0;
    static final int SAVE_NAME = 0x7f090208;
    static final int LT_LAT = 0x7f0901fe;
    static final int LT_LNG = 0x7f090200;
    static final int RB_LAT = 0x7f0902ce;
    static final int RB_LNG = 0x7f0902d0;

    /** The document picker's side: serves files of the test's cache folder by name. */
    public static class PickedFiles extends ContentProvider {
        /**
         * Nothing is prepared here; each call resolves its file from the context's cache folder.
         */
        @Override
        public boolean onCreate() {
            return true;
        }

        File file(Uri uri) {
            return new File(getContext().getCacheDir(), uri.getLastPathSegment());
        }

        /**
         * Only a .png name is reported as an image; the .map and .txt files come out as generic
         * binary.
         */
        @Override
        public String getType(Uri uri) {
            return uri.getLastPathSegment().endsWith(".png") ? "image/png" : "application/octet-stream";
        }

        /**
         * Returns a one-row cursor holding just the display name, and ignores projection,
         * selection and order. The dialog therefore gets the picked file's name, e.g. area.map,
         * whatever columns it asks for.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[] {OpenableColumns.DISPLAY_NAME});
            cursor.addRow(new Object[] {uri.getLastPathSegment()});
            return cursor;
        }

        /**
         * Opens a read-only descriptor; a name that picked never wrote throws
         * FileNotFoundException.
         */
        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            return ParcelFileDescriptor.open(file(uri), ParcelFileDescriptor.MODE_READ_ONLY);
        }

        /**
         * The picker flow never writes: insert returns no URI, and delete and update report zero
         * rows.
         */
        @Override
        public Uri insert(Uri uri, ContentValues values) {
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

    /**
     * Set by openList on its first call in a test. Every other helper reads files, fragments and
     * preferences through it, so openList or register must run first.
     */
    private MainActivity activity;

    /**
     * Ends the app process state before each test, so the launch in openList starts from a clean
     * process.
     */
    @Before
    public void freshProcess() {
        AppStart.endProcess();
    }

    /**
     * Polls the condition, idling the main looper 30 ms and sleeping 20 ms between checks, and
     * counts 50 ms per round toward millis; a 3000 ms budget gives at most 60 rounds. The
     * condition is checked once more after the budget runs out, so the result is its final state,
     * not just a timeout flag.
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

    /**
     * Writes the bytes under the name into the activity's cache folder and returns the matching
     * content URI. PickedFiles reads the name back from its own context's cache folder, so both
     * must resolve the same file. Needs activity to be set.
     */
    private Uri picked(String name, byte[] content) throws Exception {
        try (FileOutputStream out = new FileOutputStream(new File(activity.getCacheDir(), name))) {
            out.write(content);
        }
        return Uri.parse("content://" + AUTHORITY + "/" + name);
    }

    /**
     * Encodes a solid green PNG of the given size. The width is part of the name, e.g.
     * area400.png, so images of different sizes don't overwrite each other.
     */
    private Uri pickedImage(int width, int height) throws Exception {
        Bitmap image = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        image.eraseColor(Color.GREEN);
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.PNG, 100, png);
        return picked("area" + width + ".png", png.toByteArray());
    }

    /**
     * Waits up to 3 s for the tagged fragment, then drains the looper so its dialog is laid out.
     * Returns whatever is found after the wait, which is null if the fragment never appeared.
     */
    private Fragment shown(String tag) throws InterruptedException {
        await(() -> activity.getSupportFragmentManager().findFragmentByTag(tag) != null, 3000);
        ShadowLooper.idleMainLooper();
        return activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** Starts the app, picks the radio model, opens Settings and taps the offline map row: the list of registered maps. */
    private OfflineMapDialogFragment openList() throws Exception {
        // Launching, provider setup and the model choice happen only on the first call in a test.
        // Later calls reuse the activity, which must still show the settings fragment in
        // rightframe.
        if (activity == null) {
            activity = (MainActivity) AppStart.launch();
            Robolectric.setupContentProvider(PickedFiles.class, AUTHORITY);
            // the radio model is chosen in the start-up chooser (it shows the map entries); no radio is connected
            DialogDismisser chooser = new DialogDismisser(activity, activity.getWindowManager());
            // The chooser's position is one less than the radio's index. rememberSelection keeps
            // the choice, and the click with button 0 confirms it as a user tap would.
            chooser.position = RadioInformation.RADIO_INFO.IC9700.index - 1;
            chooser.rememberSelection = true;
            new MainDialogClickListener(activity, chooser, 0).onClick(null, 0);
            // Lets the chooser's follow-up work run before the Settings entry is opened.
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
            AppStart.openEntry(activity, MyMenu.APP_SETTING);
            await(() -> activity.getSupportFragmentManager().findFragmentById(R.id.rightframe) instanceof ApplicationSettingsFragment, 10000);
        }
        // The assertion message lists all fragments, so a failure shows what rightframe holds
        // instead.
        Fragment settings = activity.getSupportFragmentManager().findFragmentById(R.id.rightframe);
        assertTrue(String.valueOf(activity.getSupportFragmentManager().getFragments()), settings instanceof ApplicationSettingsFragment);
        ((ApplicationSettingsFragment) settings).rootView.findViewById(0x7f090265).performClick();
        // The row click shows the map list dialog under this tag.
        return (OfflineMapDialogFragment) shown("OfflineMapListDialog");
    }

    private MapDialogFragment openRegistration() throws Exception {
        // The list's add button opens the registration dialog under its own tag.
        openList().binding.buttonAdd.performClick();
        return (MapDialogFragment) shown("OfflineMapRegistrationDialog");
    }

    /** Taps a picker button of the registration dialog and returns the picked document to it. */
    private void pick(MapDialogFragment dialog, int button, Uri uri) {
        // The button click starts an activity for result. Its recorded intent is answered with
        // RESULT_OK and the URI as data, which is how a document picker returns. The looper is
        // then drained so the dialog handles the result.
        dialog.getDialog().findViewById(button).performClick();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, new Intent().setData(uri));
        ShadowLooper.idleMainLooper();
    }

    /**
     * Reads a field's current text, which is empty when nothing was filled in.
     */
    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private static void type(Dialog dialog, int id, String value) {
        ((EditText) dialog.findViewById(id)).setText(value);
    }

    /**
     * Types the corners: left-top 35.69 N 139.75 E and right-bottom 35.50 N 140.00 E, with six
     * decimals as the dialog shows them.
     */
    private void typeCorners(Dialog dialog) {
        type(dialog, LT_LAT, "35.690000");
        type(dialog, LT_LNG, "139.750000");
        type(dialog, RB_LAT, "35.500000");
        type(dialog, RB_LNG, "140.000000");
    }

    /** The texts the latest dialog shows (its message is a TextView of its own view). */
    private static String dialogTexts() {
        // Collects every TextView text of the newest showing dialog, one per line. The result is
        // empty when no dialog is showing, so a contains check then fails with the empty text as
        // its message.
        Dialog dialog = ShadowDialog.getLatestDialog();
        StringBuilder texts = new StringBuilder();
        if (dialog != null && dialog.isShowing()) {
            collectTexts(dialog.getWindow().getDecorView(), texts);
        }
        return texts.toString();
    }

    /** The list a list dialog shows as its own view. */
    private static android.widget.ListView listIn(android.view.View view) {
        // Searches the view tree depth-first and returns the first ListView found, or null.
        if (view instanceof android.widget.ListView) {
            return (android.widget.ListView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                android.widget.ListView list = listIn(((android.view.ViewGroup) view).getChildAt(i));
                if (list != null) {
                    return list;
                }
            }
        }
        return null;
    }

    /**
     * Appends TextView texts in tree order, each followed by a newline, recursing into every
     * ViewGroup child.
     */
    private static void collectTexts(android.view.View view, StringBuilder texts) {
        if (view instanceof TextView) {
            texts.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                collectTexts(((android.view.ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    private MapTile[] maps() {
        // Reads the rows as the repository stores them; null becomes an empty array so length
        // checks work before any map exists.
        MapTile[] maps = new ElviVioRepository(6).getOfflineMaps(activity);
        return maps == null ? new MapTile[0] : maps;
    }

    /** Registers a 400 x 350 image under the name with typed corners; returns its new row. */
    private MapTile register(String name) throws Exception {
        // The count is taken before OK so the wait can see the new row, and the new row is taken
        // to be the last one returned.
        MapDialogFragment registration = openRegistration();
        int before = maps().length;
        Dialog dialog = registration.getDialog();
        pick(registration, SELECT_IMAGE, pickedImage(400, 350));
        type(dialog, SAVE_NAME, name);
        typeCorners(dialog);
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(await(() -> maps().length > before, 10000));
        return maps()[maps().length - 1];
    }

    @Test
    public void registeringAnImageStoresTheRowAndTheTiles() throws Exception {
        // The asserts below pin where each value lands in the stored MapTile: the name in getPath,
        // left-top latitude in getFileName, left-top longitude in getVersion, right-bottom
        // latitude in getHash, right-bottom longitude in getDate, and a folder path starting with
        // map/ in getUrl.
        MapTile map = register("Area");

        assertEquals("Area", map.getPath());
        assertEquals("35.690000", map.getFileName());
        assertEquals("139.750000", map.getVersion());
        assertEquals("35.500000", map.getHash());
        assertEquals("140.000000", map.getDate());
        assertTrue(map.getUrl().startsWith("map/"));
        File folder = new File(activity.getFilesDir(), map.getUrl());
        // the whole image, and 300 x 300 tiles named column―row
        assertTrue(await(() -> new File(folder, "1\u20151").exists(), 10000));
        assertEquals(400, BitmapFactory.decodeFile(new File(folder, "moto").getPath()).getWidth());
        Bitmap corner = BitmapFactory.decodeFile(new File(folder, "1\u20151").getPath());
        assertEquals(100, corner.getWidth());
        assertEquals(50, corner.getHeight());
        assertTrue(new File(folder, "0\u20150").exists());
        assertTrue(new File(folder, "1\u20150").exists());
        assertTrue(new File(folder, "0\u20151").exists());
    }

    @Test
    public void aPositionFileGivesTheCorners() throws Exception {
        MapDialogFragment registration = openRegistration();
        // Rows give degrees and minutes: 35° 41.4′ = 35.69, 139° 45.0′ = 139.75, 35° 30.0′ = 35.50
        // and 140° 0.0′ = 140.00. The expected corners match row 1 (left-top) and row 4
        // (right-bottom). The title line, the blank line among the rows, the CRLF endings and the
        // Shift_JIS encoding are all part of the input.
        String content = "Kashmir map\r\n"
                + "1,0,0,0,0,0,35,41.4,N,139,45.0,E\r\n"
                + "\r\n"
                + "2,0,0,0,0,0,35,41.4,N,140,0.0,E\r\n"
                + "3,0,0,0,0,0,35,30.0,N,139,45.0,E\r\n"
                + "4,0,0,0,0,0,35,30.0,N,140,0.0,E\r\n";

        pick(registration, SELECT_POSITION_FILE, picked("area.map", content.getBytes(Charset.forName("Shift_JIS"))));

        Dialog dialog = registration.getDialog();
        assertEquals("35.690000", text(dialog, LT_LAT));
        assertEquals("139.750000", text(dialog, LT_LNG));
        assertEquals("35.500000", text(dialog, RB_LAT));
        assertEquals("140.000000", text(dialog, RB_LNG));
    }

    /** The process ended in the background with the dialog open: the activity comes back without it. */
    @Test
    public void theActivityRestoredWithTheRegistrationDialogOpenStarts() throws Exception {
        // Recreating the activity with the registration dialog open must leave a working new
        // activity, and the dialog fragment is not brought back under its tag.
        openRegistration();
        activity.recreate();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // AppStart.launched holds the activity created by recreate; it must differ from the old
        // one and must not be destroyed.
        MainActivity restored = (MainActivity) AppStart.launched.get();
        assertTrue(restored != activity && !restored.isDestroyed());
        assertEquals(null, restored.getSupportFragmentManager().findFragmentByTag("OfflineMapRegistrationDialog"));
    }

    @Test
    public void aFileThatIsNoMapFileIsRefused() throws Exception {
        MapDialogFragment registration = openRegistration();

        // Picks a .txt name with one byte of content: the corners stay empty and the latest dialog
        // shows the refusal message.
        pick(registration, SELECT_POSITION_FILE, picked("area.txt", "x".getBytes()));

        assertEquals("", text(registration.getDialog(), LT_LAT));
        assertTrue(dialogTexts(), dialogTexts().contains(activity.getString(2131886225)));
    }

    @Test
    public void anImageOver5000PixelsIsRefused() throws Exception {
        MapDialogFragment registration = openRegistration();

        // The image is 5001 pixels wide, one past the limit, and 10 high; the refusal shows as a
        // dialog message.
        pick(registration, SELECT_IMAGE, pickedImage(5001, 10));

        assertTrue(dialogTexts(), dialogTexts().contains(activity.getString(2131886210)));
    }

    @Test
    public void aNameOver30ShiftJisBytesIsRefused() throws Exception {
        MapDialogFragment registration = openRegistration();
        Dialog dialog = registration.getDialog();
        pick(registration, SELECT_IMAGE, pickedImage(400, 350));
        // 16 full-width characters: 32 bytes in Shift_JIS
        type(dialog, SAVE_NAME, "\u5730\u56f3\u5730\u56f3\u5730\u56f3\u5730\u56f3\u5730\u56f3\u5730\u56f3\u5730\u56f3\u5730\u56f3");
        typeCorners(dialog);

        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // The refusal comes after OK, so it is awaited; no row may have been stored.
        assertTrue(await(() -> dialogTexts().contains(activity.getString(2131886213)), 5000));
        assertEquals(0, maps().length);
    }

    @Test
    public void editingAMapChangesItsNameAndCorners() throws Exception {
        MapTile map = register("Area");
        // one OK stores one row
        assertEquals(1, maps().length);
        // A tap on list row 0 opens a menu dialog. Its first item opens the registration dialog
        // again under the same tag, filled with the stored name.
        openList().binding.mapList.performItemClick(null, 0, 0);
        ShadowLooper.idleMainLooper();
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        menu.getListView().performItemClick(null, 0, 0);
        MapDialogFragment edit = (MapDialogFragment) shown("OfflineMapRegistrationDialog");
        Dialog dialog = edit.getDialog();
        assertEquals("Area", text(dialog, SAVE_NAME));

        type(dialog, SAVE_NAME, "Bay");
        type(dialog, RB_LAT, "35.400000");
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        // The edited row keeps its index, so OK updates the stored row instead of adding a new
        // one.
        MapTile edited = maps()[0];
        assertEquals(map.getIndex(), edited.getIndex());
        assertEquals("Bay", edited.getPath());
        assertEquals("35.400000", edited.getHash());
    }

    @Test
    public void deletingAMapRemovesItsRowAndTiles() throws Exception {
        MapTile map = register("Area");
        File folder = new File(activity.getFilesDir(), map.getUrl());
        // Tiling is awaited first, so the folder is complete before it is deleted.
        assertTrue(await(() -> new File(folder, "1\u20151").exists(), 10000));

        // The second item of the row's menu asks for confirmation, and its positive button removes
        // the row and then the tile folder. Both are awaited because they finish after the click.
        openList().binding.mapList.performItemClick(null, 0, 0);
        ShadowLooper.idleMainLooper();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        ShadowLooper.idleMainLooper();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        assertTrue(await(() -> maps().length == 0, 10000));
        assertTrue(await(() -> !folder.exists(), 5000));
    }

    @Test
    public void aPositionInsideTheCornersLandsOnTheInterpolatedPixel() {
        // the map's view: 400 x 350 pixels from (35.69, 139.75) to (35.50, 140.00)
        Integer[] size = {400, 350};
        LatLng leftTop = new LatLng(35.69, 139.75);
        LatLng rightBottom = new LatLng(35.50, 140.00);
        LatLng inside = new LatLng(35.595, 139.80);

        // Returns the point's x and y in pixels within the size given as width and height.
        int[] pixel = RadioDataUtils.computePixelOffsets(size, leftTop, rightBottom, inside);

        // x = (139.80 - 139.75) / 0.25 * 400 = 80, y = (35.69 - 35.595) / 0.19 * 350 = 175
        assertEquals(80, pixel[0], 1);
        assertEquals(175, pixel[1], 1);
    }

    /** Opens the offline map entry: the map picker opens by itself and the row is picked. */
    private OfflineMapFragment openMap(int row) throws Exception {
        // Opening the entry shows the map picker on its own. Once it is showing, the row's view
        // from the list's adapter is clicked as a tap on that row.
        AppStart.openEntry(activity, MyMenu.OFFLINE_MAP);
        assertTrue(await(() -> activity.getSupportFragmentManager().findFragmentById(R.id.rightframe) instanceof OfflineMapFragment, 10000));
        OfflineMapFragment fragment = (OfflineMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.rightframe);
        assertTrue(await(() -> fragment.selectMapDialog != null && fragment.selectMapDialog.isShowing(), 5000));
        // Finds the picker's ListView by walking its window's views.
        android.widget.ListView list = listIn(fragment.selectMapDialog.getWindow().getDecorView());
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        ShadowLooper.idleMainLooper();
        return fragment;
    }

    @Test
    public void thePickedRowOpensItsMapWhenAnEarlierMapsFilesAreGone() throws Exception {
        MapTile gone = register("Area");
        // a map's folder is named by the clock's second: Bay is registered in a later second than Area
        assertTrue(await(() -> !gone.getUrl().equals("map/" + RadioDataUtils.formatFileTimestamp(new java.util.Date())), 3000));
        register("Bay");
        assertTrue(await(() -> maps().length == 2, 10000));
        File folder = new File(activity.getFilesDir(), gone.getUrl());
        // Tiling is awaited before moto is removed, which leaves Area with its tiles but without
        // its whole image.
        assertTrue(await(() -> new File(folder, "1\u20151").exists(), 10000));
        assertTrue(new File(folder, "moto").delete());
        // only Bay is listed; its row opens Bay
        assertEquals("Bay", openMap(0).mapSurfaceView.getMapData().getPath());
    }

    @Test
    public void aSavedOwnPositionOutsideTheMapIsNotShown() throws Exception {
        register("Area");
        // Saves the own position as strings, 34.0 N 135.0 E, south-west of the registered map's
        // 35.50–35.69 N, 139.75–140.00 E.
        activity.getSharedPreferences("pref_map", 0).edit()
                .putString("pref_key_my_position_lat", "34.0").putString("pref_key_my_position_lng", "135.0").commit();
        OfflineMapFragment fragment = openMap(0);
        assertEquals("Area", fragment.mapSurfaceView.getMapData().getPath());

        // the home button's handler; no radio, so the saved position is used: it lies outside the map
        OfflineMapFragment.moveMyPosition(fragment, true, false);

        // The refusal shows as a dialog text and no own-position marker is set. isInMapArea then
        // confirms that the saved point lies outside the map and that 35.6 N 139.9 E lies inside
        // it.
        assertTrue(await(() -> dialogTexts().contains(activity.getString(2131886561)), 10000));
        assertTrue(fragment.myPositionView == null || fragment.myPositionView.myPosition == null);
        assertFalse(fragment.isInMapArea(new LatLng(34.0, 135.0)));
        assertTrue(fragment.isInMapArea(new LatLng(35.6, 139.9)));
    }
}
