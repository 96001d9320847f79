package app.dialogs;

/* texts of a child row in ExpandableEntryAdapter */
public class ChildEntry {
	/**
	 * All three texts may be null; the adapter shows them as given.
	 */
	public String title;
	public String subtitle;
	public String note;
}
