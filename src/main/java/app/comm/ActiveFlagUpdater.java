/*
 * Packs one of two toggles of a BluetoothComService's enabled flag into a no-argument Kotlin
 * function object that a caller can hold and run later. The mode fixed at construction picks which
 * toggle runs on each invoke, and both return Unit.
 */
package app.comm;

import co.jp.brisarix.library.communication.BluetoothComService;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

import kotlin.Unit;

public final class ActiveFlagUpdater extends Lambda implements Function0 {
   public final int mode;
   public final BluetoothComService service;

   public ActiveFlagUpdater(BluetoothComService service, int mode) {
      super(0);
      this.mode = mode;
      this.service = service;
   }

   @Override
   public final Object invoke() {
      // mode 0 enables and refreshes the connection, any other mode disables and stops it
      switch (this.mode) {
         case 0: {
            BluetoothComService service = this.service;
            // The flag is set before refreshConnection runs, so anything that method reads from
            // the service already sees true.
            service.enabled = true;
            service.refreshConnection();
            return Unit.INSTANCE;
         }
         default: {
            BluetoothComService service = this.service;
            service.enabled = false;
            service.disconnect();
            return Unit.INSTANCE;
         }
      }
   }
}
