/*
 * Shows a large offline map image, stored as 300-pixel tile files, on a SurfaceView and keeps the
 * latitude and longitude of the visible corners up to date. When the surface is created, it sizes
 * a tile buffer somewhat larger than twice the view and reads the full image's pixel size. It then
 * either starts a background thread that fills the buffer tile by tile in row order, or replays a
 * saved snapshot. scrollBy then moves and scales that buffer on screen, shifts it by whole tiles
 * and loads only the uncovered tiles, and recomputes the corners through computeEdges,
 * calcLatitude and calcLongitude. The draw thread, scrollBy and the surface callbacks share the
 * bitmaps, the tile cursor and loadedTiles; scrollBy does nothing while the thread is alive.
 * Results are announced by package-scoped broadcasts, and surfaceDestroyed stores a snapshot in
 * RsMs1aApplication.offlineMap.
 */
package co.jp.brisarix.rs_ms1a.map.offline;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import androidx.fragment.app.FragmentActivity;

import co.jp.brisarix.rs_ms1a.app.AppSupport;
import co.jp.brisarix.rs_ms1a.app.RsMs1aApplication;

import com.google.android.gms.maps.model.LatLng;

import app.dialog.DialogDelegate;

import java.io.File;
import java.io.FileInputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;

import app.radio.MapTile;

/**
 * Implements Runnable so the same instance is the draw thread's body; all state lives in public
 * mutable fields read by both that thread and the UI callbacks.
 */
public final class OfflineMapSurfaceView extends SurfaceView implements SurfaceHolder.Callback, Runnable {
    /**
     * Obtained once in the constructor; every draw locks its canvas and unlocks and posts it in a
     * finally block, as each method here does.
     */
    public final SurfaceHolder holder;

    /**
     * Source map metadata; surfaceCreated writes its tile counts and pixel size, and a null value
     * disables the fresh fill and scrolling.
     */
    public final MapTile mapData;

    /**
     * Latitude and longitude at the view's top-left corner, recomputed after each scroll and
     * copied into or out of snapshots.
     */
    public LatLng leftTopPosition;

    public LatLng rightBottomPosition;

    /**
     * The literal 300 used in the edge, scroll and buffer math is this same tile size.
     */
    public final int tileHeight = 300;

    public final int tileWidth = 300;

    /**
     * Snapshot to replay on the next surfaceCreated; restoreFromBackup consumes and clears it.
     */
    public OfflineMap offlineMapViewBackupData;

    /**
     * Set when a fill pass finishes or a snapshot is replayed; surfaceDestroyed only saves a full
     * snapshot when it is true.
     */
    public boolean restored;

    /**
     * Buffer size in tiles, taken from the view size in surfaceCreated; mapBitmap is
     * columnCount*300 by rowCount*300 pixels.
     */
    public int rowCount;

    public int columnCount;

    /**
     * View coordinates where mapBitmap's top-left corner is drawn; the negative start values
     * centre the larger buffer over the view.
     */
    public float topX;

    public float topY;

    /**
     * Pixel position in mapBitmap where the tile at tileColumn and tileRow is drawn, advanced in
     * 300-pixel steps by moveToNextTile.
     */
    public int offsetX;

    public int offsetY;

    /**
     * Tile buffer of columnCount by rowCount tiles; scrollBy replaces it with a copy of copyBitmap
     * after a partial shift.
     */
    public Bitmap mapBitmap;

    /**
     * View-sized bitmap where the buffer is composed before being copied onto the surface canvas.
     */
    public Bitmap frameBitmap;

    /**
     * Scratch buffer, the same size as mapBitmap, on which scrollBy builds the shifted tile
     * buffer.
     */
    public Bitmap copyBitmap;

    /**
     * Scroll in buffer pixels not yet absorbed by a tile shift; after a shift its magnitude is
     * below 300 on each axis that reached it.
     */
    public float scrollX;

    public float scrollY;

    /**
     * Tile indices of the next tile to draw; -1 until resetTiles sets them from the origin.
     */
    public int tileColumn = -1;

    public int tileRow;

    /**
     * Tile index of the buffer's first column, held as a double; resetTiles truncates it toward
     * zero.
     */
    public double tileOriginX;

    public double tileOriginY;

    /**
     * Zoom factor used when composing the frame; copied into and out of snapshots.
     */
    public float scale = 1.0f;

    // Keys ("column\u2015row") of the tiles drawn into mapBitmap
    public MapArrayList loadedTiles = new MapArrayList();

    /**
     * Thread running run(); null when no fill is in progress, and scrollBy ignores input while it
     * is alive.
     */
    public Thread drawThread;

    /**
     * Registers the view for its own surface callbacks, so buffers exist and drawing starts only
     * once surfaceCreated runs.
     */
    public OfflineMapSurfaceView(FragmentActivity activity, MapTile mapTile) {
        super(activity);
        SurfaceHolder holder = getHolder();
        this.holder = holder;
        this.holder.addCallback(this);
        this.holder.setFixedSize(getWidth(), getHeight());
        this.mapData = mapTile;
    }

    // Latitudes are shifted by 90 so the interpolation works on non-negative values
    public static double calcLatitude(BigDecimal mapHeight, BigDecimal offset, MapTile mapTile) {
        BigDecimal latitudeShift = new BigDecimal(90);
        // The top-left latitude is parsed from getFileName and the bottom-right one from getHash;
        // a non-numeric string makes BigDecimal throw NumberFormatException.
        BigDecimal leftTopLatitude = new BigDecimal(mapTile.getFileName()).add(latitudeShift);
        BigDecimal rightBottomLatitude = new BigDecimal(mapTile.getHash()).add(latitudeShift);
        // Linear interpolation rounded to six decimals, and a zero mapHeight throws
        // ArithmeticException. Example: corners 36 and 35, mapHeight 4000 and offset 1000 give
        // (126-125)*1000/4000 = 0.25 and a result of 35.75, so latitude falls as offset grows.
        BigDecimal latitudeOffset = leftTopLatitude.subtract(rightBottomLatitude).multiply(offset).divide(mapHeight, 6, RoundingMode.HALF_UP);
        return leftTopLatitude.subtract(latitudeShift).subtract(latitudeOffset).doubleValue();
    }

