/*
 * Receives command outcomes posted as messages and reports them to the owner object, with the kind
 * fixed at construction deciding how owner is cast and what is shown. Most kinds map message.what
 * to a TransportManager.SEND_CMD_RESULT and treat ordinal 0 as success, or compare what with 1.
 * They update the owning screen or settings on success, show an error dialog otherwise, and then
 * close and clear the owner's progress dialog. Kind 7, set by the no-argument constructor, routes
 * dialog dismissals and button clicks instead, and kind 8 continues picture history loading.
 */
package app.ui.handlers;

import app.dialog.AlertDialogBuilder;

import app.callbacks.RadioDataUtils;

import app.approot.tasks.ControllerRef;
import app.approot.tasks.ItemClickListener;
import app.approot.tasks.MainActivityHelpers;

import app.dialogs.TxPowerSeekBarDialog;

import app.picture.StringPair;

import app.radio.ChannelSettings;
import app.radio.sync.DrMainFragment;
import app.radio.sync.TaskRunnable;
import app.radio.sync.VolumeSeekListener;

import aldenor.ButtonClickListener;
import aldenor.AldeNorDialogListener;
import aldenor.AldeNorFragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Button;

import androidx.fragment.app.FragmentActivity;

import co.jp.brisarix.library.communication.TransportManager;
import co.jp.brisarix.library.utils.ApplicationUtils;
import co.jp.brisarix.rs_ms1a.CommonEnum;
import co.jp.brisarix.rs_ms1a.approot.MainActivity;
import co.jp.brisarix.rs_ms1a.picturetransfer.PictureHistoryFragment;
import co.jp.brisarix.rs_ms1a.texttransfer.TextTransferFragment;

import java.lang.ref.WeakReference;

public final class ResultHandler extends Handler {
    /**
     * Values 0 to 8 have their own cases; every other value falls to the text transfer case.
     */
    public final int kind;
    /**
     * Depends on kind: DialogClickListener for 0, TxPowerSeekBarDialog for 1, ItemClickListener
     * for 2, VolumeSeekListener for 3 and 4, ButtonClickListener for 5, AldeNorDialogListener for
     * 6, a WeakReference to a dialog for 7, PictureHistoryFragment for 8, and TextTransferFragment
     * otherwise.
     */
    public Object owner;

    public ResultHandler()
    {
        // Kind 7 needs owner set to a WeakReference of the dialog before any button message
        // arrives.
        kind = 7;
    }

    public ResultHandler(int kind, Object owner)
    {
        this.kind = kind;
        this.owner = owner;
    }

