/*
 * Runs the USB service's checkConnected as a coroutine body. create makes a fresh copy bound to
 * the same service, and invoke runs that copy's invokeSuspend at once with Unit and returns Unit.
 * A failure result passed to invokeSuspend is rethrown before checkConnected is called.
 */
package app.comm;

import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.ResultKt;
import co.jp.brisarix.library.communication.UsbComService;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;

public final class UsbDisconnectCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
   public final UsbComService usbService;

   public UsbDisconnectCoroutine(UsbComService service, Continuation completion) {
      super(2, completion);
      this.usbService = service;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      ResultKt.throwOnFailure(result);
      this.usbService.checkConnected();
      return Unit.INSTANCE;
   }

   @Override
   public final Continuation create(Object value, Continuation completion) {
      return (new UsbDisconnectCoroutine(this.usbService, completion));
   }

   @Override
   public final Object invoke(Object p1, Object p2) {
      UsbDisconnectCoroutine coroutine = (UsbDisconnectCoroutine) this.create(p1, (Continuation) p2);
      Unit unit = Unit.INSTANCE;
      coroutine.invokeSuspend(unit);
      return unit;
   }
}
