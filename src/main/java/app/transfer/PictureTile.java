/*
 * Extends the picture header with one block's grid position, payload bytes and sent mark;
 * getColumn and getRow only alias tileX and tileY.
 */
package app.transfer;

/**
 * One 16x16 block of a picture: its column and row in the grid and its JPEG scan bytes.
 */
public class PictureTile extends PictureInfo {
    public int tileX;
    public int tileY;
    public byte[] data;
    /** 1 once the block has been sent. */
    public int sequence;

    public int getColumn() {
        return tileX;
    }

    public int getRow() {
        return tileY;
    }
}