    // The kind selects which owner type this handler reports command results to
    @Override
    public final void handleMessage(Message message)
    {
        switch (this.kind)
        {
            case 0:
            {
                int n = message.what;
                TransportManager.SEND_CMD_RESULT sendCmdResult = null;
                try {
                    // Linear scan for the result whose code equals message.what; kinds 5, 6 and
                    // the default case repeat the same lookup.
                    for (TransportManager.SEND_CMD_RESULT sendCmdResult2 : TransportManager.SEND_CMD_RESULT.values()) {
                        if (sendCmdResult2.code == n) {
                            sendCmdResult = sendCmdResult2;
                            break;
                        }
                    }
                } catch (Exception exception) {
                }
                if (sendCmdResult.ordinal() != 0) {
                    MainActivity mainActivity = (MainActivity) ((StringPair) ((DialogClickListener) this.owner).owner).callback;
                    mainActivity.refreshMenu();
                    // A what of 3 takes the alternative message id from RadioDataUtils; every
                    // other failure code uses the fixed string resource.
                    int n2 = n == 3 ? RadioDataUtils.getAltThemeId() : 2131886321;
                    MainActivityHelpers.showRadioGetError(mainActivity, n2, null);
                    mainActivity.pendingDialog = null;
                } else {
                    ChannelSettings channelSettings = ChannelSettings.getInstance();
                    // On success the callsign and suffix checked by the DialogClickListener become
                    // the memory and location names in the shared ChannelSettings, and only then
                    // does the activity go back.
                    channelSettings.memoryName = (String) ((StringPair) ((DialogClickListener) this.owner).owner).first;
                    channelSettings.locationName = (String) ((StringPair) ((DialogClickListener) this.owner).owner).second;
                    ((MainActivity) ((StringPair) ((DialogClickListener) this.owner).owner).callback).handleBackPressed();
                }
                return;
            }
            case 1:
            {
                TxPowerSeekBarDialog txPowerSeekBarDialog = (TxPowerSeekBarDialog)this.owner;
                // Success here is a what of exactly 1. On failure what itself is the string
                // resource id of the dialog body, so senders must post a resource id.
                if (message.what == 1) {
                    ApplicationUtils.broadcastIntent(new Intent("UPDATE_TX_POWER"));
                } else {
                    AlertDialogBuilder alertDialogBuilder = new AlertDialogBuilder(txPowerSeekBarDialog.activity);
                    alertDialogBuilder.createMessageDialog(txPowerSeekBarDialog.getResources().getString(2131886331), txPowerSeekBarDialog.getResources().getString(message.what), false).show();
                }
                // Runs after either outcome, so progressDialog must be non-null whenever a message
                // reaches this kind.
                txPowerSeekBarDialog.progressDialog.dismiss();
                txPowerSeekBarDialog.progressDialog = null;
                txPowerSeekBarDialog.touchHandled = false;
                return;
            }
            case 2:
            {
                ItemClickListener itemClickListener = (ItemClickListener)this.owner;
                if (message.what == 1) {
                    // The DrMainFragment is reached through the listener's ControllerRef, whose
                    // payload is a TaskRunnable owned by it. Success redraws its button from that
                    // fragment's ChannelSettings tx power and data bytes.
                    DrMainFragment drMainFragment = ((TaskRunnable) ((ControllerRef) itemClickListener.target).payload).owner;
                    FragmentActivity fragmentActivity = drMainFragment.fragmentActivity;
                    Button button = drMainFragment.button;
                    ChannelSettings channelSettings = drMainFragment.channelSettings;
                    ChannelSettings.updateViewAsync(channelSettings.txPower, fragmentActivity, button, false, channelSettings.dataBytes);
                } else {
                    AlertDialogBuilder alertDialogBuilder = new AlertDialogBuilder(((TaskRunnable) ((ControllerRef) itemClickListener.target).payload).owner.getActivity());
                    alertDialogBuilder.createMessageDialog(((TaskRunnable) ((ControllerRef) itemClickListener.target).payload).owner.getString(2131886331), ((TaskRunnable) ((ControllerRef) itemClickListener.target).payload).owner.getString(message.what), false).show();
                }
                ((TaskRunnable) ((ControllerRef) itemClickListener.target).payload).owner.progressDialog.dismiss();
                ((TaskRunnable) ((ControllerRef) itemClickListener.target).payload).owner.progressDialog = null;
                return;
            }
            case 3:
            {
                // Kinds 3 and 4 run the same steps. The fragment comes through the
                // VolumeSeekListener's target, an app.radio.sync.ResultHandler rather than this
                // class. Any what other than 1 shows the string with that id, and processing is
                // cleared on both paths.
                if (message.what != 1) {
                    new AlertDialogBuilder(((app.radio.sync.ResultHandler) ((VolumeSeekListener) this.owner).target).owner.getActivity()).createMessageDialog(((app.radio.sync.ResultHandler) ((VolumeSeekListener) this.owner).target).owner.getString(2131886331), ((app.radio.sync.ResultHandler) ((VolumeSeekListener) this.owner).target).owner.getString(message.what), false).show();
                }
                ((app.radio.sync.ResultHandler) ((VolumeSeekListener) this.owner).target).owner.progressDialog.dismiss();
                DrMainFragment drMainFragment2 = ((app.radio.sync.ResultHandler) ((VolumeSeekListener) this.owner).target).owner;
                drMainFragment2.progressDialog = null;
                drMainFragment2.processing = false;
                return;
            }
            case 4:
            {
                if (message.what != 1) {
                    new AlertDialogBuilder(((app.radio.sync.ResultHandler) ((VolumeSeekListener) this.owner).target).owner.getActivity()).createMessageDialog(((app.radio.sync.ResultHandler) ((VolumeSeekListener) this.owner).target).owner.getString(2131886331), ((app.radio.sync.ResultHandler) ((VolumeSeekListener) this.owner).target).owner.getString(message.what), false).show();
                }
                ((app.radio.sync.ResultHandler) ((VolumeSeekListener) this.owner).target).owner.progressDialog.dismiss();
                DrMainFragment drMainFragment2 = ((app.radio.sync.ResultHandler) ((VolumeSeekListener) this.owner).target).owner;
                drMainFragment2.progressDialog = null;
                drMainFragment2.processing = false;
                return;
            }
            case 5:
            {
                int n = message.what;
                TransportManager.SEND_CMD_RESULT sendCmdResult = null;
                try {
                    for (TransportManager.SEND_CMD_RESULT sendCmdResult2 : TransportManager.SEND_CMD_RESULT.values()) {
                        if (sendCmdResult2.code == n) {
                            sendCmdResult = sendCmdResult2;
                            break;
                        }
                    }
                } catch (Exception exception) {
                }
                int ordinal = sendCmdResult.ordinal();
                if (ordinal != 0) {
                    // Ordinals 4 and 5 get the alternative message from RadioDataUtils and other
                    // failures the generic one; ordinal 0 shows nothing, and the progress dialog
                    // is closed in every case.
                    if (ordinal != 4 && ordinal != 5) {
                        AldeNorFragment aldeNorFragment2 = ((ButtonClickListener)this.owner).fragment;
                        String string2 = aldeNorFragment2.getString(2131886321);
                        AldeNorFragment.showMessageDialog(aldeNorFragment2, null, -1, string2, 7);
                    } else {
                        AldeNorFragment aldeNorFragment = ((ButtonClickListener)this.owner).fragment;
                        String string = aldeNorFragment.getString(RadioDataUtils.getAltThemeId());
                        AldeNorFragment.showMessageDialog(aldeNorFragment, null, -1, string, 7);
                    }
                }
                ((ButtonClickListener)this.owner).fragment.progressDialog.dismiss();
                ((ButtonClickListener)this.owner).fragment.progressDialog = null;
                return;
            }
            case 6:
            {
                int n = message.what;
                TransportManager.SEND_CMD_RESULT sendCmdResult = null;
                try {
                    for (TransportManager.SEND_CMD_RESULT sendCmdResult2 : TransportManager.SEND_CMD_RESULT.values()) {
                        if (sendCmdResult2.code == n) {
                            sendCmdResult = sendCmdResult2;
                            break;
                        }
                    }
                } catch (Exception exception) {
                }
                int ordinal = sendCmdResult.ordinal();
                AldeNorDialogListener aldeNorDialogListener = (AldeNorDialogListener)this.owner;
                if (ordinal != 0) {
                    if (ordinal != 4 && ordinal != 5) {
                        AldeNorFragment aldeNorFragment = aldeNorDialogListener.fragment;
                        String string = aldeNorFragment.getString(2131886321);
                        // Same split as kind 5, but the message dialog gets the listener's index
                        // and mode 2 instead of -1 and 7.
                        AldeNorFragment.showMessageDialog(aldeNorFragment, null, aldeNorDialogListener.index, string, 2);
                    } else {
                        AldeNorFragment aldeNorFragment = aldeNorDialogListener.fragment;
                        String string = aldeNorFragment.getString(RadioDataUtils.getAltThemeId());
                        AldeNorFragment.showMessageDialog(aldeNorFragment, null, aldeNorDialogListener.index, string, 2);
                    }
                } else {
                    aldeNorDialogListener.fragment.selectedMessageId = aldeNorDialogListener.position;
                    // Copied before the empty-text check, so an empty selection stays empty in the
                    // buffer while the label shows the placeholder string.
                    aldeNorDialogListener.fragment.settings.callsignBuffer = aldeNorDialogListener.fragment.selectedTxMessageForTextSend;
                    AldeNorFragment aldeNorFragment = aldeNorDialogListener.fragment;
                    if ("".equals(aldeNorFragment.selectedTxMessageForTextSend)) {
                        aldeNorFragment.selectedTxMessageForTextSend = aldeNorFragment.activity.getString(2131886817);
                    }
                    aldeNorFragment.selectedMessage.setText(aldeNorFragment.selectedTxMessageForTextSend);
                }
                aldeNorDialogListener.fragment.progressDialog.dismiss();
                aldeNorDialogListener.fragment.progressDialog = null;
                return;
            }
            case 7:
            {
                switch (message.what)
                {
                    case 1:
                    {
                        ((DialogInterface) message.obj).dismiss();
                        break;
                    }
                    // -1, -2 and -3 are the DialogInterface positive, negative and neutral button
                    // ids. obj is the listener to call, and the dialog comes from the weak
                    // reference, which yields null once the dialog has been collected. Any other
                    // what is ignored.
                    case -3:
                    case -2:
                    case -1:
                    {
                        ((DialogInterface.OnClickListener) message.obj).onClick((DialogInterface)((WeakReference) this.owner).get(), message.what);
                        break;
                    }
                }
                return;
            }
            case 8:
            {
                PictureHistoryFragment pictureHistoryFragment = (PictureHistoryFragment) this.owner;
                // Acts only for what 0 while the tab fragment still exists; otherwise the progress
                // dialog stays open.
                if (pictureHistoryFragment.getTabFragment() != null && message.what == 0) {
                    pictureHistoryFragment.progressDialog.dismiss();
                    pictureHistoryFragment.progressDialog = null;
                    // Loading resumes through a ControllerRef of kind 18 posted on the fragment's
                    // own handler, after the progress dialog has been closed.
                    pictureHistoryFragment.handler.post(new ControllerRef(18, this));
                }
                return;
            }
            default:
            {
                int n = message.what;
                TransportManager.SEND_CMD_RESULT sendCmdResult = null;
                try {
                    for (TransportManager.SEND_CMD_RESULT sendCmdResult2 : TransportManager.SEND_CMD_RESULT.values()) {
                        if (sendCmdResult2.code == n) {
                            sendCmdResult = sendCmdResult2;
                            break;
                        }
                    }
                } catch (Exception exception) {
                }
                // obj carries the DvDataTx that was sent; it is stored in ChannelSettings only
                // when the command succeeded.
                CommonEnum.DvDataTx dvDataTx = (CommonEnum.DvDataTx) message.obj;
                if (sendCmdResult.ordinal() != 0) {
                    new AlertDialogBuilder(((TextTransferFragment)this.owner).getActivity()).createMessageDialog(((TextTransferFragment) this.owner).getString(2131886331), ((TextTransferFragment) this.owner).getString(2131886321), false).show();
                } else {
                    ChannelSettings.getInstance().dvDataTx = dvDataTx;
                }
                ((TextTransferFragment) this.owner).menuProgressDialog.dismiss();
                ((TextTransferFragment) this.owner).menuProgressDialog = null;
                return;
            }
        }
    }
}
