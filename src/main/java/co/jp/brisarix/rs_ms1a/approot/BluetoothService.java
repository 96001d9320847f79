/*
 * Bound service that keeps one Bluetooth serial link and shares it through three worker threads
 * (accept, connect, connected), each cancelled before a new phase replaces it under the service
 * lock. Incoming bytes pass through receiveLoop, which strips the flow-control bytes 0x11 and 0x13
 * to toggle write readiness and passes the rest to ReceivedDataHandler. Outgoing commands are
 * framed, held back until checkSendStatus reports 0, written through write2 and then matched to a
 * response by receiveResponse. Progress and results reach the rest of the app as broadcast intents
 * that carry values from the shared pictureData, textData and radioState fields.
 */
package co.jp.brisarix.rs_ms1a.approot;

import android.app.Notification;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.IBinder;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import co.jp.brisarix.rs_ms1a.app.AppConstants;
import co.jp.brisarix.rs_ms1a.app.AppLog;
import co.jp.brisarix.rs_ms1a.civ.CivCommand;
import co.jp.brisarix.rs_ms1a.command.CommandRequest;
import co.jp.brisarix.rs_ms1a.data.ClonePacket;
import co.jp.brisarix.rs_ms1a.menu.R;
import co.jp.brisarix.rs_ms1a.util.HexUtil;

