/*
 * Handles marker taps. The own-position marker gets its info window with the current memory name
 * as the snippet, and any other marker is passed to the fragment by its id.
 */
package co.jp.brisarix.rs_ms1a.map.online;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import app.radio.ChannelSettings;

import java.util.Objects;

public final class MarkerClickListener implements GoogleMap.OnMarkerClickListener {
   public final MapMainFragment fragment;

   public MarkerClickListener(MapMainFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public final boolean onMarkerClick(Marker mrk) {
      MapMainFragment fragment = this.fragment;
      Marker myMarker = fragment.myPositionMarker;
      boolean handled;
      if(myMarker != null && Objects.equals(mrk.getId(), myMarker.getId())) {
         ChannelSettings settings = ChannelSettings.getInstance();
         String memoryName = settings.memoryName;
         // A null or empty memory name shows a placeholder instead.
         if(memoryName != null && !Objects.equals(memoryName, "")) {
            mrk.setSnippet(settings.memoryName);
         } else {
            mrk.setSnippet("----");
         }

         myMarker.showInfoWindow();
         handled = true;
      } else {
         String id = mrk.getId();
         fragment.onMarkerSelected(id);
         handled = false;
      }

      // True suppresses the map's default camera move and info window for the own marker; false
      // keeps that default for every other marker.
      return handled;
   }
}
