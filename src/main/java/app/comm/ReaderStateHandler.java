/*
 * A one-argument Kotlin function object whose fixed mode picks between two reactions for a
 * BluetoothComService. Mode 0 takes a SocketSession and launches a coroutine on the service's
 * scope that runs startReaderLauncher. Any other mode closes the service's connection2, if there
 * is one, and clears the field. Both branches return Unit.
 */
package app.comm;

import co.jp.brisarix.library.communication.BluetoothComService;

import kotlin.jvm.functions.Function1;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

import app.comm.socket.SocketSession;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import kotlin.Unit;

public final class ReaderStateHandler extends Lambda implements Function1 {
   public final int mode;
   public final BluetoothComService service;

   public ReaderStateHandler(BluetoothComService service, int mode) {
      super(1);
      this.mode = mode;
      this.service = service;
   }

   @Override
   public final Object invoke(Object value) {
      switch (this.mode) {
         case 0: {
            // a new connection starts the reader on the service's scope
            Intrinsics.checkNotNull((SocketSession)value, "it");
            BluetoothComService service = this.service;
            // launch schedules the coroutine and returns without waiting for it, so invoke does
            // not block on the reader.
            BuildersKt.launch(service.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                  (scope, completion) -> StartReaderLauncherKt.startReaderLauncher(service, completion));
            return Unit.INSTANCE;
         }
         default: {
            SocketSession connection = this.service.connection2;
            if (connection != null) {
               connection.close();
            }

            // The field is cleared after closing, so later reads of connection2 see no session;
            // with no session only this assignment runs.
            this.service.connection2 = null;
            return Unit.INSTANCE;
         }
      }
   }
}
