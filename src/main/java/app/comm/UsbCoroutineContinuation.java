/*
 * Holds the suspended state of the USB service's closeConnections call. On resume it stores the
 * result and calls closeConnections again with itself, so that call picks up where it suspended.
 */
package app.comm;

import co.jp.brisarix.library.communication.UsbComService;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class UsbCoroutineContinuation extends ContinuationImpl {
   public Object result;
   public int label;
   public final UsbComService service;
   public UsbComService usbServiceCopy;

   public UsbCoroutineContinuation(UsbComService service, ContinuationImpl completion) {
      super(completion);
      this.service = service;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      // Flag the state machine as resumed
      this.label |= Integer.MIN_VALUE;
      return UsbComService.closeConnections(this.service, this);
   }
}
