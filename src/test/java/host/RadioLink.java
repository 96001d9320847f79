/*
 * Connects a SimulatedTransceiver to the running app through Robolectric's USB shadows and two
 * daemon threads. The read pump polls the hosted UsbComService until its serial channel opens a
 * connection, reads what the app writes, hands it to the radio and queues any answer. The write
 * pump takes queued arrays, from answers or from push, transceive and slowData, and feeds them
 * into the same connection as FTDI packets. Because Robolectric neither creates nor stops services
 * on its own, the link creates UsbComService itself and recreates it in idle whenever the app
 * stops it. The connection field is the state the threads share, and connect must succeed before
 * frames can reach the app.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.view.WindowManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import app.approot.tasks.MainDialogClickListener;
import app.comm.ServiceTransport;
import app.ui.handlers.DialogDismisser;
import app.usb.serial2.UsbSerialChannel;
import co.jp.brisarix.library.communication.UsbComService;
import co.jp.brisarix.rs_ms1a.CivCommandEnum;
import co.jp.brisarix.rs_ms1a.app.AppSupport;
import co.jp.brisarix.rs_ms1a.approot.MainActivity;
import co.jp.brisarix.rs_ms1a.data.RadioInformation;
import radio.SimulatedTransceiver;

/**
 * Test-side attachment of the radio stand-in (stubs/radio/SimulatedTransceiver) to the running app: an FTDI FT232R
 * cable (0403:6001, as res/xml/device_filter and the usb-serial stand-in expect) in Robolectric's UsbManager with
 * permission granted; the bytes the app writes to it (ShadowUsbDeviceConnection's outgoing stream) go to
 * {@link SimulatedTransceiver#accept} and its answer comes back as FTDI packets (2 status bytes + 1 data byte, the
 * read endpoint's packet size) through writeIncomingData, on daemon threads. Robolectric creates no service for
 * bindService: the link hosts the app's UsbComService (create on bind, destroy once the app stops it), as Android does.
 * The CI-V address of the stand-in is the chosen model's RadioInformation.RADIO_INFO civAddress, which CommandManager
 * uses when no address is stored (ElviVioRepository.getRadioAddressHex); the controller is E0.
 */
public final class RadioLink {
    /**
     * Vendor and product ids of the cable; the app's device filter matches on these.
     */
    public static final int FTDI_VENDOR = 0x0403;
    public static final int FT232R = 0x6001;

    public final SimulatedTransceiver radio;
    public final RadioInformation.RADIO_INFO model;
    public final UsbDevice device;
    /**
     * Replaced by hostService whenever idle sees the app stop the service, so code reads
     * service.get() afresh rather than keeping an old instance.
     */
    public ServiceController<UsbComService> service;

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Holds answers and unsolicited frames for the write pump; it is unbounded, so add never
     * blocks the read pump or the test thread.
     */
    private final BlockingQueue<byte[]> toApp = new LinkedBlockingQueue<>();
    /**
     * Set by the read pump when it sees a new app connection and read by the write pump; volatile
     * so the other thread sees the change.
     */
    private volatile UsbDeviceConnection connection;
    /**
     * Set by close; both pumps check it each turn and end within their next sleep or 100 ms poll.
     */
    private volatile boolean closed;

    public RadioLink(RadioInformation.RADIO_INFO model) {
        this.model = model;
        radio = new SimulatedTransceiver(model.civAddress);
        device = ftdiCable();
        // The true flag lists the cable with permission already granted, so the app's permission
        // request needs no user answer.
        shadowOf((UsbManager) app.getSystemService(Context.USB_SERVICE)).addOrUpdateUsbDevice(device, true);
        // the user allows the connection notification
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        // The service is hosted before the pumps start, because the read pump calls service.get()
        // from its first turn.
        hostService();
        daemon("radio-link-read", this::pumpFromApp);
        daemon("radio-link-write", this::pumpToApp);
    }

    private static UsbDevice ftdiCable() {
        // One vendor-specific interface with a bulk IN endpoint 0x81 and a bulk OUT endpoint 0x02;
        // the IN packet size of 3 matches the 3-byte packets pumpToApp writes.
        UsbInterface serial = new UsbInterface(0, 0, "FT232R", UsbConstants.USB_CLASS_VENDOR_SPEC, 0xFF, 0xFF);
        serial.setEndpoints(new UsbEndpoint[] {
                new UsbEndpoint(0x81, UsbConstants.USB_ENDPOINT_XFER_BULK, 3, 0),
                new UsbEndpoint(0x02, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0)});
        UsbConfiguration configuration = new UsbConfiguration(1, "FT232R", 0x80, 45);
        configuration.setInterfaces(new UsbInterface[] {serial});
        return new UsbDevice.Builder("/dev/bus/usb/001/002", FTDI_VENDOR, FT232R, 0, 0, 0, "FTDI", "FT232R USB UART",
                "6.00", new UsbConfiguration[] {configuration}, "A1B2C3", false, false, false, false, false).build(new android.hardware.usb.IUsbSerialReader.Default());
    }

