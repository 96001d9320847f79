/*
 * Starts a USB connection attempt from the main activity, or, when retryOnly is set, just shows a
 * message and reruns auto-connect. Otherwise it gets the UsbManager and resolves a supported
 * device, either the one supplied or one found by scanning with the serial, PL2303 and configured
 * channels. It hands that device to a UsbPermissionAction, directly when permission is already
 * held, or through a UsbPermissionJob launched on the activity's lifecycle scope. Without a
 * UsbManager the radio type is reset and an error dialog shown. When no device resolves, a
 * connection broadcast with a false flag is sent, an error dialog is shown if there is a message,
 * and the fragment is refreshed.
 */
package app.connection;

import app.approot.tasks.MainActivityHelpers;

import app.callbacks.UsbPermissionJob;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import kotlin.jvm.functions.Function0;

import kotlin.Unit;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;

import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import androidx.lifecycle.LifecycleOwnerKt;

import app.usb.UsbHelper;
import app.usb.serial2.Pl2303Channel;
import app.usb.serial2.UsbSerialChannel;
import app.comm.ServiceTransport;
import app.dialog.AlertDialogBuilder;

import co.jp.brisarix.library.utils.ApplicationUtils;
import co.jp.brisarix.rs_ms1a.app.AppSupport;
import co.jp.brisarix.rs_ms1a.app.RsMs1aApplication;
import co.jp.brisarix.rs_ms1a.approot.MainActivity;
import co.jp.brisarix.rs_ms1a.approot.MyMenu;
import co.jp.brisarix.rs_ms1a.data.RadioInformation;

public final class UsbConnectAction extends Lambda implements Function0 {
    /**
     * When true, all USB handling is skipped and only the retry path runs.
     */
    public final boolean retryOnly;
    public final MainActivity activity;
    /**
     * Used only on the retry path, where it is passed to autoConnect.
     */
    public final boolean reconnect;
    public final Context context;
    /**
     * A null device means the supported devices are scanned for.
     */
    public final UsbDevice usbDevice;
    /**
     * Shown when no device is found and the menu is not USB_SETTING; a null or empty value
     * suppresses the dialog.
     */
    public final String fallbackMessage;
    public final MyMenu selectedMenu;

    public UsbConnectAction(boolean retryOnly, MainActivity activity, boolean reconnect, Context context, UsbDevice usbDevice, String fallbackMessage, MyMenu selectedMenu) {
        super(0);
        this.retryOnly = retryOnly;
        this.activity = activity;
        this.reconnect = reconnect;
        this.context = context;
        this.usbDevice = usbDevice;
        this.fallbackMessage = fallbackMessage;
        this.selectedMenu = selectedMenu;
    }

    @Override
    public final Object invoke() {
        boolean v0 = this.retryOnly;
        MainActivity mainActivity = this.activity;
        if(v0) {
            mainActivity.showMessage(mainActivity.getString(2131886265), false);
            MainActivityHelpers.autoConnect(mainActivity, this.reconnect);
        } else {
            // Clears any earlier message before the attempt.
            mainActivity.showMessage("", false);
            Context context = this.context;
            Intrinsics.checkNotNullParameter(context, "context");
            MyMenu selectMenu = this.selectedMenu;
            Intrinsics.checkNotNullParameter(selectMenu, "selectMenu");
            UsbManager usbManager = UsbHelper.getUsbManager(context);
            RsMs1aApplication companion = RsMs1aApplication.instance;
            ServiceTransport transport = AppSupport.getRadioCommander();
            // A null manager is treated as no USB host support, and the radio type is set to the
            // NONE code so later reads see no radio.
            if(usbManager == null) {
                int code = RadioInformation.RADIO_INFO.NONE.getCode();
                mainActivity.settings.setRadioType(code);
                String string = mainActivity.getString(2131886327);
                Intrinsics.checkNotNullExpressionValue(string, "getString(R.string.commo\u2026g_usb_host_not_supported)");
                MainActivityHelpers.showErrorDialog(mainActivity, string);
            } else {
                UsbSerialChannel serialChannel = UsbHelper.createSerialChannel(context);
                Pl2303Channel pl2303Channel = UsbHelper.createPl2303Channel(context);
                UsbSerialChannel usbConfig = UsbHelper.getUsbConfig(context);
                UsbDevice targetDevice = this.usbDevice;
                // A supplied device is checked again, and an unsupported one is handled the same
                // way as no device found.
                if(targetDevice == null) {
                    targetDevice = UsbHelper.findUsbDevice(usbManager, serialChannel, pl2303Channel, usbConfig);
                } else if(!UsbHelper.isDeviceSupported(targetDevice, serialChannel, pl2303Channel, usbConfig)) {
                    targetDevice = null;
                }
                if(targetDevice != null) {
                    UsbPermissionAction permissionAction = new UsbPermissionAction(mainActivity, transport, targetDevice);
                    // With permission already granted, the connect runs on the current thread and
                    // no request coroutine is started.
                    if(usbManager.hasPermission(targetDevice)) {
                        permissionAction.invoke(targetDevice);
                    } else {
                        // lifecycleScope cancels the job when the activity's lifecycle is
                        // destroyed; the request itself runs on the Default dispatcher.
                        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(mainActivity), Dispatchers.getDefault(), CoroutineStart.DEFAULT, new UsbPermissionJob(mainActivity, usbManager, targetDevice, permissionAction));
                    }
                } else {
                    // The USB settings menu gets its own message resource, while other menus use
                    // the message passed in.
                    String resolvedMessage = selectMenu == MyMenu.USB_SETTING ? mainActivity.getString(2131886312) : this.fallbackMessage;
                    // setPackage limits delivery of the broadcast to this app's own package.
                    Intent serviceIntent = new Intent("co.jp.rs_ms1a.service.start.connection");
                    serviceIntent.setPackage(AppSupport.getApplicationInstance().getPackageName());
                    serviceIntent.putExtra("intent_key_boolean_flag", false);
                    serviceIntent.putExtra("intent_key_resource_id", 2131887039);
                    Context appContext = ApplicationUtils.getAppContext();
                    // Without an application context the broadcast is skipped, but the dialog and
                    // refresh still happen.
                    if(appContext != null) {
                        appContext.sendBroadcast(serviceIntent);
                    }
                    if(resolvedMessage != null && resolvedMessage.length() > 0) {
                        AlertDialogBuilder dialogBuilder = new AlertDialogBuilder(mainActivity);
                        String errTitle = mainActivity.getString(2131886331);
                        Intrinsics.checkNotNullExpressionValue(errTitle, "getString(R.string.common_dlg_title_err)");
                        dialogBuilder.createDialog(errTitle, resolvedMessage, false, true, false, null, null).show();
                    }
                    // The fragment is refreshed whether or not a dialog was shown.
                    mainActivity.refreshFragment();
                }
            }
        }
        return Unit.INSTANCE;
    }
}
