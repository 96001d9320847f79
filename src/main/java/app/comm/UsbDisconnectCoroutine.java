package app.comm;

import android.support.v4.media.session.a_2;
import co.jp.brisarix.library.communication.UsbComService;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;

/**
 * Coroutine body that runs the service's connection check once.
 */
public final class UsbDisconnectCoroutine extends G1.h_2 implements Function2 {
   public final UsbComService usbService;

   public UsbDisconnectCoroutine(UsbComService service, Continuation completion) {
      super(2, completion);
      this.usbService = service;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      a_2.f0(result);
      // Runs synchronously when invoked; it has no suspension points.
      this.usbService.checkConnected();
      return Unit.INSTANCE;
   }

   @Override
   public final Continuation f(Continuation completion, Object value) {
      return (new UsbDisconnectCoroutine(this.usbService, completion));
   }

   @Override
   public final Object invoke(Object p1, Object p2) {
      UsbDisconnectCoroutine coroutine = (UsbDisconnectCoroutine) this.f((Continuation) p2, p1);
      Unit unit = Unit.INSTANCE;
      coroutine.invokeSuspend(unit);
      return unit;
   }
}
