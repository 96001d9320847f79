package co.jp.brisarix.rs_ms1a.map.online;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.Map;

// Coroutine body that puts a repeater marker on the map and registers it by marker id.
public final class MarkerCreateContinuation extends G1.h_2 implements N1.p_2 {
   public final MapMainFragment fragment;
   public final MarkerOptions options;
   public final RepeaterMarkerData item;

   public MarkerCreateContinuation(MapMainFragment fragment, MarkerOptions options, RepeaterMarkerData item, E1.d_2 completion) {
      super(2, completion);
      this.fragment = fragment;
      this.options = options;
      this.item = item;
   }

   @Override
   public final Object c(Object scope, Object completion) {
      Y1.z_2 coroutineScope = (Y1.z_2)scope;
      // Builds a fresh continuation for this scope and runs it at once with a unit result.
      MarkerCreateContinuation continuation = (MarkerCreateContinuation)this.f((E1.d_2)completion, coroutineScope);
      C1.h_2 unit = C1.h_2.c;
      continuation.g(unit);
      return unit;
   }

   @Override
   public final E1.d_2 f(E1.d_2 completion, Object value) {
      return new MarkerCreateContinuation(this.fragment, this.options, this.item, completion);
   }

   @Override
   public final Object g(Object result) {
      // The result passed in is checked first; a failed prior step surfaces here before any map
      // work is done.
      android.support.v4.media.session.a_2.f0(result);
      GoogleMap map = this.fragment.googleMap;
      Marker marker;
      // Without a map yet, nothing is added and the item stays unregistered.
      if(map != null) {
         marker = d2.a_2.p0(map, this.options);
      } else {
         marker = null;
      }

      if(marker != null) {
         RepeaterMarkerData item = this.item;
         item.marker = marker;
         Map markers = this.fragment.repeaterMarkers;
         // Keyed by marker id so click handlers can find the repeater data from the tapped marker.
         markers.put(marker.getId(), item);
      }

      return C1.h_2.c;
   }
}
