/*
 * Bundles three deferred UI actions into one Runnable, each reading its inputs from the two
 * untyped fields and the boolean set at construction. The connect branch either reports a live
 * link, enables transmission on a flow-controlled transport and then starts a radio-ID read or an
 * info refresh, or shows a failure message and the connect-failed prompt. The history branch fills
 * a map fragment's list, stores a display preference, reloads, blocks on a coroutine and may then
 * dismiss a track overlay's progress. The last branch maps a Message's what code onto a command
 * result, applies or reports it, and always dismisses the picture fragment's progress dialog.
 */
package app.connection;

import app.approot.tasks.MainActivityHelpers;

import app.approot.tasks.ReadInfoTask;
import app.approot.tasks.UpdateCheckLambda;
import app.comm.ConnectionService;
import app.comm.ServiceTransport;
import app.dialog.DialogDelegate;
import app.radio.ChannelSettings;
import app.radio.HistoryEntry;
import app.radio.RadioConfig;

import map.ui.MapFragmentBase;
import map.ui.SetHistoryFlagCoroutine;

import kotlin.collections.ArraysKt;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.internal.Intrinsics;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.CoroutineName;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothDevice;
import android.os.Message;

import co.jp.brisarix.library.command.CommandQueue;
import co.jp.brisarix.library.command.FlowControlTransport;
import co.jp.brisarix.library.communication.BluetoothComService;
import co.jp.brisarix.library.communication.TransportManager;
import co.jp.brisarix.library.extension.BluetoothDeviceKt;
import co.jp.brisarix.rs_ms1a.app.AppSupport;
import co.jp.brisarix.rs_ms1a.app.RsMs1aApplication;
import co.jp.brisarix.rs_ms1a.approot.MainActivity;
import co.jp.brisarix.rs_ms1a.approot.MyMenu;
import co.jp.brisarix.rs_ms1a.data.RadioInformation;
import co.jp.brisarix.rs_ms1a.picturetransfer.SendCmdResultSwitchMap3;
import co.jp.brisarix.rs_ms1a.picturetransfer.SendPictureFragment;

import java.util.NoSuchElementException;

/**
 * One Runnable class for three unrelated tasks chosen by kind: connect success (0), receive-history
 * display (1), and picture send result (any other value). first
 * and second hold kind-specific objects that are cast in run().
 */
public final class ConnectRunnable implements Runnable {
   /**
    * Only 0 and 1 have their own branches in run(); every other value, negative ones included,
    * goes to the picture-result branch.
    */
   public final int kind;
   public final Object first;
   /**
    * The meaning depends on kind: for 0 it decides whether the init dialog is hidden and which
    * message is shown, for 1 whether the overlay is cleared on frame 2, and otherwise it is the
    * value passed to setSetup.
    */
   public final boolean flag;
   public final Object second;

   /**
    * Callers must pair kind with objects of the types run() casts to, or run() throws
    * ClassCastException when it executes rather than here.
    */
   public ConnectRunnable(int kind, Object first, Object second, boolean flag) {
      this.kind = kind;
      this.first = first;
      this.flag = flag;
      this.second = second;
   }

   /**
    * Fixes kind to 1, so the entries and fragment always reach the history branch.
    */
   public ConnectRunnable(HistoryEntry[] entries, MapFragmentBase fragment, boolean flag) {
      this.kind = 1;
      this.first = entries;
      this.second = fragment;
      this.flag = flag;
   }

