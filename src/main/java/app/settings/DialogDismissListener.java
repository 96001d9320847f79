/*
 * Clears a fragment's reference to a dialog once that dialog is dismissed, so the fragment stops
 * holding a closed dialog. For DrMainFragment it can also clear busy and schedule a poll.
 */
package app.settings;

import android.content.DialogInterface;

import app.radio.sync.DialogDismissDelegate;
import app.radio.sync.DrMainFragment;

/**
 * Dismiss listener that clears stale dialog references. mode 0 targets a ApplicationSettingsFragment, mode 1
 * a DrMainFragment, and any other mode forwards to a DialogDismissDelegate.
 */
public final class DialogDismissListener implements DialogInterface.OnDismissListener
{
	public final int mode;

	public final Object target;

	public DialogDismissListener(int mode, Object target)
	{
		this.mode = mode;
		this.target = target;
	}

	@Override
	public final void onDismiss(DialogInterface dialog)
	{
		switch (this.mode)
		{
		case 0:
			ApplicationSettingsFragment settingsFragment = (ApplicationSettingsFragment) this.target;
			// Only the dialog that locationHelper still points to clears the field; dismissing any
			// other dialog leaves it as it is.
			if (dialog.equals(settingsFragment.locationHelper))
				settingsFragment.locationHelper = null;
			break;
		case 1:
			DrMainFragment drMainFragment = (DrMainFragment) this.target;
			// This check stands apart from the chain below, so a settings or loading dialog clears
			// busy, asks for a poll with no delay and is then still compared against the other
			// fields.
			if (dialog.equals(drMainFragment.settingsDialog) || dialog.equals(drMainFragment.loadingDialog))
			{
				drMainFragment.busy = false;
				drMainFragment.schedulePoll(0L);
			}
			// The else-if chain clears at most one field: the first one equal to the dismissed
			// dialog.
			if (dialog.equals(drMainFragment.waitDialog))
				drMainFragment.waitDialog = null;
			else if (dialog.equals(drMainFragment.volumeDialog))
				drMainFragment.volumeDialog = null;
			else if (dialog.equals(drMainFragment.squelchDialog))
				drMainFragment.squelchDialog = null;
			else if (dialog.equals(drMainFragment.optionsDialog))
				drMainFragment.optionsDialog = null;
			else if (dialog.equals(drMainFragment.frequencyDialog))
				drMainFragment.frequencyDialog = null;
			else if (dialog.equals(drMainFragment.pendingDialog))
				drMainFragment.pendingDialog = null;
			break;
		default:
			DialogDismissDelegate dialogDismissDelegate = (DialogDismissDelegate) this.target;
			// The delegate itself, not the dialog argument, is passed on as the dismissed
			// interface.
			dialogDismissDelegate.dismissListener.onDismiss(dialogDismissDelegate);
			break;
		}

	}
}
