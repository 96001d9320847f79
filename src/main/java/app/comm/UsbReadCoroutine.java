/*
 * Does one read from the USB service's serial channel into a caller-supplied buffer and resumes a
 * waiting continuation with the byte count. create copies the service, buffer and continuation
 * into a new instance, and invoke runs it at once. The buffer is passed by reference, so the
 * waiter finds the bytes in its own array.
 */
package app.comm;

import kotlinx.coroutines.CancellableContinuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.ResultKt;
import app.usb.serial2.SerialChannel;
import co.jp.brisarix.library.communication.UsbComService;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;

public final class UsbReadCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
   public final UsbComService usbService;
   public final byte[] data;
   public final CancellableContinuation callback;

   public UsbReadCoroutine(UsbComService service, byte[] data, CancellableContinuation callback, Continuation completion) {
      super(2, completion);
      this.usbService = service;
      this.data = data;
      this.callback = callback;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      ResultKt.throwOnFailure(result);
      SerialChannel port = this.usbService.port;
      // With no port the continuation is not resumed here, so its waiter stays suspended unless
      // something else resumes or cancels it.
      if (port != null) {
         int bytesRead = port.read(this.data);
         Integer count = new Integer(bytesRead);
         this.callback.resumeWith(count);
      }

      return Unit.INSTANCE;
   }

   @Override
   public final Continuation create(Object value, Continuation completion) {
      CancellableContinuation callback = this.callback;
      return (new UsbReadCoroutine(this.usbService, this.data, callback, completion));
   }

   @Override
   public final Object invoke(Object p1, Object p2) {
      UsbReadCoroutine coroutine = (UsbReadCoroutine) this.create(p1, (Continuation) p2);
      Unit unit = Unit.INSTANCE;
      coroutine.invokeSuspend(unit);
      return unit;
   }
}
