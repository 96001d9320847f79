/*
 * Sends CI-V commands and receives CI-V frames through one shared singleton. An outgoing command
 * is framed by buildFrame and sent by sendCommand, which first claims the single request slot and
 * then polls in waitForResponse. Incoming bytes arrive through writeData, are cut into frames and
 * passed to dispatchFrame, which either broadcasts unsolicited transceive commands or hands the
 * data to acceptReply to answer the pending request. The sending thread and the receiving path
 * share request, response, state and skipCheck, which are read and changed only inside
 * synchronized methods. setPictureCallback runs each command on a single-thread executor with a
 * 6000 ms limit, and sendSlowData retries slow data until it succeeds.
 */
package co.jp.brisarix.library.command;

import android.content.Intent;

import co.jp.brisarix.library.command.model.CivCommand;
import co.jp.brisarix.library.command.model.ReceivedCommand;
import co.jp.brisarix.library.command.setting.CivAddressSetting;
import co.jp.brisarix.library.communication.ComService;
import co.jp.brisarix.library.communication.TransportManager;
import co.jp.brisarix.library.constant.CivConstants;
import co.jp.brisarix.library.util.ByteUtils;
import co.jp.brisarix.library.util.ContextHolder;
import co.jp.brisarix.library.util.NamedThreadFactory;
import co.jp.brisarix.rs_ms1a.CivCommandEnum;
import co.jp.brisarix.rs_ms1a.command.CommandFactory;
import co.jp.brisarix.rs_ms1a.command.model.slowdata.SlowDataCommand;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public final class CivTransManager
  extends TransportManager
{
  /**
   * Created lazily by setPictureCallback, and recreated after a shutdown or after a timed-out
   * command.
   */
  private ExecutorService executor2 = null;
  /**
   * Command id that owns the single request slot; it is non-null while state is REQUEST or
   * RESPONSE and is compared by content with Arrays.equals.
   */
  private byte[] request = null;
  /**
   * Reply stored by acceptReply: either the raw OK/NG reply or the payload with the echoed command
   * id removed.
   */
  private byte[] response = null;
  /**
   * Only READY, REQUEST or RESPONSE are ever stored here; OK and ERROR appear only as return
   * values.
   */
  private CIV_STATE state = CIV_STATE.READY;
  /**
   * Set per request from the command's set flag; when true, acceptReply rejects every reply except
   * OK/NG, and waitForResponse treats an OK reply as success.
   */
  private Boolean skipCheck = false;
  /**
   * Receive buffer of 10240 bytes; only the first bufferLength2 bytes are valid.
   */
  private byte[] buffer2 = new byte[10240];
  private int bufferLength2 = 0;
  /**
   * Source address written into outgoing frames and the to-address expected on frames meant for
   * this side.
   */
  public byte[] controllerAddress = new byte[] { -32 };
  /**
   * Destination address of outgoing frames and the source address expected on replies; it starts
   * null.
   */
  public byte[] radioAddress = null;
  
  private CivTransManager() {}
  
  /**
   * The holder idiom creates the instance on first use, with thread safety provided by class
   * initialization.
   */
  public static CivTransManager getInstance()
  {
    return SingletonHolder.instance;
  }
  
  /**
   * Polls checkState every 10 ms for at most 3000 ms. An NG reply gives RESPONSE_FA, an OK reply
   * gives FAILURE unless skipCheck was set, and any other reply gives SUCCESS with the payload.
   * ERROR (another id owns the slot) and READY (slot already released) both give FAILURE. Every
   * exit that had claimed the slot releases it for this id.
   */
  private byte[] waitForResponse(byte[] commandId, CivCommand.SendResult sendResult)
  {
    try
    {
      long startTime = System.currentTimeMillis();
      // Read once, because releasing the slot resets the field to false.
      boolean skipCheck = this.skipCheck.booleanValue();
      CIV_STATE civState;
      for (;;)
      {
        civState = checkState(commandId);
        if (civState == CIV_STATE.RESPONSE)
        {
          byte[] reply = getResponse();
          if (Arrays.equals(reply, CivConstants.NG_REPLY))
          {
            sendResult.status = TransportManager.SEND_CMD_RESULT.RESPONSE_FA;
            reply = null;
          }
          // Example: a set command (skipCheck true) that receives OK_REPLY returns OK_REPLY with
          // SUCCESS; a read command that receives OK_REPLY returns null with FAILURE.
          if ((Arrays.equals(reply, CivConstants.OK_REPLY)) && (!skipCheck))
          {
            sendResult.status = TransportManager.SEND_CMD_RESULT.FAILURE;
            reply = null;
          }
          // completeResponse releases the slot only in RESPONSE with a matching id; otherwise
          // completeRequest releases it for this id in any state.
          CIV_STATE completeState = completeResponse(commandId);
          if ((completeState != CIV_STATE.OK) && (completeState != CIV_STATE.READY))
          {
            new StringBuilder().append("commandId : ").append(ByteUtils.toHexString(commandId));
            completeRequest(commandId);
          }
          if (reply != null) {
            sendResult.status = TransportManager.SEND_CMD_RESULT.SUCCESS;
          }
          return reply;
        }
        if (civState == CIV_STATE.ERROR)
        {
          CIV_STATE completeState = completeResponse(commandId);
          if ((completeState != CIV_STATE.OK) && (completeState != CIV_STATE.READY))
          {
            new StringBuilder().append("commandId : ").append(ByteUtils.toHexString(commandId));
            completeRequest(commandId);
          }
          sendResult.status = TransportManager.SEND_CMD_RESULT.FAILURE;
          return null;
        }
        // RESPONSE and ERROR were handled above, so leaving the loop here means checkState
        // returned READY.
        if (civState != CIV_STATE.REQUEST) {
          break;
        }
        // Counted from the start of waiting, separately from the 3000 ms slot wait in sendCommand,
        // so one command can take about 6 s and reach setPictureCallback's 6000 ms limit.
        if (System.currentTimeMillis() - startTime >= 3000L)
        {
          new StringBuilder().append("commandId : ").append(ByteUtils.toHexString(commandId));
          completeRequest(commandId);
          sendResult.status = TransportManager.SEND_CMD_RESULT.TIMEOUT_NO_RESPONSE;
          return null;
        }
        Thread.sleep(10L);
      }
      if (civState == CIV_STATE.READY)
      {
        sendResult.status = TransportManager.SEND_CMD_RESULT.FAILURE;
        return null;
      }
      new StringBuilder().append("MyCivStatus : ").append(civState);
      new StringBuilder().append("commandId : ").append(ByteUtils.toHexString(commandId));
      completeRequest(commandId);
      sendResult.status = TransportManager.SEND_CMD_RESULT.FAILURE;
      return null;
    }
    catch (Exception e)
    {
      // Reached, for example, when shutdownNow interrupts the sleep; the slot is still released
      // for this id.
      completeRequest(commandId);
      sendResult.status = TransportManager.SEND_CMD_RESULT.FAILURE;
      return null;
    }
  }
  
  /**
   * Layout is PREAMBLE, to-address, from-address, command id, optional data, END_OF_MESSAGE.
   * Example: one-byte addresses, a two-byte id and three data bytes give PREAMBLE.length + 7 +
   * END_OF_MESSAGE.length bytes. A null id returns null without setting a status; any exception,
   * such as a null address, sets FAILURE.
   */
  public static byte[] buildFrame(byte[] commandId, byte[] data, CivCommand.SendResult sendResult, byte[] toAddress, byte[] fromAddress)
  {
    if (commandId == null) {
      return null;
    }
    try
    {
      int length;
      int endLength;
      if (data == null)
      {
        length = CivConstants.PREAMBLE.length + toAddress.length + fromAddress.length + commandId.length;
        endLength = CivConstants.END_OF_MESSAGE.length;
      }
      else
      {
        length = CivConstants.PREAMBLE.length + toAddress.length + fromAddress.length + commandId.length + data.length;
        endLength = CivConstants.END_OF_MESSAGE.length;
      }
      // The buffer is sized exactly, so array() returns the whole frame with no spare bytes.
      ByteBuffer buffer = ByteBuffer.allocate(length + endLength);
      buffer.put(CivConstants.PREAMBLE);
      buffer.put(toAddress);
      buffer.put(fromAddress);
      buffer.put(commandId);
      if (data != null) {
        buffer.put(data);
      }
      buffer.put(CivConstants.END_OF_MESSAGE);
      return buffer.array();
    }
    catch (Exception e)
    {
      sendResult.status = TransportManager.SEND_CMD_RESULT.FAILURE;
      return null;
    }
  }
  
  /**
   * Claims the slot only when it is READY and returns OK; otherwise it returns the current state,
   * which callers treat as busy.
   */
  private synchronized CIV_STATE beginRequest(byte[] commandId, boolean skipCheck)
  {
    if (this.state == CIV_STATE.READY)
    {
      this.request = commandId;
      this.state = CIV_STATE.REQUEST;
      this.skipCheck = Boolean.valueOf(skipCheck);
      return CIV_STATE.OK;
    }
    return this.state;
  }
  
  /**
   * Takes the bytes between the preamble and the end marker and splits them into to-address,
   * from-address and data by the address lengths. OK/NG data goes straight to acceptReply. Frames
   * addressed to the controller, or broadcast by the radio, are matched against transceive command
   * codes. Direct frames that match no code fall through to reply matching.
   */
  private void dispatchFrame(byte[] frame)
  {
    byte[] toAddress;
    byte[] fromAddress;
    byte[] data;
    try
    {
      toAddress = Arrays.copyOfRange(frame, 0, this.controllerAddress.length);
      fromAddress = Arrays.copyOfRange(frame, this.radioAddress.length, this.radioAddress.length + this.controllerAddress.length);
      data = Arrays.copyOfRange(frame, this.radioAddress.length + this.controllerAddress.length, frame.length);
      new StringBuilder().append("ToAdd:").append(ByteUtils.toHexString(Arrays.copyOfRange(toAddress, 0, toAddress.length))).append(", FromAdd:").append(ByteUtils.toHexString(Arrays.copyOfRange(fromAddress, 0, fromAddress.length))).append(", Data:").append(ByteUtils.toHexString(Arrays.copyOfRange(data, 0, data.length)));
    }
    catch (Exception e)
    {
      // Frames that cannot be split, for example while radioAddress is null, are dropped.
      new StringBuilder().append("MyCivCmd:").append(ByteUtils.toHexString(frame));
      return;
    }
    Boolean handled = Boolean.FALSE;
    Boolean pending = Boolean.TRUE;
    // OK/NG replies carry no command id, so they are offered to the pending request as they are
    // and not processed further.
    if ((Arrays.equals(data, CivConstants.NG_REPLY)) || (Arrays.equals(data, CivConstants.OK_REPLY)))
    {
      pending = Boolean.FALSE;
      acceptReply(data);
    }
    if ((pending.booleanValue()) && ((Arrays.equals(toAddress, this.controllerAddress)) || ((Arrays.equals(toAddress, CivConstants.BROADCAST_ADDRESS)) && (Arrays.equals(fromAddress, this.radioAddress)))))
    {
      // Look for a transceive command whose code starts the data
      for (CivCommandEnum command : CivCommandEnum.values())
      {
        if (!command.transceive) {
          continue;
        }
        // Matching is by prefix, so the first transceive constant in enum order whose code starts
        // the data wins; the bytes after the code become the command data.
        int codeLength = command.commandCode.length;
        if ((data.length < codeLength) || (!Arrays.equals(Arrays.copyOfRange(data, 0, codeLength), command.commandCode))) {
          continue;
        }
        new StringBuilder().append("トランシーブコマンドを受信 (").append(command.toString()).append(")");
        byte[] commandData = Arrays.copyOfRange(data, codeLength, data.length);
        new StringBuilder().append("コマンドデータ部抽出:").append(ByteUtils.toHexString(commandData));
        // Slow data passes a copy to analyzeSlowData; every other transceive command is broadcast
        // as a ReceivedCommand under the "command" extra.
        if (command == CivCommandEnum.CivCmdDvSlowDataTxTrans)
        {
          analyzeSlowData(commandData.clone(), true);
        }
        else
        {
          ReceivedCommand receivedCommand = new ReceivedCommand(command, commandData);
          Intent intent = new Intent("co.jp.brisarix.rs_ms1a.command_receive");
          intent.putExtra("command", receivedCommand);
          ContextHolder.getContext().sendBroadcast(intent);
        }
        handled = Boolean.TRUE;
        break;
      }
      // Broadcast frames are never treated as replies, even when no code matched; direct frames
      // stop only when a transceive command handled them.
      if (Arrays.equals(toAddress, CivConstants.BROADCAST_ADDRESS)) {
        pending = Boolean.FALSE;
      } else if (handled.booleanValue()) {
        pending = Boolean.FALSE;
      }
    }
    if (pending.booleanValue())
    {
      // Checks the addresses from CivAddressSetting first, then the fields; a non-OK result from
      // acceptReply means no request was waiting or the data did not match it, and the frame is
      // dropped.
      if ((Arrays.equals(toAddress, CivAddressSetting.getControllerAddress())) && (Arrays.equals(fromAddress, CivAddressSetting.getRadioAddress())))
      {
        if (acceptReply(data) != CIV_STATE.OK)
        {
          new StringBuilder().append("MyCivCmd:").append(ByteUtils.toHexString(Arrays.copyOfRange(frame, 0, frame.length)));
          return;
        }
        new StringBuilder().append("応答：").append(ByteUtils.toHexString(data));
        return;
      }
      if ((Arrays.equals(toAddress, this.controllerAddress)) && (Arrays.equals(fromAddress, this.radioAddress)))
      {
        if (acceptReply(data) != CIV_STATE.OK)
        {
          new StringBuilder().append("MyCivCmd:").append(ByteUtils.toHexString(Arrays.copyOfRange(frame, 0, frame.length)));
          return;
        }
        new StringBuilder().append("応答：").append(ByteUtils.toHexString(data));
        return;
      }
      new StringBuilder().append("MyCivCmd:").append(ByteUtils.toHexString(frame));
    }
  }
  
  /**
   * Returns READY if the slot is free, the current state if commandId owns it, and ERROR if a
   * different id owns it.
   */
  private synchronized CIV_STATE checkState(byte[] commandId)
  {
    if (this.state == CIV_STATE.READY) {
      return this.state;
    }
    if (Arrays.equals(this.request, commandId)) {
      return this.state;
    }
    return CIV_STATE.ERROR;
  }
  
  /**
   * Releases the slot in REQUEST or RESPONSE, but only for the owning id; otherwise it returns the
   * state unchanged.
   */
  private synchronized CIV_STATE completeRequest(byte[] commandId)
  {
    if (Arrays.equals(this.request, commandId))
    {
      this.request = null;
      this.response = null;
      this.skipCheck = Boolean.valueOf(false);
      this.state = CIV_STATE.READY;
      return CIV_STATE.OK;
    }
    return this.state;
  }
  
  /**
   * Releases the slot only after a response has arrived for this id.
   */
  private synchronized CIV_STATE completeResponse(byte[] commandId)
  {
    if (this.state == CIV_STATE.RESPONSE)
    {
      if (Arrays.equals(this.request, commandId))
      {
        this.request = null;
        this.response = null;
        this.skipCheck = Boolean.valueOf(false);
        this.state = CIV_STATE.READY;
        return CIV_STATE.OK;
      }
      return this.state;
    }
    return this.state;
  }
  
  /**
   * Only a request in REQUEST state can take a reply. OK/NG are stored unchanged. Other data must
   * start with the request id and is rejected under skipCheck. Example: request {0x10,0x20} and
   * reply {0x10,0x20,0x30} store {0x30} and move to RESPONSE. The method returns ERROR when no
   * request is waiting.
   */
  private synchronized CIV_STATE acceptReply(byte[] reply)
  {
    CIV_STATE errorState = CIV_STATE.ERROR;
    if (this.state == CIV_STATE.REQUEST)
    {
      boolean shortReply = false;
      CIV_STATE replyState = CIV_STATE.OK;
      if ((Arrays.equals(reply, CivConstants.NG_REPLY)) || (Arrays.equals(reply, CivConstants.OK_REPLY))) {
        shortReply = true;
      } else if ((this.skipCheck.booleanValue()) || (reply.length < this.request.length) || (!Arrays.equals(Arrays.copyOf(reply, this.request.length), this.request))) {
        replyState = CIV_STATE.ERROR;
      }
      if (replyState == CIV_STATE.OK)
      {
        if (!shortReply)
        {
          // Strip the echoed command id from the reply
          reply = Arrays.copyOfRange(reply, this.request.length, reply.length);
          ByteUtils.toHexString(reply);
        }
        this.response = reply;
        this.state = CIV_STATE.RESPONSE;
        replyState = CIV_STATE.OK;
      }
      return replyState;
    }
    return errorState;
  }
  
  private synchronized byte[] getResponse()
  {
    return this.response;
  }
  
  /**
   * Runs the command on the single-thread executor and waits up to 6000 ms. On timeout or any
   * exception, shutdownNow interrupts the task and the executor is dropped so the next call builds
   * a new one, and FAILURE is returned. A null task result gives FAILURE. A command without its
   * own SendResult that completed gives SUCCESS; otherwise the command's status is returned.
   */
  public final TransportManager.SEND_CMD_RESULT setPictureCallback(CivCommand command)
  {
    TransportManager.SEND_CMD_RESULT failure = TransportManager.SEND_CMD_RESULT.FAILURE;
    CivCommand completed;
    try
    {
      if (this.executor2 == null)
      {
        this.executor2 = Executors.newSingleThreadExecutor(new NamedThreadFactory("CivTransManager"));
      }
      else if ((this.executor2.isTerminated()) || (this.executor2.isShutdown()))
      {
        this.executor2 = null;
        this.executor2 = Executors.newSingleThreadExecutor(new NamedThreadFactory("CivTransManager"));
      }
      completed = (CivCommand)this.executor2.submit(new CommandTask(command)).get(6000L, TimeUnit.MILLISECONDS);
    }
    catch (Exception e)
    {
      e.getMessage();
      ExecutorService executor = this.executor2;
      if (executor != null)
      {
        executor.shutdownNow();
        this.executor2 = null;
      }
      completed = null;
    }
    if ((completed != null) && (completed.getResult() == null)) {
      return TransportManager.SEND_CMD_RESULT.SUCCESS;
    }
    return completed != null ? completed.getResult().status : failure;
  }
  
  @Override
  public final TransportManager.SEND_CMD_RESULT sendSlowData(byte[] slowData)
  {
    try
    {
      byte[] civData = ByteUtils.toCivSlowData(slowData);
      new StringBuilder().append("sendSlowData writeMsg CI-V : ").append(ByteUtils.toHexString(civData));
      for (;;)
      {
        SlowDataCommand slowDataCommand = new SlowDataCommand(civData);
        TransportManager.SEND_CMD_RESULT sendResult = setPictureCallback((SlowDataCommand)CommandFactory.create(CivCommandEnum.CivCmdDvSlowDataTx, slowDataCommand, true));
        new StringBuilder().append("sendSlowData Send : ").append(sendResult.toString());
        if (sendResult == TransportManager.SEND_CMD_RESULT.SUCCESS) {
          return TransportManager.SEND_CMD_RESULT.SUCCESS;
        }
        if (sendResult != TransportManager.SEND_CMD_RESULT.RESPONSE_FA) {
          new StringBuilder().append("Slow Data : 送信失敗 ( ").append(sendResult.toString()).append(" ) もう一回！");
        }
        if (isSuspended()) {
          return TransportManager.SEND_CMD_RESULT.SUSPEND_BY_USER;
        }
        Thread.sleep(100L);
      }
    }
    catch (Exception e)
    {
      e.getMessage();
      return TransportManager.SEND_CMD_RESULT.FAILURE;
    }
  }
  
  @Override
  public final void writeData(byte[] data, int length)
  {
    if (this.bufferLength2 + length > 10240)
    {
      this.buffer2 = new byte[10240];
      this.bufferLength2 = 0;
    }
    try
    {
      System.arraycopy(data, 0, this.buffer2, this.bufferLength2, length);
      this.bufferLength2 += length;
    }
    catch (Exception e)
    {
      e.getMessage();
    }
    new StringBuilder().append("コマンド解析処理 : ").append(ByteUtils.toHexString(Arrays.copyOfRange(this.buffer2, 0, this.bufferLength2)));
    int i = 0;
    int consumed = 0;
    // 10241 means no frame start has been found yet
    int frameStart = 10241;
    int bufferedLength;
    for (;;)
    {
      bufferedLength = this.bufferLength2;
      if (i >= bufferedLength) {
        break;
      }
      // A later preamble replaces an earlier start, so a frame always begins at the last preamble
      // seen before its end marker.
      if ((this.buffer2[i] == CivConstants.PREAMBLE[0]) && (this.buffer2[(i + 1)] == CivConstants.PREAMBLE[1])) {
        frameStart = i;
      }
      // An end marker counts only after a preamble; adding 2 skips the two preamble bytes.
      // Example: P0 P1 A B C E from index 0 gives frame A B C.
      if ((this.buffer2[i] == CivConstants.END_OF_MESSAGE[0]) && (frameStart != 10241))
      {
        frameStart += 2;
        byte[] frame = Arrays.copyOfRange(this.buffer2, frameStart, i);
        try
        {
          // A failing dispatch does not stop the scan of the remaining bytes.
          dispatchFrame(frame);
        }
        catch (Exception e)
        {
          e.getMessage();
        }
        consumed = i;
        frameStart = 10241;
      }
      i++;
    }
    try
    {
      // Moves the bytes from the last frame-end position onward to the front of a fresh buffer, so
      // a frame that is only partly received is completed by a later call.
      byte[] remaining = new byte[10240];
      System.arraycopy(this.buffer2, consumed, remaining, 0, bufferedLength - consumed);
      this.buffer2 = remaining.clone();
      this.bufferLength2 -= consumed;
      return;
    }
    catch (Exception e)
    {
      e.getMessage();
    }
  }
  
  /**
   * Rejects a null or empty id or a null frame with FAILURE. It then tries for up to 3000 ms,
   * every 40 ms, to claim the slot, giving TIMEOUT_NOT_ACCEPTED if it fails. After transmitting,
   * NOT_CONNECT and FAILURE release the slot, and any other write result waits for the reply.
   */
  public final byte[] sendCommand(byte[] commandId, byte[] frame, CivCommand.SendResult sendResult, boolean skipCheck)
  {
    try
    {
      if (commandId == null)
      {
        sendResult.status = TransportManager.SEND_CMD_RESULT.FAILURE;
        return null;
      }
      if (commandId.length == 0)
      {
        sendResult.status = TransportManager.SEND_CMD_RESULT.FAILURE;
        return null;
      }
      if (frame == null)
      {
        sendResult.status = TransportManager.SEND_CMD_RESULT.FAILURE;
        return null;
      }
      long startTime = System.currentTimeMillis();
      while (beginRequest(commandId, skipCheck) != CIV_STATE.OK)
      {
        if (System.currentTimeMillis() - startTime >= 3000L)
        {
          sendResult.status = TransportManager.SEND_CMD_RESULT.TIMEOUT_NOT_ACCEPTED;
          return null;
        }
        Thread.sleep(40L);
      }
      ComService.WRITE_RESULT writeResult = transmit(frame, frame.length);
      switch (writeResult)
      {
      case NOT_CONNECT: 
        completeRequest(commandId);
        sendResult.status = TransportManager.SEND_CMD_RESULT.NOT_CONNECT;
        return null;
      case FAILURE: 
        completeRequest(commandId);
        sendResult.status = TransportManager.SEND_CMD_RESULT.FAILURE;
        return null;
      default: 
        return waitForResponse(commandId, sendResult);
      }
    }
    catch (Exception e)
    {
      sendResult.status = TransportManager.SEND_CMD_RESULT.FAILURE;
      return null;
    }
  }
  
  /**
   * The unit of work submitted to executor2; it sends one command and returns it when a reply
   * arrives, or returns null otherwise.
   */
  final class CommandTask
    implements Callable
  {
    CivCommand command;
    
    private CommandTask(CivCommand command)
    {
      this.command = command;
    }
    
    @Override
    public final Object call()
    {
      CivCommand target = this.command;
      if (target != null)
      {
        byte[] commandId = target.getCommandId();
        byte[] data = this.command.getData();
        CivCommand.SendResult sendResult = this.command.getResult();
        boolean setCommand = this.command.isSetCommand();
        boolean readWithoutData = this.command.isReadWithoutData();
        boolean setWithoutData = this.command.isSetWithoutData();
        if (sendResult == null) {
          // Gives status writes a target when the command has none; it is never attached to the
          // command.
          sendResult = new CivTransManager$1(CivTransManager.this).new SendResult();
        }
        byte[] sendData = null;
        if (setCommand)
        {
          if (!setWithoutData)
          {
            if (data == null)
            {
              sendResult.status = TransportManager.SEND_CMD_RESULT.FAILURE;
              return null;
            }
            sendData = data;
          }
        }
        else if (!readWithoutData)
        {
          sendData = data;
        }
        // Addressed to radioAddress from controllerAddress.
        byte[] frame = CivTransManager.buildFrame(commandId, sendData, sendResult, radioAddress, controllerAddress);
        new StringBuilder().append("送信コマンド : ").append(ByteUtils.toHexString(Arrays.copyOfRange(frame, 0, frame.length)));
        byte[] reply = sendCommand(commandId, frame, sendResult, setCommand);
        if (reply != null)
        {
          sendResult.response = reply;
          if (!this.command.isSetCommand()) {
            this.command.parseResponse(reply);
          }
          return this.command;
        }
      }
      return null;
    }
  }
  
  static enum CIV_STATE
  {
    OK,  READY,  REQUEST,  RESPONSE,  ERROR;
  }
  
  /**
   * Loaded only on the first getInstance call, which creates the singleton lazily.
   */
  static final class SingletonHolder
  {
    private static final CivTransManager instance = new CivTransManager();
  }
}
