/*
 * One click listener class serves several views, and the fixed kind value chooses the behaviour.
 * Kind 2 records a checkbox state on the fragment, which TextTransferDialogListener later saves to
 * preferences. Kind 1 handles two buttons: one opens a callsign dialog, the other checks the
 * connection and radio settings before calling sendText. Kind 0 and every other kind open the
 * fragment's callsign dialog, each with a different title string.
 */
package co.jp.brisarix.rs_ms1a.texttransfer;

import androidx.appcompat.app.AlertDialog;

import android.app.Dialog;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;

import co.jp.brisarix.library.command.CommandQueue;
import co.jp.brisarix.rs_ms1a.app.AppSupport;
import co.jp.brisarix.rs_ms1a.data.RadioInformation;

import app.comm.ServiceTransport;
import app.dialog.AlertDialogBuilder;
import app.dialogs.CallsignDialogHolder;
import frame.decode.SideModeFilterCodec;
import app.radio.ChannelSettings;
import app.callbacks.RadioDataUtils;

// Referenced classes of package co.jp.brisarix.rs_ms1a.texttransfer:
//            TextTransferFragment

public final class TextTransferClickListener
    implements android.view.View.OnClickListener
{

    public final TextTransferFragment fragment;
    /**
     * Set once in the constructor and switched on in onClick; 0, 1 and 2 have their own cases, and
     * every other value falls to default.
     */
    public final int kind;

    public TextTransferClickListener(TextTransferFragment fragment, int kind)
    {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view)
    {
        switch(kind)
        {
        case 2: // '\002'
            // Stored only here. Kind 0 of TextTransferDialogListener writes it to preferences
            // under "txt_checkbox_status".
            fragment.checkboxChecked = ((CheckBox)view).isChecked();
            return;

        case 1: // '\001'
            int id = view.getId();
            boolean proceed = false;
            // Views with ids other than these two are ignored under kind 1.
            if(id != 0x7f09033a)
            {
                if(view.getId() == 0x7f0903dc)
                {
                    WindowManager windowManager = (WindowManager)fragment.getActivity().getSystemService("window");
                    CallsignDialogHolder dialogHolder = new CallsignDialogHolder(fragment.getActivity(), windowManager, fragment.sendButton);
                    Dialog current = fragment.dialog;
                    // A new dialog is built only when none exists or the stored one is hidden, so
                    // repeated taps do not stack dialogs.
                    if(current == null || !fragment.dialog.isShowing())
                    {
                        fragment.dialog = dialogHolder.createDialog();
                        fragment.dialog.show();
                    }
                }
                return;
            }
            // Without a connection, nothing is sent and showNotConnected is called instead.
            if(AppSupport.getServiceTransport().isConnected())
            {
                if(AppSupport.getApplicationInstance().getAppSettingsMgr().isRadioSelected())
                {
                    RadioInformation.RADIO_INFO radioInfo = AppSupport.getApplicationInstance().getAppSettingsMgr().getRadioInfo();
                    // When hasDvMode is set, a mode request is queued and proceed stays false, so
                    // sendText is not called on this path. Otherwise checkRadioReady decides.
                    if(radioInfo.hasDvMode)
                    {
                        ServiceTransport transport = AppSupport.getServiceTransport();
                        SideModeFilterCodec command = android.support.v4.media.session.CommandFactory.createModeRequest();
                        CommandQueue queue = transport.commandManager;
                        CommandQueue.enqueue(queue, command);
                    } else
                    {
                        proceed = fragment.checkRadioReady(radioInfo, ChannelSettings.getInstance().isDigital());
                    }
                } else
                if(RadioDataUtils.isNullOrEmpty(ChannelSettings.getInstance().memoryName))
                {
                    (new AlertDialogBuilder(fragment.getActivity())).createMessageDialog(fragment.getString(0x7f1200fb), fragment.getString(0x7f120286), false).show();
                } else
                {
                    // With no radio selected, sending needs a non-empty memoryName; an empty or
                    // null one shows the message dialog instead.
                    proceed = true;
                }
                if(proceed)
                    fragment.sendText();
                return;
            } else
            {
                fragment.showNotConnected();
                return;
            }

        case 0: // '\0'
            // Kind 0 and the default case differ only in the title string passed to
            // showCallsignDialog.
            TextTransferFragment.showCallsignDialog(fragment, fragment.getString(0x7f1203b2));
            break;

        default:
            TextTransferFragment.showCallsignDialog(fragment, fragment.getString(0x7f1203af));
            break;
        }
        return;
    }
}
