/*
 * Title and subtitle pair, both starting empty; the setters throw on null, so they never set
 * either field to null.
 */
package app.dialogs;

import kotlin.jvm.internal.Intrinsics;

/* title-subtitle pair listed in adapter */
public class LabeledItem {
	public String title = "";
	public String subtitle = "";
	
	public final void setSubtitle(String string) {
	    Intrinsics.checkNotNullParameter(string, "<set-?>");
	    subtitle = string;
	}
	
	/** title */
	public final void setTitle2(String string) {
	    Intrinsics.checkNotNullParameter(string, "<set-?>");
	    title = string;
	}
}