    private void hostService() {
        // create runs onCreate once; the binder from onBind is registered so every later
        // bindService for this component gets it without another onCreate.
        service = Robolectric.buildService(UsbComService.class).create();
        ComponentName name = new ComponentName(app, UsbComService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(name,
                service.get().onBind(new Intent(app, UsbComService.class)));
        // ServiceTransport.stopServiceByName stops only a service ActivityManager lists as running
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = name;
        // setServices replaces the whole list with this one entry, so it always names the
        // component of the current instance.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Arrays.asList(running));
    }

    private void daemon(String name, Runnable body) {
        // Daemon threads do not keep the JVM running if close is never called.
        Thread thread = new Thread(body, name);
        thread.setDaemon(true);
        thread.start();
    }

    /** The connection the app's serial channel opened on the cable, or null. */
    private UsbDeviceConnection appConnection() {
        // ftdiPort and serialPort stay null until the app opens the port, so null here means no
        // connection yet.
        UsbComService usb = service.get();
        UsbSerialChannel channel = usb.ftdiPort;
        return channel == null || channel.serialPort == null ? null : channel.serialPort.connection;
    }

    private void pumpFromApp() {
        UsbDeviceConnection current = null;
        InputStream in = null;
        byte[] buffer = new byte[1024];
        while (!closed) {
            try {
                UsbDeviceConnection opened = appConnection();
                // Polls every 10 ms until the app opens the port.
                if (opened == null) {
                    Thread.sleep(10);
                    continue;
                }
                // A new connection, after a reconnect or a recreated service, gets its outgoing
                // stream looked up again and is published for the write pump.
                if (opened != current) {
                    current = opened;
                    in = shadowOf(opened).getOutgoingDataStream();
                    connection = opened;
                }
                if (in.available() == 0) {
                    // the app writes the pipe without flush: a blocking read would sleep up to 1 s first
                    sleep(1);
                    continue;
                }
                int n = in.read(buffer);
                if (n > 0) {
                    // Only the n bytes read are passed, not the whole buffer; an empty answer
                    // queues nothing.
                    byte[] answer = radio.accept(Arrays.copyOf(buffer, n));
                    if (answer.length > 0) {
                        toApp.add(answer);
                    }
                }
            } catch (IOException e) {
                // the writing thread ended (pipe) or the port closed: look again
                sleep(10);
            } catch (NullPointerException e) {
                // the port is open but its interface not claimed yet (no pipe behind the stream): look again
                current = null;
                // Clearing current makes the next turn look up the stream again once the interface
                // is claimed.
                sleep(10);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    private void pumpToApp() {
        while (!closed) {
            try {
                // The 100 ms poll timeout lets the loop notice closed even when no data arrives.
                byte[] data = toApp.poll(100, TimeUnit.MILLISECONDS);
                UsbDeviceConnection target = connection;
                // Data taken while no connection exists is dropped, not queued again.
                if (data == null || target == null) {
                    continue;
                }
                // Each data byte goes in its own 3-byte packet, so a 10-byte frame becomes ten
                // separate writes.
                for (byte b : data) {
                    // FTDI packet: modem status, line status, then the data byte
                    shadowOf(target).writeIncomingData(new byte[] {0x01, 0x60, b});
                }
                // Flushed once per array, after all its bytes have been written.
                flushIncoming(target);
            } catch (InterruptedException e) {
                return;
            } catch (RuntimeException e) {
                // port not open (no read request): the bytes are lost, as on a real line
            }
        }
    }

    /**
     * ShadowUsbRequest writes the incoming data to its pipe without flush, so the app's waiting read
     * would wake only after its 1-s wait: flush the pipe as a line delivers at once.
     */
    private static void flushIncoming(UsbDeviceConnection target) {
        try {
            // Reaches through private fields: the listener's outer instance is the pending read
            // request, whose piped stream holds the written bytes; any change in those internals
            // only skips the flush.
            Object request = field(field(shadowOf(target), "dataListener"), "this$0");
            ((java.io.OutputStream) field(request, "incomingDataPipedOutputStream")).flush();
        } catch (ReflectiveOperationException | IOException | RuntimeException e) {
            // no read request (yet)
        }
    }

    /**
     * getDeclaredField looks at the object's own class only, so a field declared in a superclass
     * throws NoSuchFieldException.
     */
    private static Object field(Object owner, String name) throws ReflectiveOperationException {
        java.lang.reflect.Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException ignored) {
            // Restores the interrupt flag, so a pump's next Thread.sleep or poll throws
            // InterruptedException and the thread returns.
            Thread.currentThread().interrupt();
        }
    }

    /** Sends bytes to the app on the serial line, unsolicited. */
    public void push(byte[] bytes) {
        // Clones so that later changes to the caller's array cannot alter queued data.
        toApp.add(bytes.clone());
    }

    /** An unsolicited transceive frame (FE FE 00 radio id data FD). */
    public void transceive(CivCommandEnum command, byte[] data) {
        // Queued like any answer, so the frame reaches the app only after connect has set up a
        // connection.
        push(radio.transceive(command.bytes, data));
    }

    /**
     * Received slow data ("$$Pic,...\r" / "$$Msg,...\r" stream): over CI-V (models with DirectTransport) inside
     * CivCmdDvSlowDataTxTrans frames with FA..FF escaped as FF 0A..0F; otherwise raw on the line.
     */
    public void slowData(byte[] stream) {
        // Without the direct connection setting, the stream goes onto the line unframed.
        if (!AppSupport.getApplicationInstance().getAppSettingsMgr().isDirectConnection()) {
            push(stream);
            return;
        }
        ByteArrayOutputStream escaped = new ByteArrayOutputStream();
        for (byte b : stream) {
            int v = b & 0xFF;
            // Bytes FA to FF become FF followed by the value minus F0; e.g. FD becomes FF 0D and
            // FF becomes FF 0F, so no data byte can read as the closing FD.
            if (v >= 0xFA) {
                escaped.write(0xFF);
                escaped.write(v - 0xF0);
            } else {
                escaped.write(v);
            }
        }
        transceive(CivCommandEnum.CivCmdDvSlowDataTxTrans, escaped.toByteArray());
    }

    /**
     * Connects the running app the way a user does: the model is chosen in the start-up chooser with "remember"
     * (MainDialogClickListener), the cable is plugged in (USB_DEVICE_ATTACHED to the app's receiver, which asks
     * UsbConnectAction / UsbPermissionAction / UsbComService); waits until the app's radio commander reports connected.
     */
    public ServiceTransport connect(MainActivity activity, long millis) {
        DialogDismisser chooser = new DialogDismisser(activity, (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE));
        // The chooser's list position is the model's index minus one.
        chooser.position = model.index - 1;
        chooser.rememberSelection = true;
        // Calls the chooser's click handler directly, as if OK were pressed with remember checked;
        // the 200 ms idle lets the choice apply before the cable appears.
        new MainDialogClickListener(activity, chooser, 0).onClick(null, 0);
        idle(200);
        Intent attached = new Intent(UsbManager.ACTION_USB_DEVICE_ATTACHED);
        attached.putExtra(UsbManager.EXTRA_DEVICE, device);
        // The app's receiver gets the broadcast on the main looper, which await runs.
        app.sendBroadcast(attached);
        // Counts as connected only when the commander's transport is the currently hosted service,
        // so a connection through an older instance does not pass.
        if (!await(() -> AppSupport.getRadioCommander().transport == service.get()
                && AppSupport.getRadioCommander().isConnected(), millis)) {
            ServiceTransport commander = AppSupport.getRadioCommander();
            // The message lists each stage's state, so a failed connect shows where it stopped.
            throw new AssertionError("the app did not connect to the radio stand-in: " + commander.getClass().getSimpleName()
                    + " service " + commander.transport + " device " + commander.usbDevice + " port " + service.get().port
                    + " connection " + appConnection());
        }
        return AppSupport.getRadioCommander();
    }

    /** Unplugs the cable (USB_DEVICE_DETACHED to the app). */
    public void detach() {
        // The device leaves the manager before the broadcast, so anything the app asks the manager
        // while handling the detach no longer finds it.
        shadowOf((UsbManager) app.getSystemService(Context.USB_SERVICE)).removeUsbDevice(device);
        Intent detached = new Intent(UsbManager.ACTION_USB_DEVICE_DETACHED);
        detached.putExtra(UsbManager.EXTRA_DEVICE, device);
        app.sendBroadcast(detached);
    }

    /**
     * Runs the main looper (and the service lifecycle Android would run) until the condition holds or the time is up.
     */
    public boolean await(BooleanSupplier condition, long millis) {
        // The deadline uses wall-clock time, and each turn costs at least 20 ms of looper time
        // plus a 5 ms sleep; the last check after the deadline catches a condition met in the
        // final turn.
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            idle(20);
            if (condition.getAsBoolean()) {
                return true;
            }
        }
        return condition.getAsBoolean();
    }

    /** Lets the main looper run for the given time; a service the app stopped is destroyed and a new one hosted. */
    public void idle(long millis) {
        // Advances the main looper's clock by millis and runs whatever falls due; this simulated
        // time is separate from the wall-clock deadline in await.
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
        // Each call takes at most one stopped service, so one stop is handled per idle.
        Intent stopped = shadowOf(app).getNextStoppedService();
        if (stopped != null && stopped.getComponent() != null
                && stopped.getComponent().getClassName().equals(UsbComService.class.getName())) {
            // The old controller is destroyed before a new instance is created and registered, as
            // Android creates the service anew on the next bind.
            service.destroy();
            hostService();
        }
        // The real 5 ms sleep gives the pump threads time to move bytes between looper turns.
        sleep(5);
    }

    /** Ends the test's link: the app stops its service (ServiceTransport.stopService), then the threads end. */
    public void close() {
        // The app is asked to stop first, so that idle sees the stop and destroys the service;
        // only then are the pumps told to end.
        AppSupport.getRadioCommander().stopService();
        idle(100);
        closed = true;
    }
}
