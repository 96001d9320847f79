/*
 * Places picture and message markers over a fixed-size map by turning each marker's LatLng into
 * pixel offsets with RadioDataUtils.computePixelOffsets and the current corner coordinates.
 * onLayout is empty, so the normal layout pass never positions the children. A caller must set
 * topLeft, bottomRight, mapSize, iconSize and iconOffset and then call layoutChildren. For the
 * same pixel point, a picture's bottom-right corner meets the top-left corner of the message text.
 */
package co.jp.brisarix.rs_ms1a.map.offline;

import android.content.Context;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import app.callbacks.RadioDataUtils;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public final class MapOverlayGroup extends ViewGroup {

    /**
     * Raw list whose elements layoutChildren casts to PictureMarkerView; an element of any other
     * type throws ClassCastException there.
     */
    public ArrayList rxImgList;
    /**
     * Raw list whose elements layoutChildren casts to MessageMarkerView.
     */
    public ArrayList rxTxtList;
    public LatLng topLeft;
    public LatLng bottomRight;
    /**
     * Index 0 is horizontal and index 1 vertical, the same as in mapSize and the pixel offsets.
     */
    public Integer[] iconSize;
    public Integer[] iconOffset;
    public Integer[] mapSize;
    public FragmentActivity fragmentManager;

    /**
     * Returns the top-left corner for a picture of the given size. With iconSize {40,40},
     * iconOffset {0,0}, a 30x30 picture and pixel (100,200): x = 100-20-30 = 50 and y =
     * 200-20-(0+(30-40)) = 190, so the picture spans 50..80 by 190..220.
     */
    public final int[] computeImagePosition(final int width, final int height, final int[] pixelPos) {
        int[] returnValue = new int[2];
        returnValue[0] = pixelPos[0] - iconSize[0] / 2 - width + iconOffset[0];
        // The y terms reduce to pixelPos[1] + iconSize[1]/2 - iconOffset[1] - height, which puts
        // the picture's bottom edge on the text's top edge.
        returnValue[1] = pixelPos[1] - iconSize[1] / 2 - (iconOffset[1] * 2 + (height - iconSize[1])) + iconOffset[1];
        return returnValue;
    }

    /**
     * The same pixel (100,200) and icon values give (80,220), the point where the picture from
     * computeImagePosition ends.
     */
    public final int[] computeTextPosition(final int[] pixelPos) {
        int[] returnValue = new int[2];
        returnValue[0] = pixelPos[0] - iconSize[0] / 2 + iconOffset[0];
        returnValue[1] = pixelPos[1] + iconSize[1] / 2 - iconOffset[1];
        return returnValue;
    }

    /**
     * Uses each child's current width and height, so the results are only right once the children
     * have been measured.
     */
    public final void layoutChildren() {
        for (int i = 0; i < rxImgList.size(); ++i) {
            PictureMarkerView pictureMarkerView = (PictureMarkerView) rxImgList.get(i);

            final int[] pixelOffsets = RadioDataUtils.computePixelOffsets(mapSize,
                                                                          this.topLeft,
                                                                          this.bottomRight,
                                                                          pictureMarkerView.getLatLng());

            int[] imagePosition = computeImagePosition(pictureMarkerView.getWidth(), pictureMarkerView.getHeight(), pixelOffsets);

            pictureMarkerView.layout(imagePosition[0],
                                     imagePosition[1],
                                     imagePosition[0] + pictureMarkerView.getWidth(),
                                     imagePosition[1] + pictureMarkerView.getHeight());

        }

        for (int i = 0; i < rxTxtList.size(); ++i) {
            MessageMarkerView messageMarkerView = (MessageMarkerView) rxTxtList.get(i);

            final int[] computePixelOffsets = RadioDataUtils.computePixelOffsets(mapSize,
                                                                                this.topLeft,
                                                                                this.bottomRight,
                                                                                messageMarkerView.getLatLng());

            messageMarkerView.getWidth();
            messageMarkerView.getHeight();

            final int[] textPositions = computeTextPosition(computePixelOffsets);

            messageMarkerView.layout(textPositions[0],
                                     textPositions[1],
                                     textPositions[0] + messageMarkerView.getWidth(),
                                     textPositions[1] + messageMarkerView.getHeight());
        }
    }

    /**
     * Returns the live raw list under an unchecked generic type, not a copy.
     */
    public List<PictureMarkerView> getRxImgList() {
        return rxImgList;
    }

    public List<MessageMarkerView> getRxTxtList() {
        return rxTxtList;
    }

    /**
     * Left empty so that the framework's layout pass never moves the markers; their positions
     * change only through layoutChildren.
     */
    @Override public final void onLayout(boolean changed, int l, int t, int r, int b) {
    }

    /**
     * Forces the group to exactly mapSize, whatever size the params asked for; mapSize must
     * already be set.
     */
    @Override public void setLayoutParams(ViewGroup.LayoutParams params) {
        params.height = mapSize[1];
        params.width = mapSize[0];
        super.setLayoutParams(params);
    }

    public MapOverlayGroup(Context context) {
        super(context);
    }
}
