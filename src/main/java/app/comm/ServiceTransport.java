/*
 * Starts, binds and stops either the Bluetooth or the USB communication service, and cuts outgoing
 * commands into packets for a subclass to send. startService records the connection type and
 * delegate, starts the service in the foreground, binds it, and starts the command queue only if
 * binding succeeds. The methods read the service from transport and check its type before use, and
 * several lock the service while changing its state. Buffers passed to analyzeSlowData are
 * analyzed one by one on a background thread, and stopServiceByName flushes, unbinds, stops and
 * finally clears transport.
 */
package app.comm;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningServiceInfo;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbDevice;

import app.approot.tasks.ActionBarDelegate;
import app.callbacks.NamedThreadFactory;
import app.transfer.PictureManager;
import app.transfer.TextManager;
import co.jp.brisarix.library.bluetooth.BluetoothConstant.Companion.BtState;
import co.jp.brisarix.library.command.CommandQueue;
import co.jp.brisarix.library.communication.BluetoothComService;
import co.jp.brisarix.library.communication.TransportManager;
import co.jp.brisarix.library.communication.TransportManager.ConnectState;
import co.jp.brisarix.library.communication.UsbComService;
import co.jp.brisarix.library.communication.usb.UsbErrorCode;
import co.jp.brisarix.library.extension.BluetoothDeviceKt;
import co.jp.brisarix.rs_ms1a.CommonEnum.BaudRate;
import co.jp.brisarix.rs_ms1a.R;
import co.jp.brisarix.rs_ms1a.app.AppSupport;
import co.jp.brisarix.rs_ms1a.data.RadioInformation.RADIO_INFO;
import kotlin.NoWhenBranchMatchedException;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.Iterator;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;

public abstract class ServiceTransport {
	// "$$"
	public static final byte[] PREFIX = new byte[] { 36, 36 };
	// Carriage return
	public static final byte[] TERMINATOR = new byte[] { 13 };
	/**
	 * sendCommand cuts its buffer into slices of at most this many bytes.
	 */
	private static final int MAX_SEND_MESSAGE_SIZE = 30;
	public static final Charset SHIFT_JIS = Charset.forName("Shift_JIS");

	public TransportManager.CONNECT_TYPE connectType;
	public int retryCount;
	/**
	 * The running service, used both as a service and as a Context; null until set, and cleared by
	 * stopServiceByName.
	 */
	public ConnectionService transport;
	public ServiceConnectionListener serviceConnection;
	public ActionBarDelegate connectionInfo;
	public final CommandQueue commandManager;
	public TextManager sessionJob;
	public PictureManager pendingJob;
	public byte[] readBuffer;
	public boolean binding;
	/**
	 * When set, sendCommand stops before sending its next packet.
	 */
	public boolean aborted;
	public ExecutorService slowDataExecutor;
	
	// May be null
	public UsbDevice usbDevice;
	
	/**
	 * The command queue is handed this transport here but is started only after a successful bind
	 * in startService.
	 */
	public ServiceTransport() {
		commandManager = new CommandQueue(this);
		readBuffer = new byte[10240];
	}

	/**
	 * Compares class names only, so a running service with the same class name in another package
	 * also counts; a context without an ActivityManager gives false.
	 */
	public static boolean isServiceRunning(Context context, ComponentName componentName) {
		Object runningApps = context.getSystemService(Context.ACTIVITY_SERVICE);
		if (runningApps instanceof ActivityManager) {
			ActivityManager apps = (ActivityManager) runningApps;
			Iterator<RunningServiceInfo> listOfApps = apps.getRunningServices(Integer.MAX_VALUE)
					.iterator();
			while (listOfApps.hasNext()) {
				RunningServiceInfo appInfo = listOfApps.next();
				if (componentName.getClassName().equals(appInfo.service.getClassName())) {
					return true;
				}
			}
			return false; // Not found.
		} else {
			return false; // No activity manager available.
		}
	}
	
