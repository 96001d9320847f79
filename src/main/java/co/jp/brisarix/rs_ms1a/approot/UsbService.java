/*
 * Runs as a foreground, bindable Android service that finds a supported USB serial adapter, opens
 * it through the FTDI or Prolific port object, and sends CI-V and clone packets over whichever of
 * the two is open. Support is decided by matching vendor and product IDs against the ports' ID
 * lists, and openUsb starts a ReceiverThread once a port opens. Each sender waits for the
 * inherited send state to clear, builds a packet, writes it, then calls receiveResponse, reporting
 * the outcome through a one-element int array pStatus. The retry loops sendSlowData3 and
 * sendUntilAck keep going until success, user cancel or ten minutes.
 */
package co.jp.brisarix.rs_ms1a.approot;

import android.app.Notification;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.IBinder;

import co.jp.brisarix.rs_ms1a.app.AppConstants;
import co.jp.brisarix.rs_ms1a.app.AppLog;
import co.jp.brisarix.rs_ms1a.civ.CivCommand;
import co.jp.brisarix.rs_ms1a.command.CommandRequest;
import co.jp.brisarix.rs_ms1a.data.ClonePacket;
import co.jp.brisarix.rs_ms1a.usb.FtdiPort;
import co.jp.brisarix.rs_ms1a.usb.ProlificPort;
import co.jp.brisarix.rs_ms1a.usb.UsbId;
import co.jp.brisarix.rs_ms1a.util.HexUtil;

import java.util.Arrays;

public class UsbService extends BaseService {

	/**
	 * These three fields are dereferenced without null checks by nearly every method here, so they
	 * must be non-null before searchUsb, openUsb, isConnected, closeUsb or any send method runs.
	 */
	UsbManager	usbManager		= null;
	FtdiPort	ftdiPort		= null;
	ProlificPort prolificPort	= null;

    /**
     * Set true only after a successful openUsb and false in closeUsb; isConnected does not read it
     * and asks the ports instead.
     */
    boolean connected			= false;

    /**
     * Returned by onBind to every binding client, so all clients share this one binder for the
     * service's lifetime.
     */
    private final IBinder binder 		= new LocalBinder(this);

	/**
	 * 指定アクションのブロードキャスト送信処理
	 *
	 * @param service サービス
	 * @param action アクション
	 */
	static void sendBroadcastAction(UsbService service, String action) {
		// Relies on service.context, which onCreate assigns from the application context.
		Intent intent = new Intent();
		intent.setAction(action);
		service.context.sendBroadcast(intent);
	}

	/**
	 * サービス起動時の処理
	 */
	@Override
	public void onCreate() {
		super.onCreate();

		context = getApplicationContext();

		// The process ID is used as the foreground notification ID, and an empty Notification is
		// posted so the service can run in the foreground.
		startForeground(android.os.Process.myPid(), new Notification());
	}

	/**
	 * サービス停止時の処理
	 */
	@Override
	public void onDestroy() {
		stopForeground(true);
		super.onDestroy();
	}

	/**
	 * サービス開始処理
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// No restart is requested if the system kills the service.
		return START_NOT_STICKY;
	}

	/**
	 * サービス結合処理
	 */
	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	public final boolean isConnected() {
		// True if either port reports open, independent of the connected flag.
		return ftdiPort.isOpen() || prolificPort.isOpen();
	}

