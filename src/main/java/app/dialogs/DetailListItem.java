package app.dialogs;

/**
 * List row that adds a value line under the inherited title.
 */
public final class DetailListItem extends LabeledItem {
    public String valueText = "";
    /** A recent caller row: the caller's name (the subtitle), call sign (the title) and when heard (the value line). */
    public String name = "";
    public String dateTime = "";

    public final void setName(String name) {
        this.name = name;
        setSubtitle(name);
    }

    public final void setCallsign(String callsign) {
        setTitle2(callsign);
    }
}
