/*
 * Turns broadcast intents into updates on the main activity, with kind choosing one of three
 * action sets. Kind 0 handles USB attach and detach plus two connection-status actions. Kind 1
 * shows transceived DV messages as toasts and records the map online state. Any other kind posts
 * message dialogs and toasts to the UI thread. Each branch reads the action, matches it against
 * literal strings, pulls extras and calls back into MainActivity, and any exception inside a
 * branch is caught and ignored, so onReceive always returns normally.
 */
package app.approot.tasks;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.widget.Toast;

import app.callbacks.RadioDataUtils;
import app.comm.ServiceTransport;
import app.tasks.DispatchTask;
import app.usb.UsbHelper;
import app.usb.serial2.Pl2303Channel;
import app.usb.serial2.UsbSerialChannel;
import co.jp.brisarix.rs_ms1a.app.AppSupport;
import co.jp.brisarix.rs_ms1a.app.RsMs1aApplication;
import co.jp.brisarix.rs_ms1a.approot.MainActivity;
import co.jp.brisarix.rs_ms1a.approot.MyMenu;
import co.jp.brisarix.rs_ms1a.data.RadioInformation;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

// Receives USB, connection and message broadcasts for the main activity; kind selects which.
public final class AppEventReceiver extends BroadcastReceiver {
    /**
     * Fixed at construction and never changed, so one receiver instance serves a single action
     * set: 0 for USB and connection, 1 for DV messages and map state, and any other value for
     * dialogs and toasts.
     */
    public final int kind;
    /**
     * Every branch writes its results into this activity, through its fields, getString lookups or
     * runOnUiThread.
     */
    public final MainActivity activity;

    public AppEventReceiver(MainActivity mainActivity, int i) {
        this.kind = i;
        this.activity = mainActivity;
    }

