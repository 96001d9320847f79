/*
 * Routes a tap on a marker's info window to the matching dialog on the fragment, telling marker
 * types apart by their title text. History markers are looked up first among current items and
 * then among past items. The selected one gets the selected-history dialog and any other gets the
 * plain history dialog. Repeater markers need both a snippet and stored repeater data. Any
 * exception is swallowed, so a failed lookup or dialog simply does nothing.
 */
package co.jp.brisarix.rs_ms1a.map.online;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import java.util.Objects;

public final class InfoWindowClickListener implements GoogleMap.OnInfoWindowClickListener {
   public final MapMainFragment fragment;

   public InfoWindowClickListener(MapMainFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public final void onInfoWindowClick(Marker marker) {
      MapMainFragment fragment = this.fragment;
      marker.hideInfoWindow();

      try {
         Marker myMarker = fragment.myPositionMarker;
         // The own position marker has no menu
         if(myMarker == null || !Objects.equals(marker.getId(), myMarker.getId())) {
            // Compares against resource text, so changing that string in the resources also
            // changes which branch a marker takes.
            if(Objects.equals(marker.getTitle(), fragment.requireActivity().getText(2131886598).toString())) {
               MarkerItem item = (MarkerItem)fragment.markerItems.get(marker.getId());
               if(item == null) {
                  MarkerItem pastItem = (MarkerItem)fragment.pastMarkerItems.get(marker.getId());
                  if(pastItem != null) {
                     MapMainFragment.showSelectedHistoryDialog(fragment, pastItem);
                  }
               } else if(Objects.equals(fragment.selectedMarkerId, marker.getId())) {
                  MapMainFragment.showSelectedHistoryDialog(fragment, item);
               } else {
                  MapMainFragment.showHistoryDialog(fragment, item);
               }
            } else if(Objects.equals(marker.getTitle(), fragment.requireActivity().getText(2131886599).toString())) {
               RepeaterMarkerData data = (RepeaterMarkerData)fragment.repeaterMarkers.get(marker.getId());
               String snippet = marker.getSnippet();
               if(snippet != null && data != null) {
                  MapMainFragment.showRepeaterDialog(fragment, snippet, data);
               }
            }
         }
      } catch (Exception e) {
         ;
      }
   }
}
