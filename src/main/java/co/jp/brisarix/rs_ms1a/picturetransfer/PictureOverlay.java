/*
 * Keeps the send state of one picture for a send tab and draws its progress as a grid over a copy
 * of the picture. Cells are 16 pixels square, in rows of 10, 20 or 40 depending on grid mode.
 * drawGridOverlay fills the blocks before highlightIndex and outlines block highlightIndex.
 * positionFrame then places the fragment's frame view on block selectedIndex. sourceBitmap must be
 * set before drawing, and positionFrame does nothing until a drawing has made overlayBitmap.
 */
package co.jp.brisarix.rs_ms1a.picturetransfer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;

public final class PictureOverlay
{


    public final SendPictureFragment fragment;

    /**
     * 緯度
     */
    public String latitude = "";
    /**
     * 経度
     */
    public String longitude = "";

    public int gridMode = 0;
    public int zoomLevel = 0;
    public Bitmap sourceBitmap = null;
    public Bitmap overlayBitmap = null;
    public boolean needsRedraw;
    /**
     * Stays -1 until a picture number is set through setPictureNo.
     */
    public int lastCellIndex = -1;


    public int highlightIndex = 0;
    public int selectedIndex = 0;
    public String note = "";
    public String label = "";
    public boolean visible = false;

    /** Whether a D-PRS position frame goes out with the picture. */
    public boolean dprsEnabled;

    // Send progress kept by the tab: the block to send next, where a repeated or interrupted send
    // starts again, the last block reported sent, and the counts chosen in the block dialog.
    public int sendPosition = 0;
    public int resumePosition = 0;
    public int sendBlockNumber = 0;
    public int maxCount = 0;
    public int remainingCount = 0;
    public boolean sending = false;
    public boolean repeatSend = false;

    /**
     * Sent blocks are filled dark gray at alpha 200, the current block gets a red outline at alpha
     * 150, and the grid lines are dotted white at 1 pixel.
     */
    public final Paint fillPaint;
    public final Paint highlightPaint;
    public final Paint gridPaint;

