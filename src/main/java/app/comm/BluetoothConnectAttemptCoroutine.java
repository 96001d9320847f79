/*
 * Makes one Bluetooth connection attempt and reports the result to the socket holder's callback
 * and to a waiting continuation. It broadcasts an in-app reconnect notice, cancels discovery below
 * API 31, then resolves the holder's lazy socket and connects it. The callback gets the socket on
 * success, or null after the socket is closed when anything throws. The continuation is resumed
 * with true in both cases, so its waiter learns only that the attempt ended.
 */
package app.comm;

import kotlinx.coroutines.CancellableContinuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.ResultKt;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import app.bluetooth.SocketHolder;
import co.jp.brisarix.library.communication.BluetoothComService;
import co.jp.brisarix.library.utils.ApplicationUtils;
import co.jp.brisarix.rs_ms1a.R;
import co.jp.brisarix.rs_ms1a.app.AppSupport;
import kotlin.Lazy;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;

public final class BluetoothConnectAttemptCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
   public final SocketHolder holder;
   public final CancellableContinuation resultHandler;
   public final BluetoothComService bluetoothService;

   public BluetoothConnectAttemptCoroutine(SocketHolder holder, CancellableContinuation resultHandler, BluetoothComService bluetoothService, Continuation completion) {
      super(2, completion);
      this.holder = holder;
      this.resultHandler = resultHandler;
      this.bluetoothService = bluetoothService;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      // Rethrows when this coroutine was resumed with a failure, so no connect is attempted in
      // that case.
      ResultKt.throwOnFailure(result);
      SocketHolder holder = this.holder;
      Object socketLazy = holder.socketLazy;
      BluetoothSocketCallback callback = holder.callback;
      // setPackage keeps the broadcast inside this app; the extras carry a flag and the string
      // resource id for the reconnect message.
      Intent reconnectIntent = new Intent("co.jp.rs_ms1a.service.start.connection");
      reconnectIntent.setPackage(AppSupport.getApplicationInstance().getPackageName());
      reconnectIntent.putExtra("intent_key_boolean_flag", true);
      reconnectIntent.putExtra("intent_key_resource_id", R.string.activity_main_bluetooth_reconnect_text);
      Context ctx = ApplicationUtils.getAppContext();
      if (ctx != null) {
         ctx.sendBroadcast(reconnectIntent);
      }

      // An ongoing discovery scan slows a connect, so it is stopped first; on API 31 and above
      // this step is skipped.
      if (Build.VERSION.SDK_INT < 31) {
         holder.adapter.cancelDiscovery();
      }

      try {
         BluetoothSocket socket = (BluetoothSocket) ((Lazy) socketLazy).getValue();
         // A null socket means neither connect nor the callback runs, though the continuation is
         // still resumed.
         if (socket != null) {
            socket.connect();
            callback.invoke(holder, socket);
         }
      } catch (Exception connectException) {
         // Closing releases a half-open socket; a close failure is swallowed so the null callback
         // below still runs.
         try {
            BluetoothSocket socket = (BluetoothSocket) ((Lazy) socketLazy).getValue();
            if (socket != null) {
               socket.close();
            }
         } catch (Exception closeException) {
            // ignore
         }

         callback.invoke(holder, null);
      }

      Boolean done = Boolean.TRUE;
      this.resultHandler.resumeWith(done);
      return Unit.INSTANCE;
   }

   @Override
   public final Continuation create(Object value, Continuation completion) {
      CancellableContinuation resultHandler = this.resultHandler;
      BluetoothComService service = this.bluetoothService;
      return (new BluetoothConnectAttemptCoroutine(this.holder, resultHandler, service, completion));
   }

   @Override
   public final Object invoke(Object p1, Object p2) {
      BluetoothConnectAttemptCoroutine coroutine = (BluetoothConnectAttemptCoroutine) this.create(p1, (Continuation) p2);
      Unit unit = Unit.INSTANCE;
      coroutine.invokeSuspend(unit);
      return unit;
   }
}
