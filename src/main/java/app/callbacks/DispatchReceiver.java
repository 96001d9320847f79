/*
 * A single BroadcastReceiver shared by many screens; the constructor pairs an integer kind with a
 * target object. onReceive casts target to the class that kind expects and acts only on that
 * kind's intent actions. Kind 0 finishes a pending USB permission wait. The other kinds refresh a
 * dialog, fragment or list when tx power changes, an import completes, a picture arrives, or a
 * text send ends. Target is cast without a check, so kind and target must agree. Most branches
 * swallow every exception, so a failed refresh passes silently.
 */
package app.callbacks;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.os.Build;
import android.os.Parcelable;

import callsign.CallsignListFragment;
import command.CommandResult;
import app.dialog.AlertDialogBuilder;
import app.dialogs.TxPowerSeekBarDialog;
import app.elvivio.TextEventListener;
import app.radio.ChannelSettings;
import app.radio.SlowDataText;
import aldenor.AldeNorFragment;
import repeater.ProgressDialogHolder;
import app.tasks.PairedDevicePicker;

import co.jp.brisarix.rs_ms1a.app.AppSupport;
import co.jp.brisarix.rs_ms1a.app.RsMs1aApplication;
import co.jp.brisarix.rs_ms1a.data.RadioInformation;
import co.jp.brisarix.rs_ms1a.picturetransfer.ReceivePictureFragment;
import co.jp.brisarix.rs_ms1a.picturetransfer.TabMainFragment;
import co.jp.brisarix.rs_ms1a.elvivio.ElviVioFragment;
import co.jp.brisarix.rs_ms1a.elvivio.ElviVioFragment2;
import co.jp.brisarix.rs_ms1a.texttransfer.TextTransferFragment;

import kotlin.coroutines.Continuation;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.CancellableContinuation;

public final class DispatchReceiver extends BroadcastReceiver {
    /**
     * Fixed at construction and never changed, so an instance always serves one kind of target.
     */
    public final int kind;
    /**
     * Receives the updates; its runtime class must be the one the kind's case casts to.
     */
    public final Object target;

