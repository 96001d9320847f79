/*
 * Positions a single ImageView, cellView, over one cell of a grid whose cells are 16 units square,
 * scaled per axis and shifted by an 8-pixel border. onLayout does nothing, so the child's bounds
 * come only from layoutCell.
 */
package co.jp.brisarix.rs_ms1a.picturetransfer;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

public final class PictureCellView extends ViewGroup
{
    public PictureCellView( Context context )
    {
        super(context);
    }

    @Override
    public final void onLayout( boolean isChanged, int left, int top, int right, int bottom )
    {
    }

    // cells are 16 units wide and high, scaled by the given factors
    public final void layoutCell( float scaleX, float scaleY, int x, int y )
    {
        View child = cellView;

        // cellView must be set before this call; the child is detached, given its bounds, then
        // attached again.
        removeView(child);
        // Left and top edges are rounded while right and bottom edges are rounded up, so a right
        // edge never falls left of the next cell's left edge: x=2 and scaleX=1.5 give left 48+8=56
        // and right 72+8=80, and cell 3 starts at 80.
        int leftBorder = Math.round(x*16*scaleX)+ENBEACN_IMAGE_BORDER_TO_CELL;
        int topBorder = Math.round(y*16*scaleY)+ENBEACN_IMAGE_BORDER_TO_CELL;
        int rightBorder = (int)Math.ceil((x*16+16)*scaleX)+ENBEACN_IMAGE_BORDER_TO_CELL;
        int bottomBorder = (int)Math.ceil((y*16+16)*scaleY)+ENBEACN_IMAGE_BORDER_TO_CELL;
        child.layout(leftBorder, topBorder, rightBorder, bottomBorder);
        addView(child);
    }

    public ImageView cellView = null;

    private static final int ENBEACN_IMAGE_BORDER_TO_CELL = 8;
}