public class BluetoothService
  extends BaseService
{
  /**
   * Well-known Serial Port Profile UUID.
   */
  static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
  BluetoothAdapter adapter;
  Bitmap picture;
  co.jp.brisarix.rs_ms1a.data.PictureData pictureData;
  co.jp.brisarix.rs_ms1a.data.RadioState radioState;
  co.jp.brisarix.rs_ms1a.data.DataSlot[] dataSlots;
  String pendingAction;
  co.jp.brisarix.rs_ms1a.texttransfer.TextTransfer textTransfer;
  co.jp.brisarix.rs_ms1a.data.ClonePacket textData;
  /**
   * Returned to every client by onBind.
   */
  private final IBinder binder = new BluetoothBinder(this);
  /**
   * Only the connected thread can carry data; connected2 cancels the other two when it installs a
   * new one.
   */
  private ConnectedThread connectedThread;
  private AcceptThread acceptThread;
  ConnectThread connectThread;
  private BluetoothDevice device;
  /**
   * Link phase: 0 after stopAll or a disconnect, 1 after startListening, 2 after connect2, 3 after
   * connected2; write2 and sendSlowDataForID512 only send in 3.
   */
  int state;
  
  /**
   * getMethod throws rather than returning null when the method is absent, so a missing method or
   * a null device ends in the catch and yields "". The reflected call may itself return null.
   */
  public static String getDeviceAliasName2(BluetoothDevice bluetoothDevice)
  {
    String str = "";
    try
    {
      Method method = bluetoothDevice.getClass().getMethod("getAliasName", new Class[0]);
      if (method != null) {
        str = (String)method.invoke(bluetoothDevice, new Object[0]);
      }
    }
    catch (Exception exception)
    {
      AppLog.log(0, "co.jp.brisarix.rs_ms1a.menu.BluetoothService", "An exception occured in getDeviceAliasName()!");
      AppLog.logException(exception);
    }
    return str;
  }
  
  private synchronized void setState2(int newState)
  {
    AppLog.log(3, "co.jp.brisarix.rs_ms1a.menu.BluetoothService", "setState() " + this.state + " -> " + newState);
    this.state = newState;
  }
  
  /**
   * Runs on the reading thread until an IOException. Other exceptions are logged and reading
   * resumes with the same buffer and handler. Each read takes at most 10240 bytes.
   */
  static void receiveLoop(BluetoothService service, InputStream stream)
  {
    byte[] buffer = new byte[10240];
    ReceivedDataHandler handler = new ReceivedDataHandler(service);
    while (true)
    {
      try
      {
        while (true)
        {
          // A read of 0 is ignored and the loop reads again; the end of the stream (-1) is a
          // disconnect.
          int count = stream.read(buffer);
          if (count < 0)
          {
            // Turns end of stream into the same disconnect path as a failed read.
            throw new IOException("end of stream");
          }
          if (count > 0)
          {
            String str = "";
            for (int i = 0; i < count; i++) {
              str = str.concat(String.format("0x%02X ", Byte.valueOf(buffer[i])));
            }
            AppLog.log(1, "co.jp.brisarix.rs_ms1a.menu.BluetoothService", "msg:" + str + " count:" + count);
            // XON (0x11) / XOFF (0x13) control the sending, everything else is data
            List<Byte> received = new ArrayList<Byte>();
            for (int i = 0; i < count; i++)
            {
              // Flags are applied in buffer order, so the last control byte wins. For 0x11 0xFE
              // 0x13, writing is enabled, then disabled, and the handler gets only [0xFE].
              if (buffer[i] == 17)
              {
                service.setWriteReady(true);
                AppLog.log(1, "co.jp.brisarix.rs_ms1a.menu.BluetoothService", "analyzeSlowData：xon発見");
              }
              else if (buffer[i] == 19)
              {
                service.setWriteReady(false);
                AppLog.log(1, "co.jp.brisarix.rs_ms1a.menu.BluetoothService", "analyzeSlowData：xoff発見");
              }
              else
              {
                received.add(Byte.valueOf(buffer[i]));
              }
            }
            // A read made only of control bytes still reaches the handler, as an empty array.
            byte[] data = new byte[received.size()];
            for (int i = 0; i < received.size(); i++) {
              data[i] = received.get(i).byteValue();
            }
            received.clear();
            handler.handle(data);
          }
        }
      }
      catch (IOException exception)
      {
        // Uses the same tag and id that onDestroy cancels. The state drops to 0 before the
        // disconnect broadcast, and the return ends the loop.
        android.support.v4.a.a.a(service.context, service.getString(R.string.btsvc_notify_disconnected), 3560, R.drawable.a_04_01_00_03, "notify_bt");
        service.setState2(0);
        service.broadcastAction("co.jp.brisarix.rs_ms1a.approot.message.connect.disconnected", new Intent());
        AppLog.log(3, "co.jp.brisarix.rs_ms1a.menu.BluetoothService", "Bluetooth disconnection occured");
        AppLog.logException(exception);
        return;
      }
      catch (Exception exception)
      {
        AppLog.log(3, "co.jp.brisarix.rs_ms1a.menu.BluetoothService", "Other Bluetooth exception occured");
        AppLog.logException(exception);
      }
    }
  }
  
  private void broadcastAction(String action, Intent intent)
  {
    intent.setAction(action);
    sendBroadcast(intent);
  }
  
  /**
   * The write is skipped silently unless the state is 3. Exceptions are logged and never reach the
   * caller, so a return does not show that bytes went out.
   */
  private synchronized void write2(byte[] data, int offset, int length)
  {
    try
    {
      if (this.state == 3) {
        this.connectedThread.write(data, 0, length);
      }
      return;
    }
    catch (Exception exception)
    {
      AppLog.log(0, "co.jp.brisarix.rs_ms1a.menu.BluetoothService", "An exception occured in write()!");
      AppLog.logException(exception);
    }
  }
  
  /**
   * Extras are added only for the picture-receive action; the picture number travels as a string.
   */
  static void broadcastPictureEvent(BluetoothService service, String action)
  {
    Intent intent = new Intent();
    if (action.equals("co.jp.brisarix.rs_ms1a.approot.picture.recieve"))
    {
      intent.putExtra("string_key_callercallsign", service.pictureData.callerCallsign);
      intent.putExtra("string_key_destcallsign", service.pictureData.destCallsign);
      intent.putExtra("string_key_picture_no", Integer.toString(service.pictureData.pictureNo));
      intent.setAction("co.jp.brisarix.rs_ms1a.approot.picture.recieve");
    }
    service.sendBroadcast(intent);
  }
  
  /**
   * Sends the status request every 200 ms, for up to 600000 ms (ten minutes), until the reply
   * equals OK_RESPONSE, which gives 1. An NG_RESPONSE is only logged and retried. A user stop
   * gives -3, the time limit -2 and an exception -1. Elapsed time is checked only before each
   * attempt, and one attempt can itself wait 3 s in sendCIVCommand2, so the total may run past the
   * limit.
   */
  final int sendSlowData2(byte[] data)
  {
    int[] result = new int[1];
    result[0] = -1;
    try
    {
      long startTime = System.currentTimeMillis();
      while (System.currentTimeMillis() - startTime <= 600000L)
      {
        byte[] response = sendCIVCommand2(CivCommand.STATUS_REQUEST, data, result, true);
        if (response != null)
        {
          if (Arrays.equals(response, AppConstants.OK_RESPONSE)) {
            return 1;
          }
          if (Arrays.equals(response, AppConstants.NG_RESPONSE)) {
            AppLog.log(1, "co.jp.brisarix.rs_ms1a.menu.BluetoothService", "FA もう一回！");
          }
        }
        if (isUserStopRequested()) {
          return -3;
        }
        Thread.sleep(200L);
      }
      return -2;
    }
    catch (Exception exception)
    {
      AppLog.log(0, "co.jp.brisarix.rs_ms1a.menu.BluetoothService", "An exception occured in sendSlowData()!");
      AppLog.logException(exception);
    }
    return -1;
  }
  
  /**
   * Send and receive actions carry textData; error and timeout actions carry no extras; any other
   * action is broadcast unchanged.
   */
  static void broadcastTextEvent(BluetoothService service, String action)
  {
    Intent intent = new Intent();
    if (action.equals("co.jp.brisarix.rs_ms1a.approot.text.send"))
    {
      intent.putExtra("object_key_txt_data", service.textData);
      intent.setAction("co.jp.brisarix.rs_ms1a.approot.text.send");
    }
    else if (action.equals("co.jp.brisarix.rs_ms1a.approot.text.recieve"))
    {
      intent.putExtra("object_key_txt_data", service.textData);
      intent.setAction("co.jp.brisarix.rs_ms1a.approot.text.recieve");
    }
    else if (action.equals("co.jp.brisarix.rs_ms1a.approot.text.send.error"))
    {
      intent.setAction("co.jp.brisarix.rs_ms1a.approot.text.send.error");
    }
    else if (action.equals("co.jp.brisarix.rs_ms1a.approot.text.send.timeout"))
    {
      intent.setAction("co.jp.brisarix.rs_ms1a.approot.text.send.timeout");
    }
    else
    {
      intent.setAction(action);
    }
    service.sendBroadcast(intent);
  }
  
  /**
   * Polls isWriteReady every 20 ms and writes the whole array once when it is ready, so data
   * already cleared by XON goes out with no wait. After the write it pauses 30 ms and returns 1.
   * While waiting, losing the link gives -4, a user stop -3, more than 600000 ms -2, and an
   * exception -1. A result of 1 means write2 was called, and write2 reports no failure.
   */
  final int sendSlowDataForID512(byte[] data)
  {
    try
    {
      long startTime = System.currentTimeMillis();
      for (;;)
      {
        if (isWriteReady())
        {
          AppLog.log(1, "co.jp.brisarix.rs_ms1a.menu.BluetoothService", "write start");
          write2(data, 0, data.length);
          String str = "";
          for (int i = 0; i < data.length; i++)
          {
            Object[] formatArgs = new Object[1];
            formatArgs[0] = Byte.valueOf(data[i]);
            str = str.concat(String.format("0x%02X ", formatArgs));
          }
          Log.d("write1", "writeMsg:" + str + " count:" + data.length);
          Thread.sleep(30L);
          return 1;
        }
        AppLog.log(1, "co.jp.brisarix.rs_ms1a.menu.BluetoothService", "sendSlowDataForID51:sleep");
        Thread.sleep(20L);
        if (this.state != 3) {
          return -4;
        }
        if (isUserStopRequested())
        {
          AppLog.log(0, "co.jp.brisarix.rs_ms1a.menu.BluetoothService", "ユーザによる送信停止(sleep中)");
          return -3;
        }
        long now = System.currentTimeMillis();
        if (now - startTime > 600000L) {
          return -2;
        }
      }
      
    }
    catch (Exception exception)
    {
      AppLog.log(0, "co.jp.brisarix.rs_ms1a.menu.BluetoothService", "An exception occured in sendSlowDataForID51()!");
      AppLog.logException(exception);
    }
    return -1;
  }
  
  /**
   * Each radioState field is added only when non-null, so receivers must handle missing keys.
   */
  static void broadcastCivEvent(BluetoothService service, String action)
  {
    Intent intent = new Intent();
    if (action.equals("co.jp.brisarix.rs_ms1a.approot.civ.transceive"))
    {
      intent.setAction("co.jp.brisarix.rs_ms1a.approot.civ.transceive");
      if (service.radioState.frequency != null) {
        intent.putExtra("string_key_frequency", service.radioState.frequency);
      }
      if (service.radioState.mode != null) {
        intent.putExtra("string_key_mode", service.radioState.mode);
      }
      if (service.radioState.txState != null) {
        intent.putExtra("string_key_txstate", service.radioState.txState);
      }
    }
    service.sendBroadcast(intent);
  }
  
  public final CommandTask2 createCommandTask(int taskType, CommandRequest request)
  {
    return new CommandTask2(this, taskType, request);
  }
  
  public final TextTask createTextTask(ClonePacket packet)
  {
    return new TextTask(this, packet);
  }
  
  /**
   * Alias, a newline and a space, then the device's toString; empty when no device has been set.
   */
  public final synchronized String getDeviceInfo()
  {
    String str = "";
    if (this.device != null) {
      str = getDeviceAliasName2(this.device) + "\n " + this.device;
    }
    return str;
  }
  
  /**
   * All three threads are cancelled first, the accept thread included, so only the new socket
   * stays in use. The reader starts before the state becomes 3, so write2 drops anything sent in
   * that gap. Because the method is synchronized, this whole switch is ordered against connect2,
   * startListening, stopAll and write2.
   */
  public final synchronized void connected2(BluetoothSocket socket, BluetoothDevice bluetoothDevice)
  {
    try
    {
      AppLog.log(3, "co.jp.brisarix.rs_ms1a.menu.BluetoothService", "connected()");
      if (this.connectThread != null)
      {
        this.connectThread.cancel();
        this.connectThread = null;
      }
      if (this.connectedThread != null)
      {
        this.connectedThread.cancel();
        this.connectedThread = null;
      }
      if (this.acceptThread != null)
      {
        this.acceptThread.cancel();
        this.acceptThread = null;
      }
      this.connectedThread = new ConnectedThread(this, socket);
      this.connectedThread.start();
      this.device = bluetoothDevice;
      setState2(3);
      broadcastAction("co.jp.brisarix.rs_ms1a.approot.message.connect.success", new Intent());
      android.support.v4.a.a.a(this.context, getString(R.string.btsvc_notify_connected, new Object[] { getDeviceAliasName2(bluetoothDevice) }), 3560, R.drawable.a_04_01_00_02, "notify_bt");
      return;
    }
    catch (Exception exception)
    {
      AppLog.log(0, "co.jp.brisarix.rs_ms1a.menu.BluetoothService", "An exception occured in connected()!");
      AppLog.logException(exception);
    }
  }
  
  /**
   * An accept thread already running is left alone, so an incoming connection can still complete.
   * getRemoteDevice rejects a malformed address by throwing; the throw is caught and the state
   * stays unchanged.
   */
  public final synchronized void connect2(String address, boolean secure)
  {
    AppLog.log(3, "co.jp.brisarix.rs_ms1a.menu.BluetoothService", "connect()");
    try
    {
      if ((this.state == 2) && (this.connectThread != null))
      {
        this.connectThread.cancel();
        this.connectThread = null;
      }
      if (this.connectedThread != null)
      {
        this.connectedThread.cancel();
        this.connectedThread = null;
      }
      this.device = this.adapter.getRemoteDevice(address);
      this.connectThread = new ConnectThread(this, this.device, secure);
      this.connectThread.start();
      setState2(2);
      return;
    }
    catch (Exception exception)
    {
      AppLog.log(0, "co.jp.brisarix.rs_ms1a.menu.BluetoothService", "An exception occured in connect()!");
      AppLog.logException(exception);
    }
  }
  
  /**
   * A null frame gives result -1. Otherwise checkSendStatus on the expected response command is
   * polled every 40 ms, and if it stays non-zero for 3000 ms (about 75 polls) the result is 0 and
   * nothing is written. After the write, receiveResponse fills the result and supplies the
   * returned reply.
   */
  public final byte[] sendCloneCommand2(byte[] command, byte[] responseCommand, byte[] payload, int[] result)
  {
    try
    {
      byte[] frame = buildCloneFrame(command, payload, result);
      if (frame != null)
      {
        long startTime = System.currentTimeMillis();
        while (checkSendStatus(responseCommand, false) != 0) {
          if (System.currentTimeMillis() - startTime >= 3000L)
          {
            AppLog.log(0, "write 前処理:", "タイムアウト！");
            result[0] = 0;
            return null;
          }
          Thread.sleep(40L);
        }
        AppLog.log(1, "sendMyCloneCmd:", HexUtil.toHexString(Arrays.copyOfRange(frame, 0, frame.length)));
        write2(frame, 0, frame.length);
        byte[] response = receiveResponse(responseCommand, result);
        return response;
      }
      result[0] = -1;
      return null;
    }
    catch (Exception exception)
    {
      AppLog.log(0, "co.jp.brisarix.rs_ms1a.menu.BluetoothService", "An exception occured in sendCloneCommand()!");
      AppLog.logException(exception);
      result[0] = -1;
    }
    return null;
  }
  
  /**
   * Same flow as sendCloneCommand2, but the frame is a CI-V frame and the send gate is checked on
   * the command itself, using the caller's statusFlag.
   */
  public final byte[] sendCIVCommand2(byte[] command, byte[] payload, int[] result, boolean statusFlag)
  {
    try
    {
      byte[] frame = buildCIVFrame(command, payload, result);
      if (frame != null)
      {
        long startTime = System.currentTimeMillis();
        while (checkSendStatus(command, statusFlag) != 0) {
          if (System.currentTimeMillis() - startTime >= 3000L)
          {
            AppLog.log(0, "write 前処理:", "タイムアウト！");
            result[0] = 0;
            return null;
          }
          Thread.sleep(40L);
        }
        AppLog.log(1, "sendCIVCmd:", HexUtil.toHexString(Arrays.copyOfRange(frame, 0, frame.length)));
        write2(frame, 0, frame.length);
        byte[] response = receiveResponse(command, result);
        return response;
      }
      result[0] = -1;
      return null;
    }
    catch (Exception exception)
    {
      AppLog.log(0, "co.jp.brisarix.rs_ms1a.menu.BluetoothService", "An exception occured in sendCIVCommand()!");
      AppLog.logException(exception);
      result[0] = -1;
    }
    return null;
  }
  
  public final boolean hasAdapter()
  {
    return this.adapter != null;
  }
  
  /**
   * Throws NullPointerException when no adapter exists; check hasAdapter first.
   */
  public final boolean isBtEnabled()
  {
    AppLog.log(3, "co.jp.brisarix.rs_ms1a.menu.BluetoothService", "getBtEnable()");
    return this.adapter.isEnabled();
  }
  
  public final synchronized int getState()
  {
    return this.state;
  }
  
  /**
   * An existing accept thread is kept and not restarted; the state is set to 1 before any new one
   * starts.
   */
  public final synchronized void startListening()
  {
    AppLog.log(3, "co.jp.brisarix.rs_ms1a.menu.BluetoothService", "start()");
    try
    {
      if (this.connectThread != null)
      {
        this.connectThread.cancel();
        this.connectThread = null;
      }
      if (this.connectedThread != null)
      {
        this.connectedThread.cancel();
        this.connectedThread = null;
      }
      setState2(1);
      if (this.acceptThread == null)
      {
        this.acceptThread = new AcceptThread(this);
        this.acceptThread.start();
      }
      return;
    }
    catch (Exception exception)
    {
      AppLog.log(0, "co.jp.brisarix.rs_ms1a.menu.BluetoothService", "An exception occured in start()!");
      AppLog.logException(exception);
    }
  }
  
  /**
   * If a cancel throws, the later cancels and the reset to 0 are skipped.
   */
  public final synchronized void stopAll()
  {
    AppLog.log(3, "co.jp.brisarix.rs_ms1a.menu.BluetoothService", "stop()");
    try
    {
      if (this.connectThread != null)
      {
        this.connectThread.cancel();
        this.connectThread = null;
      }
      if (this.connectedThread != null)
      {
        this.connectedThread.cancel();
        this.connectedThread = null;
      }
      if (this.acceptThread != null)
      {
        this.acceptThread.cancel();
        this.acceptThread = null;
      }
      setState2(0);
      return;
    }
    catch (Exception exception)
    {
      AppLog.log(0, "co.jp.brisarix.rs_ms1a.menu.BluetoothService", "An exception occured in stop()!");
      AppLog.logException(exception);
    }
  }
  
  public final void clearDataSlots()
  {
    this.dataSlots = null;
  }
  
  @Override
  public IBinder onBind(Intent intent)
  {
    return this.binder;
  }
  
  @Override
  public void onCreate()
  {
    super.onCreate();
    // The application context outlives this service and is what the notification calls and
    // onDestroy use.
    this.context = getApplicationContext();
    startForeground(android.os.Process.myPid(), new Notification());
  }
  
  @Override
  public void onDestroy()
  {
    // Threads stop before the foreground notification is removed; then both the Bluetooth and USB
    // notifications under id 3560 are cleared.
    stopAll();
    stopForeground(true);
    super.onDestroy();
    NotificationManager notificationManager = (NotificationManager)this.context.getSystemService("notification");
    notificationManager.cancel("notify_bt", 3560);
    notificationManager.cancel("notify_usb", 3560);
  }
  
  @Override
  public int onStartCommand(Intent intent, int flags, int startId)
  {
    // 2 is START_NOT_STICKY: after the process is killed, the system does not recreate the service
    // unless new start requests are pending.
    return 2;
  }
}
