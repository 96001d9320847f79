/*
 * Carries a latitude and longitude into a single-step coroutine whose invoke builds a fresh copy
 * through create and runs its body at once with Unit. The body records the point as the fragment's
 * current position first, then moves the camera and runs the fragment's location update. The
 * stored position is therefore already set when those two calls run.
 */
package co.jp.brisarix.rs_ms1a.map.online;

import com.google.android.gms.maps.model.LatLng;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

// Coroutine body that stores the new center position and moves the map to it.
public final class SetCenterContinuation extends SuspendLambda implements Function2<Object, Object, Object> {
   public final MapMainFragment fragment;
   public final double latitude;
   public final double longitude;

   /**
    * Takes the fragment last, unlike the field order; create passes the arguments in this same
    * order.
    */
   public SetCenterContinuation(double latitude, double longitude, Continuation completion, MapMainFragment fragment) {
      super(2, completion);
      this.fragment = fragment;
      this.latitude = latitude;
      this.longitude = longitude;
   }

   @Override
   public final Object invoke(Object scope, Object completion) {
      CoroutineScope coroutineScope = (CoroutineScope)scope;
      SetCenterContinuation continuation = (SetCenterContinuation)this.create(coroutineScope, (Continuation) completion);
      Unit unit = Unit.INSTANCE;
      continuation.invokeSuspend(unit);
      return unit;
   }

   @Override
   public final Continuation create(Object value, Continuation completion) {
      return new SetCenterContinuation(this.latitude, this.longitude, completion, this.fragment);
   }

   @Override
   public final Object invokeSuspend(Object result) {
      // Rethrows a failure the coroutine was resumed with, before any state changes.
      ResultKt.throwOnFailure(result);
      this.fragment.currentLatLng = new LatLng(this.latitude, this.longitude);
      this.fragment.moveCameraTo(this.latitude, this.longitude);
      this.fragment.onLocationUpdated();
      return Unit.INSTANCE;
   }
}
