package app.comm;

import android.support.v4.media.session.a_2;
import app.usb.serial2.SerialChannel;
import co.jp.brisarix.library.communication.UsbComService;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;

/**
 * Coroutine body that does one blocking read from the serial port into data.
 */
public final class UsbReadCoroutine extends G1.h_2 implements Function2 {
   public final UsbComService usbService;
   public final byte[] data;
   public final Y1.k_2 callback;

   public UsbReadCoroutine(UsbComService service, byte[] data, Y1.k_2 callback, Continuation completion) {
      super(2, completion);
      this.usbService = service;
      this.data = data;
      this.callback = callback;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      a_2.f0(result);
      SerialChannel port = this.usbService.port;
      // With no port open, nothing is read and the callback is not called.
      if (port != null) {
         int bytesRead = port.read(this.data);
         Integer count = new Integer(bytesRead);
         // Passes the number of bytes read, as returned by SerialChannel.read, to the callback.
         this.callback.k(count);
      }

      return Unit.INSTANCE;
   }

   @Override
   public final Continuation f(Continuation completion, Object value) {
      Y1.k_2 callback = this.callback;
      return (new UsbReadCoroutine(this.usbService, this.data, callback, completion));
   }

   @Override
   public final Object invoke(Object p1, Object p2) {
      UsbReadCoroutine coroutine = (UsbReadCoroutine) this.f((Continuation) p2, p1);
      Unit unit = Unit.INSTANCE;
      coroutine.invokeSuspend(unit);
      return unit;
   }
}
