/*
 * Drives the picture screen's tabs through the running app. Each test first ends the process and
 * opens the picture-transfer entry, optionally with a RadioLink connected. Received pictures are
 * cut and encoded with the helpers of PictureTransferTest, then fed into the pending job's
 * analyze, so they take the real receive path. Helpers settle the app while polling a condition,
 * read the tab's options menu, measure pixel brightness and search the latest showing dialog for
 * text. The tests then check the receive view with and without the grid, the gallery save, and the
 * sent and received lists. Those list checks cover opening details, deleting entries and refusing
 * to delete the picture chosen for resending.
 */
package co.jp.brisarix.rs_ms1a.picturetransfer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.ByteArrayOutputStream;

import app.transfer.PictureManager;
import app.transfer.PictureTile;
import co.jp.brisarix.library.command.data.FileRecordTblCtl;
import co.jp.brisarix.library.command.data.PictureManager.PICTURE_QUALITY;
import co.jp.brisarix.library.command.data.PictureManager.PICTURE_SIZE;
import co.jp.brisarix.rs_ms1a.AppStart;
import co.jp.brisarix.rs_ms1a.CivCommandEnum;
import co.jp.brisarix.rs_ms1a.R;
import co.jp.brisarix.rs_ms1a.app.AppDatabaseHelper;
import co.jp.brisarix.rs_ms1a.approot.MainActivity;
import co.jp.brisarix.rs_ms1a.approot.MyMenu;
import co.jp.brisarix.rs_ms1a.data.RadioInformation;
import host.RadioLink;