    // Longitudes are shifted by 180 so the interpolation works on non-negative values
    public static double calcLongitude(BigDecimal mapWidth, BigDecimal offset, MapTile mapTile) {
        BigDecimal longitudeShift = new BigDecimal(180);
        // Corners are parsed from getVersion (top-left) and getDate (bottom-right).
        BigDecimal leftTopLongitude = new BigDecimal(mapTile.getVersion()).add(longitudeShift);
        BigDecimal rightBottomLongitude = new BigDecimal(mapTile.getDate()).add(longitudeShift);
        // Longitude grows with offset. Example: corners 139 and 140, mapWidth 6000 and offset 3000
        // give (320-319)*3000/6000 = 0.5 and a result of 139.5.
        BigDecimal longitudeOffset = rightBottomLongitude.subtract(leftTopLongitude).multiply(offset).divide(mapWidth, 6, RoundingMode.HALF_UP);
        return leftTopLongitude.subtract(longitudeShift).add(longitudeOffset).doubleValue();
    }

    /**
     * Loads the tile under the current cursor; the caller must recycle the result after drawing
     * it.
     */
    private final Bitmap getMapFile() {
        return loadTile(this.tileColumn, this.tileRow);
    }

    /**
     * Prepares a fresh fill pass. It forgets the loaded keys, points the cursor at the origin tile
     * with zero pixel offsets, and blanks the buffer on screen; the fill loops in run and scrollBy
     * expect this to run first.
     */
    public final void resetTiles() {
        this.loadedTiles.clear();
        double d = this.tileOriginX;
        // Truncation toward zero: -1.5 becomes -1 and 2.7 becomes 2.
        if (d < 0.0d) {
            this.tileColumn = (int) Math.ceil(d);
            this.offsetX = 0;
        } else {
            this.tileColumn = (int) Math.floor(d);
            this.offsetX = 0;
        }
        double d2 = this.tileOriginY;
        if (d2 < 0.0d) {
            this.tileRow = (int) Math.ceil(d2);
            this.offsetY = 0;
        } else {
            this.tileRow = (int) Math.floor(d2);
            this.offsetY = 0;
        }
        Canvas lockCanvas = this.holder.lockCanvas();
        if (lockCanvas != null) {
            try {
                Bitmap bitmap = this.mapBitmap;
                if (bitmap != null) {
                    // The whole buffer is painted one solid color before it is shown, so tiles
                    // from an earlier pass never reappear.
                    new Canvas(bitmap).drawColor(-16777216);
                    lockCanvas.drawBitmap(bitmap, 0.0f, 0.0f, null);
                }
            } finally {
                this.holder.unlockCanvasAndPost(lockCanvas);
            }
        }
    }

