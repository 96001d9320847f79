/*
 * Manages a link to a Bluetooth or USB communication service and the frames sent and received
 * through it. connect starts and binds the service for the chosen type; BindingConnection then
 * stores the service in comService, gives it the listener and this handler, and reports the
 * outcome, while stopServices unbinds, stops and waits for the service. Outgoing commands go
 * through the abstract sendCommand, optionally split into 30-byte pieces, and transmit writes raw
 * bytes once isReady reports a connection. Incoming slow data is queued to one background thread,
 * which gathers bytes in a 10 KiB buffer, cuts out frames between "$$" and "\r", and hands picture
 * or message frames to the managers set by setPictureCallback and setTextCallback.
 */
package co.jp.brisarix.library.communication;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.hardware.usb.UsbDevice;
import android.os.Build;
import android.os.IBinder;

import co.jp.brisarix.library.enums.EnumLookup;
import co.jp.brisarix.library.enums.ResultCode;
import co.jp.brisarix.library.command.BaseCommandHandler;
import co.jp.brisarix.library.command.CommandProcessor;
import co.jp.brisarix.library.command.data.PictureCallback;
import co.jp.brisarix.library.command.data.PictureManager;
import app.approot.tasks.ActionBarDelegate;
import app.transfer.TextManager;
import co.jp.brisarix.library.util.ByteUtils;
import co.jp.brisarix.library.utils.ApplicationUtils;
import app.callbacks.NamedThreadFactory;
import co.jp.brisarix.rs_ms1a.approot.MainActivity;
import app.comm.BluetoothConnector;
import app.comm.ConnectionService;
import app.comm.ServiceTransport;
import app.comm.UsbConnector;
import co.jp.brisarix.library.bluetooth.BluetoothConstant.Companion.BtState;
import co.jp.brisarix.library.communication.usb.FtdiSerial$Companion$WriteResult;
import co.jp.brisarix.library.communication.usb.UsbErrorCode;
import co.jp.brisarix.library.extension.BluetoothDeviceKt;
import co.jp.brisarix.rs_ms1a.app.AppSupport;
import co.jp.brisarix.rs_ms1a.data.RadioInformation;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;

/**
 * 電文処理クラス
 *
 */
public abstract class TransportManager extends BaseCommandHandler {

    /**
     * 通信接続の種類
     */
    public enum CONNECT_TYPE {

        /**
         * Bluetooth通信
         */
        BLUETOOTH,

        /**
         * USB通信
         */
        USB
    }

    /**
     * ヘッダマーカ
     */
    public static final byte[] HEADER_MARKER = new byte[]{0x24, 0x24};  //ヘッダマーカー「$$」

    /**
     * 終了マーカ
     */
    public static final byte[] END_MARKER = new byte[]{0x0d};  //終了マーカー「\r」

    /**
     * Listener given in connect; it is passed to the bound service and told the outcome of each
     * connect and disconnect.
     */
    private ConnectionListener mConnectionListener;
    /**
     * Type chosen in connect; it decides which binder cast onServiceConnected uses and which of
     * isUsbType and isBluetoothType can return true.
     */
    private CONNECT_TYPE mConnectType;

    /**
     * 電文処理インスタンス
     */
    public CommandProcessor commandProcessor = null;

    /**
     * サービススレッド
     */
    public ConnectionService comService = null;

    /**
     * Activity
     */
    private Activity mActivity;

    /**
     * 写真・デスクメモ受信クラス
     */
    protected PictureManager pictureManager = null;

    /**
     * SMS受信クラス
     */
    protected TextManager textManager = null;

    /**
     * サービスへの接続
     */
    private BindingConnection serviceConnection = null;

    /**
     * サービス接続状態
     */
    enum BIND_STATE {

        /**
         * 接続されました。 サービスは接続されています。
         */
        CONNECTED,
        /**
         * 切断されました。 サービスの接続が解除されました。
         */
        DISCONNECTED,
        /**
         * 死亡しました。 サービスが死んでいる既存のバインディングの破壊。
         */
        DIED,
        /**
         * バインディングがありません。 onServiceConnectedを返さないServiceConnectionのメソッド。
         */
        NULL
    }