/**
 * Picture transfer, viewing and lists from the app's start: a received picture on the receive tab with the grid
 * switched on and off through the tab's menu and saved to the gallery; the sent and received lists paged through,
 * opened and deleted.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = ShadowYuvJpeg.class)
public class PictureViewListTest {
    /**
     * These are set by open and then used by every helper and test.
     */
    private MainActivity activity;
    private TabMainFragment tab;
    /**
     * This is only non-null after open(true); tearDown closes it.
     */
    private RadioLink link;

    @Before
    public void freshProcess() {
        // Ends the previous test's process so that each launch starts from a fresh state.
        AppStart.endProcess();
    }

    @After
    public void tearDown() {
        if (link != null) {
            link.close();
        }
    }

    /** The app started (with the radio stand-in connected if given) and the picture screen open. */
    private void open(boolean radio) throws Exception {
        activity = (MainActivity) AppStart.launch();
        if (radio) {
            link = new RadioLink(RadioInformation.RADIO_INFO.IC9700);
            link.radio.set(CivCommandEnum.CivCmdFreqRead.bytes, new byte[] {0x00, 0x00, 0x50, 0x45, 0x01});
            link.radio.set(CivCommandEnum.CivCmdDvMyCallSign.bytes, "JA1ABC  TEST".getBytes("US-ASCII"));
            // The radio replies are set up before connecting so that they are in place when the
            // app starts querying.
            link.connect(activity, 15000);
        }
        AppStart.openEntry(activity, MyMenu.PICTURE_TRANSFER);
        // The picture screen's tab host is the fragment placed in rightframe.
        tab = (TabMainFragment) activity.getSupportFragmentManager().findFragmentById(R.id.rightframe);
    }

    private void showTab(String tag) {
        tab.tabHost.setCurrentTabByTag(tag);
        // Switching tabs is followed by a one-second settle, so the tab's fragment has its view by
        // the time the caller looks.
        AppStart.settle(1000);
    }

    private static boolean await(java.util.function.BooleanSupplier done, long millis) {
        // This polls in 100 ms settles until millis is used up; for example, 30000 allows up to
        // 300 rounds.
        for (long waited = 0; waited < millis && !done.getAsBoolean(); waited += 100) {
            AppStart.settle(100);
        }
        // The final check is returned instead of asserted, so each caller can attach its own
        // message.
        return done.getAsBoolean();
    }

    /** Tiles of a picture JA1ABC sends to JA2XYZ, as the sender cuts them. */
    private PictureTile[] tiles(int number) {
        PictureManager manager = activity.radioController.pendingJob;
        // SMALL over a 160x128 source gives the 10x8 grid whose last tile is (9, 7), as later
        // tests rely on.
        return PictureManager.splitIntoTiles(manager,
                PictureTransferTest.request(PICTURE_SIZE.SMALL, PICTURE_QUALITY.MID, PictureTransferTest.picture(160, 128), number));
    }

    /** The given tiles arrive as slow data frames and go through the app's receive path. */
    private void receive(PictureTile... received) {
        PictureManager manager = activity.radioController.pendingJob;
        for (PictureTile tile : received) {
            // Each tile goes through the sender's encoder and the receiver's frame stripping
            // before analyze, the same as a real frame.
            manager.analyze(PictureTransferTest.body(PictureManager.encodeTilePacket(manager, tile)));
        }
    }

    private int count(String table) {
        // The table name is concatenated, and this is only ever called with fixed literals.
        try (Cursor c = AppDatabaseHelper.getInstance(activity).getReadableDatabase().rawQuery("select count(*) from " + table, null)) {
            c.moveToFirst();
            return c.getInt(0);
        }
    }

    private static MenuItem visible(TabMainFragment tab, int... ids) {
        // The menu is prepared first, so item visibility reflects the current grid state.
        tab.onPrepareOptionsMenu(tab.menu);
        MenuItem shown = null;
        for (int id : ids) {
            if (tab.menu.findItem(id).isVisible()) {
                // At most one item of the pair may be visible; the method returns null if neither
                // is.
                assertTrue("one item of the pair shows", shown == null);
                shown = tab.menu.findItem(id);
            }
        }
        return shown;
    }

    /** How white the brightest of three neighbouring pixels is (its weakest channel). */
    private static int brightest(Bitmap bitmap, int x, int y) {
        int white = 0;
        for (int dx = -1; dx <= 1; dx++) {
            // Needs x - 1 >= 0 and x + 1 < width. Taking the best of three columns still catches a
            // line that lands one pixel off.
            int c = bitmap.getPixel(x + dx, y);
            // A pixel's whiteness is its weakest channel; pure white scores 255.
            white = Math.max(white, Math.min(Color.red(c), Math.min(Color.green(c), Color.blue(c))));
        }
        return white;
    }

    private static Dialog latest() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A dialog that has been dismissed counts as none, so stale dialogs never match.
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    private static boolean dialogShows(String text) {
        Dialog dialog = latest();
        // This matches through the PictureSendTest helper, whereas dialogContains accepts any
        // substring of a TextView.
        return dialog != null && PictureSendTest.shows(dialog.getWindow().getDecorView(), text);
    }

    private static boolean dialogContains(String text) {
        Dialog dialog = latest();
        return dialog != null && contains(dialog.getWindow().getDecorView(), text);
    }

    private static boolean contains(View view, String text) {
        // Searches depth-first; it stops at the first TextView whose text contains the substring.
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (contains(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void receivedPictureShowsWithAndWithoutGridAndIsSavedToTheGallery() throws Exception {
        open(false);
        showTab("RECV_PICTURE");
        assertEquals(TabMainFragment.TAB_ID.RECV_PICTURE, tab.currentTab);
        // The receive fragment is looked up by the same tag used to switch tabs.
        ReceivePictureFragment shown = (ReceivePictureFragment) tab.findFragmentByTag("RECV_PICTURE");
        PictureTile[] tiles = tiles(5);
        receive(tiles);
        View view = shown.getView();
        ImageView image = view.findViewById(R.id.receive_image);
        // the last tile (9, 7) is in once its pixels are opaque
        assertTrue("the received picture is shown", await(() -> "5".equals(shown.pictureNo) && image.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() == 160
                && Color.alpha(((BitmapDrawable) image.getDrawable()).getBitmap().getPixel(159, 119)) == 255, 30000));
        AppStart.settle(500);
        assertEquals(View.VISIBLE, view.getVisibility());
        assertEquals("JA1ABC", ((TextView) view.findViewById(R.id.text_other_station)).getText().toString());
        // A copy keeps the plain pixels for comparison after the grid has been drawn and removed.
        Bitmap plain = ((BitmapDrawable) image.getDrawable()).getBitmap().copy(Bitmap.Config.ARGB_8888, false);
        assertEquals(160, plain.getWidth());
        // x = 80 is the horizontal middle of the 160-pixel picture, where the test expects a bold
        // grid line.
        int before = brightest(plain, 80, 41);

        // the menu offers the grid; it is drawn over the picture with the axis labels
        MenuItem on = visible(tab, 1, 2);
        assertEquals("Show grid", on.getTitle().toString());
        assertTrue(tab.onOptionsItemSelected(on));
        Bitmap grid = ((BitmapDrawable) image.getDrawable()).getBitmap();
        // The line must raise the local whiteness by more than 50 over the plain picture.
        assertTrue("bold grid line at x = 80", brightest(grid, 80, 41) > before + 50);
        assertEquals(View.VISIBLE, view.findViewById(R.id.text_title_x0).getVisibility());
        // Turning the grid on stores 1 under this preference key.
        assertEquals(1, activity.getSharedPreferences("pref_receivePic", 0).getInt("pref_key_line_paint_int", 0));

        // and switched off again: the stored picture without lines
        MenuItem off = visible(tab, 1, 2);
        assertEquals("Hide grid", off.getTitle().toString());
        assertTrue(tab.onOptionsItemSelected(off));
        Bitmap again = ((BitmapDrawable) image.getDrawable()).getBitmap();
        // Turning the grid off must restore the exact plain pixel, not just something close to it.
        assertEquals(plain.getPixel(80, 41), again.getPixel(80, 41));
        assertEquals(View.GONE, view.findViewById(R.id.text_title_x0).getVisibility());

        // Save: a JPEG entry in the gallery (MediaStore), then the "saved" message
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowContentResolver resolver = shadowOf(activity.getContentResolver());
        resolver.setNextDatabaseIdForInserts(0);
        ByteArrayOutputStream written = new ByteArrayOutputStream();
        Uri images = MediaStore.Images.Media.getContentUri("external_primary");
        // The output stream is registered under the images URI plus "/1" to capture the bytes the
        // app writes for its inserted entry.
        resolver.registerOutputStream(Uri.parse(images + "/1"), written);
        view.findViewById(R.id.btn_save).performClick();
        String saved = activity.getString(R.string.recv_pict_dlg_save_complete);
        assertTrue("the save is reported", await(() -> dialogShows(saved), 15000));
        ShadowContentResolver.InsertStatement insert = resolver.getInsertStatements().get(0);
        assertEquals(images, insert.getUri());
        // The display name must be ReceivePic_ followed by 8 digits, an underscore, 6 digits and
        // .jpg.
        assertTrue(insert.getContentValues().getAsString(MediaStore.Images.Media.DISPLAY_NAME).matches("ReceivePic_\\d{8}_\\d{6}\\.jpg"));
        assertEquals("image/jpeg", insert.getContentValues().getAsString(MediaStore.Images.Media.MIME_TYPE));
        byte[] jpeg = written.toByteArray();
        Bitmap stored = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        assertNotNull("a picture was written", stored);
        // The saved JPEG must keep the dimensions of the picture shown without the grid.
        assertEquals(plain.getWidth(), stored.getWidth());
        assertEquals(plain.getHeight(), stored.getHeight());
    }

    @Test
    public void aPictureReceivedOnAnotherTabIsShownWhenTheReceiveTabOpens() throws Exception {
        open(false);
        // The screen opens on the send tab, so the picture arrives while the receive tab is
        // hidden.
        assertEquals(TabMainFragment.TAB_ID.SEND_PICTURE, tab.currentTab);
        // One tile is enough for the hidden tab to record the picture number.
        receive(tiles(9)[0]);
        ReceivePictureFragment later = (ReceivePictureFragment) tab.findFragmentByTag("RECV_PICTURE");
        assertTrue("the tab keeps which picture came", await(() -> "9".equals(later.pictureNo), 15000));
        showTab("RECV_PICTURE");
        View view = later.getView();
        assertEquals("JA1ABC", ((TextView) view.findViewById(R.id.text_other_station)).getText().toString());
        // The view shown afterwards must reflect the picture recorded while the tab was hidden.
        assertEquals("9", ((TextView) view.findViewById(R.id.text_index)).getText().toString());
        assertNotNull(later.receiveDay);
        Bitmap shown = ((BitmapDrawable) ((ImageView) view.findViewById(R.id.receive_image)).getDrawable()).getBitmap();
        assertEquals(160, shown.getWidth());
    }

    @Test
    public void sentAndReceivedListsPageOpenAndDelete() throws Exception {
        open(false);
        // 12 sent pictures (two pages) stored as the send thread stores them, 12 received ones through the receive path
        PictureTile header = tiles(0)[0];
        for (int number = 1; number <= 12; number++) {
            header.messageId = number;
            // Each round stores one sent picture through FileRecordTblCtl and receives the same
            // tile. That gives 12 rows in each store.
            assertTrue(new FileRecordTblCtl().insert(activity,
                    PictureManager.createPictureData(header, PictureTransferTest.picture(160, 128), "", "")));
            receive(header);
        }
        assertTrue(await(() -> count("PictureSave") == 12, 30000));

        // sent list
        showTab("SENT_LIST");
        PictureHistoryFragment history = (PictureHistoryFragment) tab.findFragmentByTag("SENT_LIST");
        // The adapter must reach all 12 entries, not just the first page.
        assertTrue("all pages are listed", await(() -> history.adapter != null && history.adapter.getCount() == 12, 15000));
        assertEquals(View.VISIBLE, history.getView().getVisibility());
        ListView list = history.listView;
        HistoryItem last = (HistoryItem) list.getItemAtPosition(11);
        // Position 11 is the last of the 12 entries; a click opens its details dialog.
        list.performItemClick(list.getAdapter().getView(11, null, list), 11, 11);
        AppStart.settle(500);
        // The details dialog must contain ": " followed by the entry's sequence.
        assertTrue("the details show the picture", dialogContains(": " + last.sequence));
        latest().dismiss();
        // A long click asks for confirmation, and its positive button deletes the entry.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(11, null, list), 11, 11);
        AppStart.settle(300);
        ((AlertDialog) latest()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppStart.settle(300);
        assertEquals(11, history.adapter.getCount());
        // The deletion reaches the table as well as the adapter: PictureQueue drops from 12 to 11.
        assertEquals(11, count("PictureQueue"));

        // received list
        showTab("RECV_LIST");
        assertEquals(TabMainFragment.TAB_ID.RECV_LIST, tab.currentTab);
        PictureTransferFragment received = (PictureTransferFragment) tab.findFragmentByTag("RECV_LIST");
        assertTrue("all pages are listed", await(() -> received.adapter != null && received.adapter.getCount() == 12, 15000));
        assertEquals(View.VISIBLE, received.getView().getVisibility());
        ListView rows = received.localListView;
        PictureItem item = (PictureItem) rows.getItemAtPosition(10);
        rows.performItemClick(rows.getAdapter().getView(10, null, rows), 10, 10);
        AppStart.settle(500);
        assertTrue("the details show the picture", dialogContains(": " + item.pictureNo));
        // Opening a received entry loads its picture into the fragment's bitmap.
        assertNotNull(received.bitmap);
        latest().dismiss();
        rows.getOnItemLongClickListener().onItemLongClick(rows, rows.getAdapter().getView(10, null, rows), 10, 10);
        AppStart.settle(300);
        ((AlertDialog) latest()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppStart.settle(300);
        assertEquals(11, received.adapter.getCount());
        // The deleted item must be gone from the adapter, not merely pushed to another position.
        assertFalse(received.adapter.getPosition(item) >= 0);
        assertEquals(11, count("PictureSave"));
    }

    @Test
    public void thePictureChosenForSendingAgainCannotBeDeleted() throws Exception {
        // Here the radio is connected before the screen opens.
        open(true);
        PictureTile header = tiles(3)[0];
        assertTrue(new FileRecordTblCtl().insert(activity, PictureManager.createPictureData(header, PictureTransferTest.picture(160, 128), "", "")));
        showTab("SENT_LIST");
        PictureHistoryFragment history = (PictureHistoryFragment) tab.findFragmentByTag("SENT_LIST");
        assertTrue(await(() -> history.adapter != null && history.adapter.getCount() == 1, 15000));
        ListView list = history.listView;
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        AppStart.settle(500);
        // "Send again" picks the picture for the send tab
        ((AlertDialog) latest()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppStart.settle(500);
        // A channel-selection prompt may appear; if it does, it is accepted so the pick completes.
        if (dialogShows(activity.getString(R.string.different_ch_select))) {
            ((AlertDialog) latest()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        AppStart.settle(1000);
        SendPictureFragment send = tab.getSendFragment();
        assertTrue("the picture is chosen for sending", await(() -> send.getSelSendImgInfo().sourceBitmap != null, 5000));
        // The test expects lastCellIndex to be 3, the number the tiles were cut with.
        assertEquals(3, send.getSelSendImgInfo().lastCellIndex);

        showTab("SENT_LIST");
        assertEquals(TabMainFragment.TAB_ID.SENT_LIST, tab.currentTab);
        assertTrue(await(() -> history.adapter != null && history.adapter.getCount() == 1, 15000));
        // Deleting the same entry is now attempted through the long-click confirmation.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(0, null, list), 0, 0);
        AppStart.settle(300);
        ((AlertDialog) latest()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppStart.settle(300);
        // The refusal message shows, and neither the list nor PictureQueue loses the entry.
        assertTrue("refused", dialogShows(activity.getString(R.string.picture_transfer_file_delete_in_progress_ms_1a)));
        assertEquals(1, history.adapter.getCount());
        assertEquals(1, count("PictureQueue"));
    }
}
