package co.jp.brisarix.rs_ms1a.map.online;

import com.google.android.gms.maps.model.LatLng;

// Coroutine body that stores the new center position and moves the map to it.
public final class SetCenterContinuation extends G1.h_2 implements N1.p_2 {
   public final MapMainFragment fragment;
   public final double latitude;
   public final double longitude;

   public SetCenterContinuation(double latitude, double longitude, E1.d_2 completion, MapMainFragment fragment) {
      super(2, completion);
      this.fragment = fragment;
      this.latitude = latitude;
      this.longitude = longitude;
   }

   @Override
   public final Object c(Object scope, Object completion) {
      Y1.z_2 coroutineScope = (Y1.z_2)scope;
      SetCenterContinuation continuation = (SetCenterContinuation)this.f((E1.d_2)completion, coroutineScope);
      C1.h_2 unit = C1.h_2.c;
      continuation.g(unit);
      return unit;
   }

   @Override
   public final E1.d_2 f(E1.d_2 completion, Object value) {
      return new SetCenterContinuation(this.latitude, this.longitude, completion, this.fragment);
   }

   /**
    * The center is stored before the camera moves, so location handlers see the new value.
    */
   @Override
   public final Object g(Object result) {
      android.support.v4.media.session.a_2.f0(result);
      this.fragment.currentLatLng = new LatLng(this.latitude, this.longitude);
      this.fragment.moveCameraTo(this.latitude, this.longitude);
      this.fragment.onLocationUpdated();
      return C1.h_2.c;
   }
}
