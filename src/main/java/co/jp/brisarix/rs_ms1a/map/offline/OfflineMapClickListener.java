/*
 * Handles clicks on offline-map items for one fragment, with the mode chosen at construction
 * deciding which kind of view is expected. For a marker click it builds a hit rectangle from the
 * clicked view's bounds and asks the fragment for the rx, picture and text markers in that area.
 * It then opens either the info dialog for the one marker found or a selection dialog listing all
 * of them. A click on a view of the wrong type for the mode is ignored, and null lists count as
 * empty.
 */
package co.jp.brisarix.rs_ms1a.map.offline;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;

public final class OfflineMapClickListener implements View.OnClickListener {

    @NonNull
    public final OfflineMapFragment fragment;

    public final int mode;

    @Override
    // android.view.View.OnClickListener
    public final void onClick(@Nullable View view) {
        switch (mode) {
            case 0: {
                // Mode 0 expects a message marker. The text list may hold one entry, which leaves
                // room for the clicked marker itself, while any rx or picture hit means several
                // markers overlap.
                MessageMarkerView messageMarkerView = view instanceof MessageMarkerView ? (MessageMarkerView) view : null;
                if (messageMarkerView != null) {
                    // The query area is the view's full bounds, given as left-top and
                    // width-height.
                    int[] position = {messageMarkerView.getLeft(), messageMarkerView.getTop()};
                    int[] size = {messageMarkerView.getWidth(), messageMarkerView.getHeight()};
                    ArrayList rxList = fragment.findRxMarkers(position, size);
                    ArrayList imageList = fragment.findPictureMarkers(position, size);
                    ArrayList textList = fragment.findTextMarkers(position, size);
                    if ((rxList == null || rxList.isEmpty()) && (imageList == null || imageList.isEmpty()) && (textList == null || textList.size() <= 1)) {
                        fragment.showTextInfoDialog(messageMarkerView);
                        return;
                    } else {
                        fragment.showSelectMarkerDialog(rxList, imageList, textList);
                        return;
                    }
                } else {
                    return;
                }
            }
            case 1: {
                // Mode 1 mirrors mode 0 for picture markers: only the picture list may hold one
                // entry before the selection dialog is used.
                PictureMarkerView pictureMarkerView = view instanceof PictureMarkerView ? (PictureMarkerView) view : null;
                if (pictureMarkerView != null) {
                    int[] position = {pictureMarkerView.getLeft(), pictureMarkerView.getTop()};
                    int[] size = {pictureMarkerView.getWidth(), pictureMarkerView.getHeight()};
                    ArrayList rxList = fragment.findRxMarkers(position, size);
                    ArrayList imageList = fragment.findPictureMarkers(position, size);
                    ArrayList textList = fragment.findTextMarkers(position, size);
                    if ((rxList == null || rxList.isEmpty()) && (imageList == null || imageList.size() <= 1) && (textList == null || textList.isEmpty())) {
                        fragment.showPictureInfoDialog(pictureMarkerView);
                        return;
                    } else {
                        fragment.showSelectMarkerDialog(rxList, imageList, textList);
                        return;
                    }
                } else {
                    return;
                }
            }
            case 2: {
                TrackView trackView = view instanceof TrackView ? (TrackView) view : null;
                if (trackView != null) {
                    int[] size = new int[2];
                    int[] position = new int[2];
                    // Shrink the hit area by a fifth on each side
                    int offWidth = trackView.getWidth() / 5;
                    int offHeight = trackView.getHeight() / 5;
                    // For a 50 by 40 track view the offsets are 10 and 8, giving an area that
                    // starts 10 px right and 8 px down and measures 30 by 24.
                    position[0] = trackView.getLeft() + offWidth;
                    position[1] = trackView.getTop() + offHeight;
                    size[0] = trackView.getWidth() - (offWidth * 2);
                    size[1] = trackView.getHeight() - (offHeight * 2);
                    ArrayList rxList = fragment.findRxMarkers(position, size);
                    ArrayList imageList = fragment.findPictureMarkers(position, size);
                    ArrayList textList = fragment.findTextMarkers(position, size);
                    // Here the rx list is the one allowed a single entry, since the rx search
                    // returns track views, as the cast in the default branch shows.
                    if ((rxList == null || rxList.size() <= 1) && (imageList == null || imageList.isEmpty()) && (textList == null || textList.isEmpty())) {
                        fragment.showRxMarkerInfoDialog(trackView);
                        return;
                    } else {
                        fragment.showSelectMarkerDialog(rxList, imageList, textList);
                        return;
                    }
                } else {
                    return;
                }
            }
            case 3:
                // Mode 3 ignores the clicked view and passes straight to the fragment's static
                // move call.
                OfflineMapFragment.moveMyPosition(fragment, true, false);
                return;
            // Any other mode treats the click as one on the position marker. It looks the marker
            // up through the fragment's layer instead of using the clicked view, and does nothing
            // if either is missing.
            default: {
                MyPositionLayer myPositionLayer = fragment.myPositionView;
                if (myPositionLayer != null) {
                    MyPositionView myPositionView = myPositionLayer.getMyPosition();
                    if (myPositionView != null) {
                        int[] position = new int[2];
                        int[] size = new int[2];
                        // Shrink the hit area by a seventh on each side
                        int offWidth = myPositionView.getWidth() / 7;
                        int offHeight = myPositionView.getHeight() / 7;
                        // Integer division trims the edges: a 70 by 64 marker gives offsets 10 and
                        // 9 and an area of 50 by 46.
                        position[0] = myPositionView.getLeft() + offWidth;
                        position[1] = myPositionView.getTop() + offHeight;
                        size[0] = myPositionView.getWidth() - (offWidth * 2);
                        size[1] = myPositionView.getHeight() - (offHeight * 2);
                        ArrayList rxList = fragment.findRxMarkers(position, size);
                        ArrayList imageList = fragment.findPictureMarkers(position, size);
                        ArrayList textList = fragment.findTextMarkers(position, size);
                        // Here the total count alone decides: exactly one hit opens that marker's
                        // own dialog, more than one opens the selection dialog, and none does
                        // nothing.
                        int sum = 0 + (rxList != null ? rxList.size() : 0) + (imageList != null ? imageList.size() : 0) + (textList != null ? textList.size() : 0);
                        if (sum == 1) {
                            // With a single hit, the lists are checked in rx, picture, text order,
                            // and the first non-empty one supplies the marker.
                            if (rxList != null && ((!rxList.isEmpty()))) {
                                fragment.showRxMarkerInfoDialog((TrackView) rxList.get(0));
                                return;
                            } else if (imageList != null && (!imageList.isEmpty())) {
                                fragment.showPictureInfoDialog((PictureMarkerView) imageList.get(0));
                                return;
                            } else if (textList != null) {
                                fragment.showTextInfoDialog((MessageMarkerView) textList.get(0));
                                return;
                            } else {
                                return;
                            }
                        } else if (sum > 1) {
                            fragment.showSelectMarkerDialog(rxList, imageList, textList);
                            return;
                        } else {
                            return;
                        }
                    } else {
                        return;
                    }
                } else {
                    return;
                }
            }
        }
    }

    public OfflineMapClickListener(OfflineMapFragment offlineMapFragment, int mode) {
        this.mode = mode;
        this.fragment = offlineMapFragment;
    }
}
