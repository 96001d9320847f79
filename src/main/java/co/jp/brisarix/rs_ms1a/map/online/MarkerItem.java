/*
 * Holds the state of one history point on the map: the marker and its id, the station fields used
 * to find stored rows, menu kinds, trail polylines and a visibility flag. clone gives a shallow
 * copy, so the copy shares the same marker and polylines.
 */
package co.jp.brisarix.rs_ms1a.map.online;

import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;

import app.dialogs.LabeledItem;

public final class MarkerItem extends LabeledItem implements Cloneable {
   public String callSign;
   public boolean clickPopMenuShow;
   public String detail;
   public int index;
   public ElviVioMarkerItemBase.MENU_ITEM_KIND kind;
   public String markerId;
   public Marker marker;
   public String mode;
   public String name;
   public Polyline polyline;
   public ElviVioMarkerItemBase.MENU_PAST_ITEM_KIND pastKind;
   public Polyline secondPolyline;
   public String title;
   public String toneCode;
   /** RX repeaters of the station's newest position. */
   public String repeater1;
   public String repeater2;
   /**
    * New items start visible; after a deletion, only a visible selection is redrawn.
    */
   public boolean visible = true;

   @Override
   public final MarkerItem clone() {
      try {
         Object copy = super.clone();
         return (MarkerItem)copy;
      } catch (CloneNotSupportedException e) {
         StringBuilder message = new StringBuilder();
         message.append(e);
         throw new InternalError(message.toString());
      }
   }
}
