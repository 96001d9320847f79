/*
 * Static helpers that MainActivity's tasks, receivers and services call to start, retry and end
 * the radio connection and to show its dialogs. connect picks USB or Bluetooth from the stored
 * radio model. The Bluetooth path goes through launchTransport, which keeps at most one running
 * ConnectTransportTask job in connectJob. The progress dialog lives in the activity's initDialog
 * field and is created and removed only by showInitDialog and hideInitDialog. Callbacks that may
 * arrive off the UI thread wrap their UI work in runOnUiThread.
 */
package app.approot.tasks;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbDevice;

import androidx.lifecycle.LifecycleOwnerKt;

import app.comm.ServiceTransport;
import app.connection.ConnectTransportTask;
import app.connection.MainActivityAction;
import app.connection.UsbConnectAction;
import app.dialog.AlertDialogBuilder;
import app.dialog.ClickHandler;
import app.radio.SlowDataText;
import app.transfer.TextMessage;
import co.jp.brisarix.library.communication.TransportManager;
import co.jp.brisarix.rs_ms1a.CommonEnum;
import co.jp.brisarix.rs_ms1a.R;
import co.jp.brisarix.rs_ms1a.app.AppSupport;
import co.jp.brisarix.rs_ms1a.approot.MainActivity;
import co.jp.brisarix.rs_ms1a.approot.MyMenu;
import co.jp.brisarix.rs_ms1a.data.RadioInformation;
import kotlin.jvm.functions.Function0;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.Job;

/**
 * Connection and dialog helpers of MainActivity, shared by the tasks, receivers and services that
 * drive it.
 */
public final class MainActivityHelpers {
    /** The running connect job (ConnectTransportTask); null when none runs. */
    public static Job connectJob;

    private MainActivityHelpers() {
    }

    /** Starts a USB connection: picks the device, asks for permission and binds the service. */
    public static void connectUsb(MainActivity activity, Context context, UsbDevice device, String message, MyMenu menu) {
        new UsbConnectAction(false, activity, false, context, device, message, menu).invoke();
    }

    /** Starts the connection the chosen radio uses (USB or Bluetooth); menu is reopened afterwards. */
    public static void connect(MainActivity activity, Context context, boolean reconnect, MyMenu menu) {
        // An index with no matching radio entry falls back to NONE, whose usbSupport then decides
        // the branch.
        RadioInformation.RADIO_INFO info = RadioInformation.RADIO_INFO.fromIndexOrDefault(activity.settings.radioInfoIndex, RadioInformation.RADIO_INFO.NONE);
        if (info.usbSupport != 0) {
            // A device remembered from an attach without permission is used once.
            UsbDevice device = activity.usbDevice;
            // The field is cleared before the action runs, so a later connect cannot pick up the
            // same device again.
            activity.usbDevice = null;
            new UsbConnectAction(false, activity, reconnect, context, device, "", menu).invoke();
        } else {
            // The boolean result is dropped, so when a connect job is already running this call
            // does nothing.
            launchTransport(activity, TransportManager.CONNECT_TYPE.BLUETOOTH);
        }
    }

    /** Connects (again) for the last chosen menu. */
    public static void autoConnect(MainActivity activity, boolean reconnect) {
        // The activity also serves as the Context.
        connect(activity, activity, reconnect, activity.lastMenu);
    }