    /**
     * Device stored by connectUsb and opened by checkUsbConnection; getDeviceName reports its name
     * when the link is USB.
     */
    private UsbDevice mUsbDevice = null;

    /**
     * 受信バッファの書込位置
     */
    private int mBufferPos = 0;

    /**
     * スローデータ受信バッファ
     */
    private byte[] mBuffer = new byte[10 * 1024];

    /**
     * スローデータ解析用スレッド
     */
    private ExecutorService mExecutor = null;

    /**
     * スローデータ解析タスク残数
     */
    private long mTaskCount = 0;

    /**
     * Last state recorded by setBindState from the connection callbacks; the constructor starts it
     * at DISCONNECTED.
     */
    private BIND_STATE mBindState;

    /**
     * サービス状態
     */
    public boolean mIsServiceBind;

    /**
     * BluetoothServiceを停止します。
     *
     * @param componentName 接続先サービスのコンポーネント
     */
    private void stopServices(ComponentName componentName) {

        //電文処理を停止
        try {
            // The processor is stopped and released before unbinding; an exception here skips the
            // unbind, but the service stop below still runs.
            commandProcessor.stop();
            commandProcessor.release();
            if (serviceConnection != null) {
                mIsServiceBind = true;
                mActivity.unbindService(serviceConnection);
                // Cleared after unbinding so a later stop does not unbind the same connection
                // again.
                serviceConnection = null;
            }
        } catch (Exception e) {
            e.getMessage();
        }

        //サービスを停止
        try {
            // Stop requests are sent only when a service with the same class name is listed as
            // running.
            if (isServiceRunning(ApplicationUtils.getAppContext(), componentName)) {
                //サービスを停止
                Intent service = new Intent().setComponent(componentName);
                // Stop is requested through the application context, then the activity, then the
                // service's own context.
                ApplicationUtils.getAppContext().stopService(service);

                if (mActivity != null) {
                    service = new Intent().setComponent(componentName);
                    mActivity.stopService(service);
                }

                if (comService != null) {
                    service = new Intent(comService.getApplicationContext(), comService.getClass());
                    comService.stopService(service);
                }

                //サービス停止待ち
                final long WAIT_TIME = 3000L;   //3秒
                // Polls with no pause until the service is no longer listed or 3000 ms have
                // passed, holding the calling thread meanwhile; it continues either way.
                final long WAIT_START = System.currentTimeMillis();
                while (isServiceRunning(ApplicationUtils.getAppContext(), componentName) && (System.currentTimeMillis() - WAIT_START) <= WAIT_TIME) {
                    //サービス終了待ち
                }
            }
        } catch (Exception e) {
            e.getMessage();
        }
        // Cleared even when stopping failed, so isReady, isServiceBound and the type checks report
        // false afterwards.
        comService = null;

        mIsServiceBind = false;
    }

    /**
     * USB通信かどうか
     *
     * @return true=USB通信、false=USB通信ではない
     */
    private boolean isUsbType() {
        // True only when USB was chosen in connect and the bound service is a UsbComService.
        if (this.mConnectType != CONNECT_TYPE.USB) {
            return false;
        }

        if (comService == null) {
            return false;
        }

        if (!(comService instanceof UsbComService)) {
            return false;
        }

        return true;
    }

