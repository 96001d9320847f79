/*
 * Reacts to a row picked in a selection list, chosen by mode. Mode 0 stores the chosen SSID index
 * in the settings screen. Modes 1 and 2 send a GPS TX mode or a DV data TX choice to the radio on
 * a worker thread. Any other mode copies a picked callsign title onto one of two buttons in the
 * text transfer screen. data holds what the chosen row is looked up in, and its type depends on
 * the mode.
 */
package app.settings;

import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;

import co.jp.brisarix.rs_ms1a.CommonEnum;
import co.jp.brisarix.rs_ms1a.R;
import co.jp.brisarix.rs_ms1a.app.AppSupport;
import co.jp.brisarix.rs_ms1a.app.RsMs1aApplication;
import co.jp.brisarix.rs_ms1a.texttransfer.TextTransferFragment;

import app.callbacks.RadioDataUtils;
import app.dialogs.LabeledItem;
import app.picture.DeferredTask;
import aldenor.AldeNorFragment;
import aldenor.TransportResultHandler;

public final class ItemSelectListener implements AdapterView.OnItemClickListener
{
	public final int mode;

	public final Object owner;

	public final Object data;

	public ItemSelectListener(Object owner, int mode, Object data)
	{
		this.mode = mode;
		this.owner = owner;
		this.data = data;
	}

	@Override
	public final void onItemClick(AdapterView<?> adapterView, View view, int i, long j)
	{
		Object data = this.data;
		Object owner = this.owner;
		switch (this.mode)
		{
		case 0:
		{
			ApplicationSettingsFragment settingsFragment = (ApplicationSettingsFragment) owner;
			// The setting is saved first; only when saveIntSetting returns true are the in-memory
			// value and the label updated, with data being a String[] of labels indexed by i.
			if (settingsFragment.settings.appSettingStore.saveIntSetting(i, "ssid"))
			{
				settingsFragment.settings.ssid = i;
				settingsFragment.ssidText.setText(((String[]) data)[settingsFragment.settings.ssid]);
			}
			else
			{
				// On a failed save the stored ssid and the label stay unchanged and a warning
				// dialog is shown.
				settingsFragment.showCommandDialog(settingsFragment.hostActivity.getString(R.string.msg_txt_warning),
						settingsFragment.hostActivity.getString(2131886140));
			}
			return;
		}
		case 1:
		{
			RsMs1aApplication rsMs1aApplication = RsMs1aApplication.instance;
			boolean connected = AppSupport.getRadioCommander().isConnected();
			AldeNorFragment aldeNorFragment = (AldeNorFragment) owner;
			if (connected)
			{
				// The progress dialog is created on first use and reused after that.
				if (aldeNorFragment.progressDialog == null)
					aldeNorFragment.progressDialog = aldeNorFragment.createProgressDialog();
				aldeNorFragment.progressDialog.show();
				// The handler gets this listener, the chosen row and a tag of 1 (2 in the DV data
				// branch), and the command runs on a named thread off the UI thread.
				TransportResultHandler handler = new TransportResultHandler(this, i, 1);
				DeferredTask task = new DeferredTask(i, handler);
				(new Thread(task, "AldeNorFrag(writeCmd_GpsTxMode)")).start();
				return;
			}
			else
			{
				int txt = RadioDataUtils.getThemeId();
				// Without a connection a message dialog is shown with the row and code 8 (6 in the
				// DV data branch), then the selection dialog is dismissed.
				AldeNorFragment.showMessageDialog(aldeNorFragment, null, i, aldeNorFragment.getString(txt), 8);
				if (aldeNorFragment.dialog != null)
					aldeNorFragment.dialog.dismiss();
				return;
			}
		}
		case 2:
		{
			CommonEnum.DvDataTx dvDataTx = CommonEnum.DvDataTx.Auto;
			CommonEnum.DvDataTx[] txModes = (CommonEnum.DvDataTx[]) data;
			// Only rows 0 and 1 are read from data; any later row keeps Auto, so with i = 2 the
			// value sent is Auto.
			if (i < 2)
				dvDataTx = txModes[i];
			RsMs1aApplication rsMs1aApplication = RsMs1aApplication.instance;
			boolean connected = AppSupport.getRadioCommander().isConnected();
			AldeNorFragment aldeNorFragment = (AldeNorFragment) owner;
			if (connected)
			{
				if (aldeNorFragment.progressDialog == null)
					aldeNorFragment.progressDialog = aldeNorFragment.createProgressDialog();
				aldeNorFragment.progressDialog.show();
				TransportResultHandler handler = new TransportResultHandler(this, i, 2);
				TaskRunnable task = new TaskRunnable(29, dvDataTx, handler, false);
				new Thread(task, "AldeNorFrag(writeCmd_DvDataTx)").start();
				return;
			}
			else
			{
				int txt = RadioDataUtils.getThemeId();
				AldeNorFragment.showMessageDialog(aldeNorFragment, null, i, aldeNorFragment.getString(txt), 6);
				if (aldeNorFragment.dialog != null)
					aldeNorFragment.dialog.dismiss();
			}
			return;
		}
		default:
		{
			TextTransferFragment textTransferFragment = (TextTransferFragment) owner;
			// The history dialog is closed before the chosen title is copied, whichever button
			// receives it.
			textTransferFragment.historyDialog.dismiss();
			String selectorTitle = textTransferFragment.getString(2131887023);
			// The data string tells which field gets the chosen title: a match fills the first button,
			// otherwise the second.
			if (((String) data).equals(selectorTitle))
			{
				String title = ((LabeledItem) textTransferFragment.callsignList.get(i)).title;
				textTransferFragment.firstButton.setText(title);
			}
			else
			{
				String title = ((LabeledItem) textTransferFragment.callsignList.get(i)).title;
				textTransferFragment.secondButton.setText(title);
			}
			return;
		}
		}
	}
}
