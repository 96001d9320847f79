/*
 * Plain data holder with no constructor or checks: every field is public and mutable, and the
 * String fields may stay null.
 */
package app.dialogs;

/**
 * A repeater row of RepeaterListDialog's expandable list; title / subtitle / note are what
 * ExpandableEntryAdapter shows.
 */
public class ChannelItem extends ChildEntry {
    public int id;
    public String name;
    public String label;
    public String callSign;
    public String gateway;
    public String frequency;
    public String category;
    public String duplex;
    public String mode;
    public String position;
    public String offset;
}
