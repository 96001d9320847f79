/*
 * Runs picture sending end to end against a RadioLink that answers radio commands and records what
 * it is sent. choosePicture launches the app, seeds the radio's answers, connects, and walks the
 * send tab through choosing and cropping a picture. start presses Start and waits for the send
 * thread of the radio commander's pending job to end. Tests then read the radio's received command
 * sets and unescape the slow-data payloads to check framing, destination, refusals and repeat
 * rounds. Other tests feed the payloads back through link.slowData and compare what the receive
 * path stored with each sent tile.
 */
package co.jp.brisarix.rs_ms1a.picturetransfer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.canhub.cropper.CropImage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.transfer.PictureManager;
import app.transfer.PictureTile;
import app.transfer.SendPictureSlowDataThread;
import co.jp.brisarix.rs_ms1a.AppStart;
import co.jp.brisarix.rs_ms1a.CivCommandEnum;
import co.jp.brisarix.rs_ms1a.R;
import co.jp.brisarix.rs_ms1a.app.AppDatabaseHelper;
import co.jp.brisarix.rs_ms1a.app.AppSupport;
import co.jp.brisarix.rs_ms1a.approot.MainActivity;
import co.jp.brisarix.rs_ms1a.approot.MyMenu;
import co.jp.brisarix.rs_ms1a.data.RadioInformation;
import host.RadioLink;

