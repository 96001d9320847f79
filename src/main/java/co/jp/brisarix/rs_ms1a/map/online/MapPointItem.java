package co.jp.brisarix.rs_ms1a.map.online;

import app.dialogs.LabeledItem;

public final class MapPointItem extends LabeledItem {
   public int icon;
   public double latitude;
   public double longitude;
   /** Row id of the hit (repeater or history row). */
   public String id = "";
   /** Text shown for a history hit (caller name or call sign). */
   public String caption;

   /**
    * A new point starts at latitude and longitude zero until set.
    */
   public MapPointItem() {
      this.latitude = 0.0D;
      this.longitude = 0.0D;
   }

   public final void setId(String id) {
      this.id = id;
   }

   /** The shown name. */
   public final void setName(String name) {
      this.title = name;
   }
}
