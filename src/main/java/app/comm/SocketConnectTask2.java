/*
 * A coroutine body that passes a BluetoothSocket and the socket's remote device to
 * BluetoothComService.handleConnected, but only while the service's state is at one of two
 * particular ordinals. create copies the service and socket into a new instance for each run, and
 * invoke runs it with Unit.
 */
package app.comm;

import kotlin.ResultKt;
import android.bluetooth.BluetoothSocket;

import co.jp.brisarix.library.communication.BluetoothComService;

import kotlin.coroutines.Continuation;

import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

import kotlin.coroutines.jvm.internal.SuspendLambda;

import kotlin.Unit;

public final class SocketConnectTask2 extends SuspendLambda implements Function2<Object, Object, Object> {
   public final BluetoothComService service;
   public final BluetoothSocket socket;

   public SocketConnectTask2(BluetoothComService service, BluetoothSocket socket, Continuation completion) {
      super(2, completion);
      this.service = service;
      this.socket = socket;
   }

   @Override
   public final Continuation create(Object value, Continuation completion) {
      return new SocketConnectTask2(this.service, this.socket, completion);
   }

   @Override
   public final Object invoke(Object value, Object completion) {
      return ((SocketConnectTask2)this.create(value, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
   }

   @Override
   public final Object invokeSuspend(Object result) {
      // Rethrows if the coroutine was resumed with a failure.
      ResultKt.throwOnFailure(result);
      BluetoothComService service = this.service;
      // The check relies on the declaration order of the state enum, so reordering its constants
      // changes which states let the socket through. In any other state the socket is left
      // untouched here.
      int ordinal = service.getState().ordinal();
      if (ordinal == 1 || ordinal == 2) {
         BluetoothSocket socket = this.socket;
         BluetoothComService.handleConnected(service, socket, socket.getRemoteDevice());
      }

      return Unit.INSTANCE;
   }
}