	/**
	 * USBデバイス取得処理
	 *
	 * @return USBデバイス
	 */
	public final UsbDevice searchUsb() {
		AppLog.log(1, "co.jp.brisarix.rs_ms1a.approot.UsbService", "searchUsb：サポートUSB検索開始");
		UsbDevice targetDevice = null;
		// Checks each attached device against the FTDI supported IDs, then the FTDI additional
		// IDs, then the Prolific IDs, and stops at the first device matching any list, so the
		// map's iteration order decides which adapter wins when several are attached.
		for (final UsbDevice device : usbManager.getDeviceList().values()) {
			if (matchesDevice(device, ftdiPort.supportedIds)) {
				targetDevice = device;
				AppLog.log(1,
					"co.jp.brisarix.rs_ms1a.approot.UsbService",
					"サポートUSB検索結果：FTDI機器発見");
				break;
			}
			if (matchesDevice(device, ftdiPort.additionalIds)) {
				targetDevice = device;
				AppLog.log(1,
					"co.jp.brisarix.rs_ms1a.approot.UsbService",
					"サポートUSB検索結果：FTDI機器発見");
				break;
			}

			if (matchesDevice(device, prolificPort.supportedIds)) {
				targetDevice = device;
				AppLog.log(1,
					"co.jp.brisarix.rs_ms1a.approot.UsbService",
					"サポートUSB検索結果：Prolific機器発見");
				break;
			}
		}

		if (null == targetDevice) {
			AppLog.log(1,
				"co.jp.brisarix.rs_ms1a.approot.UsbService",
				"サポートUSB検索結果：該当なし");
		}
		// Null when no attached device matched any list.
		return targetDevice;
	}

	/**
	 * USB接続処理
	 *
	 * @param device USBデバイス
	 * @return true 接続成功、false 接続失敗
	 */
	public final boolean openUsb(UsbDevice device, int version) {
		boolean ret = false;
		if (null != device) {
			AppLog.log(1, "co.jp.brisarix.rs_ms1a.approot.UsbService", "openUsb：接続開始");
			// FTDI open receives the device itself, while Prolific open takes only the version; a
			// null or unmatched device leaves ret false, so no receiver is started.
			if (matchesDevice(device, ftdiPort.supportedIds) || matchesDevice(device, ftdiPort.additionalIds)) {
				ret = ftdiPort.open(device, version, 0);
			} else if (matchesDevice(device, prolificPort.supportedIds)) {
				ret = prolificPort.open(version, 0);
			} else {
				AppLog.log(1, "co.jp.brisarix.rs_ms1a.approot.UsbService", "接続対象機器なし");
			}

			// USB接続OKの場合、Receiverスレッド開始
			if (true == ret) {
				// Receiving is enabled before the ReceiverThread starts, and connected is set only
				// after both.
				setReceiveEnabled(true);
				new ReceiverThread(this, (byte) 0).start();
				connected = true;
			}
		}
		return ret;
	}

	/**
	 * USB切断処理
	 */
	public final void closeUsb() {

		// USB切断
		connected = false;
		// Both ports are closed unconditionally, since either one may be the open one.
		ftdiPort.close();
		prolificPort.close();

		AppLog.log(1, "co.jp.brisarix.rs_ms1a.approot.UsbService", "closeUsb：切断完了");
	}

	/**
	 * サポート機種判断処理
	 *
	 * @param device 機器
	 * @return true：サポート、false：非サポート
	 */
	public final boolean isSupportedDevice(UsbDevice device) {
		boolean result = false;
		if (device != null) {
			// 各社USB情報に照らしてサポート対象デバイスかチェック
			if (matchesDevice(device, ftdiPort.supportedIds)) {
				result = true;
			} else if (matchesDevice(device, ftdiPort.additionalIds)) {
				result = true;
			} else if (matchesDevice(device, prolificPort.supportedIds)) {
				result = true;
			}
		}
		return result;
	}

    /**
     * USB機器判断処理
     *
     * @param con UsbDevice
     * @param device 検索対象のUSB ID一覧
     * @return true：一致する、false：不一致
     */
    private static boolean matchesDevice(final UsbDevice con, final UsbId[] device) {
        boolean result = false;
        // Both vendor and product IDs must match one entry: a device with vendor 10, product 20
        // matches an entry (10, 20) but not (10, 21). An empty ID array yields false.
        for (final UsbId usbid : device) {
            if ((con.getVendorId() == usbid.vendorId) && (con.getProductId() == usbid.productId)) {
                result = true;
                break;
            }
        }
        return result;
    }