	/**
	 * Reports the service's enabled flag, not its connection state; false outside Bluetooth mode.
	 */
	public final boolean isBluetoothConnected() {
		if (isBluetoothMode()) {
			ConnectionService service = transport;
			BluetoothComService comService = null;
			if (service instanceof BluetoothComService) {
				comService = (BluetoothComService) service;
			}

			if (comService != null) {
				return comService.enabled;
			}
		}

		return false;
	}

	/**
	 * True only when the type is BLUETOOTH and transport really is a BluetoothComService, so a USB
	 * service left in transport after a type change gives false.
	 */
	public final boolean isBluetoothMode() {
		if (connectType != TransportManager.CONNECT_TYPE.BLUETOOTH) {
			return false;
		} else {
			ConnectionService service = transport;
			return service != null ? service
					instanceof BluetoothComService : false;
		}
	}

	/**
	 * Returns null when no suitable service is held, and an empty string in USB mode or when the
	 * Bluetooth name is blank or cannot be read. Otherwise it returns the name, a newline, a space
	 * and the device's string form.
	 */
	public final String getDeviceDescription() {
		String description = null;
		if (isBluetoothMode()) {
			ConnectionService service = transport;
			BluetoothComService comService = null;
			if (service instanceof BluetoothComService) {
				comService = (BluetoothComService) service;
			}
			if (comService != null) {
				synchronized (comService) {
					BluetoothDevice device = comService.device;
					String deviceName = "";
					if (device != null) {
						try {
							deviceName = BluetoothDeviceKt.getDisplayName(device);
						} catch (Exception eExp) {
							// ignore
						}
					}
					if (!StringsKt.isBlank(deviceName)) {
						BluetoothDevice device1 = comService.device;
						String deviceName1 = "";
						if (device1 != null) {
							try {
								deviceName1 = BluetoothDeviceKt.getDisplayName(device1);
							} catch (Exception eExp) {
								// ignore
							}
						}
						// Device name followed by the device address on the next line
						description = deviceName1 + "\n" + " " + comService.device;
					} else {
						description = "";
					}
				}
			}
		} else {
			ConnectionService service = transport;
			boolean usbMode = connectType == TransportManager.CONNECT_TYPE.USB && service != null
					&& service instanceof UsbComService;
			if (usbMode && transport instanceof UsbComService) {
				description = "";
			}
		}
		return description;
	}

	public final boolean isServiceConnected() {
		ConnectionService service = transport;
		return service == null ? false : service.isConnected();
	}

	// The names the screens call.
	public final boolean isConnected() {
		return isServiceConnected();
	}

	public final String getDeviceName() {
		return getDeviceDescription();
	}

	public final CommandQueue getCommandManager() {
		return commandManager;
	}

	public final void disconnect() {
		stopService();
	}

