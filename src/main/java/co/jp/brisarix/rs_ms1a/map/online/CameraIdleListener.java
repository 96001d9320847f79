/*
 * Hooks the map's camera-idle event so that work flagged on the shared fragment while the camera
 * was moving runs once, through a single performUpdate call, after the camera stops.
 */
package co.jp.brisarix.rs_ms1a.map.online;

import com.google.android.gms.maps.GoogleMap;

public final class CameraIdleListener implements GoogleMap.OnCameraIdleListener {
   public final MapMainFragment fragment;

   public CameraIdleListener(MapMainFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public final void onCameraIdle() {
      // Runs a deferred update once the camera has stopped moving
      if(this.fragment.needsUpdate || this.fragment.needsRedraw || this.fragment.needsReload) {
         this.fragment.performUpdate();
      }
   }
}
