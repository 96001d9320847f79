package co.jp.brisarix.rs_ms1a.map.online;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

public final class InfoWindowClickListener implements GoogleMap.OnInfoWindowClickListener {
   public final MapMainFragment fragment;

   public InfoWindowClickListener(MapMainFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public final void onInfoWindowClick(Marker marker) {
      MapMainFragment fragment = this.fragment;
      // The window is hidden before the dialog so it does not stay over it.
      marker.hideInfoWindow();

      try {
         Marker myMarker = fragment.myMarker;
         // The own position marker has no menu
         if(myMarker == null || !O1.g.a(marker.getId(), myMarker.getId())) {
            // Markers are told apart by their title text; history markers come first, then
            // repeaters.
            if(O1.g.a(marker.getTitle(), fragment.s().getText(2131886598).toString())) {
               MarkerItem item = (MarkerItem)fragment.markerItems.get(marker.getId());
               // Markers missing from the current items are looked up among past ones.
               if(item == null) {
                  MarkerItem pastItem = (MarkerItem)fragment.pastMarkerItems.get(marker.getId());
                  if(pastItem != null) {
                     MapMainFragment.showSelectedHistoryDialog(fragment, pastItem);
                  }
               } else if(O1.g.a(fragment.selectedMarkerId, marker.getId())) {
                  MapMainFragment.showSelectedHistoryDialog(fragment, item);
               } else {
                  MapMainFragment.showHistoryDialog(fragment, item);
               }
            } else if(O1.g.a(marker.getTitle(), fragment.s().getText(2131886599).toString())) {
               RepeaterMarkerData data = (RepeaterMarkerData)fragment.repeaterMarkers.get(marker.getId());
               String snippet = marker.getSnippet();
               if(snippet != null && data != null) {
                  MapMainFragment.showRepeaterDialog(fragment, snippet, data);
               }
            }
         }
      } catch (Exception e) {
         // Any failure while opening a menu is ignored so the map keeps working.
         ;
      }
   }
}