	/**
	 * Acts only in Bluetooth mode with the service enabled and in the CONNECTED state; otherwise
	 * it returns without change. Under the service lock it moves CONNECTED to DISCONNECTING, waits
	 * for the accept job to be cancelled if there is one, then sets DISCONNECTED. If anything
	 * throws, the state stays where it was reached, for example DISCONNECTING when the cancel
	 * fails.
	 */
	public final void disconnectBluetooth() {
		if (!isBluetoothMode()) {
			return;
		}
		if (!isBluetoothConnected()) {
			return;
		}
		ConnectionService service = transport;
		BluetoothComService comService = null;
		if (service instanceof BluetoothComService) {
			comService = (BluetoothComService) service;
		}
		if (comService != null) {
			synchronized (comService) {
				try {
					if (comService.getState() == BtState.CONNECTED) {
						comService.setState(BtState.DISCONNECTING);
						if (comService.acceptJob != null) {
							BluetoothComService service1 = comService;
							// runBlocking holds the calling thread and the service monitor until
							// the cancel finishes, so other synchronized callers wait.
							BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
									(scope, completion) -> CancelSecondaryLauncherKt.cancelSecondaryLauncher(service1, completion));
						}
						comService.setState(BtState.DISCONNECTED);
					}
				} catch (Exception eExp) {
					// ignore
				}
			}
		}
	}

	/**
	 * Does nothing for a null or blank address, or unless Bluetooth mode is on and the service is
	 * enabled.
	 */
	public final void connectBluetooth(String address) {
		if (!isBluetoothMode()) {
			return;
		}
		if (!isBluetoothConnected()) {
			return;
		}
		if (address != null && !StringsKt.isBlank(address)) {
			ConnectionService service = transport;
			BluetoothComService comService = null;
			if (service instanceof BluetoothComService) {
				comService = (BluetoothComService) service;
			}
			if (comService != null) {
				synchronized (comService) {
					try {
						// A connect starts only from a state outside IDLE, CONNECTING, CONNECTED
						// and DISCONNECTING, so a second call during an attempt is ignored. From
						// DISCONNECTED, for example, it sets CONNECTING and launches the device
						// coroutine, keeping the job in readJob.
						if (comService.getState() != BtState.IDLE
								&& comService.getState() != BtState.CONNECTING
								&& comService.getState() != BtState.CONNECTED
								&& comService.getState() != BtState.DISCONNECTING) {
							comService.setState(BtState.CONNECTING);
							BluetoothAdapter adapter = comService.adapter;
							// With no adapter the device is stored as null and nothing is
							// launched, so the state stays CONNECTING.
							BluetoothDevice device = adapter != null ? adapter.getRemoteDevice(address) : null;
							comService.device = device;
							BluetoothAdapter adapter1 = comService.adapter;
							if (adapter1 != null && device != null) {
								BluetoothComService service1 = comService;
								comService.readJob = BuildersKt.launch(comService.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
										(scope, completion) -> ConnectDeviceCoroutineKt.connectDeviceCoroutine(scope, adapter1, device,
										service1, completion));
							}
						}
					} catch (Exception eExp) {
						// ignore
					}
				}
			}
		}
	}

	/**
	 * Submits each buffer as an IncomingDataTask to a single-thread executor, so buffers are
	 * analyzed one at a time in submission order. A missing, shut down or terminated executor is
	 * replaced first, and a rejected submission drops the buffer without notice.
	 */
	public final void analyzeSlowData(byte[] pBuffer, boolean isResCmd) {
		// Analyze data on a single background thread
		if (slowDataExecutor == null)
			slowDataExecutor = Executors
					.newSingleThreadExecutor(new NamedThreadFactory(
							"ThreadAnalyzeSlowData"));
		else if (slowDataExecutor.isTerminated()
				|| (slowDataExecutor != null && slowDataExecutor.isShutdown())) {
			slowDataExecutor = null;
			slowDataExecutor = Executors
					.newSingleThreadExecutor(new NamedThreadFactory(
							"ThreadAnalyzeSlowData"));
		}

		try {

			if (slowDataExecutor != null)
				slowDataExecutor.submit(new IncomingDataTask(isResCmd,
						pBuffer, this));

		} catch (RejectedExecutionException reEx) {
			// ignore
		} catch (NullPointerException npe) {
			// ignore
		}
	}

	/**
	 * Opens the USB device with the configured baud rate and returns Success only when openDevice
	 * reports SUCCESS. Outside USB mode, without a UsbComService or without usbDevice it returns
	 * ServiceIsNotRunning. An open that throws or returns any other code gives Failure.
	 */
	public final ConnectState getConnectState() {
		ConnectState connectState = ConnectState.Failure;
		ConnectionService service = transport;
		// If connect type is not USB then skip
		boolean result = connectType == TransportManager.CONNECT_TYPE.USB && (service == null ? false : service instanceof UsbComService);

		if (service != null && result) {
			if (usbDevice != null) {
				// Initialize serial port
				UsbComService usbComService = null;
				if (service instanceof UsbComService) {
					usbComService = (UsbComService) service;
				}
				if (usbComService != null) {
					synchronized (usbComService) {
						UsbErrorCode errorCode = UsbErrorCode.FAILURE;
						try {
							// Prepare connect port
							BaudRate baudrate = AppSupport.getApplicationInstance().getAppSettingsMgr().baudRate;
							boolean isEtcUsb = AppSupport.getApplicationInstance().getAppSettingsMgr().getRadioInfo() == RADIO_INFO.ETC_USB ? true : false;
							Intrinsics.checkNotNullExpressionValue(baudrate, "baudrate");
							errorCode = usbComService.openDevice(usbDevice, baudrate, isEtcUsb);
						} catch (Exception eExp) {
							// ignore
						}

						if (errorCode == UsbErrorCode.SUCCESS) {
							// Can access the port
							connectState = ConnectState.Success;
						}
					}
				}
				return connectState;
			}
		}
		// No running USB service or no USB device
		connectState = ConnectState.ServiceIsNotRunning;
		return connectState;
	}

	/**
	 * Sends pSendBuf through sendPacket in slices of MAX_SEND_MESSAGE_SIZE, stopping at the first
	 * non-SUCCESS result or when aborted is set. A short remainder is also sent when cmdList is
	 * null; otherwise it is stored in cmdList[0] and not sent. A null buffer returns SUCCESS
	 * without sending, and any exception, such as one from an empty cmdList array, returns
	 * FAILURE.
	 */
	public final TransportManager.SEND_CMD_RESULT sendCommand(byte[] pSendBuf,
			byte[][] cmdList) {
		TransportManager.SEND_CMD_RESULT sendResult = TransportManager.SEND_CMD_RESULT.SUCCESS;
		if (pSendBuf == null)
			return sendResult;

		try {
			int bytesRemaining = pSendBuf.length;
			int ptrPos = 0;

			// For 65 bytes packetCount is 3: two 30-byte packets go out, then the 5-byte remainder
			// is sent or stored. For exactly 60 bytes the loop ends after the second packet, and
			// for an empty buffer with a null cmdList one empty packet is sent.
			int packetCount = bytesRemaining / MAX_SEND_MESSAGE_SIZE + 1;
			int index = 0;
			while (index < packetCount) {
				if (aborted || sendResult != TransportManager.SEND_CMD_RESULT.SUCCESS) {
					break;
				}
				if (bytesRemaining >= MAX_SEND_MESSAGE_SIZE) {
					int nextPtrPos = ptrPos + MAX_SEND_MESSAGE_SIZE;
					sendResult = sendPacket(Arrays.copyOfRange(pSendBuf, ptrPos,
							nextPtrPos));
					ptrPos = nextPtrPos;

					bytesRemaining -= MAX_SEND_MESSAGE_SIZE;
					if (bytesRemaining != 0) {
						index++;
						continue;
					} else {
						break;
					}
				} else if (cmdList == null) {
					sendResult = sendPacket(Arrays.copyOfRange(pSendBuf,
							ptrPos, ptrPos + bytesRemaining));
					break;
				} else {
					cmdList[0] = Arrays.copyOfRange(pSendBuf, ptrPos, ptrPos
							+ bytesRemaining);
					break;
				}
			}
		} catch (Exception e) {
			sendResult = TransportManager.SEND_CMD_RESULT.FAILURE;
		}
		return sendResult;
	}
	
	public abstract TransportManager.SEND_CMD_RESULT sendPacket(byte[] packet);

	/** Takes the bytes the bound service has read from the radio. */
	public abstract void onBytesReceived(byte[] buf, int length);

	/**
	 * Relies on the order of CONNECT_TYPE constants: ordinal 0 is Bluetooth and ordinal 1 is USB.
	 */
	public final void startService(TransportManager.CONNECT_TYPE type, ActionBarDelegate delegate) {
		Class clazz;
		switch (type.ordinal()) {
			case 0:
				clazz = BluetoothComService.class;
				break;
			case 1:
				clazz = UsbComService.class;
				break;
			default:
				throw new NoWhenBranchMatchedException();
		}

		Context contextDemo = AppSupport.getApplicationInstance();
		connectionInfo = delegate;
		connectType = type;
		serviceConnection = new ServiceConnectionListener(this);
		// The service is started before binding because bindService is called with flags 0, which
		// does not create the service on its own.
		contextDemo.startForegroundService(new Intent(contextDemo.getApplicationContext(), clazz));
		binding = true;

		boolean serviceStart;

		if (serviceConnection != null) {
			serviceStart = contextDemo.bindService(new Intent(contextDemo.getApplicationContext(), clazz), serviceConnection, 0);
		} else {
			serviceStart = false;
		}

		// On failure the command queue is not started, and a broadcast limited to this app carries
		// the error title and message resource ids.
		if (serviceStart) {
			commandManager.start();
		} else {
			int titleID = R.string.dialog_title_error;
			int stringID = R.string.activity_main_set_usb_driver_text;
			Intent messageIntent = new Intent("VIEW_MESSAGE_APP_DESTROY");
			messageIntent.setPackage(AppSupport.getApplicationInstance().getPackageName());
			messageIntent.putExtra("TitleID", titleID);
			messageIntent.putExtra("StringID", stringID);
			AppSupport.getApplicationInstance().getApplicationContext().sendBroadcast(messageIntent);
		}
	}
	
	public final void stopService() {
		if (transport != null) {
			Context context = transport;
			Intrinsics.checkNotNull(context);
			String pkgName = context.getPackageName();
			ConnectionService service = transport;
			Intrinsics.checkNotNull(service);
			stopServiceByName(new ComponentName(pkgName, service.getClass().getName()));
		}
	}
	
	public final void stopServiceByName(ComponentName pComponentName) {
		try {
			// The flush runs to completion before queued commands are cleared and the connection
			// is unbound.
			BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, completion) -> ChannelFlushTaskKt.channelFlushTask(this, completion));
			commandManager.commands.clear();
			if (serviceConnection != null) {
				binding = true;
				AppSupport.getApplicationInstance().unbindService(serviceConnection);
			}
			serviceConnection = null;
		} catch (Exception eExp) {
			// ignore
		}
		
		try {
			Context context = AppSupport.getApplicationInstance().getApplicationContext();
			Intrinsics.checkNotNullExpressionValue(context, "context");
			// Stop requests go out only if the component is still running: through the application
			// context, through the application, and, when transport is set, through the service
			// itself.
			if (isServiceRunning(context, pComponentName)) {

				Intent stopInternalIntent = new Intent().setComponent(pComponentName);
				context.stopService(stopInternalIntent);
				Context service = transport;
				if (service != null) {
					Context contextDemo = AppSupport.getApplicationInstance();
					Intent stopIntent = new Intent().setComponent(pComponentName);
					contextDemo.stopService(stopIntent);
					Intent stopServiceIntent = new Intent(context, service.getClass());
					service.stopService(stopServiceIntent);
				}

				// Polls isServiceRunning in a tight loop for at most 3000 ms; the loop also ends
				// on timeout while the service is still running.
				long timeOut = System.currentTimeMillis();
				while (isServiceRunning(context, pComponentName)
						&& System.currentTimeMillis() - timeOut <= 3_000) {
					// wait for service to be stopped
				}
			}
		} catch (Exception e) {
			// ignore
		}
		
		// Cleared whether or not the service stopped in time; each earlier phase swallows its own
		// exceptions so that this step is reached.
		transport = null;
		binding = false;
	}
}