   @Override
   public final void run() {
      switch(this.kind) {
      case 0: {
         ServiceTransport connected = (ServiceTransport)this.first;
         MainActivity activity = (MainActivity)this.second;
         Intrinsics.checkNotNullParameter(activity, "$this_commonConnectSuccess");
         String deviceName = connected.getDeviceName();
         boolean flag = this.flag;
         // A null device name is taken as a failed connection and sends control to the failure
         // branch below.
         if(deviceName != null) {
            if(flag) {
               MainActivityHelpers.hideInitDialog(activity);
            }

            RsMs1aApplication companion = RsMs1aApplication.instance;
            ServiceTransport transport = AppSupport.getRadioCommander();
            if(transport instanceof FlowControlTransport) {
               FlowControlTransport flowTransport = (FlowControlTransport)transport;
               // Locking the transport instance keeps setTxEnabled from interleaving with other
               // code that synchronizes on the same object.
               synchronized(flowTransport) {
                  flowTransport.setTxEnabled(true);
               }
            }

            RadioConfig settings = activity.settings;
            // An out-of-range index falls back to NONE, and hasFm picks which of the two success
            // messages is shown.
            if(RadioInformation.RADIO_INFO.fromIndexOrDefault(settings.radioInfoIndex, RadioInformation.RADIO_INFO.NONE).hasFm) {
               String btName;
               if(transport.isBluetoothMode()) {
                  ConnectionService connection = transport.transport;
                  BluetoothComService service;
                  if(connection instanceof BluetoothComService) {
                     service = (BluetoothComService)connection;
                  } else {
                     service = null;
                  }

                  if(service != null) {
                     BluetoothDevice device = service.device;
                     // Starts as an empty string, so a missing device or a failing getDisplayName
                     // yields "", while a non-Bluetooth transport or service yields null.
                     btName = "";
                     if(device != null) {
                        try {
                           btName = BluetoothDeviceKt.getDisplayName(device);
                        } catch (Exception e) {
                        }
                     }
                  } else {
                     btName = null;
                  }
               } else {
                  btName = null;
               }

               // btName fills the message's format argument and may be passed as "" or null.
               activity.showMessage(activity.getString(2131886255, btName), true);
            } else {
               activity.showMessage(activity.getString(2131887038), true);
            }

            boolean dstarCapable = settings.isDstarCapable();
            CommandQueue commandQueue = transport.getCommandManager();
            // D-STAR capable radios show the init dialog and read the radio ID on a background
            // coroutine; other radios mark the command queue busy and refresh radio info on the
            // current thread.
            if(dstarCapable) {
               commandQueue.getClass();
               MainActivityHelpers.showInitDialog(activity);
               ProgressDialog initDialog = activity.initDialog;
               if(initDialog != null) {
                  initDialog.setMessage(activity.getString(2131886315));
               }

               CoroutineDispatcher dispatcher = Dispatchers.getDefault();
               CoroutineName coroutineName = new CoroutineName("MainActivity(readCmd_RadioID)");
               dispatcher.getClass();
               // The job runs on the Default dispatcher in a scope created just for it, named
               // after the radio-ID read.
               BuildersKt.launch(CoroutineScopeKt.CoroutineScope(dispatcher.plus(coroutineName)), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new ReadInfoTask(activity, null));
            } else {
               commandQueue.setBusy(true);
               activity.refreshRadioInfo();
            }
         } else {
            // On failure the flag only chooses between two messages; the connect-failed prompt is
            // shown in both cases.
            if(flag) {
               activity.showMessage(activity.getString(2131886256), false);
            } else {
               activity.showMessage(activity.getString(2131887040), false);
            }

            MyMenu lastMenu = activity.lastMenu;
            MainActivityHelpers.showConnectFailed(activity, new UpdateCheckLambda(activity, lastMenu, 2));
            // Unlike the success path, the init dialog is hidden here whatever the flag is.
            MainActivityHelpers.hideInitDialog(activity);
         }
         return;
      }
      case 1: {
         HistoryEntry[] entries = (HistoryEntry[])this.first;
         MapFragmentBase fragment = (MapFragmentBase)this.second;
         // A null or empty array skips showList, but the preference, counter and reload below
         // still run.
         if(entries != null && !(entries.length == 0)) {
            fragment.showList(ArraysKt.toList(entries));
         }

         fragment.putPrefInt(1, "pref_key_rxhis_disp");
         fragment.counter = 1;
         fragment.reload();
         // Frame 1 shows receive info with a time computed from elviVioTime.
         if(fragment.frame == 1) {
            fragment.showReceiveInfo(true, MapFragmentBase.calendarMinutesAgo(fragment.elviVioTime));
         }

         try {
            // runBlocking holds the calling thread until the coroutine finishes; on interruption
            // the thread's interrupt flag is set again instead of being lost.
            BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, continuation) -> new SetHistoryFlagCoroutine(fragment).run(continuation));
         } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
         }
         // The overlay is cleared only when both the frame is 2 and the flag is set; otherwise it
         // stays as it is.
         if(fragment.frame == 2 && this.flag) {
            DialogDelegate trackOverlay = fragment.mTrackOverlay;
            if(trackOverlay != null) {
               trackOverlay.dismissProgress();
            }

            fragment.mTrackOverlay = null;
         }
         return;
      }
      default: {
         Message message = (Message)this.first;
         boolean flag = this.flag;
         SendPictureFragment fragment = (SendPictureFragment)this.second;
         try {
            int what = message.what;
            TransportManager.SEND_CMD_RESULT result;
            try {
               // Linear search for the constant whose getValue equals what; with no match the
               // NoSuchElementException is caught below and the result becomes null.
               TransportManager.SEND_CMD_RESULT[] results = TransportManager.SEND_CMD_RESULT.values();
               int length = results.length;
               int index = 0;
               while(true) {
                  if(index >= length) {
                     throw new NoSuchElementException("Array contains no element matching the predicate.");
                  }

                  result = results[index];
                  if(result.getValue() == what) {
                     break;
                  }

                  ++index;
               }
            } catch (Exception e) {
               result = null;
            }

            int mapped;
            if(result == null) {
               mapped = -1;
            } else {
               // The ordinal goes through a lookup table, and only the mapped value 1 counts as
               // success; a what code matching no constant gives a null result, mapped -1, and the
               // error notice.
               mapped = SendCmdResultSwitchMap3.$SwitchMap$co$jp$icom$library$communication$TransportManager$SendCmdResult[result.ordinal()];
            }

            if(mapped == 1) {
               ChannelSettings.getInstance().setSetup(flag);
            } else {
               SendPictureFragment.notifyTabMain(fragment, 2131886321);
            }
         } finally {
            // Runs even when the lookup, setSetup or notifyTabMain throws, so the dialog is
            // dismissed and its reference cleared on every path.
            Dialog progressDialog = fragment.progressDialog;
            if(progressDialog != null) {
               progressDialog.dismiss();
            }

            fragment.progressDialog = null;
         }
         return;
      }
      }
   }
}
