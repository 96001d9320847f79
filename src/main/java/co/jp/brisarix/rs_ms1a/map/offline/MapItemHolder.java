/*
 * Extends LabeledItem with slots for a picture marker, a track and a message marker view.
 */
package co.jp.brisarix.rs_ms1a.map.offline;

import app.dialogs.LabeledItem;

public final class MapItemHolder extends LabeledItem {

    public PictureMarkerView pictureView;
    public TrackView trackView;
    public MessageMarkerView messageView;
}