    public DispatchReceiver(final int kind, final Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onReceive(final Context context, final Intent intent) {
        // kind selects the target type and the broadcasts handled for it
        switch (this.kind) {
            // Completes the coroutine parked in the activity's pendingPermission. It resumes with
            // the UsbDevice only if all of these hold: the action matches, the configured radio
            // supports USB, isDarkTheme() returns true, a device extra is present, and permission
            // was granted. Every other path after the action check resumes with null, including
            // any exception. A broadcast with another action leaves the continuation untouched.
            case 0: {
                final BaseUsbActivity baseUsbActivity = (BaseUsbActivity)this.target;
                Intrinsics.checkNotNullParameter(context, "context");
                Intrinsics.checkNotNullParameter(intent, "intent");
                if (!Intrinsics.areEqual(intent.getAction(), "co.jp.brisarix.MY_USB_PERMISSION")) {
                    return;
                }
                try {
                    final RsMs1aApplication app = RsMs1aApplication.instance;
                    // The stored radioInfoIndex picks a radio model; NONE, or a model whose
                    // usbSupport is 0, counts as unsupported.
                    final RadioInformation.RADIO_INFO info = RadioInformation.RADIO_INFO.fromIndex(
                            AppSupport.getApplicationInstance().getAppSettingsMgr().radioInfoIndex);
                    final boolean usbSupported = info != RadioInformation.RADIO_INFO.NONE && info.usbSupport != 0;
                    if (usbSupported && AppSupport.getApplicationInstance().getAppSettingsMgr().isDarkTheme()) {
                        UsbDevice usbDevice2;
                        // From API 33 the typed getParcelableExtra is used through ApiCompat;
                        // older releases use the untyped call and treat a value that is not a
                        // UsbDevice as absent.
                        if (Build.VERSION.SDK_INT >= 33) {
                            usbDevice2 = (UsbDevice)ApiCompat.getUsbDeviceExtra(intent);
                        }
                        else {
                            final Parcelable parcelableExtra = intent.getParcelableExtra("device");
                            usbDevice2 = parcelableExtra instanceof UsbDevice ? (UsbDevice)parcelableExtra : null;
                        }
                        // A missing "permission" extra reads as false, so it is handled as a
                        // denial.
                        if (usbDevice2 != null && intent.getBooleanExtra("permission", false)) {
                            final CancellableContinuation<?> pendingPermission = baseUsbActivity.pendingPermission;
                            // A null pendingPermission means nothing is waiting, and the result is
                            // dropped.
                            if (pendingPermission != null) {
                                ((Continuation) pendingPermission).resumeWith(usbDevice2);
                            }
                        }
                        else {
                            final CancellableContinuation<?> pendingPermission2 = baseUsbActivity.pendingPermission;
                            if (pendingPermission2 != null) {
                                ((Continuation) pendingPermission2).resumeWith(null);
                            }
                        }
                        // Returning here keeps the null resume below from running after the device
                        // or denial was already delivered.
                        return;
                    }
                    final CancellableContinuation<?> pendingPermission3 = baseUsbActivity.pendingPermission;
                    if (pendingPermission3 != null) {
                        ((Continuation) pendingPermission3).resumeWith(null);
                    }
                }
                catch (Exception ex11) {
                    final CancellableContinuation<?> pendingPermission4 = baseUsbActivity.pendingPermission;
                    if (pendingPermission4 != null) {
                        ((Continuation) pendingPermission4).resumeWith(null);
                    }
                }
                return;
            }
            // Ignores the action entirely. If the picker has a listener and the intent carries a
            // "command" extra, that CommandResult is forwarded; exceptions thrown by the listener
            // are swallowed.
            case 1: {
                final PairedDevicePicker pairedDevicePicker = (PairedDevicePicker)this.target;
                if ((TextEventListener)pairedDevicePicker.target != null) {
                    final CommandResult commandResult = (CommandResult)intent.getSerializableExtra("command");
                    if (commandResult != null) {
                        try {
                            ((TextEventListener)pairedDevicePicker.target).onCommand(commandResult);
                        }
                        catch (Exception ex10) {
                        }
                    }
                }
                return;
            }
            // Kinds 2 and 3 both react only to UPDATE_TX_POWER. Kind 2 hands a
            // TxPowerSeekBarDialog's label and power values to ChannelSettings.updateTextAsync;
            // kind 3 hands an AldeNorFragment's header view and settings to updateViewAsync.
            case 2: {
                try {
                    final String action9 = intent.getAction();
                    // The hash comparison is only a quick precheck; equals makes the final
                    // decision, so only the exact action string matches.
                    if (!RadioDataUtils.isNullOrEmpty(action9) && action9.hashCode() == 1576886816
                            && action9.equals("UPDATE_TX_POWER")) {
                        final TxPowerSeekBarDialog txPowerSeekBarDialog = (TxPowerSeekBarDialog)this.target;
                        ChannelSettings.updateTextAsync(txPowerSeekBarDialog.activity, txPowerSeekBarDialog.powerLabel, txPowerSeekBarDialog.currentPower, ChannelSettings.getInstance().txPower, true);
                    }
                }
                catch (Exception ex9) {
                }
                return;
            }
            case 3: {
                try {
                    final String action8 = intent.getAction();
                    if (!RadioDataUtils.isNullOrEmpty(action8) && action8.hashCode() == 1576886816
                            && action8.equals("UPDATE_TX_POWER")) {
                        final AldeNorFragment aldeNorFragment = (AldeNorFragment)this.target;
                        ChannelSettings.updateViewAsync(aldeNorFragment.settings.txPower, aldeNorFragment.activity, aldeNorFragment.headerView, true, aldeNorFragment.settings.dataBytes);
                    }
                }
                catch (Exception ex8) {
                }
                return;
            }
            // Reloads the repeater list only after a repeater import completes; a callsign import
            // is ignored here.
            case 4: {
                try {
                    final String action7 = intent.getAction();
                    if (action7 != null && "co.jp.brisarix.rs_ms1a.approot.import.complete.repeater".equals(action7)) {
                        ((ProgressDialogHolder)this.target).reloadList();
                    }
                }
                catch (Exception ex7) {
                }
                return;
            }
            case 5: {
                try {
                    final String action6 = intent.getAction();
                    // Reloads the callsign list using the fragment's current sortMode, so the
                    // user's chosen order is kept.
                    if (action6 != null && "co.jp.brisarix.rs_ms1a.approot.import.complete.yourcallsign".equals(action6)) {
                        final CallsignListFragment callsignListFragment = (CallsignListFragment)this.target;
                        callsignListFragment.loadCallsigns(callsignListFragment.sortMode);
                    }
                }
                catch (Exception ex6) {
                }
                return;
            }
            case 7: {
                Intrinsics.checkNotNullParameter(context, "context");
                Intrinsics.checkNotNullParameter(intent, "intent");
                try {
                    final String action5 = intent.getAction();
                    // Caller and destination callsigns are passed on as read and may be null; a
                    // missing picture number becomes an empty string.
                    if (action5 != null && "co.jp.brisarix.rs_ms1a.approot.picture.recieve".equals(action5)) {
                        final String stringExtra = intent.getStringExtra("string_key_callercallsign");
                        final String stringExtra2 = intent.getStringExtra("string_key_destcallsign");
                        final String stringExtra3 = intent.getStringExtra("string_key_picture_no");
                        final String pictureNo = stringExtra3 == null ? "" : stringExtra3;
                        ((ReceivePictureFragment)this.target).loadPicture(context, stringExtra, stringExtra2, pictureNo);
                    }
                }
                catch (Exception ex5) {
                }
                return;
            }
            case 8: {
                try {
                    // Only a null action is filtered out here; every other broadcast goes whole to
                    // TabMainFragment.handleBroadcast.
                    if (intent.getAction() != null) {
                        TabMainFragment.handleBroadcast((TabMainFragment)this.target, intent);
                    }
                }
                catch (Exception ex4) {
                }
                return;
            }
            case 9: {
                try {
                    final String action4 = intent.getAction();
                    // Either import-complete action, callsign or repeater, reloads the history;
                    // kind 10 below does the same for records.
                    if (action4 != null && ("co.jp.brisarix.rs_ms1a.approot.import.complete.yourcallsign".equals(action4) || "co.jp.brisarix.rs_ms1a.approot.import.complete.repeater".equals(action4))) {
                        ((ElviVioFragment)this.target).loadHistory();
                    }
                }
                catch (Exception ex3) {
                }
                return;
            }
            case 10: {
                try {
                    final String action3 = intent.getAction();
                    if (action3 != null && ("co.jp.brisarix.rs_ms1a.approot.import.complete.yourcallsign".equals(action3) || "co.jp.brisarix.rs_ms1a.approot.import.complete.repeater".equals(action3))) {
                        ((ElviVioFragment2)this.target).reloadRecords();
                    }
                }
                catch (Exception ex2) {
                }
                return;
            }
            // Text transfer. The action is read before the target is cast, so a null action or a
            // failure while reading it ends the call early. A send confirmation appends the sent
            // text, cancels the commander's send job, dismisses the progress dialog and clears the
            // input. A receive only appends the text. An error or a timeout dismisses the dialog
            // if present, cancels the send job and shows a message dialog.
            case 11: {
                String action2;
                boolean isSend;
                try {
                    action2 = intent.getAction();
                    if (action2 == null) {
                        return;
                    }
                    // Uses equals, not a prefix test, so the ".error" and ".timeout" actions,
                    // which share this prefix, fall through to their own branches.
                    isSend = "co.jp.brisarix.rs_ms1a.approot.text.send".equals(action2);
                }
                catch (Exception ex) {
                    return;
                }
                final TextTransferFragment textTransferFragment = (TextTransferFragment)this.target;
                try {
                    if (isSend) {
                        TextTransferFragment.appendMessage(textTransferFragment, (SlowDataText)intent.getSerializableExtra("object_key_txt_data"));
                        final RsMs1aApplication o = RsMs1aApplication.instance;
                        AppSupport.getRadioCommander().sessionJob.cancelSend();
                        textTransferFragment.progressDialog.dismiss();
                        textTransferFragment.messageInput.setText("");
                    }
                    else if ("co.jp.brisarix.rs_ms1a.approot.text.recieve".equals(action2)) {
                        TextTransferFragment.appendMessage(textTransferFragment, (SlowDataText)intent.getSerializableExtra("object_key_txt_data"));
                    }
                    else if ("co.jp.brisarix.rs_ms1a.approot.text.send.error".equals(action2)) {
                        final Dialog b16 = textTransferFragment.progressDialog;
                        if (b16 != null) {
                            b16.dismiss();
                        }
                        final RsMs1aApplication o2 = RsMs1aApplication.instance;
                        AppSupport.getRadioCommander().sessionJob.cancelSend();
                        new AlertDialogBuilder(textTransferFragment.getActivity()).createMessageDialog(textTransferFragment.getString(2131886331), textTransferFragment.getString(2131886321), false).show();
                    }
                    else if ("co.jp.brisarix.rs_ms1a.approot.text.send.timeout".equals(action2)) {
                        final Dialog b17 = textTransferFragment.progressDialog;
                        if (b17 != null) {
                            b17.dismiss();
                        }
                        final RsMs1aApplication o3 = RsMs1aApplication.instance;
                        AppSupport.getRadioCommander().sessionJob.cancelSend();
                        new AlertDialogBuilder(textTransferFragment.getActivity()).createMessageDialog(textTransferFragment.getString(2131886331), textTransferFragment.getString(2131886321), false).show();
                    }
                }
                catch (Exception ex) {
                }
                return;
            }
            // Kinds with no case, 6 among them, ignore every broadcast.
            default:
                return;
        }
    }
}