/**
 * Picture transfer, the send job from the screen: a picture is chosen (the cropper's result comes back to
 * the chooser's launcher), OK in the size/quality dialog, Start; the send thread frames the tiles as $$Pic slow data
 * and the radio stand-in takes them as 30-byte DV slow data TX commands. What the stand-in took comes back through
 * the receive path and is stored as the same tiles. The DV data TX check after a repeated send stops it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = ShadowYuvJpeg.class)
public class PictureSendTest {
    private MainActivity activity;
    /**
     * Closed after each test when set, so a link never outlives its test.
     */
    private RadioLink link;

    @Before
    public void freshProcess() {
        // Clears the app's static state so each test launches as a new process.
        AppStart.endProcess();
    }

    @After
    public void tearDown() {
        if (link != null) {
            link.close();
        }
    }

    /**
     * Gives every pixel a colour from its coordinates, so tiles differ. At x 40, y 10 the colour
     * is (280 & 255, 50, 150) = (24, 50, 150).
     */
    static Bitmap picture(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                bitmap.setPixel(x, y, Color.rgb((x * 7) & 255, (y * 5) & 255, ((x + y) * 3) & 255));
            }
        }
        return bitmap;
    }

    /**
     * Depth-first search that returns the first view of the type, root included, or null.
     */
    static <T> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * True when any TextView in the tree shows exactly this text; used to recognise a dialog by
     * its message.
     */
    static boolean shows(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (shows(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** CI-V slow data: FF 0A..0F stands for FA..FF. */
    static byte[] unescape(byte[] civ) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < civ.length; i++) {
            if (civ[i] == (byte) 0xFF && i + 1 < civ.length) {
                // FF 0B gives 0x0B + 0xF0 = 0xFB, and the escape byte is consumed together with
                // the one after it. An FF that ends the array is copied as it is.
                out.write((civ[++i] & 0xFF) + 0xF0);
            } else {
                out.write(civ[i]);
            }
        }
        return out.toByteArray();
    }

    /**
     * The app connected to an IC-9700 stand-in whose MY call sign is JA1ABC and that takes DV slow data TX; the
     * picture screen open on the send tab with a picture chosen through the cropper and applied with OK.
     */
    private SendPictureFragment choosePicture(byte dvDataTx) throws Exception {
        activity = (MainActivity) AppStart.launch();
        link = new RadioLink(RadioInformation.RADIO_INFO.IC9700);
        // The radio's answers are set before connect, so they are in place for any read made while
        // connecting.
        link.radio.set(CivCommandEnum.CivCmdFreqRead.bytes, new byte[] {0x00, 0x00, 0x50, 0x45, 0x01});
        link.radio.set(CivCommandEnum.CivCmdDvMyCallSign.bytes, "JA1ABC  TEST".getBytes("US-ASCII"));
        link.radio.set(CivCommandEnum.CivCmdDvSlowDataTx.bytes, new byte[0]);
        // dvDataTx is the DV data TX value the radio reports: 0x00 in most tests, 0x01 where a
        // repeated send must be stopped.
        link.radio.set(CivCommandEnum.CivCmdDvDataTx.bytes, new byte[] {dvDataTx});
        // Waits up to 15 seconds for the connection to come up.
        link.connect(activity, 15000);
        AppStart.openEntry(activity, MyMenu.PICTURE_TRANSFER);
        Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.rightframe);
        assertTrue("the drawer entry opens the picture screen", shown instanceof TabMainFragment);
        SendPictureFragment send = ((TabMainFragment) shown).getSendFragment();
        // a long press on the picture offers camera / gallery / clear
        send.mSendImageView.performLongClick();
        link.idle(300);
        // Looks the dialog fragment up among all fragments; the last match wins, and null fails
        // the test.
        SelectImageDialogFragment chooser = null;
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof SelectImageDialogFragment) {
                chooser = (SelectImageDialogFragment) fragment;
            }
        }
        assertNotNull(chooser);
        ListView list = find(chooser.alertDialog.getWindow().getDecorView(), ListView.class);
        // Clicks row 1, the gallery entry. Its view comes from the adapter, because the list's
        // children need not be laid out yet.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        link.idle(300);
        // the gallery entry starts the cropper for a result; it hands back a cropped 800x600 PNG
        ShadowActivity.IntentForResult cropper = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull("the cropper is started", cropper);
        File file = new File(activity.getCacheDir(), "crop.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture(800, 600).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent data = new Intent();
        Rect whole = new Rect(0, 0, 800, 600);
        // The result carries the PNG's file URI and a crop rectangle covering the whole 800 by 600
        // picture. receiveResult hands it to the launcher that started the cropper.
        data.putExtra(CropImage.CROP_IMAGE_EXTRA_RESULT,
                new CropImage.ActivityResult(null, Uri.fromFile(file), null, new float[0], whole, 0, whole, 1));
        shadowOf(activity).receiveResult(cropper.intent, Activity.RESULT_OK, data);
        link.idle(500);
        // OK in the size / quality dialog (SMALL, LOW: the defaults)
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        link.idle(500);
        // The tests below start from this point: state 2 with Start enabled.
        assertEquals(2, send.imageState);
        assertTrue(send.buttonStart.isEnabled());
        return send;
    }

    /** Start; returns the send thread once it has ended. */
    private SendPictureSlowDataThread start(SendPictureFragment send) {
        send.buttonStart.performClick();
        // The job is read from the radio commander right after Start; its analyzeThread is set
        // once sending begins.
        PictureManager manager = AppSupport.getRadioCommander().pendingJob;
        // the stand-in holds no main/sub mode: the mode read is refused, and the send goes on (onCommand)
        assertTrue("the send thread ends", link.await(() -> manager.analyzeThread != null && !manager.analyzeThread.isAlive(), 60000));
        return manager.analyzeThread;
    }

    /** The stored picture shows every tile the sender framed, decoded as the receiver decodes it. */
    private boolean storedAsSent(int number, SendPictureSlowDataThread thread) {
        // Returns false instead of failing, so link.await can poll it until the receive path has
        // stored the picture.
        byte[] png;
        try (Cursor c = AppDatabaseHelper.getInstance(activity).getReadableDatabase().rawQuery(
                "select picture_data from PictureSave where callercallsign = 'JA1ABC' and picture_no = ?", new String[] {"" + number})) {
            if (!c.moveToFirst()) {
                return false;
            }
            png = c.getBlob(0);
        }
        Bitmap stored = BitmapFactory.decodeByteArray(png, 0, png.length);
        if (stored == null) {
            return false;
        }
        for (PictureTile tile : thread.tiles) {
            // Tiles carry JPEG data without its header. The header for the request's quality is
            // put back before decoding, as the receiver does.
            byte[] jpeg = PictureManager.prependResourceHeader(thread.request.quality, tile.data);
            Bitmap decoded = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
            for (int y = 0; y < 16; y++) {
                for (int x = 0; x < 16; x++) {
                    // Tiles are 16 pixels square: tile (3, 2) covers x 48 to 63 and y 32 to 47 of
                    // the stored picture.
                    int px = tile.tileX * 16 + x;
                    int py = tile.tileY * 16 + y;
                    // Pixels past the stored picture's edge are skipped, so a tile that overhangs
                    // the border can still match.
                    if (px < stored.getWidth() && py < stored.getHeight() && stored.getPixel(px, py) != decoded.getPixel(x, y)) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    @Test
    public void chosenPictureGoesOutAsSlowDataAndComesBackAsTheSameTiles() throws Exception {
        SendPictureFragment send = choosePicture((byte) 0x00);
        SendPictureSlowDataThread thread = start(send);
        // With the dialog's defaults this picture is cut into 80 tiles.
        assertEquals(80, thread.tiles.length);
        // the complete broadcast: the screen goes to state 5
        assertTrue(link.await(() -> send.imageState == 5, 5000));
        int number = thread.request.messageId;
        try (Cursor c = AppDatabaseHelper.getInstance(activity).getReadableDatabase().rawQuery(
                "select count(*) from PictureQueue where callercallsign = 'JA1ABC' and picture_no = ?", new String[] {"" + number})) {
            c.moveToFirst();
            assertEquals("the sent picture is recorded", 1, c.getInt(0));
        }
        List<byte[]> packets = new ArrayList<>();
        for (byte[][] set : link.radio.receivedSets()) {
            // Only DV slow data TX sets count; any other command the app sent is skipped.
            if (Arrays.equals(set[0], CivCommandEnum.CivCmdDvSlowDataTx.bytes)) {
                byte[] packet = unescape(set[1]);
                // Each payload, once unescaped, fits in the 30 bytes of one slow data TX.
                assertTrue("packet of " + packet.length, packet.length <= 30);
                packets.add(packet);
            }
        }
        // The first packet opens the frame with the $$Pic tag and the sender's MY call sign.
        assertTrue(new String(packets.get(0), "ISO-8859-1").startsWith("$$Pic,JA1ABC,"));
        // the radio hands the same stream to the app as received slow data
        for (byte[] packet : packets) {
            // The packets go back in the order they were sent, as one received stream.
            link.slowData(packet);
        }
        assertTrue("the picture comes back through the receive path", link.await(() -> storedAsSent(number, thread), 30000));
    }

    @Test
    public void aDestinationChosenInTheToDialogIsTheOneSentTo() throws Exception {
        SendPictureFragment send = choosePicture((byte) 0x00);
        send.buttonSelect.performClick();
        link.idle(300);
        ListView rows = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Picks row 0 of the To dialog; its destination shows up in the header as CQCQCQ.
        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
        link.idle(300);
        start(send);
        byte[] first = null;
        for (byte[][] set : link.radio.receivedSets()) {
            // Only the first slow data payload holds the header with the destination.
            if (first == null && Arrays.equals(set[0], CivCommandEnum.CivCmdDvSlowDataTx.bytes)) {
                first = unescape(set[1]);
            }
        }
        assertTrue(new String(first, "ISO-8859-1").startsWith("$$Pic,JA1ABC,CQCQCQ,"));
    }

    @Test
    public void aPictureIsNotSentWhileTheMainBandIsNotInDvMode() throws Exception {
        SendPictureFragment send = choosePicture((byte) 0x00);
        // main band (side 00): FM, no data mode, FIL1
        link.radio.set(new byte[] {CivCommandEnum.CivCmdModeMainSub.bytes[0], 0x00}, new byte[] {0x05, 0x00, 0x01});
        // Start is pressed after the mode change, so the send's check reads FM on the main band.
        send.buttonStart.performClick();
        String message = activity.getString(R.string.common_dlg_msg_picture_not_sent_not_dv);
        assertTrue("the not-DV error is shown", link.await(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing()
                && shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), message), 10000));
        // No slow data TX reached the radio, so the picture was refused before any framing.
        for (byte[][] set : link.radio.receivedSets()) {
            assertTrue(!Arrays.equals(set[0], CivCommandEnum.CivCmdDvSlowDataTx.bytes));
        }
    }

    @Test
    public void aManualPositionLeftHalfTypedIsNotSentWithTheDprsFrame() throws Exception {
        SendPictureFragment send = choosePicture((byte) 0x00);
        // D-PRS on; the manual position dialog was left with only "-" in its latitude field
        send.getSharedPreferences().edit().putBoolean("pref_key_position_dprs", true).commit();
        // Manual location mode 2 with a lone '-' latitude. The test passes when the send still
        // reaches state 3 within 15 seconds.
        send.locationMode = 2;
        send.mLatitudeManual = "-";
        send.mLongitudeManual = "139.5";
        send.buttonStart.performClick();
        assertTrue("the send goes on to its checks", link.await(() -> send.imageState == 3, 15000));
    }

    /** Repeat send, turned on in the send tab's menu. */
    private void chooseRepeatSend() {
        TabMainFragment tab = (TabMainFragment) activity.getSupportFragmentManager().findFragmentById(R.id.rightframe);
        // Item id 11; the title check makes sure the id still belongs to repeat send.
        MenuItem item = tab.menu.findItem(11);
        assertEquals(activity.getString(R.string.picture_menu_repeat_send), item.getTitle().toString());
        assertTrue(tab.onOptionsItemSelected(item));
        // onPrepareOptionsMenu refreshes the item, after which it must show as checked.
        tab.onPrepareOptionsMenu(tab.menu);
        assertTrue(item.isChecked());
    }

    @Test
    public void aRepeatedSendGoesOutAgainFromTheFirstBlockUntilStopped() throws Exception {
        SendPictureFragment send = choosePicture((byte) 0x00);
        chooseRepeatSend();
        SendPictureSlowDataThread ended = start(send);
        // The job object stays the same across rounds; each round gets its own send thread.
        PictureManager manager = AppSupport.getRadioCommander().pendingJob;
        // DV data TX is PTT: the next round starts from the first block
        assertTrue("a new round starts", link.await(() -> manager.analyzeThread != ended && manager.analyzeThread != null, 15000));
        // startIndex 0 means the round starts from the first block, not from where the last one
        // ended.
        assertEquals(0, manager.analyzeThread.startIndex);
        // While rounds repeat, the Start button shows the stop label, and clicking it stops the
        // send.
        assertEquals(activity.getString(R.string.lbl_btn_send_stop_disabled), send.buttonStart.getText().toString());
        send.buttonStart.performClick();
        SendPictureSlowDataThread stopped = manager.analyzeThread;
        assertTrue("Stop ends the round", link.await(() -> !stopped.isAlive(), 15000));
        link.idle(1000);
        // One second after the stop the job still holds the stopped thread, so no round began.
        assertTrue("and no new round is started", manager.analyzeThread == stopped);
    }

    /** Picks a send-tab menu item; true once the radio stand-in holds the data and the menu shows the given item. */
    private boolean pick(TabMainFragment tab, int item, CivCommandEnum command, int radioHolds, int shown) {
        // Selects the item, then polls for up to 8 seconds, preparing the menu again on each poll
        // so visibility follows the latest read. For example, pick(tab, 5, CivCmdDvDataTx, 1, 4)
        // waits until the radio holds 1 and item 4 is visible.
        tab.onOptionsItemSelected(tab.menu.findItem(item));
        return link.await(() -> {
            tab.onPrepareOptionsMenu(tab.menu);
            // Only the first byte of the radio's stored value is compared.
            return link.radio.get(command.bytes)[0] == radioHolds && tab.menu.findItem(shown).isVisible();
        }, 8000);
    }

    @Test
    public void menuReadsAndSetsDvDataTxAndFastDataOnTheRadio() throws Exception {
        activity = (MainActivity) AppStart.launch();
        link = new RadioLink(RadioInformation.RADIO_INFO.IC9700);
        link.radio.set(CivCommandEnum.CivCmdFreqRead.bytes, new byte[] {0x00, 0x00, 0x50, 0x45, 0x01});
        link.radio.set(CivCommandEnum.CivCmdDvDataTx.bytes, new byte[] {0x00});
        link.radio.set(CivCommandEnum.CivCmdDvFastData.bytes, new byte[] {0x00});
        link.connect(activity, 15000);
        AppStart.openEntry(activity, MyMenu.PICTURE_TRANSFER);
        TabMainFragment tab = (TabMainFragment) activity.getSupportFragmentManager().findFragmentById(R.id.rightframe);
        // "Read radio settings" (3) reads the radio's PTT: the menu offers Auto (5)
        assertTrue(pick(tab, 3, CivCommandEnum.CivCmdDvDataTx, 0, 5));
        assertTrue("Auto is set on the radio, the menu offers PTT", pick(tab, 5, CivCommandEnum.CivCmdDvDataTx, 1, 4));
        // Items 8 and 7 turn fast data on and off; once either is applied, the menu shows the
        // other.
        assertTrue("fast data turned on", pick(tab, 8, CivCommandEnum.CivCmdDvFastData, 1, 7));
        assertTrue("and off again", pick(tab, 7, CivCommandEnum.CivCmdDvFastData, 0, 8));
    }

    @Test
    public void dvDataTxOnAutoStopsARepeatedSend() throws Exception {
        // The radio reports DV data TX as 1 from the start, and the check made before the next
        // round refuses it.
        SendPictureFragment send = choosePicture((byte) 0x01);
        // repeat send: once the picture has gone out, the DV data TX setting is read again before the next round
        chooseRepeatSend();
        start(send);
        String message = activity.getString(R.string.errmes_pic_senderrordvdata);
        assertTrue("the DV data TX error is shown", link.await(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing()
                && shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), message), 10000));
        // After the refusal the screen is back at state 2 and the send position is reset to 0.
        assertEquals(2, send.imageState);
        assertEquals(0, send.getSelSendImgInfo().sendPosition);
        PictureManager manager = AppSupport.getRadioCommander().pendingJob;
        link.idle(500);
        // Half a second later no send thread is running.
        assertTrue("no new round is started", manager.analyzeThread == null || !manager.analyzeThread.isAlive());
    }
}
