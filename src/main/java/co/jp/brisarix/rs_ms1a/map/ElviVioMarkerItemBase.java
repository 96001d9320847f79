/*
 * Holds the data behind one map item: its menu item kind, index, text values such as label,
 * callsign, tone, comment and address, selection and visibility flags, and the Google Maps Marker
 * and Circle that show it. The accessors only read or write these fields. Both copy and clone
 * return a duplicate made by the superclass clone.
 */
package co.jp.brisarix.rs_ms1a.map;

import app.dialogs.LabeledItem;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.Marker;

public final class ElviVioMarkerItemBase extends LabeledItem implements Cloneable {
    private MENU_ITEM_KIND menuItemKind;
    private String label;
    private String freqText;
    private String mode;
    private String callsign;
    private String tone;
    private boolean selected;
    private String comment;
    /**
     * Items start visible, and only setVisible changes this.
     */
    private boolean visible = true;
    private int index;
    private String address;
    /**
     * The map objects are only held by reference here; nothing in this class draws, moves or
     * removes them.
     */
    private Circle circle;
    private Marker marker;

    public final MENU_ITEM_KIND getMenuItemKind() {
        return this.menuItemKind;
    }

    public final void setIndex(int index) {
        this.index = index;
    }

    public final void setMenuItemKind(MENU_ITEM_KIND menuItemKind) {
        this.menuItemKind = menuItemKind;
    }

    public final void setMarker(Marker marker) {
        this.marker = marker;
    }

    public final void setCircle(Circle circle) {
        this.circle = circle;
    }

    public final void setLabel(String label) {
        this.label = label;
    }

    public final void setSelected(boolean selected) {
        this.selected = selected;
    }

    public final String getLabel() {
        return this.label;
    }

    public final void setAddress(String address) {
        this.address = address;
    }

    public final void setVisible(boolean visible) {
        this.visible = visible;
    }

    public final int getIndex() {
        return this.index;
    }

    /**
     * Delegates to copy, so both give the same duplicate; this one returns Object, so callers must
     * cast, while copy returns the typed item.
     */
    @Override
    public final Object clone() {
        return copy();
    }

    public final String getAddress() {
        return this.address;
    }

    public final void setComment(String comment) {
        this.comment = comment;
    }

    public final void setCallsign(String callsign) {
        this.callsign = callsign;
    }

    public final String getComment() {
        return this.comment;
    }

    public final void setFreqText(String freqText) {
        this.freqText = freqText;
    }

    public final String getCallsign() {
        return this.callsign;
    }

    public final void setMode(String mode) {
        this.mode = mode;
    }

    public final boolean isSelected() {
        return this.selected;
    }

    public final void setTone(String tone) {
        this.tone = tone;
    }

    public final boolean isVisible() {
        return this.visible;
    }

    public final String getFreqText() {
        return this.freqText;
    }

    public final String getMode() {
        return this.mode;
    }

    public final String getTone() {
        return this.tone;
    }

    public final Marker getMarker() {
        return this.marker;
    }

    public final Circle getCircle() {
        return this.circle;
    }

    /**
     * Turns the checked CloneNotSupportedException into an unchecked InternalError so callers need
     * no try block; the class implements Cloneable, so the default Object.clone does not raise it.
     */
    public final ElviVioMarkerItemBase copy() {
        try {
            return (ElviVioMarkerItemBase) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new InternalError(e.toString());
        }
    }
}