    public void drawGridOverlay()
    {
        // With no source picture there is nothing to copy, and overlayBitmap keeps its previous
        // value.
        if (sourceBitmap == null) return;

        // Create overlay bitmap copy
        overlayBitmap = sourceBitmap.copy(Bitmap.Config.ARGB_8888, true);
        // The copy is mutable so the Canvas can draw on it. Each call starts again from the
        // unmarked source, so earlier marks never pile up.
        Canvas canvas = new Canvas(overlayBitmap);

        int idx = this.highlightIndex;

        // These give the picture size for grid mode 0, and only the branch for highlightIndex 0
        // uses them.
        int sourceWidth = 160;
        int sourceHeight = 128;
        // idx becomes the last block sent. Example in mode 0 with highlightIndex 13: idx 12 gives
        // row 1, column 2. The first fill then covers row 0 (0,0 to 160,16) and the second covers
        // x 0 to 48 of row 1, which is blocks 0 through 12.
        if (idx != 0) {
            idx-= 1;

            int i;
            int j;
            float i2;
            float f;

            // The grid mode here is read from the fragment's selected image info, while
            // positionFrame uses this object's own gridMode field.
            switch (fragment.getSelSendImgInfo().gridMode) {
                case 0:
                    i = idx / 10;
                    j = idx % 10;
                    canvas.drawRect(0, 0, 10 * 16, i * 16, this.fillPaint);
                    canvas.drawRect( 0, i * 16, (j + 1) * 16, (i + 1) * 16, this.fillPaint);
                    f = 16;
                    while (true) {
                        // Vertical lines at x 16 to 144 and horizontal lines at y 16 to 112 split
                        // the 160 by 128 picture into 10 columns and 8 rows.
                        if (!(f < 160)) {
                            break;
                        } else {
                            canvas.drawLine(f, 0, f, 128, this.gridPaint);
                            f = (float) (f + 16);
                        }
                    }
                    f = 16;
                    while (f < 128) {
                        canvas.drawLine(0, f, 160, f, this.gridPaint);
                        f += 16;
                    }
                    // The outline goes on block highlightIndex itself, the next one to send. For
                    // 13 that is row 1, column 3, the square from 48,16 to 64,32.
                    i2 = ((this.highlightIndex) / 10);
                    j = (this.highlightIndex) % 10;
                    canvas.drawRect((float) (j * 16), i2 * 16, (j + 1) * 16, ((i2 + 1) * 16), this.highlightPaint);

                    break;
                case 1:
                    // Mode 1 repeats the same steps on a 320 by 240 picture, which gives 20
                    // columns by 15 rows.
                    i = idx / 20;
                    j = idx % 20;
                    canvas.drawRect(0, 0, 20 * 16, i * 16, this.fillPaint);
                    canvas.drawRect(0, i * 16,(j + 1) * 16, (i + 1) * 16, this.fillPaint);
                    f = 16;
                    while (true) {
                        if (!(f < 320)) {
                            break;
                        } else {
                            canvas.drawLine(f, 0, f, 240, this.gridPaint);
                            f = (float) (f + 16);
                        }
                    }
                    f = 16;
                    while (f < 240) {
                        canvas.drawLine(0, f, 320, f, this.gridPaint);
                        f += 16;
                    }
                    i2 = ((this.highlightIndex) / 20);
                    j = (this.highlightIndex) % 20;
                    canvas.drawRect((float) (j * 16), i2 * 16, (j + 1) * 16, ((i2 + 1) * 16), this.highlightPaint);

                    break;
                case 2:
                    // Mode 2 uses a 640 by 480 picture, which gives 40 columns by 30 rows.
                    i = idx / 40;
                    j = idx % 40;
                    canvas.drawRect(0, 0, 40 * 16, i * 16, this.fillPaint);
                    canvas.drawRect(0, i * 16, (j + 1) * 16, (i + 1) * 16, this.fillPaint);
                    f = 16;
                    while (true) {
                        if (!(f < 640)) {
                            break;
                        } else {
                            canvas.drawLine(f, 0, f, 480, this.gridPaint);
                            f = (float) (f + 16);
                        }
                    }
                    f = 16;
                    while (f < 480) {
                        canvas.drawLine(0, f, 640, f, this.gridPaint);
                        f += 16;
                    }
                    i2 = ((this.highlightIndex) / 40);
                    j = (this.highlightIndex) % 40;
                    canvas.drawRect((float) (j * 16), i2 * 16,  (j + 1) * 16, (i2 + 1) * 16, this.highlightPaint);

                    break;
            }

            // A grid mode outside 0 to 2 draws nothing, yet the copy is still shown. The frame
            // group's child views are removed in either case.
            fragment.mSendImageView.setImageBitmap(overlayBitmap);
            fragment.mImgFrameVG.removeAllViews();
        }
        else {
            // With nothing sent, no cell is filled and only the top-left square from 0,0 to 16,16
            // is outlined.
            int idx2 = 0;


            int i3;
            int j2;

            // Highlight the top-left cell

            switch (fragment.getSelSendImgInfo().gridMode) {


                case 0:
                    for (i3 = 16; i3 < sourceWidth; i3 += 16)
                        canvas.drawLine(i3, 0, i3, sourceHeight, gridPaint);
                    for (j2 = 16; j2 < sourceHeight; j2 += 16)
                        canvas.drawLine(0, j2, sourceWidth, j2, gridPaint);

                    canvas.drawRect(idx2, idx2, idx2 + 16, idx2 + 16, highlightPaint);
                    break;

                case 1:

                    for(i3 = 16; i3 < 320; i3 += 16) {
                        int i4 = i3;
                        canvas.drawLine((float)i4, 0.0F, (float)i4, 240.0F, this.gridPaint);
                    }

                    for(j2 = 16; j2 < 240; j2 += 16) {
                        int i5 = j2;
                        canvas.drawLine(0.0F, (float)i5, 320.0F, (float)i5, this.gridPaint);
                    }

                    canvas.drawRect((float)idx2, (float)idx2, (float)(idx2 + 16), (float)(idx2 + 16), this.highlightPaint);


                    break;
                case 2:

                    for(i3 = 16; i3 < 640; i3 += 16) {
                        float i6 = (float)i3;
                        canvas.drawLine(i6, 0.0F, i6, 480.0F, this.gridPaint);
                    }

                    for(j2 = 16; j2 < 480; j2 += 16) {
                        float i7 = (float)j2;
                        canvas.drawLine(0.0F, i7, 640.0F, i7, this.gridPaint);
                    }

                    canvas.drawRect((float)idx2, (float)idx2, (float)(idx2 + 16), (float)(idx2 + 16), this.highlightPaint);


                    break;

            }


            fragment.mSendImageView.setImageBitmap(this.overlayBitmap);
            fragment.mImgFrameVG.removeAllViews();
        }
    }




