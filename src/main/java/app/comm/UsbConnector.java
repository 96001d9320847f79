/*
 * Carries the USB communication service and, through openUsb, prepares its serial channels.
 * Without a UsbManager, openUsb returns null and creates no channels. Otherwise it fills ftdiPort,
 * cdcPort and extraPort on the service from the application context. It returns the service only
 * when extraPort comes back non-null.
 */
package app.comm;

import android.content.Context;
import android.hardware.usb.UsbManager;

import co.jp.brisarix.library.communication.UsbComService;
import kotlin.jvm.internal.Intrinsics;
import app.usb.UsbHelper;

public final class UsbConnector extends ServiceBinder {
   public final UsbComService usbService;

   public UsbConnector(UsbComService usbService) {
      this.usbService = usbService;
   }

   public final ConnectionService openUsb() {
      boolean failure = false;
      UsbComService service = this.usbService;
      Context context = service.getApplicationContext();
      Intrinsics.checkNotNullExpressionValue(context, "applicationContext");
      UsbManager manager = UsbHelper.getUsbManager(context);
      if (manager != null) {
         Context ctx = service.getApplicationContext();
         Intrinsics.checkNotNullExpressionValue(ctx, "applicationContext");
         service.ftdiPort = UsbHelper.createSerialChannel(ctx);
         context = service.getApplicationContext();
         Intrinsics.checkNotNullExpressionValue(context, "applicationContext");
         service.cdcPort = UsbHelper.createPl2303Channel(context);
         Context extraContext = service.getApplicationContext();
         Intrinsics.checkNotNullExpressionValue(extraContext, "applicationContext");
         service.extraPort = UsbHelper.getUsbConfig(extraContext);
         // A null ftdiPort or cdcPort does not fail the call; only extraPort decides, and channels
         // already assigned stay on the service when it fails.
         if (service.extraPort == null) {
            failure = true;
         }
      } else {
         failure = true;
      }

      return failure ? null : service;
   }
}
