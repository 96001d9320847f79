/*
 * Plain Dialog subclass that adds only a constructor taking the context.
 */
package app.dialogs;

import android.app.Dialog;
import android.content.Context;

public final class SimpleDialog extends Dialog {

	public SimpleDialog(final Context context) {
		super(context);
	}
}
