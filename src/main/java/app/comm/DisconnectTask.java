/*
 * A coroutine body that refreshes a BluetoothComService's connection and then asks the service's
 * ActionBarDelegate, if one is set, to update its drawer indicator. create builds a fresh instance
 * bound to the same service for each run, and invoke runs that instance's invokeSuspend with Unit,
 * so no state carries between runs.
 */
package app.comm;

import kotlin.ResultKt;
import co.jp.brisarix.library.communication.BluetoothComService;

import kotlin.coroutines.Continuation;

import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

import app.approot.tasks.ActionBarDelegate;

import kotlin.coroutines.jvm.internal.SuspendLambda;

import kotlin.Unit;

public final class DisconnectTask extends SuspendLambda implements Function2<Object, Object, Object> {
   public final BluetoothComService service;

   public DisconnectTask(BluetoothComService service, Continuation completion) {
      super(2, completion);
      this.service = service;
   }

   @Override
   public final Continuation create(Object value, Continuation completion) {
      return new DisconnectTask(this.service, completion);
   }

   @Override
   public final Object invoke(Object value, Object completion) {
      return ((DisconnectTask)this.create(value, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
   }

   @Override
   public final Object invokeSuspend(Object result) {
      // Rethrows if the coroutine was resumed with a failure, so a failed start never reaches
      // refreshConnection.
      ResultKt.throwOnFailure(result);
      int noId = BluetoothComService.NO_ID;
      BluetoothComService service = this.service;
      service.refreshConnection();
      ActionBarDelegate tracker = service.target;
      // When target is null only the refresh happens.
      if (tracker != null) {
         tracker.updateDrawerIndicator();
      }

      return Unit.INSTANCE;
   }
}