    @Override // android.content.BroadcastReceiver
    public final void onReceive(Context context, Intent intent) {
        // Fallback shown when the stored connection status label is null or empty.
        String empty = "";
        // Starts null. In kind 1 it is the result of comparing a null called callsign, and in the
        // last branch it collects the title or toast text.
        String text = null;
        MainActivity mainActivity = this.activity;
        switch (this.kind) {
            case 0:
                Intrinsics.checkNotNullParameter(context, "context");
                Intrinsics.checkNotNullParameter(intent, "intent");
                try {
                    String action = intent.getAction();
                    RsMs1aApplication app = RsMs1aApplication.instance;
                    // The radio model comes from the index saved in the app settings, and NONE
                    // means no radio is selected.
                    RadioInformation.RADIO_INFO info = RadioInformation.RADIO_INFO.fromIndex(AppSupport.getApplicationInstance().getAppSettingsMgr().radioInfoIndex);
                    RadioInformation.RADIO_INFO none = RadioInformation.RADIO_INFO.NONE;
                    // usbActive starts at 1 and is cleared below. usbSupported is 1 only when a
                    // radio other than NONE is selected and its usbSupport is nonzero; for
                    // example, NONE always gives 0 whatever usbSupport says.
                    int usbActive = 1;
                    int usbSupported;
                    if (info != none) {
                        if (info.usbSupport != 0) {
                            usbSupported = 1;
                        } else {
                            usbSupported = 0;
                        }
                    } else {
                        usbSupported = 0;
                    }
                    // USB events are only handled when the radio supports USB and it is enabled
                    if (usbSupported == 0 || !AppSupport.getApplicationInstance().getAppSettingsMgr().isDarkTheme()) {
                        // This gate applies only to the attach and detach cases. The two
                        // connection-status cases below run whatever its value.
                        usbActive = 0;
                    }
                    // A null or empty action skips every case.
                    if (action != null && action.length() > 0) {
                        // The String hashCode switch only narrows the candidates. Each case still
                        // calls equals because different strings can share a hash, and a hash hit
                        // with another string simply breaks.
                        switch (action.hashCode()) {
                            case -2114103349: {
                                if (!action.equals("android.hardware.usb.action.USB_DEVICE_ATTACHED") || usbActive == 0) {
                                    break;
                                }
                                ServiceTransport serviceTransport = mainActivity.radioController;
                                // Auto-connect runs only when a controller exists and has no
                                // transport yet, so an attach while a transport is open changes
                                // nothing.
                                if (serviceTransport != null && serviceTransport.transport == null) {
                                    UsbManager usbManager = UsbHelper.getUsbManager(context);
                                    if (usbManager != null) {
                                        UsbSerialChannel serialChannel = UsbHelper.createSerialChannel(context);
                                        Pl2303Channel pl2303Channel = UsbHelper.createPl2303Channel(context);
                                        UsbSerialChannel usbConfig = UsbHelper.getUsbConfig(context);
                                        // The device is looked up against the serial, PL2303 and
                                        // config channels, then checked again with the same three
                                        // before it is used.
                                        UsbDevice device = UsbHelper.findUsbDevice(usbManager, serialChannel, pl2303Channel, usbConfig);
                                        if (device != null && UsbHelper.isDeviceSupported(device, serialChannel, pl2303Channel, usbConfig)) {
                                            // With permission already granted, the connection
                                            // starts at once with an empty string and the last
                                            // menu chosen in the drawer. Without it, the device is
                                            // only stored in mainActivity.usbDevice and no
                                            // connection is started here.
                                            if (usbManager.hasPermission(device)) {
                                                MainActivityHelpers.connectUsb(mainActivity, mainActivity, device, "", mainActivity.lastMenu);
                                                break;
                                            }
                                            mainActivity.usbDevice = device;
                                        }
                                    }
                                }
                                break;
                            }
                            case -1608292967: {
                                if (!action.equals("android.hardware.usb.action.USB_DEVICE_DETACHED") || usbActive == 0) {
                                    break;
                                }
                                ServiceTransport serviceTransport = mainActivity.radioController;
                                // Any detach stops the controller's service, whichever device went
                                // away. The default menu is shown only when no menu is currently
                                // selected.
                                if (serviceTransport != null) {
                                    serviceTransport.stopService();
                                }
                                if (mainActivity.currentMenu == MyMenu.NONE) {
                                    mainActivity.showDefaultMenu();
                                }
                                break;
                            }
                            case 332456239: {
                                if (!action.equals("co.jp.rs_ms1a.service.start.connection.destroy")) {
                                    break;
                                }
                                // Shows the status text last stored on the application with the
                                // flag false. A null or empty label shows "".
                                String label = AppSupport.getApplicationInstance().connectionStatusText;
                                mainActivity.showConnectionStatus(label != null && label.length() > 0 ? label : empty, false);
                                break;
                            }
                            case 628098083: {
                                if (!action.equals("co.jp.rs_ms1a.service.start.connection")) {
                                    break;
                                }
                                boolean booleanExtra = intent.getBooleanExtra("intent_key_boolean_flag", false);
                                // A resource id of -1 means none was supplied, and an empty text
                                // is then shown with the flag.
                                int intExtra = intent.getIntExtra("intent_key_resource_id", -1);
                                if (intExtra != -1) {
                                    mainActivity.showConnectionStatus(mainActivity.getString(intExtra), booleanExtra);
                                    break;
                                }
                                mainActivity.showConnectionStatus("", booleanExtra);
                                break;
                            }
                            default:
                                break;
                        }
                    }
                } catch (Exception e) {
                }
                return;
            case 1:
                Intrinsics.checkNotNullParameter(context, "context");
                Intrinsics.checkNotNullParameter(intent, "intent");
                try {
                    String action2 = intent.getAction();
                    if (action2 != null) {
                        if ("co.jp.brisarix.rs_ms1a.approot.civ.transceive_message".equals(action2)) {
                            // The extras are read as Serializable and cast to String. A value of
                            // another type throws ClassCastException, which the catch below
                            // absorbs.
                            String callerCallsign = (String) intent.getSerializableExtra("string_key_callercallsign");
                            String calledCallsign = (String) intent.getSerializableExtra("string_key_calledcallsign");
                            String dvMessage = (String) intent.getSerializableExtra("string_key_dvmessage");
                            Toast makeCenteredToast;
                            // The toast shows only the message when both callsigns trim to empty.
                            // A null callsign compares as null and not "", so it takes the second
                            // form. For example, caller "AAA", called "BBB" and message "hi" give
                            // " AAA→BBB\n Message : hi".
                            if (Intrinsics.areEqual(callerCallsign != null ? StringsKt.trim((CharSequence) callerCallsign).toString() : null, "")
                                    && Intrinsics.areEqual(calledCallsign != null ? StringsKt.trim((CharSequence) calledCallsign).toString() : text, "")) {
                                Context applicationContext = mainActivity.getApplicationContext();
                                Intrinsics.checkNotNullExpressionValue(applicationContext, "applicationContext");
                                makeCenteredToast = RadioDataUtils.makeCenteredToast(applicationContext, " Message : " + dvMessage);
                            } else {
                                Context applicationContext2 = mainActivity.getApplicationContext();
                                Intrinsics.checkNotNullExpressionValue(applicationContext2, "applicationContext");
                                makeCenteredToast = RadioDataUtils.makeCenteredToast(applicationContext2, " " + callerCallsign + "→" + calledCallsign + "\n Message : " + dvMessage);
                            }
                            // The toast is kept on the activity before it is shown, so the
                            // activity holds a reference to the one currently displayed.
                            mainActivity.toast = makeCenteredToast;
                            makeCenteredToast.show();
                        } else if ("co.jp.brisarix.rs_ms1a.map.online.state".equals(action2)) {
                            boolean booleanExtra = intent.getBooleanExtra("intent_key_state_ready_flag", false);
                            intent.getBooleanExtra("intent_key_state_show_flag", false);
                            // Only the ready flag is kept, and it becomes the activity's
                            // serviceStarted state.
                            mainActivity.serviceStarted = booleanExtra;
                        }
                    }
                } catch (Exception e) {
                }
                return;
            default:
                Intrinsics.checkNotNullParameter(context, "context");
                Intrinsics.checkNotNullParameter(intent, "intent");
                try {
                    String action3 = intent.getAction();
                    if (action3 != null) {
                        if ("VIEW_MESSAGE_APP_DESTROY".equals(action3)) {
                            String stringExtra2 = intent.getStringExtra("String");
                            // A StringID other than -1 replaces any String extra with that
                            // resource text. A TitleID of -1 leaves the title null.
                            int intExtra2 = intent.getIntExtra("StringID", -1);
                            int intExtra3 = intent.getIntExtra("TitleID", -1);
                            if (stringExtra2 == null) {
                                stringExtra2 = null;
                            }
                            if (intExtra2 != -1) {
                                stringExtra2 = mainActivity.getString(intExtra2);
                            }
                            if (intExtra3 != -1) {
                                text = mainActivity.getString(intExtra3);
                            }
                            // The dialog task is posted to the UI thread only when message text
                            // exists. Title alone is never shown.
                            if (stringExtra2 != null) {
                                mainActivity.runOnUiThread(new MainActivityTask(mainActivity, text, stringExtra2, 0));
                            }
                        } else if ("VIEW_MESSAGE_TOAST".equals(action3)) {
                            String stringExtra = intent.getStringExtra("String");
                            int intExtra = intent.getIntExtra("StringID", -1);
                            // The toast text is the String extra, replaced by the StringID
                            // resource when one is given. Nothing is posted when both are absent.
                            if (stringExtra != null) {
                                text = stringExtra;
                            }
                            if (intExtra != -1) {
                                text = mainActivity.getString(intExtra);
                            }
                            if (text != null) {
                                mainActivity.runOnUiThread(new DispatchTask(mainActivity, 3, text));
                            }
                        }
                    }
                } catch (Exception e) {
                }
                return;
        }
    }
}
