package app.comm;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.support.v4.media.session.a_2;
import app.approot.tasks.ActionBarDelegate;
import co.jp.brisarix.library.bluetooth.BluetoothConstant.Companion.BtState;
import co.jp.brisarix.library.communication.BluetoothComService;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;

/**
 * Handles the result of a connect attempt: a socket means success, and null means failure or a
 * lost link.
 */
public final class BluetoothConnectCoroutine extends G1.h_2 implements Function2 {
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
      a_2.f0(result);
      if (this.socket != null) {
         BluetoothComService service = this.bluetoothService;
         // The previous connection is shut down under the service lock before the new socket is
         // installed, so two sockets are never active together.
         synchronized(service) {
            Y1.A_2.o(new BluetoothShutdownTask(service, null));
         }

         BluetoothComService.handleConnected(this.bluetoothService, this.socket, this.device);
      } else if (this.bluetoothService.getState() == BtState.CONNECTED) {
         BluetoothComService service = this.bluetoothService;
         synchronized(service) {
            Y1.A_2.o(new BluetoothDisconnectTask(service, null));
         }
      } else {
         // Otherwise the attempt failed: the connection is reset and the activity is notified.
         // Both modes take the same action.
         this.bluetoothService.refreshConnection();

         try {
            ActionBarDelegate delegate = this.bluetoothService.delegate;
            if (delegate != null) {
               switch(delegate.mode) {
               case 1:
                  a_2.m(delegate.activity);
                  break;
               default:
                  a_2.m(delegate.activity);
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
   public final Continuation f(Continuation completion, Object value) {
      BluetoothComService service = this.bluetoothService;
      BluetoothDevice device = this.device;
      return (new BluetoothConnectCoroutine(this.socket, service, device, completion));
   }

   @Override
   public final Object invoke(Object p1, Object p2) {
      BluetoothConnectCoroutine coroutine = (BluetoothConnectCoroutine) this.f((Continuation) p2, p1);
      Unit unit = Unit.INSTANCE;
      coroutine.invokeSuspend(unit);
      return unit;
   }
}
