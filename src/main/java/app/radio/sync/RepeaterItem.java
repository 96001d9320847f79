/*
 * Holds one nearby repeater's text fields and its distance for a list row; the two setters pass
 * row text on to the inherited title and subtitle.
 */
package app.radio.sync;

import app.dialogs.LabeledItem;

/** A repeater near the radio's position, a row of the nearby-repeater list (ModeListAdapter 0). */
public class RepeaterItem extends LabeledItem {
    public String callsign;
    public String frequency;
    public String offset;
    public String tone;
    public String dtcs;
    public String mode;
    public String region;
    public String dvFlag;
    public String dvLabel;
    public String memo;
    public String tag;
    /** km from the radio's position. */
    public double distance;

    public final void setCallsignText(String text) {
        setTitle2(text);
    }

    public final void setLabel(String text) {
        setSubtitle(text);
    }
}