    /**
     * Returns a new bitmap for one tile. A tile outside the map's tile grid, or one with no file,
     * gets a 1x1 placeholder instead; callers own the result and recycle it.
     */
    public final Bitmap loadTile(int column, int row) {
        try {
            Bitmap createBitmap;
            String key = column + "\u2015" + row;
            // The key is recorded before the bounds check, so placeholder cells count as loaded
            // too; computeEdges and scrollBy derive the buffer's tile range from these keys.
            this.loadedTiles.add(key);
            MapTile mapTile = this.mapData;
            if (mapTile == null || column < 0 || column >= mapTile.getTileX() || row < 0 || row >= mapTile.getTileY()) {
                createBitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.RGB_565);
            } else {
                // Tile files sit under the app's files directory in a folder named by getUrl, one
                // file per column-row key.
                File file = new File(getContext().getFilesDir(), mapTile.getUrl() + "/" + key);
                if (file.exists()) {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inScreenDensity = 0;
                    // decodeStream returns null for data it cannot decode, which callers check
                    // for. The stream is closed on both paths, and on failure the original
                    // throwable is rethrown after closing.
                    FileInputStream fileInputStream = new FileInputStream(file);
                    try {
                        createBitmap = BitmapFactory.decodeStream(fileInputStream, null, options);
                    } catch (Throwable thrown) {
                        kotlin.io.CloseableKt.closeFinally(fileInputStream, thrown);
                        throw thrown;
                    }
                    kotlin.io.CloseableKt.closeFinally(fileInputStream, null);
                } else {
                    createBitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.RGB_565);
                }
            }
            return createBitmap;
        } catch (Throwable thrown) {
            // Checked I/O exceptions escape unchanged through sneakyThrow.
            throw sneakyThrow(thrown);
        }
    }

    // Returns the up, right, left and bottom edges of the view in map pixels
    public final BigDecimal[] computeEdges(float scale, float x, float y) {
        BigDecimal bigDecimal = new BigDecimal(getHeight());
        BigDecimal bigDecimal2 = new BigDecimal(getWidth());
        BigDecimal bigDecimal3 = new BigDecimal(y);
        BigDecimal bigDecimal4 = new BigDecimal(x);
        BigDecimal bigDecimal5 = new BigDecimal(scale);
        BigDecimal two = new BigDecimal(2);
        RoundingMode mode = RoundingMode.HALF_UP;
        // Scaled distance from the view centre to the buffer origin, (h/2 - y)*scale; subtracting
        // it from h/2 below gives where the scaled buffer's top lands on screen.
        BigDecimal subtract3 = bigDecimal.divide(two, 6, mode).subtract(bigDecimal3).multiply(bigDecimal5);
        BigDecimal multiply2 = bigDecimal2.divide(new BigDecimal(2), 6, mode).subtract(bigDecimal4).multiply(bigDecimal5);
        BigDecimal subtract4 = bigDecimal.divide(new BigDecimal(2), 6, mode).subtract(subtract3);
        BigDecimal subtract5 = bigDecimal2.divide(new BigDecimal(2), 6, mode).subtract(multiply2);
        int[] secondValues = this.loadedTiles.getSecondValues();
        // The top row is the first entry of getSecondValues, with Integer.MIN_VALUE standing in
        // when that returns null.
        BigDecimal multiply3 = new BigDecimal(secondValues != null ? secondValues[0] : Integer.MIN_VALUE)
                .multiply(new BigDecimal(300)).multiply(bigDecimal5);
        BigDecimal multiply4 = new BigDecimal(this.loadedTiles.getMinFirst()).multiply(new BigDecimal(300)).multiply(bigDecimal5);
        // Example: a 1080x1920 view at scale 1 with x -960, y -1290, top row 0 and first column 4
        // gives up = 0 + 1290 = 1290, bottom = 3210, left = 1200 + 960 = 2160 and right = 3240.
        BigDecimal up = multiply3.subtract(subtract4);
        BigDecimal left = multiply4.subtract(subtract5);
        // Bottom and right add the unscaled view size to the scaled top and left.
        BigDecimal bottom = multiply3.subtract(subtract4).add(bigDecimal);
        BigDecimal right = multiply4.subtract(subtract5).add(bigDecimal2);
        // Order is up, right, left, bottom; updateLatLng and scrollBy index it as [0] to [3].
        ArrayList<BigDecimal> arrayList = new ArrayList<>();
        arrayList.add(up);
        arrayList.add(right);
        arrayList.add(left);
        arrayList.add(bottom);
        return arrayList.toArray(new BigDecimal[0]);
    }

    /**
     * Recomputes both corner LatLngs from the current edges. The interpolation span is the map's
     * pixel height (getZoom) or width (getLevel) times newScale. Without map data the old
     * positions stay.
     */
    public final void updateLatLng(float newScale) {
        MapTile mapTile = this.mapData;
        if (mapTile != null) {
            BigDecimal bScale = new BigDecimal(newScale);
            BigDecimal[] computeEdges = computeEdges(newScale, this.topX, this.topY);
            BigDecimal multiply = new BigDecimal(mapTile.getZoom()).multiply(bScale);
            // The top-left corner uses the up and left edges; the bottom-right corner below uses
            // the bottom and right edges.
            double calcLatitude = calcLatitude(multiply, computeEdges[0], mapTile);
            BigDecimal multiply2 = new BigDecimal(mapTile.getLevel()).multiply(bScale);
            double calcLongitude = calcLongitude(multiply2, computeEdges[2], mapTile);
            this.leftTopPosition = new LatLng(calcLatitude, calcLongitude);
            BigDecimal multiply3 = new BigDecimal(mapTile.getZoom()).multiply(bScale);
            double calcLatitude2 = calcLatitude(multiply3, computeEdges[3], mapTile);
            BigDecimal multiply4 = new BigDecimal(mapTile.getLevel()).multiply(bScale);
            double calcLongitude2 = calcLongitude(multiply4, computeEdges[1], mapTile);
            this.rightBottomPosition = new LatLng(calcLatitude2, calcLongitude2);
        }
    }

    public final LatLng getLeftTopPosition() {
        return this.leftTopPosition;
    }

    public final MapTile getMapData() {
        return this.mapData;
    }

    public final OfflineMap getOfflineMapViewBackupData() {
        return this.offlineMapViewBackupData;
    }

    public final LatLng getRightBottomPosition() {
        return this.rightBottomPosition;
    }

    public final float getTopX() {
        return this.topX;
    }

    public final float getTopY() {
        return this.topY;
    }

    /**
     * Replays a snapshot: it copies the saved position, scale, scroll remainders and tile keys,
     * draws the saved buffer image into mapBitmap and shows it at the saved scale. With or without
     * a snapshot it clears both stored copies and broadcasts draw_end with IsSurfaceViewRestore
     * set.
     */
    public final void restoreFromBackup() {
        OfflineMap backup = this.offlineMapViewBackupData;
        if (backup != null) {
            this.leftTopPosition = backup.leftTopPosition;
            this.rightBottomPosition = backup.rightBottomPosition;
            this.topX = backup.topX;
            this.topY = backup.topY;
            this.scale = backup.scale;
            MapArrayList tiles = backup.loadedTiles;
            if (tiles != null) {
                this.loadedTiles = tiles.clone();
            }
            this.scrollX = backup.scrollX;
            this.scrollY = backup.scrollY;
            Canvas lockCanvas = this.holder.lockCanvas();
            if (lockCanvas != null) {
                try {
                    Bitmap backupBitmap = backup.bitmap;
                    Bitmap bitmap = this.frameBitmap;
                    Bitmap bitmap2 = this.mapBitmap;
                    if (backupBitmap != null && bitmap != null && bitmap2 != null) {
                        Canvas canvas = new Canvas(bitmap);
                        new Canvas(bitmap2).drawBitmap(backupBitmap, 0.0f, 0.0f, null);
                        canvas.drawColor(-16777216);
                        Matrix matrix = new Matrix();
                        float currentScale = this.scale;
                        // Scaling about (w/2 - topX, h/2 - topY) in buffer coordinates and then
                        // translating by topX, topY keeps the buffer point that sits at the view's
                        // centre fixed while zooming.
                        matrix.postScale(currentScale, currentScale, getWidth() / 2 - this.topX, getHeight() / 2 - this.topY);
                        matrix.postTranslate(this.topX, this.topY);
                        canvas.drawBitmap(bitmap2, matrix, null);
                        Bitmap oldBackupBitmap = backup.bitmap;
                        if (oldBackupBitmap != null) {
                            // The snapshot bitmap is recycled and cleared once copied, so it is
                            // drawn only once and its memory is freed.
                            oldBackupBitmap.recycle();
                        }
                        backup.bitmap = null;
                        lockCanvas.drawBitmap(bitmap, 0.0f, 0.0f, null);
                    }
                } finally {
                    this.holder.unlockCanvasAndPost(lockCanvas);
                }
            }
            this.restored = true;
        }
        // Cleared even without a snapshot, so a later surfaceCreated starts a fresh fill instead
        // of taking the restore branch again.
        this.offlineMapViewBackupData = null;
        RsMs1aApplication.offlineMap = null;
        Intent intent = new Intent("co.jp.brisarix.rs_ms1a.map.offline.surface.view.draw_end");
        intent.setPackage(AppSupport.getApplicationInstance().getPackageName());
        intent.putExtra("IsSurfaceViewRestore", true);
        getContext().sendBroadcast(intent);
    }

    // Moves the tile cursor to the right, then to the next row; false when mapBitmap is full
    public final boolean moveToNextTile() {
        Bitmap bitmap = this.mapBitmap;
        boolean moved = false;
        if (bitmap != null) {
            int currentOffsetX = this.offsetX;
            int width = this.tileWidth;
            int bitmapWidth = bitmap.getWidth();
            int height = this.tileHeight;
            // Moves on unless the cursor is at the last cell on both axes. Example: a 3000x4500
            // buffer has 10 by 15 cells, so at offset 2700,4200 nothing moves and false is
            // returned.
            if (currentOffsetX + width < bitmapWidth || this.offsetY + height < bitmap.getHeight()) {
                // At the right edge the cursor wraps to the start of the next row, with the column
                // reset to the truncated origin as in resetTiles; offsetX 2700 wraps in a
                // 3000-wide buffer.
                if (this.offsetX + width >= bitmap.getWidth()) {
                    this.offsetY += height;
                    double d = this.tileOriginX;
                    if (d < 0.0d) {
                        this.tileColumn = (int) Math.ceil(d);
                        this.offsetX = 0;
                    } else {
                        this.tileColumn = (int) Math.floor(d);
                        this.offsetX = 0;
                    }
                    this.tileRow++;
                } else {
                    this.offsetX += width;
                    this.tileColumn++;
                }
                moved = true;
            }
        }
        return moved;
    }

    @Override // java.lang.Runnable
    public final void run() {
        SurfaceHolder surfaceHolder = this.holder;
        boolean completed;
        while (true) {
            // drawThread cleared from outside ends the loop as if the fill had finished.
            Thread thread = this.drawThread;
            if (thread == null) {
                completed = true;
                break;
            }
            Bitmap currentMapBitmap = this.mapBitmap;
            if (thread.isInterrupted()) {
                completed = false;
                break;
            }
            Bitmap mapFile = getMapFile();
            Canvas lockCanvas = surfaceHolder.lockCanvas();
            if (lockCanvas != null) {
                try {
                    Bitmap bitmap = this.frameBitmap;
                    Bitmap bitmap2 = this.mapBitmap;
                    if (bitmap != null && bitmap2 != null) {
                        Canvas canvas = new Canvas(bitmap);
                        Canvas canvas2 = new Canvas(bitmap2);
                        if (mapFile != null) {
                            canvas2.drawBitmap(mapFile, this.offsetX, this.offsetY, null);
                            canvas.drawColor(-16777216);
                            // During the fill the frame shows the buffer unscaled at topX, topY.
                            canvas.drawBitmap(bitmap2, this.topX, this.topY, null);
                            // Each tile is recycled right after being drawn into the buffer.
                            mapFile.recycle();
                        }
                        lockCanvas.drawBitmap(bitmap, 0.0f, 0.0f, null);
                    }
                } finally {
                    surfaceHolder.unlockCanvasAndPost(lockCanvas);
                    System.gc();
                }
            }
            // Checked again after drawing, so an interrupt stops the loop before the cursor moves;
            // a null buffer also ends it as not completed.
            if (thread.isInterrupted() || currentMapBitmap == null) {
                completed = false;
                break;
            }
            if (!moveToNextTile()) {
                completed = true;
                break;
            }
        }
        // Cleared before broadcasting, so scrollBy accepts input as soon as the fill ends.
        this.drawThread = null;
        if (completed) {
            this.restored = true;
            Intent intent = new Intent("co.jp.brisarix.rs_ms1a.map.offline.surface.view.draw_end");
            intent.setPackage(AppSupport.getApplicationInstance().getPackageName());
            getContext().sendBroadcast(intent);
        }
    }

    /**
     * Applies a drag of dx, dy screen pixels at newScale. It clamps the drag at the map edges,
     * moves the buffer, shifts it by whole tiles once enough scroll has built up, repaints and
     * updates the corner LatLngs. It is ignored while the draw thread runs or without map data.
     * dialogDelegate may be null; otherwise a clamped drag longer than 80 pixels shows its
     * reselect dialog, at most once per call.
     */
    public final void scrollBy(float dx, float dy, float newScale, DialogDelegate dialogDelegate) {
        Thread thread = this.drawThread;
        if (thread != null && thread.isAlive()) {
            return;
        }
        MapTile mapTile = this.mapData;
        if (mapTile == null) {
            return;
        }
        // Screen movement divided by the scale gives buffer pixels.
        float moveX = dx / newScale;
        float moveY = dy / newScale;
        BigDecimal[] computeEdges = computeEdges(newScale, this.topX, this.topY);
        float mapWidth = mapTile.getLevel() * newScale;
        float mapHeight = mapTile.getZoom() * newScale;
        // The margin is half the view, or (view - scaled map)/2 when that is larger. Example: a
        // 1080 view and a map 600 wide at scale 1 give 240, which is smaller, so 540 remains.
        float marginX = getWidth() / 2;
        float marginY = getHeight() / 2;
        float two = 2;
        if (marginX < (getWidth() - mapWidth) / two) {
            marginX = (getWidth() - mapWidth) / two;
        }
        if (marginY < (getHeight() - mapHeight) / two) {
            marginY = (getHeight() - mapHeight) / two;
        }
        boolean dialogShown = false;
        if (dx != 0.0f) {
            if (dx < 0.0f) {
                // Leftward limit is the margin plus the left edge from computeEdges; a longer drag
                // is cut to it, e.g. margin 540 and left 2160 allow 2700.
                float limit = marginX - -computeEdges[2].floatValue();
                if (Math.abs(dx) >= limit) {
                    moveX = -limit / newScale;
                    if (dialogDelegate != null && Math.abs(dx) > 80) {
                        dialogDelegate.showReSelectDialog();
                        dialogShown = true;
                    }
                }
            } else {
                // Rightward limit is the distance from the right edge to the map's scaled width,
                // plus the margin.
                float limit = mapWidth - computeEdges[1].floatValue() + marginX;
                if (Math.abs(dx) >= limit) {
                    moveX = limit / newScale;
                    if (dialogDelegate != null && Math.abs(dx) > 80) {
                        dialogDelegate.showReSelectDialog();
                        dialogShown = true;
                    }
                }
            }
        }
        if (dy != 0.0f) {
            if (dy < 0.0f) {
                float limit = marginY - -computeEdges[0].floatValue();
                if (Math.abs(dy) >= limit) {
                    moveY = -limit / newScale;
                    // Skipped when the horizontal check already showed the dialog.
                    if (dialogDelegate != null && !dialogShown && Math.abs(dy) > 80) {
                        dialogDelegate.showReSelectDialog();
                    }
                }
            } else {
                float limit = mapHeight - computeEdges[3].floatValue() + marginY;
                if (Math.abs(dy) >= limit) {
                    moveY = limit / newScale;
                    if (dialogDelegate != null && !dialogShown && Math.abs(dy) > 80) {
                        dialogDelegate.showReSelectDialog();
                    }
                }
            }
        }
        this.scale = newScale;
        // topX moves opposite to the drag while scrollX accumulates it; a tile shift later moves
        // both back by the same pixels.
        this.topX -= moveX;
        this.topY -= moveY;
        this.scrollX += moveX;
        this.scrollY += moveY;
        // directionX is 1 for a negative move and -1 otherwise, zero included; directionY is -1
        // only for a positive move. They give the sign of the buffer's pixel shift.
        int directionX = moveX < 0.0f ? 1 : -1;
        int directionY = moveY > 0.0f ? -1 : 1;
        Bitmap bitmap = this.mapBitmap;
        Bitmap bitmap2 = this.copyBitmap;
        int shiftY;
        int shiftX;
        // Shifting starts only once a full tile of scroll has built up on either axis and both
        // buffers exist.
        if (Math.abs(this.scrollX) < 300.0f && Math.abs(this.scrollY) < 300.0f || bitmap == null || bitmap2 == null) {
            shiftY = 0;
            shiftX = 0;
        } else {
            // Locks on the current buffer object while its contents are rebuilt.
            synchronized (bitmap) {
                float tileSize = 300;
                // Whole tiles crossed: a scrollX of -650 gives columnShift 2.
                int columnShift = (int) (Math.abs(this.scrollX) / tileSize);
                int rowShift = (int) (Math.abs(this.scrollY) / tileSize);
                // A shift of a full buffer width or height leaves no tiles to reuse, so every cell
                // is reloaded here.
                if (columnShift >= this.columnCount || rowShift >= this.rowCount) {
                    // Moved past the whole buffer: redraw every tile
                    this.tileOriginX = -directionX * columnShift + this.loadedTiles.getMinFirst();
                    int[] secondValues = this.loadedTiles.getSecondValues();
                    this.tileOriginY = -directionY * rowShift + (secondValues != null ? secondValues[0] : Integer.MIN_VALUE);
                    resetTiles();
                    Canvas canvas = new Canvas(bitmap);
                    canvas.drawColor(-16777216);
                    while (this.tileColumn < this.tileOriginX + this.columnCount && this.tileRow < this.tileOriginY + this.rowCount) {
                        Bitmap mapFile = getMapFile();
                        if (mapFile != null) {
                            canvas.drawBitmap(mapFile, this.offsetX, this.offsetY, null);
                            mapFile.recycle();
                        }
                        if (!moveToNextTile()) {
                            break;
                        }
                    }
                    // Keeps only the sub-tile remainder: -650 + 2*300*1 = -50.
                    this.scrollX += (float) (columnShift * 300 * directionX);
                    this.scrollY += (float) (rowShift * 300 * directionY);
                } else {
                    // Shift the buffer and load only the uncovered rows and columns
                    Canvas canvas2 = new Canvas(bitmap2);
                    canvas2.drawColor(-16777216);
                    Matrix matrix = new Matrix();
                    // Reused tiles move 300 pixels per crossed tile; scrollX -650 with directionX
                    // 1 moves the content 600 pixels right and uncovers two columns on the left.
                    int shiftPixelsX = columnShift * 300 * directionX;
                    int shiftPixelsY = rowShift * 300 * directionY;
                    matrix.postTranslate(shiftPixelsX, shiftPixelsY);
                    canvas2.drawBitmap(bitmap, matrix, null);
                    int minFirst = this.loadedTiles.getMinFirst();
                    // Column of the first tile in each new row; the tile drawn at drawX below is
                    // column firstColumn + index.
                    int firstColumn = (minFirst != Integer.MIN_VALUE ? minFirst - 1 : Integer.MIN_VALUE) + 1;
                    if (directionX < 0) {
                        int minFirst2 = this.loadedTiles.getMinFirst();
                        firstColumn = (minFirst2 != Integer.MIN_VALUE ? minFirst2 - 1 : Integer.MIN_VALUE) + 1 + columnShift;
                    }
                    // Each pass fills one uncovered row and then steps scrollY 300 toward zero, so
                    // -650 takes two passes and leaves -50.
                    while (Math.abs(this.scrollY) >= 300.0f) {
                        // With directionY > 0 the row comes from getMinSecond and is drawn above
                        // the shifted content; otherwise it is the row after getMaxSecond, drawn
                        // below. It is re-read each pass because loadTile adds the new keys to
                        // loadedTiles.
                        int newRow = this.loadedTiles.getMinSecond();
                        if (directionY < 0) {
                            newRow = this.loadedTiles.getMaxSecond();
                            if (newRow != Integer.MIN_VALUE) {
                                newRow++;
                            } else {
                                newRow = Integer.MIN_VALUE;
                            }
                        }
                        // Example: shiftPixelsY 600 puts the first new row at y 300, and after
                        // shiftPixelsY drops by 300 the next one at y 0.
                        int drawY = shiftPixelsY - 300;
                        if (directionY < 0) {
                            drawY = this.rowCount * 300 + shiftPixelsY;
                        }
                        // Only columns still inside the buffer get a tile in the new row; the
                        // uncovered columns are filled by the column loop below.
                        int tileCount = this.columnCount - columnShift;
                        for (int index = 0; index < tileCount; index++) {
                            int drawX = (index + columnShift) * 300;
                            if (directionX < 0) {
                                drawX = index * 300;
                            }
                            Bitmap loadTile = loadTile(firstColumn + index, newRow);
                            if (loadTile != null) {
                                canvas2.drawBitmap(loadTile, drawX, drawY, null);
                                loadTile.recycle();
                            }
                        }
                        // Drops the keys of the row that moved off the opposite edge, so
                        // loadedTiles keeps matching the buffer's content.
                        if (directionY > 0) {
                            MapArrayList mapArrayList = this.loadedTiles;
                            int bottomRow = mapArrayList.getMaxSecond();
                            int column = mapArrayList.getMinFirst();
                            int maxFirst = mapArrayList.getMaxFirst();
                            if (column <= maxFirst) {
                                while (true) {
                                    mapArrayList.remove(column + "\u2015" + bottomRow);
                                    if (column == maxFirst) {
                                        break;
                                    }
                                    column++;
                                }
                            }
                        } else {
                            MapArrayList mapArrayList2 = this.loadedTiles;
                            int[] secondValues = mapArrayList2.getSecondValues();
                            int topRow = secondValues != null ? secondValues[0] : Integer.MIN_VALUE;
                            int column = mapArrayList2.getMinFirst();
                            int maxFirst2 = mapArrayList2.getMaxFirst();
                            if (column <= maxFirst2) {
                                while (true) {
                                    mapArrayList2.remove(column + "\u2015" + topRow);
                                    if (column == maxFirst2) {
                                        break;
                                    }
                                    column++;
                                }
                            }
                        }
                        float currentScrollY = this.scrollY;
                        int step = directionY * 300;
                        this.scrollY = currentScrollY + step;
                        shiftPixelsY -= step;
                    }
                    // Same scheme for columns: each pass loads rowCount tiles, removes the keys of
                    // the column leaving the other side and steps scrollX 300 toward zero.
                    while (Math.abs(this.scrollX) >= 300.0f) {
                        int minFirst5 = this.loadedTiles.getMinFirst();
                        int newColumn;
                        if (minFirst5 != Integer.MIN_VALUE) {
                            newColumn = minFirst5 - 1;
                        } else {
                            newColumn = Integer.MIN_VALUE;
                        }
                        if (directionX < 0) {
                            newColumn = this.loadedTiles.getMaxFirst();
                            if (newColumn != Integer.MIN_VALUE) {
                                newColumn++;
                            } else {
                                newColumn = Integer.MIN_VALUE;
                            }
                        }
                        // Read once per pass; the tile for row firstRow + index is drawn at buffer
                        // row index.
                        int firstRow = this.loadedTiles.getMinSecond() + 1;
                        int tileCount = this.rowCount;
                        for (int index = 0; index < tileCount; index++) {
                            // The new column goes at shiftPixelsX - 300 on the left, or just past
                            // the buffer width offset by shiftPixelsX on the right; it is
                            // recomputed as shiftPixelsX shrinks each pass.
                            int drawX = shiftPixelsX - 300;
                            if (directionX < 0) {
                                drawX = this.columnCount * 300 + shiftPixelsX;
                            }
                            int drawY = index * 300;
                            Bitmap loadTile2 = loadTile(newColumn, firstRow + index);
                            if (loadTile2 != null) {
                                canvas2.drawBitmap(loadTile2, drawX, drawY, null);
                                loadTile2.recycle();
                            }
                        }
                        if (this.rowCount > rowShift) {
                            // With directionX < 0 it removes the left-most column's keys,
                            // otherwise the right-most column's, for rows from one past
                            // getMinSecond through getMaxSecond.
                            if (directionX < 0) {
                                MapArrayList mapArrayList3 = this.loadedTiles;
                                int leftColumn = mapArrayList3.getMinFirst();
                                int row = mapArrayList3.getMinSecond() + 1;
                                int maxSecond = mapArrayList3.getMaxSecond();
                                if (maxSecond != Integer.MIN_VALUE) {
                                    maxSecond++;
                                } else {
                                    maxSecond = Integer.MIN_VALUE;
                                }
                                int lastRow = maxSecond - 1;
                                if (row <= lastRow) {
                                    while (true) {
                                        mapArrayList3.remove(leftColumn + "\u2015" + row);
                                        if (row == lastRow) {
                                            break;
                                        }
                                        row++;
                                    }
                                }
                            } else {
                                MapArrayList mapArrayList4 = this.loadedTiles;
                                int maxFirst5 = mapArrayList4.getMaxFirst();
                                int rightColumn = (maxFirst5 != Integer.MIN_VALUE ? maxFirst5 + 1 : Integer.MIN_VALUE) - 1;
                                int row = mapArrayList4.getMinSecond() + 1;
                                int maxSecond3 = mapArrayList4.getMaxSecond();
                                if (maxSecond3 != Integer.MIN_VALUE) {
                                    maxSecond3++;
                                } else {
                                    maxSecond3 = Integer.MIN_VALUE;
                                }
                                int lastRow = maxSecond3 - 1;
                                if (row <= lastRow) {
                                    while (true) {
                                        mapArrayList4.remove(rightColumn + "\u2015" + row);
                                        if (row == lastRow) {
                                            break;
                                        }
                                        row++;
                                    }
                                }
                            }
                        }
                        float currentScrollX = this.scrollX;
                        int step = directionX * 300;
                        this.scrollX = currentScrollX + step;
                        shiftPixelsX -= step;
                    }
                    // The old buffer is recycled and replaced by a mutable copy of copyBitmap, so
                    // copyBitmap stays available as scratch for the next shift.
                    Bitmap bitmap3 = this.mapBitmap;
                    if (bitmap3 != null) {
                        bitmap3.recycle();
                        this.mapBitmap = null;
                    }
                    Bitmap bitmap4 = this.copyBitmap;
                    this.mapBitmap = bitmap4 != null ? bitmap4.copy(Bitmap.Config.RGB_565, true) : null;
                }
                // The buffer's pixel shift; below it is taken off topX and topY so the visible map
                // does not jump, e.g. content moved 600 right is drawn 600 further left.
                shiftX = columnShift * 300 * directionX;
                shiftY = rowShift * 300 * directionY;
            }
        }
        Canvas lockCanvas = this.holder.lockCanvas();
        if (lockCanvas != null) {
            try {
                // The surface is blanked first, then the frame is composed with the same
                // pivot-and-translate matrix as restoreFromBackup.
                lockCanvas.drawColor(-16777216);
                Bitmap bitmap5 = this.frameBitmap;
                Bitmap bitmap6 = this.mapBitmap;
                if (bitmap5 != null && bitmap6 != null) {
                    Canvas canvas3 = new Canvas(bitmap5);
                    canvas3.drawColor(-16777216);
                    Matrix matrix2 = new Matrix();
                    this.topX -= (float) shiftX;
                    this.topY -= (float) shiftY;
                    matrix2.postScale(newScale, newScale, getWidth() / 2 - this.topX, getHeight() / 2 - this.topY);
                    matrix2.postTranslate(this.topX, this.topY);
                    canvas3.drawBitmap(bitmap6, matrix2, null);
                    lockCanvas.drawBitmap(bitmap5, 0.0f, 0.0f, null);
                }
            } finally {
                this.holder.unlockCanvasAndPost(lockCanvas);
            }
        }
        // The corners follow the final topX, topY and the updated tile keys.
        updateLatLng(newScale);
    }

    /**
     * Must be set before surfaceCreated runs for the snapshot to be replayed.
     */
    public final void setOfflineMapViewBackupData(OfflineMap offlineMap) {
        this.offlineMapViewBackupData = offlineMap;
    }

    /**
     * Size changes are ignored; the buffers keep the size taken in surfaceCreated.
     */
    @Override // android.view.SurfaceHolder.Callback
    public final void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
    }

    @Override // android.view.SurfaceHolder.Callback
    public final void surfaceCreated(SurfaceHolder surfaceHolder) {
        try {
            int height = this.tileHeight;
            int width = this.tileWidth;
            boolean restoring = false;
            try {
                this.scrollX = 0.0f;
                this.scrollY = 0.0f;
                // Example: a 1080x1920 view gives 2160/300 + 3 = 10 columns and 3840/300 + 3 = 15
                // rows, a 3000x4500 buffer.
                this.columnCount = getWidth() * 2 / width + 3;
                this.rowCount = getHeight() * 2 / height + 3;
                int viewWidth = getWidth();
                int viewHeight = getHeight();
                Bitmap.Config config = Bitmap.Config.RGB_565;
                this.frameBitmap = Bitmap.createBitmap(viewWidth, viewHeight, config);
                Bitmap bitmap = Bitmap.createBitmap(this.columnCount * 300, this.rowCount * 300, config);
                this.mapBitmap = bitmap;
                boolean startDrawing = true;
                // copyBitmap starts as a mutable copy with the same size and config.
                this.copyBitmap = bitmap.copy(config, true);
                MapTile mapTile = this.mapData;
                // A fresh start needs no snapshot and non-null map data; otherwise
                // restoreFromBackup runs, which still broadcasts draw_end.
                if (this.offlineMapViewBackupData == null && mapTile != null) {
                    // Centres the buffer on the view: -(3000-1080)/2 = -960 and -(4500-1920)/2 =
                    // -1290.
                    this.topX = -(this.columnCount * 300 - getWidth()) / 2;
                    this.topY = -(this.rowCount * 300 - getHeight()) / 2;
                    // Only the size of the full image file named moto is read, through
                    // inJustDecodeBounds, not its pixels.
                    File file = new File(getContext().getFilesDir(), mapTile.getUrl() + "/moto");
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    options.inScreenDensity = 240;
                    if (file.exists()) {
                        FileInputStream fileInputStream = new FileInputStream(file);
                        try {
                            BitmapFactory.decodeStream(fileInputStream, null, options);
                        } catch (Throwable thrown) {
                            kotlin.io.CloseableKt.closeFinally(fileInputStream, thrown);
                            throw thrown;
                        }
                        kotlin.io.CloseableKt.closeFinally(fileInputStream, null);
                    } else {
                        // A missing image still leaves sizes taken from the undecoded options, but
                        // no draw thread starts, so the finally block reports failure.
                        startDrawing = false;
                    }
                    // The image's pixel width and height are stored on mapData through setLevel
                    // and setZoom; scrollBy and updateLatLng read them back as the map's width and
                    // height.
                    mapTile.setLevel(options.outWidth);
                    int imageWidth = options.outWidth;
                    mapTile.setZoom(options.outHeight);
                    int imageHeight = options.outHeight;
                    double widthValue = imageWidth;
                    // Tile counts round up: a 6000x4000 image gives 20 by 14 tiles.
                    int tileCountX = (int) Math.ceil(widthValue / width);
                    mapTile.setTileX(tileCountX);
                    double heightValue = imageHeight;
                    int tileCountY = (int) Math.ceil(heightValue / height);
                    mapTile.setTileY(tileCountY);
                    // Integer division places the buffer near the map's middle: (20-10)/2 = 5,
                    // then lowered to 4 because it exceeds 1; (14-15)/2 is 0 in Java and stays 0.
                    double originX = (tileCountX - this.columnCount) / 2;
                    this.tileOriginX = originX;
                    if (originX > 1.0d) {
                        this.tileOriginX = originX - 1.0d;
                    }
                    double originY = (tileCountY - this.rowCount) / 2;
                    this.tileOriginY = originY;
                    if (originY > 1.0d) {
                        this.tileOriginY = originY - 1.0d;
                    }
                    double tileSize = 300;
                    // The map pixel at the view's top edge is tileOriginY*300 - topY, e.g. 0 +
                    // 1290 = 1290, interpolated over the full image height.
                    double leftTopLatitude = calcLatitude(new BigDecimal(heightValue), new BigDecimal(this.tileOriginY * tileSize - this.topY), mapTile);
                    double leftX = this.tileOriginX * tileSize - this.topX;
                    double leftTopLongitude = calcLongitude(new BigDecimal(widthValue), new BigDecimal(leftX), mapTile);
                    this.leftTopPosition = new LatLng(leftTopLatitude, leftTopLongitude);
                    double bottomY = this.tileOriginY * tileSize - this.topY + getHeight();
                    double rightBottomLatitude = calcLatitude(new BigDecimal(heightValue), new BigDecimal(bottomY), mapTile);
                    double rightX = this.tileOriginX * tileSize - this.topX + getWidth();
                    double rightBottomLongitude = calcLongitude(new BigDecimal(widthValue), new BigDecimal(rightX), mapTile);
                    this.rightBottomPosition = new LatLng(rightBottomLatitude, rightBottomLongitude);
                    // Runs after the origin is set, so the cursor starts on the origin tile.
                    resetTiles();
                    if (startDrawing) {
                        (this.drawThread = new Thread(this)).setName("OfflineMapSurfaceView(DrawThread)");
                        Thread thread = this.drawThread;
                        if (thread != null) {
                            thread.start();
                        }
                    }
                } else {
                    restoring = true;
                    restoreFromBackup();
                }
            } catch (Exception e) {
                // Reported by the draw_failure_end broadcast below
            } finally {
                Thread thread = this.drawThread;
                // No thread after a fresh start, or a thread that already stopped, counts as
                // failure.
                if (!restoring && thread == null || thread != null && !thread.isAlive()) {
                    Intent intent = new Intent("co.jp.brisarix.rs_ms1a.map.offline.surface.view.draw_failure_end");
                    intent.setPackage(AppSupport.getApplicationInstance().getPackageName());
                    getContext().sendBroadcast(intent);
                }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override // android.view.SurfaceHolder.Callback
    public final void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        try {
            Thread thread = this.drawThread;
            MapTile mapTile = this.mapData;
            if (thread != null && thread.isAlive()) {
                Thread currentThread = this.drawThread;
                if (currentThread != null) {
                    currentThread.interrupt();
                }
                OfflineMap backup = new OfflineMap();
                backup.mapData = mapTile != null ? mapTile.clone() : null;
                RsMs1aApplication.offlineMap = backup;
            } else if (this.restored) {
                OfflineMap backup = new OfflineMap();
                Bitmap bitmap = this.mapBitmap;
                // The buffer is copied before being recycled below, so the snapshot owns its own
                // bitmap.
                backup.bitmap = bitmap != null ? bitmap.copy(Bitmap.Config.RGB_565, true) : null;
                backup.mapData = mapTile != null ? mapTile.clone() : null;
                LatLng leftTop = this.leftTopPosition;
                if (leftTop != null) {
                    backup.leftTopPosition = new LatLng(leftTop.latitude, leftTop.longitude);
                }
                LatLng rightBottom = this.rightBottomPosition;
                if (rightBottom != null) {
                    backup.rightBottomPosition = new LatLng(rightBottom.latitude, rightBottom.longitude);
                }
                backup.topX = this.topX;
                backup.topY = this.topY;
                backup.scale = this.scale;
                backup.loadedTiles = this.loadedTiles.clone();
                backup.scrollX = this.scrollX;
                backup.scrollY = this.scrollY;
                RsMs1aApplication.offlineMap = backup;
            }
            // The draw thread, interrupted above, ends its pass before the bitmaps it draws on
            // are recycled.
            Thread currentThread = this.drawThread;
            if (currentThread != null) {
                currentThread.join();
            }
            Bitmap frame = this.frameBitmap;
            if (frame != null) {
                frame.recycle();
            }
            this.frameBitmap = null;
            Bitmap map = this.mapBitmap;
            if (map != null) {
                map.recycle();
            }
            this.mapBitmap = null;
            Bitmap copy = this.copyBitmap;
            if (copy != null) {
                copy.recycle();
            }
            this.copyBitmap = null;
            this.drawThread = null;
            System.gc();
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is unchecked and erased, so the throwable is thrown as is; the declared return
        // type only lets callers write throw sneakyThrow(...).
        throw (T) thrown;
    }
}
