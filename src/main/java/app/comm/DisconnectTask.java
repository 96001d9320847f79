package app.comm;

import co.jp.brisarix.library.communication.BluetoothComService;

import coroutine.context.Continuation;

import functions.Function2;

import jobs.CoroutineScope;

import lifecycle.ActivityLifecycleTracker;

import suspending.SuspendLambda;

import app.util.Unit;

/**
 * Coroutine body that refreshes the service's connection and then updates the lifecycle tracker's
 * drawer indicator. It keeps no scope value, so create copies only the service.
 */
public final class DisconnectTask extends SuspendLambda implements Function2 {
   public final BluetoothComService service;

   public DisconnectTask(BluetoothComService service, Continuation completion) {
      super(2, completion);
      this.service = service;
   }

   @Override
   public final Continuation create(Continuation completion, Object value) {
      return new DisconnectTask(this.service, completion);
   }

   @Override
   public final Object invoke(Object value, Object completion) {
      return ((DisconnectTask)this.create((Continuation)completion, (CoroutineScope)value)).invokeSuspend(Unit.INSTANCE);
   }

   @Override
   public final Object invokeSuspend(Object result) {
      android.support.v4.media.session.a_2.f0(result);
      int noId = BluetoothComService.NO_ID;
      BluetoothComService service = this.service;
      // The refresh always runs. A null delegate skips only the indicator update.
      service.refreshConnection();
      ActivityLifecycleTracker tracker = service.delegate;
      if (tracker != null) {
         tracker.updateDrawerIndicator();
      }

      return Unit.INSTANCE;
   }
}