	/**
	 * USB機器判断処理(FTDIのみ)
	 *
	 * @param device 機器
	 * @return true：サポート、false：非サポート
	 */
	public final boolean isFtdiDevice(UsbDevice device) {
		boolean result = false;
		if (device != null) {
			// Prolific IDs are not checked, so a Prolific adapter returns false here even though
			// isSupportedDevice accepts it.
			if (matchesDevice(device, ftdiPort.supportedIds)
					|| matchesDevice(device, ftdiPort.additionalIds)) {

				result = true;
			}
		}
		return result;
	}

	/**
	 * These factories bind each new task to this service instance.
	 */
	public final CommandTask createCommandTask(int id, CommandRequest civ) {
		return new CommandTask(this, id, civ);
	}

	public final ReadTask createReadTask(ClonePacket civ) {
		return new ReadTask(this, civ);
	}

	final int sendSlowData3(byte[] sendData) {
		// The value -4 is also the result when no port is open, because that path breaks without
		// reassigning status. Other results are 1 for a full write, -1 for a short write or an
		// exception, -3 for a user cancel, and -2 after 600000 ms (ten minutes).
		int status = -4;

		try {
			int ret = 0;
			// ユーザーが「中断」を押下、もしくは10分経過するまで送信を試みる。
			final long startTime = System.currentTimeMillis();
			AppLog.log(1, "co.jp.brisarix.rs_ms1a.approot.UsbService", "スローデータ送信開始");

			while (true) {

				// Once isSendable is true, exactly one write is attempted and the loop ends either
				// way. The cancel and timeout checks below are only reached while the line is not
				// sendable, which is polled every 20 ms.
				if (isSendable()) {
						if (ftdiPort.isOpen()) {
							ret = ftdiPort.write(sendData);
							AppLog.log(1, "co.jp.brisarix.rs_ms1a.approot.UsbService", "write完了");
						} else if (prolificPort.isOpen()) {
							ret = prolificPort.write(sendData);
						} else {
							// USB接続が切れていたら終了
							AppLog.log(0,
									"co.jp.brisarix.rs_ms1a.approot.UsbService",
									"USB未接続のため、スローデータ送信不可");
							break;
						}

					// 30ミリ秒待つ。
					Thread.sleep(30);
					String msgs = HexUtil.toHexString(Arrays.copyOfRange(sendData, 0, sendData.length));
					AppLog.log(1, "sendSlowData writeMsg", msgs);
					// A partial write is not resent: writing 5 of 8 bytes returns -1.
					if (ret == sendData.length) {
						status = 1;
						break;
					} else {
						status = -1;
						AppLog.log(1, "co.jp.brisarix.rs_ms1a.approot.UsbService", "スローデータ送信失敗");
						break;
					}
				} else {
					AppLog.log(1, "co.jp.brisarix.rs_ms1a.approot.UsbService", "sendSlowData:sleep");

					// 送信可能になるまでsleep
					Thread.sleep(20);
					if (!(ftdiPort.isOpen()) && !(prolificPort.isOpen())) {
						// USBが接続されていない場合は、スロー送信しない
						AppLog.log(0,
								"co.jp.brisarix.rs_ms1a.approot.UsbService",
								"USB未接続のため、スローデータ送信不可(sleep中)");
						break;
					}
				}
				// 中断ボタンが押下されたかチェック
				if (isCancelled()) {
					AppLog.log(0, "co.jp.brisarix.rs_ms1a.approot.UsbService", "ユーザによる送信停止(sleep中)");
					status = -3;
					break;
				}

				long current = System.currentTimeMillis();
				// 10分経過するまで送信を試みる。
				if (current - startTime > 600000) {
					status = -2;
					break;
				}
			}
		} catch (Exception ex) {
			AppLog.log(0, "co.jp.brisarix.rs_ms1a.approot.UsbService", "An exception occured in sendSlowData()!");
			AppLog.logException(ex);
			status = -1;
		}
		return status;
	}

