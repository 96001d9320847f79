/*
 * Handles a button on a URL confirmation dialog by reopening the URL edit dialog with the stored
 * name and link. Kind 0 reopens it with mode and 1, kind 1 with -1 and 0, and any other kind does
 * nothing.
 */
package app.settings;

import android.content.DialogInterface;

public final class ConfirmClickListener implements DialogInterface.OnClickListener
{
	public final ApplicationSettingsFragment fragment;

	public final int kind;

	public final String name;

	public final String link;

	public final int position;

	public final int mode;

	public ConfirmClickListener(int kind, int position, int mode, ApplicationSettingsFragment settingsFragment, String name, String link)
	{
		this.fragment = settingsFragment;
		this.kind = kind;
		this.name = name;
		this.link = link;
		this.position = position;
		this.mode = mode;
	}

	@Override
	public final void onClick(DialogInterface dialogInterface, int index)
	{
		switch (this.kind)
		{
		case 0:
			String link2 = this.link;
			// position fills the slot where HistoryItemClickListener passes an item's flags, and
			// mode fills the slot where it passes the list position.
			ApplicationSettingsFragment.showUrlEditDialog(this.position, this.mode, 1, this.fragment, this.name, link2);
			return;
		case 1:
			String link3 = this.link;
			ApplicationSettingsFragment.showUrlEditDialog(this.position, -1, 0, this.fragment, this.name, link3);
			return;
		default:
			return;
		}
	}
}
