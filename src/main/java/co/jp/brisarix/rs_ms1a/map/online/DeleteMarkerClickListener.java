/*
 * Carries out a confirmed history-marker deletion from a dialog button and keeps the fragment's
 * map, marker table and stored history rows in step. Kind 0 removes the item's history entry, its
 * marker and table slot, and every stored row for its call sign, name and mode. Any other kind
 * acts only while a marker is selected. It removes the item's entry, drops the selected item's
 * polyline, and then either moves the selection to the first stored row with parsable coordinates
 * or reapplies the current selection. A visible result is redrawn afterwards. The fragment's
 * markerItems map is keyed by marker id throughout.
 */
package co.jp.brisarix.rs_ms1a.map.online;

import android.content.DialogInterface;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;

import java.util.HashMap;
import java.util.Objects;

import app.callbacks.RadioDataUtils;
import app.db.ElviVioRepository;
import app.radio.HistoryEntry;

public final class DeleteMarkerClickListener implements DialogInterface.OnClickListener {
   /**
    * Chooses the branch in onClick: 0 for full removal, any other value for single-entry removal
    * followed by reselection.
    */
   public final int kind;
   public final MapMainFragment fragment;
   public final MarkerItem item;

   public DeleteMarkerClickListener(MapMainFragment fragment, MarkerItem item, int kind) {
      this.kind = kind;
      this.fragment = fragment;
      this.item = item;
   }

   @Override
   public final void onClick(DialogInterface dialogInterface, int which) {
      MarkerItem item = this.item;
      switch(this.kind) {
      case 0: {
         MapMainFragment fragment = this.fragment;
         int index = item.index;
         LatLng position = item.marker.getPosition();
         // The position is read here, before the marker is removed two lines below.
         fragment.removeHistoryEntry(index, position, item.callSign, item.name, item.mode);
         fragment.markerItems.remove(item.markerId);
         item.marker.remove();
         // Deletes every stored row matching this call sign, name and mode, so the station's whole
         // stored history goes, not only the tapped point.
         ElviVioRepository rows = new ElviVioRepository(8);
         for(HistoryEntry row : rows.getElviVioForCall(fragment.requireActivity(), item.callSign, item.name, item.mode, null)) {
            rows.deleteElviVio(fragment.requireActivity(), row.id);
         }
         return;
      }
      default: {
         MapMainFragment fragment = this.fragment;
         // Nothing happens unless some marker is selected; an empty id means no selection.
         if(fragment.selectedMarkerId.length() != 0) {
            int index = item.index;
            LatLng position = item.marker.getPosition();
            fragment.removeHistoryEntry(index, position, item.callSign, item.name, item.mode);
            HashMap items = fragment.markerItems;
            MarkerItem selectedItem = (MarkerItem)items.get(fragment.selectedMarkerId);
            // The selected item's polyline is removed and its reference cleared before either
            // branch below, so a later draw starts without the old line.
            if(selectedItem != null) {
               Polyline polyline = selectedItem.polyline;
               if(polyline != null) {
                  polyline.remove();
               }

               selectedItem.polyline = null;
            }

            boolean selected;
            select: {
               // Objects.equals compares the ids by value and also copes with a null id on either
               // side.
               if(Objects.equals(fragment.selectedMarkerId, item.markerId)) {
                  // The deleted entry was the selected one: select the next remaining history point instead
                  String selectedMarkerId = fragment.selectedMarkerId;
                  fragment.clearSelection();
                  item.marker.remove();
                  // Uses the id captured before clearSelection, so the table entry is removed
                  // under the old selection whatever clearSelection changes.
                  items.remove(selectedMarkerId);
                  ElviVioRepository table = new ElviVioRepository(8);
                  HistoryEntry[] entries = table.getElviVioForCall(fragment.requireActivity(), item.callSign, item.name, item.mode, null);
                  // Rows whose coordinates fail to parse are skipped; the first parsable row
                  // decides the outcome: a marker makes it the new selection, and a null marker
                  // ends the search with nothing selected.
                  if(entries != null && entries.length != 0) {
                     for(HistoryEntry entry : entries) {
                        LatLng latLng = RadioDataUtils.parseLatLng(entry.latitude, entry.longitude);
                        if(latLng != null) {
                           Marker marker = fragment.addHistoryMarker(entry, latLng, true);
                           if(marker != null) {
                              // The new marker has its own id, so the item is built from it and
                              // registered under that id before it is selected.
                              selectedItem = MapMainFragment.createMarkerItem(marker, entry);
                              String id = marker.getId();
                              items.put(id, selectedItem);
                              selected = fragment.selectMarkerItem(selectedItem);
                              break select;
                           }

                           break;
                        }
                     }
                  } else {
                     for(HistoryEntry row : entries != null ? entries : new HistoryEntry[0]) {
                        table.deleteElviVio(fragment.requireActivity(), row.id);
                     }
                  }

                  // Reached when no stored row produced a marker, which leaves nothing selected
                  // and skips the redraw.
                  selected = false;
               } else {
                  // The deleted point was not the selected one, so the current selection is kept
                  // and applied again.
                  selected = fragment.selectMarkerItem(selectedItem);
               }
            }

            // Redraws only when selection succeeded and the item is visible; the item is fetched
            // again by its own id so that the copy drawn is the one stored in markerItems.
            if(selected && selectedItem != null && selectedItem.visible) {
               MarkerItem target = (MarkerItem)items.get(selectedItem.markerId);
               if(target != null) {
                  fragment.drawMarkerItem(target, true, false, MapStates.forMode(fragment.frame));
               }
            }
         }

         return;
      }
      }
   }
}