    public void positionFrame() {
        int i;
        int j;
        Bitmap bitmap = this.overlayBitmap;
        if (bitmap == null) return;

        // Turns selectedIndex into row i and column j, using the same row widths as the drawing.
        // For example, 45 in mode 1 is row 2, column 5.
        switch (gridMode) {
            case 0: {
                i = selectedIndex / 10;
                j = selectedIndex % 10;
                break;
            }
            case 1: {
                i = selectedIndex / 20;
                j = selectedIndex % 20;
                break;
            }
            case 2: {
                i = selectedIndex / 40;
                j = selectedIndex % 40;
                break;
            }
            default: {
                i = 0;
                j = 0;
                break;
            }
        }

        // This is the scale from picture pixels to view pixels, leaving 16 pixels of the view out.
        // A view 336 pixels wide over a 160-pixel picture gives 320 / 160 = 2.0.
        float f = (fragment.mSendImageView.getWidth() -16) / (float) bitmap.getWidth();
        float f2 = (fragment.mSendImageView.getHeight() -16) / (float) bitmap.getHeight();
        // layoutCell takes the column before the row. For a mode outside 0 to 2 no branch calls
        // it, and only the bitmap is set again.
        if(this.gridMode== 0) {
            fragment.mImgFrameVG.layoutCell( f , f2 , j , i);

        }

        else if(this.gridMode== 1) {

            fragment.mImgFrameVG.layoutCell( f , f2 , j , i);

        }
        else if(this.gridMode== 2) {
            fragment.mImgFrameVG.layoutCell(f, f2 , j , i);

        }
        fragment.mSendImageView.setImageBitmap(overlayBitmap);

    }

    // The names the send-tab dialogs use: the own call sign is held in latitude, size and quality
    // codes in gridMode and zoomLevel, the picture number in lastCellIndex, the blocks done in
    // highlightIndex and the block to send next in selectedIndex.
    public String getCallsign() { return latitude; }
    public void setCallsign(String callsign) { latitude = callsign; }
    public int getPictureSize() { return gridMode; }
    public void setPictureSize(int size) { gridMode = size; }
    public int getPictureQuality() { return zoomLevel; }
    public void setPictureQuality(int quality) { zoomLevel = quality; }
    public int getPictureNo() { return lastCellIndex; }
    public void setPictureNo(int pictureNo) { lastCellIndex = pictureNo; }
    public Bitmap getBitmap() { return sourceBitmap; }
    public void setBitmap(Bitmap bitmap) { sourceBitmap = bitmap; }
    public Bitmap getEditBitmap() { return overlayBitmap; }
    public void setEditBitmap(Bitmap bitmap) { overlayBitmap = bitmap; }
    public int getProgress() { return highlightIndex; }
    public void setProgress(int progress) { highlightIndex = progress; }
    public int getSendIndex() { return selectedIndex; }
    public void setSendIndex(int index) { selectedIndex = index; }

    /** Draws the grid over the new picture and shows it. */
    public void prepare() {
        drawGridOverlay();
    }

    /** Shows the picture from block position on: the blocks before it count as sent. */
    private void showFrom(int position) {
        // Setting both indexes keeps the drawn progress and the frame on the same block.
        highlightIndex = position;
        selectedIndex = position;
        drawGridOverlay();
    }

    /** Takes the start block chosen in the block dialog. */
    public void apply() {
        // remainingCount holds the start block chosen in the dialog. showFrom redraws first, so
        // positionFrame finds the fresh overlay.
        sendPosition = remainingCount;
        showFrom(sendPosition);
        positionFrame();
    }

    /** Block sendBlockNumber has gone out; the next one follows it, and after the last block the first. */
    public void updateProgress() {
        co.jp.brisarix.library.command.data.PictureManager.PICTURE_SIZE size =
                co.jp.brisarix.library.command.data.PictureManager.PICTURE_SIZE.fromIndex(gridMode);
        // Wraps using the total tile count of the size code. If that count were 80, block 79 gives
        // 0 and block 5 gives 6.
        sendPosition = (sendBlockNumber + 1) % (size.tilesX * size.tilesY);
        showFrom(sendPosition);
    }

    /** Goes back to resumePosition before sending again. */
    public void resume() {
        showFrom(resumePosition);
    }

    /** Forgets the progress: the whole picture is unsent again. */
    public void clear() {
        showFrom(0);
    }

    public PictureOverlay(SendPictureFragment fragment)
    {
        this.fragment=fragment;

        // The grid drawing fills sent blocks with this paint at alpha 200, so the picture under
        // them stays partly visible.
        fillPaint = new Paint();
        fillPaint.setColor(Color.DKGRAY);

        fillPaint.setStyle(Paint.Style.STROKE);
        fillPaint.setStyle(Paint.Style.FILL);

        fillPaint.setAlpha(200);

        highlightPaint = new Paint();
        highlightPaint.setColor(Color.RED);
        highlightPaint.setStyle(Paint.Style.STROKE);
        highlightPaint.setAlpha(150);

        gridPaint = new Paint();
        gridPaint.setColor(Color.WHITE);
        // Dash intervals of 1 on and 1 off make the grid lines dotted.
        gridPaint.setPathEffect(new DashPathEffect(new float[]{1,1}, 0));
        gridPaint.setAlpha(200);
        gridPaint.setStrokeWidth(1);
        gridPaint.setStyle(Paint.Style.STROKE);

    }

}
