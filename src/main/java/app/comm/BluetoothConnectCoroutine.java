/*
 * Completes a Bluetooth connection attempt from the socket it produced, taking one of three paths.
 * With a socket, it blocks on the service's shutdown task and then passes socket and device to
 * handleConnected. Without a socket while the service is CONNECTED, it blocks on the disconnect
 * task. Otherwise it refreshes the connection and reports the failure to the service's action bar
 * delegate, if there is one.
 */
package app.comm;

import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.ResultKt;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import app.approot.tasks.MainActivityHelpers;
import app.approot.tasks.ActionBarDelegate;
import co.jp.brisarix.library.bluetooth.BluetoothConstant.Companion.BtState;
import co.jp.brisarix.library.communication.BluetoothComService;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlin.jvm.functions.Function2;

public final class BluetoothConnectCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
   public final BluetoothSocket socket;
   public final BluetoothComService bluetoothService;
   public final BluetoothDevice device;

   public BluetoothConnectCoroutine(BluetoothSocket socket, BluetoothComService bluetoothService, BluetoothDevice device, Continuation completion) {
      super(2, completion);
      this.socket = socket;
      this.bluetoothService = bluetoothService;
      this.device = device;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      ResultKt.throwOnFailure(result);
      if (this.socket != null) {
         BluetoothComService service = this.bluetoothService;
         // Holding the service monitor while runBlocking waits keeps other synchronized callers
         // out, and handleConnected starts only after the shutdown task returns.
         synchronized(service) {
            runBlocking(service, true);
         }

         BluetoothComService.handleConnected(this.bluetoothService, this.socket, this.device);
      } else if (this.bluetoothService.getState() == BtState.CONNECTED) {
         BluetoothComService service = this.bluetoothService;
         synchronized(service) {
            runBlocking(service, false);
         }
      } else {
         // Neither a socket nor a CONNECTED state is treated as a failed attempt.
         this.bluetoothService.refreshConnection();

         // Exceptions from the failure report are swallowed so the coroutine still returns Unit.
         try {
            ActionBarDelegate delegate = this.bluetoothService.target;
            if (delegate != null) {
               // Mode 1 and every other mode lead to the same onConnectFailed call on the
               // delegate's activity.
               switch(delegate.mode) {
               case 1:
                  MainActivityHelpers.onConnectFailed(delegate.activity);
                  break;
               default:
                  MainActivityHelpers.onConnectFailed(delegate.activity);
                  break;
               }
            }
         } catch (Exception e) {
            // ignore
         }
      }

      return Unit.INSTANCE;
   }

   @Override
   public final Continuation create(Object value, Continuation completion) {
      BluetoothComService service = this.bluetoothService;
      BluetoothDevice device = this.device;
      return (new BluetoothConnectCoroutine(this.socket, service, device, completion));
   }

   @Override
   public final Object invoke(Object p1, Object p2) {
      BluetoothConnectCoroutine coroutine = (BluetoothConnectCoroutine) this.create(p1, (Continuation) p2);
      Unit unit = Unit.INSTANCE;
      coroutine.invokeSuspend(unit);
      return unit;
   }

   /** Runs bluetoothShutdownTask (shutdown) or bluetoothDisconnectTask and waits for it. */
   private static void runBlocking(BluetoothComService service, boolean shutdown) {
      try {
         // Blocks the calling thread until the chosen task finishes; true selects the shutdown
         // task, false the disconnect task.
         BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, completion) -> shutdown
               ? BluetoothShutdownTaskKt.bluetoothShutdownTask(service, completion)
               : BluetoothDisconnectTaskKt.bluetoothDisconnectTask(service, completion));
      } catch (InterruptedException e) {
         // Restores the interrupt flag that the interruption cleared, so code further up can still
         // see it.
         Thread.currentThread().interrupt();
      }
   }
}
