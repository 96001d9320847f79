/*
 * Carries the fragment, marker options and repeater data into a single-step coroutine. invoke
 * makes a fresh copy through create and runs its body at once with Unit, so the body never
 * suspends. The body needs the fragment's map to exist; without it nothing is added and the
 * repeater data keeps no marker.
 */
package co.jp.brisarix.rs_ms1a.map.online;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.Map;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

// Coroutine body that puts a repeater marker on the map and registers it by marker id.
public final class MarkerCreateContinuation extends SuspendLambda implements Function2<Object, Object, Object> {
   public final MapMainFragment fragment;
   public final MarkerOptions options;
   public final RepeaterMarkerData item;

   public MarkerCreateContinuation(MapMainFragment fragment, MarkerOptions options, RepeaterMarkerData item, Continuation completion) {
      super(2, completion);
      this.fragment = fragment;
      this.options = options;
      this.item = item;
   }

   @Override
   public final Object invoke(Object scope, Object completion) {
      CoroutineScope coroutineScope = (CoroutineScope)scope;
      // A new instance per call keeps each run bound to its own completion.
      MarkerCreateContinuation continuation = (MarkerCreateContinuation)this.create(coroutineScope, (Continuation) completion);
      Unit unit = Unit.INSTANCE;
      continuation.invokeSuspend(unit);
      return unit;
   }

   @Override
   public final Continuation create(Object value, Continuation completion) {
      return new MarkerCreateContinuation(this.fragment, this.options, this.item, completion);
   }

   @Override
   public final Object invokeSuspend(Object result) {
      // Rethrows if the coroutine was resumed with a failure, before any map work is done.
      ResultKt.throwOnFailure(result);
      GoogleMap map = this.fragment.googleMap;
      Marker marker;
      if(map != null) {
         marker = map.addMarker(this.options);
      } else {
         marker = null;
      }

      if(marker != null) {
         RepeaterMarkerData item = this.item;
         item.marker = marker;
         // Keyed by the map's marker id, which is how info-window taps find this repeater data
         // again.
         Map markers = this.fragment.repeaterMarkers;
         markers.put(marker.getId(), item);
      }

      return Unit.INSTANCE;
   }
}
