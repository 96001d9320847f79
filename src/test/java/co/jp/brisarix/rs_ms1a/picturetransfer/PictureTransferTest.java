/*
 * Runs the picture protocol end to end under Robolectric, starting from the app's own launch. The
 * helpers launch MainActivity and empty PictureSave, build a patterned bitmap and a
 * PictureRequest, strip frames down to bodies, count stored rows, and pump the main looper until a
 * condition holds. Each test cuts a picture with splitIntoTiles, encodes the tiles with
 * encodeTilePacket and feeds the bodies to the pending job's analyze. It then waits on the
 * database or on the job's callback before asserting. Every test must begin with launch, because
 * the database helper is shared across the process.
 */
package co.jp.brisarix.rs_ms1a.picturetransfer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import app.transfer.PictureManager;
import app.transfer.PictureRequest;
import app.transfer.PictureTile;
import co.jp.brisarix.library.command.data.PictureManager.PICTURE_QUALITY;
import co.jp.brisarix.library.command.data.PictureManager.PICTURE_SIZE;
import co.jp.brisarix.rs_ms1a.AppStart;
import co.jp.brisarix.rs_ms1a.app.AppDatabaseHelper;
import co.jp.brisarix.rs_ms1a.approot.MainActivity;

/**
 * Picture transfer from the app's start: tiles and frames as the sender builds them, the receive path
 * (PictureManager.analyze -> TransferTask -> ActivityTask -> DispatchTask) that reassembles and stores them.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = ShadowYuvJpeg.class)
public class PictureTransferTest {

    static MainActivity launch() throws Exception {
        // The reflective lookup with setAccessible reaches launch whatever its access modifier;
        // invoke(null) works because the method is static.
        Method launch = AppStart.class.getDeclaredMethod("launch");
        launch.setAccessible(true);
        Activity activity = (Activity) launch.invoke(null);
        assertTrue("the app starts into MainActivity", activity instanceof MainActivity);
        // the database helper is a process-wide singleton: start every test with an empty store
        AppDatabaseHelper.getInstance(activity).getWritableDatabase().execSQL("delete from PictureSave");
        return (MainActivity) activity;
    }

    static Bitmap picture(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Each channel is a different function of x and y, masked to 0..255, so
                // neighbouring tiles differ. For example, pixel (152, 104) gives red 1064 & 255 =
                // 40, green 520 & 255 = 8 and blue 768 & 255 = 0.
                bitmap.setPixel(x, y, Color.rgb((x * 7) & 255, (y * 5) & 255, ((x + y) * 3) & 255));
            }
        }
        return bitmap;
    }

    static PictureRequest request(PICTURE_SIZE size, PICTURE_QUALITY quality, Bitmap source, int number) {
        PictureRequest request = new PictureRequest();
        request.callsign = "JA1ABC";
        request.address = "JA2XYZ";
        // The tests later find the stored picture by this number in the picture_no column.
        request.messageId = number;
        request.timestamp = new Date();
        request.size = size;
        request.quality = quality;
        request.source = source;
        return request;
    }

    /** What IncomingDataTask hands the picture parser: the frame less its "$$" prefix and "\r" terminator. */
    static byte[] body(byte[] frame) {
        // Drops the first two bytes and the last one, so a 10-byte frame yields the 7 bytes at
        // indexes 2..8.
        return Arrays.copyOfRange(frame, 2, frame.length - 1);
    }

    static int count(MainActivity activity, String where, String... args) {
        SQLiteDatabase db = AppDatabaseHelper.getInstance(activity).getReadableDatabase();
        // The where text is appended verbatim, and args bind only its "?" placeholders; a null
        // where counts the whole table.
        try (Cursor cursor = db.rawQuery("select count(*) from PictureSave" + (where == null ? "" : " where " + where), args)) {
            // count(*) always returns exactly one row, so moveToFirst needs no check.
            cursor.moveToFirst();
            return cursor.getInt(0);
        }
    }

    static void await(MainActivity activity, java.util.function.BooleanSupplier done) throws InterruptedException {
        // This allows at most 300 rounds of about 70 ms each, roughly 21 seconds. On timeout it
        // returns without failing, which is why every caller asserts again afterwards.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            // Idling the looper only runs queued main-thread work, so the real sleep gives work
            // off the main looper time to progress.
            Thread.sleep(20);
        }
    }

    @Test
    public void sizeAndQualityGiveTheBlockCounts() throws Exception {
        MainActivity activity = launch();
        PictureManager manager = activity.radioController.pendingJob;
        Bitmap source = picture(640, 480);
        // The same 640x480 source gives a different tile count for each size and quality pair.
        assertEquals(80, PictureManager.splitIntoTiles(manager, request(PICTURE_SIZE.SMALL, PICTURE_QUALITY.LOW, source, 1)).length);
        assertEquals(300, PictureManager.splitIntoTiles(manager, request(PICTURE_SIZE.MID, PICTURE_QUALITY.MID, source, 1)).length);
        PictureTile[] large = PictureManager.splitIntoTiles(manager, request(PICTURE_SIZE.LARGE, PICTURE_QUALITY.HIGH, source, 1));
        assertEquals(1200, large.length);
        // row-major: tile (3, 2) of a 40-wide grid sits at 2 * 40 + 3
        assertEquals(3, large[83].tileX);
        assertEquals(2, large[83].tileY);
        // The last index, 1199, is 29 * 40 + 39: tile (39, 29), whose data must still be filled.
        assertNotNull(large[1199].data);
    }

    @Test
    public void receivedTilesAreReassembledAndStored() throws Exception {
        MainActivity activity = launch();
        PictureManager manager = activity.radioController.pendingJob;
        Bitmap source = picture(160, 128);
        PictureTile[] tiles = PictureManager.splitIntoTiles(manager, request(PICTURE_SIZE.SMALL, PICTURE_QUALITY.MID, source, 7));
        for (PictureTile tile : tiles) {
            byte[] frame = PictureManager.encodeTilePacket(manager, tile);
            // The frame layout checked here is '$' at index 0, "Pic," at indexes 2..5 and a
            // carriage return as the last byte.
            assertEquals('$', frame[0]);
            assertEquals("Pic,", new String(frame, 2, 4, "US-ASCII"));
            assertEquals('\r', frame[frame.length - 1]);
            manager.analyze(body(frame));
        }
        // The wait needs the stored row and the callback to have reached row 7. With 16-pixel
        // tiles over 128 rows, that is the last of rows 0..7.
        await(activity, () -> count(activity, "picture_no = 7 and callercallsign = 'JA1ABC'") == 1
                && activity.radioController.pendingJob.callback != null
                && activity.radioController.pendingJob.callback.positionY == 7);
        assertEquals(1, count(activity, "picture_no = 7 and callercallsign = 'JA1ABC' and destcallsign = 'JA2XYZ'"));
        // the reassembled picture: the last tile drawn at (9, 6) carries the colour the sender had there
        Bitmap received = manager.bitmap;
        assertEquals(160, received.getWidth());
        // (9 * 16 + 8, 6 * 16 + 8) = (152, 104) is the centre of tile (9, 6), away from tile
        // edges.
        int sent = source.getPixel(9 * 16 + 8, 6 * 16 + 8);
        int got = received.getPixel(9 * 16 + 8, 6 * 16 + 8);
        // The tolerance of 40 on red and green allows for lossy tile coding; blue is not compared.
        assertTrue("tile colour kept: " + Integer.toHexString(sent) + " / " + Integer.toHexString(got),
                Math.abs(Color.red(sent) - Color.red(got)) < 40 && Math.abs(Color.green(sent) - Color.green(got)) < 40);
    }

    @Test
    public void frameWithBadChecksumIsDropped() throws Exception {
        MainActivity activity = launch();
        PictureManager manager = activity.radioController.pendingJob;
        PictureTile[] tiles = PictureManager.splitIntoTiles(manager, request(PICTURE_SIZE.SMALL, PICTURE_QUALITY.LOW, picture(160, 128), 9));
        byte[] good = body(PictureManager.encodeTilePacket(manager, tiles[0]));
        byte[] badHeader = good.clone();
        // the two header checksum characters follow "Pic,JA1ABC,JA2XYZ,09"
        int checksumAt = "Pic,JA1ABC,JA2XYZ,09".length();
        // Swapping '0' and '1' always changes the byte, whatever it held.
        badHeader[checksumAt] = (byte) (badHeader[checksumAt] == '0' ? '1' : '0');
        byte[] badBody = good.clone();
        // the last byte of the (escaped) body is the tile checksum
        badBody[badBody.length - 1] ^= 0x01;
        manager.analyze(badHeader);
        manager.analyze(badBody);
        // Real time plus a looper idle gives a wrongly accepted frame the chance to be stored
        // before the count of 0 is checked.
        Thread.sleep(1500);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(0, count(activity, "picture_no = 9"));
        // The intact frame, sent after the two rejected ones, shows that dropping them does not
        // block later frames.
        manager.analyze(good);
        await(activity, () -> count(activity, "picture_no = 9") == 1);
        assertEquals(1, count(activity, "picture_no = 9"));
    }

    @Test
    public void storeKeepsAtMost500DroppingTheOldestDay() throws Exception {
        MainActivity activity = launch();
        PictureManager manager = activity.radioController.pendingJob;
        SQLiteDatabase db = AppDatabaseHelper.getInstance(activity).getWritableDatabase();
        // This one row has the oldest receiveDay; the 499 rows below are newer, bringing the table
        // to 500.
        db.execSQL("insert into PictureSave (callercallsign, destcallsign, picture_no, receiveDay, picture_data) values ('OLD1', '', 1, '2000/01/01 00:00:00', x'00')");
        for (int i = 1; i < 500; i++) {
            db.execSQL("insert into PictureSave (callercallsign, destcallsign, picture_no, receiveDay, picture_data) values (?, '', ?, '2020/01/01 00:00:00', x'00')",
                    new Object[]{"K" + i, i % 256});
        }
        assertEquals(500, count(activity, null));
        PictureTile[] tiles = PictureManager.splitIntoTiles(manager, request(PICTURE_SIZE.SMALL, PICTURE_QUALITY.LOW, picture(160, 128), 3));
        // A single tile is enough to make a stored row.
        manager.analyze(body(PictureManager.encodeTilePacket(manager, tiles[0])));
        await(activity, () -> count(activity, "callercallsign = 'JA1ABC'") == 1);
        assertEquals(1, count(activity, "callercallsign = 'JA1ABC'"));
        // The new row comes in and the oldest-day row goes out, so the total stays at 500.
        assertEquals(0, count(activity, "callercallsign = 'OLD1'"));
        assertEquals(500, count(activity, null));
    }
}