	final int sendUntilAck(byte[] send) {
		int status = 0;

		// One-element array so sendCIVCommand3 can report its status back; -1 is the starting
		// value.
		int[] pStatus = new int[1];
		byte[] data = null;
		try {
			pStatus[0] = -1;
			long startTime = System.currentTimeMillis();

			while (true) {
				// flag is true here, and each call may itself wait up to 3 s for the send state
				// before writing.
				data = sendCIVCommand3(CivCommand.STATUS_COMMAND, send, pStatus, true);
				if (data == null) {
					// Only -4 (no port open) ends the loop on a null reply; timeouts and failed
					// writes are retried after 200 ms.
					if (pStatus[0] == -4) {
						status = pStatus[0];
						break;
					}
				} else {
					// Any reply other than RESPONSE_OK, including RESPONSE_NG, leads to another
					// send.
					if (Arrays.equals(data, AppConstants.RESPONSE_OK)) {
						status = 1;
						break;
					} else if (Arrays.equals(data, AppConstants.RESPONSE_NG)) { // FA
						AppLog.log(1, "co.jp.brisarix.rs_ms1a.approot.UsbService", "FA もう一回！");
					}
				}

				// 中断ボタンが押下されたかチェック
				if (isCancelled()) {
					status = -3;	// ユーザー操作により、中断
					break;
				}

				Thread.sleep(200);
				// 10分経過するまで送信を試みる。
				long current = System.currentTimeMillis();
				// The limit is checked after the 200 ms sleep, so the total can exceed 600000 ms
				// by up to one send attempt plus one sleep.
				if ((current - startTime) > 600000L) {
					status = -2;
					break;
				}
			}
		} catch (Exception ex) {
			AppLog.log(0, "co.jp.brisarix.rs_ms1a.approot.UsbService", "An exception occured in sendSlowData()!");
			AppLog.logException(ex);
			status = -1;
		}
		return status;
	}

	/**
	 * CI-Vコマンド送信処理
	 *
	 * @param header ヘッダ
	 * @param send 送信コマンド詰め
	 * @param pStatus ステータス
	 * @return 受信データ
	 */
	public final byte[] sendCIVCommand3(byte[] header, byte[] send, int[] pStatus, boolean flag) {

		byte[] bytesData = null;

		byte[] sendData = null;
		try {
			// A null packet sets -1 and returns before the send state is polled.
			sendData = buildCivPacket(header, send, pStatus);

			// 送信パケットの作成失敗の場合
			if (null == sendData) {
				pStatus[0] = -1;
				return null;
			}

			long startTime = System.currentTimeMillis();
			while (true) {
				// Polls the send state for this header every 40 ms; if it stays nonzero for 3000
				// ms, pStatus becomes 0 and null is returned without resetting the state.
				if (0 != getSendState(header, flag)) {
					long curTime = System.currentTimeMillis();
					if ((curTime - startTime) >= 3000) {
						// タイムアウト処理
						AppLog.log(0, "co.jp.brisarix.rs_ms1a.approot.UsbService", "CI-Vコマンド送信前タイムアウト発生");
						pStatus[0] = 0;
						return null;
					}
					Thread.sleep(40);
				} else {
					break;
				}
			}

			String msgs = HexUtil.toHexString(Arrays.copyOfRange(sendData, 0, sendData.length));
			AppLog.log(1, "sendCIVCommand writeMsg", msgs);

			// USB送信処理
			int ret = 0;
			// FTDI is preferred when both report open; with neither open, the send state is reset
			// and -4 is returned.
			if (ftdiPort.isOpen()) {
				ret = ftdiPort.write(sendData);
			} else if (prolificPort.isOpen()) {
				ret = prolificPort.write(sendData);
			} else {
				AppLog.log(0, "co.jp.brisarix.rs_ms1a.approot.UsbService", "USB未接続のため、CI-Vコマンド送信不可");
				// 送信完了フラグOFF
				resetSendState(header);
				pStatus[0] = -4;
				return null;
			}

			// 送信結果取得
			if (sendData.length != ret) {
				// 送信完了フラグOFF
				AppLog.log(1, "co.jp.brisarix.rs_ms1a.approot.UsbService", "CI-Vコマンド送信失敗");
				// A short write resets the send state for this header and reports -1 instead of
				// waiting for a reply.
				resetSendState(header);
				pStatus[0] = -1;
				return null;

			} else {
				// Only a complete write goes on to receiveResponse, with pStatus passed through.
				bytesData = receiveResponse(header, pStatus);
			}
		} catch (Exception ex) {
			// 各エラー処理
			AppLog.log(0, "co.jp.brisarix.rs_ms1a.approot.UsbService", "An exception occured in sendCIVCommand()!");
			AppLog.logException(ex);

			// 送信完了フラグOFF
			resetSendState(header);
			// Exceptions reset the send state and report -1, leaving bytesData null.
			pStatus[0] = -1;
		}

		return bytesData;
	}

