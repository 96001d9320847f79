/*
 * Handles the cancel button of the URL edit dialogs. It hides the soft keyboard, cancels the
 * dialog, and goes back to the item menu when an existing entry was being edited, or to the list
 * dialog otherwise. Mode 0 works on the edit-URL history and any other mode on the repeater list.
 */
package app.settings;

import android.app.Service;
import android.content.DialogInterface;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;

public final class InputDismissListener implements DialogInterface.OnClickListener
{
	public final int mode;

	public final ApplicationSettingsFragment fragment;

	public final LinearLayout layout;

	/**
	 * 1 when the existing entry at position was being edited; any other value returns to the list
	 * dialog.
	 */
	public final int editMode;

	public final int position;

	public InputDismissListener(ApplicationSettingsFragment settingsFragment, LinearLayout linearLayout, int editMode, int position, int mode)
	{
		this.mode = mode;
		this.fragment = settingsFragment;
		this.layout = linearLayout;
		this.editMode = editMode;
		this.position = position;
	}

	@Override
	public final void onClick(DialogInterface dialogInterface, int index)
	{
		ApplicationSettingsFragment settingsFragment;
		switch (mode)
		{
		case 0:
			settingsFragment = this.fragment;
			((InputMethodManager) settingsFragment.getActivity().getSystemService(
					Service.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(this.layout.getWindowToken(), 0);
			dialogInterface.cancel();
			if (this.editMode == 1)
			{
				int id = settingsFragment.historyItems.get(position).index;
				ApplicationSettingsFragment.showHistoryItemMenu(settingsFragment, position);
				return;
			}
			ApplicationSettingsFragment.showEditUrlHistoryDialog(settingsFragment);
			return;
		default:
			settingsFragment = this.fragment;
			((InputMethodManager) settingsFragment.getActivity().getSystemService(
					Service.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(this.layout.getWindowToken(), 0);
			dialogInterface.cancel();
			if (this.editMode == 1)
			{
				int id = settingsFragment.repeaterItems.get(position).index;
				ApplicationSettingsFragment.showRepeaterItemMenu(settingsFragment, position);
				return;
			}
			ApplicationSettingsFragment.showRepeaterListDialog(settingsFragment);
			return;
		}
	}
}
