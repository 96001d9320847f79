/*
 * Checks the Bluetooth path from the drawer entry to received data. The test makes Bluetooth
 * present, enabled and permitted, registers one bonded device, hosts the app's BluetoothComService
 * for bindService, and selects a Bluetooth model through the radio chooser. It then waits for the
 * pairing-list dialog, clicks its only row and waits for the connection. Finally it writes a text
 * frame into the socket's input feeder and waits for the app's text-received broadcast.
 * ClosingServerSocket, registered through @Config, lets the app's accept loop stop when its server
 * socket is closed.
 */
package comm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.WindowManager;
import android.widget.ListView;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Collections;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBluetoothServerSocket;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import app.approot.tasks.MainDialogClickListener;
import app.transfer.TextManager;
import app.transfer.TextMessage;
import app.comm.ServiceTransport;
import app.ui.handlers.DialogDismisser;
import co.jp.brisarix.library.bluetooth.BluetoothConstant.Companion.BtState;
import co.jp.brisarix.library.communication.BluetoothComService;
import co.jp.brisarix.rs_ms1a.AppStart;
import co.jp.brisarix.rs_ms1a.app.AppSupport;
import co.jp.brisarix.rs_ms1a.approot.MainActivity;
import co.jp.brisarix.rs_ms1a.approot.MyMenu;
import co.jp.brisarix.rs_ms1a.data.RadioInformation;

/**
 * The radio link over Bluetooth: the drawer's Bluetooth entry lists the paired radio (PairedDevicePicker);
 * picking it connects over RFCOMM (ConnectDeviceCoroutine, BluetoothConnectCoroutine), and slow data the radio sends
 * on the socket reaches the text manager.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = BluetoothLinkTest.ClosingServerSocket.class)
public class BluetoothLinkTest {
    /**
     * On Android, close() makes a blocked accept() throw; Robolectric's server socket keeps waiting. The app's
     * accept loop (AcceptLoop) is stopped that way before a picked device is connected (cancelJobsCoroutine).
     */
    @Implements(BluetoothServerSocket.class)
    public static class ClosingServerSocket extends ShadowBluetoothServerSocket {
        /**
         * Written by the thread inside accept and read by the thread calling close, hence
         * volatile.
         */
        private volatile Thread acceptor;

        @Implementation
        @Override
        protected BluetoothSocket accept(int timeout) throws IOException {
            // Records the caller before it blocks, so close knows which thread to interrupt.
            acceptor = Thread.currentThread();
            try {
                return super.accept(timeout);
            } finally {
                // Cleared on every exit, so a later close does not interrupt a thread that has
                // already left accept.
                acceptor = null;
            }
        }

        @Implementation
        @Override
        protected void close() throws IOException {
            super.close();
            // Read once into a local, so accept's finally clearing the field between the null
            // check and the interrupt cannot cause a NullPointerException.
            Thread waiting = acceptor;
            if (waiting != null) {
                waiting.interrupt();
            }
        }
    }

    /**
     * The Bluetooth address of the bonded device; the connected service must report the same
     * address.
     */
    private static final String ADDRESS = "00:11:22:33:44:55";

    /**
     * Polls until the condition holds or millis of wall-clock time pass. Each round runs 50 ms of
     * main-looper tasks, then sleeps 10 ms so the app's background threads can progress, and the
     * condition is checked once more after the deadline. With 15000, a condition that becomes true
     * after 2 s returns true after about 2 s.
     */
    private static boolean await(BooleanSupplier condition, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(10);
        }
        return condition.getAsBoolean();
    }

    /**
     * Returns the list only when the newest dialog is a showing android.app.AlertDialog with the
     * pairing-list title; in any other state it returns null, so await keeps waiting.
     */
    private static ListView pairedList(MainActivity activity) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog instanceof AlertDialog && dialog.isShowing()
                && activity.getString(co.jp.brisarix.rs_ms1a.R.string.dialog_title_bt_pairing_list)
                        .equals(String.valueOf(shadowOf((AlertDialog) dialog).getTitle()))) {
            return (ListView) shadowOf((AlertDialog) dialog).getView();
        }
        return null;
    }

    @Test
    public void bluetoothEntryListsThePairedRadioAndPickingItConnects() throws Exception {
        MainActivity activity = (MainActivity) AppStart.launch();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS, Manifest.permission.BLUETOOTH_CONNECT);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH, true);
        BluetoothAdapter adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice radio = adapter.getRemoteDevice(ADDRESS);
        shadowOf(radio).setName("ID-5100");
        shadowOf(radio).setBluetoothClass(new BluetoothClass(0x1F00));
        // There is a single bonded device, so the list is expected to hold exactly one row.
        shadowOf(adapter).setBondedDevices(Collections.singleton(radio));
        // Robolectric creates no service for bindService: host the app's Bluetooth service
        BluetoothComService service = Robolectric.buildService(BluetoothComService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BluetoothComService.class),
                service.onBind(new Intent(app, BluetoothComService.class)));

        // the user picks the ID-5100 (a Bluetooth model) in the chooser, then the drawer's Bluetooth entry
        DialogDismisser chooser = new DialogDismisser(activity, (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE));
        // The chooser position is one less than the model's index.
        chooser.position = RadioInformation.RADIO_INFO.ID5100.index - 1;
        chooser.rememberSelection = true;
        // Runs the chooser's confirmation directly, with no dialog, before the drawer entry is
        // opened.
        new MainDialogClickListener(activity, chooser, 0).onClick(null, 0);
        AppStart.openEntry(activity, MyMenu.BLUETOOTH_SETTING);

        // A one-element array lets the lambda below pass the found list back out.
        ListView[] list = new ListView[1];
        assertTrue("no paired-device list shown", await(() -> (list[0] = pairedList(activity)) != null, 15000));
        assertEquals(1, list[0].getAdapter().getCount());

        // picking the radio opens an RFCOMM socket to it
        list[0].performItemClick(list[0].getAdapter().getView(0, null, list[0]), 0, 0);
        // After the click on row 0, the app's radio commander must report a connection.
        ServiceTransport commander = AppSupport.getRadioCommander();
        assertTrue("not connected", await(() -> commander.isConnected(), 15000));
        // The service itself must also report the connected state and the picked device's address.
        assertEquals(BtState.CONNECTED, service.getState());
        assertNotNull(service.device);
        assertEquals(ADDRESS, service.device.getAddress());

        // the radio sends a text message as raw slow data on the socket ($$Msg, frame, no CI-V for this model)
        assertTrue(await(() -> service.connection2 != null, 5000));
        TextMessage message = new TextMessage();
        message.sender = "JA1ABC";
        message.recipient = "CQCQCQ";
        message.text = "Hello over Bluetooth";
        // connection2 exists only once the connection is made, which the wait above ensures; bytes
        // written to this feeder are what the app reads from the socket as data from the radio.
        OutputStream fromRadio = shadowOf(service.connection2.socket).getInputStreamFeeder();
        fromRadio.write(TextManager.encodeMessage(message));
        fromRadio.flush();
        assertTrue("no text-received broadcast", await(() -> {
            // The list is copied before iterating because broadcasts can be added from other
            // threads while it is read.
            for (Intent intent : new java.util.ArrayList<>(shadowOf(app).getBroadcastIntents())) {
                if ("co.jp.brisarix.rs_ms1a.approot.text.recieve".equals(intent.getAction())) {
                    return true;
                }
            }
            return false;
        }, 10000));
    }
}