	/**
	 * クローンコマンド送信処理
	 *
	 * @param header ヘッダ
	 * @param send 送信コマンド詰め
	 * @param pStatus ステータス
	 * @return 受信データ
	 */
	public final byte[] sendCloneCommand3(byte[] header, byte[] send, byte[] encryptionKey, int[] pStatus) {

		byte[] bytesData = null;

		byte[] sendData = null;
		try {
			// The packet is built from header and encryptionKey only. send is not part of it, but
			// it selects the state polled before writing and is passed to receiveResponse
			// afterwards.
			sendData = buildClonePacket(header, encryptionKey, pStatus);

			// 送信パケットの作成失敗の場合
			if (null == sendData) {
				pStatus[0] = -1;
				return null;
			}

			long startTime = System.currentTimeMillis();
			while (true) {
				if (0 != getSendState(send, false)) {
					long curTime = System.currentTimeMillis();
					if ((curTime - startTime) >= 3000) {
						// タイムアウト処理
						AppLog.log(0, "co.jp.brisarix.rs_ms1a.approot.UsbService", "CI-Vコマンド送信前タイムアウト発生");
						pStatus[0] = 0;
						return null;
					}
					Thread.sleep(40);
				} else
					break;
			}

			String msgs = HexUtil.toHexString(Arrays.copyOfRange(sendData, 0, sendData.length));
			AppLog.log(1, "sendCloneCommand writeMsg", msgs);

			// USB送信処理
			int ret = 0;
			if (ftdiPort.isOpen()) {
				ret = ftdiPort.write(sendData);
			} else if (prolificPort.isOpen()) {
				ret = prolificPort.write(sendData);
			} else {
				AppLog.log(0, "co.jp.brisarix.rs_ms1a.approot.UsbService", "USB未接続のため、クローンコマンド送信不可");
				// 送信完了フラグOFF
				resetSendState(header);
				pStatus[0] = -4;
				return null;
			}

			// 送信結果取得
			if (sendData.length != ret) {
				// 送信完了フラグOFF
				AppLog.log(1, "co.jp.brisarix.rs_ms1a.approot.UsbService", "クローンコマンド送信失敗");
				// Failure paths reset the send state under header, while the wait above and
				// receiveResponse use send.
				resetSendState(header);
				pStatus[0] = -1;
				return null;

			} else {
				bytesData = receiveResponse(send, pStatus);
			}
		} catch (Exception ex) {
			// 各エラー処理
			AppLog.log(0, "co.jp.brisarix.rs_ms1a.approot.UsbService", "An exception occured in sendCloneCommand()!");
			AppLog.logException(ex);

			// Unlike sendCIVCommand3, the exception path here reports -1 without resetting the
			// send state.
			pStatus[0] = -1;
		}

		return bytesData;
	}
}