    /** Restarts the link service of the given type in a job; false while another connect job runs. */
    public static boolean launchTransport(MainActivity activity, TransportManager.CONNECT_TYPE type) {
        Job running = connectJob;
        // Only a finished or cancelled job can be replaced; a running one makes this call return
        // false without launching.
        if (running != null && running.isActive()) {
            return false;
        }
        // lifecycleScope ties the job to the activity, so the job is cancelled when the activity
        // is destroyed. Dispatchers.Default keeps the connect work off the main thread.
        connectJob = BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(activity), Dispatchers.getDefault(), CoroutineStart.DEFAULT,
                (scope, continuation) -> new ConnectTransportTask(activity, type).run(continuation));
        return true;
    }

    /** The link service is bound: a remembered USB device is used up and the drawer rebuilt. */
    public static void onServiceBound(MainActivity activity) {
        // Bind callbacks may come from another thread, so the activity's field and drawer are
        // changed on the UI thread.
        activity.runOnUiThread(() -> {
            activity.usbDevice = null;
            activity.refreshMenu();
        });
    }

    /** Shows the progress dialog held in initDialog while the radio is connected and read. */
    public static void showInitDialog(MainActivity activity) {
        ProgressDialog dialog = activity.initDialog;
        // The dialog is made once and kept in initDialog, so repeated calls reuse it. Because it
        // is not cancelable, the back key cannot close it while connecting.
        if (dialog == null) {
            dialog = new ProgressDialog(activity);
            dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            dialog.setCancelable(false);
            dialog.setMessage(activity.getString(R.string.common_connecting));
            activity.initDialog = dialog;
        }
        // The isShowing check keeps a second call from showing the dialog again.
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * Dismisses the dialog only if it is showing, but always forgets it, so the next
     * showInitDialog builds a new one.
     */
    public static void hideInitDialog(MainActivity activity) {
        ProgressDialog dialog = activity.initDialog;
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        activity.initDialog = null;
    }

    /** Connection failed: an error dialog whose button runs retry. */
    public static void showConnectFailed(MainActivity activity, Function0 retry) {
        ServiceTransport transport = AppSupport.getRadioCommander();
        // With no transport, or one whose type is not Bluetooth, the USB text is shown.
        int message = transport != null && transport.connectType == TransportManager.CONNECT_TYPE.BLUETOOTH
                ? R.string.btsvc_notify_connect_failed : R.string.usb_notify_connect_failed;
        // The dialog is built and shown on the UI thread, and ClickHandler kind 1 wraps retry for
        // its button.
        activity.runOnUiThread(new MainActivityTask(activity, new ClickHandler(1, retry), activity.getString(message)));
    }

    /** The Bluetooth link could not be opened: status text, then the retry dialog. */
    public static void onConnectFailed(MainActivity activity) {
        activity.runOnUiThread(() -> {
            // Order: the status text first, then the progress dialog is removed, then the retry
            // dialog appears, with MainActivityAction kind 3 as its retry.
            activity.showMessage(activity.getString(R.string.btsvc_notify_connect_failed), false);
            hideInitDialog(activity);
            showConnectFailed(activity, new MainActivityAction(activity, 3));
        });
    }

    /** The radio could not be read; the button runs retry, or reopens the last menu when there is none. */
    public static void showRadioGetError(MainActivity activity, int messageResId, Function0 retry) {
        activity.runOnUiThread(() -> {
            hideInitDialog(activity);
            AlertDialogBuilder builder = new AlertDialogBuilder(activity);
            // With no retry given, MainDialogClickListener kind 2 with the last menu handles the
            // button.
            builder.positiveListener = retry != null ? new ClickHandler(1, retry) : new MainDialogClickListener(activity, activity.lastMenu, 2);
            builder.createDialog(activity.getString(R.string.common_dlg_title_err), activity.getString(messageResId),
                    false, true, false, null, null).show();
        });
    }

    /** Already connected: asks whether to disconnect from deviceName (empty for USB). */
    public static void showConnectionDialog(MainActivity activity, String deviceName) {
        String message = activity.getString(R.string.tasks_dlg_msg_disconnect);
        // For example, deviceName "Radio" gives "Radio", a line break, then the question; a null
        // or empty name shows only the question.
        if (deviceName != null && deviceName.length() > 0) {
            message = deviceName + "\n" + message;
        }
        AlertDialogBuilder builder = new AlertDialogBuilder(activity);
        builder.positiveListener = (dialog, which) -> {
            ServiceTransport transport = activity.radioController;
            if (transport != null) {
                // The Bluetooth link is closed before stopService. stopService runs for either
                // link type, and refreshFragment runs even when there is no transport.
                if (transport.isBluetoothMode()) {
                    transport.disconnectBluetooth();
                }
                transport.stopService();
            }
            activity.refreshFragment();
        };
        // The negative button uses the same MainActivityDialogClickListener kind 1 as the button
        // of showErrorDialog.
        builder.negativeListener = new MainActivityDialogClickListener(activity, 1);
        builder.createDialog(activity.getString(R.string.common_dlg_title_cfm), message, false, true, true, null, null).show();
    }

    /** An error that ends the connect attempt; the button shows the current screen again. */
    public static void showErrorDialog(MainActivity activity, String message) {
        AlertDialogBuilder builder = new AlertDialogBuilder(activity);
        builder.positiveListener = new MainActivityDialogClickListener(activity, 1);
        builder.createDialog(activity.getString(R.string.common_dlg_title_err), message, false, true, false, null, null).show();
    }

    /** The link service lost the radio. */
    public static void onDisconnected(MainActivity activity, boolean isBluetooth) {
        activity.runOnUiThread(() -> {
            // isBluetooth picks only the text; the rest of the steps are the same for both link
            // types.
            activity.showMessage(activity.getString(isBluetooth ? R.string.btsvc_notify_disconnected : R.string.usb_notify_disconnected), false);
            hideInitDialog(activity);
            activity.refreshFragment();
        });
    }

    /** Sends a text-transfer event to this app's receivers; the message goes along as its history record. */
    public static void broadcastText(Context context, String action, TextMessage message) {
        Intent intent = new Intent(action);
        // setPackage limits delivery to receivers inside this app.
        intent.setPackage(context.getPackageName());
        // Only the exact receive action is recorded as Rx; any other action string is recorded as
        // Tx.
        CommonEnum.SlowDataTextTransType type = "co.jp.brisarix.rs_ms1a.approot.text.recieve".equals(action)
                ? CommonEnum.SlowDataTextTransType.Rx : CommonEnum.SlowDataTextTransType.Tx;
        intent.putExtra("object_key_txt_data", SlowDataText.create(message, type));
        context.sendBroadcast(intent);
    }
}
