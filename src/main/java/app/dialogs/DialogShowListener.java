/*
 * Enlarges dialog button text when a dialog appears, scaling 20 sp by the owner fragment's scale
 * factor. kind selects the owner type and which buttons change.
 */
package app.dialogs;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.TextView;

import callsign.CallsignDetailDialog;

public final class DialogShowListener implements DialogInterface.OnShowListener {
	public final int kind;
	public final Object owner;
	
	public DialogShowListener(final int i, Object m) {
		kind = i;
		owner = m;
	}
	
	@Override
	public void onShow(DialogInterface dialog) {
		switch (kind) {
		// Kind 0 expects a MarkerInfoClickListener owner; a textScale of 1.5 gives 30 sp on both
		// buttons.
		case 0: {
			TextView v = ((AlertDialog)dialog).getButton(DialogInterface.BUTTON_NEGATIVE);
			// getButton returns null for a button the dialog does not have.
			if (v != null)
				v.setTextSize((float)((MarkerInfoClickListener)
					owner).fragment.textScale * 20);
			v = ((AlertDialog)dialog).getButton(DialogInterface.BUTTON_POSITIVE);
			if (v != null)
				v.setTextSize((float)((MarkerInfoClickListener)
					owner).fragment.textScale * 20);
			break;
		}
		// Any other kind expects a CallsignDetailDialog owner and resizes only the negative
		// button.
		default: {
			final TextView v = ((AlertDialog)dialog).getButton(DialogInterface.BUTTON_NEGATIVE);
			if (v != null)
				v.setTextSize((float)
						((CallsignDetailDialog) owner).fragment.scale * 20);
			break;
		}
		}
	}
}