    /**
     * サービス稼働状態をチェックします。
     *
     * @param context       コンテキスト
     * @param componentName サービスのClass
     * @return true=稼働中、false=稼働していない
     */
    private static boolean isServiceRunning(final Context context, final ComponentName componentName) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null) {
            // Integer.MAX_VALUE asks for every entry the system returns; matching below compares
            // class names only, not packages.
            List<ActivityManager.RunningServiceInfo> services = am.getRunningServices(Integer.MAX_VALUE);
            new StringBuilder("componentName:").append(componentName.getClassName());
            for (ActivityManager.RunningServiceInfo info : services) {
                final String serviceName = info.service.getClassName();
                new StringBuilder("serviceName:").append(serviceName);

                if (componentName.getClassName().equals(serviceName)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * サービスライフサイクル用接続リスナー
     *
     */
    final class BindingConnection implements ServiceConnection {

        @Override
        public final void onServiceConnected(final ComponentName name, final IBinder binder) {
            // setBindState also clears mIsServiceBind, which connect set to true before binding.
            setBindState(BIND_STATE.CONNECTED);

            boolean result = false;
            try {

                if (mConnectType == CONNECT_TYPE.BLUETOOTH) {
                    // The binder is cast to the connector of the chosen type; a binder of another
                    // class throws ClassCastException, caught below, which stops the services and
                    // leads to a false result.
                    BluetoothConnector bluetoothBinder = (BluetoothConnector) binder;
                    comService = bluetoothBinder.bluetoothService;
                } else if (mConnectType == CONNECT_TYPE.USB) {
                    UsbConnector usbBinder = (UsbConnector) binder;
                    ConnectionService usbService = usbBinder.openUsb();
                    // A USB service whose openUsb() fails is treated as a failed connection,
                    // and the services are stopped below.
                    comService = usbService;
                } else {
                    // Reached when mConnectType is null; stopServices clears comService, so the
                    // check below stops again and failure is reported.
                    stopServices(name);
                }

                if (comService == null) {
                    stopServices(name);
                } else {
                    result = true;
                }
            } catch (Exception e) {
                e.getMessage();
                stopServices(name);
            }

            //サービスへハンドラを設定
            if (result) {
                try {
                    // The service's answer becomes the result passed to onConnected; a false
                    // answer is reported without stopping the service.
                    result = comService.setConnectionListener(mConnectionListener);
                    // BaseCommandHandlerを設定する
                    comService.commandHandler = TransportManager.this;
                } catch (Exception e) {
                    e.getMessage();
                    // An exception while handing over the listener or handler stops the service
                    // through its own component name before failure is reported.
                    stopComService();
                    result = false;
                }
            }

            if (mConnectionListener != null) {
                // Called once per onServiceConnected, with true only when a service was obtained
                // and accepted the listener.
                mConnectionListener.onConnected(result);
            }
        }

        @Override
        public final void onServiceDisconnected(final ComponentName name) {
            setBindState(BIND_STATE.DISCONNECTED);

            // Losing the connection stops the service and clears comService before the listener
            // hears of it.
            stopServices(name);

            if (mConnectionListener != null) {
                mConnectionListener.onDisconnected();
            }
        }

        @Override
        public final void onBindingDied(final ComponentName name) {
            // Only the state is recorded; no stop or listener call follows a died or null binding.
            setBindState(BIND_STATE.DIED);
        }

        @Override
        public final void onNullBinding(final ComponentName name) {
            setBindState(BIND_STATE.NULL);
        }
    }

    public enum ConnectState {
        Success,
        Failure,
        ServiceIsNotRunning;
    }

    /**
     * 電文送信結果
     */
    public enum SEND_CMD_RESULT implements ResultCode {
        /**
         * The numbers 0 to 6 are what getValue returns and fromValue accepts; value and code
         * always start with the same number from the constructor.
         */
        SUCCESS(0),
        FAILURE(1),
        SUSPEND_BY_USER(2),
        NOT_CONNECT(3),
        TIMEOUT_NOT_ACCEPTED(4),
        TIMEOUT_NO_RESPONSE(5),
        RESPONSE_FA(6);

        /**
         * Table built from every constant, used by fromValue to map a number back to its constant.
         */
        private static final EnumLookup<SEND_CMD_RESULT> LOOKUP = new EnumLookup<>(values());
        public int value;
        /** The same number under the name the screens read. */
        public final int code;

        SEND_CMD_RESULT(int value) {
            this.value = value;
            this.code = value;
        }

        public static SEND_CMD_RESULT fromValue(int value) {
            return SEND_CMD_RESULT.LOOKUP.get(value);
        }

        @Override
        public final int getValue() {
            return value;
        }
    }

    /**
     * USBデバイス接続
     *
     * @param usbDevice USBデバイス
     * @return 接続結果
     */
    public final ConnectState connectUsb(final UsbDevice usbDevice) {
        // This initial Failure is replaced by the result of checkUsbConnection.
        ConnectState connectState = ConnectState.Failure;

        // Stored before the check so checkUsbConnection and getDeviceName see the new device; it
        // stays stored even when opening fails.
        mUsbDevice = usbDevice;

        //デバイスは利用可能かチェック
        connectState = checkUsbConnection();

        return connectState;
    }

    /**
     * 電文送信
     *
     * @param command 送信データ
     * @return 送信した結果
     */
    public abstract SEND_CMD_RESULT sendCommand(final byte[] command);

    /**
     * 電文を30バイトずつ分割して送信する
     *
     * @param command 送信データ
     * @param output  指定された場合、30バイト未満の残りデータを送信せずに格納する
     * @return 送信した結果
     */
    public final SEND_CMD_RESULT sendCommandChunked(final byte[] command, byte[][] output) {

        // Example: a 65-byte command gives nTimes = 3; bytes 0–29 and 30–59 are sent, then the
        // last 5 bytes are sent, or stored in output[0] when output is given. A 60-byte command
        // sends two chunks and stops when nSizeSend reaches 0.
        SEND_CMD_RESULT result = SEND_CMD_RESULT.SUCCESS;

        try {
            if (command != null) {

                int nSizeSend = command.length;
                int MAX_SIZE = 30;
                // One more pass than the number of full chunks leaves room for a short tail; an
                // empty command gives nTimes = 1, and a zero-length array is sent or stored.
                int nTimes = (nSizeSend / MAX_SIZE) + 1;
                int nOffSet = 0;

                // Each chunk is sent only while isSuspended is false and the previous chunk
                // returned SUCCESS; if suspended before the first chunk, nothing is sent and
                // SUCCESS is returned.
                for (int i = 0; i < nTimes && !isSuspended() && result == SEND_CMD_RESULT.SUCCESS; i++) {
                    if (nSizeSend < MAX_SIZE) {
                        if (output == null) {
                            result = sendCommand(Arrays.copyOfRange(command, nOffSet, nOffSet + nSizeSend));
                        } else {
                            // output needs at least one slot; the short tail is handed back unsent
                            // instead of going to sendCommand.
                            output[0] = Arrays.copyOfRange(command, nOffSet, nOffSet + nSizeSend);
                        }
                        break;
                    }
                    byte[] sendData = Arrays.copyOfRange(command, nOffSet, nOffSet + MAX_SIZE);
                    result = sendCommand(sendData);
                    nOffSet = nOffSet + MAX_SIZE;
                    nSizeSend = nSizeSend - MAX_SIZE;
                    if (nSizeSend == 0) {
                        break;
                    }
                }
            }
        } catch (final Exception e) {
            e.getMessage();
            // Any exception, including one thrown by sendCommand or a too-short output array,
            // becomes FAILURE.
            result = SEND_CMD_RESULT.FAILURE;
        }

        return result;
    }

    /**
     * 写真受信クラスに写真受信コールバックを設定する
     *
     * @param pictureCallback 写真受信コールバック
     */
    public final void setPictureCallback(final PictureCallback pictureCallback) {
        // Each call replaces the manager, dropping any state the earlier one held; analyzeSlowData
        // checks this field for null to decide whether pictures are handled.
        this.pictureManager = new PictureManager(ApplicationUtils.getAppContext());
        this.pictureManager.pictureCallback = pictureCallback;
    }

    /**
     * SMS受信クラスにテキストコールバックを設定する
     *
     * @param textCallback テキストコールバック
     */
    public final void setTextCallback(final ActionBarDelegate textCallback) {
        // Each call replaces the manager; analyzeSlowData checks this field for null to decide
        // whether "Msg," frames are handled.
        this.textManager = new TextManager();
        this.textManager.listener = textCallback;
    }

    /**
     * 接続状態を更新します。
     *
     * @param bindState 接続状態
     */
    public final void setBindState(final BIND_STATE bindState) {
        // Every transition, CONNECTED included, resets mIsServiceBind to false.
        this.mBindState = bindState;
        mIsServiceBind = false;
    }

    /**
     * Queues one parsing task per call; the single-thread executor runs tasks one after another in
     * submission order, so mBuffer and mBufferPos are changed by only one task at a time.
     */
    public final void analyzeSlowData(final byte[] speedData, final boolean needsDecode) {

        if (mExecutor == null) {
            mExecutor = Executors.newSingleThreadExecutor(new NamedThreadFactory("ThreadAnalyzeSlowData"));
        } else if (mExecutor.isTerminated() || mExecutor.isShutdown()) {
            mExecutor = null;
            mExecutor = Executors.newSingleThreadExecutor(new NamedThreadFactory("ThreadAnalyzeSlowData"));
        }

        try {
            new StringBuilder("analyzeSlowData - スローデータの解析タスクを登録 : 残タスク = ").append(++mTaskCount).append(" / スレッド名 = ").append(Thread.currentThread().getName());
            mExecutor.submit(new Runnable() {
                @Override
                public final void run() {
                    new StringBuilder("analyzeSlowData - スローデータの解析タスクを実行 : 残タスク = ").append(--mTaskCount).append(" / スレッド名 = ").append(Thread.currentThread().getName());

                    // With needsDecode the bytes pass through ByteUtils.decode first; a null or
                    // empty result ends the task with the buffer untouched.
                    byte[] rs = needsDecode ? ByteUtils.decode(speedData) : speedData;

                    if (rs == null || rs.length == 0) {
                        return;
                    }
                    int size = rs.length;

                    //バッファに収まらないデータは破棄
                    if (size > 10 * 1024) {
                        return;
                    }

                    // The picture callback is notified only when setPictureCallback has run, so
                    // slow data is still parsed when only a text callback is set.
                    if (pictureManager != null) {
                        pictureManager.pictureCallback.onSlowDataReceived();
                    }

                    //;バッファオーバーフローの場合
                    if (mBufferPos + size > 10 * 1024) {
                        //写真データを格納するバッファを初期化
                        mBufferPos = 0;
                        // Everything already buffered, including any partial frame, is dropped so
                        // the new chunk fits from position 0.
                        mBuffer = new byte[10 * 1024];
                    }

                    //バッファにスローデータを格納
                    System.arraycopy(rs, 0, mBuffer, mBufferPos, size);
                    // The checks above keep mBufferPos between 1 and 10240 at this point.
                    mBufferPos += size;

                    // 10*1024 serves as "no open header", since no index in the buffer reaches it.
                    int headerPos = 10 * 1024;
                    int endPos;
                    // Example: with "$$Msg,abc\r" buffered (10 bytes), j=0 sets headerPos to 0 and
                    // j=9 finds "\r". data is bytes 2–8, "Msg,abc", which goes to the text
                    // manager, and headerPos returns to 10240. After the loop the last byte is not
                    // "$", so the buffer is emptied.
                    for (int j = 0; j < mBufferPos; j++) {

                        //ヘッダーマーカの位置を返す
                        if (j + 1 < mBufferPos && mBuffer[j] == HEADER_MARKER[0] && mBuffer[j + 1] == HEADER_MARKER[1]) {
                            // In "$$$" the header moves to the later pair, so the payload starts
                            // after the last two "$".
                            headerPos = j;
                            continue;
                        }

                        //[1]終端マーカーの位置
                        if (mBuffer[j] == END_MARKER[0]) {
                            // A "\r" with no header before it is skipped; it is dropped later with
                            // the other unparsed bytes.
                            if (headerPos >= 10 * 1024) {
                                continue;
                            }

                            endPos = j;

                            //$$、\rを除いたデータ
                            final byte[] data = Arrays.copyOfRange(mBuffer, headerPos + 2, endPos);

                            ByteUtils.toHexString(Arrays.copyOfRange(data, 0, data.length));

                            if (data == null) {
                                return;
                            }

                            // copyOfRange pads frames shorter than 4 bytes with zero bytes, so
                            // they never match "Pic," or "Msg,".
                            try {

                                //最初の4バイトを元に、画像/テキスト判断
                                final String str = new String(Arrays.copyOfRange(data, 0, 4), "UTF-8");
                                final boolean isPictureAvailable = pictureManager != null;
                                final boolean isTextAvailable = textManager != null;

                                // A matching frame is passed to its manager as a copy; when that
                                // manager is missing, the frame falls to the else branch and is
                                // only converted to text.
                                if (isPictureAvailable && str.equals("Pic,")) {
                                    //画像ファイルの解析
                                    pictureManager.analyzePictureData(data.clone());
                                } else if (isTextAvailable && str.equals("Msg,")) {
                                    //テキストファイルの解析
                                    textManager.analyze(data.clone());
                                } else {
                                    new StringBuilder("画像/テキスト以外のスローデータを受信しました(バイナリ表示):").append(ByteUtils.toHexString(data));

                                    // 不明データを文字コードShift-JISにより文字列に変換する
                                    try {
                                        new String(data, "Shift_JIS");
                                    } catch (UnsupportedEncodingException e) {
                                        // エラーは無視する
                                        e.getMessage();
                                    }
                                }

                                // Reset after each handled frame, so a later "\r" without its own
                                // "$$" is skipped.
                                headerPos = 10 * 1024;
                            } catch (Exception e) {
                                e.getMessage();
                            }
                        }
                    }

                    // No open header remains: a trailing "$" may begin the next header and is
                    // kept; otherwise all buffered bytes are discarded.
                    if (headerPos == 10 * 1024) {

                        if (mBuffer[mBufferPos - 1] == HEADER_MARKER[0]) {
                            //$の場合残す
                            headerPos = mBufferPos - 1;

                        } else {
                            //削除
                            //写真データを格納するバッファを初期化
                            mBuffer = new byte[10 * 1024];
                            mBufferPos = 0;
                            headerPos = 0;
                        }
                    }

                    // Example: with "xx$$Pic" buffered, headerPos is 2, so mBufferPos drops from 7
                    // to 5 and "$$Pic" moves to the front of a new buffer to wait for its "\r".
                    // With headerPos 0, nothing moves.
                    if (headerPos > 0) {
                        byte[] temp = new byte[10 * 1024];

                        mBufferPos = mBufferPos - headerPos;

                        //未処理のデータをバッファの先頭に詰める
                        System.arraycopy(mBuffer, headerPos, temp, 0, mBufferPos);
                        mBuffer = temp;

                    }
                }
            });
        } catch (final RejectedExecutionException e) {
            // Exceptions from submit are swallowed, so that chunk is not parsed and the caller is
            // not told.
            e.getMessage();
        } catch (final NullPointerException e) {
            e.getMessage();
        }
    }

    /**
     * コンストラクタ
     */
    protected TransportManager() {

        // Field initializers run before this body, so commandProcessor is null here and the block
        // runs on every construction; the new processor gets this handler.
        if (commandProcessor == null) {
            this.commandProcessor = new CommandProcessor(this);
            mBindState = BIND_STATE.DISCONNECTED;
            mIsServiceBind = false;
        }
    }

    /**
     * サービス稼働状態をチェックします。
     *
     * @param context コンテキスト
     * @return true=稼働中、false=稼働していない
     */
    public final boolean isComServiceRunning(Context context) {

        if (comService != null) {
            // The component is built from the bound service's own package and class; with no
            // service bound, the result is false.
            ComponentName componentName = new ComponentName(comService.getPackageName(), comService.getClass().getName());
            return isServiceRunning(context, componentName);
        }

        return false;
    }

    /**
     * サービスへ接続
     *
     * @param connectType      新しい接続方式
     * @param activity         アクティビティ
     * @param connectionListener コネクションリスナー
     * @return 結果
     */
    public final boolean connect(CONNECT_TYPE connectType, Activity activity, ConnectionListener connectionListener) {

        boolean result = false;

        Class<?> cls;
        // Only the two enum values map to a service class; a null type returns false here, before
        // the later null check.
        if (connectType == CONNECT_TYPE.BLUETOOTH) {
            cls = BluetoothComService.class;
        } else if (connectType == CONNECT_TYPE.USB) {
            cls = UsbComService.class;
        } else {
            return false;
        }

        if (activity == null) {
            return false;
        }

        if (connectType == null) {
            return false;
        }



        result = false;

        {
            mConnectionListener = connectionListener;

            //接続処理
            mActivity = activity;
            mConnectType = connectType;

            serviceConnection = new BindingConnection();

            // The service is started before binding because bindService below uses flags 0, which
            // does not create it; from Android O it is started as a foreground service.
            Intent intent = new Intent(mActivity.getApplicationContext(), cls);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                mActivity.startForegroundService(intent);
            } else {
                mActivity.startService(intent);
            }

            // Set before binding; the BindingConnection callbacks reset it through setBindState.
            mIsServiceBind = true;
            // True only means the bind request was accepted; the real outcome comes later through
            // onServiceConnected and the listener.
            result = mActivity.bindService(new Intent(mActivity.getApplicationContext(), cls), serviceConnection, 0);

            if (result) {
                // The processor runs only after an accepted bind; stopServices stops and releases
                // it.
                commandProcessor.start();
            } else {
                ((MainActivity) mActivity).onBindServiceFailed();
            }
        }

        return result;
    }

    /**
     * @param deviceName デバイス名
     * @return 結果
     */
    public final boolean connectBluetooth(final String deviceName) {

        // Needs a bound BluetoothComService that already reports connected and a non-empty name;
        // the request then goes to the service's transport, and true only means it was handed
        // over.
        if (!isBluetoothType()) {
            return false;
        }

        if (!isBluetoothConnected()) {
            return false;
        }

        if (deviceName == null) {
            return false;
        }

        if (deviceName.length() == 0) {
            return false;
        }

        ServiceTransport transport = comService.connection;
        if (transport != null) {
            transport.connectBluetooth(deviceName);
            return true;
        }

        return false;
    }

    public final PictureManager getPictureManager() {
        return this.pictureManager;
    }

    /**
     * データを出力ストリームに書き出します。
     *
     * @param buffer データ
     * @param length 長さ
     * @return 書込み結果
     */
    protected final FtdiSerial$Companion$WriteResult transmit(final byte[] buffer, final int length) {
        // Only written while the service reports connected; copyOf sends the first length bytes,
        // padding with zeros when length exceeds the buffer.
        if (isReady()) {
            // 書込み
            return comService.write(Arrays.copyOf(buffer, length));
        }
        return FtdiSerial$Companion$WriteResult.NOT_CONNECT;
    }

    /**
     * 通信が中断されたかどうかをセットする.
     *
     * @param suspended true:中断する false:中断しない
     */
    public final void setSuspended(boolean suspended) {
        // The flag is read by sendCommandChunked's loop and set from other threads, so both sides
        // go through mLock.
        synchronized (mLock) {
            mSuspended = suspended;
        }
    }

    /**
     * 通信が中断されているかどうかを取得する.
     *
     * @return true:中断する false:中断しない
     */
    public final boolean isSuspended() {
        synchronized (mLock) {
            return mSuspended;
        }
    }

    // ロック用オブジェクト
    private final Object mLock = new Object();
    // 通信が中断されているかどうかの判定に使用するフラグ
    private boolean mSuspended = false;

    public final TextManager getTextManager() {
        return textManager;
    }

    public final boolean isServiceBound() {
        boolean bound = false;
        try {
            if (comService != null) {
                // The service's running flag is the answer; with no service or an exception, the
                // result is false.
                bound = comService.running;
            }
        } catch (Exception e) {
            e.getMessage();
        }
        return bound;
    }

    public final void stopComService() {
        if (comService != null) {
            // Same component name as isComServiceRunning; with no service bound, nothing happens.
            ComponentName componentName = new ComponentName(comService.getPackageName(), comService.getClass().getName());
            stopServices(componentName);
        }
    }

    public final boolean disconnectBluetooth() {

        if (!isBluetoothType()) {
            return false;
        }

        // disconnect is sent only to a connected Bluetooth service; true means the request was
        // made.
        if (!isBluetoothConnected()) {
            return false;
        }

        ((BluetoothComService) comService).disconnect();
        return true;
    }

    public final boolean isBluetoothConnected() {
        if (isBluetoothType()) {
            // isBluetoothType has already confirmed the cast holds.
            return ((BluetoothComService) comService).isConnected();
        }
        return false;
    }

    /**
     * Bluetooth通信利用可否
     *
     * @return true=利用可能、false=利用不能
     */
    public final boolean isBluetoothType() {

        if (mConnectType != CONNECT_TYPE.BLUETOOTH) {
            return false;
        }

        if (comService == null) {
            return false;
        }

        if (!(comService instanceof BluetoothComService)) {
            return false;
        }

        return true;
    }

    /**
     * 接続状態を取得する
     *
     * @return 接続状態
     */
    public final BtState getBluetoothState() {
        // There is no type check here: callers must first make sure isBluetoothType() is true, or
        // the cast or the null comService throws.
        return ((BluetoothComService) comService).getState();
    }

    /**
     * USBデバイスに接続し、結果を返します。
     */
    public final ConnectState checkUsbConnection() {

        ConnectState r = ConnectState.Failure;

        // Opening needs a bound UsbComService and a stored device; the baud rate comes from
        // settings, and the last argument is true when the radio info is ETC_USB. Only
        // UsbErrorCode.SUCCESS counts as Success.
        if (comService != null && isUsbType() && mUsbDevice != null) {

            boolean result = ((UsbComService) comService).openDevice(mUsbDevice, AppSupport.getApplicationInstance().getAppSettingsMgr().baudRate, AppSupport.getApplicationInstance().getAppSettingsMgr().getRadioInfo() == RadioInformation.RADIO_INFO.ETC_USB) == UsbErrorCode.SUCCESS;
            if (result) {
                r = ConnectState.Success;
            }

            new StringBuilder("connectUsb - 接続結果 = ").append(r);
            return r;
        }

        new StringBuilder("connectUsb - サービス状態 : ").append(comService != null);
        new StringBuilder("connectUsb - 接続タイプはUSBか : ").append(isUsbType());
        new StringBuilder("connectUsb - デバイス状態 : ").append(mUsbDevice != null);

        // Every call that reaches here gets ServiceIsNotRunning: with comService null, isUsbType
        // is false, so the second operand holds; otherwise the first does. A missing device
        // therefore also reports ServiceIsNotRunning.
        if (comService != null || !isUsbType()) {
            r = ConnectState.ServiceIsNotRunning;
        }
        return r;
    }

    /**
     * 通信の準備ができているかを取得する.
     *
     * @return true:準備できている
     * false:準備できていない
     */
    public final  boolean isReady() {

        if (comService == null) {
            return false;
        }

        // Ready means a bound service whose isConnected is true; transmit writes only in this
        // state.
        return comService.isConnected();
    }

    /**
     * 接続後のデバイス名が取得できます。
     *
     * @return デバイス名
     */
    public final String getDeviceName() {

        String name = null;
        // Returns the Bluetooth display name, the USB device name, "" for USB with no stored
        // device, or null when neither type applies.
        if (isBluetoothType()){
            name =  BluetoothDeviceKt.getDisplayName(((BluetoothComService) comService).device);
        } else if (isUsbType()) {
            name = "";
            UsbDevice usbDevice = mUsbDevice;
            if (usbDevice != null) {
                name = usbDevice.getDeviceName();
            }
        }
        return name;
    }
}
